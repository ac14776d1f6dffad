/*
 * Answers lineage questions for a script engine: each nested class is a system procedure that
 * reads one named variable ("clazz", "hier", "ds", "binding", "id", "model" or "inLong") from the
 * task environment and returns a set built by the task's factory, or a single value. Most
 * procedures follow one path: a schema's rules, then binding rules, then their expressions, then
 * source components, then sources or connections. Others follow relationship trackers to find
 * dependent or containing objects. Private static helpers share the rule scanning, the domain
 * scanning and the "isBPMA" hierarchy filter. Every catalog ReadIterator and write accessor opened
 * here is closed in a finally block.
 */
package com.brinera.cp.cplutil.server.lineage;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.datasources.export.essbase.util.EssbaseExportRoutines;
import com.brinera.cp.datasources.export.essbase.util.LevelSettings;
import com.brinera.cp.driver.DriverEngine;
import com.brinera.cp.driver.query.FetchQuery;
import com.brinera.cp.driver.query.QueryFactory;
import com.brinera.cp.driver.query.impl.FetchQueryImpl;
import com.brinera.cp.driver.query.querynode.QueryMappingNode;
import com.brinera.cp.driver.query.querynode.QueryNodeFactory;
import com.brinera.cp.driver.util.DriverException;
import com.brinera.cp.objects.Category;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.Domain.DomainComponentExtension;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.ReferenceInstance;
import com.brinera.cp.objects.RegularClass;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DataTypes.RelationshipKind;
import com.brinera.cp.objects.enums.DataTypes.RuleKind;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.metadatum.UnitMetadatum;
import com.brinera.cp.objects.misc.RelationshipTracker;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.MappingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.SourcedRule;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Internal class for management of lineage functions
 *
 */

public class LineageExternalImpl
{

	/**
	 * Returns only the binding rules held directly in the class's schema; unlike the hierarchy and
	 * DataSet variants it does not look inside SourcedRule schemas. A class with no schema yields
	 * an empty set.
	 */
	public static class GetClassBindingRules implements VmSystemProcedure {
		/**
		 * Get a set of binding rules for a given class.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Clazz theClazz = (Clazz)env.getVariableValue("clazz");

			ArrayList<BindingRule> bindingList = new ArrayList<BindingRule>();
			Schema currSchema = theClazz.getSchema();
			if (currSchema != null)
			{
				// The catalog iterator is closed in the finally block, so it is released even if a
				// rule cast or read fails partway through.
				ReadIterator<Rule> iter = currSchema.iterator();
				try
				{
					while (iter.hasNext())
					{
						Rule currRule = iter.next();
						if (currRule.getRuleKind() == RuleKind.BINDING)
						{
							// The cast relies on a rule whose kind is BINDING always being a
							// BindingRule instance.
							BindingRule currBind = (BindingRule)currRule;
							bindingList.add(currBind);
						}
					}
				}
				finally
				{
					iter.close();
				}
			}
			// The RULE metadatum types the set's elements; an empty list gives an empty but typed
			// set.
			return task.getFactory().createSet(DatumKind.RULE.getMetadatum(),
					bindingList);
		}
	}

	/*
	 * getHierarchyBindingRules - Internal - get a collection of binding rules for hierarchy
	 */
	private static ArrayList<BindingRule> getHierarchyBindingRules(Hierarchy theHier)
	{
		// Gathers binding rules from the hierarchy's schema in iterator order, plus the bindings
		// found one level inside any SourcedRule's own schema, placed right after that sourced
		// rule. Sourced rules nested deeper are not visited. Both hierarchy binding procedures use
		// this helper.
		ArrayList<BindingRule> bindingList = new ArrayList<BindingRule>();
		Schema currSchema = theHier.getSchema();
		if (currSchema != null)
		{
			ReadIterator<Rule> iter = currSchema.iterator();
			try
			{
				while (iter.hasNext())
				{
					Rule currRule = iter.next();
					if (currRule.getRuleKind() == RuleKind.BINDING)
					{
						BindingRule currBind = (BindingRule)currRule;
						bindingList.add(currBind);
					}
					else
					{
						//Also dig into the schemas of SourcedRules, one level deep
						if (currRule instanceof SourcedRule)
						{
							SourcedRule currSourceRule = (SourcedRule)currRule;
							Schema sourceSchema = currSourceRule.getSchema();
							ReadIterator<Rule> innerIter = 
								sourceSchema.iterator();
							// The inner iterator gets its own finally block, so it is closed
							// before the outer loop moves on, even when reading the inner schema
							// fails.
							try
							{
								while (innerIter.hasNext())
								{
									Rule innerRule = innerIter.next();
									if (innerRule.getRuleKind() == RuleKind.BINDING)
									{
										BindingRule innerBind = (BindingRule)innerRule;
										bindingList.add(innerBind);
									}
								}
							}
							finally
							{
								innerIter.close();
							}
						}
						
					}
				}
			}
			finally
			{
				iter.close();
			}
		}
		return bindingList;
	}

	/**
	 * Thin wrapper that reads "hier" and returns the helper's list, inner SourcedRule bindings
	 * included, as a rule set.
	 */
	public static class GetHierarchyBindingRules implements VmSystemProcedure {
		/**
		 * Get a set of binding rules for a given hierarchy.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Hierarchy theHier = (Hierarchy)env.getVariableValue("hier");

			ArrayList<BindingRule> bindingList = getHierarchyBindingRules(theHier);
			return task.getFactory().createSet(DatumKind.RULE.getMetadatum(),
					bindingList);
		}
	}

	/**
	 * getBindingSCs - Internal
	 * collect the set of source components from a binding rule
	 * @param theBinding The binding rule to collect from
	 * @return a collection of source components mapped as expressions
	 */
	private static ArrayList<SourceComponent> getBindingSCs(BindingRule theBinding)
	{
		// Flattens a binding into the SourceComponents found in each expression of its object, in
		// expression order. Other expression components are dropped. A component that appears in
		// several expressions is added once for each.
		ArrayList<SourceComponent> outList = new ArrayList<SourceComponent>();
		for (Expression expr : theBinding.getObject())
		{
			ArrayList<ExpressionComponent> expObjs =
				new ArrayList<ExpressionComponent>(expr.extractObjects());
			Iterator<ExpressionComponent> iter = expObjs.iterator();
			while (iter.hasNext())
			{
				ExpressionComponent currRelHolder = iter.next();
				if (currRelHolder instanceof SourceComponent)
				{
					outList.add((SourceComponent)currRelHolder);
				}
			}
		}
		return outList;
	}

