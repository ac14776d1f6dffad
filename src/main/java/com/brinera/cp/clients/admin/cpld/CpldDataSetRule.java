/*
 * Holds what is known about one data set mapping rule. setRule fills it in a fixed order: the
 * name, then category members from the mapping's preimage, then measure members from its image,
 * then one CpldBinding for each 'bindsTo' rule found in the mapping's schema. The schema is
 * fetched through the session and connection of the given cpld instance. Code elsewhere can then
 * look up a binding by class id or print the rule.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.DimensionalEntityReference;
import com.brinera.cp.results.client.DomainEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.MappingRelationship;
import com.brinera.cp.results.client.SchemaComponent;
import com.brinera.cp.results.client.SchemaEntity;

import java.util.ArrayList;

public class CpldDataSetRule {

    /**
     * ******* CpldDataSetRule class stores data about datasets mapping rules and its
     * members categories and measure
     */
    String name;
    ArrayList<CpldDataSetMember> measureMembers;
    ArrayList<CpldDataSetMember> categoryMembers = new ArrayList<CpldDataSetMember>();
    /**
     * Becomes true only when setMeasures finds that the first image component is of kind CLASS.
     * Nothing in this class sets it back to false.
     */
    boolean mapTo;
    ArrayList<CpldBinding> colExprBindList;

    public CpldDataSetRule() {
        measureMembers = new ArrayList<CpldDataSetMember>();
        colExprBindList = new ArrayList<CpldBinding>();
        mapTo = false;
    }

    void setName(String pName) {
        name = pName;
    }
    public String getName() {
        return name;
    }
    void setMapTo(boolean _b) {
        mapTo = _b;
    }
    boolean getMapTo() {
        return mapTo;
    }
    boolean isMapTo() {
        return mapTo;
    }
    /**
     * Appends one member per preimage component, in component order, with the kind's enum name as
     * its type. It does not clear the list, so calling it twice duplicates the categories.
     */
    void setCategories(DomainEntity preimage) {
        ArrayList<DimensionalEntityReference> components = preimage.getComponents();
        int n = components.size();
        for (int i = 0; i < n; i++) {
            CpldDataSetMember mbr = new CpldDataSetMember();
            mbr.setName(components.get(i).getName());
            mbr.setId(components.get(i).getId());
            mbr.setType(components.get(i).getKind().name());
            categoryMembers.add(mbr);
        }
    }
    void setCategoryMembers(ArrayList<CpldDataSetMember> pList) {
        categoryMembers = pList;
    }
    ArrayList<CpldDataSetMember> getCategoryMembers() {
        return categoryMembers;
    }
    void addCategoryMember(CpldDataSetMember obj) {
        categoryMembers.add(obj);
    }
    /**
     * Works like setCategories but fills the measure list. It also checks the first component
     * only: for image components of kinds CLASS and then another kind, mapTo is set true. If CLASS
     * appears at any later position, mapTo is not changed.
     */
    void setMeasures(DomainEntity image) {
        ArrayList<DimensionalEntityReference> components = image.getComponents();
        int n = components.size();
        for (int i = 0; i < n; i++) {
            CpldDataSetMember mbr = new CpldDataSetMember();
            mbr.setName(components.get(i).getName());
            mbr.setId(components.get(i).getId());
            mbr.setType(components.get(i).getKind().name());
            if(i==0 && mbr.getType().compareTo("CLASS")==0){
                setMapTo(true);
            }
            measureMembers.add(mbr);
        }
    }
    void setMeasureMembers(ArrayList<CpldDataSetMember> pList) {
        measureMembers = pList;
    }
    ArrayList<CpldDataSetMember> getMeasureMembers() {
        return measureMembers;
    }
    void addMeasureMember(CpldDataSetMember obj) {
        measureMembers.add(obj);
    }

    void setColExpressionBindingList(ArrayList<CpldBinding> exprList) {
        colExprBindList = exprList;
    }

    public ArrayList<CpldBinding> getColExpressionBindingList() {
        return colExprBindList;
    }
    void addColExpressionBinding(CpldBinding o) {
        colExprBindList.add(o);
    }

    /**
     * Returns the first binding whose class reference id equals _classId, or null when none match.
     * Every binding in the list needs a class reference with a non-null id, because both are
     * dereferenced while searching.
     */
    public CpldBinding getColExpressionBindingByClassID(String _classId) {
        for (CpldBinding b : colExprBindList) {
            if (b.getClassEntityReference().getId().compareTo(_classId) == 0) {
                return b;
            }
        }
        return null;
    }
    /**
     * The schema lookup receives an expression built from the rule's id, not a plain id. The kind
     * must equal "bindsTo" exactly, so the match is case-sensitive. Bindings are appended, so a
     * second call adds them again.
     */
    void setRule(String mapRuleName, MappingRelationship mapRule, cpld _driver) throws CPException {
        setName(mapRuleName);
        setCategories(mapRule.getPreimage());
        setMeasures(mapRule.getImage());
        // collect the 'bindsTo' rules from the rule's schema
        String cplCmd = mapRule.getId() + ".object.schema.id";
        SchemaEntity sch = LanguageInterface.fetchSchemaById(_driver.getSession(), _driver.getConnection(), cplCmd);
        ArrayList<SchemaComponent> lst = sch.getRules();
        for (SchemaComponent sc : lst) {
            String STR_BINDSTO = "bindsTo";
            String kind = sc.getKind();
            if (kind != null && kind.compareTo(STR_BINDSTO) == 0) {
                BindingRelationship map = (BindingRelationship) sc.getRule();
                // A 'bindsTo' component with no rule object is skipped, so it adds no binding.
                if (map == null) {
                    continue;
                }
                CpldBinding bind = new CpldBinding(map.getExpressionString());
                bind.setFilter(map.getFilterString());
                bind.setContext(map.getContextString());
                bind.setId(map.getId());
                bind.setName(map.getName());
                bind.setClassEntityReference(map.getClassEntityReference());
                bind.setProperty(map.getProperty());
                colExprBindList.add(bind);
            }
        }
    }
    /**
     * Prints only the rule name and its bindings. The category and measure members are not
     * printed.
     */
    public void print() {
        System.out.println("\tCpldDataSetRule->\tName:" + getName());
        System.out.println("\t\tRule d.s.mapping-> ");
        for (int i = 0; i < getColExpressionBindingList().size(); i++) {
            CpldBinding o = (CpldBinding) getColExpressionBindingList().get(i);
            o.print();
        }
    }
}
