/*
 * A lightweight reference to a dimensional entity: an EntityBase holding id, path and xName, plus
 * a kind tag. Every NamedObject getter forwards to that wrapped entity. Equality and hashing use
 * only the wrapped entity, so two references with the same id but different kinds compare equal.
 * Tag access tries the wrapped entity first and adds a "type" tag that carries the kind's enum
 * name.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class DimensionalEntityReference
        extends TableableObject
        implements DimensionalEntity
{
  private static final long serialVersionUID = -7190495261471677692L;

  EntityBase referencedEntity;
  DimensionalEntityKind referencedType;

  public DimensionalEntityReference(String _id, String _name, 
                                    DimensionalEntity.DimensionalEntityKind _type, String _xName)
  {
    // The name goes into EntityBase's path parameter, so setPath derives both name and folder from
    // it.
    this.referencedEntity = new EntityBase(_name, _id, _xName);
    this.referencedType = _type;
  }
  @Override
  public DimensionalEntity.DimensionalEntityKind getKind() { return referencedType; }
  @Override
  public String getId() { return referencedEntity.getId(); }
  @Override
  public String getName() { return referencedEntity.getName(); }
  @Override
  public String getXName() { return referencedEntity.getXName(); }
  @Override
  public String getFolder() { return referencedEntity.getFolder(); }
  @Override
  public String getPath() { return referencedEntity.getPath(); }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DimensionalEntityReference) {
      DimensionalEntityReference ref = (DimensionalEntityReference) o;
      return referencedEntity.equals(ref.referencedEntity);
    }
    return false;
  }
  @Override
  public int hashCode() {
    return referencedEntity.hashCode(); }

  @Override
  public Object getField(String tag) {
    Object obj = referencedEntity.getField(tag);
    if (obj != null) return obj;
    if (Util.isTrivial(tag)) return null;
    // Returned as the enum constant name, for example "HIERARCHY", which is the form putField
    // parses back with valueOf.
    if (tag.equals("type")) return getKind().name();
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (referencedEntity.putField(tag, value)) return true;
    if (tag.equals("type")) {
      // valueOf needs an exact constant name. A lowercase "category" or an unknown string throws
      // IllegalArgumentException, and a null value throws NullPointerException.
      this.referencedType = DimensionalEntity.DimensionalEntityKind.valueOf((String)value);
      return true;
    }
    return false;
  }

  static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.addAll(EntityBase.HEADERS);
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE,ResultTypes.ContentType.STRING, "type", "string"));
  }
  @Override
  public ArrayList<Header> getHeaders() {
    return HEADERS;
  }

  /**
   * Leaves the kind null, so "type" must be stored through putField before getField("type") can
   * return it.
   */
  public DimensionalEntityReference() {
    this.referencedEntity = new EntityBase();
  }
}