	/**
	 * Keeps the first binding seen for each SourceComponent. Bindings are visited in the order
	 * getHierarchyBindingRules returns them.
	 */
	public static class GetBpmaHierarchyBindingRules implements VmSystemProcedure {
		/**
		 * Return one binding for each source component.  Choose the first 
		 * binding we encounter with a given SourceComponent.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Hierarchy theHier = (Hierarchy)env.getVariableValue("hier");
			ArrayList<BindingRule> bindingList = getHierarchyBindingRules(theHier);
			// The map is keyed by source component, so later bindings that reuse a component
			// already mapped are ignored for that component.
			HashMap<SourceComponent, BindingRule> bindingSet = new HashMap<SourceComponent, BindingRule>();
			Iterator<BindingRule> bindIter = bindingList.iterator();
			while (bindIter.hasNext())
			{
				BindingRule currBind = bindIter.next();
				ArrayList<SourceComponent> currSCs = getBindingSCs(currBind);
				Iterator<SourceComponent> scIter = currSCs.iterator();
				while (scIter.hasNext())
				{
					SourceComponent currSC = scIter.next();
					// Example: B1 uses components a and b, B2 uses b and c. The map ends as a→B1,
					// b→B1, c→B2, so B2 survives only through c.
					if (bindingSet.containsKey(currSC) == false)
					{
						bindingSet.put(currSC, currBind);
					}
				}
			}

			// The list holds one entry per distinct component, so in the example it is B1, B1, B2
			// in HashMap order, not insertion order. A binding with no source components never
			// enters the map and is absent from the result.
			ArrayList<BindingRule> uniqueList = new ArrayList<BindingRule>(bindingSet.values());
			return task.getFactory().createSet(DatumKind.RULE.getMetadatum(),
					uniqueList);
		}
	}


	/**
	 * Same scan as getHierarchyBindingRules, applied to a DataSet's schema read from "ds": direct
	 * bindings first, then bindings one level inside SourcedRule schemas. A DataSet without a
	 * schema yields an empty set.
	 */
	public static class GetDataSetBindingRules implements VmSystemProcedure {
		/**
		 * Get a set of binding rules for a given DataSet.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DataSet theDataSet = (DataSet)env.getVariableValue("ds");

			ArrayList<BindingRule> bindingList = new ArrayList<BindingRule>();
			Schema currSchema = theDataSet.getSchema();
			if (currSchema != null)
			{
				ReadIterator<Rule> iter = currSchema.iterator();
				try
				{
					while (iter.hasNext())
					{
						Rule currRule = iter.next();
						if (currRule.getRuleKind() == RuleKind.BINDING)
						{
							BindingRule currBind = (BindingRule)currRule;
							bindingList.add(currBind);
						}

						else if (currRule instanceof SourcedRule)
						{
							//Also dig into the schemas of SourcedRules, one level deep
							SourcedRule currSourceRule = (SourcedRule)currRule;
							Schema sourceSchema = currSourceRule.getSchema();
							// Only the sourced rule's own schema is scanned. Bindings inside it
							// are added in place, right after any direct bindings seen before this
							// rule.
							ReadIterator<Rule> innerIter = sourceSchema.iterator();
							try
							{
								while (innerIter.hasNext())
								{
									Rule innerRule = innerIter.next();
									if (innerRule.getRuleKind() == RuleKind.BINDING)
									{
										BindingRule innerBind = (BindingRule)innerRule;
										bindingList.add(innerBind);
									}
								}
							}
							finally
							{
								innerIter.close();
							}

						}
					}
				}
				finally
				{
					iter.close();
				}
			}
			return task.getFactory().createSet(DatumKind.RULE.getMetadatum(),
					bindingList);
		}
	}

	/**
	 * Describes a binding as one row per expression. Each row holds the binding id, the expression
	 * id and the expression's string form.
	 */
	public static class DoLineageDataSourceFormat implements VmSystemProcedure {
		/* Returns a set of structure rows describing each expression
		 * of a binding.
		 */
		public Object invoke(VmTask task) {
			ArrayList<UnitSignatureComponent> sigArray =
				new ArrayList<UnitSignatureComponent>();

			//Add each piece of the binding to the output
			sigArray.add(new UnitSignatureComponent(
					"binding",
					PrimitiveType.ID.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"expression",
					PrimitiveType.ID.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"exprString", 
					PrimitiveType.STRING.getUnit()));

			// The composite unit is rebuilt on every call under the name
			// "lin-internal-dataSourceFormat". Every tuple and the returned set's metadatum share
			// this one instance.
			UnitSignature elemSig = new UnitSignature(sigArray);
			CompositeUnit elemUnit = new CompositeUnit(
					"lin-internal-dataSourceFormat",
					elemSig);

			ArrayList<TupleValue> tupleArray = 
				new ArrayList<TupleValue>();

			VmTaskEnvironment env = task.getTaskEnvironment();
			// A null variable or a rule of any other kind skips the loop, so the caller gets an
			// empty set that still carries the row unit.
			Rule theRule = (Rule)env.getVariableValue("binding");
			//Confirm that this is a binding and not another rule type
			if (theRule != null && theRule.getRuleKind() == RuleKind.BINDING)
			{
				BindingRule theBinding = (BindingRule)theRule;
				//Add relevant objects to tuple
				for (Expression expr : theBinding.getObject())
				{
					HashMap<String, Value> currValues =
						new HashMap<String, Value>();
					currValues.put("binding", new IdValue(theBinding.getId()));
					currValues.put("expression", new IdValue(expr.getId()));
					// exprString comes from Expression.toString, so its format is whatever that
					// method produces.
					currValues.put("exprString", new StringValue(expr.toString()));  
					tupleArray.add(new TupleValue(elemUnit, currValues));
				}
			}
			// Wrapping the unit in UnitMetadatum types the set's elements as these rows, not as a
			// built-in datum kind.
			return task.getFactory().createSet(new UnitMetadatum(elemUnit), tupleArray);
		}
	}


