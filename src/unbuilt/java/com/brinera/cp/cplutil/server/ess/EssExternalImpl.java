/*
 * Provides VM system procedures for the ess area. Each procedure reads named variables from the
 * task environment and returns a VM value, or null when nothing is found. Two procedures look up
 * an alias string, either for a member directly in an AliasSet or for an object found through the
 * binding rules of the alias table's schema. GetChains passes a hierarchy's model chains to
 * createGetChainsOutput, which reshapes them into a three-level id array. TestJavaException only
 * throws.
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
	/**
	 * Looks up the alias of the member's attribute instance in the AliasSet bound to aliasTable;
	 * returns null when the table has no entry, and both variables must hold objects of the cast
	 * types.
	 */
	public static class GetMemberAliasFromTable implements VmSystemProcedure
	{
		public Object invoke(VmTask task)
		{
			Member currMember = (Member)task.getTaskEnvironment().getVariableValue("member");
			AliasSet aliasTable = (AliasSet)task.getTaskEnvironment().getVariableValue("aliasTable");
			StringValue retVal = null;
			Instance currInst = currMember.getAttribute();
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
			task.getTaskEnvironment();
			IdValue objId = (IdValue)task.getTaskEnvironment().getVariableValue("objId");
			AliasSet aliasTable = (AliasSet)task.getTaskEnvironment().getVariableValue("aliasTable");

			StringValue retVal = null;
			SecureDatum currObj = null;
			// A missing objId, or one without an Id, leaves currObj null, and the procedure then
			// returns null.
			if (objId != null)
			{
				Id currId = objId.getValue();
				if (currId != null)
				{
					currObj = (SecureDatum)task.getFactory().fetchObject(currId);
				}
			}
			ArrayList<Expression> resAlias = null;
			if (currObj != null)
			{
				Schema alSchema = aliasTable.getSchema();
				if (alSchema != null)
				{
					// The binding rules are copied into a new list and each is cast to
					// BindingRule; when several bind the same object, the last one visited wins.
					ArrayList<Rule> bindings = new ArrayList<Rule>(alSchema.getRule(DataTypes.RuleKind.BINDING));
					Iterator<Rule> bindIter = bindings.iterator();
					while (bindIter.hasNext() == true)
					{
						Rule currRule = bindIter.next();
						LogicalElement currLE;
						BindingRule currBind = (BindingRule)currRule;
						currLE = currBind.getSubject();
						// Identity comparison: the rule matches only if its subject's base class
						// is the very object fetched by id.
						if (currLE.getBaseClass() == currObj)
						{
							resAlias = currBind.getObject();
						}
					}
				}
			}
			if (resAlias != null)
			{
				// Only the first expression of the binding's object list is used. For connection
				// expressions the text after the first backslash is kept, so connection\abc
				// becomes abc; with no backslash indexOf gives -1 and the whole string is kept.
				Expression currExpr = resAlias.get(0);
				String currStr = currExpr.toString();
				if (currStr.startsWith("connection") == true)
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
	 * Builds a three-level id array from the chains, turning each chain into one double array of
	 * id triples. The first link contributes [attr, null, rule] when its base id is null,
	 * otherwise [attr, rule, null] and [base, null, rule]; every later link contributes [base,
	 * null, rule]. Links (r1,a1,b1),(r2,a2,b2) give [[a1,r1,null],[b1,null,r1],[b2,null,r2]]. Each
	 * link list needs at least three entries, and an empty chain yields an empty double array.
	 */
	private static SetValue createGetChainsOutput(VmTask task, ArrayList<LinkedList<ArrayList<IdValue>>> modelList)
	{
		// the array units are looked up in the ess folder
		Folder currFolder = task.getFactory().getCurrentFolder();
		// The named array units are resolved relative to the current folder, so it is switched to
		// the ess system folder for the two fetches and then put back.
		Folder ffFolder = task.getFactory().fetchFolderFromPath("\\system\\ess");
		task.getFactory().setCurrentFolder(ffFolder);
		
		// The outer two levels use these fetched units, while each innermost triple uses the id
		// array unit from PrimitiveType.
		ArrayUnit idTripleArray = (ArrayUnit)task.getFactory().fetchObject(DatumKind.UNIT, "id[][][]");
		ArrayUnit idDoubleArray = (ArrayUnit)task.getFactory().fetchObject(DatumKind.UNIT, "id[][]");
		
		task.getFactory().setCurrentFolder(currFolder); // restore the previous folder
		
		ArrayList<Value> currTripleValues = new ArrayList<Value>();
		
		Iterator<LinkedList<ArrayList<IdValue>>> tripleIter = modelList.iterator();
		while (tripleIter.hasNext() == true)
		{
			LinkedList<ArrayList<IdValue>> currDouble = (LinkedList<ArrayList<IdValue>>)tripleIter.next();
			ArrayList<Value> currDoubleValues = new ArrayList<Value>();
			
			Iterator<ArrayList<IdValue>> doubleIter = currDouble.iterator();
			if (doubleIter.hasNext() == true)
			{
				ArrayList<IdValue> firstSingle = (ArrayList<IdValue>)doubleIter.next();
				IdValue ruleId = firstSingle.get(0);
				IdValue attrId = firstSingle.get(1);
				IdValue baseId = firstSingle.get(2);
				IdValue nullId = null;
				
				if (baseId == null)
				{
					ArrayList<Value> currSingleValues = new ArrayList<Value>();
					currSingleValues.add(attrId);
					currSingleValues.add(nullId);
					currSingleValues.add(ruleId);
					SetValue singleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), currSingleValues);
					currDoubleValues.add(singleArray);
				}
				else
				{
					ArrayList<Value> firstSingleValues = new ArrayList<Value>();
					firstSingleValues.add(attrId);
					firstSingleValues.add(ruleId);
					firstSingleValues.add(nullId);
					SetValue firstSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), firstSingleValues);
					currDoubleValues.add(firstSingleArray);
					
					ArrayList<Value> secondSingleValues = new ArrayList<Value>();
					secondSingleValues.add(baseId);
					secondSingleValues.add(nullId);
					secondSingleValues.add(ruleId);
					SetValue secondSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), secondSingleValues);
					currDoubleValues.add(secondSingleArray);
				}
			}
			while (doubleIter.hasNext() == true)
			{
				ArrayList<IdValue> currSingle = (ArrayList<IdValue>)doubleIter.next();
				IdValue iterRuleId = currSingle.get(0);
				IdValue iterAttrId = currSingle.get(1);
				IdValue iterBaseId = currSingle.get(2);
				IdValue iterNullId = null;
					
				ArrayList<Value> currSingleValues = new ArrayList<Value>();
				currSingleValues.add(iterBaseId);
				currSingleValues.add(iterNullId);
				currSingleValues.add(iterRuleId);
				
				SetValue currSingleArray = new SetValue(PrimitiveType.ID.getArrayUnit(), currSingleValues);
				currDoubleValues.add(currSingleArray);
			}
			SetValue currDoubleArray = new SetValue(idDoubleArray, currDoubleValues);
			currTripleValues.add(currDoubleArray);
		}
		SetValue currTripleArray = new SetValue(idTripleArray, currTripleValues);
		return currTripleArray;
	}
		
	/**
	 * Reads the Hierarchy in currHier, copies its model chains and returns them in the nested
	 * array form built by createGetChainsOutput.
	 */
	public static class GetChains implements VmSystemProcedure
	{
		public Object invoke(VmTask task)
		{
			Hierarchy currHier = (Hierarchy)task.getTaskEnvironment().getVariableValue("currHier");
			ArrayList<LinkedList<ArrayList<IdValue>>> modelList = new ArrayList<LinkedList<ArrayList<IdValue>>>();
			modelList.addAll(currHier.getChainsForModel());
			
			SetValue retVal = EssExternalImpl.createGetChainsOutput(task, modelList);
			return retVal;
		}
	}
	
	/**
	 * Throws an UncheckedException on every call, so it never returns a value.
	 */
	public static class TestJavaException implements VmSystemProcedure
	{
		public Object invoke(VmTask task)
		{
			throw new UncheckedException("Test Java Exception");
		}
	}
}
