/*
 * Holds one row of typed data as a table object: five local fields sit on top of whatever
 * EntityBase holds, and getField and putField expose them by tag in the column order set by
 * HEADERS. Each lookup goes to EntityBase first and reaches the local tags only when the base
 * gives nothing back, so a base tag with the same name would win. generate supplies an empty set
 * for the structure column, the one column marked as nested.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class UnitEntity extends EntityBase {
    private static final long serialVersionUID = 8573879644984329008L;
    
    // properties //
    String info;
    String superUnit;
    String type;
    String template;
    TableableSet<PropertyDescriptor> structure;

    // construction //
    public UnitEntity(String id, String name, String xName, String type,
            TableableSet<PropertyDescriptor> structure, String info, String superUnit, String template) {
        // The base constructor takes name before id, the reverse of this constructor's parameter
        // order.
        super(name, id, xName);
        this.type = type;
        this.structure = structure;
        this.info = info;
        this.superUnit = superUnit;
        this.template = template;
    }

    // accessors //
    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public TableableSet<PropertyDescriptor> getStructure() {
        return structure;
    }

    // utilities //
    public boolean isArray() {
        // A null type throws NullPointerException here and in isComposite, and the comparison is
        // case-sensitive.
        return type.equals("array");
    }

    public boolean isComposite() {
        return type.equals("composite");
    }

    public boolean isSimple() {
        // Depends only on structure, so an entity can report simple and array or composite at the
        // same time.
        return structure == null;
    }

    // table interface //
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.UNIT;
    }

    // headers //
    static ArrayList<Header> HEADERS;
    static {
        // Java initializes EntityBase before this subclass, so its HEADERS list is already built
        // when it is copied here; the base columns come first, then the five local ones.
        HEADERS = new ArrayList<Header>();
        HEADERS.addAll(EntityBase.HEADERS);
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info",
                "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING,
                "superunit", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "type",
                "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "template",
                "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED,
                "structure", "string"));
    }

    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    // field getter/setter/generator //
    public Object getField(String tag) {
        // Only a non-null answer from the base ends the lookup, so a base tag whose value is null
        // still falls through to the checks below.
        Object obj = super.getField(tag);

        if (obj != null)
            return obj;

        if (Util.isTrivial(tag))
            return null;

        if (tag.equals("info"))
            return info;

        if (tag.equals("superunit"))
            return superUnit;

        if (tag.equals("type"))
            return type;

        if (tag.equals("template"))
            return template;

        if (tag.equals("structure"))
            return structure;

        // Unknown tags and known tags whose field is unset both give null.
        return null;
    }

    public boolean putField(String tag, Object value) {
        if (super.putField(tag, value))
            return true;

        if (tag.equals("info")) {
            // Each cast throws ClassCastException when value has another type, and a null value
            // clears the field.
            info = (String) value;
            return true;
        }

        if (tag.equals("superunit")) {
            superUnit = (String) value;
            return true;
        }

        if (tag.equals("type")) {
            type = (String) value;
            return true;
        }

        if (tag.equals("template")) {
            template = (String) value;
            return true;
        }

        if (tag.equals("structure")) {
            // The cast is unchecked, so the element type of the set is not verified here.
            structure = (TableableSet<PropertyDescriptor>) value;
            return true;
        }

        // False tells the caller that neither the base nor this class took the tag.
        return false;
    }

    public TableableObject generate(String tag) {
        if (Util.isTrivial(tag))
                return null;

        // Only structure can be generated, as a fresh empty set typed to PropertyDescriptor.
        if (tag.equals("structure")) {
                return new TableableSet<PropertyDescriptor>(
                        new ArrayList<PropertyDescriptor>(),
                        PropertyDescriptor.class);
        }

        return null;
    }
    
    /**
     * All local fields stay null until putField assigns them.
     */
    public UnitEntity() {
    }
}
