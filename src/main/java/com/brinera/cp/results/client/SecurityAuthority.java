/*
 * Represents a security authority as a table row that generic table code can read and fill by tag;
 * the row holds an id, a name and a list of SecurityPermission entries. getHeaders names the
 * columns, getField reads them and putField writes them after the superclass has had first claim
 * on each tag. The nested "permissions" column travels as a TableableSet around the list, and
 * generate supplies an empty typed set for it, so a reader can fill the nested rows and then hand
 * the set back through putField.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class SecurityAuthority extends TableableObject {
    String id;
    String name;
    ArrayList<SecurityPermission> permissions;

    /**
     * The list is kept as passed, so later changes the caller makes to it show through
     * getPermissions and the "permissions" field.
     */
    public SecurityAuthority(String id, String name, ArrayList<SecurityPermission> permissions) {
        this.id = id;
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public ArrayList<SecurityPermission> getPermissions() {
        return permissions;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.AUTHORITY;
    }

    /**
     * One header list shared by every instance: its tags must match the branches in getField and
     * putField, and a change to it alters the columns of all SecurityAuthority rows.
     */
    static ArrayList<Header> HEADERS = new ArrayList<>();
    static {
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "permissions", ""));
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        // Trivial tags answer null before any tag comparison is made.
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("id")) return id;
        if (tag.equals("name")) return name;
        // A new TableableSet is built on each read around the current list, carrying
        // SecurityPermission.class as its element type.
        if (tag.equals("permissions")) return new TableableSet<SecurityPermission>(permissions, SecurityPermission.class);
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        // Only tags the superclass rejects reach the branches below; a tag matched nowhere returns
        // false.
        if (super.putField(tag, value)) return true;
        if (tag.equals("id")) {
            // The value must be a String or null; any other type throws ClassCastException here.
            this.id = (String)value;
            return true;
        }
        if (tag.equals("name")) {
            this.name = (String)value;
            return true;
        }
        // Permissions are stored under the tag "permissions", as they are read; the tag "elements"
        // is still accepted as well.
        if (tag.equals("permissions") || tag.equals("elements")) {
            // The value must be a TableableSet, and its list replaces the current permissions.
            this.permissions = ((TableableSet<SecurityPermission>)value).getList();
            return true;
        }
        return false;
    }

    @Override
    public TableableObject generate(String tag) {
        // The superclass is asked first; the "permissions" case is used only when it yields null.
        TableableObject obj = super.generate(tag);
        if (obj != null) return obj;
        // Empty typed set for a nested "permissions" cell.
        if (tag.equals("permissions")) return new TableableSet<SecurityPermission>(new ArrayList<SecurityPermission>(), SecurityPermission.class);
        return null;
    }
    
    /**
     * All fields start null, so getPermissions returns null until "permissions" or "elements" is
     * put.
     */
    public SecurityAuthority() {
    }
}
