package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.ClientFactory;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.MemberNode;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Driver that turns the client-side hierarchy, class, folder and property objects into CPL text
 * and runs it through the inherited CPL command runner.
 */
public class cpld extends CpEnv {
    static boolean gDebug = false;

    /**
     * Builds the hierarchy tree from the stored member nodes; it sorts the list it is given in
     * place, so the caller's list is reordered.
     */
    public cpldHierarchy getHierarchyForUDMember(String hierarchyId)
            throws CPException {
        cpldHierarchy hc = getHierarchyByIdCPLD(hierarchyId);
        ArrayList<MemberNode> mbrNodes = null;
        try {
            mbrNodes = LanguageInterface.fetchMembersByHierarchyId(session, connection, hierarchyId);
            mbrNodes = getMemberNodesSorted(mbrNodes);
            ArrayList<CpldHierarchyMember> lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
            ArrayList<CpldHierarchyMember> lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
            String prevAttributeClass = "";
            // Nodes are walked in id order, and a node's parent is looked for only in the
            // generation just before its own, so a parent must appear before its children.
            for (int i = 0; i < mbrNodes.size(); i++) {
                MemberNode node = mbrNodes.get(i);
                // A node with no attribute class starts a fresh tree, so parents from an earlier
                // tree are never matched.
                if (node.getAttributeClass() == null) {
                    lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
                    lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
                    prevAttributeClass = "";
                }
                if (node.getAttributeClass() != null && node.getAttributeClass().getName() != null) {
                    // A change of attribute class marks a new generation: the finished current
                    // generation becomes the parent list and the current list starts empty.
                    if (node.getAttributeClass().getName().compareTo(prevAttributeClass) != 0) {
                        lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
                        for (int j = 0; j < lCurrentGenMbrList.size(); j++) {
                            lParentGenMbrList.add(lCurrentGenMbrList.get(j));
                        }
                        lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
                        prevAttributeClass = node.getAttributeClass().getName();
                    }
                }
                CpldHierarchyMember mbr = new CpldHierarchyMember();
                mbr.setName(node.getInstance());
                lCurrentGenMbrList.add(mbr);
                /*
                * Add this member in parents children list if present
                */
                if (node.getAttribute() != null) {
                    for (int j = 0; j < lParentGenMbrList.size(); j++) {
                        CpldHierarchyMember parentMbr = (CpldHierarchyMember) lParentGenMbrList
                                .get(j);
                        // Only the first parent with a matching name gets the child; later members
                        // with the same name in that generation are skipped.
                        if (parentMbr.getName().compareTo(node.getAttribute()) == 0) {
                            ((CpldHierarchyMember) parentMbr).addChildren(mbr);
                            break;
                        }
                    }
                } else {
                    // Members with no attribute become top-level members of the hierarchy.
                    hc.addMember(mbr);
                }
            }
        } catch (CPException e) {
            throw e;
        }
        return hc;
    }