	/**
	 * Builds one row per expression of a binding. Each row carries the binding id, the connection
	 * of the first source component found in that expression, and the binding's subject and object
	 * as strings.
	 */
	public static class GetBpmaHierarchySourceFormat implements VmSystemProcedure {
		/* Returns a set of structure rows describing a binding together with
		 * the connection behind its source components.
		 */
		public Object invoke(VmTask task) {
			ArrayList<UnitSignatureComponent> sigArray =
				new ArrayList<UnitSignatureComponent>();

			//Add each piece of the binding to the output
			sigArray.add(new UnitSignatureComponent(
					"binding",
					PrimitiveType.ID.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"connection",
					PrimitiveType.ID.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"sourceComponent", 
					PrimitiveType.ID.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"logicalElem", 
					PrimitiveType.STRING.getUnit()));
			sigArray.add(new UnitSignatureComponent(
					"source", 
					PrimitiveType.STRING.getUnit()));

			UnitSignature elemSig = new UnitSignature(sigArray);
			CompositeUnit elemUnit = new CompositeUnit(
					"lin-internal-bpmaSourceFormat",
					elemSig);

			ArrayList<TupleValue> tupleArray = 
				new ArrayList<TupleValue>();

			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule theRule = (Rule)env.getVariableValue("binding");
			//Confirm that this is a binding and not another rule type
			if (theRule != null && theRule.getRuleKind() == RuleKind.BINDING)
			{
				BindingRule theBinding = (BindingRule)theRule;
				// The connection is read from the Source behind a SourceComponent. Only the first
				// SourceComponent in the expression's extracted objects is consulted.
				Connection theConn = null;
				//Add relevant objects to tuple
				for (Expression expr : theBinding.getObject())
				{
					//Find the source component, and get the connection from the source
					ArrayList<ExpressionComponent> expObjs =
						new ArrayList<ExpressionComponent>(expr.extractObjects());
					Iterator<ExpressionComponent> iter = expObjs.iterator();
					while (iter.hasNext())
					{
						ExpressionComponent currRelHolder = iter.next();
						if (currRelHolder instanceof SourceComponent)
						{
							// The loop stops at the first SourceComponent, so in an expression
							// that reads from several sources the later ones do not affect the
							// row.
							theConn = ((SourceComponent)currRelHolder).getSource().getConnection();
							//Don't need to dig past the first source component
							break;
						}
					}

					HashMap<String, Value> currValues =
						new HashMap<String, Value>();
					currValues.put("binding", new IdValue(theBinding.getId()));
					//This field is dependent on impacted data source
					if (theConn != null)
					{
						currValues.put("connection", new IdValue(theConn.getId()));
					}
					else
					{
						currValues.put("connection", null);
					}

					// Both strings describe the whole binding: the subject and the full object
					// collection. Rows for the same binding therefore share them and can differ
					// only in connection.
					currValues.put("logicalElem", new StringValue(theBinding.getSubject().toString()));
					currValues.put("source", new StringValue(theBinding.getObject().toString()));  
					tupleArray.add(new TupleValue(elemUnit, currValues));
				}
			}
			return task.getFactory().createSet(new UnitMetadatum(elemUnit), tupleArray);
		}
	}

	/**
	 * Internal check - should this hierarchy be added, given the requested state of the
	 * BPMA property
	 */
	private static boolean addBPMAHier(Hierarchy theHier, boolean isBPMA)
	{
		// A hierarchy without an "isBPMA" property counts as false. The method returns true when
		// the hierarchy's flag equals the requested one. Example: property absent and isBPMA false
		// gives true; absent and isBPMA true gives false; property true and isBPMA true gives
		// true.
		boolean catIsBPMA = false;
		if (theHier.hasProperty("isBPMA") == true)
		{
			// The property is expected to be stored as a BooleanValue; the cast relies on it.
			BooleanValue bpmaTemp = (BooleanValue)theHier.getProperty("isBPMA");
			catIsBPMA = bpmaTemp.getValue();
		}
		if (catIsBPMA && isBPMA)
		{
			return true;
		}
		else if (!catIsBPMA && !isBPMA)
		{
			return true;
		}
		return false;
	}




	/*
	 * Get the set of hierarchies referenced by a DataSet
	 */
	private static HashSet<Hierarchy> getDataSetHierarchyHashSet(DataSet theDataSet, boolean isBPMA)
	{
		//Get all of the subjects and objects of the mapping rules
		ArrayList<Object> objectArray =
			new ArrayList<Object>(theDataSet.getSchema().getSubjectsAndObjects(RuleKind.MAPPING));
		// Subjects and objects are gathered from both MAPPING and REFERENCE_MAPPING rules, so
		// hierarchies reached by either kind of mapping are considered. The DataSet is expected to
		// have a schema, because getSchema is dereferenced directly.
		objectArray.addAll(theDataSet.getSchema().getSubjectsAndObjects(RuleKind.REFERENCE_MAPPING));
		
		// A HashSet, so a hierarchy used by several domains or several categories appears once.
		HashSet<Hierarchy> hierSet = new HashSet<Hierarchy>();
		
		Iterator iter = objectArray.iterator();
		while (iter.hasNext())
		{
			Object currObj = iter.next();
			// Every collected subject or object is expected to be a Domain. Anything else hits the
			// assert, which only fires when assertions are enabled; otherwise the object is passed
			// over.
			if (currObj instanceof Domain)
			{
				Collection<DomainComponentExtension> components =
					((Domain)currObj).getComponents();
				Iterator<DomainComponentExtension> compIter = components.iterator();
				while (compIter.hasNext())
				{
					DomainComponent currDC = compIter.next().getComponent(); 
					// CLASS components are ignored here. A HIERARCHY is kept when its flag matches
					// the request. A CATEGORY is expanded into its hierarchies, and each one is
					// filtered the same way.
					switch (currDC.getObjectKind())
					{
					case CLASS:
						break;
					case HIERARCHY:
					{
						if (addBPMAHier((Hierarchy)currDC, isBPMA))
						{
							hierSet.add((Hierarchy)currDC);
						}
					}
					break;
					case CATEGORY:
					{
						// The category's hierarchy iterator is closed in finally, matching the
						// other catalog iterators.
						ReadIterator<Hierarchy> catIter = ((Category)currDC).iterator();
						try
						{
							while (catIter.hasNext())
							{
								Hierarchy currHier = catIter.next();
								if (addBPMAHier(currHier, isBPMA))
								{
									hierSet.add(currHier);
								}
							}
						}
						finally
						{
							catIter.close();
						}

					}
						
					break;
					default:
						assert(false);
					}
				}
			}
			else
			{
				assert(false);
			}
		}
		return hierSet;
	}

