/*
 * Represents a security role as a table row holding an id, a name and a list of SecurityPrivilege
 * entries. getField and putField map each header tag to one field; putField lets the superclass
 * claim a tag first. The "privileges" column is nested: it is read as a TableableSet around the
 * list and written back from one, and generate hands out an empty typed set so nested rows can be
 * filled before that set is put.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class SecurityRole extends TableableObject {
    String id;
    String name;
    ArrayList<SecurityPrivilege> privileges;

    /**
     * The privilege list is stored by reference, so the caller's later changes to it are visible
     * through getPrivileges.
     */
    public SecurityRole(String id, String name, ArrayList<SecurityPrivilege> privileges) {
        this.id = id;
        this.name = name;
        this.privileges = privileges;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public ArrayList<SecurityPrivilege> getPrivileges() {
        return privileges;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.ROLE;
    }

    /**
     * Shared by all SecurityRole rows; each tag here needs a matching branch in getField and
     * putField.
     */
    static ArrayList<Header> HEADERS = new ArrayList<>();
    static {
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "privileges", ""));
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        // A trivial tag returns null before any comparison.
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("id")) return id;
        if (tag.equals("name")) return name;
        // Each read wraps the current list in a new TableableSet typed with
        // SecurityPrivilege.class.
        if (tag.equals("privileges")) return new TableableSet<SecurityPrivilege>(privileges, SecurityPrivilege.class);
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        // Tags the superclass accepts stop here; a tag no branch matches returns false.
        if (super.putField(tag, value)) return true;
        if (tag.equals("id")) {
            // A non-String value throws ClassCastException.
            this.id = (String)value;
            return true;
        }
        if (tag.equals("name")) {
            this.name = (String)value;
            return true;
        }
        // Privileges are stored under the tag "privileges", as they are read; the tag "elements"
        // is still accepted as well.
        if (tag.equals("privileges") || tag.equals("elements")) {
            // The value must be a TableableSet; its list replaces the stored privileges.
            this.privileges = ((TableableSet<SecurityPrivilege>)value).getList();
            return true;
        }
        return false;
    }

    @Override
    public TableableObject generate(String tag) {
        // The "privileges" case applies only when the superclass produces nothing for the tag.
        TableableObject obj = super.generate(tag);
        if (obj != null) return obj;
        // Empty typed set for a nested "privileges" cell.
        if (tag.equals("privileges")) return new TableableSet<SecurityPrivilege>(new ArrayList<SecurityPrivilege>(), SecurityPrivilege.class);
        return null;
    }
    
    /**
     * Fields start null, so getPrivileges returns null until "privileges" or "elements" is put.
     */
    public SecurityRole() {
    }
}
