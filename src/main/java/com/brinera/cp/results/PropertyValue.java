package com.brinera.cp.results;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.date.Period;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Generic property value
 * @see com.brinera.cp.results.PropertyDescriptor
 * @see com.brinera.cp.results.TableableObject
 */
public class PropertyValue extends TableableObject implements Serializable, Cloneable
{
    /**
     * Changing this constant makes previously serialized instances unreadable by Java
     * deserialization.
     */
    static final long serialVersionUID = 7915153713717253070L;
    PropertyDescriptor descriptor;
    /**
     * Holds one of three shapes: a scalar, a set stored as PropertyValue[], or a tuple stored as
     * HashMap keyed by tag. isScalar, isSet and isTuple tell them apart by runtime class.
     */
    protected Object value;

    /**
     * create a self-defining property value
     * @param _descriptor the descriptor for this value
     * @param _value the value
     */
    public PropertyValue( PropertyDescriptor _descriptor, Object _value )
    {
        descriptor = _descriptor;
        value = _value;
    }

    /**
     * value descriptor
     * @return the descriptor
     */
    public PropertyDescriptor getDescriptor()
    {
        return descriptor;
    }

    /**
     * value of the property
     * @return scalar (String, Integer, Long, Double, Boolean, Binary, GregorianCalendar)
     * set (PropertyValue[]) or tuple (HashMap)
     */
    public Object getPropertyValue()
    {
        return value;
    }

    /**
     * deep clone
     * @return cloned PropertyValue
     */
    protected PropertyValue cloneValue()
    {
        // Scalars and null keep the same reference. Only set and tuple containers are rebuilt,
        // recursively.
        Object newValue = value;
        if ( isTuple() )
        {
            newValue = cloneTuple( value );
        }
        else if ( isSet() )
        {
            newValue = cloneSet( value );
        }

        return new PropertyValue( descriptor, newValue );
    }

    /**
     * deep clone
     * @param value a tuple
     * @return clone of the tuple
     * @throws ClassCastException if the input isn't a tuple
     */
    private static HashMap<String, PropertyValue> cloneTuple( Object value )
    {
        // Unchecked cast. Every entry value must be a non-null PropertyValue, because cloneValue
        // is called on each one.
        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        HashMap<String, PropertyValue> newMap = new HashMap<String, PropertyValue>();
        for ( Iterator<Map.Entry<String, PropertyValue>> iterator = map.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry<String, PropertyValue> entry = iterator.next();

            // Each component is cloned recursively, so nested containers are new while scalar
            // objects inside them are shared.
            newMap.put( entry.getKey(), entry.getValue().cloneValue() );
        }
        return newMap;
    }

    /**
     * deep clone
     * @param value a set
     * @return clone of the set
     * @throws ClassCastException if the input isn't a set
     */
    private static PropertyValue[] cloneSet( Object value )
    {
        PropertyValue[] list = (PropertyValue[]) value;
        int n = list.length;
        PropertyValue[] newList = new PropertyValue[ n ];
        for ( int i=0; i < n; i++ )
        {
            // Each element must be non-null, or this call throws NullPointerException.
            newList[ i ] = list[ i ].cloneValue();
        }
        return newList;
    }

    /**
     * @return true if the value is scalar
     */
    public boolean isScalar()
    {
        // Keep this list in step with the branches in getHeaders and getPropertyValueString. A
        // null value is not scalar.
        return ( value instanceof String ) ||
                ( value instanceof Integer ) || ( value instanceof Long ) || ( value instanceof Double ) ||
                ( value instanceof Boolean ) || ( value instanceof Binary ) || ( value instanceof GregorianCalendar ) ||
                ( value instanceof com.brinera.cp.util.date.Period );
    }

    /**
     * @return true if the value is a tuple
     */
    public boolean isTuple()
    {
        // Only a HashMap counts as a tuple; other Map implementations do not.
        return value instanceof HashMap;
    }

    /**
     * @return true if the value is a set
     */
    public boolean isSet()
    {
        if ( value == null )
        {
            return false;
        }
        // Any array passes this test, but the set methods cast to PropertyValue[], so an array of
        // another component type throws ClassCastException there.
        return value.getClass().isArray();
    }