	/*
	 * Get the set of classes referenced by a DataSet
	 */
	private static HashSet<Clazz> getDataSetClassHashSet(DataSet theDataSet)
	{
		//Get all of the subjects and objects of the mapping rules
		ArrayList<Object> objectArray =
			new ArrayList<Object>(theDataSet.getSchema().getSubjectsAndObjects(RuleKind.MAPPING));
		// Mirrors the hierarchy scan over the same MAPPING and REFERENCE_MAPPING subjects and
		// objects, but keeps only components whose kind is CLASS. Classes reached only through a
		// hierarchy or category are not included. FetchLooseMeasuresDepsFromClass relies on that.
		objectArray.addAll(theDataSet.getSchema().getSubjectsAndObjects(RuleKind.REFERENCE_MAPPING));
		
		HashSet<Clazz> classSet = new HashSet<Clazz>();
		Iterator iter = objectArray.iterator();
		while (iter.hasNext())
		{
			Object currObj = iter.next();
			if (currObj instanceof Domain)
			{
				Collection<DomainComponentExtension> components =
					((Domain)currObj).getComponents();
				Iterator<DomainComponentExtension> compIter = components.iterator();
				while (compIter.hasNext())
				{
					DomainComponent currDC = compIter.next().getComponent(); 
					switch (currDC.getObjectKind())
					{
					case CLASS:
					{
						classSet.add((Clazz)currDC);
					}
					break;
					case HIERARCHY:
					case CATEGORY:
						break;
					default:
						assert(false);
					}
				}
			}
			else
			{
				assert(false);
			}
		}
		return classSet;
	}


	/**
	 * Passes false to the shared scan, so it keeps hierarchies whose "isBPMA" property is false or
	 * absent.
	 */
	public static class GetDataSetHierarchies implements VmSystemProcedure
	/**
	 * Get a collection of hierarchies not marked as BPMA that are used as components in a DataSet
	 */
	{
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DataSet theDataSet = (DataSet)env.getVariableValue("ds");
			boolean isBPMA = false;
			HashSet<Hierarchy> hierSet = getDataSetHierarchyHashSet(theDataSet, isBPMA);
			return task.getFactory().createSet(DatumKind.HIERARCHY.getMetadatum(),
					hierSet);
		}
	}

	/**
	 * Passes true, so only hierarchies whose "isBPMA" property is present and true are kept.
	 */
	public static class GetDataSetBpmaHierarchies implements VmSystemProcedure {
		/**
		 * Get a collection of hierarchies that are BPMA marked and used as components in a DataSet
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DataSet theDataSet = (DataSet)env.getVariableValue("ds");
			boolean isBPMA = true;
			HashSet<Hierarchy> hierSet = getDataSetHierarchyHashSet(theDataSet, isBPMA);
			return task.getFactory().createSet(DatumKind.HIERARCHY.getMetadatum(),
					hierSet);
		}
	}

	/**
	 * Returns the classes a DataSet's mapping domains name directly as components, with duplicates
	 * removed by the HashSet.
	 */
	public static class GetDataSetClasses implements VmSystemProcedure
	{
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DataSet theDataSet = (DataSet)env.getVariableValue("ds");
			boolean isBPMA = false;
			HashSet<Clazz> classSet = getDataSetClassHashSet(theDataSet);
			return task.getFactory().createSet(DatumKind.CLASS.getMetadatum(),
					classSet);
		}
	}




	/*
	 * Internal - a quick function for multiple use by the next two cases
	 */
	private static Set FetchHierDepsFromBinding(VmTask task, Rule bindingRule, boolean isBPMA)
	{
		// Walks from the binding to each schema that contains it, collects each schema's DEPENDENT
		// hierarchy relationships, then keeps only Hierarchy instances whose "isBPMA" flag matches
		// the request. Example: two containing schemas, each listing hierarchy H with no property;
		// a request for false returns H twice, and a request for true returns nothing.
		DatumKind theKind = DatumKind.HIERARCHY;

		Collection<RelationshipHolder> schemaList =
			bindingRule.getRelationships().getRelationships(
					RelationshipKind.CONTAINER,
					DatumKind.SCHEMA);
		ArrayList outList = new ArrayList();

		//Get dependencies in schema
		Iterator<RelationshipHolder> schemaIter = schemaList.iterator();

		while (schemaIter.hasNext())
		{
			RelationshipHolder currDatum = schemaIter.next();
			// The kind is checked through the datum's id rather than by instanceof. A non-schema
			// container only trips the assert.
			if (currDatum.getId().getDatumKind() == DatumKind.SCHEMA)
			{
				Schema currSchema = (Schema)currDatum;

				// Dependents from several schemas are concatenated without removing duplicates.
				outList.addAll(currSchema.getRelationships().getRelationships(
						RelationshipKind.DEPENDENT,
						theKind));
			}
			else
			{
				assert(false);
			}
		}

		//Ensure that the hierarchy is actually a hierarchy and
		//  that its BPMA marking matches the request
		ArrayList<RelationshipHolder> checkList = new ArrayList<RelationshipHolder>();
		Iterator<RelationshipHolder> relIter = outList.iterator();
		while (relIter.hasNext())
		{
			RelationshipHolder currHolder = relIter.next();
			if (currHolder instanceof Hierarchy)
			{
				Hierarchy currHier = (Hierarchy)currHolder;
				boolean addHier = addBPMAHier(currHier, isBPMA);
				if (addHier)
				{
					checkList.add(currHolder);
				}
			}
		}
		// The unfiltered list is replaced by the filtered one, so the set is built only from
		// checked hierarchies.
		outList = new ArrayList(checkList);

		return task.getFactory().createSet(theKind.getMetadatum(),outList);
	}

