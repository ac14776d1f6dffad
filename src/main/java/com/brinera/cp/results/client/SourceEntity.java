/*
 * Describes a data source as a table row readable and writable by tag; the row holds a name, id,
 * type, kind, path levels, a connection and a list of components. The path is held as
 * PropertyValue levels, which getPath joins with dots and getPathNodes lists. The connection is an
 * EntityBase whose id, path and xname appear here under "connection..." tags and are written
 * through to it. Components travel as a nested "elements" set of SourceElementEntity rows, for
 * which generate supplies an empty typed set while reading.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class SourceEntity extends TableableObject {
    String name;
    String id;
    /**
     * Required by the connection getters and the "connection..." tags; the no-arg constructor
     * creates one, but the other constructor stores whatever it is given.
     */
    EntityBase connection;
    String type;
    String kind;
    String custom;
    PropertyValue[] levels;

    ArrayList<SourceElementEntity> components;

    /**
     * levels and type must be non-null, or a NullPointerException is thrown. Each level becomes a
     * STRING-typed PropertyValue. customSQL is kept only when type equals "CUSTOM" in any letter
     * case; otherwise custom stays null.
     */
    public SourceEntity(String name, String id, EntityBase connection, String[] levels, String type, ArrayList<SourceElementEntity> components, String kind, String customSQL) {
        this.name = name;
        this.id = id;
        int n = levels.length;
        this.levels = new PropertyValue[n];
        for (int i = 0; i < n; i++) {
            final PropertyValue propertyValue = new PropertyValue(PropertyDescriptor.STRING, levels[i]);
            this.levels[i] = propertyValue;
        }
        this.type = type;
        if (type.equalsIgnoreCase("CUSTOM")) {
            this.custom = customSQL;
        }
        this.connection = connection;
        this.components = components;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }

    public String getSourceKind() {
        return kind;
    }
    
    public String getCustom() {
        return custom;
    }
    
    /**
     * levels must be set. Null entries, null strings and the literal text "null" are skipped, with
     * a dot only between kept parts: levels "db", "null", "orders" give "db.orders". If every
     * level is skipped, the result is the empty string.
     */
    public String getPath() {
        StringBuilder builder = new StringBuilder();
        int n = levels.length;
        for (int i = 0; i < n; i++) {
            String level = null;
            if (levels[i] != null) level = levels[i].getPropertyValueString();
            if (level == null) continue;
            if (level.equals("null")) {
                continue;
            } else {
                if (builder.length() > 0) builder.append('.');
                builder.append(level);
            }
        }
        return builder.toString();
    }

    /**
     * Unlike getPath, this skips only null PropertyValue entries. A level whose string is null or
     * "null" is still added, so the list can have more entries than the dotted path has parts.
     */
    public ArrayList<String> getPathNodes() {
        final ArrayList<String> levs = new ArrayList<>();
        for (PropertyValue value : this.levels) {
            String level = null;
            if (value != null) {
                level = value.getPropertyValueString();
                levs.add(level);
            }
        }
        return levs;
    }

    /**
     * These three read the connection's fields directly and throw NullPointerException when
     * connection is null.
     */
    public String getConnectionId() {
        return connection.id;
    }
    public String getConnectionPath() {
        return connection.path;
    }
    public String getConnectionName() {
        return connection.name;
    }
    
    public ArrayList<SourceElementEntity> getElements() {
        return components;
    }

    public String getType() {
        return type;
    }
    
    /**
     * Exact, case-sensitive comparison, unlike the case-insensitive "CUSTOM" check in the
     * constructor; a null type throws NullPointerException.
     */
    public boolean isFacts() {
        return type.equals("OLAP_FACTS");
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.SOURCE;
    }
    
    /**
     * Shared by all instances; "levels" is an ARRAY column and "elements" a NESTED one.
     */
    static ArrayList<Header> HEADERS = new ArrayList<>();
    static {
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "type", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "kind", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY, "levels", "'string[]'"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "connectionid", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "connectionname", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "connectionxname", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "elements", ""));
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("id")) return id;
        if (tag.equals("name")) return name;
        if (tag.equals("type")) return type;
        if (tag.equals("kind")) return kind;  
        // Returns the internal array itself, so changes to it alter this entity.
        if (tag.equals("levels")) return levels;
        // The three connection tags need a non-null connection.
        if (tag.equals("connectionid")) return connection.getId();
        // "connectionname" returns the connection path, and putting it sets the connection's
        // "name", which EntityBase reads back as that path.
        if (tag.equals("connectionname")) return connection.getPath();
        if (tag.equals("connectionxname")) return connection.getXName();
        // A new wrapper is built on each read around the current component list.
        if (tag.equals("elements")) return new TableableSet<SourceElementEntity>(components, SourceElementEntity.class);
        return null;
    }


    @Override
    public boolean putField(String tag, Object value) {
        // Superclass first; a tag matched by no branch returns false.
        if (super.putField(tag, value)) return true;
        if (tag.equals("id")) {
            id = (String)value;
            return true;
        }
        if (tag.equals("name")) {
            name = (String)value;
            return true;
        }
        if (tag.equals("type")) {
            type = (String)value;
            return true;
        }
        if (tag.equals("kind")) {
            kind = (String)value;
            return true;
        }
        if (tag.equals("levels")) {
            // Expects a PropertyValue[], not the String[] the constructor takes, and replaces the
            // array as a whole.
            levels = (PropertyValue[])value;
            return true;
        }
        if (tag.equals("connectionid")) {
            // The value is passed to the connection, and true is reported whatever the
            // connection's putField returns.
            connection.putField("id", value);
            return true;
        }
        if (tag.equals("connectionname")) {
            connection.putField("name", value);
            return true;
        }
        if (tag.equals("connectionxname")) {
            connection.putField("xname", value);
            return true;
        }
        if (tag.equals("elements")) {
            // The value must be a TableableSet; its list replaces the components.
            components = ((TableableSet<SourceElementEntity>)value).getList();
            return true;
        }
        return false;
    }

    @Override
    public TableableObject generate(String tag) {
        final TableableObject obj = super.generate(tag);
        if (obj != null) return obj;
        // Trivial tags stop here, before the tag comparison.
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("elements")) return new TableableSet<>(new ArrayList<>(), SourceElementEntity.class);
        return null;
    }

    /**
     * Pre-creates the connection and the component list so puts can fill them. levels stays null,
     * so getPath and getPathNodes throw NullPointerException until "levels" is put.
     */
    public SourceEntity() {
        super();
        connection = new EntityBase();
        components = new ArrayList<>();
    }
}