    /**
     * UNFINISHED scalar value
     * WARNING: getPropertyValueString is not yet complete
     * @return String display version of the value
     */
    public String getPropertyValueString()
    {
        if ( value == null )
        {
            return null;
        }

        if ( ! isScalar() )
        {
            return "not implemented for non-scalar types";
        }

        if ( value instanceof Binary )
        {
            return "not implemented for binary types";
        }
        else if ( value instanceof String )
        {
            String strValue = (String) value;
            return strValue;
        } else if ( value instanceof GregorianCalendar )
        {
            // A new formatter is built on each call. Output is two-digit month, two-digit day and
            // four-digit year, separated by slashes.
            return new SimpleDateFormat( "MM/dd/yyyy" ).format( ((GregorianCalendar) value).getTime() ) ;
        }

        // Integer, Long, Double, Boolean and Period are shown through their own toString.
        return value.toString();
    }

    /**
     * number of components of a tuple
     * @return 0 if not a tuple
     */
    public int getComponentCount()
    {
        if ( ! isTuple() )
        {
            return 0;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return 0;
        }
        return map.size();
    }

    /**
     * iterator over the component values of a tuple
     * @return null if not a tuple or no property map
     */
    public Iterator<PropertyValue> getPropertyIterator()
    {
        if ( ! isTuple() )
        {
            return null;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return null;
        }
        // Iteration follows HashMap order, which is unspecified and is not insertion order.
        return map.values().iterator();
    }

    /**
     * Returns null for a non-tuple or a null map, the same as getPropertyIterator.
     */
    public Iterator<String> getTagIterator()
    {
        if ( ! isTuple() )
        {
            return null;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return null;
        }
        return map.keySet().iterator();
    }

    /**
     * get value, inside a tuple
     * @param key tag
     * @return null if not a tuple or key not found
     */
    public PropertyValue getTupleValue( String key )
    {
        if ( ! isTuple() )
        {
            return null;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return null;
        }

        return map.get( key );
    }

    /**
     * value, inside a set
     * @param index set index
     * @return null if not a set
     */
    public PropertyValue getItem( int index )
    {
        if ( ! isSet() )
        {
            return null;
        }

        PropertyValue[] items = (PropertyValue[]) value;
        if ( items == null )
        {
            return null;
        }

        // The index is not range-checked. Out-of-range values throw
        // ArrayIndexOutOfBoundsException.
        return items[ index ];
    }

    /**
     * set; created for sets
     * @return zero if not a set
     */
    public int getItemCount()
    {
        if ( ! isSet() )
        {
            return 0;
        }

        PropertyValue[] items = (PropertyValue[]) value;
        if ( items == null )
        {
            return 0;
        }

        return items.length;
    }

    /**
     * set
     * @param item to be added to the set
     */
    public void addItem( PropertyValue item )
    {
        // A set only grows when value already holds an array. A null value is not a set, so the
        // method returns here.
        if ( ! isSet() )
        {
            return;
        }

        if ( value == null )
        {
            value = new PropertyValue[] { item };
        }

        PropertyValue[] items = (PropertyValue[]) value;
        int n = items.length;
        // Each call copies into an array one longer, so n additions cost O(n²) element copies. For
        // example, 3 items become an array of 4 with the new item at index 3.
        PropertyValue[] newValue = new PropertyValue[ n + 1 ];
        for ( int i=0; i < n; i++ )
        {
            newValue[ i ]  = items[ i ];
        }
        newValue[ n ] = item;

        value = newValue;
    }

