/*
 * Models a leaf of the tree: a named node under a BpmaDimensionNode with an integer data type code
 * and no children. createFromPropertyValue reads the name, data type and scId from a
 * PropertiesHolder, and the child setters accept only null.
 */
package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

public class BpmaGenerationNode extends DataSourceBase {

    protected static final String GENNAME_TAG = "genName";
    protected static final String DATATYPE_TAG = "dataType";
    protected static final String SCID_TAG = "scId";

    /**
     * Integer type code that getDataTypeName turns into a label.
     */
    int dataType;

    public BpmaGenerationNode(String _name, int _dataType) {
        setName(_name);
        setId(null);
        dataType = _dataType;
    }

    /**
     * The dataType value is unboxed, so a missing or null value throws NullPointerException. The
     * scId display value becomes the node id after construction.
     */
    public static BpmaGenerationNode createFromPropertyValue(PropertiesHolder holder) {
        String _name = (String)holder.getPropertyDisplayValue(GENNAME_TAG);
        Integer _dataInt = (Integer)holder.getPropertyValue(DATATYPE_TAG);
        String _id = (String)holder.getPropertyDisplayValue(SCID_TAG);
        int _dataType = _dataInt.intValue();
        BpmaGenerationNode newGenVal = new BpmaGenerationNode(_name, _dataType);
        newGenVal.setId(_id);
        return newGenVal;
    }

    public void setDataType(int _dataType) {
        dataType = _dataType;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Only code 1 has a label, "STRING"; every other code, for example 0 or 2, gives "UNKNOWN".
     */
    public String getDataTypeName() {
        switch(dataType) {
            case 1:
                return "STRING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Accepts only a BpmaDimensionNode; null and other types are reported, and the parent stays
     * unchanged.
     */
    public void setParent(DataSourceBase obj) throws CPException {
        if(!(obj instanceof BpmaDimensionNode)) {
            System.err.println("Parent of BpmaGenerationNode has to be BpmaDimensionNode.");
            return;
        }
        setParentSimple(obj);
    }

    /**
     * A leaf: only null is accepted, which clears the children. Any list, even an empty one, is
     * reported and ignored.
     */
    public void setChildren(ArrayList<DataSourceBase> list) throws CPException {
        if(list != null) {
            System.err.println("BpmaGenerationNode can't have children.");
            return;
        }
        setChildrenSimple(null);
    }

    /**
     * Passing null clears the children just as setChildren(null) does; any real node is reported
     * and not added.
     */
    public void addChildren(DataSourceBase obj) throws CPException {
        if(obj != null) {
            System.err.println("BpmaGenerationNode can't have children.");
            return;
        }
        setChildrenSimple(null);
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if(this == obj) {
            return true;
        }
        if (!(obj instanceof BpmaGenerationNode)) {
            return false;
        }
        BpmaGenerationNode compObj = (BpmaGenerationNode) obj;
        String myId = getId();
        String otherId = compObj.getId();
        // Ids decide equality only when both nodes have one, and hashCode uses the same id so that
        // equal nodes hash alike.
        if(myId != null && otherId != null) {
            return myId.equals(otherId);
        }
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        String myId = getId();
        if(myId != null) {
            final int oddPrime = 37;
            int result = 17;
            result = oddPrime * result + myId.hashCode();
            return result;
        }
        return super.hashCode();
    }
}
