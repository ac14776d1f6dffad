/*
 * Provides procedures that a VM task calls by name, each a nested VmSystemProcedure whose invoke
 * reads named variables from the task environment. Each invoke resolves objects through the task's
 * factory and either returns a value or throws. Two procedures resolve alias strings. One
 * procedure, GetChains, gathers a hierarchy's chains and passes them to createGetChainsOutput.
 * That helper reshapes them into nested SetValue arrays typed by array units fetched from a fixed
 * folder. The last two procedures exist only to throw: an UncheckedException, or an
 * ObjectInUseByModelException built from the task's variables.
 */
package com.brinera.cp.cplutil.server.essmodel;

import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.DataSet;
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
import com.brinera.cp.objects.exceptions.ObjectInUseByModelException;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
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

//this class contains all the external procedures for essmodel.
public class EssmodelExternalImpl {
	/**
	 * Reads the "member" and "aliasTable" variables and returns the alias text for the member's
	 * attribute instance. It returns null when the table has no entry for it.
	 */
	public static class GetMemberAliasFromTable implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			Member currMember = (Member) task.getTaskEnvironment()
					.getVariableValue("member");
			AliasSet aliasTable = (AliasSet) task.getTaskEnvironment()
					.getVariableValue("aliasTable");

			//output value
			StringValue retVal = null;

