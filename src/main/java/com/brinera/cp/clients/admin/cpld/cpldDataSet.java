/*
 * Holds a data set's definition on the client: its properties, the root rule's category and
 * measure members, a mapTo flag, column-expression bindings and a list of mapping rules. The
 * entity constructor fills these from a DataSetEntity. It first asks the driver for the schema so
 * that each mapping rule's id can be matched to a mapsTo rule tag, and a rule with no tag becomes
 * the base member group that supplies the root members and flag. Other callers build a data set
 * with setCategories, setMeasures and the add methods, then call addDataSetRule, which inserts the
 * unnamed base rule first if no rule exists yet.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.DimensionalEntityReference;
import com.brinera.cp.results.client.DomainEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.MappingRelationship;
import com.brinera.cp.results.client.SchemaComponent;
import com.brinera.cp.results.client.SchemaEntity;

import java.util.ArrayList;

public class cpldDataSet extends CpldBase {
    ArrayList<cpldProperty> properties;

    //Data Set Mapping Rule
    ArrayList<CpldDataSetMember>    measureMembers; //members in the root mapping rule
    ArrayList<CpldDataSetMember>    categoryMembers; //members in the root mapping rule
    boolean mapTo; //are category dimension instances mapped to class entities?
    /**
     * Column-expression bindings; the entity constructor copies them from the entity's
     * BindingRelationship list.
     */
    ArrayList<CpldBinding>      colExprBindList;

    /**
     * One entry per mapping rule. The base rule has a null name, so getDataSetRuleByName never
     * returns it.
     */
    ArrayList<CpldDataSetRule>  mappingRules;

    //these are sufficient to re-create the server Db.
    // some of the inherited members also are used
    public cpldDataSet() {
        // Starts with empty lists and mapTo false. mappingRules stays empty until initDataSetRule
        // or addDataSetRule is called.
        properties = new ArrayList<cpldProperty>();
        categoryMembers = new ArrayList<CpldDataSetMember>();
        measureMembers = new ArrayList<CpldDataSetMember>();
        mappingRules = new ArrayList<CpldDataSetRule>();
        setMapTo( false );

        colExprBindList = new ArrayList<CpldBinding>();
    }

    public void setMapTo(boolean _b) {
        mapTo = _b;
    }
    public boolean getMapTo() {
        return mapTo;
    }
    public boolean isMapTo() {
        return mapTo;
    }

    private static final String modelArrayProp = "modelArray";
    /**
     * Appended verbatim after the property name and "as" by generateEmptyModelArrayProp.
     */
    private static final String MODEL_ARRAY_UNIT = "\\'system'\\'essmodel'\\'essbaseModel[]'";

    public cpldDataSet(DataSetEntity ds,cpld _driver) throws CPException {
        //first collect the ids and tags of the schema's mapsTo rules
        ArrayList<String> mapRuleListOfIDs = new ArrayList<String>();
        ArrayList<String> mapRuleListOfNames = new ArrayList<String>();

        // Schema lookup command built from the data set id, e.g. id "ds1" gives
        // "ds1.object.schema.id", sent through the driver's session and connection.
        String cplCmd = ds.getId() + ".object.schema.id";
        SchemaEntity sch = LanguageInterface.fetchSchemaById(_driver.getSession(),_driver.getConnection(),cplCmd);
        sch.getRules();
        ArrayList<SchemaComponent> lst = sch.getRules();
        // Keeps the id and tag of each schema rule whose kind is exactly "mapsTo" (case-sensitive)
        // and whose rule is non-null. The two lists are filled together, so a position in the id
        // list gives the tag at the same position in the name list.
        for(SchemaComponent sc : lst) {
        final String  STR_MAPSTO = "mapsTo";
            String kind = sc.getKind();
            if(kind == null || kind.compareTo(STR_MAPSTO) != 0 ) continue;
            MappingRelationship map = (MappingRelationship)sc.getRule();
            if(map == null) continue;

            mapRuleListOfIDs.add(map.getId());
            mapRuleListOfNames.add(sc.getTag());
        }

        // Lists are created before the mapping-rule loop because a base rule found in the loop
        // replaces categoryMembers and measureMembers with that rule's own lists.
        properties = new ArrayList<cpldProperty>();
        categoryMembers = new ArrayList<CpldDataSetMember>();
        measureMembers = new ArrayList<CpldDataSetMember>();

        colExprBindList = new ArrayList<CpldBinding>();

        mappingRules = new ArrayList<CpldDataSetRule>();

        setId(ds.getId());
        setName(ds.getName());
        setInfo(ds.getInfo());
        setFolder(ds.getFolder());
        ArrayList<MappingRelationship> mapRuleList = ds.getMappingRules();
        // A null rule list leaves mappingRules empty.
        for( int i=0; mapRuleList!=null && i<ds.getMappingRules().size(); i++ ) {
            MappingRelationship mapRule = ds.getMappingRules().get(i);
            String mapRuleName = null;
            String mid = mapRule.getId();
            // Linear search by id. A rule with no matching mapsTo id keeps a null name, which
            // marks it as the base member group.
            for(int knt=0; knt < mapRuleListOfIDs.size(); knt++) {
                if(mapRuleListOfIDs.get(knt).compareTo(mid) == 0 ) {
                    mapRuleName = mapRuleListOfNames.get(knt);
                    break;
                }
            }
            CpldDataSetRule r = new CpldDataSetRule();
            r.setRule(mapRuleName, mapRule, _driver);
            mappingRules.add(r);

            // An empty tag counts the same as a missing one. If several rules are unnamed, the
            // last one's members and mapTo flag are the ones kept.
            if(mapRuleName == null || mapRuleName.length() == 0) {   // Base member group
                categoryMembers = r.getCategoryMembers();       //members in the mapping rule
                measureMembers = r.getMeasureMembers();
                mapTo = r.getMapTo();
            }
        }
        // Each binding copies expression, filter, context, id, name, class entity reference and
        // property. A null binding list leaves colExprBindList empty.
        ArrayList<BindingRelationship> mapl = ds.getBindings();
        for(int i=0; mapl!=null && i<mapl.size(); i++) {
            BindingRelationship map = mapl.get(i);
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

    public void addProperty(cpldProperty pPrp) {        properties.add(pPrp);    }
    public ArrayList<cpldProperty> getProperties() {        return properties;    }
    public void setProperties(ArrayList<cpldProperty> pPrpList){    properties = pPrpList;    }


    //Data Set Mapping Rule
    void setCategories(DomainEntity preimage){
        // Appends one member per preimage component, typed by the name of the component's kind
        // enum; members already in the list are kept.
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
    public void setCategoryMembers(ArrayList<CpldDataSetMember>  pList){ categoryMembers=pList;    }
    public ArrayList<CpldDataSetMember> getCategoryMembers(){        return categoryMembers;    }
    public void addCategoryMember(CpldDataSetMember obj){        categoryMembers.add(obj);    }

    public void setMeasures(DomainEntity image){
        // Appends one member per image component, typed the same way as categories; existing
        // measure members are kept.
        ArrayList<DimensionalEntityReference> components = image.getComponents();
        int n = components.size();
        for (int i = 0; i < n; i++) {
            CpldDataSetMember mbr = new CpldDataSetMember();
            mbr.setName(components.get(i).getName());
            mbr.setId(components.get(i).getId());
            mbr.setType(components.get(i).getKind().name());
            // Only index 0 can turn mapTo on, and nothing here turns it off: kinds [CLASS, X] set
            // mapTo true, while [X, CLASS] leave it unchanged.
            if(i==0 && mbr.getType().compareTo("CLASS")==0) setMapTo(true);
                /*
                   FIRST ELEMENT of MEasures determines if this data set is mapTo data set!!
                   */

            measureMembers.add(mbr);
        }
    }
    public void setMeasureMembers(ArrayList<CpldDataSetMember>  pList){ measureMembers=pList;    }
    public void addMeasureMember(CpldDataSetMember obj){        measureMembers.add(obj);    }
    public ArrayList<CpldDataSetMember> getMeasureMembers(){        return measureMembers;    }

    public void initColExprBindList() {
        // Discards any existing bindings.
        colExprBindList = new ArrayList<CpldBinding>();
    }
    public void setColExpressionBindingList(ArrayList<CpldBinding> exprList){    colExprBindList=exprList;    }
    public ArrayList<CpldBinding> getColExpressionBindingList(){ return colExprBindList;}
    public void addColExpressionBinding(CpldBinding o){ colExprBindList.add(o);}

    public ArrayList<CpldDataSetRule> getDataSetRules(){        return mappingRules;    }
    public void initDataSetRule() {
        // Discards existing rules and leaves exactly one: the unnamed base rule, built from the
        // current category and measure lists and mapTo flag, with no bindings.
        mappingRules = new ArrayList<CpldDataSetRule>();
         CpldDataSetRule r = new CpldDataSetRule();
        String ruleName = null;     // Base member group
        r.setName(ruleName);
        r.setCategoryMembers(this.getCategoryMembers());
        r.setMeasureMembers(this.getMeasureMembers());
        r.setMapTo(this.getMapTo());
        mappingRules.add(r);
    }
    public void addDataSetRule(String ruleName, ArrayList<CpldBinding> exprList){
        // On the first call the rule list becomes [base, ruleName]; later calls only append. Every
        // named rule gets the same category and measure lists as the base rule, plus its own
        // binding list. Duplicate names are not checked, so lookup by name finds the earliest.
        if(mappingRules == null || mappingRules.size()==0)
            initDataSetRule();
        CpldDataSetRule r = new CpldDataSetRule();
        r.setName(ruleName);
        r.setCategoryMembers(this.getCategoryMembers());
        r.setMeasureMembers(this.getMeasureMembers());
        r.setColExpressionBindingList(exprList);
        r.setMapTo(this.getMapTo());
        mappingRules.add(r);
    }
    public CpldDataSetRule getDataSetRuleByName(String ruleName){
        // Returns the first named rule that matches, or null. ruleName should be non-null, since
        // it is passed to compareTo.
        for(CpldDataSetRule r : this.getDataSetRules() ) {
            // the base member group has no name
            if(r.getName() != null && r.getName().compareTo(ruleName) == 0)
                return r;
        }
        return null;
    }

    public static String generateEmptyModelArrayProp(){
        // Produces "'modelArray' as " followed by MODEL_ARRAY_UNIT and ":{}", an empty value
        // literal.
        StringBuilder prop = new StringBuilder();
        prop.append("'");
        prop.append(modelArrayProp );
        prop.append("' as ");
        prop.append(MODEL_ARRAY_UNIT );
        prop.append(":{}");
        return prop.toString();
    }
    public static Boolean isModelArrayProp(cpldProperty aPrp) {
        // Returns false for any argument, so no property is treated as a model array.
        return false;
    }
    public static String generateModelArrayProp(cpldProperty aPrp) {
        // Ignores its argument and returns the same text as generateEmptyModelArrayProp.
        return generateEmptyModelArrayProp();
    }


    /**
     * Prints the header, the root categories and measures, the properties, each mapping rule and
     * then the column bindings. The last two loops expect non-null lists.
     */
    public void print(){
        System.out.println("cpldDataSet->\n\tName:"+getName()+
            "\tId:"+getId()+"\tInfo:"+getInfo()+
            "\tFolder:"+getFolder()
        );

        System.out.println("\tRoot Mapping Rule::");
        System.out.println("\tCategories->");
        for(int i=0; getCategoryMembers()!=null && i<getCategoryMembers().size(); i++) {
            getCategoryMembers().get(i).print();
        }

        System.out.println("\tMeasures->");
        for(int i=0; getMeasureMembers()!=null && i<getMeasureMembers().size(); i++) {
            getMeasureMembers().get(i).print();
        }

        int i;
        for(i=0; properties!=null && i<properties.size(); i++ ) {
            cpldProperty aPrp = (cpldProperty)properties.get(i);
            aPrp.print();
        }

        System.out.println("\tMapping Rules::");
        for(i=0; i < getDataSetRules().size(); i++) {
            CpldDataSetRule r = (CpldDataSetRule)getDataSetRules().get(i);
            r.print();
        }

        System.out.println("\tData Set d.s.mapping-> ");
        for(i=0; i<getColExpressionBindingList().size(); i++) {
            CpldBinding o = (CpldBinding)getColExpressionBindingList().get(i);
            o.print();
        }
    }
}
