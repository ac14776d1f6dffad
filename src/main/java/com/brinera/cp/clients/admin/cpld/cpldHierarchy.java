/*
 * Client-side model of a hierarchy: a tree under a CpldHierarchyTreeRoot, an id-to-tag map,
 * bindings, typed properties, an optional member list, measure flags and an optional time
 * calendar. getNewInstance is the factory for server entities: it reads static properties to
 * choose between this class and cpldBpmaHierarchy. The protected constructor converts a
 * HierarchyEntity and rejects any structure other than a rigid tree. The no-arg and name
 * constructors give an empty tree for building a hierarchy by hand, with tagMap left null.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.CPLDUnsupportedException;
import com.brinera.cp.clients.admin.cpld.cal.CpldTime;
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


    /**
     * @param he
     * @return A cpldHierarchy instance. If {@link HierarchyEntity} has static property
     * that points to "isBPMA" and its value is "true", it returns an instance of the
     * sub-class {@link cpldBpmaHierarchy} with more BPMA related class variables initialized.
     * @throws CPException
     */
    public static cpldHierarchy getNewInstance(HierarchyEntity he, cpld cpldInst)
        throws CPException {
        cpldHierarchy newInst = null;
        HashMap<String, PropertyValue> staticProps = he.getStaticProperties();

        if (staticProps != null) {
            String isBPMAProp = "isBPMA";
            String BPMASourceIdProp = "BPMASourceId";
            String genCountProp = "genCount";
            String isBPMAMeasureProp = "isBPMAMeasure";
            // The BPMA branch is taken only when isBPMA is present and its value is true. The
            // value is cast, so it must be a Boolean.
            PropertyValue isBPMA = staticProps.get(isBPMAProp);
            if (isBPMA != null) {
                Boolean isBPMABool = (Boolean)isBPMA.getPropertyValue();
                if (isBPMABool.booleanValue()) {
                    // Source id, genCount and isBPMAMeasure are optional; each stays null when its
                    // static property is missing.
                    PropertyValue bpmaSource = staticProps.get(BPMASourceIdProp);
                    String bpmaSourceId = null;
                    if (bpmaSource != null) {
                        bpmaSourceId = (String)bpmaSource.getPropertyValue();
                    }
                    PropertyValue genCount = staticProps.get(genCountProp);
                    Integer genCountInt = null;
                    if (genCount != null) {
                        genCountInt = (Integer)genCount.getPropertyValue();
                    }
                    PropertyValue isMeasure = staticProps.get(isBPMAMeasureProp);
                    Boolean isBPMAMeasure = null;
                    if (isMeasure != null) {
                        isBPMAMeasure = (Boolean)isMeasure.getPropertyValue();
                    }
                    newInst =
                            new cpldBpmaHierarchy(he, genCountInt, bpmaSourceId, isBPMAMeasure, cpldInst);
                    return newInst;
                }
            }
        }

        // Reached when there are no static properties, no isBPMA entry, or isBPMA is false.
        newInst = new cpldHierarchy(he, cpldInst);
        return newInst;
    }


    ArrayList<cpldProperty> properties;

    CpldHierarchyTreeRoot root;
    /**
     * Id-to-tag pairs from the entity's tag map; null for hierarchies built with the name
     * constructors.
     */
    HashMap<String, String> tagMap = null;
    private boolean isMeasureHierarchy = false;
    /**
     * Taken from the sysMEAPath static property when that property's unit is neither integer nor
     * boolean.
     */
    private String sysMEAPath = null;

    ArrayList<CpldHierarchyMember>  hierMbrList;

    //if this is a Time hierarchy, it'll contain an instance of CpldTime or
    // else it will be null.
    CpldTime timeCalDefn = null;
    ArrayList<CpldBinding> colExprBindList;

    public cpldHierarchy() {
        // Delegates to the name constructor with a null name.
        this((String)null);
    }

    public cpldHierarchy(String pName) {
        setName(pName);
        properties = new ArrayList<cpldProperty>();
        root = new CpldHierarchyTreeRoot();
        hierMbrList = new ArrayList<CpldHierarchyMember>();
        colExprBindList = new ArrayList<CpldBinding>();
    }

    protected cpldHierarchy(HierarchyEntity he, cpld cpldInst) throws CPException {
        // Runs the name constructor first so every list exists before entity data is added. Its
        // empty root is then replaced by the built tree.
        this(he.getName());

        setId(he.getId());
        setInfo(he.getInfo());
        setFolder(he.getFolder());
        AttributeStruct attrStruct = he.getAttributeStruct();

        String structKind = attrStruct.getStructKind();
        // Case-insensitive check. Any other struct kind throws before the tree, tag map or
        // bindings are read.
        if (!structKind.equalsIgnoreCase("rigid_tree"))
            throw new CPLDUnsupportedException("Cannot work with Hierarchies that are NOT defined in a rigid tree structure.");

        root = CpldHierarchyTreeRoot.buildHierarchyTree(attrStruct, cpldInst);

        tagMap = new HashMap<String, String>();
        IdTagMap entityMap = he.getTagMap();
        ArrayList<IdTagMapComponent> mapComps = entityMap.getMap();
        Iterator<IdTagMapComponent> mapIter = mapComps.iterator();
        // A later component with the same id overwrites the earlier tag.
        while (mapIter.hasNext()) {
            IdTagMapComponent currComp = mapIter.next();
            String currId = currComp.getId();
            String currTag = currComp.getTag();
            tagMap.put(currId, currTag);
        }

        ArrayList<BindingRelationship> mapl = he.getBindings();
        // Same binding copy as for data sets; a null list leaves the bindings empty.
        for (int i = 0; mapl != null && i < mapl.size(); i++) {
            BindingRelationship map = mapl.get(i);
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
        if (props != null) {
            // HashMap iteration order is unspecified, so properties are added in no fixed order.
            Iterator<Map.Entry<String, PropertyValue>> iterator =
                props.entrySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                Map.Entry<String, PropertyValue> entry = iterator.next();
                PropertyValue pv = entry.getValue();
                String tag = entry.getKey();
                if (pv == null)
                    continue;
                // An entry tagged exactly "Time Spec" becomes the calendar definition and is not
                // added as a property. A non-null calendar does not reset properties added before
                // it.
                if (tag.compareTo("Time Spec") ==
                    0) { // assert (this is a time Cal Defn spec)
                    CpldTime tim = new CpldTime();
                    Iterator<PropertyValue> iter = pv.getPropertyIterator();
                    tim.extractTime(iter);
                    setTimeCalDefn(tim);
                    continue;
                }
                PropertyDescriptor d = pv.getDescriptor();
                cpldProperty prp = new cpldProperty(tag);
                // Scalar values: unit integer is parsed and throws NumberFormatException on
                // non-numeric text; unit boolean uses Boolean.valueOf, so only "true" in any case
                // gives true; any other unit keeps the text.
                if (pv.isScalar()) {
                    if (d.getUnit().equalsIgnoreCase("integer")) {
                        Integer ii = new Integer(pv.getPropertyValue().toString());
                        prp.setIntValue(ii);
                    } else if (d.getUnit().equalsIgnoreCase("boolean")) {
                        Boolean bb = Boolean.valueOf(pv.getPropertyValue().toString());
                        prp.setBoolValue(bb);
                    } else {
                        prp.setValue(pv.getPropertyValue().toString());
                        // The measure flag and sysMEAPath are only checked for units other than
                        // integer and boolean. A value of "Y" in any case sets the flag.
                        if (tag.equalsIgnoreCase("isMeasuresHchy") &&
                            pv.getPropertyValue().toString().equalsIgnoreCase("Y")) {
                            setMeasureHierarchy(true);
                        } else if (tag.equalsIgnoreCase("sysMEAPath") && pv.getPropertyValue() != null) {
                            setSysMEAPath(pv.getPropertyValue().toString());
                        }
                    }
                } else if (pv.isTuple()) {
                    // Only the first tuple element is converted, by the same unit rules. An empty
                    // tuple, or a value that is neither scalar nor tuple, still adds the property
                    // with no value set.
                    Iterator<PropertyValue> iter = pv.getPropertyIterator();
                    if (iter.hasNext()) {
                        PropertyValue pvv = iter.next();
                        PropertyDescriptor dd = pvv.getDescriptor();
                        if (dd.getUnit().equalsIgnoreCase("integer")) {
                            Integer ii = new Integer(pvv.getPropertyValue().toString());
                            prp.setIntValue(ii);
                        } else if (dd.getUnit().equalsIgnoreCase("boolean")) {
                            Boolean bb = Boolean.valueOf(pvv.getPropertyValue().toString());
                            prp.setBoolValue(bb);
                        } else {
                            prp.setValue(pvv.getPropertyValue().toString());
                        }
                    }
                }
                addProperty(prp);
            }
        } // if props != null
    }

    public CpldHierarchyTreeRoot getTreeRoot() {
        return root;
    }

    public HashMap<String, String> getBindingTagMap() {
        return tagMap;
    }

    public void addAsChildOfRootNode(CpldHierarchyTreeNode newRootChild) {
        root.addChild(newRootChild);
    }

    public void clearRootChildren() {
        // Keeps the root node and gives it a new empty child list.
        ArrayList<CpldHierarchyTreeNode> empty =
            new ArrayList<CpldHierarchyTreeNode>();
        root.setChildren(empty);
    }

    /**
     * Deprecated stubs: getChains returns null and the add and set methods do nothing.
     */
    @Deprecated public ArrayList<cpldHierarchyChain> getChains() {
        return null;
    }

    @Deprecated public void addChain(cpldHierarchyChain pChain) {
    }

    @Deprecated public void setChains(ArrayList<cpldHierarchyChain> pChains) {
    }


    public ArrayList<cpldProperty> getProperties() {
        return properties;
    }

    public void addProperty(cpldProperty pPrp) {
        properties.add(pPrp);
    }

    public void setProperties(ArrayList<cpldProperty> pPrpList) {
        properties = pPrpList;
    }

    public ArrayList<CpldHierarchyMember> getMembers() {
        return hierMbrList;
    }

    public void addMember(CpldHierarchyMember o) {
        hierMbrList.add(o);
    }

    public void setMembers(ArrayList<CpldHierarchyMember> lst) {
        hierMbrList = lst;
    }

    int getMaxGenDepthHierMbr() {
        // Resets each member's gen to -1 before asking for its depth and keeps the largest result,
        // e.g. depths 2, 5 and 3 give 5. Returns 0 when there are no members.
        int maxDepthGenHierMbr = 0;
        for (int i = 0; i < getMembers().size(); i++) {
            getMembers().get(i).setGen(-1);
            int m = getMembers().get(i).calMaxGenDepthHierMbr();
            if (m > maxDepthGenHierMbr)
                maxDepthGenHierMbr = m;
        }
        return maxDepthGenHierMbr;
    }

    public void setTimeCalDefn(CpldTime pObj) {
        timeCalDefn = pObj;
        // Setting a calendar keeps the properties. Passing null clears the calendar and also
        // replaces properties with an empty list.
        if (timeCalDefn ==
            null) //clearing the calendar definition also resets the properties
            properties = new ArrayList<cpldProperty>();
    }

    public CpldTime getTimeCalDefn() {
        return timeCalDefn;
    }

    public boolean isTimeCalDefn() {
        return timeCalDefn != null;
    }


    public void print() {
        System.out.println("cpldHierarchy->\n\tName:" + getName() +
                           "\tId:" + getId() + "\tInfo:" + getInfo() +
                           "\tFolder:" + getFolder());
        System.out.println("\tHier.tree->");

        root.print("\t\t");
          System.out.println(" ");
        for(int j=0;j< hierMbrList.size(); j++){
            // The members header is printed only when the list is non-empty.
            if(j==0)
              System.out.println("\tHier.Members->");
            CpldHierarchyMember hMbr = hierMbrList.get(j);
            hMbr.print();
        }


        System.out.println("\tBindings->");
        for (int i = 0;
             colExprBindList != null && i < colExprBindList.size(); i++) {
            CpldBinding aBind = colExprBindList.get(i);
            aBind.print();
        }
        System.out.println("\tProperties->");
        for (int i = 0; properties != null && i < properties.size(); i++) {
            cpldProperty aPrp = properties.get(i);
            aPrp.print();
        }

        if (getTimeCalDefn() != null) {
            getTimeCalDefn().print();
        }
    }

    public boolean isMeasureHierarchy() {
        return isMeasureHierarchy;
    }

    public void setMeasureHierarchy(boolean isMeasureHierarchy) {
        this.isMeasureHierarchy = isMeasureHierarchy;
    }

    public String getSysMeaPath() {
        return sysMEAPath;
    }

    public void setSysMEAPath(String inSysMEA) {
        this.sysMEAPath = inSysMEA;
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

    public CpldBinding getColExpressionBindingByClassID(String _classId) {
        // Returns the first binding whose class entity reference id equals _classId, or null. Each
        // binding needs a class entity reference, since getId is called on it.
        for(CpldBinding b : colExprBindList ) {
            if(b.getClassEntityReference().getId().compareTo(_classId) == 0)
                return b;
        }
        return null;
    }
}
