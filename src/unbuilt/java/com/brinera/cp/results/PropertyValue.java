/*
 * Holds one typed value: a descriptor plus an Object whose runtime class decides its shape. That
 * shape is a scalar (String, Integer, Long, Double, Boolean, Binary, GregorianCalendar or Period),
 * a tuple (a HashMap from tag to nested PropertyValue) or a set (a PropertyValue array). The tuple
 * and array methods check the shape and then cast to it, and the array methods never change an
 * array in place but replace the value with a new one. Copying (cloneValue, clone), comparison
 * (equals) and display (getDisplayName) recurse through nested values, while getHeaders, getField
 * and putField expose the value as a unit/value row.
 */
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

/*
    todo: maybe we need methods like "get all values where desc.typename = X"
    todo: something to compare value against another (in exception detection mode)
    todo: prop value has prop desc or has desc info?
*/
public class PropertyValue extends TableableObject implements Serializable{

    static final long serialVersionUID=7915153713717253070L;

    /**
     * Not final: putField("unit") swaps in a new descriptor object.
     */
    PropertyDescriptor descriptor;
    //todo: protected?
    protected Object value;

    public PropertyValue(PropertyDescriptor _descriptor, Object _value){
        descriptor=_descriptor;
        value=_value;
    }

    public PropertyDescriptor getDescriptor(){
        return descriptor;
    }

    public Object getPropertyValue(){
        return value;
    }

    /**
     * Deep-copies tuples and sets by recursing into each component; scalar objects and the
     * descriptor are shared between the original and the copy.
     */
    protected PropertyValue cloneValue(){
        Object newValue=value;
        if(isTuple()){
            newValue=cloneTuple(value);
        }else if(isSet()){
            newValue=cloneSet(value);
        }
        return new PropertyValue(descriptor,newValue);
    }

    private static HashMap<String,PropertyValue> cloneTuple(Object value){
        // The element types of the map are not checked by this cast, only when entries are used.
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        Iterator<Map.Entry<String,PropertyValue>> iterator=map.entrySet().iterator();
        HashMap<String,PropertyValue> newMap=new HashMap<String,PropertyValue>();
        while(iterator.hasNext()){
            Map.Entry<String,PropertyValue> entry=iterator.next();
            newMap.put(entry.getKey(),entry.getValue().cloneValue());
        }
        return newMap;
    }

    private static PropertyValue[] cloneSet(Object value){
        PropertyValue[] list=(PropertyValue[])value;
        int n=list.length;
        PropertyValue[] newList=new PropertyValue[n];
        for(int i=0; i<n; i++) newList[i]=list[i].cloneValue();
        return newList;
    }

    //todo: clean up descriptor-vs-value

    public boolean isScalar(){
        // Only these eight classes count; a Float or Short value is neither scalar, tuple nor set,
        // and equals then treats it as unequal to everything.
        return value instanceof String || value instanceof Integer
                || value instanceof Long
                || value instanceof Double || value instanceof Boolean
                || value instanceof Binary
                || value instanceof GregorianCalendar || value instanceof Period;
    }
    public boolean isTuple(){
        // Any HashMap or subclass such as LinkedHashMap qualifies; other Map types do not.
        return value instanceof java.util.HashMap;
    }
    public boolean isSet(){
        // Any array type counts, yet every array method casts to PropertyValue[], so another array
        // type throws ClassCastException there.
        if(value==null) return false;
        return value.getClass().isArray();
    }

    //todo: is it constant-recognizable?
    //todo: require complete scalar support
    public String getPropertyValueString(){
        // Gives null for a null value, fixed placeholder text for tuples, sets and Binary, and
        // otherwise the scalar's text: a GregorianCalendar as MM/dd/yyyy in the default time zone,
        // an Integer 42 as 42.
        if(value==null)return null;
        if(!isScalar()) return "not implemented for non-scalar types";
        if(value instanceof Binary) return "not implemented for binary types";
        if(value instanceof String) return (String)value;
        if(value instanceof GregorianCalendar) return new SimpleDateFormat("MM/dd/yyyy").format(((GregorianCalendar)value).getTime());
        return value.toString();
    }

    /****************************
     * BEGIN TUPLE METHODS
     */
    public int getComponentCount(){
        // Same count as getPropertyCount but without its assertion; 0 for any non-tuple value.
        if(!isTuple()) return 0;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return 0;
        return map.size();
    }