    /**
     * Recreates a user-defined hierarchy in one transaction: it drops the old hierarchy and any
     * gen classes, creates one class per generation, then creates the hierarchy with a schema that
     * chains the gen classes.
     */
    void createHierarchyForUDM(cpldHierarchy pHier) throws CPException {
        // Gen classes are named by prefix plus index, e.g. "sysMSR_Sales_Gen0",
        // "sysMSR_Sales_Gen1" for a hierarchy "Sales" whose name needs no escaping.
        final String GEN_PREFIX = "sysMSR_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";
        /*First write the CREATE CPL command*/
        StringBuilder cpl = new StringBuilder(1000);

        /*
        * For each member, create gen class list, create hierarchy and
        * create schema
        */
        ArrayList<String> hierStr = new ArrayList<String>();
        // Slot 0 collects the hierarchy body that the members append to.
        hierStr.add("");

        ArrayList<String> genList = new ArrayList<String>();
        ArrayList<String> genList2_Binds = new ArrayList<String>();
        // One class slot and one binds slot per generation, so the member code can fill each index
        // up to the deepest member.
        int genDepth = pHier.getMaxGenDepthHierMbr();
        for (int i = 0; i < genDepth; i++) {
            genList.add("");
            genList2_Binds.add("");
        }
        for (int i = 0; i < pHier.getMembers().size(); i++) {
            ((CpldHierarchyMember) pHier.getMembers().get(i))
                    .createMemberActionMix(GEN_PREFIX, genList2_Binds, genList, hierStr);
        }
        /*Append start transaction*/
        cpl.append("\nstart transaction;\n");

        /*Create Folder*/
        cpl.append(this.FLDR(pHier.getFolder()));

        /*if hierarchy exist, then destroy it*/
        cpl.append("\nif isHierarchy (");
        cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(") then \n    destroy hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append("; \nendif;\n");

        /*If gen classes exist, then destroy them*/
        for (int i = 0; i < genList.size(); i++) {
            cpl.append("if isClass (");
            cpl.append(STR(GEN_PREFIX + i));
            cpl.append(") then \n    destroy class ");
            cpl.append(CAT(GEN_PREFIX + i));
            cpl.append("; \nendif;\n");
        }

        /*Create gen classes*/
        for (int i = 0; i < genList.size(); i++) {
            String s1 = "create class " + CAT(GEN_PREFIX + i) + genList2_Binds.get(i) + " as {"
                    + (genList.get(i) + "};");
            cpl.append(s1);
            cpl.append("\n");
        }

        /*creating a hierarchy*/
        StringBuilder hierCpl = new StringBuilder(500);
        hierCpl.append("create hierarchy ");
        hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        hierCpl.append(" as {");
        hierCpl.append((String) hierStr.get(0));
        hierCpl.append("} with schema {");
        int genListSize = genList.size();
        // The schema depends on depth: one gen is a single class, two gens give "Gen0 attributeOf
        // Gen1", and three or more give nested rulesets closed by one brace per gen.
        switch (genListSize) {
            case 0:
                break;
            case 1:
                hierCpl.append(CAT(GEN_PREFIX + 0));
                hierCpl.append(" with priority 1");
                break;
            case 2:
                //attr of native
                hierCpl.append(CAT(GEN_PREFIX + 0));
                hierCpl.append(" attributeOf ");
                hierCpl.append(CAT(GEN_PREFIX + 1));
                hierCpl.append(" with priority 1");
                break;
            default:
                for (int i = 0; i < genListSize; i++) {
                    hierCpl.append(" ruleset { ");
                    hierCpl.append(CAT(GEN_PREFIX + i));
                    hierCpl.append(" attributeOf ");
                    // For the last index this names Gen(n), one past the last class created; e.g.
                    // with 3 gens the final rule is Gen2 attributeOf Gen3.
                    hierCpl.append(CAT(GEN_PREFIX + (i + 1)));
                    hierCpl.append(" with priority 1");
                    if (i != genListSize - 1) {
                        hierCpl.append(",");
                    }
                }
                for (int j = 0; j < genListSize; j++) {
                    hierCpl.append(" } with priority 1");
                }
                break;
        }
        hierCpl.append("} ");
        if (pHier.getInfo() != null) {
            hierCpl.append(" info ");
            hierCpl.append(STR(pHier.getInfo()));
        }
        if (pHier.getProperties().size() > 0) {
            hierCpl.append(cplStaticProperty(pHier.getProperties()));
        }
        hierCpl.append(";\n");

        cpl.append(hierCpl);
        /*Append commit transaction*/
        cpl.append("commit transaction;\n");
        /*Invoke CPL command*/
        this.runCPLCommand(cpl.toString());
    }

    /**
     * Validates Essbase model. Deprecated; always returns false.
     *
     * @param _name - Model name.
     * @return false
     */
    @Deprecated
    public boolean isValidEssbaseModel(String _name) throws CPException {
        return false;
    }

    /**
     * Gets Essbase model dl. std query. Deprecated; always returns null.
     *
     * @param _name - Model name
     * @return null
     */
    @Deprecated
    public String getEssbaseModelDLStandardQuery(String _name)
            throws CPException {
        return null;
    }

    /**
     * Gets Essbase model dl. std queries.
     *
     * @param _name - Model name
     * @return array of Strings
     */
    @Deprecated
    public String[] getEssbaseModelDLStandardQueries(String _name)
            throws CPException {
        // The name is built into the CPL text with STR quoting; the result is whatever string
        // array the 'essutil' call sends back.
        String cplCmd = "$modLoc = 'essmodel'::'CreateModelLocationFromName_Deprecated' (" + STR(_name) + ");";
        cplCmd += "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
        cplCmd += " send 'essutil'::'GenerateEssbaseDataloadSQLStatements' ($modelTop);";
        String[] retVal = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
        return retVal;
    }

    /**
     * Gets Essbase model dl. std queries via model location.
     *
     * @param _modLoc     - ModelLocation generic instance
     * @return array of Strings
     */
    public String[] getEssbaseModelDLStandardQueries(CpldModelLocation _modLoc)
            throws CPException {
        // Same query as the name-based form, but the model location renders its own CPL
        // expression.
        StringBuilder cplCmdBldr = new StringBuilder();
        cplCmdBldr.append("$modLoc = " + _modLoc.toCplString() + ";");
        cplCmdBldr.append("$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);");
        cplCmdBldr.append("send 'essutil'::'GenerateEssbaseDataloadSQLStatements'($modelTop);");
        String cplCmd = cplCmdBldr.toString();
        String[] retVal = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
        return retVal;
    }

    /**
     * Creates one class per date member, each bound to its function over the hierarchy's binding
     * columns, then the hierarchy whose schema chains the members in list order.
     */
    public void createDateHierarchy(CpldDateHierarchy pHier)
            throws CPException {
        StringBuilder cpl = new StringBuilder(1000);
        /*Append start transaction*/
        cpl.append("\nstart transaction;\n");
        /*Create Folder*/
        cpl.append(this.FLDR(pHier.getFolder()));
        /*Append command */
        cpl.append("\n");
        ArrayList<CpldDateHierarchyMember> memList = pHier.getMembers();
        /* If only one or 2 members(Year and Month), then ruleset is not allowed
           as per definition
	   Schema {Yr, Mo}
	   Schema {Quarter attributeOf Yr, Month with priority 1}
	   Schema { ruleset {Year1 attributeOf Month1, Year1 attributeOf Month2
	             , Year2 attributeOf Month1}
	          }
		  Based on Year and Month members.
         */
        StringBuilder rules = null;
        // An empty member list leaves rules null, which is appended to the command as the text
        // "null".
        int memListSize = memList.size();
        CpldDateHierarchyMember prevObject = null;
        int memPos = 0;
        for (CpldDateHierarchyMember mbr : memList) {
            cpl.append("create class ");
            cpl.append(CAT(mbr.getTargetClassName()));
            cpl.append(" with schema {");
            cpl.append(CAT(mbr.getTargetClassName()));
            cpl.append(" bindsTo ");
            cpl.append(CAT(mbr.getFunctionName()));
            cpl.append("(");
            cpl.append(pHier.getFullBindingColumnString());
            cpl.append(")};\n");

            // One or two members give a plain "A attributeOf B"; three or more open a ruleset for
            // each member after the second and close them all at the end.
            switch (memListSize) {
                case 0:
                    break;
                case 1:
                case 2:
                    if (rules == null) {
                        rules = new StringBuilder(500);
                    } else {
                        rules.append(" attributeOf ");
                    }
                    rules.append(CAT(mbr.getTargetClassName()));
                    break;
                default:
                    //ruleset
                    if (rules == null) {
                        rules = new StringBuilder(500);
                        rules.append(" ruleSet { ");
                        rules.append(CAT(mbr.getTargetClassName()));
                    } else {
                        // The second member completes the first rule; after that each rule links
                        // the member before to the current one inside a new nested ruleset.
                        if (prevObject == null) {
                            rules.append(" attributeOf ");
                            rules.append(CAT(mbr.getTargetClassName()));
                            rules.append(" with priority 1");
                            prevObject = mbr;
                            // No comma after the last member, so the list inside the rulesets
                            // stays valid.
                            if (memPos != memListSize - 1)
                                rules.append(",");
                        } else {
                            rules.append(" ruleSet { ");
                            rules.append(CAT(prevObject.getTargetClassName()));
                            rules.append(" attributeOf ");
                            rules.append(CAT(mbr.getTargetClassName()));
                            rules.append(" with priority 1");
                            prevObject = mbr;
                            if (memPos != memListSize - 1)
                                rules.append(",");
                        }
                    }
                    break;
            }/*switch */
            memPos++;
        }

        /*Close the nested rulesets*/
        if (memListSize > 2) {
            // One closing brace per member, matching the rulesets opened plus the outer one.
            for (int ii = 0; ii < memListSize; ++ii)
                rules.append(" } with priority 1");
        }

        cpl.append("create hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" with schema {");
        cpl.append(rules);
        cpl.append("} ");
        if (pHier.getInfo() != null) {
            cpl.append(" info ");
            cpl.append(STR(pHier.getInfo()));
        }
        cpl.append(";\n");
        /*Append commit transaction*/
        cpl.append("commit transaction;\n");
        /*Invoke CPL command*/
        this.runCPLCommand(cpl.toString());
    }

    /**
     * Renders a " static property (...)" clause; an empty or null list gives an empty string so
     * callers can append it without checking.
     */
    String cplStaticProperty(ArrayList<cpldProperty> prpList) {
        StringBuilder cpl = new StringBuilder(200);
        if (prpList == null || prpList.size() == 0) {
            return cpl.toString();
        }
        for (int i = 0; i < prpList.size(); i++) {
            if (i == 0) {
                cpl.append(" static property (");
            } else {
                cpl.append(", ");
            }
            cpldProperty aPrp = (cpldProperty) prpList.get(i);
            cpl.append(addBasicStaticProperty(aPrp));
        }
        cpl.append(")");
        return cpl.toString();
    }

    /*Helper for both Class Prop and Hier Prop rendering a single static property*/
    private String addBasicStaticProperty(cpldProperty aPrp) {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(CAT(aPrp.getName()));
        cpl.append(" as ");
        if (aPrp.getType() == CpldStatic.MetadataDataType.BOOL) {
            cpl.append("boolean");
            cpl.append(":");
            cpl.append(aPrp.getBoolValue());
            //implicit conversion takes care its value
        } else if (aPrp.getType() == CpldStatic.MetadataDataType.INTEGER) {
            cpl.append("integer");
            cpl.append(":");
            cpl.append(aPrp.getIntValue());
            //implicit conversion takes care its value
        }
        else if (aPrp.getType() == CpldStatic.MetadataDataType.STRINGARRAY) {
            cpl.append("'");
            cpl.append("string[]");
            cpl.append("'");
            cpl.append(" : {");
            String[] strList = aPrp.getStringArray();
            // A null string array fails here with a NullPointerException.
            for (int m = 0; m < strList.length; m++) {
                if (m != 0)
                    cpl.append(" , ");
                cpl.append(STR(strList[m]));
            }
            cpl.append("}");
        }
        else {
            cpl.append(STR(aPrp.getValue()));
        }
        return cpl.toString();
    }

    /**
     * Renders a " property (...)" clause with names and types only; any type other than boolean or
     * integer is declared as string.
     */
    String cplDynamicProperty(ArrayList<cpldProperty> prpList) {
        StringBuilder str = new StringBuilder(200);
        if (prpList == null || prpList.size() == 0) {
            return str.toString();
        }
        for (int i = 0; i < prpList.size(); i++) {
            if (i == 0) {
                // The buffer is replaced on the first entry so the clause starts at the opening
                // text.
                str = new StringBuilder(" property (");
            } else {
                str.append(", ");
            }
            cpldProperty aPrp = (cpldProperty) prpList.get(i);
            str.append(CAT(aPrp.getName()));
            str.append(" as ");
            if (aPrp.getType() == CpldStatic.MetadataDataType.BOOL) {
                str.append("boolean");
            } else if (aPrp.getType() == CpldStatic.MetadataDataType.INTEGER) {
                str.append("integer");
            }
            else {
                str.append("string");
            }
        }
        str.append(")");
        return str.toString();
    }

    /**
     * CAT and STR only delegate to CpldUtil, so quoting rules for names and strings live in one
     * place.
     */
    static String CAT(String in) {
        return CpldUtil.CAT(in);
    }

    public static String STR(String in) {
        return CpldUtil.STR(in);
    }

    static void print(String cplCmd) {
        System.out.println("CPLDriver generated command :: " + cplCmd);
        log(cplCmd);
    }

    /**
     * Setup hook that is not in use yet; it only sends an empty CPL command.
     */
    void not_used_yet_cpldSetup() throws CPException {
        String cplCmd = " ";
        runCPLCommand(cplCmd);
    }

    static PrintStream ps = null;

    /**
     * Logging is a no-op; print only writes to standard output.
     */
    static void log(String cplCmd) {
    }

    public static final String MEASUREUNIT = "number";
    public static final String INTEGERUNIT = "integer";
    public static final String LONGUNIT = "long";
    public static String CATUNIT = "categorical";
    public static String DATEUNIT = "date";
    public static String TIMEUNIT = "time";
    public static String DATETIME_UNIT = "datetime";
    public static final String STRINGUNIT = "string";
    public static final String GET_SOURCE_DIFFERENCES = " send 'sql'::'getSourceDifferences' ";
    public static final String GET_SOURCE_PROPERTIES = " send 'sql'::'getSourceProperties' ";
    public static final String IS_REMOVED = "is removed";
    public static final String NEW_COLUMNS = "new";
    public static final String DELETED_COLUMNS = "deleted";
    public static final String UPDATED_COLUMNS = "updated";
    public static final String LOGICAL_PROPERTIES = "logical";
    public static final String PHYSICAL_PROPERTIES = "physical";
    public static final String COLUMN = "column";
    public static final String DATA_TYPE = "data type";
    public static final String DIFFERENCES = "differences";

    public static enum ClassType {
        ALL,
        CLASS,
        MEASURE
    }

    static void setDebug(boolean _val) {
        gDebug = _val;
    }

    /**
     * Names with a sysUDD, sysMSR or sysMEA prefix are system classes; the folder test returns
     * false either way.
     */
    private boolean isSystemClass(ClassEntity ce) {
        if (ce.getName().startsWith("sysUDD") ||
                ce.getName().startsWith("sysMSR") ||
                ce.getName().startsWith("sysMEA"))
            return true;
        else if (ce.getFolder().compareTo("\\") != 0)
            return false;
        else
            return false;
    }

    private boolean isSystemHierarchy(String name) {
        if (name.compareTo("YQMCalendar") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts the given list in place by member id and returns that same list.
     */
    public ArrayList<MemberNode> getMemberNodesSorted(ArrayList<MemberNode> pMembers) {
        ArrayList<MemberNode> members = pMembers;
        Collections.sort(members, new MemberComparator());
        return members;
    }

    static class MemberComparator implements Comparator<MemberNode>, Serializable {
        @Override
        public int compare(MemberNode handle, MemberNode handle1) {
            return handle.getId().compareTo(handle1.getId());
        }
    }

    /**
     * This method expects exact object id in CPL terms and returns id.
     *
     * @param _fullQName object name
     * @return String object id
     */
    public String fetchObjectId(String _fullQName) throws CPException {
        // Looks the object up by the CPL name alone, with no type qualifier.
        return fetchObjectId(_fullQName, null);
    }

    /**
     * This method expects exact object id in CPL terms and returns id.
     * Type can be null.
     *
     * @param _fullQName object full name
     * @param objType    object type or null
     * @return String object id
     */
    public String fetchObjectId(String _fullQName, String objType)
            throws CPException {
        // With a type the command is "type:name.id", otherwise "name.id"; the name must already be
        // in CPL syntax.
        String cplCmd;
        if (objType == null) {
            cplCmd = _fullQName + ".id";
        } else {
            cplCmd = objType + ":" + _fullQName + ".id";
        }
        return LanguageInterface.fetchId(session, connection, cplCmd);
    }

    /*
     * Runs CPL incrementally for long lists for list of objects
     */
    public void createObjects(Object[] _objects)
            throws CPException {
        if (_objects == null || _objects.length == 0)
            return;

        StringBuilder b = new StringBuilder(4096);
        b.append("start transaction;\n");
        int cplStmtCnts = 0;
        for (Object obj : _objects) {
            StringBuilder cpl = null;
            if (obj instanceof CpldFolder) {
                if (cplStmtCnts > 3000) {
                    b.append("commit transaction;\n");
                    runCPLCommand(b.toString());
                    b = new StringBuilder(4096);
                    b.append("start transaction;\n");
                    cplStmtCnts = 0;
                }
                cpl = new StringBuilder(500);
                cpl.append(this.createFolderAsString((CpldFolder) obj));

                // Root folders get a path of "\'name'", others the parent path followed by
                // "\'name'".
                if (((CpldFolder) obj).getFolder().equalsIgnoreCase("\\"))
                    cpl.append(FLDR("\\\'" + ((CpldFolder) obj).getName() + "\'"));
                else
                    cpl.append(FLDR(((CpldFolder) obj).getFolder() + "\\\'" + ((CpldFolder) obj).getName() + "\'"));
            } else if (obj instanceof cpldClass) {
                ((cpldClass) obj).setIgnoreFolder(true);
                cpl = new StringBuilder(500);
                cpl.append(this.createClassAsString((cpldClass) obj));
                ((cpldClass) obj).setIgnoreFolder(false);
            }
            if (cpl != null && cpl.length() != 0) {
                b.append(cpl);
                b.append("\n");
            }
            // Every object counts toward the batch limit, even one that produced no CPL.
            cplStmtCnts++;
        }
        b.append("commit transaction;\n");
        runCPLCommand(b.toString());
    }

    /**
     * Gets ClassInstance for a given classId
     *
     * @param classId - class id of the class for which the instance is requested
     * @return ClassInstance
     */
    public ClassInstance getClassInstance(String classId)
            throws CPException {
        String cplCmd = "send " + classId + ".object.instances;";

        ArrayList<TableResult> results = ResultUtil.extractTableResults(
                CplNativeInterface.executeResultArrayExpression(this, cplCmd));

        // The assert runs only with assertions enabled; otherwise only the first result is used.
        assert (results.size() == 1);
        TableResult result = results.get(0);
        // A null table result means the class has no instance, and null is returned.
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }

        ClassInstance returnValue = (ClassInstance) ClientFactory.createObject(result, ClassInstance.class);
        return returnValue;
    }

    /**
     * Returns the name which should be used when creating system
     * folders dynamically. The name will have the following
     * format:
     * system_&lt;timestamp&gt;_&lt;random number&gt;
     *
     * @return name to be used for a system folder.
     */
    protected String generateSystemFolderName() {
        // Uniqueness rests on the millisecond time plus a random number, e.g.
        // "system_1700000000000_12345".
        String uniqueName = "";
        uniqueName += ("system_");

        Calendar cal = Calendar.getInstance();
        long milliTime = cal.getTimeInMillis();
        String timeStr = String.valueOf(milliTime);
        uniqueName += (timeStr + "_");

        Random rand = new Random();
        int randNum = rand.nextInt();
        // Integer.MIN_VALUE stays negative after this, so the suffix can carry a minus sign.
        if (randNum < 0) {
            randNum *= -1;
        }
        String randStr = String.valueOf(randNum);
        uniqueName += randStr;

        return uniqueName;
    }
}
