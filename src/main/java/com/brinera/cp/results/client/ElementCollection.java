/*
 * A named object that reports its collection kind, such as DATASET or FACTSET.
 */
package com.brinera.cp.results.client;

public interface ElementCollection
        extends NamedObject
{
  public enum CollectionKind { CLASS, HIERARCHY, DATASET, ALIASSET, TWINSET, FACTSET, FORM };

  public CollectionKind getCollectionKind();
}
