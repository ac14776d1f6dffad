package com.brinera.cp.cplutil;

/**
 * Stores additional informations about Cpl function parameters.
 *
 */
public class CplDNA {

    //the tag of the property
    String tag;
    //the unit of the property
    String unit;
    //the construct kind: scalar, composite or array
    CplConstruct construct;

    /**
     * Decides how children is laid out: empty for scalar, parts for composite, exactly one item
     * for array.
     */
    public enum CplConstruct {

        SCALAR,
        COMPOSITE,
        ARRAY;
    };
    
    //children of this dna (composite parts or the single array item)
    CplDNA[] children;
    
    /**
     * Shared by all scalar instances, so it must not be modified through getChildren.
     */
    static CplDNA[] EMPTY = new CplDNA[0];

    /**
     * Composite Constructor.
     * @param _tag the tag of property
     * @param _unit the unit of the property
     * @param _children as it is a composite, it has children
     */
    public CplDNA( String _tag, String _unit, CplDNA[] _children ){
        tag = _tag;
        unit = _unit;
        construct = CplConstruct.COMPOSITE;
        // The array is kept as passed, not copied, so later changes by the caller show through.
        children = _children;
    }

    /**
     * Scalar Constructor.
     *
     * @param _tag the tag of property
     * @param _unit the unit of the property
     */
    public CplDNA( String _tag, String _unit){
        tag = _tag;
        unit = _unit;
        construct = CplConstruct.SCALAR;
        children = EMPTY;
    }

    /**
     * Array Constructor.
     * @param _tag the tag of property
     * @param _unit the unit of the property
     * @param  _item there is only one item
     */
    public CplDNA( String _tag, String _unit, CplDNA _item ){
        tag = _tag;
        unit = _unit;
        construct = CplConstruct.ARRAY;
        // An array always has exactly one child, the item type, which may be null if null was
        // passed.
        children = new CplDNA[1];
        children[0] = _item;
    }

    /**
     * get the tag in the type structure
     *
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * get the unit  in the type structure
     *
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * get the construct type
     *
     * @return the construct
     */
    public CplConstruct getConstruct() {
        return construct;
    }

    public CplDNA[] getChildren() {
        // Returns the internal array itself; callers modifying it change this object.
        return children;
    }  
}