	/**
	 * Filter value false: hierarchies whose "isBPMA" property is absent or false.
	 */
	public static class FetchHierarchyDepsFromBinding implements VmSystemProcedure {
		/**
		 * For a binding, get the set of hierarchy dependencies through its
		 * containing schemas.
		 * 
		 * - This is the filtered version, just pulls regular hierarchies
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule currRule = (Rule)env.getVariableValue("binding");
			return FetchHierDepsFromBinding(task, currRule, false);
		}
	}

	/**
	 * Filter value true: only hierarchies carrying a true "isBPMA" property.
	 */
	public static class FetchBpmaHierarchyDepsFromBinding implements VmSystemProcedure {
		/**
		 * Like FetchHierarchyDepsFromBinding above, this gets dependencies for a binding
		 * 
		 * - here we're only looking for hierarchies flagged as BPMA
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule currRule = (Rule)env.getVariableValue("binding");
			return FetchHierDepsFromBinding(task, currRule, true);

		}
	}

	/*
	 * Internal - a quick function for multiple use by the next routines
	 */
	private static Set FetchObjectDepsFromBinding(VmTask task, Rule bindingRule, DatumKind theKind)
	{
		// Same walk through the binding's containing schemas as FetchHierDepsFromBinding, but for
		// any datum kind and with no type or flag filtering. Whatever each schema lists as
		// DEPENDENT of that kind is returned, duplicates included.
		Collection<RelationshipHolder> schemaList =
			bindingRule.getRelationships().getRelationships(
					RelationshipKind.CONTAINER,
					DatumKind.SCHEMA);
		ArrayList outList = new ArrayList();

		//Get dependencies in schema
		Iterator<RelationshipHolder> schemaIter = schemaList.iterator();

		while (schemaIter.hasNext())
		{
			RelationshipHolder currDatum = schemaIter.next();
			if (currDatum.getId().getDatumKind() == DatumKind.SCHEMA)
			{
				Schema currSchema = (Schema)currDatum;

				outList.addAll(currSchema.getRelationships().getRelationships(
						RelationshipKind.DEPENDENT,
						theKind));
			}
			else
			{
				assert(false);
			}
		}
		return task.getFactory().createSet(theKind.getMetadatum(),outList);
	}

