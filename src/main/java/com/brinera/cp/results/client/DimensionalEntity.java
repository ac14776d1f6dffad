/*
 * A named object that also reports its dimensional kind: class, hierarchy or category.
 */
package com.brinera.cp.results.client;

public interface DimensionalEntity
        extends NamedObject
{
  public enum DimensionalEntityKind { CLASS, HIERARCHY, CATEGORY };
  public DimensionalEntity.DimensionalEntityKind getKind();
}
