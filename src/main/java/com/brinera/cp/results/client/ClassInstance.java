package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class ClassInstance represents class instances together with their properties.
 */
public class ClassInstance extends ClassInstanceBase {

    /**
     * Map from property name to value; it may be null, and then getField returns null for
     * "property" tags.
     */
    HashMap<String, PropertyValue> properties;

    public ClassInstance ( String id, String name, String xName, String classId, String className,
            String xClassName, Object value, String unit, HashMap<String, PropertyValue> properties )
    {
        super(id, name, xName, classId, className, xClassName, value, unit);
        assert value != null;
        this.properties = properties;
    }

    /** returns the properties of the instance */
    public PropertiesHolder getProperties()
    {
        return new PropertiesHolder(this.properties);
    }

    /** returns a list of column titles */
    public ArrayList<Header> getHeaders()
    {
        ArrayList<Header> headers = super.getHeaders();
        // Property columns go after the base columns, each tag prefixed with "property" so that
        // getField and putField can route them back to this class.
        for (Header header : PropertiesHolder.HEADERS)
        {
            headers.add(new Header(header.getObjectType(), header.getType(), "property" + header.getTag(),
                    header.getUnit()));
        }
        return headers;
    }

    /** returns the value of the component specified by tag */
    public Object getField ( String tag )
    {
        // Base fields are checked first, so a base tag that also starts with "property" never
        // reaches the property branch.
        Object obj = super.getField(tag);
        if (obj != null) return obj;
        if (Util.isTrivial(tag)) return null;
        if (tag.startsWith("property"))
        {
            if (this.properties == null) return null;
            tag = tag.substring("property".length());
            return this.properties;
        }
        return null;
    }

    /** sets the value of the component specified by tag to value */
    public boolean putField ( String tag, Object value )
    {
        if (super.putField(tag, value)) return true;
        if (tag.startsWith("property"))
        {
            // Replaces the whole map; value must be a HashMap of PropertyValue, or the cast throws
            // ClassCastException.
            this.properties = (HashMap<String, PropertyValue>) value;
            return true;
        }
        return false;
    }

    public ClassInstance ()
    {
        super();
    }
}