    public Iterator<PropertyValue> getPropertyIterator(){
        // Returns null rather than an empty iterator when the value is not a tuple, so callers
        // must check.
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return null;
        return map.values().iterator();
    }

    public Iterator<String> getTagIterator(){
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return null;
        return map.keySet().iterator();
    }

    public PropertyValue getTupleValue(String key){
        // Gives null when the key is missing, maps to null, or the value is not a tuple;
        // getPropertyValue(String) instead returns the nested raw value.
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return null;
        return map.get(key);
    }

    /*
    *************************************
    END TUPLE METHODS
    */

    /*
    ****************************
    BEGIN ARRAY METHODS
    */

    public PropertyValue getItem(int index){
        if(!isSet()) return null;
        PropertyValue[] items=(PropertyValue[])value;
        if(items==null) return null;
        // An index outside 0..count-1 throws ArrayIndexOutOfBoundsException rather than returning
        // null.
        return items[index];
    }

    public int getItemCount(){
        if(!isSet()) return 0;
        PropertyValue[] items=(PropertyValue[])value;
        if(items==null) return 0;
        return items.length;
    }

    public void addItem(PropertyValue item){
        // A null value is not a set, so adding to a property with no value is ignored; the value
        // must already hold an array, possibly of length zero.
        if(!isSet()) return;
        PropertyValue[] items=(PropertyValue[])value;
        if(items==null) value=new PropertyValue[]{item};
        int n=items.length;
        // Copies into an array one longer, e.g. 2 items become 3 with the new item at index 2, so
        // references held to the old array do not see the addition.
        PropertyValue[] newValue= new PropertyValue[n+1];
        for(int i=0; i<n; i++) newValue[i]= items[i];
        newValue[n]=item;
        value=newValue;
    }

    public int itemIndex(PropertyValue item){
        if(!isSet()) return -1;
        PropertyValue[] items=(PropertyValue[])value;
        if(items==null||items.length==0) return -1;
        // Matches with equals(Object), i.e. same descriptor and same content; an item whose own
        // value is null never matches, because top-level comparison treats null values as unequal.
        int n=items.length;
        for(int i=0; i<n; i++)
            if(items[i].equals(item)) return i;
        return -1;
    }

    public boolean equals(Object o){
        // Descriptors must match first, so equal data under different tags or units is unequal.
        if(!(o instanceof PropertyValue)) return false;
        PropertyValue pValue=(PropertyValue)o;
        //strict type checking: compare descs
        if(!pValue.getDescriptor().equals(getDescriptor())) return false;
        return equals(pValue,false);
    }

