/*
 * A property descriptor that also carries the binding relationships attached to it. getBindings
 * and addBinding create the list lazily, so callers of those two never see null. Table access adds
 * a nested "bindings" column after the PropertyDescriptor columns, passes the list out as a
 * TableableSet of BindingRelationship, and unwraps it again in putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class EntityProperty
        extends PropertyDescriptor
{
  private static final long serialVersionUID = 2549011219241079945L;
  ArrayList<BindingRelationship> bindings;
  
  public EntityProperty(String tag, String unit, ArrayList<BindingRelationship>bindings) 
  {
    super(tag,unit);
    this.bindings = bindings;
  }

  public ArrayList<BindingRelationship> getBindings() {
    if (this.bindings == null) this.bindings = new ArrayList<BindingRelationship>();
    return this.bindings;
  }
  public void addBinding(BindingRelationship binding) {
    if (this.bindings == null) this.bindings = new ArrayList<BindingRelationship>();
    this.bindings.add(binding);
  }
    
  static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.addAll(PropertyDescriptor.HEADERS);
    HEADERS.add(new Header(
        ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "bindings", ""));
  }
  @Override
  public ArrayList<Header> getHeaders() {
      return HEADERS; }
  @Override
  public Object getField(String tag)
  {
    // Unlike the other classes here, this one runs the Util.isTrivial check before asking the
    // superclass.
    if (Util.isTrivial(tag)) return null;
    Object obj = super.getField(tag);
    if (obj != null) return obj;
    if (tag.equals("bindings"))
      return new TableableSet<BindingRelationship>(bindings, BindingRelationship.class);
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    // A tag for which Util.isTrivial holds is reported as stored, although nothing is written.
    if (Util.isTrivial(tag)) return true;
    if (tag.equals("bindings")) {
      // The value must be a TableableSet. Its list replaces the bindings without any check of
      // element types.
      this.bindings = (ArrayList<BindingRelationship>)(((TableableSet)value).getList());
      return true;
    }
    return false;
  }
  @Override
  public TableableObject generate (String tag) {
    TableableObject obj = super.generate(tag);
    if (obj != null) return obj;
    if (tag.equals("bindings")) {
      return new TableableSet<BindingRelationship>(
        new ArrayList<BindingRelationship>(), BindingRelationship.class); 
    }
    return null;
  }
  public EntityProperty() { }
}
