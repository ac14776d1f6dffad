/*
 * Holds one class instance as a row of tabular result data: entity identity from EntityBase, a
 * reference to its class, and one value that is either a plain property value or another entity.
 * The constructor picks the stored form from the value's type, and getHeaders, getField, putField
 * and generate share the tag prefixes "class" and "referenced", so the class and referenced-entity
 * columns are read and written through the same tag scheme as the instance's own columns.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

/**
 * Class ClassInstanceBase is the common base for class instances.
 */
public class ClassInstanceBase extends EntityBase {

    /**
     * Both constructors set this, so the class-prefixed branches of getField and putField use it
     * without a null check.
     */
    ClassEntityReference clazz;
    PropertyValue        value;
    /**
     * Stays null unless the constructor got an EntityBase value or a referenced column was written
     * or generated; isReference tests exactly this.
     */
    EntityBase           referenced;

    public ClassInstanceBase ( String id, String name, String xName,
            String classId, String className, String xClassName,
            Object value, String unit )
    {
        // Passed as name, id, xName, which is not the order of this constructor's own parameters.
        super(name, id, xName);
        assert value != null;
        this.clazz = new ClassEntityReference(classId, className, xClassName);
        // An entity value is kept whole in referenced and shown as a string of its name, e.g. an
        // entity named "Paris" yields the STRING value "Paris".
        if (value instanceof EntityBase)
        {
            this.referenced = (EntityBase) value;
            this.value = new PropertyValue(PropertyDescriptor.STRING,
                    referenced.getName());
        }
        else
        {
            // Any other value keeps its own object, under a descriptor named "value" that carries
            // the given unit.
            this.value = new PropertyValue(new PropertyDescriptor("value",
                    unit), value);
        }
    }

    /** returns the class reference */
    public ClassEntityReference getClassReference()
    {
        return this.clazz;
    }

    /** returns true if the value is a referenced entity */
    public boolean isReference()
    {
        return this.referenced != null;
    }

    /**
     * returns the referenced entity, or null if value is not a reference
     */
    public EntityBase getReferenced()
    {
        return this.referenced;
    }

    /** returns the value of the instance */
    public PropertyValue getValue()
    {
        return this.value;
    }

    /** returns the display name of the instance */
    public String getDisplayName()
    {
        if (this.name != null) return this.name;
        // Used only when no name is set.
        return PropertyValue.getDisplayName(this.value);
    }

    public ResultTypes.ObjectType getObjectType()
    {
        return ResultTypes.ObjectType.INSTANCE;
    }

    /**
     * Built once for the class and shared, so getHeaders copies it before adding per-instance
     * columns.
     */
    protected static ArrayList<Header> HEADERS = new ArrayList<Header>();

    static
    {
        HEADERS.addAll(EntityBase.HEADERS);
        // Class-reference columns get the prefix "class" and the entity columns repeat with the
        // prefix "referenced"; an entity column tagged "name" also appears as "referencedname".
        for (Header header : ClassEntityReference.HEADERS)
            HEADERS.add(new Header(header.getObjectType(), header.getType(),
                    "class" + header.getTag(), header.getUnit()));
        for (Header header : EntityBase.HEADERS)
            HEADERS.add(new Header(header.getObjectType(), header.getType(),
                    "referenced" + header.getTag(), header.getUnit()));
    }

    /** returns a list of column titles */
    public ArrayList<Header> getHeaders()
    {
        ArrayList<Header> headers = new ArrayList<Header>();
        headers.addAll(HEADERS);
        // The value's own columns go in at index 2, after the first two entity columns; addAll
        // throws if HEADERS has fewer than two entries.
        headers.addAll(2, this.value.getHeaders());
        return headers;
    }

    /** returns the value of the component specified by tag */
    public Object getField ( String tag )
    {
        // The value is asked first, so a tag it knows hides an entity field of the same name.
        Object obj = this.value.getField(tag);
        if (obj != null) return obj;

        obj = super.getField(tag);
        if (obj != null) return obj;

        if (Util.isTrivial(tag)) return null;
        if (tag.startsWith("class"))
        {
            tag = tag.substring("class".length());
            obj = this.clazz.getField(tag);
            if (obj != null) return obj;
        }
        if (tag.startsWith("referenced"))
        {
            // Without a referenced entity every referenced column reads as null.
            if (this.referenced == null) return null;
            tag = tag.substring("referenced".length());
            return this.referenced.getField(tag);
        }
        return null;
    }

    /** sets the value of the component specified by tag to value */
    public boolean putField ( String tag, Object value )
    {
        if (super.putField(tag, value)) return true;
        if (tag.startsWith("class"))
        {
            tag = tag.substring("class".length());
            return this.clazz.putField(tag, value);
        }
        if (tag.startsWith("referenced"))
        {
            // A null cell counts as handled without creating an entity, so a row whose referenced
            // columns are all null leaves referenced absent.
            if (value != null)
            {
                if (this.referenced == null)
                    this.referenced = new ClassInstanceBase();
                tag = tag.substring("referenced".length());
                return this.referenced.putField(tag, value);
            }
            else return true;
        }
        // The value is tried last, only after entity, class and referenced tags have all failed.
        if (this.value.putField(tag, value)) return true;
        return false;
    }

    /** creates an object for use in setting the value of tag */
    public TableableObject generate ( String tag )
    {
        if (Util.isTrivial(tag)) return null;
        if (tag.startsWith("referenced"))
        {
            // Created lazily so a nested read can fill the returned object and then hand it back
            // through putField.
            if (this.referenced == null)
                this.referenced = new EntityBase();
            return this.referenced;
        }
        return null;
    }

    public ClassInstanceBase ()
    {
        // Used for reflective creation; an empty string value and empty class reference give
        // putField targets, while referenced stays null.
        this.value = new PropertyValue(PropertyDescriptor.STRING, "");
        this.clazz = new ClassEntityReference();
    }

}