    //returns true if the objects hold the same values
    public boolean equals(PropertyValue pValue,boolean isNested){
        // Repeated here because the set and tuple branches call this method directly for nested
        // components.
        if(!pValue.getDescriptor().equals(getDescriptor())) return false;
        Object o1=pValue.getPropertyValue();
        Object o2=getPropertyValue();
        // Null contents are equal only when nested: at the top level even two null values compare
        // unequal, while inside a set or tuple a null value matches a null value.
        if(o1==null){
            //special case
            if(isNested) return o2==null;
            return false;
        }else if(o2==null){
            if(isNested) return o1==null;
            else return false;
        }
        if(pValue.isScalar()){
            if(!isScalar()) return false;
            // Plain Object.equals on the raw objects, so Integer 1 and Long 1 differ.
            return o1.equals(o2);
        }else if(pValue.isSet()){
            if(!isSet()) return false;
            PropertyValue[] array1=(PropertyValue[])o1;
            PropertyValue[] array2=(PropertyValue[])o2;
            int n=array1.length;
            //todo: there are sets, multisets ordered/not ordered...
            if(array2.length==n){
                for(int i=0; i<n; i++){
                    if(array1[i]==null){
                        if(array2[i]==null) continue;
                        else return false;
                    }else{
                        if(!array1[i].equals(array2[i],true)) return false;
                    }
                }
                return true;
            }else
                return false;
        }else if(pValue.isTuple()){
            if(!isTuple()) return false;
            HashMap<String,PropertyValue>map1=(HashMap<String,PropertyValue>)o1;
            HashMap<String,PropertyValue>map2=(HashMap<String,PropertyValue>)o2;
            int n=map1.size();
            // Equal sizes plus every key of map1 found in map2 with an equal component means the
            // key sets are identical; a size mismatch falls through to false below.
            if(map2.size()==n){
                Iterator<Map.Entry<String,PropertyValue>> iterator=map1.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String,PropertyValue> entry=iterator.next();
                    String key=entry.getKey();
                    PropertyValue pv1=entry.getValue();
                    PropertyValue pv2=map2.get(key);
                    if(pv1==null){
                        if(pv2==null) continue;
                        else return false;
                    }else{
                        // A key absent from map2 gives pv2 null and fails here.
                        if(pv2==null||!pv1.equals(pv2,true)) return false;
                    }
                }
                return true;
            }
        }
        // Reached on a tuple size mismatch and when the value has none of the three shapes.
        return false;
    }

    public void removeItem(PropertyValue item){
        // An item that is not found gives -1, which removeItem(int) ignores.
        int index=itemIndex(item);
        removeItem(index);
    }

    public void removeItem(int index){
        // A negative index or a non-set value leaves things unchanged; otherwise a new array one
        // shorter is built, e.g. removing index 1 from [a, b, c] gives [a, c].
        if(!isSet()||index<0) return;
        PropertyValue[] items=(PropertyValue[])value;
        int n=items.length;
        int j=0;
        PropertyValue[] newValue= new PropertyValue[n-1];
        for(int i=0; i<n; i++){
            if(i==index) continue;
            newValue[j++]= items[i];
        }
        value=newValue;
    }

    PropertyDescriptor getValueDescription(String tag){
        // Assertions run only with -ea; without it the check below returns null for a non-tuple,
        // the same pattern the tuple methods below follow.
        assert isTuple();
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return null;
        PropertyValue pv=map.get(tag);
        if(pv==null) return null;
        return pv.descriptor;
    }

    /**
     * The tag must already exist in this tuple and map to a set-valued PropertyValue; a missing
     * tag trips the assertion or, with assertions off, does nothing.
     */
    public void addItemToProperty(String tag, PropertyValue item,boolean duplicatesAllowed){
        assert isTuple();
        if(!isTuple()) return;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return;
        if(!map.containsKey(tag)){
            assert false;
            return;
        }
        PropertyValue pv=map.get(tag);
        assert pv!=null;
        // Duplicate detection goes through itemIndex, so a null-valued item is never seen as a
        // duplicate and is always added.
        if(!duplicatesAllowed) if(pv.itemIndex(item)>=0) return;
        pv.addItem(item);
    }

    public void removeItemFromProperty(String tag, PropertyValue item){
        assert isTuple();
        if(!isTuple()) return;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return;
        if(!map.containsKey(tag)){
            assert false;
            return;
        }
        PropertyValue pv=map.get(tag);
        assert pv!=null;
        // Goes through removeItem(PropertyValue), so only the first matching item is removed.
        pv.removeItem(item);
    }

    public void removeItemFromProperty(String tag, int index){
        assert isTuple();
        if(!isTuple()) return;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return;
        if(!map.containsKey(tag)){
            assert false;
            return;
        }
        PropertyValue pv=map.get(tag);
        assert pv!=null;
        pv.removeItem(index);
    }

    /**
     * Returns the component's raw inner Object, not the PropertyValue wrapper that getTupleValue
     * gives.
     */
    public Object getPropertyValue(String tag){
        assert isTuple();
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return null;
        if(!map.containsKey(tag)){
            assert false;
            return null;
        }
        PropertyValue pv=map.get(tag);
        assert pv!=null;
        return pv.value;
    }

    public void setPropertyValue(String tag, Object _value){
        assert isTuple();
        if(!isTuple()) return;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return;
        if(!map.containsKey(tag)){
            assert false;
            return;
        }
        PropertyValue pv=map.get(tag);
        assert pv!=null;
        // Writes the component's value directly with no check against its descriptor, so its shape
        // can change, e.g. a set becoming a String.
        pv.value=_value;
    }

    public int getPropertyCount(){
        assert isTuple();
        if(!isTuple()) return 0;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return 0;
        return map.size();
    }

    // deep cloning: cloning returns an independent version of the object.
    // note different initialization (not serialization-deserialization technique)
    public PropertyValue clone(){
        // Unlike cloneValue, a scalar or set value gives null here; for a tuple the result matches
        // cloneValue.
        assert isTuple();
        if(!isTuple()) return null;
        HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)value;
        if(map==null) return new PropertyValue(descriptor,null);

        HashMap<String,PropertyValue> newMap=cloneTuple(map);
        return new PropertyValue(descriptor,newMap);
    }

    public String getPropertyDisplayValue(String tag){
        // Passes the component's raw value, so a tuple or array component is shown in its
        // bracketed form.
        return getDisplayName(getPropertyValue(tag));
    }

    //todo: remove (not here, duplicate logic)
    public static String getDisplayName(Object val){
        // Tuples are shown as (...) and arrays as {...}; each component is a PropertyValue, which
        // reaches the toString branch, so a two-element array gives {x, y} built from the
        // elements' toString.
        if(val==null) return "null";
        if(val instanceof HashMap){
            HashMap<String,PropertyValue> map=(HashMap<String,PropertyValue>)val;
            if(map==null) return "null";
            Iterator<Map.Entry<String,PropertyValue>> iterator=map.entrySet().iterator();
            // An empty map leaves the buffer at length 1, so the trim below is skipped and the
            // result is ().
            StringBuilder buffer=new StringBuilder("(");
            while(iterator.hasNext()){
                Map.Entry<String,PropertyValue> entry=iterator.next();
                PropertyValue component=entry.getValue();
                buffer.append(getDisplayName(component));
                buffer.append(", ");
            }
            //drop the trailing separator
            if(buffer.length()>1) buffer.setLength(buffer.length() - 2);
            buffer.append(')');
            return buffer.toString();
        }else if(val.getClass().isArray()){
            PropertyValue[] values=(PropertyValue[])val;
            int n=values.length;
            StringBuilder buffer=new StringBuilder("{");
            for(int i=0; i<n; i++){
                PropertyValue component=values[i];
                buffer.append(getDisplayName(component));
                if(i<n-1) buffer.append(", ");
            }
            buffer.append('}');
            return buffer.toString();
        }else{
            return val.toString(); //for now Strings, Dates etc.
        }
    }

    /**
     * Shared base column list; getHeaders copies it before adding the value column, so this list
     * is not altered there.
     */
    protected static ArrayList<Header> HEADERS = new ArrayList<Header>();

    static{
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "unit", "string"));
    }

    public ArrayList<Header> getHeaders() {
        ArrayList<Header> headers = new ArrayList<Header>();
        headers.addAll(HEADERS);
        String unit = descriptor.getUnit();
        // Tests run in this order on the runtime class; null, String and any unlisted class,
        // including non-PropertyValue arrays, fall to STRING, and the descriptor's unit is passed
        // as the last argument of the header.
        if ( value instanceof HashMap ) {    // composite
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "value", unit));
        } else if ( value instanceof PropertyValue[] ) {    // array
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY, "value", unit));
        } else if ( value instanceof Double ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NUMBER, "value", unit));
        } else if ( value instanceof Long ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.LONG, "value", unit));
        } else if ( value instanceof Integer ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.INTEGER, "value", unit));
        } else if ( value instanceof Boolean ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.BOOLEAN, "value", unit));
        } else if ( value instanceof Binary ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.BINARY, "value", unit));
        } else if ( value instanceof GregorianCalendar ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.DATE, "value", unit));
        } else if ( value instanceof Period ) {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.PERIOD, "value", unit));
        } else {
            headers.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "value", unit));
        }

        return headers;
    }

    public Object getField(String tag) {
        if ( Util.isTrivial(tag) ) {
            return null;
        }

        if ( tag.equals("unit") ) {
            return descriptor.getUnit();
        }

        // Returns the raw value, so tuples and arrays come back as their HashMap or
        // PropertyValue[].
        if ( tag.equals("value") ) {
            return value;
        }

        return null;
    }

    public boolean putField(String tag, Object value) {
        if ( super.putField(tag, value) ) {
            return true;
        }

        if ( tag.equals("unit") ) {
            // Descriptors can be shared, including the static constants, so a new one is built
            // with the old tag instead of changing the old one's unit; with no descriptor yet the
            // tag is null.
            String unit = (String)value;
            String tagg = null;
            if ( descriptor != null ) {
                tagg = descriptor.getTag();
            }
            descriptor = new PropertyDescriptor(tagg, unit);
            return true;
        }

        if ( tag.equals("value") ) {
            this.value = value;
        }

        return false;
    }

    /**
     * Leaves descriptor and value null for putField to fill; putField("unit") handles the null
     * descriptor.
     */
    PropertyValue() {}

}
