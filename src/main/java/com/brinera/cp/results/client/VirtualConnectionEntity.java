/*
 * Describes a connection that always reports itself as virtual and never as Essbase, with one info
 * field on top of EntityBase. Its columns are those of EntityBase followed by info, and tag access
 * tries the base first.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

public class VirtualConnectionEntity extends EntityBase {
    private static final long serialVersionUID = -657713716084402364L;

    // description //
    String info;

    // construction //
    public VirtualConnectionEntity(String id, String name, String info,
            String xName) {
        super(name, id, xName);

        this.info = info;
    }

    // implementation //
    public boolean isVirtual() {
        return true;
    }

    public String getInfo() {
        return info;
    }

    public boolean isEssbase() {
        return false;
    }

    // table interface //
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.CONNECTION;
    }

    // headers //
    private static ArrayList<Header> HEADERS = new ArrayList<Header>();

    static {
        // The field initializer above runs before this block, so HEADERS already exists when the
        // base columns are appended.
        HEADERS.addAll(EntityBase.HEADERS);
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info",
                "string"));
    }

    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    // field getter/setter/generator //
    public Object getField(String tag) {
        Object obj = super.getField(tag);

        // A null from the base falls through to the local info tag.
        if (obj != null)
            return obj;

        if (Util.isTrivial(tag))
            return null;

        if (tag.equals("info"))
            return info;

        return null;
    }

    public boolean putField(String tag, Object value) {
        if (super.putField(tag, value))
            return true;

        if (tag.equals("info")) {
            info = (String) value;
            return true;
        }

        return false;
    }

    public VirtualConnectionEntity() {
    }

    public void print() {
        // Writes the name and info to standard output, separated by tabs.
        System.out.println("ConnectionEntity->" + "\tName:" + this.getName()
                + "\tInfo:" + this.getInfo());
    }
}