			//find the instance for the member
			Instance currInst = currMember.getAttribute();
			Alias resAlias = aliasTable.find(currInst);
			if (resAlias != null) {
				retVal = new StringValue(resAlias.getAlias());
			}
			return retVal;
		}
	}

	public static class GetMemberAliasFromTableVirtual implements
			VmSystemProcedure {
		public Object invoke(VmTask task) {
			task.getTaskEnvironment();
			// Either a missing objId variable or an IdValue holding no Id leaves currObj null,
			// which skips the rule scan and makes the procedure return null.
			IdValue objId = (IdValue) task.getTaskEnvironment()
					.getVariableValue("objId");
			AliasSet aliasTable = (AliasSet) task.getTaskEnvironment()
					.getVariableValue("aliasTable");

			//output value
			StringValue retVal = null;

			SecureDatum currObj = null;
			if (objId != null) {
				Id currId = objId.getValue();
				if (currId != null) {
					currObj = task.getFactory().fetchObject(currId);
				}
			}

			ArrayList<Expression> resAlias = null;
			if (currObj != null) {
				//now check the schema
				Schema alSchema = aliasTable.getSchema();
				if (alSchema != null) {
					//get binding rules
					ArrayList<Rule> bindings = new ArrayList<Rule>(alSchema
							.getRule(DataTypes.RuleKind.BINDING));
					// Every rule of kind BINDING is cast to BindingRule. The loop does not stop at
					// a match, so when several rules bind the same object, the last one's
					// expressions are used.
					Iterator<Rule> bindIter = bindings.iterator();
					while (bindIter.hasNext()) {
						Rule currRule = bindIter.next();
						BindingRule currBind = (BindingRule) currRule;
						LogicalElement currLE = currBind.getSubject();
						// This is a reference comparison between the subject's base class and the
						// fetched object, not an equals check.
						if (currLE.getBaseClass() == currObj) {
							resAlias = currBind.getObject();
						}
					}
				}
			}

			if (resAlias != null) {
				//output the first part
				com.brinera.cp.objects.Expression currExpr = (com.brinera.cp.objects.Expression) resAlias
						.get(0);
				// Only the first bound expression is used, so the list is expected to hold at
				// least one entry.
				String currStr = currExpr.toString();

				//strip everything up to the first backslash
				if (currStr.startsWith("connection")) {
					// For text "connectionA\Sales" this yields "Sales". If there is no backslash,
					// indexOf returns -1 and substring(0) keeps the whole string.
					int slashIndex = currStr.indexOf('\\'); //first one
					currStr = currStr.substring(slashIndex + 1);
				}

				retVal = new StringValue(currStr);
			}
			return retVal;
		}
	}

	//create the return value for getChains()
	private static SetValue createGetChainsOutput(VmTask task,
			ArrayList<LinkedList<ArrayList<IdValue>>> modelList) {
		//get the arrayunit
		Folder currFolder = task.getFactory().getCurrentFolder();
		// The factory looks up units relative to its current folder. The method switches to
		// \system\essmodel to fetch "id[][][]" and "id[][]", then restores the caller's folder, so
		// later lookups in the task are unaffected.
		Folder ffFolder = task.getFactory().fetchFolderFromPath(
				"\\system\\essmodel");
		task.getFactory().setCurrentFolder(ffFolder);

		ArrayUnit idTripleArray = (ArrayUnit) task.getFactory().fetchObject(
				DatumKind.UNIT, "id[][][]");
		ArrayUnit idDoubleArray = (ArrayUnit) task.getFactory().fetchObject(
				DatumKind.UNIT, "id[][]");

		task.getFactory().setCurrentFolder(currFolder);

		//put externhiers into id[][][]
		ArrayList<Value> currTripleValues = new ArrayList<Value>();
		Iterator<LinkedList<ArrayList<IdValue>>> tripleIter = modelList
				.iterator();

		while (tripleIter.hasNext()) {
			LinkedList<ArrayList<IdValue>> currDouble = tripleIter.next();
			ArrayList<Value> currDoubleValues = new ArrayList<Value>();
			Iterator<ArrayList<IdValue>> doubleIter = currDouble.iterator();

			if (doubleIter.hasNext()) {
				//if there is anything in this first list
				ArrayList<IdValue> firstSingle = doubleIter.next();

				// Each inner list is read positionally as rule, attribute, base, so it must hold
				// at least three entries. Only the first triple of a chain gets special handling.
				IdValue ruleId = firstSingle.get(0);
				IdValue attrId = firstSingle.get(1);
				IdValue baseId = firstSingle.get(2);
				//first output the actual chain
				IdValue nullId = null;
				// Without a base, the chain head becomes a single row laid out as attribute, null,
				// rule.
				if (baseId == null) {
					//put them into a [1][3] array
					ArrayList<Value> currSingleValues = new ArrayList<Value>();
					currSingleValues.add(attrId);
					currSingleValues.add(nullId);
					currSingleValues.add(ruleId);
					SetValue singleArray = new SetValue(PrimitiveType.ID
							.getArrayUnit(), currSingleValues);
					currDoubleValues.add(singleArray);
				} else {
					//put them into a [1][3] array
					ArrayList<Value> firstSingleValues = new ArrayList<Value>();
					firstSingleValues.add(attrId);
					//don't have a leadBase
					firstSingleValues.add(ruleId);
					firstSingleValues.add(nullId);
					SetValue firstSingleArray = new SetValue(
							PrimitiveType.ID.getArrayUnit(), firstSingleValues);
					currDoubleValues.add(firstSingleArray);

					//now do the second part - base of chain
					ArrayList<Value> secondSingleValues = new ArrayList<Value>();
					secondSingleValues.add(baseId);
					secondSingleValues.add(nullId);
					secondSingleValues.add(ruleId);
					SetValue secondSingleArray = new SetValue(
							PrimitiveType.ID.getArrayUnit(),
							secondSingleValues);
					currDoubleValues.add(secondSingleArray);
				}

				// Each later triple adds one row laid out as base, null, rule. For chain
				// (r1,a1,b1),(r2,a2,b2) the rows are [a1,r1,null], [b1,null,r1], [b2,null,r2].
				while(doubleIter.hasNext()){
					ArrayList<IdValue> currSingle = doubleIter.next();
					IdValue iterRuleId = currSingle.get(0);
					IdValue iterAttrId = currSingle.get(1);
					IdValue iterBaseId = currSingle.get(2);
					IdValue iterNullId = null;
					ArrayList<Value> currSingleValues = new ArrayList<Value>();
					currSingleValues.add(iterBaseId);
					currSingleValues.add(iterNullId);
					currSingleValues.add(iterRuleId);
					SetValue currSingleArray = new SetValue(
							PrimitiveType.ID.getArrayUnit(),
							currSingleValues);
					currDoubleValues.add(currSingleArray);

				}
			}
			// An empty chain still adds an empty id[][] entry, so the outer array always has one
			// element per chain.
			SetValue currDoubleArray = new SetValue(idDoubleArray,currDoubleValues);
			currTripleValues.add(currDoubleArray);
		}
		SetValue currTripleArray = new SetValue(idTripleArray,currTripleValues);
		
		return currTripleArray;
	}
	
	public static class GetChains implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			Hierarchy currHier = (Hierarchy) task.getTaskEnvironment()
					.getVariableValue("currHier");

			//find any chains what are in our model if they exist
			ArrayList<LinkedList<ArrayList<IdValue>>> modelList = new ArrayList<LinkedList<ArrayList<IdValue>>>();

			// Copies the hierarchy's chain collection into a fresh list before handing it to
			// createGetChainsOutput.
			modelList.addAll(currHier.getChainsForModel());

			//now join them all into one object
			SetValue retVal = EssmodelExternalImpl.createGetChainsOutput(task,
					modelList);

			return retVal;
		}
	}

	//test method to get a Java exception
	public static class TestJavaException implements VmSystemProcedure {

		/**
		 * Never returns normally; every call throws UncheckedException.
		 */
		public Object invoke(VmTask task) {

			//throw an unchecked Exception
			throw new UncheckedException("Test Java Exception");		
			
		}
	}

	//method to throw an ObjectInUseByModelException using the specified data
	public static class GenerateModelDependencyException implements VmSystemProcedure { 

		public Object invoke(VmTask task) {
			
			//pick up the data and make it to the requested stuff
			IdValue objId = (IdValue) task.getTaskEnvironment().
					getVariableValue("objId");
			DataSet dataSet = (DataSet) task.getTaskEnvironment().
					getVariableValue("dataset");
			StringValue modelNameStr = (StringValue) task.getTaskEnvironment().
					getVariableValue("modelName");
			
			String modelName = null;
			if (modelNameStr != null){
				modelName = modelNameStr.getValue();
			}
			
			//get the object and convert to RH
			SecureDatum currObj = null;
			if (objId != null) {
				Id currId = objId.getValue();

				if (currId != null) {
					currObj = task.getFactory().fetchObject(currId);
				}
			}
			
			RelationshipHolder holder = null;
			// A missing id, an unresolved id, or an object that is not a RelationshipHolder all
			// leave holder null. Likewise, an absent modelName variable passes a null name.
			if (currObj instanceof RelationshipHolder){
				holder = (RelationshipHolder) currObj;
			}
			
			// Always throws, so this procedure never returns a value to the task.
			throw new ObjectInUseByModelException(holder, dataSet, 
						modelName);
			
		}
	}

}