    /**
     * set
     * @param item to search for
     * @return -1 is not a set or not found
     */
    public int itemIndex( PropertyValue item )
    {
        if ( ! isSet() )
        {
            return -1;
        }

        PropertyValue[] items = (PropertyValue[]) value;
        if ( ( items == null ) || ( items.length == 0 ) )
        {
            return -1;
        }

        int n = items.length;
        for ( int i=0; i < n; i++ )
        {
            // Uses equals(Object), so the descriptor and the content must both match. Elements
            // must be non-null.
            if ( items[ i ].equals( item ) )
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * value comparison
     * compares name and value inside
     * @param o compare to
     * @return true if equal
     */
    @Override
    public boolean equals(Object o)
    {
        if ( o instanceof PropertyValue )
        {
            PropertyValue pValue = (PropertyValue) o;
            if ( pValue.getDescriptor().equals( getDescriptor() ) )
            {
                // Passes false, so at this top level two null values compare unequal.
                return equals( pValue, false );
            }
        }
        return false;
    }

    /**
     * compare value, not name
     * @param pValue value to compare
     * @param isNested true if nested
     * @return true if equal
     */
    public boolean equals( PropertyValue pValue, boolean isNested )
    {
        if ( pValue.getDescriptor().equals( getDescriptor() ) )
        {
            Object o1 = pValue.getPropertyValue();
            Object o2 = getPropertyValue();
            // At the top level a null value never equals anything. In nested comparisons null
            // equals only null.
            if ( o1 == null )
            {
                if ( isNested )
                {
                    return ( o2 == null );
                }
                else
                {
                    return false;
                }
            }
            if ( o2 == null )
            {
                return false;
            }

            // The other value's kind picks the branch. When the two kinds differ, control falls
            // through to false.
            if ( pValue.isScalar() )
            {
                if ( isScalar() )
                {
                    // Scalar equality follows the boxed type, so Integer 1 does not equal Long 1.
                    return o1.equals( o2 );
                }
            }
            else if ( pValue.isSet() )
            {
                if ( isSet() )
                {
                    PropertyValue[] array1 = (PropertyValue[]) o1;
                    PropertyValue[] array2 = (PropertyValue[]) o2;
                    int n = array1.length;
                    // Sets compare element by element in order, so {a, b} does not equal {b, a}.
                    if ( array2.length == n )
                    {
                        for ( int i=0; i < n; i++ )
                        {
                            if ( array1[ i ] == null )
                            {
                                if ( array2[ i ] == null )
                                {
                                    continue;
                                }
                                else
                                {
                                    return false;
                                }
                            }
                            if ( ! array1[ i ].equals( array2[ i ], true ) )
                            {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
            else if ( pValue.isTuple() )
            {
                if ( isTuple() )
                {
                    HashMap<String, PropertyValue> map1 = (HashMap<String, PropertyValue>) o1;
                    HashMap<String, PropertyValue> map2 = (HashMap<String, PropertyValue>) o2;
                    int n = map1.size();
                    // Equal size plus a matching value for every key of map1 means equal. A key
                    // missing from map2 gives a null pv2.
                    if ( map2.size() == n )
                    {
                        Iterator<Map.Entry<String, PropertyValue>> iterator = map1.entrySet().iterator();
                        while ( iterator.hasNext() )
                        {
                            Map.Entry<String, PropertyValue> entry = iterator.next();
                            String key = entry.getKey();
                            PropertyValue pv1 = entry.getValue();
                            PropertyValue pv2 = map2.get( key );
                            if ( pv1 == null )
                            {
                                if ( pv2 == null )
                                {
                                    continue;
                                }
                                else
                                {
                                    return false;
                                }
                            }
                            if ( ( pv2 == null ) || ! pv1.equals( pv2, true ) )
                            {
                                return false;
                            }

                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * set
     * @param item to be removed from the set
     */
    public void removeItem( PropertyValue item )
    {
        // When the item is not found, itemIndex returns -1, and removeItem(int) ignores it.
        int index  = itemIndex( item );
        removeItem( index );
    }

    /**
     * set
     * @param index to be removed from the set
     */
    public void removeItem( int index )
    {
        if ( ! isSet() )
        {
            return;
        }

        if ( index < 0 )
        {
            return;
        }

        PropertyValue[] items = (PropertyValue[]) value;
        int n = items.length;
        int j = 0;
        // Builds an array one shorter that keeps the original order. For example, removing index 1
        // from 4 items leaves 3 items.
        PropertyValue[] newValue = new PropertyValue[ n - 1 ];
        for ( int i=0; i < n; i++ )
        {
            if ( i == index )
            {
                continue;
            }
            newValue[ j ] = items[ i ];
            j++;
        }

        value = newValue;
    }

    /**
     * get value descriptor from a tuple
     * @param tag for the element in the tuple
     * @return descriptor or null if not found
     */
    PropertyDescriptor getValueDescription( String tag )
    {
        // Assertions only fire with -ea. Without them, the checks below quietly return null.
        assert isTuple();
        if ( ! isTuple() )
        {
            return null;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return null;
        }

        PropertyValue pv = map.get( tag );
        if ( pv == null )
        {
            return null;
        }
        else
        {
            return pv.descriptor;
        }
    }

    /**
     * add an item inside a tuple to a set
     * @param tag in the tuple
     * @param item to be added to the set
     * @param duplicatesAllowed true to allow duplicates
     */
    public void addItemToProperty( String tag, PropertyValue item, boolean duplicatesAllowed )
    {
        assert isTuple();
        if ( ! isTuple() )
        {
            return;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return;
        }

        // A missing tag is treated as a programming error when assertions are on, and is silently
        // ignored when they are off.
        if ( ! map.containsKey( tag ) )
        {
            assert false;
            return;
        }

        PropertyValue pv = map.get( tag );
        assert pv != null;

        // The duplicate test uses equals(Object), so the descriptor and the content must both
        // match.
        if ( ( ! duplicatesAllowed ) && ( pv.itemIndex( item ) >= 0 ) )
        {
            return;
        }

        // pv must already hold an array, otherwise addItem does nothing.
        pv.addItem( item );
    }

    /**
     * remove an item inside a tuple from a set
     * @param tag in the tuple
     * @param item to be removed from the set
     */
    public void removeItemFromProperty( String tag, PropertyValue item )
    {
        assert isTuple();
        if ( ! isTuple() )
        {
            return;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return;
        }

        if ( ! map.containsKey( tag ) )
        {
            assert false;
            return;
        }

        PropertyValue pv = map.get( tag );
        assert pv != null;

        pv.removeItem( item );

    }
    /**
     * remove an item inside a tuple from a set
     * @param tag in the tuple
     * @param index to be removed from the set
     */
    public void removeItemFromProperty( String tag, int index ) {
        assert isTuple();
        if (!isTuple()) {
            return;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if (map == null) {
            return;
        }

        if (!map.containsKey(tag)) {
            assert false;
            return;
        }

        PropertyValue pv = map.get(tag);
        assert pv != null;

        pv.removeItem( index );
    }

    /**
     * value of an element inside a tuple
     * @param tag tuple tag
     * @return null is not a tuple or tag not found
     */
    public Object getPropertyValue( String tag )
    {
        assert isTuple();
        if ( ! isTuple() )
        {
            return null;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return null;
        }

        if ( ! map.containsKey( tag ) )
        {
            assert false;
            return null;
        }
        PropertyValue pv = map.get( tag );
        assert pv != null;

        return pv.value;
    }

    /**
     * set the value of an element inside a tuple
     * @param tag tuple tag
     */

    public void setPropertyValue( String tag, Object _value )
    {
        assert isTuple();
        if ( ! isTuple() )
        {
            return;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return;
        }

        if ( ! map.containsKey( tag ) )
        {
            assert false;
            return;
        }
        PropertyValue pv = map.get( tag );
        assert pv != null;
        // Replaces the component's value in place and keeps its descriptor. No copy is made.
        pv.value = _value;
    }

    public int getPropertyCount()
    {
        assert isTuple();
        if ( ! isTuple() )
        {
            return 0;
        }

        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return 0;
        }

        return map.size();
    }

    /**
     * deep clone
     * @return deep copy of a tuple value
     */
    @Override
    public PropertyValue clone()
    {
        // Only tuples are handled. On a non-tuple value, with assertions off, the cast throws
        // ClassCastException.
        assert isTuple();
        HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) value;
        if ( map == null )
        {
            return new PropertyValue( descriptor, null );
        }
        HashMap<String, PropertyValue> newMap = cloneTuple( map );
        return new PropertyValue( descriptor, newMap );
    }

    /**
     * display text of an element inside a tuple
     * @param tag tuple tag
     * @return display text of the element's value
     */
    public String getPropertyDisplayValue( String tag )
    {
        // A missing tag yields null from getPropertyValue, which is shown as "null".
        return getDisplayName( getPropertyValue( tag ) );
    }

    public static String getDisplayName( Object val )
    {
        if ( val == null )
        {
            return "null";
        }
        // A tuple renders as "(a, b)" in HashMap order and a set as "{a, b}" in array order.
        // Components arrive as PropertyValue objects and render through toString.
        if ( val instanceof HashMap )
        {
            HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) val;
            Iterator<Map.Entry<String, PropertyValue>> iterator = map.entrySet().iterator();
            StringBuilder buffer = new StringBuilder( "(" );
            while ( iterator.hasNext() )
            {
                Map.Entry<String, PropertyValue> entry = iterator.next();
                PropertyValue component = entry.getValue();
                buffer.append( getDisplayName( component ) );
                buffer.append( ", " );
            }
            // drop the trailing separator
            if ( buffer.length() > 1 && buffer.lastIndexOf( ", " ) == buffer.length() - 2 )
            {
                buffer.setLength( buffer.length() - 2 );
            }
            buffer.append( ')' );
            String displayName = buffer.toString();
            return displayName;
        }
        else if ( val.getClass().isArray() )
        {
            PropertyValue[] values = (PropertyValue[]) val;
            int n = values.length;
            StringBuilder buffer = new StringBuilder( "{" );
            for ( int i=0; i < n; i++ )
            {
                PropertyValue component = values[ i ];
                buffer.append( getDisplayName( component ) );
                if ( i < n-1 )
                {
                    buffer.append( ", " );
                }
            }
            buffer.append( '}' );
            return buffer.toString();
        }
        return val.toString();
    }

    /**
     * One static list shared by all instances. getHeaders copies it, so callers that change their
     * result do not alter it.
     */
    protected static final ArrayList<Header> HEADERS
            = new ArrayList<>() ;
    static
    {
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE,
                ResultTypes.ContentType.STRING, ResultTags.TAG_UNIT, "string" ) );
    }

    @Override
    public ArrayList<Header> getHeaders()
    {
        // A new list is built per call: the unit header first, then the value header.
        ArrayList<Header> headers = new ArrayList<>();
        headers.addAll( HEADERS );

        // The descriptor must be non-null here.
        String unit = descriptor.getUnit();

        // The PropertyValue[] test matches that exact array type. Arrays of other types fall
        // through to STRING.
        if ( value instanceof HashMap )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.COMPOSITE, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof PropertyValue[] )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.ARRAY, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Double )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.NUMBER, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Long )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.LONG, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Integer )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.INTEGER, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Boolean )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.BOOLEAN, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Binary )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.BINARY, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof GregorianCalendar )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.DATE, ResultTags.TAG_VALUE, unit ) );
        }
        else if ( value instanceof Period )
        {
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.PERIOD, ResultTags.TAG_VALUE, unit ) );
        }
        else
        {   // String, null and any other value
            headers.add( new Header( ResultTypes.ObjectType.NONE,
                    ResultTypes.ContentType.STRING, ResultTags.TAG_VALUE, unit ) );
        }

        return headers;
    }

    @Override
    public Object getField( String tag )
    {
        // A tag for which Util.isTrivial holds yields null before any comparison is made.
        if ( Util.isTrivial( tag ) )
        {
            return null;
        }

        if ( tag.equals( ResultTags.TAG_UNIT ) )
        {
            return descriptor.getUnit();
        }
        if ( tag.equals( ResultTags.TAG_VALUE ) )
        {
            return value;
        }

        return null;
    }

    @Override
    public boolean putField( String tag, Object value )
    {
        // Tags handled by the superclass take precedence over the ones below.
        if ( super.putField( tag, value ) )
        {
            return true;
        }

        if ( tag.equals( ResultTags.TAG_UNIT ) )
        {
            String unit = (String) value;
            String tagg = null;
            if ( descriptor != null )
            {
                tagg = descriptor.getTag();
            }
            // The descriptor is replaced rather than mutated, and keeps the existing tag. A
            // non-String unit throws ClassCastException at the cast above.
            descriptor =  new PropertyDescriptor( tagg, unit );
            return true;
        }
        if ( tag.equals( ResultTags.TAG_VALUE ) )
        {
            // The parameter shadows the field, so this. is required.
            this.value = value;
            return true;
        }

        return false;
    }

    /**
     * Leaves descriptor and value null. getHeaders, and getField for the unit tag, need a
     * descriptor, which putField with the unit tag provides.
     */
    PropertyValue()
    {
        super();
    }
}
