/*
 * Provides VM system procedures for alias lookup and for exporting hierarchy chains. Two
 * procedures return a member's alias string or null. One asks the alias set directly using the
 * member's attribute instance. The other scans the binding rules of the alias table's schema for a
 * rule whose subject's base class is the fetched object. GetChains passes the hierarchy's chain
 * model to createGetChainsOutput, which rebuilds it as nested id arrays. It switches the factory's
 * current folder to \system\ess for a moment to look up the array unit types. TestJavaException
 * has no result and throws on every call.
 */
package com.brinera.cp.cplutil.server.ess;

import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Member;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class EssExternalImpl
{

    public static class GetMemberAliasFromTable implements VmSystemProcedure
    {

        public Object invoke(VmTask task)
        {
            // Both variables are cast without checks, and a missing alias makes the procedure
            // return null to the CPL caller.
            Member currMember = (Member) task.getTaskEnvironment().getVariableValue("member");
            AliasSet aliasTable = (AliasSet) task.getTaskEnvironment().getVariableValue("aliasTable");

            StringValue retVal = null;

            Instance currInst = currMember.getAttribute();

            // The lookup is keyed by the member's attribute instance, not by the member itself.
            Alias resAlias = aliasTable.find(currInst);
            if (resAlias != null)
            {
                retVal = new StringValue(resAlias.getAlias());
            }


            return retVal;
        }

    }

    public static class GetMemberAliasFromTableVirtual implements VmSystemProcedure
    {

        public Object invoke(VmTask task)
        {
            IdValue objId = (IdValue) task.getTaskEnvironment().getVariableValue("objId");
            AliasSet aliasTable = (AliasSet) task.getTaskEnvironment().getVariableValue("aliasTable");

            StringValue retVal = null;

            // A null objId or an IdValue holding no Id leaves currObj null, and the procedure then
            // returns null.
            SecureDatum currObj = null;
            if (objId != null)
            {
                Id currId = objId.getValue();
                if (currId != null)
                {
                    currObj = task.getFactory().fetchObject(currId);
                }
            }

            ArrayList<Expression> resAlias = null;
            if (currObj != null)
            {
                Schema alSchema = aliasTable.getSchema();
                if (alSchema != null)
                {
                    // Iterates a copy of the schema's binding rules, so the schema's own list is
                    // never modified here.
                    ArrayList<Rule> bindings = new ArrayList<>(alSchema.getRule(DataTypes.RuleKind.BINDING));
                    Iterator<Rule> bindIter = bindings.iterator();
                    while (bindIter.hasNext())
                    {
                        Rule currRule = bindIter.next();
                        BindingRule currBind = (BindingRule) currRule;
                        LogicalElement currLE = currBind.getSubject();
                        // Objects are matched by reference, and the loop does not stop at a match,
                        // so when several bindings match, the last one wins.
                        if (currLE.getBaseClass() == currObj)
                        {
                            resAlias = currBind.getObject();
                        }
                    }
                }

            }

            if (resAlias != null)
            {
                // Only the first bound expression is used. For example, "connection1\CUST_NAME"
                // becomes "CUST_NAME". A string starting with "connection" but with no backslash
                // gives indexOf -1, and substring(0) leaves it unchanged.
                Expression currExpr = resAlias.get(0);
                String currStr = currExpr.toString();
                // Check to see if it starts with "connection"
                if (currStr.startsWith("connection"))
                {
                    int slashIndex = currStr.indexOf('\\');
                    currStr = currStr.substring(slashIndex + 1);
                }
                retVal = new StringValue(currStr);

            }

            return retVal;
        }

    }

    /**
     * Builds an id[][][] value with one id[][] entry per chain and one three-element id row per
     * chain link. Input chains are lists of [rule, attr, base] id triples.
     */
    private static SetValue createGetChainsOutput(VmTask task, ArrayList<LinkedList<ArrayList<IdValue>>> modelList)
    {
        // Unit names are resolved against the current folder, so the caller's folder is saved,
        // swapped for \system\ess during both lookups, and then restored.
        Folder currFolder = task.getFactory().getCurrentFolder();
        Folder ffFolder = task.getFactory().fetchFolderFromPath("\\system\\ess");
        task.getFactory().setCurrentFolder(ffFolder);
        ArrayUnit idTripleArray = (ArrayUnit) (Object) task.getFactory().fetchObject(DatumKind.UNIT, "id[][][]");
        ArrayUnit idDoubleArray = (ArrayUnit) (Object) task.getFactory().fetchObject(DatumKind.UNIT, "id[][]");
        task.getFactory().setCurrentFolder(currFolder);

        ArrayList<Value> currTripleValues = new ArrayList<>();
        Iterator<LinkedList<ArrayList<IdValue>>> tripleIter = modelList.iterator();
        while (tripleIter.hasNext())
        {
            LinkedList<ArrayList<IdValue>> currDouble = tripleIter.next();
            ArrayList<Value> currDoubleValues = new ArrayList<>();
            Iterator<ArrayList<IdValue>> doubleIter = currDouble.iterator();
            // An empty chain produces an empty id[][] entry.
            if (doubleIter.hasNext())
            {
                ArrayList<IdValue> firstSingle = doubleIter.next();
                // Each link list is read by position: 0 is the rule id, 1 the attribute id and 2
                // the base id.
                IdValue ruleId = firstSingle.get(0);
                IdValue attrId = firstSingle.get(1);
                IdValue baseId = firstSingle.get(2);
                IdValue nullId = null;
                // With no base, the first link gives one row [attr, null, rule]. With a base, it
                // gives two rows, [attr, rule, null] then [base, null, rule]. So a chain of links
                // L1 (with base) and L2 yields three rows.
                if (baseId == null)
                {
                    ArrayList<Value> currSingleValues = new ArrayList<>();
                    currSingleValues.add(attrId);
                    currSingleValues.add(nullId);
                    currSingleValues.add(ruleId);
                    // Rows are typed by the ID primitive's own array unit, while the outer levels
                    // use the units fetched from \system\ess.
                    SetValue singleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), currSingleValues);
                    currDoubleValues.add(singleArray);
                }
                else
                {
                    ArrayList<Value> firstSingleValues = new ArrayList<>();
                    firstSingleValues.add(attrId);
                    firstSingleValues.add(ruleId);
                    firstSingleValues.add(nullId);
                    SetValue firstSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), firstSingleValues);
                    currDoubleValues.add(firstSingleArray);
                    ArrayList<Value> secondSingleValues = new ArrayList<>();
                    secondSingleValues.add(baseId);
                    secondSingleValues.add(nullId);
                    secondSingleValues.add(ruleId);
                    SetValue secondSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), secondSingleValues);
                    currDoubleValues.add(secondSingleArray);
                }

                // Links after the first add only [base, null, rule], and their attribute ids are
                // not read.
                while (doubleIter.hasNext())
                {
                    ArrayList<IdValue> currSingle = doubleIter.next();
                    IdValue iterRuleId = currSingle.get(0);
                    IdValue iterBaseId = currSingle.get(2);
                    IdValue iterNullId = null;
                    ArrayList<Value> currSingleValues = new ArrayList<>();
                    currSingleValues.add(iterBaseId);
                    currSingleValues.add(iterNullId);
                    currSingleValues.add(iterRuleId);
                    SetValue currSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), currSingleValues);
                    currDoubleValues.add(currSingleArray);
                }

            }
            SetValue currDoubleArray = new SetValue(idDoubleArray,currDoubleValues);
            currTripleValues.add(currDoubleArray);
        }

        SetValue currTripleArray = new SetValue(idTripleArray,currTripleValues);
        return currTripleArray;

    }

    public static class GetChains implements VmSystemProcedure
    {

        public Object invoke(VmTask task)
        {
            Hierarchy currHier = (Hierarchy) task.getTaskEnvironment().getVariableValue("currHier");
            ArrayList<LinkedList<ArrayList<IdValue>>> modelList = new ArrayList<>();
            // Copied into an ArrayList because the helper's parameter type requires one.
            modelList.addAll(currHier.getChainsForModel());
            SetValue retVal = createGetChainsOutput(task, modelList);
            return retVal;
        }

    }
    
    public static class TestJavaException implements VmSystemProcedure {

        @Override
        public Object invoke(VmTask task) {
            throw new UncheckedException("Test Java Exception");
        }

    }
    
}
