/*
 * A collection entity of kind FACTSET that adds attribute relationships to what CollectionBase
 * holds. getField, putField and generate each defer to CollectionBase first and handle the nested
 * "attributes" tag only when the superclass does not. The list moves as a TableableSet of
 * AttributeRelationship. getBase and getAttribute expect a fact set defined by exactly one
 * attribute rule and return the paths of that rule's base and attribute.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class FactSetEntity
        extends CollectionBase
        implements ElementCollection
{
  private static final long serialVersionUID = 5535749489722369843L;
  /**
   * Stored as passed; getAttributeRelationships returns this same list.
   */
  ArrayList<AttributeRelationship> attributeRules;
  
  public FactSetEntity(String id, String path, String xName, String info, ExpressionStructure expression,
                       String parametrizingTemplates,
                       ArrayList<EntityProperty> elementProperties,
                       HashMap<String, PropertyValue> staticProperties,
                       ArrayList<RestrictionRelationship> restrictions,
                       ArrayList<BindingRelationship> bindings,
                       ArrayList<AttributeRelationship> attributeRules,
                       ArrayList<OrderingRelationship> orderings)
  {
    super(id, path, xName, info, expression, parametrizingTemplates,
          elementProperties, staticProperties, restrictions, bindings, orderings);
    this.attributeRules = attributeRules;
  }
  public ArrayList<AttributeRelationship> getAttributeRelationships() { return this.attributeRules; }
  public String getBase() {
    // With assertions off, an empty list throws IndexOutOfBoundsException at get(0), and any rules
    // after the first are ignored.
    assert(attributeRules.size() == 1);
    ClassEntityReference base = attributeRules.get(0).getBase();
    // A rule without a base yields null here rather than an exception. getAttribute has no such
    // guard and needs a non-null attribute.
    return base == null ? null : base.getPath();
  }
  public String getAttribute() {
    assert(attributeRules.size() == 1);
    return attributeRules.get(0).getAttribute().getPath();
  }
  
  @Override
  public ElementCollection.CollectionKind getCollectionKind() {
    return ElementCollection.CollectionKind.FACTSET;
  }
  
  @Override
  public ResultTypes.ObjectType getObjectType() { return ResultTypes.ObjectType.FACTSET; }

  /**
   * The CollectionBase columns followed by one nested "attributes" column, built once and shared
   * by all instances.
   */
  private static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.addAll(CollectionBase.HEADERS);
    HEADERS.add(new Header(
        ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "attributes", ""));     
  }
  @Override
  public ArrayList<Header> getHeaders() {
    return HEADERS; }
  @Override
  public Object getField(String tag) {
    Object obj = super.getField(tag);
    if (obj != null) return obj;
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("attributes"))
      return new TableableSet<AttributeRelationship>(attributeRules, AttributeRelationship.class);
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    if (tag.equals("attributes")) {
      // The value must be a TableableSet. Its list replaces the rules without any check of element
      // types.
      attributeRules = (ArrayList<AttributeRelationship>)(((TableableSet)value).getList());
      return true;
    }
    return false;
  }
  @Override
  public TableableObject generate (String tag) {
    TableableObject obj = super.generate(tag);
    if (obj != null) return obj;
    if (tag.equals("attributes")) {
      return new TableableSet<AttributeRelationship>(
          new ArrayList<AttributeRelationship>(), AttributeRelationship.class);
    }
    return null;
  }

  public FactSetEntity() { }
}
