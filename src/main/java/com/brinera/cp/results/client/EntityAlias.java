/*
 * An entity that gives another entity an alternative name. It keeps its own id, name and xName
 * from EntityBase, and wraps the aliased entity plus an alias string. Reads look in the wrapped
 * entity first, then in its own fields, then at "alias". Writes go to its own fields first.
 * Headers and generated children come from the wrapped entity.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class EntityAlias
        extends EntityBase
{
  private static final long serialVersionUID = -6290294834576916643L;
  EntityBase object;
  String alias;

  public EntityAlias(String id, String name, String xName, EntityBase object, String alias)
  {
    super(name, id, xName);
    assert (object != null);
    this.object = object;
    this.alias = alias;
  }

  public EntityAlias() {
    this.object = new EntityBase();
  }

  protected static final ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.add(
        new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "alias", "categorical"));
  }
  @Override
  public ArrayList<Header> getHeaders() {
    ArrayList<Header> headers = new ArrayList<Header>();
    headers.addAll(object.getHeaders());
    return headers;
  }
  @Override
  public Object getField(String tag)
  {
    // Because the wrapped entity answers first, shared tags such as "id" return its values, not
    // the alias's own.
    Object obj = object.getField(tag);
    if (obj != null) return obj;
    obj = super.getField(tag);
    if (obj != null) return obj;
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("alias")) return alias;
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    // Reached only when EntityBase rejects the tag, so writes to id, name and xName land on this
    // alias rather than on the wrapped entity.
    if (object.putField(tag, value)) return true;
    if (tag.equals("alias")) {
      this.alias = (String)value;
      return true;
    }
    return false;
  }
  @Override
  public TableableObject generate (String tag)
  {
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("alias")) return null;
    if (object == null) object = new EntityBase();
    return object.generate(tag);
  }

}