	/**
	 * Class dependents of the schemas that contain the binding.
	 */
	public static class FetchClassDepsFromBinding implements VmSystemProcedure {
		/**
		 * Get the class dependencies for a binding
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule currRule = (Rule)env.getVariableValue("binding");
			return FetchObjectDepsFromBinding(task, currRule, DatumKind.CLASS);
		}
	}
	/**
	 * DataSet dependents of the schemas that contain the binding.
	 */
	public static class FetchDataSetDepsFromBinding implements VmSystemProcedure{
		/**
		 * Get the DataSet dependencies for a binding
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule currRule = (Rule)env.getVariableValue("binding");
			return FetchObjectDepsFromBinding(task, currRule, DatumKind.DATASET);
		}
	}

	/**
	 * Levels are the classes found as subjects or objects of ATTRIBUTE rules, searched recursively
	 * through the hierarchy's schema.
	 */
	public static class GetHierarchyLevels implements VmSystemProcedure
	{
		/**
		 * Recurse through the hierarchy's attribute rules and collect the
		 * classes found there as levels.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Hierarchy theHier = (Hierarchy)env.getVariableValue("hier");

			//Get all of the subjects and objects of the attribute rules
			ArrayList<Object> objectArray =
				new ArrayList<Object>(theHier.getSchema().getSubjectsAndObjectsRecursive(RuleKind.ATTRIBUTE));

			// The set keeps each class once, however many attribute rules mention it. The result
			// is unordered, so no level order is implied.
			HashSet<Clazz> clazzSet = new HashSet<Clazz>();
			Iterator iter = objectArray.iterator();
			while (iter.hasNext())
			{
				Object currObj = iter.next();
				//Skip null entries
				if (currObj != null)
				{
					if (currObj instanceof Clazz)
					{
						clazzSet.add((Clazz)currObj);
					}
					else
					{
						// Null entries are skipped above. A non-class entry only trips the assert
						// and is otherwise left out.
						assert(false);
					}
				}
			}
			return task.getFactory().createSet(DatumKind.CLASS.getMetadatum(),
					clazzSet);
		}
	}

	/**
	 * Returns the hierarchy's DEPENDENT relationships of kind DATASET, as the relationship tracker
	 * reports them.
	 */
	public static class FetchDataSetDepsFromHier implements VmSystemProcedure {
		/**
		 * Get DataSet dependencies off a hierarchy
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Hierarchy currHier = (Hierarchy)env.getVariableValue("hier");
			Collection outList = currHier.getRelationships().getRelationships(
					RelationshipKind.DEPENDENT,
					DatumKind.DATASET);
			return task.getFactory().createSet(DatumKind.DATASET.getMetadatum(),
					outList);
		}
	}

	/**
	 * Starts from the class's DEPENDENT hierarchies. It then adds a hierarchy named by the
	 * "sysDepRedirect" property of each reference class that contains this class.
	 */
	public static class FetchHierDepsFromClass implements VmSystemProcedure {
		/**
		 * Get hierarchy dependencies off a class
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Clazz currClass = (Clazz)env.getVariableValue("clazz");
			Collection outList = currClass.getRelationships().getRelationships(
					RelationshipKind.DEPENDENT,
					DatumKind.HIERARCHY);
			//Also add hierarchies redirected to from reference classes
			// containing this class

			//First: get reference classes
			Collection refClassList = currClass.getRelationships().getRelationships(
					RelationshipKind.CONTAINER,
					DatumKind.CLASS);
			// Containers of kind CLASS are walked, but only ReferenceClass instances among them
			// can redirect.
			Iterator<RelationshipHolder> relIter = refClassList.iterator();
			while (relIter.hasNext())
			{
				RelationshipHolder currRel = relIter.next();
				if (currRel instanceof ReferenceClass)
				{
					ReferenceClass currRefClass = (ReferenceClass)currRel;
					//Second: follow the redirect property, if present
					if (currRefClass.hasProperty("sysDepRedirect"))
					{
						// Each step of the chain — property present, IdValue non-null, Id
						// non-null, fetched object non-null and a Hierarchy — must hold. If any
						// step fails, that reference class is skipped without error.
						IdValue redirectId = 
								(IdValue)currRefClass.getProperty("sysDepRedirect");
						if (redirectId != null)
						{
							Id redir = redirectId.getValue();
							if (redir != null)
							{
								SecureDatum currThing = task.getFactory().fetchObject(redir);
								if (currThing != null)
								{
									if (currThing instanceof Hierarchy)
									{
										Hierarchy currHier = (Hierarchy)currThing;
										// The redirected hierarchy is appended after the direct
										// dependents. A hierarchy reached both ways appears twice
										// in the list.
										outList.add(currHier);
									}
								}
							}
						}
					}
				}
			}
			return task.getFactory().createSet(DatumKind.HIERARCHY.getMetadatum(),
					outList);
		}
	}

	/**
	 * Returns the class's DEPENDENT relationships of kind DATASET, unfiltered.
	 */
	public static class FetchDataSetDepsFromClass implements VmSystemProcedure {
		/** get DataSet dependencies off a class
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Clazz currClass = (Clazz)env.getVariableValue("clazz");
			Collection outList = currClass.getRelationships().getRelationships(
					RelationshipKind.DEPENDENT,
					DatumKind.DATASET);
			return task.getFactory().createSet(DatumKind.DATASET.getMetadatum(),
					outList);
		}
	}

	/**
	 * Narrows the class's dependent DataSets to those whose mapping domains name the class
	 * directly as a CLASS component. A DataSet that reaches the class only through a hierarchy or
	 * category is dropped.
	 */
	public static class FetchLooseMeasuresDepsFromClass implements VmSystemProcedure {
		/**
		 * get DataSet dependencies FOR THOSE ONLY USING a class - use the Obj 
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Clazz currClass = (Clazz)env.getVariableValue("clazz");

			//First - get DataSets referencing
			Collection<RelationshipHolder> dsList = currClass.getRelationships().getRelationships(
					RelationshipKind.DEPENDENT,
					DatumKind.DATASET);

			ArrayList<DataSet> outList = new ArrayList<DataSet>();
			//For those, look at what classes they reference
			Iterator<RelationshipHolder> dsIter = dsList.iterator();
			while (dsIter.hasNext())
			{
				RelationshipHolder currRel = dsIter.next();
				//Only DataSets are considered
				if (currRel instanceof DataSet)
				{
					DataSet currDS = (DataSet)currRel;
					//And if class is among collection, add to the filtered list
					HashSet<Clazz> currHash = getDataSetClassHashSet(currDS);
					// Example: DataSets D1 and D2 depend on class C; D1 maps C directly and D2
					// uses C only inside a hierarchy. The class scan of D2 lacks C, so only D1 is
					// returned.
					if (currHash.contains(currClass))
					{
						outList.add(currDS);
					}
				}
			}
			return task.getFactory().createSet(DatumKind.DATASET.getMetadatum(),
					outList);
		}
	}



	/**
	 * Same extraction as getBindingSCs, guarded so that a null or non-binding rule yields an empty
	 * set. A component used in several expressions appears once per use.
	 */
	public static class GetSourceComponents implements VmSystemProcedure {
		/**
		 * Pull out the SourceComponents from the expressions of a binding.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule theRule = (Rule)env.getVariableValue("binding");

			ArrayList<SourceComponent> outList = new ArrayList<SourceComponent>();

			//Confirm that this is a binding and not another rule type
			if (theRule != null && theRule.getRuleKind() == RuleKind.BINDING)
			{
				BindingRule theBinding = (BindingRule)theRule;
				//Collect source components from each expression
				for (Expression expr : theBinding.getObject())
				{
					ArrayList<ExpressionComponent> expObjs =
						new ArrayList<ExpressionComponent>(expr.extractObjects());
					Iterator<ExpressionComponent> iter = expObjs.iterator();
					while (iter.hasNext())
					{
						ExpressionComponent currRelHolder = iter.next();
						if (currRelHolder instanceof SourceComponent)
						{
							outList.add((SourceComponent)currRelHolder);
						}
					}
				}
			}
			return task.getFactory().createSet(DatumKind.SOURCECOMPONENT.getMetadatum(),
					outList);
		}
	}

	/**
	 * Deduplicates by Source rather than by component, using a linear contains check that keeps
	 * first-seen order. Example: components a and b on source S1 and c on S2 give S1, S2.
	 */
	public static class GetBpmaSources implements VmSystemProcedure {
		/**
		 * Get the distinct sources behind a binding's source components, in encounter order
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Rule theRule = (Rule)env.getVariableValue("binding");

			ArrayList<Source> outList = new ArrayList<Source>();

			//Confirm that this is a binding and not another rule type
			if (theRule != null && theRule.getRuleKind() == RuleKind.BINDING)
			{
				BindingRule theBinding = (BindingRule)theRule;
				//Collect sources from each expression
				for (Expression expr : theBinding.getObject())
				{
					ArrayList<ExpressionComponent> expObjs =
						new ArrayList<ExpressionComponent>(expr.extractObjects());
					Iterator<ExpressionComponent> iter = expObjs.iterator();
					while (iter.hasNext())
					{
						ExpressionComponent currRelHolder = iter.next();
						if (currRelHolder instanceof SourceComponent)
						{
							Source currSource = ((SourceComponent)currRelHolder).getSource();
							// List.contains relies on Source equality, so two components sharing
							// one Source object collapse into a single entry.
							if (!outList.contains(currSource))
							{
								outList.add(currSource);
							}
						}
					}
				}
			}
			return task.getFactory().createSet(DatumKind.SOURCE.getMetadatum(),
					outList);
		}

	}

	/**
	 * Converts the long in "inLong" with the "en" locale argument and returns the resulting
	 * StringValue directly, not a set.
	 */
	public static class LongToEnglishDateString implements VmSystemProcedure {

		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			LongValue inLong =
				(LongValue)env.getVariableValue("inLong");

			StringValue dateStr = inLong.toDateStringValue("en");
			return dateStr;
		}
	}
	
	
		
	/**
	 * Collects the ids of named objects associated with the object given by "id". An unnamed
	 * associate is replaced by the named objects reachable from it through further associations.
	 */
	public static class GetDependentObjects implements VmSystemProcedure {
		/**
		 * Follows only the first association at each step until a named object is found. An object
		 * with no associations makes next() throw NoSuchElementException.
		 */
		private RelationshipHolder getNamedOwner(RelationshipHolder object) {
			Iterator<RelationshipHolder> iter = object.getRelationships().getAssociations().iterator();
			assert(iter != null);
			RelationshipHolder obj = iter.next();
			if(obj.isNamed()) return obj;
			return getNamedOwner(obj);
		}
		
