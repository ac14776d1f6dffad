/*
 * Holds a collection entity: description, expression, template, static properties and four lists
 * of element properties, restrictions, bindings and orderings. A fixed header list sets the column
 * order that a reader walks, with the four lists as NESTED columns carried in TableableSet
 * wrappers: getField wraps the lists, generate supplies empty typed sets to read into, and
 * putField unwraps them with getList. expString is derived from the expression on read and ignored
 * on write.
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

/**
 * CollectionBase is the common superclass for collection entities.
 */
public class CollectionBase extends EntityBase {
    String                                  info;
    ExpressionStructure                     expression;
    String                                  template;
    /**
     * May stay null; only getElementProperties replaces null with an empty list.
     */
    ArrayList<EntityProperty>               elementProperties;
    ArrayList<RestrictionRelationship>      restrictions;
    ArrayList<BindingRelationship>          bindings;
    ArrayList<OrderingRelationship>         orderings;
    /**
     * Holds the constructor's staticProperties argument and is read and written under the tag
     * "properties".
     */
    HashMap<String, PropertyValue> properties;

    public CollectionBase (
            String id,
            String path,
            String xName,
            String info,
            ExpressionStructure expression,
            String template,
            ArrayList<EntityProperty> elementProperties,
            HashMap<String, PropertyValue> staticProperties,
            ArrayList<RestrictionRelationship> restrictions,
            ArrayList<BindingRelationship> bindings,
            ArrayList<OrderingRelationship> orderings )
    {
        // The path is passed where EntityBase takes the name.
        super(path, id, xName);
        this.properties = staticProperties;
        this.info = info;
        this.expression = expression;
        this.template = template;
        this.elementProperties = elementProperties;
        this.restrictions = restrictions;
        this.bindings = bindings;
        this.orderings = orderings;
    }

    /** returns the description */
    public String getInfo()
    {
        return info;
    }

    /** returns a list of BindingRelationships */
    public ArrayList<BindingRelationship> getBindings()
    {
        return bindings;
    }

    /** returns a list of RestrictionRelationships */
    public ArrayList<RestrictionRelationship> getRestrictions()
    {
        return restrictions;
    }

    /** returns a list of OrderingRelationships */
    public ArrayList<OrderingRelationship> getOrderings()
    {
        return orderings;
    }

    /** returns the element properties, creating an empty list if there is none */
    public ArrayList<EntityProperty> getElementProperties()
    {
        // Created lazily and kept, so later calls and callers that add to the returned list share
        // it.
        if (elementProperties == null)
            elementProperties = new ArrayList<EntityProperty>();
        return elementProperties;
    }

    /** Returns the list of static properties as a map. */
    public HashMap<String, PropertyValue> getStaticProperties()
    {
        return properties;
    }

    static ArrayList<Header> HEADERS = new ArrayList<Header>();

    /**
     * Entity columns come first, then nine collection columns; the four list columns are NESTED
     * and "properties" is COMPOSITE.
     */
    static
    {
        HEADERS.addAll(EntityBase.HEADERS);
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "expString", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "expression", ""));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "template", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "elementProperties", ""));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "properties", ""));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "restrictions", ""));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "bindings", ""));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "orderings", ""));
    }

    /** returns a list of column titles */
    public ArrayList<Header> getHeaders()
    {
        // Returns the shared static list itself, so callers must not modify it.
        return HEADERS;
    }

    /** returns the value of the component specified by tag */
    public Object getField ( String tag )
    {
        Object obj = super.getField(tag);
        if (obj != null) return obj;

        if (Util.isTrivial(tag)) return null;

        // Returns the map itself, so a reader sees later changes to it.
        if (tag.equals("properties")) return properties;

        if (tag.equals("info")) return info;
        if (tag.equals("template")) return template;
        if (tag.equals("expression")) return expression;
        // Derived from the expression each time; null when no expression is set.
        if (tag.equals("expString"))
            return expression != null ? expression.getExpressionString() : null;

        // A fresh TableableSet wraps the list on every call, tagged with its element class.
        if (tag.equals("bindings"))
            return new TableableSet(bindings, BindingRelationship.class);
        if (tag.equals("elementProperties"))
            return new TableableSet(elementProperties, EntityProperty.class);
        if (tag.equals("restrictions"))
            return new TableableSet(restrictions, RestrictionRelationship.class);
        if (tag.equals("orderings"))
            return new TableableSet(orderings, OrderingRelationship.class);

        return null;
    }

    /** sets the value of the component specified by tag to value */
    public boolean putField ( String tag, Object value )
    {
        if (super.putField(tag, value)) return true;
        if (tag.equals("info"))
        {
            this.info = (String) value;
            return true;
        }
        if (tag.equals("template"))
        {
            this.template = (String) value;
            return true;
        }
        if (tag.equals("expression"))
        {
            this.expression = (ExpressionStructure) value;
            return true;
        }
        // Accepted and dropped, since the string is always derived from the expression.
        if (tag.equals("expString")) return true;

        if (tag.equals("bindings"))
        {
            // Expects a TableableSet such as one from generate after a nested read; its list
            // replaces the current one.
            this.bindings = ((TableableSet) value).getList();
            return true;
        }
        if (tag.equals("properties"))
        {
            this.properties = (HashMap<String, PropertyValue>) value;
            return true;
        }
        if (tag.equals("elementProperties"))
        {
            this.elementProperties = ((TableableSet) value).getList();
            return true;
        }
        if (tag.equals("restrictions"))
        {
            this.restrictions = ((TableableSet) value).getList();
            return true;
        }
        if (tag.equals("orderings"))
        {
            this.orderings = ((TableableSet) value).getList();
            return true;
        }

        return false;
    }

    /** creates an object for use in setting the value of tag */
    public TableableObject generate ( String tag )
    {
        // Entity-level tags are served first; only tags unknown to EntityBase reach the list
        // cases.
        TableableObject obj = super.generate(tag);
        if (obj != null) return obj;

        if (Util.isTrivial(tag)) return null;
        if (tag.equals("bindings"))
            return new TableableSet(new ArrayList(), BindingRelationship.class);
        if (tag.equals("elementProperties"))
            return new TableableSet(new ArrayList(), EntityProperty.class);
        if (tag.equals("restrictions"))
            return new TableableSet(new ArrayList(),
                    RestrictionRelationship.class);
        if (tag.equals("orderings"))
            return new TableableSet(new ArrayList(),
                    OrderingRelationship.class);
        return null;
    }

    /**
     * Used for reflective creation; all fields start null and are filled through putField.
     */
    public CollectionBase ()
    {
        super();
    }
}
