/*
 * Holds a top or bottom filter made of a direction, a count and a measure class reference, and
 * converts it between property data and CPL text. createFromPropertyValue reads the topBool,
 * measure and num entries into the constructor, and convertToCPL writes them back in the order
 * topBool, num, measure inside a topBottomFilterExprComp record.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class dtOlapTopBottomFilter 
{
    protected static final String TOPBOOL_TAG = "topBool";
    protected static final String MEASURE_TAG = "measure";
    protected static final String NUM_TAG = "num";
    protected static final String TOPBOTTOMFILTEREXPRCOMP_UNIT = "\\'system'\\'ess'\\'topBottomFilterExprComp'";
    public enum olapTopBottomFilterType {TOP,BOTTOM};
    dtOlapClassReference classRef;
    int num;
    olapTopBottomFilterType type;
    
    public dtOlapTopBottomFilter(dtOlapClassReference _inClass, int _inNum, olapTopBottomFilterType _inType)
    {
        classRef = _inClass;
        num = _inNum;
        type = _inType;
    }
    public dtOlapClassReference getClassReference()
    {
        return classRef;
    }
    /**
     * The int field is boxed on return.
     */
    public Integer getNum()
    {
        return num;
    }
    public olapTopBottomFilterType getType()
    {
        return type;
    }
    public String convertToCPL()
    {
        String output = "";
        // Generate the Top Bottom Filter header
        output += "\\'system'\\'ess'\\'topBottomFilterExprComp'" + " : << ";
        // Generate the top bool
        String topBool = "false";
        // Only TOP maps to true and BOTTOM maps to false. For example, TOP with num 10 emits
        // "'topBool' = true, 'num' = 10, 'measure' = " followed by the class reference's CPL.
        if(type == olapTopBottomFilterType.TOP)
            topBool = "true";
        output += "'" + TOPBOOL_TAG + "' = " + topBool + ", ";
        // Generate the num
        output += "'" + NUM_TAG + "' = " + String.valueOf(num) + ", ";
        // Generate the measure
        output += "'" + MEASURE_TAG + "' = " + classRef.convertToCPL();
        // Generate the Top Bottom Filter footer
        output += " >>";
        return output;
    }
    public static dtOlapTopBottomFilter createFromPropertyValue(PropertiesHolder holder) throws CPException
    {
        olapTopBottomFilterType _filterType = null;
        Boolean _topBool = (Boolean)holder.getPropertyValue(TOPBOOL_TAG);
        // A true value gives TOP and a false value gives BOTTOM, mirroring the mapping in
        // convertToCPL.
        if(_topBool)
            _filterType = olapTopBottomFilterType.TOP;
        else
            _filterType = olapTopBottomFilterType.BOTTOM;
        dtOlapClassReference _classRef = null;
        HashMap<String,PropertyValue> measureValues = (HashMap<String,PropertyValue>)holder.getPropertyValue(MEASURE_TAG);
        // When no measure entry is present, the class reference stays null.
        if(measureValues != null)
            _classRef = dtOlapClassReference.createFromPropertyValue(new PropertiesHolder(measureValues));
        Integer _num = (Integer)holder.getPropertyValue(NUM_TAG);
        // The Integer count is unboxed into the constructor's int parameter.
        dtOlapTopBottomFilter newFlt = new dtOlapTopBottomFilter(_classRef, _num, _filterType);
        return newFlt;
    }    
}