		/**
		 * Visits every association. Named ones are added once each; unnamed ones are searched
		 * recursively, sharing the same output list.
		 */
		private ArrayList<RelationshipHolder> getAllNamedOwners(RelationshipHolder object) {
			Iterator<RelationshipHolder> iter = object.getRelationships().getAssociations().iterator();
			assert(iter != null);
			ArrayList<RelationshipHolder> outArray = new ArrayList<RelationshipHolder>();
			while(iter.hasNext()) {
				RelationshipHolder obj = iter.next();
				if(obj.isNamed()) {
					if(!outArray.contains(obj)) outArray.add(obj);
				} else {
					outArray = getAllNamedOwnersRecr(obj, outArray);
				}
			}
			return outArray;
		}
		
		/**
		 * The recursion passes in and returns the same list, so duplicates are suppressed across
		 * all branches of the search.
		 */
		private ArrayList<RelationshipHolder> getAllNamedOwnersRecr(RelationshipHolder object, ArrayList<RelationshipHolder> inArray) {
			Iterator<RelationshipHolder> iter = object.getRelationships().getAssociations().iterator();
			assert(iter != null);
			ArrayList<RelationshipHolder> outArray = inArray;
			while(iter.hasNext()) {
				RelationshipHolder obj = iter.next();
				if(obj.isNamed()) {
					if(!outArray.contains(obj)) outArray.add(obj);
				} else {
					outArray = getAllNamedOwnersRecr(obj, outArray);
				}
			}
			return outArray;
		}
		
		/**
		 * A null tracker or a null association collection adds nothing. The accessor is closed in
		 * finally even if an owner lookup fails partway.
		 */
		private void addDependentObjectsInternal(RelationshipTracker rt, SetValue result) {
			if(rt == null) return;
			Collection<RelationshipHolder> rhc = rt.getAssociations();
			if(rhc != null) {
				WriteAccessor<Value> access = result.write_accessor();
				try {
					for(RelationshipHolder rh : rhc) {
						ArrayList<RelationshipHolder> namedArray = new ArrayList<RelationshipHolder>(); 
						if(!rh.isNamed()) {
							namedArray = getAllNamedOwners(rh);
						} else {
							namedArray.add(rh);
						}
						Iterator<RelationshipHolder> namedIter = namedArray.iterator();
						while(namedIter.hasNext()) {
							RelationshipHolder currRh = namedIter.next();
							// The check keeps ids already in the result from being appended twice.
							// This matters because an object and the logical elements of a class
							// are merged into one set.
							if(!result.contains(new IdValue(currRh.getId()))) {
								access.append(new IdValue(currRh.getId()));
							}
						}
					}
				} finally {
					access.close();
				}
			}
		}
		
		/**
		 * A fetched object that is not a NamedDatum leaves the ID set empty. For a class,
		 * dependents of each non-null logical element are merged into the same set.
		 */
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			IdValue id = (IdValue) env.getVariableValue("id");
			SetValue result = new SetValue(PrimitiveType.ID.getArrayUnit());
			Datum obj = task.getFactory().fetchObject(id.getValue());
			if(obj instanceof NamedDatum) {
				NamedDatum nObj = (NamedDatum)obj;
				addDependentObjectsInternal(nObj.getRelationships(), result);
				if(nObj instanceof Clazz) {
					//This collects the Dependent objects on the Logical Elements within the class. 
					Collection<LogicalElement> lel = ((Clazz)nObj).getLogicalElements();
					if(lel != null){
						for(LogicalElement le : lel) {
							if(le!= null) {
								addDependentObjectsInternal(le.getRelationships(), result);
							}
						}
					}
					
				}
			}
			return result;
		}				
	}

