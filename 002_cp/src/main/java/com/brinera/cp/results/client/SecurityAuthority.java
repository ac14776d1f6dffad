package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

/**
 * Tabular view of an authority with its id, name and nested list of permissions, read and written
 * by tag through getField and putField.
 */
public class SecurityAuthority extends TableableObject {
    String id;
    String name;
    ArrayList<SecurityPermission> permissions;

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
     * Shared by every instance and returned directly by getHeaders, so adding to it changes the
     * columns of all authorities.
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
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("id")) return id;
        if (tag.equals("name")) return name;
        // A new TableableSet is built on each call around the live permissions list, so edits
        // through the set reach this object.
        if (tag.equals("permissions")) return new TableableSet<SecurityPermission>(permissions, SecurityPermission.class);
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        if (super.putField(tag, value)) return true;
        if (tag.equals("id")) {
            this.id = (String)value;
            return true;
        }
        if (tag.equals("name")) {
            this.name = (String)value;
            return true;
        }
        // The nested list is written back under the tag "elements", not "permissions", so a round
        // trip must use "elements" when putting.
        if (tag.equals("elements")) {
            this.permissions = ((TableableSet<SecurityPermission>)value).getList();
            return true;
        }
        return false;
    }
    
    public SecurityAuthority() {
    }
}
