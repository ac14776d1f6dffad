/*
 * Turns a HierarchyEntity into an in-memory hierarchy model with a tree root, an id-to-tag map,
 * column expression bindings and typed properties taken from the entity's static properties. The
 * static factory checks the "isBPMA" flag and builds a cpldBpmaHierarchy when the flag is true;
 * otherwise it uses the entity constructor. That constructor chains to the name constructor, which
 * creates empty collections, then rejects any structure kind other than "rigid_tree" and fills the
 * fields from the entity. A "Time Spec" property becomes a CpldTime definition instead of a
 * property, and the "isMeasuresHchy" and "sysMEAPath" properties also set their own fields.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.CPLDUnsupportedException;
import com.brinera.cp.clients.admin.cpld.cal.CpldTime;
import com.brinera.cp.clients.admin.helper.cpldStatic;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.AttributeStruct;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.IdTagMap;
import com.brinera.cp.results.client.IdTagMapComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class cpldHierarchy extends CpldBase {
    ArrayList<cpldProperty> properties;
    cpldHierarchyTreeRoot root;
    HashMap<String, String> tagMap = null;
    private boolean isMeasureHierarchy = false;
    private String sysMEAPath = null;
    ArrayList<CpldHierarchyMember> hierMbrList;
    CpldTime timeCalDefn = null;

    ArrayList<CpldBinding> colExprBindList;

    /**
     * Reads "BPMASourceId", "genCount" and "isBPMAMeasure" only when "isBPMA" is present and true;
     * any of the three that is missing is passed on as null.
     */
    public static cpldHierarchy getNewInstance(HierarchyEntity he, cpld cpldInst) throws CPException {

        HashMap<String, PropertyValue> props = he.getStaticProperties();
        if (props != null) {
            final String isBPMAProp = "isBPMA";
            final String BPMASourceIdProp = "BPMASourceId";
            final String genCountProp = "genCount";
            final String isBPMAMeasureProp = "isBPMAMeasure";
            PropertyValue ptIsBPMA = (PropertyValue) props.get(isBPMAProp);
            if (ptIsBPMA != null) {
                Boolean isBPMA = (Boolean) ptIsBPMA.getPropertyValue();
                if (isBPMA.booleanValue()) {
                    PropertyValue v = (PropertyValue) props.get(BPMASourceIdProp);
                    String uniqueId = null;
                    if (v != null) {
                        uniqueId = (String) v.getPropertyValue();
                    }
                    v = (PropertyValue) props.get(genCountProp);
                    Integer genDepth = null;
                    if (v != null) {
                        genDepth = (Integer) v.getPropertyValue();
                    }
                    v = (PropertyValue) props.get(isBPMAMeasureProp);
                    Boolean isMeasure = null;
                    if (v != null) {
                        isMeasure = (Boolean) v.getPropertyValue();
                    }
                    return new cpldBpmaHierarchy(he, genDepth, uniqueId, isMeasure, cpldInst);
                }
            }
        }

        // Reached when there are no static properties, when "isBPMA" is absent, or when it is
        // false.
        return new cpldHierarchy(he, cpldInst);
    }

    /**
     * Leaves the name null but still gets the empty collections by chaining.
     */
    public cpldHierarchy() {
        this(null);
    }

    /**
     * Creates every collection so the add methods work at once; tagMap and timeCalDefn stay null
     * until the entity constructor or a setter fills them.
     */
    public cpldHierarchy(String pName) {
        super();
        setName(pName);
        properties = new ArrayList<cpldProperty>();
        root = new cpldHierarchyTreeRoot();
        hierMbrList = new ArrayList<CpldHierarchyMember>();
        colExprBindList = new ArrayList<CpldBinding>();
    }

    /**
     * Create a cpldHierarchy from a CP HierarchyEntity object
     *
     * @param he
     *            Input CP HierarchyEntity instance
     * @param cpldInst
     *
     * @throws CPLDUnsupportedException
     *             if the HierarchyEntity is not defined in a rigid tree.
     */
    protected cpldHierarchy(HierarchyEntity he, cpld cpldInst) throws CPException {
        // The chained call sets the name and empty lists before the entity data replaces the root.
        this(he.getName());
        setId(he.getId());
        setInfo(he.getInfo());
        setFolder(he.getFolder());

        AttributeStruct attrStruct = he.getAttributeStruct();
        String structKind = attrStruct.getStructKind();
        // The comparison ignores case, so "RIGID_TREE" is accepted as well.
        if (!structKind.equalsIgnoreCase("rigid_tree")) {
            throw (new CPLDUnsupportedException(
                    "Cannot work with Hierarchies that are NOT defined in a rigid tree structure."));
        }
        // Replaces the empty root that the chained constructor created.
        root = cpldHierarchyTreeRoot.buildHierarchyTree(attrStruct, cpldInst);
        tagMap = new HashMap<String, String>();

        IdTagMap entityMap = he.getTagMap();
        ArrayList<IdTagMapComponent> mapl = entityMap.getMap();
        // If two components share an id, the later tag overwrites the earlier one.
        for (Iterator<IdTagMapComponent> iter = mapl.iterator(); iter.hasNext();) {
            IdTagMapComponent curr = (IdTagMapComponent) iter.next();
            String currId = curr.getId();
            String currTag = curr.getTag();
            tagMap.put(currId, currTag);
        }
        // column expression bindings
        ArrayList<BindingRelationship> maplBind = he.getBindings();
        // The null check in the loop condition skips entities that have no bindings list.
        for (int i = 0; maplBind != null && i < maplBind.size(); i++) {
            BindingRelationship map = (BindingRelationship) maplBind.get(i);
            CpldBinding bind = new CpldBinding(map.getExpressionString());
            bind.setFilter(map.getFilterString());
            bind.setContext(map.getContextString());
            bind.setId(map.getId());
            bind.setName(map.getName());
            bind.setProperty(map.getProperty());
            bind.setClassEntityReference(map.getClassEntityReference());
            colExprBindList.add(bind);
        }

        HashMap<String, PropertyValue> props = he.getStaticProperties();
        // With no static properties the iterator is null and the loop does not run.
        Iterator<Map.Entry<String, PropertyValue>> iterator = (props != null ? props.entrySet().iterator() : null);
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, PropertyValue> entry = iterator.next();
            PropertyValue pv = entry.getValue();
            String tag = entry.getKey();

            if (pv == null) {
                continue;
            }

            // This match is exact and case-sensitive, unlike the later tag checks; a "Time Spec"
            // entry is never added to the property list.
            if (tag.compareTo("Time Spec") == 0) {
                CpldTime tim = new CpldTime();
                Iterator<PropertyValue> iter = pv.getPropertyIterator();
                tim.extractTime(iter);
                setTimeCalDefn(tim);
            } else {
                PropertyDescriptor d = pv.getDescriptor();
                cpldProperty prp = new cpldProperty(tag);
                if (pv.isScalar()) {
                    // The descriptor unit picks the typed setter, and the value is parsed from its
                    // string form: with the integer unit, "42" becomes Integer 42, and a
                    // non-numeric string throws NumberFormatException. With the boolean unit, any
                    // text other than "true" (ignoring case) gives false.
                    if (d.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_INTEGER)) {
                        Integer ii = new Integer(pv.getPropertyValue().toString());
                        prp.setIntValue(ii);
                    } else if (d.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_BOOLEAN)) {
                        Boolean bb = new Boolean(pv.getPropertyValue().toString());
                        prp.setBoolValue(bb);
                    } else {
                        prp.setValue(pv.getPropertyValue().toString());

                        // These flags are checked only for scalars that are neither integer nor
                        // boolean, and "y" counts as "Y"; the sysMEAPath value is kept both as a
                        // property and in its field.
                        if (tag.equalsIgnoreCase("isMeasuresHchy")
                                && pv.getPropertyValue().toString().equalsIgnoreCase("Y")) {
                            setMeasureHierarchy(true);
                        } else if (tag.equalsIgnoreCase("sysMEAPath")) {
                            if (pv.getPropertyValue() != null)
                                setSysMEAPath(pv.getPropertyValue().toString());
                        }
                    }
                } else if (pv.isTuple()) {
                    // A tuple contributes only its first element; an empty tuple, or a value that
                    // is neither scalar nor tuple, still adds a property with no value set.
                    Iterator<PropertyValue> iter = pv.getPropertyIterator();
                    if (iter.hasNext()) {
                        PropertyValue pvv = (PropertyValue) iter.next();
                        PropertyDescriptor dd = pvv.getDescriptor();
                        if (dd.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_INTEGER)) {
                            Integer ii = new Integer(pvv.getPropertyValue().toString());
                            prp.setIntValue(ii);
                        } else if (dd.getUnit().equalsIgnoreCase(cpldStatic.CPL_TYPE_BOOLEAN)) {
                            Boolean bb = new Boolean(pvv.getPropertyValue().toString());
                            prp.setBoolValue(bb);
                        } else {
                            prp.setValue(pvv.getPropertyValue().toString());
                        }
                    }
                }
                // Properties are added in HashMap iteration order, so their order is not fixed.
                addProperty(prp);
            }
        }
    }

    public cpldHierarchyTreeRoot getTreeRoot() {
        return root;
    }

    /**
     * Return a mapping of id to tag
     *
     * @return HashMap
     */
    public HashMap<String, String> getBindingTagMap() {
        return tagMap;
    }

    public void addAsChildOfRootNode(cpldHierarchyTreeNode newRootChild) {
        root.addChild(newRootChild);
    }

    /**
     * Gives the root a fresh empty list instead of removing its children one at a time.
     */
    public void clearRootChildren() {
        ArrayList<cpldHierarchyTreeNode> empty = new ArrayList<cpldHierarchyTreeNode>();
        root.setChildren(empty);
    }

    /**
     * @return null
     */
    @Deprecated
    public ArrayList<cpldHierarchyChain> getChains() {
        return null;
    }

    @Deprecated
    public void addChain(cpldHierarchyChain as) {
    }

    @Deprecated
    public void setChains(ArrayList<cpldHierarchyChain> al) {
    }

    public ArrayList<cpldProperty> getProperties() {
        return properties;
    }

    public void addProperty(cpldProperty pPrp) {
        properties.add(pPrp);
    }

    /**
     * Replaces the whole list, so later addProperty calls go into the list passed here; passing
     * null makes addProperty throw.
     */
    public void setProperties(ArrayList<cpldProperty> lstPrp) {
        properties = lstPrp;
    }

    public ArrayList<CpldHierarchyMember> getMembers() {
        return hierMbrList;
    }

    public void addMember(CpldHierarchyMember o) {
        hierMbrList.add(o);
    }

    /**
     * Replaces the member list, so later addMember calls append to the list passed here.
     */
    public void setMembers(ArrayList<CpldHierarchyMember> lst) {
        hierMbrList = lst;
    }

    /**
     * Sets each top-level member's gen to -1 before it computes its own depth, and returns the
     * largest depth found, or 0 when there are no members.
     */
    int getMaxGenDepthHierMbr() {
        int maxDepthGenHierMbr = 0;
        for (int i = 0; i < getMembers().size(); i++) {
            (getMembers().get(i)).setGen(-1);
            int m = (getMembers().get(i)).calMaxGenDepthHierMbr();
            if (m > maxDepthGenHierMbr) {
                maxDepthGenHierMbr = m;
            }
        }
        return maxDepthGenHierMbr;
    }

    /**
     * Setting null also discards every property collected so far by installing a new empty list.
     */
    public void setTimeCalDefn(CpldTime pObj) {
        timeCalDefn = pObj;
        if (timeCalDefn == null) {
            properties = new ArrayList<cpldProperty>();
        }
    }

    public CpldTime getTimeCalDefn() {
        return timeCalDefn;
    }

    public boolean isTimeCalDefn()
    {
        if (timeCalDefn != null)
            return true;
        else
            return false;
    }

    public void print() {
        System.out
                .println("cpldHierarchy->" + "\n\tName:" + getName() + "\tId:" + getId() + "\tInfo:" + getInfo() + "\tFolder:" + getFolder());
        System.out.println("\tHier.tree->");
        root.print("\t\t");
        System.out.println(" ");
        int i = 1;
        for (int j = 0; j < hierMbrList.size(); j++) {
            // The members header is printed only when at least one member exists.
            if (j == 0) {
                System.out.println("\tHier.Members->");
            }
            CpldHierarchyMember hMbr = (CpldHierarchyMember) hierMbrList.get(j);
            hMbr.print();
        }

        System.out.println("\tBindings->");
        // The null checks are needed because the setters can install null lists.
        for (i = 0; colExprBindList != null && i < colExprBindList.size(); i++) {
            CpldBinding aBind = (CpldBinding) colExprBindList.get(i);
            aBind.print();
        }
        System.out.println("\tProperties->");
        for (i = 0; properties != null && i < properties.size(); i++) {
            cpldProperty aPrp = (cpldProperty) properties.get(i);
            aPrp.print();
        }
        if(getTimeCalDefn() != null)
            getTimeCalDefn().print();
    }

    /**
     * @return Returns the isMeasureHierarchy.
     * True if the property "isMeasuresHchy" of this Hierarchy is "Y".
     */
    public boolean isMeasureHierarchy() {
        return isMeasureHierarchy;
    }

    /**
     * @param isMeasureHierarchy
     *            The isMeasureHierarchy to set.
     */
    public void setMeasureHierarchy(boolean isMeasureHierarchy) {
        this.isMeasureHierarchy = isMeasureHierarchy;
    }

    /*
     * Value of the static property "sysMEAPath"
     */
    public String getSysMeaPath() {
        return sysMEAPath;
    }

    public void setSysMEAPath(String inSysMEA) {
        sysMEAPath = inSysMEA;
    }

    public void setColExpressionBindingList(ArrayList<CpldBinding> exprList) {
        colExprBindList = exprList;
    }

    public ArrayList<CpldBinding> getColExpressionBindingList() {
        return colExprBindList;
    }

    public void addColExpressionBinding(CpldBinding o) {
        colExprBindList.add(o);
    }

    /**
     * Scans in list order and returns the first binding whose class entity reference id equals
     * _classId exactly; returns null when none matches.
     */
    public CpldBinding getColExpressionBindingByClassID(String _classId) {
        for (CpldBinding b : colExprBindList) {
            if (b.getClassEntityReference().getId().compareTo(_classId) == 0) {
                return b;
            }
        }
        return null;
    }

}