	/**
	 * Finds a connection for a model tuple. It reads the DataSet id from
	 * cubeStructureValue.loc.dataSetID, then walks dimensions, only the first hierarchy of each,
	 * its chains and their levels. At the last level of a chain it runs a fetch query in that
	 * DataSet's context, and the first non-null connection returned by a query is the result.
	 */
	public static class GetConnectionByModel implements VmSystemProcedure
	{
		public Object invoke(VmTask task) {
			
			TupleValue model = (TupleValue)task.getTaskEnvironment().getVariableValue("model");
		
			Factory factory = task.getFactory();
			//Get connection from model object
			TupleValue cubeStructure = (TupleValue) model.getComponent("cubeStructureValue");
			Connection resultConnection = null;

			TupleValue location = (TupleValue) cubeStructure.getComponent("loc");
			IdValue datasetIdV = (IdValue) location.getComponent("dataSetID");
			Id datasetId = datasetIdV.getValue();
			// The fetched object is cast to ContextObject. A null context is allowed here and only
			// stops queries from being run later.
			ContextObject dataLoadContexts = (ContextObject) factory.fetchObject(datasetId);

			//get dimension data
			java.util.List<LevelSettings> dimDataList = EssbaseExportRoutines.getNextLevelSettings(model, cubeStructure, "dimensionStructureArray", "dimensionSettingsArray", "dimensions");

			//loop through the dimensions in the models
			for (int dimensionIndex = 0; dimensionIndex < dimDataList.size(); dimensionIndex++) {

				// getNextLevelSettings is called the same way at every depth: structure array
				// name, settings array name and child label. Each returned LevelSettings supplies
				// the child's structure tuple.
				TupleValue dimStructure = dimDataList.get(dimensionIndex).getStructure();	

				//get all the hierarchies for the current dimension from the cube structure values
				java.util.List<LevelSettings> hierSettingList = EssbaseExportRoutines.getNextLevelSettings(model, dimStructure, "hierarchyStructureArray", "hierarchySettingsArray", "hierarchies");

				//Only look at the first hierarchy
				int hierarchyIndex = 0;
				// With the index fixed at 0, this only checks that the dimension has at least one
				// hierarchy; dimensions without one are skipped.
				if( hierarchyIndex < 1 && hierarchyIndex < hierSettingList.size() ){

					TupleValue hierStructure = hierSettingList.get(hierarchyIndex).getStructure();

					//Get the chains to parse out the hierarchy structure
					java.util.List<LevelSettings> chainSettingList = EssbaseExportRoutines.getNextLevelSettings(model, hierStructure, "chainStructureArray", "chainSettingsArray", "chains");

					//Loop through each chain for this hierarchy
					for (int chainIndex = 0; chainIndex < chainSettingList.size(); chainIndex++) {

						TupleValue chainStructure = chainSettingList.get(chainIndex).getStructure();

						//Get each level in the chain
						java.util.List<LevelSettings> levelSettingList = EssbaseExportRoutines.getNextLevelSettings(model, chainStructure, "levelStructureArray", "levelSettingsArray", "levels");

						//loop through each level in the chain
						LogicalElement logicalElement = null;
						IdValue classId = null;
						// A list holding a single empty string is the tag list passed to
						// getLogicalElement; GetConnectionByDataSet builds the same one.
						ArrayList<String> tags = new ArrayList<String>();
						tags.add("");
						int levelSize = levelSettingList.size();
						for (int levelIndex = 0; levelIndex < levelSize ; levelIndex++) {
							TupleValue levelStructure = levelSettingList.get(levelIndex).getStructure();	

							// When a level has no backingClass, logicalElement keeps the value set
							// by an earlier level of the same chain. A backing class that cannot
							// be fetched resets it to null.
							classId = (IdValue) levelStructure.getComponent("backingClass");
							if(classId != null) {
								Clazz levelClass = (Clazz)factory.fetchObject(classId.getValue());
								if(levelClass != null) {
									logicalElement = levelClass.getLogicalElement(tags);
								}
								else{
									logicalElement = null;
								}
							}

							
							// A query runs only once per chain, at its last level, and only with
							// both a DataSet context and a logical element available.
							if(resultConnection == null && levelIndex == levelSize - 1 && dataLoadContexts != null && logicalElement != null ){
								
								DriverEngine driverEngine = DriverEngine.getInstance();
								FetchQuery qry = QueryFactory.createFetchQuery();
								// The queried field is the caption element of the logical
								// element's base class, but it is registered under the logical
								// element's own name.
								LogicalElement tmpLogicalElement = logicalElement.getBaseClass().getCaptionElement();
								
								QueryMappingNode tmpQueryNode = QueryNodeFactory.createField(tmpLogicalElement, new ContextObject[]{dataLoadContexts});
 
								qry.addField(logicalElement.getName(), tmpQueryNode);
								
								// The code below processes the entire query to get the connection.
								try {
									// A DriverException is printed, not propagated. The connection
									// is still read from the query, and a null result lets the
									// search continue with the next chain.
									driverEngine.processQuery(qry);
								} catch (DriverException e) {
									e.printStackTrace();
								}

								resultConnection = qry.getConnection();
								if(resultConnection != null){
									return resultConnection;
								}
							}
						}
					}
				}
			}
			return resultConnection;
		}
	}	
	
	/**
	 * For each MAPPING or REFERENCE_MAPPING rule of the DataSet, it collects classes from the
	 * rule's object domain: classes directly, and the last class of each non-empty chain of each
	 * hierarchy. It queries each class's logical element in the DataSet's context and returns the
	 * first non-null connection a query produces. It returns null when there is no schema or no
	 * query yields a connection.
	 */
	public static class GetConnectionByDataSet implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DataSet dataset = (DataSet)env.getVariableValue("ds");
			
			Connection resultConnection = null;
			
			DataTypes.RuleKind[] ruleKinds = {DataTypes.RuleKind.MAPPING, DataTypes.RuleKind.REFERENCE_MAPPING};
			final Schema schema = dataset.getSchema();
			if (schema != null) {
				ArrayList<String> tags = new ArrayList<String>();
				tags.add("");
				Collection<Rule> rules = schema.getRule(ruleKinds);

				for(Rule rule : rules)
				{
					ArrayList<Clazz> classes = new ArrayList<Clazz>();
					// Both rule kinds are cast to MappingRule, so reference mappings are expected
					// to be MappingRule instances as well.
					MappingRule mRule = (MappingRule) rule;
					Collection<Domain.DomainComponentExtension> image = mRule.getObject().getComponents();
					for(Domain.DomainComponentExtension dcExtension : image){
						DomainComponent component = dcExtension.getComponent();
						if(component instanceof Clazz){
							classes.add((Clazz) component);
						}
						else if(component instanceof Hierarchy){
							Hierarchy hierarchy = (Hierarchy) component;

							Collection<LinkedList<Clazz>> chains = hierarchy.getChains();
							for (LinkedList<Clazz> chain : chains){
								if(!chain.isEmpty()){
									// Empty chains are skipped because getLast would throw on
									// them.
									classes.add(chain.getLast());
								}
							}
						}
					}

					for(Clazz clazz : classes)
					{
						LogicalElement logicalElement;
						if(clazz instanceof ReferenceClass){
							final ReadIterator<Instance> referenceClassiterator = clazz.iterator();
							try {
								// A ReferenceClass is resolved through its first instance only. If
								// that instance's value is a RegularClass, it replaces the
								// reference class; otherwise the reference class itself is
								// queried.
								final Object instance = referenceClassiterator.next();
								assert instance instanceof ReferenceInstance;
								final ReferenceInstance refInstance = (ReferenceInstance)instance;
								final Datum datum = refInstance.getValue();
								if(datum instanceof RegularClass){
									clazz = (Clazz)datum;
								}
							} finally {
								referenceClassiterator.close();
							}
						}

						logicalElement = clazz.getLogicalElement(tags);

						DriverEngine driverEngine = DriverEngine.getInstance();
						FetchQuery qry = QueryFactory.createFetchQuery();
						
						FetchQueryImpl qryImpl = (FetchQueryImpl) qry;
						// The DataSet is set as extra context on the query implementation in
						// addition to being the field's context, so the cast assumes the factory
						// returns a FetchQueryImpl.
						qryImpl.setExtraContext(dataset);

						QueryMappingNode tmpQueryNode = QueryNodeFactory.createField(logicalElement, new ContextObject[]{dataset});
						qry.addField("class", tmpQueryNode);
						try {
							// As in GetConnectionByModel, driver failures are only printed. A null
							// connection moves the search on to the next class and then the next
							// rule.
							driverEngine.processQuery(qry);
						} catch (DriverException e) {
							e.printStackTrace();
						}

						resultConnection = qry.getConnection();
						if(resultConnection != null){
							return resultConnection;
						}
					}
				}
			}
			return resultConnection;
		}
	}	
	  
}
