/*
 * A collection entity of kind DATASET that adds a list of mapping rules to what CollectionBase
 * holds. getField, putField and generate each try CollectionBase first and handle the nested
 * "mappings" tag only when the superclass does not. The mapping list moves as a TableableSet of
 * MappingRelationship: generate creates it empty, and putField unwraps it back into the list.
 * getPreimage and getImage read the first rule and expect exactly one.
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

public class DataSetEntity
        extends CollectionBase
        implements ElementCollection
{
  private static final long serialVersionUID = 6263794203336884959L;
  /**
   * Assigned as passed, and getMappingRules returns this same list, so changes made through either
   * side are shared.
   */
  ArrayList<MappingRelationship> mappingRules;
  
  public DataSetEntity(String id, String path, String xName, String info, ExpressionStructure expression, 
        String parametrizingTemplates,
        ArrayList<EntityProperty> elementProperties, HashMap<String, PropertyValue> staticProperties,
        ArrayList<RestrictionRelationship> restrictions, ArrayList<BindingRelationship>bindings,
        ArrayList<MappingRelationship> mappingRules,
        ArrayList<OrderingRelationship> orderings) 
  {
    super(id, path, xName, info, expression, parametrizingTemplates,
          elementProperties, staticProperties, restrictions, bindings, orderings);
    this.mappingRules = mappingRules;
  }
  public ArrayList<MappingRelationship> getMappingRules() {
    return this.mappingRules; }
  
  public DomainEntity getPreimage() { 
    // The assertion only runs with -ea. Without it, an empty list throws IndexOutOfBoundsException
    // at get(0), and any rules after the first are ignored.
    assert(mappingRules.size() == 1);
    return this.mappingRules.get(0).getPreimage();
  }
  public DomainEntity getImage() {
    assert(mappingRules.size() == 1);
    return this.mappingRules.get(0).getImage();
  }
  
  @Override
  public ElementCollection.CollectionKind getCollectionKind() {
    return ElementCollection.CollectionKind.DATASET;
  }
  
  @Override
  public ResultTypes.ObjectType getObjectType() { return ResultTypes.ObjectType.DATASET; }

  /**
   * Built once at class load from the CollectionBase columns plus one nested "mappings" column,
   * and shared by every instance.
   */
  private static ArrayList<Header> HEADERS = new ArrayList<Header>();
  static {
    HEADERS.addAll(CollectionBase.HEADERS);
    HEADERS.add(new Header(
        ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "mappings", ""));     
  }
  @Override
  public ArrayList<Header> getHeaders() {
    return HEADERS; }
  @Override
  public Object getField(String tag) {
    Object obj = super.getField(tag);
    if (obj != null) return obj;
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("mappings"))
      return new TableableSet<MappingRelationship>(mappingRules, MappingRelationship.class);
    return null;
  }
  @Override
  public boolean putField(String tag, Object value) {
    if (super.putField(tag, value)) return true;
    if (tag.equals("mappings")) {
      // The value must be a TableableSet, or the cast throws ClassCastException. Its list replaces
      // the mapping rules without any check of element types.
      mappingRules = (ArrayList<MappingRelationship>)(((TableableSet)value).getList());
      return true;
    }
    return false;
  }
  @Override
  public TableableObject generate (String tag) {
    TableableObject obj = super.generate(tag);
    if (obj != null) return obj;
    if (tag.equals("mappings")) {
      return new TableableSet(
          new ArrayList<MappingRelationship>(), 
          MappingRelationship.class);
    }  
    return null;
  }
  
  public DataSetEntity() { }
}
