/*
 * Represents a privilege as an access type, an object kind and an optional EntityBase target, laid
 * out as a table row keyed by tag. The headers are "access" and "kind" followed by a copy of
 * EntityBase's headers, and every other tag is routed to the target. putField builds that target
 * lazily and drops it again when the target refuses the tag, so a privilege gains a target only
 * through a value the target accepted.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class SecurityPrivilege extends TableableObject {
    String accessType;
    String objectKind;
    /**
     * Null until a constructor or an accepted put supplies it; while null, getField returns null
     * for target tags.
     */
    EntityBase object;

    public SecurityPrivilege(String accessType, String objectKind) {
        this.accessType = accessType;
        this.objectKind = objectKind;
    }

    public SecurityPrivilege(String accessType, String objectKind, EntityBase object) {
        this.accessType = accessType;
        this.objectKind = objectKind;
        this.object = object;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getObjectKind() {
        return objectKind;
    }

    public EntityBase getObject() {
        return object;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.PRIVILEGE;
    }

    /**
     * One list for all instances, built at class initialization: the two columns of this class
     * first, then EntityBase's headers as they stand at that moment.
     */
    static ArrayList<Header> HEADERS = new ArrayList<>();

    static {
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "access", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "kind", "objectKind"));
        HEADERS.addAll(EntityBase.HEADERS);
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("access")) return accessType;
        if (tag.equals("kind")) return objectKind;
        // Tags not matched above go to the target, whatever they are.
        if (object != null) return object.getField(tag);
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        // Superclass first, then "kind" and "access"; all remaining tags are tried on the target.
        if (super.putField(tag, value)) return true;
        if (tag.equals("kind")) {
            objectKind = (String)value;
            return true;
        }
        if (tag.equals("access")) {
            accessType = (String)value;
            return true;
        }
        // A target created by this call is removed again if it refuses the tag; a target that
        // existed before stays.
        boolean justCreated = false;
        if (object == null) {
            object = new EntityBase();
            justCreated = true;
        }
        if (!object.putField(tag, value)) {
            if (justCreated) object = null;
            return false;
        }
        return true;
    }
    /**
     * All fields start null, so getField answers only null until values are put.
     */
    public SecurityPrivilege() {
    }
}
