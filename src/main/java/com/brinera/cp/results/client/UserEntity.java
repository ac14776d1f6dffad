/*
 * Models a user as a table row with id and username columns plus every column of its SecurityRole,
 * each renamed with a role prefix. getField and putField strip that prefix from any tag that
 * starts with role and hand the rest to the role object, so the role's own tags are reused
 * unchanged; the remaining tags map to the two local fields.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class UserEntity extends TableableObject {
    // properties //
    String id;
    String name;
    SecurityRole role;

    // construction //
    public UserEntity(String name, String id, SecurityRole role) {
        this.name = name;
        this.id = id;
        this.role = role;
    }

    // accessors //
    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public SecurityRole getRole() {
        return this.role;
    }

    // table interface //
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.USER;
    }

    // headers //
    static ArrayList<Header> HEADERS;
    static {
        HEADERS = new ArrayList<Header>();
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id",
                "id"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "username",
                "string"));

        // add roles //
        ArrayList<Header> headers = SecurityRole.HEADERS;
        // Each SecurityRole column is copied with its tag prefixed, so a role tag X becomes roleX,
        // which getField and putField later undo.
        for (Header header : headers)
            HEADERS.add(new Header(header.getObjectType(), header.getType(),
                    "role" + header.getTag(), header.getUnit()));
    }

    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    // field getter/setter/generator //
    public Object getField(String tag) {
        if (Util.isTrivial(tag))
            return null;

        // This test runs before id and username, so any tag beginning with role, even one not
        // among the role headers, goes to the role; a null role here throws NullPointerException.
        if (tag.startsWith("role")) {
            tag = tag.substring("role".length());
            return role.getField(tag);
        }

        if (tag.equals("id"))
            return id;

        if (tag.equals("username"))
            return name;

        return null;
    }

    public boolean putField(String tag, Object value) {
        if (super.putField(tag, value))
            return true;

        if (tag.startsWith("role")) {
            // The role is created on first write because the three-argument constructor accepts a
            // null role.
            if (role == null)
                role = new SecurityRole();
            
            tag = tag.substring("role".length());
            return role.putField(tag, value);
        }

        if (tag.equals("id")) {
            this.id = (String) value;
            return true;
        }

        if (tag.equals("username")) {
            this.name = (String) value;
            return true;
        }

        return false;
    }
    
    public UserEntity() {
        // This constructor ensures role is non-null, so role tags can be read before any are
        // written.
        role = new SecurityRole(); 
    }
}
