/*
 * Models the middle level of the tree: a node under a BpmaConnectionNode that carries optional
 * library, dimension and member ids and owns BpmaGenerationNode leaves. createFromPropertyValue
 * fills those ids, and the node id from sourceId, out of a PropertiesHolder. It builds one
 * generation node per non-null map and installs them through setChildren, which points each one
 * back at this node. Type rules on the parent and on children are enforced by reporting to
 * standard error and returning unchanged.
 */
package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BpmaDimensionNode extends DataSourceBase {

    /**
     * Keys read from a PropertiesHolder; GENS_TAG must hold a PropertyValue array, and the three
     * id keys must hold Integer values.
     */
    protected static final String DIMNAME_TAG = "dimName";
    protected static final String GENS_TAG = "generations";
    protected static final String LIBID_TAG = "libID";
    protected static final String DIMID_TAG = "dimID";
    protected static final String MEMID_TAG = "memID";
    protected static final String SOURCEID_TAG = "sourceId";

    /**
     * Boxed so an id can be absent. The no-argument constructor leaves all three null, while the
     * int constructor sets all three.
     */
    Integer libraryID;
    Integer dimensionID;
    Integer memberID;

    public BpmaDimensionNode() {
        libraryID = null;
        dimensionID = null;
        memberID = null;
    }

    public BpmaDimensionNode(String _fileName, int _libID, int _dimID, int _memID) {
        setName(_fileName);
        setId(null);
        libraryID = _libID;
        dimensionID = _dimID;
        memberID = _memID;
    }

    public Integer getLibraryID() {
        return libraryID;
    }

    public Integer getDimensionID() {
        return dimensionID;
    }

    public Integer getMemberID() {
        return memberID;
    }

    public void setLibraryID(Integer _libID) {
        libraryID = _libID;
    }

    public void setDimensionID(Integer _dimID) {
        dimensionID = _dimID;
    }

    public void setMemberID(Integer _memID) {
        memberID = _memID;
    }

    /**
     * Each value is cast directly, so a value of another type throws ClassCastException. The
     * generations value must be present because its length is read without a check, and entries
     * whose map is null are skipped.
     */
    public static BpmaDimensionNode createFromPropertyValue(PropertiesHolder holder) throws CPException {
        BpmaDimensionNode newDim = new BpmaDimensionNode();
        String _dimName = (String)holder.getPropertyDisplayValue(DIMNAME_TAG);
        newDim.setName(_dimName);
        Integer _libID = (Integer)holder.getPropertyValue(LIBID_TAG);
        newDim.setLibraryID(_libID);
        Integer _dimID = (Integer)holder.getPropertyValue(DIMID_TAG);
        newDim.setDimensionID(_dimID);
        Integer _memID = (Integer)holder.getPropertyValue(MEMID_TAG);
        newDim.setMemberID(_memID);
        String _id = (String)holder.getPropertyDisplayValue(SOURCEID_TAG);
        newDim.setId(_id);
        PropertyValue genProps[] = (PropertyValue[])holder.getPropertyValue(GENS_TAG);
        int n = genProps.length;
        ArrayList<DataSourceBase> genArray = new ArrayList<DataSourceBase>();
        for(int i = 0; i < n; i++) {
            HashMap<String,PropertyValue> genValues = (HashMap<String,PropertyValue>)genProps[i].getPropertyValue();
            if(genValues == null) continue;
            BpmaGenerationNode currNewCol = BpmaGenerationNode.createFromPropertyValue(new PropertiesHolder(genValues));
            genArray.add(currNewCol);
        }
        newDim.setChildren(genArray);
        return newDim;
    }

    /**
     * Only a BpmaConnectionNode is accepted. Null also fails the instanceof test, so this method
     * cannot clear the parent and only reports the attempt.
     */
    public void setParent(DataSourceBase obj) throws CPException {
        if(!(obj instanceof BpmaConnectionNode)) {
            System.err.println("Parent of BpmaDimensionNode has to be BpmaConnectionNode.");
            return;
        }
        setParentSimple(obj);
    }

    /**
     * Validates every item before touching state, so a single item that is not a generation node
     * leaves the old children untouched. Then setParent(null) is called on each old child, the new
     * list is stored, and each new child's parent is set to this node.
     */
    public void setChildren(ArrayList<DataSourceBase> list) throws CPException {
        for(DataSourceBase currListItem : list) {
            if(!(currListItem instanceof BpmaGenerationNode)) {
                System.err.println("Child of BpmaDimensionNode has to be BpmaGenerationNode.");
                return;
            }
        }
        for(DataSourceBase currDSB : getChildren()) {
            currDSB.setParent(null);
        }
        setChildrenSimple(null);
        setChildrenSimple(list);
        for(DataSourceBase currKid : getChildren()) {
            currKid.setParent(this);
        }
    }

    /**
     * Adds one generation node and links it back to this node; anything else is reported and
     * dropped.
     */
    public void addChildren(DataSourceBase obj) throws CPException {
        if(!(obj instanceof BpmaGenerationNode)) {
            System.err.println("Child of BpmaDimensionNode has to be BpmaGenerationNode.");
            return;
        }
        addChildrenSimple(obj);
        obj.setParent(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if(this == obj) {
            return true;
        }
        if (!(obj instanceof BpmaDimensionNode)) {
            return false;
        }
        BpmaDimensionNode compObj = (BpmaDimensionNode) obj;
        String myId = getId();
        String otherId = compObj.getId();
        // Id comparison applies only when both ids are set; otherwise the inherited equals
        // decides.
        if(myId != null && otherId != null) {
            return myId.equals(otherId);
        }
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        String myId = getId();
        // Consistent with equals: an id whose String hash is 10 gives 37*17+10 = 639, and a null
        // id falls back to the inherited hash.
        if(myId != null) {
            final int oddPrime = 37;
            int result = 17;
            result = oddPrime * result + myId.hashCode();
            return result;
        }
        return super.hashCode();
    }
}
