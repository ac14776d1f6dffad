/*
 * Holds one component of a data source as a table row keyed by tag. The row carries the
 * component's id and name, the owning source's id and name, a unit, nullable and unique flags, and
 * a map of extra property values. getField and putField both consult the superclass first and then
 * map each header tag to one field. Tags are compared exactly, with case, so "sourceid" and
 * "isNullable" must be spelled as in HEADERS. getPath combines the source name and the component
 * name into a dotted reference.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceElementEntity extends TableableObject {
    String id;
    String sourceId;
    String name;
    String sourceName;
    String unit;
    boolean isNullable;
    boolean isUnique;
    HashMap<String, PropertyValue> properties;

    /**
     * Argument order is id, name, sourceId, sourceName; the properties map is stored as passed,
     * not copied.
     */
    public SourceElementEntity(String id, String name, String sourceId, String sourceName, String unit,
                               boolean isNullable, boolean isUnique, HashMap<String, PropertyValue> properties) {
        this.name = name;
        this.id = id;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.unit = unit;
        this.isNullable = isNullable;
        this.isUnique = isUnique;
        this.properties = properties;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getSourceId() {
        return sourceId;
    }
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Only the component name is quoted: sourceName "sales" and name "net amount" give sales.'net
     * amount'. A null part appears as "null" through string concatenation.
     */
    public String getPath() {
        return sourceName + ".'" + name + "'";
    }

    public boolean isUnique() {
        return isUnique;
    }
    public boolean isNullable() {
        return isNullable;
    }
    public HashMap<String, PropertyValue> getSpecificProperties() {
        return properties;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.SOURCECOMPONENT;
    }

    /**
     * Shared column list for all instances; "properties" is COMPOSITE and carries the map itself
     * rather than nested rows.
     */
    static ArrayList<Header> HEADERS = new ArrayList<>();
    static {
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "sourceid", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "sourcename", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "unit", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.BOOLEAN, "isNullable", "boolean"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.BOOLEAN, "isUnique", "boolean"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "properties", ""));
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        // A non-null answer from the superclass takes precedence over this class's fields; only a
        // null result falls through.
        Object obj = super.getField(tag);
        if (obj != null) return obj;
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("id")) return id;
        if (tag.equals("name")) return name;
        if (tag.equals("sourceid")) return sourceId;
        if (tag.equals("sourcename")) return sourceName;
        if (tag.equals("unit")) return unit;
        // The flags are returned boxed as Boolean.
        if (tag.equals("isNullable")) return isNullable;
        if (tag.equals("isUnique")) return isUnique;
        if (tag.equals("properties")) return properties;
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        // Superclass first; tags no branch matches return false.
        if (super.putField(tag, value)) return true;
        if (tag.equals("id")) {
            id = (String)value;
            return true;
        }
        if (tag.equals("name")) {
            name = (String)value;
            return true;
        }
        if (tag.equals("sourceid")) {
            sourceId = (String)value;
            return true;
        }
        if (tag.equals("sourcename")) {
            sourceName = (String)value;
            return true;
        }
        if (tag.equals("unit")) {
            unit = (String)value;
            return true;
        }
        if (tag.equals("isNullable")) {
            // The value must be a non-null Boolean: null throws NullPointerException on unboxing,
            // and another type throws ClassCastException.
            isNullable = (Boolean)value;
            return true;
        }
        if (tag.equals("isUnique")) {
            isUnique = (Boolean)value;
            return true;
        }
        if (tag.equals("properties")) {
            // Unchecked cast: any HashMap is accepted, and its entries are cast to PropertyValue
            // only when they are read as such.
            properties = (HashMap<String, PropertyValue>)value;
            return true;
        }
        return false;
    }

    /**
     * Strings and the map start null, and both flags start false.
     */
    public SourceElementEntity() {
    }
}
