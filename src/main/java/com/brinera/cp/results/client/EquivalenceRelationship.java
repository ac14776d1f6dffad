/*
 * A relationship stating that two queryable entities are equivalent, optionally tied to a schema
 * id. It answers the same tag set as other rule kinds: "subject" and "object" map to the two
 * entities, and "ruleKind" is fixed to "equivalentTo". The filter, condition and expression tags
 * read as null and accept writes without storing anything. generate hands out the subject or
 * object entity, creating it if absent, so a reader can fill it in place.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class EquivalenceRelationship
        extends RelationshipBase
{
  private static final long serialVersionUID = -5358216032037979650L;

  QueryableEntity first;
  QueryableEntity second;
  String schemaIdString;

  public EquivalenceRelationship(String id, String path, String xName,
                                 QueryableEntity first,
                                 QueryableEntity second, String _schemaIdString) {
    super(id, path, xName);
    this.first = first;
    this.second = second;
    schemaIdString = _schemaIdString;
  }

  /**
   * These path and id getters dereference the entities, so first and second must be non-null. The
   * no-arg constructor starts both non-null.
   */
  public String getFirst() {
    return this.first.getPath(); }
  public String getFirstId() {
    return this.first.getId(); }
  public String getSecond() {
    return this.second.getPath(); }
  public String getSecondId() {
    return this.second.getId(); }
  @Override
  public String getKind() {
    return "equivalentTo"; }

  @Override
  public Object getField(String tag)
  {
    Object obj = super.getField(tag);
    if (obj != null)
      return obj;
    if (Util.isTrivial(tag))
      return null;
    if (tag.equals("subject")) {
      return first; }
    if (tag.equals("subjectexpression"))
      return null;
    if (tag.equals("ruleKind")) {
      return "equivalentTo"; }
    if (tag.equals("object")) {
      return second; }
    if (tag.equals("objectexpression"))
      return null;
    if (tag.equals("filterTag"))
      return null;
    if (tag.equals("filter"))
      return null;
    if (tag.equals("filterExpression"))
      return null;
    if (tag.equals("conditionTag"))
      return null;
    if (tag.equals("condition"))
      return null;
    if (tag.equals("conditionExpression"))
      return null;
    if (tag.equals("schemaId"))
      return schemaIdString;
    return null;
  }

  @Override
  public boolean putField(String tag, Object value)
  {
    if (super.putField(tag, value))
      return true;
    if (tag.equals("subject")) {
      first = (QueryableEntity)value;
      return true; }
    if (tag.equals("subjectexpression"))
      return true;
    if (tag.equals("ruleKind")) {
      // The kind is fixed, so a written value is checked only when assertions are enabled and is
      // otherwise discarded.
      assert (((String)value).equals("equivalentTo"));
      return true; }
    if (tag.equals("object")) {
      second = (QueryableEntity)value;
      return true; }
    if (tag.equals("objectexpression"))
      return true;
    if (tag.equals("filterTag"))
      return true;
    if (tag.equals("filter"))
      return true;
    if (tag.equals("filterExpression"))
      return true;
    if (tag.equals("conditionTag"))
      return true;
    if (tag.equals("condition"))
      return true;
    if (tag.equals("conditionExpression"))
      return true;
    if (tag.equals("schemaId")) {
      schemaIdString = (String)value;
      return true;
    }
    return false;
  }

  @Override
  public TableableObject generate (String tag)
  {
    if (Util.isTrivial(tag)) return null;
    if (tag.equals("subject"))
    {
      // Creates the entity on demand and returns the stored instance itself, so fields the caller
      // fills land in this relationship.
      if (first == null) first = new QueryableEntity();
      return first;
    }
    if (tag.equals("object")) {
      if (second == null) second = new QueryableEntity();
      return second;
    }
    return null;
  }

  public EquivalenceRelationship() {
    first = new QueryableEntity();
    second = new QueryableEntity();
    schemaIdString = null;
  }
}
