/*
 * Describes a data type by a tag and a unit string, with shared constants for the well-known
 * simple and array types, and exposes both fields as a two-column row through the getHeaders,
 * getField and putField methods of TableableObject. Equality and hashing both use tag and unit, so
 * descriptors built separately from the same strings are interchangeable as map keys and in
 * PropertyValue comparisons. The constants are shared instances, so a putField call on one of them
 * changes it for every user.
 */
package com.brinera.cp.results;

import com.brinera.cp.clients.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/*
    property descriptor describes a data type
        it has a tag
        it has unit of measure
*/
public class PropertyDescriptor extends TableableObject implements Serializable{

    static final long serialVersionUID=-6360698561715138126L;

    /* well-known simple types and their array types go here
     */
    public static final PropertyDescriptor NUMBER=new PropertyDescriptor("number");
    public static final PropertyDescriptor INTEGER=new PropertyDescriptor("integer");
    public static final PropertyDescriptor LONG=new PropertyDescriptor("long");
    public static final PropertyDescriptor BOOLEAN=new PropertyDescriptor("boolean");
    public static final PropertyDescriptor STRING=new PropertyDescriptor("string");
    public static final PropertyDescriptor BINARY=new PropertyDescriptor("binary");
    public static final PropertyDescriptor DATE=new PropertyDescriptor("datetime");
    public static final PropertyDescriptor PERIOD=new PropertyDescriptor("dateperiod");
    public static final PropertyDescriptor ID=new PropertyDescriptor("id");
    /**
     * The single quotes are part of each array type name, so NUMBER_ARRAY equals only a descriptor
     * whose unit is the quoted text, not a bare number[].
     */
    public static final PropertyDescriptor NUMBER_ARRAY=new PropertyDescriptor("'number[]'");
    public static final PropertyDescriptor INTEGER_ARRAY=new PropertyDescriptor("'integer[]'");
    public static final PropertyDescriptor LONG_ARRAY=new PropertyDescriptor("'long[]'");
    public static final PropertyDescriptor BOOLEAN_ARRAY=new PropertyDescriptor("'boolean[]'");
    public static final PropertyDescriptor STRING_ARRAY=new PropertyDescriptor("'string[]'");
    public static final PropertyDescriptor BINARY_ARRAY=new PropertyDescriptor("'binary[]'");
    public static final PropertyDescriptor ID_ARRAY=new PropertyDescriptor("'id[]'");
    public static final PropertyDescriptor DATE_ARRAY=new PropertyDescriptor("'datetime[]'");
    public static final PropertyDescriptor PERIOD_ARRAY=new PropertyDescriptor("'dateperiod[]'");

    String tag;
    String unit;

    /**
     * Package-private; stores the given text as the unit and an empty tag, which is how each
     * constant above is built, e.g. NUMBER has unit number.
     */
    PropertyDescriptor(String unit){
       this("",unit);
    }

    public PropertyDescriptor(String _tag, String _unit){
        tag=_tag;
        unit=_unit;
    }

    /**
     * Two descriptors are equal when both tag and unit match; either field being null in the other
     * descriptor throws. hashCode uses the same tag and unit.
     */
    public boolean equals(Object o){
        if(o instanceof PropertyDescriptor){
            PropertyDescriptor other=(PropertyDescriptor)o;
            boolean same=other.tag.equals(tag)&&other.unit.equals(unit);
            return same;
        }else{
            return false;
        }
    }

    public int hashCode(){
        return Objects.hash(tag, unit);
    }

    public String getTag(){
        return tag;
    }

    public String getUnit(){
        return unit;
    }

    /**
     * Shared by every descriptor and returned directly by getHeaders, so a caller that adds to the
     * returned list changes the columns seen by all descriptors.
     */
    protected static ArrayList<Header> HEADERS = new ArrayList<Header>();

    static{
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "tag", "string"));
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "unit", "string"));
    }

    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    /**
     * Returns null for any tag that Util.isTrivial rejects or that names neither column; the
     * parameter shadows the tag field, hence this.tag below.
     */
    public Object getField(String tag) {
        if ( Util.isTrivial(tag) ) {
            return null;
        }

        if ( tag.equals("tag") ) {
            return this.tag;
        }

        if ( tag.equals("unit") ) {
            return unit;
        }

        return null;
    }

    public boolean putField(String tag, Object value) {
        // The superclass gets first claim on the tag; only if it declines are tag and unit tried,
        // and each needs a String value or the cast throws ClassCastException.
        if ( super.putField(tag, value) ) {
            return true;
        }

        if ( tag.equals("tag") ) {
            this.tag = (String)value;
            return true;
        }

        if ( tag.equals("unit") ) {
            this.unit = (String)value;
            return true;
        }

        return false;
    }

    /**
     * Leaves tag and unit null until putField fills them.
     */
    public PropertyDescriptor() {
        super();
    }
}
