/*
 * Presents one key/value entry of a map from DimensionalEntityReference to PropertyValue[] as a
 * table row. Reads go to the reference's fields first, then to the "value" column. Each successful
 * putField writes the entry back into the shared map, so rows created by ContextHolder change the
 * map they came from.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One entry of a context map: a dimensional entity reference and its values.
 * Changes made through putField are written back into the shared context map.
 */
public class ContextComponent extends TableableObject
{
    /**
     * The map is owned outside this object and shared with the ContextHolder and any sibling
     * components.
     */
    HashMap< DimensionalEntityReference, PropertyValue[] > context;
    DimensionalEntityReference reference;
    PropertyValue values[];
    
    /**
     * Used for a blank row. The reference is created on the first putField.
     */
    ContextComponent( HashMap< DimensionalEntityReference, PropertyValue[] > context )
    {
        this( context, null, null );
    }
    ContextComponent( HashMap< DimensionalEntityReference, PropertyValue[] > context, DimensionalEntityReference reference, PropertyValue[] values )
    {
        this.context = context;
        this.reference = reference;
        this.values = values;
    }
    
    protected static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        // The columns are those of DimensionalEntityReference followed by the values array.
        HEADERS.addAll( DimensionalEntityReference.HEADERS );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY, "value", "" ) );
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getHeaders()
     */
    public ArrayList< Header > getHeaders()
    {
        return HEADERS;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getField(java.lang.String)
     */
    public Object getField( String tag )
    {
        if( Util.isTrivial( tag ) )
            return null;
        if( reference != null )
        {
            Object obj = reference.getField( tag );
            if( obj != null )
                return obj;
        }
        if( tag.equals( "value" ) )
            return values;
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // A blank row gets an empty reference, so its first field can be stored.
        if( reference == null )
            reference = new DimensionalEntityReference();
        if( reference.putField( tag, value ) )
        {
            // The old entry is removed and then put again so the map holds this reference with the
            // current values. A new row appears in the map after its first accepted field.
            if( context.containsKey( reference ) )
                context.remove( reference );
            context.put( reference, values );
            return true;
        }
        else if( tag.equals( "value" ) )
        {
            if( context.containsKey( reference ) )
                context.remove( reference );
            // The values are assigned before the put, so the map entry and the field share the
            // same array.
            values = (PropertyValue[])value;
            context.put( reference, values );
            return true;
        }
        else
            return false;
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#generate(java.lang.String)
     */
    public TableableObject generate( String tag )
    {
        // Only "subject" yields a child object; every other tag gives null.
        if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "subject" ) )
            return new ClassEntityReference();
        else
            return null;
    }
    
    /**
     * Leaves context null. putField reads context, so an instance made this way supports only
     * getField, getHeaders and generate.
     */
    public ContextComponent()
    {
    }
}
