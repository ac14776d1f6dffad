/*
 * An entity describing a domain: an EntityBase identity plus free-text info and a list of
 * references to its dimensional components. It adds a string "info" column and a nested
 * "component" column to the EntityBase tag protocol, and resolves each tag against the superclass
 * first. Components move in and out as a TableableSet of DimensionalEntityReference, which
 * generate supplies empty so it can be filled.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class DomainEntity
        extends EntityBase
{
  private static final long serialVersionUID = 603286044186349798L;
  String info;
  ArrayList<DimensionalEntityReference> components;

  public DomainEntity(String id, String path, String xName, String info,
                      ArrayList<DimensionalEntityReference> components)
  {
    // EntityBase takes path before id, hence the reordered arguments. Name and folder are derived
    // from the path.
    super(path, id, xName);
    this.info = info;
    this.components = components;
  }
  public String getInfo() { return this.info; }
  public ArrayList<DimensionalEntityReference> getComponents() { return this.components; }

  @Override
  public ResultTypes.ObjectType getObjectType() { return ResultTypes.ObjectType.DOMAIN; }

  /**
   * Column order: the three EntityBase columns, then component, then info.
   */
  static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.addAll(EntityBase.HEADERS);
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE,ResultTypes.ContentType.NESTED, "component", ""));
    HEADERS.add(new Header(ResultTypes.ObjectType.NONE,ResultTypes.ContentType.STRING, "info", "string"));
  }
  @Override
  public ArrayList<Header> getHeaders() {
    return HEADERS;
  }

  @Override
  public Object getField(String tag) {
    Object obj = super.getField(tag);
    if (obj != null) return obj;
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("info")) return info;
    if (tag.equals("component"))
      return new TableableSet<DimensionalEntityReference>(components, DimensionalEntityReference.class);
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    // Storing "component" or "info" returns true.
    if (tag.equals("info")) {
      this.info = (String)value;
      return true;
    }
    if (tag.equals("component")) {
      // The value must be a TableableSet. Its backing list replaces the components wholesale.
      this.components = (ArrayList<DimensionalEntityReference>)(((TableableSet)value).getList());
      return true;
    }
    return false;
  }
  @Override
  public TableableObject generate (String tag) {
    TableableObject obj = super.generate(tag);
    if (obj != null) return obj;
    if (tag.equals("component")) {
      return
          new TableableSet<DimensionalEntityReference>(
              new ArrayList<DimensionalEntityReference>(), DimensionalEntityReference.class);
    }
    return null;
  }

  /**
   * A new default instance gets an empty component list rather than null, while info stays null.
   */
  public DomainEntity() { this.components = new ArrayList<DimensionalEntityReference>(); }
}
