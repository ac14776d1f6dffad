/*
 * Turns catalog objects (classes, hierarchies, categories, sets, forms, schemas, rules, units,
 * instances, members, sources, connections and security objects) into the client result entities
 * that the results layer serialises. Callers enter through toTableableObject, toEntity or one of
 * the list builders, which dispatch on a DatumKind to a per-kind converter. Each collection
 * converter gathers its schema's rules by kind through getRestrictions, getOrderings and
 * getCollectionBindings, and sends every rule through the matching to...Relationship method.
 * Expressions go through toExpressionStructure, and stored values are flattened recursively by
 * extractValue into Java scalars, maps and arrays. Every ReadIterator opened here is closed in a
 * finally block, and no state is kept between calls apart from two constants.
 */
package com.brinera.cp.results.server;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.clients.util.Util;
import com.brinera.cp.cplutil.StringUtil;
import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.BaseMember;
import com.brinera.cp.objects.Category;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Collection;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.ExtendedCollection;
import com.brinera.cp.objects.FactSet;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Member;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ProcedureSignature;
import com.brinera.cp.objects.Reference;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.ReferenceInstance;
import com.brinera.cp.objects.RegularClass;
import com.brinera.cp.objects.RegularInstance;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.TwinSet;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.User;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.VirtualConnection;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.metadatum.ClassMetadatum;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.metadatum.UnitMetadatum;
import com.brinera.cp.objects.misc.MiscMethods;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.AssociationRule;
import com.brinera.cp.objects.rules.AttributeRule;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.DatumEquivalenceRule;
import com.brinera.cp.objects.rules.EquivalenceRule;
import com.brinera.cp.objects.rules.InstanceEquivalenceRule;
import com.brinera.cp.objects.rules.JoinRule;
import com.brinera.cp.objects.rules.MappingRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.ReferenceMappingRule;
import com.brinera.cp.objects.rules.RestrictionRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.RuleSet;
import com.brinera.cp.objects.rules.SourcedRule;
import com.brinera.cp.objects.security.Authority;
import com.brinera.cp.objects.security.Group;
import com.brinera.cp.objects.security.Permission;
import com.brinera.cp.objects.security.Role;
import com.brinera.cp.objects.security.privilege.AccessPrivilege;
import com.brinera.cp.objects.security.privilege.Privilege;
import com.brinera.cp.objects.values.BinaryValue;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DatePeriodValue;
import com.brinera.cp.objects.values.DateTimeValue;
import com.brinera.cp.objects.values.DateValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.ScalarValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.DatePeriod;
import com.brinera.cp.results.ArgumentHandle;
import com.brinera.cp.results.ArrayPropertyDescriptor;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.AssociationRelationship;
import com.brinera.cp.results.client.AttributeChain;
import com.brinera.cp.results.client.AttributeRelationship;
import com.brinera.cp.results.client.AttributeStruct;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.ClassInstanceBase;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.DimensionalEntity;
import com.brinera.cp.results.client.DimensionalEntityReference;
import com.brinera.cp.results.client.DomainEntity;
import com.brinera.cp.results.client.EntityAlias;
import com.brinera.cp.results.client.EntityAliasSet;
import com.brinera.cp.results.client.EntityBase;
import com.brinera.cp.results.client.EntityProperty;
import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.FactSetEntity;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.FormEntity;
import com.brinera.cp.results.client.GroupEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.HierarchyEntityReference;
import com.brinera.cp.results.client.IdTagMap;
import com.brinera.cp.results.client.IdTagMapComponent;
import com.brinera.cp.results.client.InstanceAlias;
import com.brinera.cp.results.client.InstanceSet;
import com.brinera.cp.results.client.JoinRelationship;
import com.brinera.cp.results.client.MappingRelationship;
import com.brinera.cp.results.client.MemberNode;
import com.brinera.cp.results.client.MemberNodeSet;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.OrderingStructure;
import com.brinera.cp.results.client.QueryableEntity;
import com.brinera.cp.results.client.ReferenceEntity;
import com.brinera.cp.results.client.RelationshipBase;
import com.brinera.cp.results.client.RestrictionRelationship;
import com.brinera.cp.results.client.RuleSetRelationship;
import com.brinera.cp.results.client.SchemaComponent;
import com.brinera.cp.results.client.SchemaEntity;
import com.brinera.cp.results.client.SecurityAuthority;
import com.brinera.cp.results.client.SecurityPermission;
import com.brinera.cp.results.client.SecurityPrivilege;
import com.brinera.cp.results.client.SecurityRole;
import com.brinera.cp.results.client.SourceElementEntity;
import com.brinera.cp.results.client.SourceEntity;
import com.brinera.cp.results.client.TwinSetEntity;
import com.brinera.cp.results.client.UnitEntity;
import com.brinera.cp.results.client.UserEntity;
import com.brinera.cp.util.date.Period;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Static conversion helpers only, with no instance state, so each call reads the catalog objects
 * it is given afresh and the methods can be called in any order.
 */
public class CatalogMethods {

	/**
	 * Returns null when the collection has no expression; otherwise the expression is converted by
	 * toExpressionStructure.
	 */
	static ExpressionStructure getCollectionExpression(Collection collection)
	{
		Expression expression = collection.getExpression();
		if (expression != null)
			return toExpressionStructure(expression);
		return null;
	}

	/**
	 * Type names that createQualifiedName returns without the outer characters of the joined path.
	 * Membership is tested with Util.stringTableIndex, where any index of 0 or more counts as
	 * found.
	 */
	private static final String[] BUILTIN = { "string", "integer", "boolean", "id", "number", "boolean", "long", "binary" };

	/**
	 * Builds the display name used for units and dimensional components. A unit with no folder is
	 * named by its plain name. Anything else is named by its joined catalog path, or by null when
	 * the path's first element is null. If the joined path minus its first and last character
	 * equals a BUILTIN entry, that shorter form is returned. For example, a joined path of nine
	 * characters whose inner seven spell integer yields integer, while any other path is returned
	 * whole.
	 */
	static String createQualifiedName(NamedDatum object)
	{
		// Folderless units bypass path building, so their name is never compared against BUILTIN.
		if (object instanceof Unit && ((Unit)object).getFolder() == null)
			return object.getName();

		ArrayList<String> path = object.getPath();
		// A null first path element makes the whole name null rather than a partial path.
		if (path.get(0) == null)
		{
			return null;
		}

		String qualifiedName = StringUtil.createPath(path, false);
		// The inner text is used only for the BUILTIN comparison; a name that does not match keeps
		// its outer characters.
		String withoutQuotes = qualifiedName.substring(1, qualifiedName.length() - 1);
		if (Util.stringTableIndex(BUILTIN, withoutQuotes) >= 0)
			return withoutQuotes;

		return qualifiedName;
	}

	/**
	 * Collects the RESTRICTION rules of the collection's schema, in the order getRule returns
	 * them. A collection with no schema gives an empty list, never null.
	 */
	static ArrayList<RestrictionRelationship> getRestrictions(Collection collection)
	{
		ArrayList<RestrictionRelationship> restrictions = new ArrayList<RestrictionRelationship>();
		com.brinera.cp.objects.Schema schema = collection.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> rules = schema.getRule(DataTypes.RuleKind.RESTRICTION);
			for (Rule rule : rules)
			{
				// The cast relies on getRule returning only rules of the kind asked for.
				restrictions.add(toRestrictionRelationship((RestrictionRule)rule));
			}
		}
		return restrictions;
	}

	/**
	 * Same pattern as getRestrictions for ORDERING rules: an empty list when there is no schema,
	 * otherwise one relationship per rule.
	 */
	static ArrayList<OrderingRelationship> getOrderings(Collection collection)
	{
		ArrayList<OrderingRelationship> orderings = new ArrayList<>();
		com.brinera.cp.objects.Schema schema = collection.getSchema();
		if (schema != null)
		{
			java.util.Collection<Rule> rules = schema.getRule(DataTypes.RuleKind.ORDERING);
			for(Rule rule : rules)
			{
				orderings.add(toOrderingRelationship((OrderingRule) rule));
			}
		}
		return  orderings;
	}

	/**
	 * The subject class becomes one reference, and every class in the rule's object list becomes a
	 * reference in the same order, so a rule linking one class to three others yields a
	 * three-element association list.
	 */
	static AssociationRelationship toAssociationRelationship(AssociationRule rule)
	{
		Clazz subject = rule.getSubject();
		ArrayList<Clazz> object = rule.getObject();
		ArrayList<ClassEntityReference> associations = new ArrayList<ClassEntityReference>();
		for(Clazz clazz : object)
		{
			associations.add(toClassReference(clazz));
		}
		return new AssociationRelationship(rule.getId().toDisplayString(), rule.getQualifiedName(),
				MiscMethods.createQualifiedXName(rule), toClassReference(subject), associations);
	}

	/**
	 * A lightweight pointer to a class made of its display id, qualified name and x-name. The same
	 * triple appears wherever a class is referenced rather than fully expanded.
	 */
	static ClassEntityReference toClassReference(Clazz clazz)
	{
		return new ClassEntityReference(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz));
	}

	/**
	 * Resolves the restricted subject to a QueryableEntity. A LogicalElement (class plus optional
	 * property tag) is tried first, then a plain Clazz; any other subject leaves the entity null.
	 * The rule's object is cast to Expression, so a restriction whose object is not an expression
	 * fails here.
	 */
	static RestrictionRelationship toRestrictionRelationship(RestrictionRule rule) 
	{
		QueryableEntity qe = null;
		Datum datum = rule.getSubject();
		if (datum instanceof LogicalElement)
		{
			LogicalElement element = (LogicalElement) datum;
			qe = CatalogMethods.toQueryableEntity(element);
		}
		else if (datum instanceof Clazz)
		{
			Clazz clazz = (Clazz) datum;
			qe = CatalogMethods.toQueryableEntity(clazz);
		}
		String id = rule.getId().toDisplayString();
		String path = rule.getQualifiedName();
		String xName = MiscMethods.createQualifiedXName(rule);
		Expression exp = (Expression) rule.getObject();
		ExpressionStructure expression = CatalogMethods.toExpressionStructure(exp);
		return new RestrictionRelationship(id, path, xName, qe, expression);
	}

	/**
	 * Same subject resolution as toRestrictionRelationship. Each Ordering becomes an
	 * OrderingStructure pairing its converted expression with a direction.
	 */
	static OrderingRelationship toOrderingRelationship(OrderingRule rule)
	{
		QueryableEntity qe = null;
		Datum datum = rule.getSubject();
		if (datum instanceof LogicalElement)
		{
			LogicalElement element = (LogicalElement) datum;
			qe = CatalogMethods.toQueryableEntity(element);
		}
		else if (datum instanceof Clazz)
		{
			Clazz clazz = (Clazz) datum;
			qe = CatalogMethods.toQueryableEntity(clazz);
		}
		String id = rule.getId().toDisplayString();
		String path = rule.getQualifiedName();
		String xName = MiscMethods.createQualifiedXName(rule);
		ArrayList<Ordering> orderings = rule.getObject();
		ArrayList<OrderingStructure> orderingStructures = new ArrayList<>();
		for(Ordering ordering : orderings)
		{
			// The direction is mapped by enum name, so the catalog direction constants and
			// ResultTypes.OrderingType must share names; a name with no counterpart throws
			// IllegalArgumentException from valueOf.
			orderingStructures.add(new OrderingStructure(toExpressionStructure(ordering.getExpression()),
					ResultTypes.OrderingType.valueOf(ordering.getDirection().name())));
		}

		return new OrderingRelationship(id, path, xName, qe, orderingStructures);
	}

	/**
	 * Groups attribute rules into chains. Each rule with a base is an edge from its subject class
	 * node to its base class node, with nodes keyed by class display id. Rules without a base
	 * become single-rule chains. After the graph is built, every node without children is a leaf,
	 * and generatePaths climbs from each leaf to every node with no parents. Each distinct path
	 * becomes one AttributeChain ordered from top subject to leaf; for example, rules A to B and B
	 * to C give one chain [A-B rule, B-C rule].
	 */
	@Deprecated
	static ArrayList<AttributeChain> getChains(java.util.Collection<Rule> attrRules) {
		ArrayList<AttributeChain> chains = new ArrayList<AttributeChain>();
		ArrayList<ChainLink> links = new ArrayList<ChainLink>();
		ArrayList<ChainLink> orphans = new ArrayList<ChainLink>();
		ArrayList<ChainNode> leaves = new ArrayList<ChainNode>();
		HashMap<String, ChainNode> table = new HashMap<String, ChainNode>();
		for (Rule rule : attrRules)
		{
			Clazz clazz = ((AttributeRule)rule).getSubject();
			String attribute = clazz.getQualifiedName();
			String attributeId = clazz.getId().toDisplayString();
			clazz = ((AttributeRule)rule).getObject();
			String base = null;
			// The literal string "null" stands in as the base id when a rule has no base class,
			// matching what ChainLink stores.
			String baseId = "null";
			if (clazz != null) {
				base = clazz.getQualifiedName();
				baseId = clazz.getId().toDisplayString();
			}

			ChainLink link = new ChainLink((AttributeRule) rule);
			// A rule with no base cannot be an edge, so it is set aside and emitted alone after
			// all the path chains.
			if (base == null) {
				orphans.add(link);
				continue;
			}

			// Reuses the subject's node if an earlier rule created it, so several rules sharing a
			// subject hang off one node.
			ChainNode anode = table.get(attributeId),bnode = null;
			boolean flag = anode != null;
			if (!flag) {
				anode = new ChainNode(attribute, attributeId);
				table.put(attributeId, anode);
			}

			bnode = table.get(baseId);
			flag = flag && (bnode != null);
			// A node first seen as a base is provisionally a leaf; it stays one only while no
			// later rule uses it as a subject.
			if (bnode == null)
			{
				bnode = new ChainNode(base, baseId);
				table.put(baseId, bnode);
				leaves.add(bnode);
			}

			anode.children.add(bnode);
			// Once a node becomes a subject it has a child, so it can no longer end a chain.
			if (leaves.contains(anode)) {
				leaves.remove(anode);
			}

			// parents and parentRuleIds are appended together, so index i in each refers to the
			// same rule; generatePaths and up depend on this pairing.
			bnode.parents.add(anode);
			bnode.parentRuleIds.add((AttributeRule) rule);
		}

		// Only leaf nodes start a climb, so a class with two parents produces two chains; for
		// example, rules A to C and B to C give the chains A-C and B-C.
		for (int i = 0; i < leaves.size(); i++) {
			ChainNode leaf = leaves.get(i);
			generatePaths(leaf, links);
		}

		for (int i = 0; i < links.size(); i++) {
			ArrayList<AttributeRelationship> rules = new ArrayList<AttributeRelationship>();
			ChainLink link = links.get(i);
			// The head link holds the top-most rule, and following next walks down toward the
			// leaf, so rules are added in chain order.
			rules.add(toAttributeRelationship(link.rule));
			String idString = link.id + "," + link.attributeId + "," + link.baseId;
			String chain = link.attribute + CHAIN_SEPARATOR + link.base;
			String ruleId = idString;
			while (link.next != null) {
				link = link.next;
				rules.add(toAttributeRelationship(link.rule));
				chain += CHAIN_SEPARATOR + link.base;
				idString = link.id + "," + link.attributeId + "," + link.baseId;
				ruleId += CHAIN_SEPARATOR + idString;
			}

			chains.add(new AttributeChain(rules));
		}

		// Orphan rules are appended after all path chains, each as a one-element chain.
		for (int i = 0; i < orphans.size(); i++)
		{
			ArrayList<AttributeRelationship> rules = new ArrayList<AttributeRelationship>();
			ChainLink link = orphans.get(i);
			rules.add(toAttributeRelationship(link.rule));
			chains.add(new AttributeChain(rules));
		}

		return chains;
	}

	/**
	 * Builds chains from a hierarchy's schema. Attribute rules inside each nested RULESET are
	 * chained separately from one another and from the hierarchy's own attribute rules, so no
	 * chain crosses a rule-set boundary. A hierarchy with no schema gives an empty list.
	 */
	@Deprecated
	static ArrayList<AttributeChain> getChains(Hierarchy hierarchy) {
		ArrayList<AttributeChain> chains = new ArrayList<AttributeChain>();
		com.brinera.cp.objects.Schema schema = hierarchy.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> ruleSetList = schema.getRule(DataTypes.RuleKind.RULESET);
			for (Rule rule : ruleSetList) {
				RuleSet ruleset = (RuleSet) rule;
				com.brinera.cp.objects.Schema ruleSetSchema = ruleset.getSchema();
				// The rule set's schema is dereferenced without a check, so each nested RULESET is
				// expected to carry a schema.
				java.util.Collection<Rule> attrRuleList = ruleSetSchema.getRule(DataTypes.RuleKind.ATTRIBUTE);
				chains.addAll(CatalogMethods.getChains(attrRuleList));
			}
			java.util.Collection<Rule> attrRuleList = schema.getRule(DataTypes.RuleKind.ATTRIBUTE);
			chains.addAll(CatalogMethods.getChains(attrRuleList));
		}
		return chains;
	}

	/**
	 * String form of chain building over the hierarchy schema's own ATTRIBUTE rules, without
	 * looking into rule sets. Each chain is returned as qualified names joined by CHAIN_SEPARATOR,
	 * for example A-<B-<C for rules A to B and B to C. For each returned chain, one entry is
	 * appended to the caller's ids list in the same order: the id,attributeId,baseId triplet of
	 * every link, joined by CHAIN_SEPARATOR.
	 */
	@Deprecated
	static ArrayList<String> getChains(Hierarchy hierarchy, ArrayList<String> ids) {
		ArrayList<String> chains = new ArrayList<String>();
		Schema schema = hierarchy.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> ruleList = schema.getRule(DataTypes.RuleKind.ATTRIBUTE);
			ArrayList<ChainLink> links = new ArrayList<ChainLink>();
			ArrayList<ChainLink> orphans = new ArrayList<ChainLink>();
			ArrayList<ChainNode> leaves = new ArrayList<ChainNode>();
			HashMap<String, ChainNode> table = new HashMap<String, ChainNode>();
			for (Rule rule : ruleList) {
				Clazz clazz = ((AttributeRule) rule).getSubject();
				String attribute = clazz.getQualifiedName();
				String attributeId = clazz.getId().toDisplayString();
				clazz = ((AttributeRule) rule).getObject();
				String base = null;
				String baseId = "null";
				if (clazz != null) {
					base = clazz.getQualifiedName();
					baseId = clazz.getId().toDisplayString();
				}

				ChainLink link = new ChainLink((AttributeRule) rule);
				if (base == null) {
					orphans.add(link);
					continue;
				}

				ChainNode anode = table.get(attributeId), bnode = null;
				boolean flag = anode != null;
				if (!flag) {
					anode = new ChainNode(attribute, attributeId);
					table.put(attributeId, anode);
				}

				bnode = table.get(baseId);
				flag = flag && (bnode != null);
				if (bnode == null) {
					bnode = new ChainNode(base, baseId);
					table.put(baseId, bnode);
					leaves.add(bnode);
				}

				anode.children.add(bnode);
				if (leaves.contains(anode)) {
					leaves.remove(anode);
				}

				bnode.parents.add(anode);
				bnode.parentRuleIds.add((AttributeRule) rule);
			}

			for (int i = 0; i < leaves.size(); i++) {
				ChainNode leaf = leaves.get(i);
				generatePaths(leaf, links);
			}

			for (int i = 0; i < links.size(); i++) {
				ChainLink link = links.get(i);
				String idString = link.id + "," + link.attributeId + "," + link.baseId;
				String chain = link.attribute + CHAIN_SEPARATOR + link.base;
				String ruleId = idString;
				while (link.next != null) {
					link = link.next;
					chain += CHAIN_SEPARATOR + link.base;
					idString = link.id + "," + link.attributeId + "," + link.baseId;
					ruleId += CHAIN_SEPARATOR + idString;
				}
				// ids is an output parameter; the entries match the returned chains position for
				// position only if the caller passes it in empty.
				ids.add(ruleId);
				chains.add(chain);
			}

			// An orphan's chain string is just its attribute name, and its id triplet ends in the
			// "null" base id.
			for (int i = 0; i < orphans.size(); i++) {
				ChainLink link = orphans.get(i);
				String idString = link.id + "," + link.attributeId + "," + link.baseId;
				chains.add(link.attribute);
				ids.add(idString);
			}
		}

		return chains;
	}

	/**
	 * Starts one path for each parent of the leaf, seeded with the rule that links that parent to
	 * the leaf, and climbs through up. Complete paths are appended to links.
	 */
	@Deprecated
	static void generatePaths(ChainNode leaf, ArrayList<ChainLink> links) {
		int i, n = leaf.parents.size();
		for (i = 0; i < n; i++) {
			ChainLink tail = new ChainLink(leaf.parentRuleIds.get(i));
			up(leaf.parents.get(i), tail, links);
		}
	}

	/**
	 * Climbs one level: records the node on the link being built, then either finishes the path at
	 * a node with no parents or prepends a link for each parent's rule and recurses. The path so
	 * far is copied for every parent, so each recorded path owns its own list of links and later
	 * branches cannot change an earlier result.
	 */
	@Deprecated
	static void up(ChainNode node, ChainLink link, ArrayList<ChainLink> links) {
		link.attributeId = node.attributeId;
		link.attribute = node.attribute;
		int i, n = node.parents.size();
		// A node with no parents is the top of the chain, so the head link built so far is
		// recorded as a finished path.
		if (n == 0) {
			links.add(link);
		} else {
			for (i = 0; i < n; i++) {
				ChainLink tail = new ChainLink(node.parentRuleIds.get(i));
				// Each prepended link points at a fresh copy of the tail, so branches leaving the
				// same node share no ChainLink objects.
				tail.next = ChainLink.copy(link);
				up(node.parents.get(i), tail, links);
			}
		}
	}

	/**
	 * A class in the attribute graph. children are the base classes it is an attribute of, parents
	 * are the classes that are attributes of it, and parentRuleIds[i] is the rule that links
	 * parents[i] to this node.
	 */
	@Deprecated
	static class ChainNode {

		String attributeId, attribute;

		ArrayList<ChainNode> children, parents;

		ArrayList<AttributeRule> parentRuleIds;

		ChainNode(String _attribute, String _attributeId) {
			attributeId = _attributeId;
			attribute = _attribute;
			children = new ArrayList<ChainNode>();
			parents = new ArrayList<ChainNode>();
			parentRuleIds = new ArrayList<AttributeRule>();
		}

	}

	/**
	 * One attribute rule within a path. The name and id fields are derived from the rule in the
	 * constructor, and next points one step closer to the leaf. id is never assigned by the code
	 * shown here.
	 */
	@Deprecated
	static class ChainLink {

		String id;

		AttributeRule rule;

		String attribute, base, attributeId, baseId;

		ChainLink next;

		ChainLink(AttributeRule rule) {
			this.rule = rule;
			Clazz clazz = rule.getSubject();
			attribute = clazz.getQualifiedName();
			attributeId = clazz.getId().toDisplayString();
			clazz = rule.getObject();
			base = null;
			baseId = "null";
			if (clazz != null) {
				base = clazz.getQualifiedName();
				baseId = clazz.getId().toDisplayString();
			}
		}

		/**
		 * Rebuilds a link from its rule alone, so next and any fields set after construction are
		 * not carried over.
		 */
		static ChainLink copyOne(ChainLink source) {
			return new ChainLink(source.rule);
		}

		/**
		 * Copies a whole linked path, walking source and copy in step so the copy keeps the same
		 * rule order.
		 */
		static ChainLink copy(ChainLink source) {
			ChainLink start = copyOne(source), current = start;
			while (source.next != null) {
				current.next = copyOne(source.next);
				source = source.next;
				current = current.next;
			}
			return start;
		}

	}

	/**
	 * Regular classes report their unit's qualified name. Any other class is cast to
	 * ReferenceClass and reports the name of the object kind it references, so a class of a third
	 * kind would fail the cast.
	 */
	static String getClassUnitName(Clazz clazz) {
		if (clazz instanceof RegularClass) {
			Unit unit = clazz.getUnit();
			return unit.getQualifiedName();
		} else {
			ReferenceClass rclazz = (ReferenceClass) clazz;
			com.brinera.cp.objects.metadatum.Metadatum type = rclazz.getReferenceKind();
			return type.getObjectKind().getName();
		}

	}

	/**
	 * Builds the queryable form of a class or of one of its properties. With tag size on a class
	 * whose path is P and x-name X, the name is P.'size' and the x-name is X[size]. A null tag
	 * leaves both as the class's own names and the property null. The context is always the base
	 * class.
	 */
	static QueryableEntity toQueryableEntity(LogicalElement element) {
		String property = element.getTag();
		Clazz clazz = element.getBaseClass();
		QueryableEntity qe = new QueryableEntity(element.getId().toDisplayString(),
				clazz.getQualifiedName() + (property == null ? "" : ".'" + property + "'"),
				MiscMethods.createQualifiedXName(clazz) + (property == null ? "" : "[" + property + "]"),
				new EntityBase(clazz.getQualifiedName(), clazz.getId().toDisplayString(), MiscMethods.createQualifiedXName(clazz)),
				property);
		return qe;
	}

	/**
	 * Class-level form of toQueryableEntity: the same names appear as both the entity and its
	 * context, with no property.
	 */
	static QueryableEntity toQueryableEntity(Clazz clazz) {
		QueryableEntity qe = new QueryableEntity(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz),
				new EntityBase(clazz.getQualifiedName(), clazz.getId().toDisplayString(), MiscMethods.createQualifiedXName(clazz)), null);
		return qe;
	}
	
	/**
	 * Keeps input order, so superclass and association lists appear in the order the catalog
	 * returned them.
	 */
	static ArrayList<ClassEntityReference> getReferences(ArrayList<Clazz> classes)
	{
		ArrayList<ClassEntityReference> classez = new ArrayList<ClassEntityReference>();
		for(Clazz clazz : classes)
		{
			ClassEntityReference ref = toClassReference(clazz);
			classez.add(ref);
		}
		return classez;
	}

	/**
	 * Gathers everything a client needs about a class: dynamic properties with bindings,
	 * restrictions, orderings, static properties, superclass references and association targets.
	 * The casts assume every Clazz is also an ExtendedCollection. Targets of all ASSOCIATION rules
	 * are merged into one flat list, so a class appearing in two rules is listed twice.
	 */
	static ClassEntity toClassEntity(Clazz clazz) {
		
		ArrayList<BindingRelationship> bindings = new ArrayList<BindingRelationship>();
		// bindings is filled as a side effect of this call and passed to ClassEntity below.
		ArrayList<EntityProperty> elementProperties = getCollectionPropertiesAndBindings((ExtendedCollection) clazz, bindings);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)clazz);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)clazz);
		TupleValue value = clazz.getProperties();
		// Static properties are null both when the class has no property tuple and when its tuple
		// equals the system void value; otherwise they are a map keyed by tag.
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		ArrayList<Clazz> superClasses = clazz.getSuperClasses();
		ArrayList<ClassEntityReference> superclasses = getReferences(superClasses);
		com.brinera.cp.objects.Schema schema = clazz.getSchema();
		// This check runs only when assertions are enabled; getRule below dereferences the schema
		// regardless.
		assert(schema != null);
		ArrayList<Clazz> associationz = new ArrayList<Clazz>();
		java.util.Collection<Rule> rules = schema.getRule(DataTypes.RuleKind.ASSOCIATION, true, clazz);
		for (Rule _rule : rules) 
		{
			AssociationRule association = (AssociationRule) _rule;
			associationz.addAll(association.getObject());
		}
		ArrayList<ClassEntityReference> associations = getReferences(associationz);
		ClassEntity entity = new ClassEntity(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz),
				clazz.getInfo(), CatalogMethods.toExpressionStructure(clazz.getExpression()), clazz.getTemplate(), 
				elementProperties, staticProperties, restrictions, bindings, orderings, 
				clazz.getUnit().getQualifiedName(), superclasses, associations);
		return entity;
	}

	/**
	 * Maps binding tags to what they bind. For each BINDING rule that has a tag in the schema, it
	 * records the tag, the id of the binding subject's base-class context and the text of the
	 * binding's first object expression. Untagged bindings are skipped, so the map can be smaller
	 * than the binding list.
	 */
	static IdTagMap generateBindingTagMap(ExtendedCollection collection)
	{

		com.brinera.cp.objects.Schema currSchema = collection.getSchema();
		IdTagMap retVal = new IdTagMap();
		java.util.Collection<Rule> bindingRules = currSchema.getRule(DataTypes.RuleKind.BINDING);
		for(Rule bindingRule : bindingRules)
		{
			BindingRule binding = (BindingRule) bindingRule;
			String currTag = currSchema.lookupTag(bindingRule);
			if(currTag != null)
			{
				LogicalElement element = binding.getSubject();
				QueryableEntity qe = toQueryableEntity(element);
				// Only the first object of a binding is read; bindings are expected to carry
				// exactly one expression.
				Expression expression = (Expression) binding.getObject().iterator().next();
				ExpressionStructure expr = CatalogMethods.toExpressionStructure(expression);
				String currExpr = expr.getExpressionString();
				String currId = qe.getContext().getId().toString();
				retVal.addComponent(new IdTagMapComponent(currTag, currId, currExpr));
			}
		}
		return retVal;
	}

	/**
	 * Like toClassEntity, plus the attribute structure and the binding tag map, with no superclass
	 * or association data. Both the tag map and the binding list read the same schema, so a tagged
	 * binding appears in both.
	 */
	static HierarchyEntity toHierarchyEntity(Hierarchy hierarchy) 
	{
		
		ArrayList<BindingRelationship> bindings = new ArrayList<BindingRelationship>();
		ArrayList<EntityProperty> elementProperties = getCollectionPropertiesAndBindings((ExtendedCollection) hierarchy, bindings);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)hierarchy);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)hierarchy);
		TupleValue value = hierarchy.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		AttributeStruct attrStruct = CatalogMethods.toAttributeStruct(hierarchy);
		IdTagMap tagMap = CatalogMethods.generateBindingTagMap((ExtendedCollection) hierarchy);
		HierarchyEntity entity = new HierarchyEntity(hierarchy.getId().toDisplayString(), hierarchy.getQualifiedName(), MiscMethods.createQualifiedXName(hierarchy),
				hierarchy.getInfo(), CatalogMethods.toExpressionStructure(hierarchy.getExpression()), hierarchy.getTemplate(),  elementProperties,
				staticProperties, restrictions, bindings, attrStruct, tagMap, orderings);
		return entity;
	}

	/**
	 * Lists lightweight references to every hierarchy in the category. The iterator is closed in
	 * finally, so a failing conversion does not leave it open.
	 */
	static CategoryEntity toCategoryEntity(Category category) {
		ArrayList<HierarchyEntityReference> hierarchies = new ArrayList<HierarchyEntityReference>();
		ReadIterator<Hierarchy> iterator = category.iterator();
		try {
			while (iterator.hasNext()) {
				Hierarchy hierarchy = iterator.next();
				hierarchies.add(new HierarchyEntityReference(hierarchy.getId().toDisplayString(), hierarchy.getQualifiedName(), MiscMethods.createQualifiedXName(hierarchy)));
			}
		} finally {
			iterator.close();
		}
		CategoryEntity entity = new CategoryEntity(category.getId().toDisplayString(), category.getQualifiedName(), MiscMethods.createQualifiedXName(category), category.getInfo(),
				hierarchies);
		return entity;
	}

	/**
	 * Alias sets take bindings, restrictions, orderings and static properties but no dynamic
	 * properties; null is passed in their place.
	 */
	static AliasSetEntity toAliasSetEntity(AliasSet set) {
		ArrayList<BindingRelationship> bindings = getCollectionBindings((Collection) set);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)set);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)set);
		TupleValue value = set.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		AliasSetEntity entity = new AliasSetEntity(set.getId().toDisplayString(), set.getQualifiedName(), MiscMethods.createQualifiedXName(set),
				set.getInfo(), CatalogMethods.toExpressionStructure(set.getExpression()), set.getTemplate(),  null,
				staticProperties, restrictions, bindings, orderings);
		return entity;
	}

	/**
	 * Same shape as toAliasSetEntity, with the set's equivalence rules added.
	 */
	static TwinSetEntity toTwinSetEntity(TwinSet set) {
		ArrayList<BindingRelationship> bindings = getCollectionBindings((Collection) set);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)set);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)set);
		TupleValue value = set.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		TwinSetEntity entity = new TwinSetEntity(set.getId().toDisplayString(), set.getQualifiedName(), MiscMethods.createQualifiedXName(set),
				set.getInfo(), CatalogMethods.toExpressionStructure(set.getExpression()), set.getTemplate(),  null,
				staticProperties, restrictions, bindings, getEquivalenceRules(set), orderings);
		return entity;
	}

	/**
	 * Same shape as toAliasSetEntity, with the set's attribute rules added.
	 */
	static FactSetEntity toFactSetEntity(FactSet set) {
		ArrayList<BindingRelationship> bindings = getCollectionBindings((Collection) set);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)set);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)set);
		TupleValue value = set.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		FactSetEntity entity = new FactSetEntity(set.getId().toDisplayString(), set.getQualifiedName(), MiscMethods.createQualifiedXName(set),
				set.getInfo(), CatalogMethods.toExpressionStructure(set.getExpression()), set.getTemplate(),  null,
				staticProperties, restrictions, bindings, getAttributeRules(set), orderings);
		return entity;
	}

	/**
	 * Same shape as toAliasSetEntity, with the set's mapping and reference-mapping rules added.
	 */
	static DataSetEntity toDataSetEntity(DataSet set) {
		ArrayList<BindingRelationship> bindings = getCollectionBindings((Collection) set);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection)set);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)set);
		TupleValue value = set.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		DataSetEntity entity = new DataSetEntity(set.getId().toDisplayString(), set.getQualifiedName(), MiscMethods.createQualifiedXName(set),
				set.getInfo(), CatalogMethods.toExpressionStructure(set.getExpression()), set.getTemplate(),  null,
				staticProperties, restrictions, bindings, CatalogMethods.getMappingRules(set), orderings);
		return entity;
	}

	/**
	 * Returns one EntityProperty per component of the collection's dynamic-property unit, in
	 * signature order and with no value, and appends every BINDING rule of the schema to the
	 * caller's list. A collection without dynamic properties uses the system void unit, giving no
	 * properties. The schema is used without a null check here, so the collection must have one.
	 */
	static ArrayList<EntityProperty> getCollectionPropertiesAndBindings(ExtendedCollection collection, ArrayList<BindingRelationship> bindings) {
		CompositeUnit unit = collection.getDynamicProperties();
		if (unit == null)
			unit = SystemWorkspace.VOID();
		UnitSignature signature = unit.getUnitSignature();
		int i, n = signature.getComponentCount();
		ArrayList<EntityProperty> properties = new ArrayList<EntityProperty>(n);
		HashMap<String, EntityProperty> propertyMap = new HashMap<String, EntityProperty>();
		for (i = 0; i < n; i++) {
			String tag = signature.getComponentTag(i);
			Unit component = signature.getComponentUnit(i);
			String unitName = component.getQualifiedName();
			EntityProperty property = new EntityProperty(tag, unitName, null);
			properties.add(property);
			propertyMap.put(tag, property);
		}

		com.brinera.cp.objects.Schema schema = collection.getSchema();
		java.util.Collection<Rule> rules = schema.getRule(DataTypes.RuleKind.BINDING);
		for (Rule rule : rules) {
			BindingRule binding = (BindingRule) rule;
			bindings.add(toBindingRelationship(binding));
		}

		return properties;
	}

	/**
	 * Bindings alone, for collections without dynamic properties. As in
	 * getCollectionPropertiesAndBindings, the schema must be non-null.
	 */
	static ArrayList<BindingRelationship> getCollectionBindings(Collection collection) {
		ArrayList<BindingRelationship> bindings = new ArrayList<BindingRelationship>();
		com.brinera.cp.objects.Schema schema = collection.getSchema();
		java.util.Collection<Rule> rules = schema.getRule(DataTypes.RuleKind.BINDING);
		for (Rule rule : rules) {
			BindingRule binding = (BindingRule) rule;
			bindings.add(toBindingRelationship(binding));
		}
		return bindings;
	}

	/**
	 * Converts a binding: the subject becomes a queryable entity, the first object becomes the
	 * bound expression, and an optional filter is converted when present. The context map gives
	 * each domain component its bound instances as property values. Regular instances contribute
	 * their stored value, others contribute their name as a string value, and null instances leave
	 * null slots. For example [regular 5, null, reference named R] becomes [5, null, "R"].
	 */
	static BindingRelationship toBindingRelationship(BindingRule binding) {
		String bname = binding.getQualifiedName();
		String bxName = MiscMethods.createQualifiedXName(binding);
		LogicalElement element = binding.getSubject();
		QueryableEntity qe = toQueryableEntity(element);
		Expression expression = (Expression) binding.getObject().iterator().next();
		ExpressionStructure expr = CatalogMethods.toExpressionStructure(expression);
		Expression filterExpresssion = binding.getFilter();
		ExpressionStructure filter = null;
		if (filterExpresssion != null) {
			filter = CatalogMethods.toExpressionStructure(filterExpresssion);
		}
		String id = binding.getId().toDisplayString();
		Iterator<Map.Entry<DomainComponent, ArrayList<Instance>>> iter = binding.getInstances();
		HashMap<DimensionalEntityReference, PropertyValue[]> context = new HashMap<DimensionalEntityReference, PropertyValue[]>();
		while (iter.hasNext()) {
			Map.Entry<DomainComponent, ArrayList<Instance>> entry = (Map.Entry<DomainComponent, ArrayList<Instance>>) iter.next();
			DimensionalEntityReference ref = getDimensionalEntityReference(entry.getKey());
			ArrayList<Instance> instances = entry.getValue();
			PropertyValue[] values = null;
			// A component whose instance list is null is left out of the context entirely rather
			// than mapped to an empty array.
			if (instances != null) {
				int i, n = instances.size();
				values = new PropertyValue[n];
				for (i = 0; i < n; i++) {
					Instance instance = instances.get(i);
					if (instance != null) {
						if (instance instanceof RegularInstance) {
							values[i] = getPropertyValue(((RegularInstance) instance).getValue());
						} else {
							values[i] = getPropertyValue(new StringValue(instance.getName()));
						}
					}
				}
				context.put(ref, values);
			}
		}
		BindingRelationship bindingRelationship = new BindingRelationship(id, bname, bxName, qe, expr, filter, context);
		return bindingRelationship;
	}

	/**
	 * Only the first source of each side is used, so a join rule must have at least one source on
	 * each side.
	 */
	static JoinRelationship toJoinRelationship(JoinRule rule) {
		ArrayList<Source> subject = rule.getSubject();
		Source source = (Source) subject.get(0);
		EntityBase primarySource = new EntityBase(source.getQualifiedName(), source.getId().toDisplayString(), MiscMethods.createQualifiedXName(source));
		ArrayList<Source> object = rule.getObject();
		source = (Source) object.get(0);
		EntityBase foreignSource = new EntityBase(source.getQualifiedName(), source.getId().toDisplayString(), MiscMethods.createQualifiedXName(source));
		return new JoinRelationship(rule.getId().toDisplayString(), rule.getQualifiedName(), MiscMethods.createQualifiedXName(rule), primarySource,
				foreignSource, CatalogMethods.toExpressionStructure(rule.getExpression()), rule.getTypeString());
	}

	/**
	 * Fallback for rule kinds without a dedicated conversion: only id, qualified name and x-name
	 * are kept.
	 */
	static RelationshipBase toRelationshipBase(Rule rule) {
		return new RelationshipBase(rule.getId().toDisplayString(), rule.getQualifiedName(), MiscMethods.createQualifiedXName(rule));
	}

	static RuleSetRelationship toRuleSetRelationship(RuleSet rule) {
		String schemaId = rule.getSchemaIdString();
		return new RuleSetRelationship(rule.getId().toDisplayString(), rule.getQualifiedName(), MiscMethods.createQualifiedXName(rule),schemaId);
	}

	/**
	 * Flattens the whole schema, nested rule schemas included, with no kind filter and root parent
	 * kind "schema" at depth 0. The result is then sorted using SchemaComponent's natural
	 * ordering.
	 */
	static SchemaEntity toSchemaEntity(com.brinera.cp.objects.Schema schema) {
		ArrayList<SchemaComponent> rules = getSchemaComponentsRecursive(schema, "schema", schema.getId().toString(), 0, null);
		Collections.sort(rules);
		return new SchemaEntity(schema.getId().toDisplayString(), schema.getQualifiedName(), MiscMethods.createQualifiedXName(schema), rules,
				schema.getInfo());
	}

	/**
	 * Builds the attribute structure of a hierarchy, or returns null when it has no schema. The
	 * kind is the lower-cased text of the hierarchy's attribute-hierarchy kind.
	 */
	static AttributeStruct toAttributeStruct(Hierarchy hierarchy) {
		com.brinera.cp.objects.Schema schema = hierarchy.getSchema();
		if (schema != null) {
			// only attribute rules and the rule sets that may contain them
			HashSet<DataTypes.RuleKind> restrictions = new HashSet<DataTypes.RuleKind>();
			restrictions.add(DataTypes.RuleKind.ATTRIBUTE);
			// RULESET must stay in the filter: the recursive walk only descends into rules that
			// pass it, so without it nested attribute rules would never be reached.
			restrictions.add(DataTypes.RuleKind.RULESET);
			ArrayList<SchemaComponent> rules = getSchemaComponentsRecursive(schema, "hierarchy", schema.getId().toString(), 0, restrictions);
			Collections.sort(rules);
			DataTypes.AttributeHierKind attrHierKind = hierarchy.getAttributeHierKind();
			String structKind = attrHierKind.toString().toLowerCase();
			return new AttributeStruct(rules, structKind);
		}
		return null;
	}

	/**
	 * Walks a schema depth first. Each rule that passes the kind filter becomes a SchemaComponent
	 * carrying its tag, priority, parent kind, parent id and depth. A passing SourcedRule with its
	 * own schema is then expanded at depth+1, with the rule's kind as parent kind and the nested
	 * schema's id as parent id. Nested components therefore follow their owning rule directly. For
	 * example, a rule set R holding rule X gives [R at depth 0, X at depth 1].
	 */
	static ArrayList<SchemaComponent> getSchemaComponentsRecursive(com.brinera.cp.objects.Schema schema, String inParentKind, String inParentId, int inDepth, HashSet <DataTypes.RuleKind> ruleRestrict) {
		ArrayList<SchemaComponent> rules = new ArrayList<SchemaComponent>();
		ReadIterator<Rule> iterator = schema.iterator();
		RelationshipBase relationship = null;
		try {
			while (iterator.hasNext()) {
				Rule rule = iterator.next();
				String tag = schema.lookupTag(rule);
				Integer priority = schema.lookupPriority(rule);
				relationship = null;
				ArrayList<SchemaComponent> relationships = null;
				DataTypes.RuleKind currRuleKind = rule.getRuleKind();
				boolean proceed = false;
				// A null filter accepts every kind; a non-null filter accepts only the kinds it
				// contains.
				if (ruleRestrict == null)
				{
					proceed = true;
				}
				else if(ruleRestrict.contains(currRuleKind))
				{
					proceed = true;
				}
				else
				{
					proceed = false;
				}
				if (proceed)
				{
					switch (currRuleKind) {
						case ASSOCIATION:
							relationship = toAssociationRelationship((AssociationRule)rule);
							break;
						case ATTRIBUTE:
							relationship = toAttributeRelationship((AttributeRule) rule);
							break;
						case BINDING:
							relationship = toBindingRelationship((BindingRule) rule);
							break;
						case MAPPING:
						// Both mapping kinds share one conversion; toMappingRelationship tells
						// them apart with its reference flag.
						case REFERENCE_MAPPING:
							relationship = toMappingRelationship((MappingRule) rule);
							break;
						case EQUIVALENCE:
							relationship = toEquivalenceRelationship((EquivalenceRule) rule);
							break;
						case JOIN:
							relationship = toJoinRelationship((JoinRule) rule);
							break;
						case RESTRICTION:
							relationship = toRestrictionRelationship((RestrictionRule) rule);
							break;
						case ORDERING:
							relationship = toOrderingRelationship((OrderingRule) rule);
							break;
						case RULESET:
							relationship = toRuleSetRelationship((RuleSet) rule);
							break;
						default:
							relationship = toRelationshipBase(rule);
							break;
					}
					// The component is added before recursing, which gives the pre-order layout
					// that depth and parent id describe.
					rules.add(new SchemaComponent(tag, priority, relationship, inParentKind, inParentId, inDepth));
					if (rule instanceof SourcedRule) {
						SourcedRule currSourcedRule = (SourcedRule)rule;
						com.brinera.cp.objects.Schema ruleSchema = currSourcedRule.getSchema();
						if(ruleSchema != null)
						{
							String pushParentId = "null";
							String pushParentKind = currSourcedRule.getRuleKind().toString();
							int pushDepth = inDepth + 1;
							if(ruleSchema != null)
							{
								pushParentId = ruleSchema.getId().toString();
							}
							// The same filter is passed down, so nested schemas are filtered
							// exactly like the top level.
							relationships = getSchemaComponentsRecursive(ruleSchema, pushParentKind, pushParentId, pushDepth, ruleRestrict);
							rules.addAll(relationships);
						}
					}
				}
			}
		} finally {
			iterator.close();
		}
		return rules;
	}
	/**
	 * Lists the relationships inside a sourced rule's own schema, nested ones included, in walk
	 * order and unsorted. Tag, priority and depth are dropped. A rule with no schema gives an
	 * empty list.
	 */
	static ArrayList<RelationshipBase> toRelationships(SourcedRule sourcedRule) {
		ArrayList<RelationshipBase> rules = new ArrayList<RelationshipBase>();
		com.brinera.cp.objects.Schema ruleSchema = sourcedRule.getSchema();
		if(ruleSchema != null)
		{
			ArrayList<SchemaComponent> schComps = getSchemaComponentsRecursive(ruleSchema, "schema", ruleSchema.getId().toString(), 0, null);
			Iterator<SchemaComponent> compIter = schComps.iterator();
			while(compIter.hasNext())
			{
				SchemaComponent currComp = compIter.next();
				RelationshipBase currBase = currComp.getRule();
				rules.add(currBase);
			}
		}

		return rules;
	}

	/**
	 * Wraps the rule set's relationships in a TableableSet typed as RelationshipBase.
	 */
	static TableableSet<RelationshipBase> toRelationshipList(RuleSet ruleset) {
		return new TableableSet<RelationshipBase>(toRelationships(ruleset),RelationshipBase.class);
	}
	
	/**
	 * Returns one or two strings: the item kind's name, then the item type's name when the spec
	 * has a type.
	 */
	static ArrayList<String> getSetItemSpec(Set set) {
		ArrayList<String> specs = new ArrayList<String>();
		com.brinera.cp.objects.metadatum.Metadatum metadatum = set.getItemSpec();
		String type = metadatum.getObjectKind().getName();
		specs.add(type);
		Datum unit = metadatum.getType();
		if (unit != null) {
			String unitName = unit.getName();
			specs.add(unitName);
		}
		return specs;
	}

	/**
	 * For instance equivalence, both sides become class-level queryable entities from the subject
	 * and object classes. Any other equivalence rule is treated as a datum equivalence: its spec
	 * is expected to have no type, and both sides are returned as entities with every field null.
	 */
	static EquivalenceRelationship toEquivalenceRelationship(EquivalenceRule rule) {
		String id = rule.getId().toDisplayString();
		String path = rule.getQualifiedName();
		String xName = MiscMethods.createQualifiedXName(rule);
		String schemaId = rule.getSchemaIdString();
		QueryableEntity first, second;
		if (rule instanceof InstanceEquivalenceRule) {
			Clazz clazz = ((InstanceEquivalenceRule) rule).getSubject();
			first = new QueryableEntity(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz),
					new EntityBase(clazz.getQualifiedName(), clazz.getId().toDisplayString(), MiscMethods.createQualifiedXName(clazz)), null);
			clazz = ((InstanceEquivalenceRule) rule).getObject();
			second = new QueryableEntity(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz),
					new EntityBase(clazz.getQualifiedName(), clazz.getId().toDisplayString(), MiscMethods.createQualifiedXName(clazz)), null);

		} else {
			Metadatum metadatum = ((DatumEquivalenceRule) rule).getSpec();
			assert (metadatum.getType() == null);
			first = new QueryableEntity(null, null, null, null, null);
			second = new QueryableEntity(null, null, null, null, null);
		}
		return new EquivalenceRelationship(id, path, xName, first, second, schemaId);
	}

	/**
	 * Empty list when the twin set has no schema; otherwise one relationship per EQUIVALENCE rule.
	 */
	static ArrayList<EquivalenceRelationship> getEquivalenceRules(TwinSet set) {
		ArrayList<EquivalenceRelationship> rules = new ArrayList<EquivalenceRelationship>();
		com.brinera.cp.objects.Schema schema = set.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> ruleList = schema.getRule(DataTypes.RuleKind.EQUIVALENCE);
			for (Rule rule : ruleList) {
				rules.add(toEquivalenceRelationship((EquivalenceRule) rule));
			}
		}
		return rules;
	}

	/**
	 * Builds the same fields as toAttributeRelationship for every ATTRIBUTE rule of the fact set's
	 * schema; the base is null when a rule has no object class. Empty list when there is no
	 * schema.
	 */
	static ArrayList<AttributeRelationship> getAttributeRules(FactSet set) {
		ArrayList<AttributeRelationship> rules = new ArrayList<AttributeRelationship>();
		com.brinera.cp.objects.Schema schema = set.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> ruleList = schema.getRule(DataTypes.RuleKind.ATTRIBUTE);
			for (Rule rule : ruleList) {
				String id = rule.getId().toDisplayString();
				String name = rule.getQualifiedName();
				String xName = MiscMethods.createQualifiedXName(rule);
				Clazz clazz = ((AttributeRule) rule).getSubject();
				ClassEntityReference attribute = toClassReference(clazz);
				clazz = ((AttributeRule) rule).getObject();
				ClassEntityReference base = null;
				if (clazz != null) {
					base = toClassReference(clazz);
				}
				String schemaId = ((AttributeRule) rule).getSchemaIdString();
				rules.add(new AttributeRelationship(id, name, xName, attribute, base, schemaId));
			}
		}
		return rules;
	}

	/**
	 * Null in, null out. The subject domain becomes the preimage and the object domain the image,
	 * and the boolean marks reference-mapping rules.
	 */
	static MappingRelationship toMappingRelationship(MappingRule rule) {
		if (rule == null)
			return null;
		String id = rule.getId().toDisplayString();
		String path = rule.getQualifiedName();
		String xName = MiscMethods.createQualifiedXName(rule);
		Domain domain = ((MappingRule) rule).getSubject();
		DomainEntity preimage = toDomainEntity(domain);
		domain = ((MappingRule) rule).getObject();
		DomainEntity image = toDomainEntity(domain);
		String schemaId = ((MappingRule) rule).getSchemaIdString();
		return new MappingRelationship(id, path, xName, preimage, image, rule instanceof ReferenceMappingRule, schemaId);
	}

	/**
	 * Reads MAPPING and REFERENCE_MAPPING rules in a single getRule call and converts each like
	 * toMappingRelationship. Empty list when there is no schema.
	 */
	static ArrayList<MappingRelationship> getMappingRules(DataSet set) {
		ArrayList<MappingRelationship> rules = new ArrayList<MappingRelationship>();
		com.brinera.cp.objects.Schema schema = set.getSchema();
		if (schema != null) {
			java.util.Collection<Rule> ruleList = schema.getRule(new DataTypes.RuleKind[] { DataTypes.RuleKind.MAPPING,
					DataTypes.RuleKind.REFERENCE_MAPPING });
			for (Rule rule : ruleList) {
				String id = rule.getId().toDisplayString();
				String path = rule.getQualifiedName();
				String xName = MiscMethods.createQualifiedXName(rule);
				Domain domain = ((MappingRule) rule).getSubject();
				DomainEntity preimage = toDomainEntity(domain);
				domain = ((MappingRule) rule).getObject();
				DomainEntity image = toDomainEntity(domain);
				String schemaId = ((SourcedRule) rule).getSchemaIdString();
				rules.add(new MappingRelationship(id, path, xName, preimage, image, rule instanceof ReferenceMappingRule, schemaId));
			}
		}
		return rules;
	}

	/**
	 * The user's role is expanded in full through toRole.
	 */
	static UserEntity toUserEntity(User user) {
		return new UserEntity(user.getName(), user.getId().toDisplayString(), toRole(user.getRole()));
	}

	static FolderEntity toFolderEntity(Folder folder) {
		return new FolderEntity(folder.getId().toDisplayString(), folder.getQualifiedName(), folder.getInfo(),
				MiscMethods.createQualifiedXName(folder));
	}

	/**
	 * Classes, hierarchies and categories are tested in that order, each with its own kind tag.
	 * Any other component fails the assertion when assertions are enabled; otherwise it comes back
	 * with only its id set and a null name, x-name and kind.
	 */
	private static DimensionalEntityReference getDimensionalEntityReference(DomainComponent domainComponent) {
		String id = domainComponent.getId().toDisplayString();
		String name = null;
		String xName = null;
		DimensionalEntity.DimensionalEntityKind type = null;
		if (domainComponent instanceof Clazz) {
			name = CatalogMethods.createQualifiedName((Clazz) domainComponent);
			xName = MiscMethods.createQualifiedXName((Clazz) domainComponent);
			type = DimensionalEntity.DimensionalEntityKind.CLASS;
		} else if (domainComponent instanceof Hierarchy) {
			name = CatalogMethods.createQualifiedName((Hierarchy) domainComponent);
			xName = MiscMethods.createQualifiedXName((Hierarchy) domainComponent);
			type = DimensionalEntity.DimensionalEntityKind.HIERARCHY;
		} else if (domainComponent instanceof Category) {
			name = CatalogMethods.createQualifiedName((Category) domainComponent);
			xName = MiscMethods.createQualifiedXName((Category) domainComponent);
			type = DimensionalEntity.DimensionalEntityKind.CATEGORY;
		}
		else {
			assert (false);
		}

		DimensionalEntityReference component = new DimensionalEntityReference(id, name, type, xName);
		return component;
	}

	/**
	 * One reference per domain component, in the domain's component order.
	 */
	static DomainEntity toDomainEntity(Domain domain) {
		ArrayList<DimensionalEntityReference> components = new ArrayList<DimensionalEntityReference>();
		Iterator<Domain.DomainComponentExtension> iter = domain.getComponents().iterator();
		while (iter.hasNext()) {
			DomainComponent domainComponent = iter.next().getComponent();
			DimensionalEntityReference component = getDimensionalEntityReference(domainComponent);
			components.add(component);
		}
		return new DomainEntity(domain.getId().toDisplayString(), domain.getQualifiedName(), MiscMethods.createQualifiedXName(domain),
				domain.getInfo(), components);
	}

	/**
	 * Expands a hierarchy member into one node per parent. Each node carries the member's own
	 * instance, the parent's instance (reduced form) and the member's index under that parent. A
	 * member with no parents yields a single node with no parent and index 0. The x-name joins the
	 * hierarchy x-name, the class x-name and the bracketed instance name; hierarchy H, class C and
	 * instance Q1 give H.C.[Q1]. The parent iterator is closed in finally.
	 */
	static ArrayList<MemberNode> getMemberNodes(BaseMember member) {
		Instance instance = member.getAttribute();
		Clazz clazz = instance.getBaseClass();
		ClassInstanceBase instanceBase = toClassInstanceBase(instance, true);
		String xHierarchy = "";
		HierarchyEntityReference hierarchyReference = null;
		// The reference passed to nodes is built from xHierarchy, so its x-name keeps the trailing
		// dot.
		if (member instanceof BaseMember) {
			Hierarchy hierarchy = (Hierarchy) member.getContainer();
			xHierarchy = MiscMethods.createQualifiedXName(hierarchy) + ".";
			hierarchyReference = new HierarchyEntityReference(hierarchy.getId().toDisplayString(), hierarchy.getQualifiedName(),
					xHierarchy);
		}
		String name = instance.getName();
		String xClass = MiscMethods.createQualifiedXName(clazz);
		String xname = xHierarchy + xClass + ".[" + name + "]";
		String id = member.getId().toDisplayString();
		ReadIterator<BaseMember> parents = member.getParents();
		ClassInstanceBase attributeBase = null;
		try {
			HashMap<String, PropertyValue> properties = getPropertyValues(member.getProperties());
			// An empty property map is sent as null, so clients see no properties rather than an
			// empty set.
			if (properties.isEmpty()) {
				properties = null;
			}
			ArrayList<MemberNode> nodes = new ArrayList<MemberNode>();
			if (parents.hasNext()) {
				while (parents.hasNext()) {
					Member parentMember = parents.next();
					// Reusing instance is harmless here because the member's own instanceBase was
					// already built before the loop.
					instance = parentMember.getAttribute();
					attributeBase = toClassInstanceBase(instance, false);
					// getIndex returns the member's position under this particular parent, so one
					// member can have different indexes in different nodes.
					int index = member.getIndex(parentMember);
					assert (index >= 0);
					MemberNode node = new MemberNode(id, xname, instanceBase, attributeBase, index, properties,
							hierarchyReference);
					nodes.add(node);
				}
			} else {
				MemberNode node = new MemberNode(id, xname, instanceBase, null, 0, properties, hierarchyReference);
				nodes.add(node);
			}

			return nodes;
		} finally {
			parents.close();
		}
	}

	/**
	 * An alias of an instance carries the full ClassInstance; any other target must be a
	 * NamedDatum and is reduced to an EntityBase. Both alias forms leave name and x-name null.
	 */
	static EntityAlias toEntityAlias(Alias alias) {
		Datum datum = alias.getObject();
		String aliasString = alias.getAlias();
		if (datum instanceof Instance) {
			ClassInstance instance = toClassInstance((Instance) datum);
			return new InstanceAlias(alias.getId().toDisplayString(), null, null, instance, aliasString);
		}
		EntityBase object = toEntityBase((NamedDatum) datum);
		return new EntityAlias(alias.getId().toDisplayString(), null, null, object, aliasString);
	}

	/**
	 * Builds the full instance view including its property values. A regular instance reports its
	 * extracted value and the display name of the value's unit. A reference instance reports the
	 * referenced datum as an EntityBase, and that datum's kind name as unit. The x-name is the
	 * class x-name followed by the bracketed instance name, for example C.[Q1].
	 */
	static ClassInstance toClassInstance(Instance instance) {
		Clazz clazz = instance.getBaseClass();
		String className = clazz.getQualifiedName();
		String classId = clazz.getId().toDisplayString();
		String displayName = instance.getName();
		String id = instance.getId().toDisplayString();
		String xClassName = MiscMethods.createQualifiedXName(clazz);
		String xName = xClassName + ".[" + displayName + "]";
		TupleValue properties = instance.getProperties();
		HashMap<String, PropertyValue> pValues = CatalogMethods.getPropertyValues(properties);
		if (instance instanceof RegularInstance) {
			Value v = ((RegularInstance) instance).getValue();
			Object value = CatalogMethods.extractValue(v);
			String unit = createQualifiedName(v.getUnit());
			return new ClassInstance(id, displayName, xName, classId, className, xClassName, value, unit, pValues);
		}
		NamedDatum datum = (NamedDatum) ((ReferenceInstance) instance).getValue();
		EntityBase referenced = new EntityBase(datum.getQualifiedName(), datum.getId().toDisplayString(),
				MiscMethods.createQualifiedXName(datum));
		String unit = datum.getObjectKind().getName();
		return new ClassInstance(id, displayName, xName, classId, className, xClassName, referenced, unit, pValues);

	}

	/**
	 * Same fields as toClassInstance but without property values. forceFlag decides how a
	 * reference instance's target is sent: true keeps the whole EntityBase, false keeps only its
	 * getName() string. getMemberNodes passes true for the member and false for its parents.
	 */
	static ClassInstanceBase toClassInstanceBase(Instance instance, boolean forceFlag) {
		Clazz clazz = instance.getBaseClass();
		String className = clazz.getQualifiedName();
		String classId = clazz.getId().toDisplayString();
		String displayName = instance.getName();
		String id = instance.getId().toDisplayString();
		String xClassName = MiscMethods.createQualifiedXName(clazz);
		String xName = xClassName + ".[" + displayName + "]";
		TupleValue properties = instance.getProperties();
		// The property map is computed here but not passed to the constructors below.
		HashMap<String, PropertyValue> pValues = CatalogMethods.getPropertyValues(properties);
		if (instance instanceof RegularInstance) {
			Value v = ((RegularInstance) instance).getValue();

			Object value = CatalogMethods.extractValue(v);
			String unit = createQualifiedName(v.getUnit());
			return new ClassInstanceBase(id, displayName, xName, classId, className, xClassName, value, unit);
		}
		NamedDatum datum = (NamedDatum) ((ReferenceInstance) instance).getValue();
		EntityBase referenced = new EntityBase(datum.getQualifiedName(), datum.getId().toDisplayString(),
				MiscMethods.createQualifiedXName(datum));
		String unit = datum.getObjectKind().getName();
		if (forceFlag) {
			return new ClassInstanceBase(id, displayName, xName, classId, className, xClassName, referenced, unit);
		} else {
			return new ClassInstanceBase(id, displayName, xName, classId, className, xClassName, referenced.getName(), unit);
		}
	}

	/**
	 * Builds the source view with its connection, levels, type, connection kind, user SQL and one
	 * element entity per component. The components are built here rather than by
	 * toSourceElementEntity. The unit uses getQualifiedName, not createQualifiedName, and
	 * properties go through toCompositeValue, which needs a non-null tuple.
	 */
	static SourceEntity toSourceEntity(Source source) {
		String id = source.getId().toDisplayString();
		String name = source.getDisplayName();
		String[] levels = source.getLevels();
		Connection connection = source.getConnection();
		ConnectionEntity connectionHandle = CatalogMethods.toConnectionEntity(connection);
		String type = source.getType();
		String kind = MiscMethods.getConnectionType(connection);
		String customSQL = source.getUserSQL();
		ReadIterator<SourceComponent> iterator = source.iterator();
		ArrayList<SourceElementEntity> handles = new ArrayList<SourceElementEntity>();
		try {
			while (iterator.hasNext()) {
				SourceComponent element = iterator.next();
				handles.add(new SourceElementEntity(element.getId().toDisplayString(), element.getName(), element.getSource().getId()
						.toDisplayString(), element.getSource().getQualifiedName(), element.getUnit().getQualifiedName(), element.isNullable(),
						element.isUnique(), CatalogMethods.toCompositeValue(element.getProperties())));
			}
		} finally {
			iterator.close();
		}
		return new SourceEntity(name, id, connectionHandle, levels, type, handles, kind, customSQL);
	}

	/**
	 * Single-component view. createQualifiedName is used for the unit, and getPropertyValues turns
	 * a null property tuple into an empty map.
	 */
	static SourceElementEntity toSourceElementEntity(SourceComponent component) {
		String name = component.getName();
		String id = component.getId().toDisplayString();
		String sourceId = component.getSource().getId().toDisplayString();
		String sourceName = component.getSource().getQualifiedName();
		String unit = createQualifiedName(component.getUnit());
		boolean isNullable = component.isNullable();
		boolean isUnique = component.isUnique();
		TupleValue prop = component.getProperties();
		HashMap<String, PropertyValue> properties = getPropertyValues(prop);
		return new SourceElementEntity(id, name, sourceId, sourceName, unit, isNullable, isUnique, properties);
	}

	/**
	 * Four cases, tested in order. The void unit gets only its name. A simple unit gets its super
	 * unit and template. A composite unit gets kind composite and a signature table of its
	 * components. Anything else is treated as an array: kind array, with a one-row signature
	 * tagged item giving the item unit. The kind stays null for simple and void units, and the
	 * template is empty for everything but simple units.
	 */
	static UnitEntity toUnitEntity(Unit unit) {
		String name = null;
		String superunit = null;
		String unittype = null;
		TableableSet<PropertyDescriptor> struc = null;

		// The void check comes first, so the void unit is never handled as simple or composite.
		if (unit.equals(SystemWorkspace.VOID())) {
			name = SystemWorkspace.VOID().getName();
		} else if (unit instanceof SimpleUnit) {
			SimpleUnit simple = (SimpleUnit) unit;
			SimpleUnit superUnit = (SimpleUnit) simple.getSuperUnit();
			superunit = (superUnit == null) ? null : superUnit.getQualifiedName();
			name = unit.getQualifiedName();
		} else if (unit instanceof CompositeUnit) {
			CompositeUnit composite = (CompositeUnit) unit;
			CompositeUnit superUnit = (CompositeUnit) composite.getSuperUnit();
			superunit = (superUnit == null) ? null : superUnit.getQualifiedName();
			unittype = "composite";
			UnitSignature signature = composite.getUnitSignature();
			struc = createSignature(signature);
			name = unit.getQualifiedName();

		} else {
			ArrayUnit array = (ArrayUnit) unit;
			ArrayUnit superUnit = (ArrayUnit) array.getSuperUnit();
			superunit = (superUnit == null) ? null : superUnit.getQualifiedName();
			unittype = "array";
			Unit itemUnit = array.getItemUnit();
			ArrayList<UnitSignatureComponent> components = new ArrayList<UnitSignatureComponent>();
			components.add(new UnitSignatureComponent("item", itemUnit));
			struc = createSignature(new UnitSignature(components));
			name = unit.getQualifiedName();

		}
		String template = (unit instanceof SimpleUnit) ? ((SimpleUnit) unit).getTemplate() : "";
		return new UnitEntity(unit.getId().toDisplayString(), name, MiscMethods.createQualifiedXName(unit), unittype, struc, unit.getInfo(),
				superunit, template);

	}

	/**
	 * Every item is converted with toUnitEntity, so the set must hold only units.
	 */
	static TableableSet<UnitEntity> toUnitList(Set set) {
		ArrayList<UnitEntity> list = new ArrayList<UnitEntity>();
		ReadIterator iterator = set.iterator();
		try {
			while (iterator.hasNext()) {
				Unit item = (Unit) iterator.next();
				UnitEntity entity = toUnitEntity(item);
				list.add(entity);
			}
		} finally {
			iterator.close();
		}
		return new TableableSet<UnitEntity>(list, UnitEntity.class);
	}

	/**
	 * Every item is converted with toUserEntity, so the set must hold only users.
	 */
	static TableableSet<UserEntity> toUserList(Set set) {
		ArrayList<UserEntity> list = new ArrayList<UserEntity>();
		ReadIterator iterator = set.iterator();
		try {
			while (iterator.hasNext()) {
				User item = (User) iterator.next();
				UserEntity entity = CatalogMethods.toUserEntity(item);
				list.add(entity);
			}
		} finally {
			iterator.close();
		}
		return new TableableSet<UserEntity>(list, UserEntity.class);
	}

	/**
	 * Dispatch for named catalog objects. Kinds without a case return null. Unlike
	 * toTableableObject, a SET is returned as a bare EntityBase.
	 */
	static EntityBase toEntity(NamedDatum item, DatumKind kind) {
		switch (kind) {
		case CLASS:
			return CatalogMethods.toClassEntity((Clazz) item);
		case HIERARCHY:
			return CatalogMethods.toHierarchyEntity((Hierarchy) item);
		case CATEGORY:
			return CatalogMethods.toCategoryEntity((Category) item);
		case FACTSET:
			return CatalogMethods.toFactSetEntity((FactSet) item);
		case ALIASSET:
			return CatalogMethods.toAliasSetEntity((AliasSet) item);
		case TWINSET:
			return CatalogMethods.toTwinSetEntity((TwinSet) item);
		case DATASET:
			return CatalogMethods.toDataSetEntity((DataSet) item);
		case FORM:
			return CatalogMethods.toFormEntity((Form) item);
		case SET:
			return CatalogMethods.toEntityBase((Set) item);
		case SCHEMA:
			return CatalogMethods.toSchemaEntity((com.brinera.cp.objects.Schema) item);
		case CONNECTION:
			return CatalogMethods.toConnectionEntity((VirtualConnection) item);
		case DOMAIN:
			return CatalogMethods.toDomainEntity((Domain) item);
		case UNIT:
			return CatalogMethods.toUnitEntity((Unit) item);
		case FOLDER:
			return CatalogMethods.toFolderEntity((Folder) item);
		case REFERENCE:
			return CatalogMethods.toReferenceEntity((Reference) item);
		}
		return null;
	}

	/**
	 * Dispatch for a single rule. ORDERING and RULESET rules have no case here, so they fall to
	 * the default and come back as a plain RelationshipBase, unlike in
	 * getSchemaComponentsRecursive.
	 */
	static RelationshipBase toRelationship(Rule rule) {
		switch (rule.getRuleKind()) {
		case ASSOCIATION:
			return CatalogMethods.toAssociationRelationship((AssociationRule)rule);
		case ATTRIBUTE:
			return CatalogMethods.toAttributeRelationship((AttributeRule) rule);
		case BINDING:
			return CatalogMethods.toBindingRelationship((BindingRule) rule);
		case MAPPING:
		case REFERENCE_MAPPING:
			return CatalogMethods.toMappingRelationship((MappingRule) rule);
		case EQUIVALENCE:
			return CatalogMethods.toEquivalenceRelationship((EquivalenceRule) rule);
		case JOIN:
			return CatalogMethods.toJoinRelationship((JoinRule) rule);
		case RESTRICTION:
			return CatalogMethods.toRestrictionRelationship((RestrictionRule) rule);
		default:
			return CatalogMethods.toRelationshipBase(rule);
		}
	}

	/**
	 * Main dispatch from a catalog item and its kind to a client object. A null item gives null.
	 * Kinds that return inside the switch never reach toEntity; the rest fall through to it after
	 * the switch.
	 */
	static TableableObject toTableableObject(Datum item, DatumKind kind) {
		if (item == null) {
			return null;
		}
		switch (kind) {
		case CLASS:
			return CatalogMethods.toClassEntity((Clazz) item);
		case HIERARCHY:
			return CatalogMethods.toHierarchyEntity((Hierarchy) item);
		case CATEGORY:
			return CatalogMethods.toCategoryEntity((Category) item);
		case FACTSET:
			return CatalogMethods.toFactSetEntity((FactSet) item);
		case ALIASSET:
			return CatalogMethods.toAliasSetEntity((AliasSet) item);
		case TWINSET:
			return CatalogMethods.toTwinSetEntity((TwinSet) item);
		case DATASET:
			return CatalogMethods.toDataSetEntity((DataSet) item);
		case FORM:
			return CatalogMethods.toFormEntity((Form) item);
		case SET:
		// With assertions disabled these kinds leave the switch. toEntity then gives a plain
		// EntityBase for SET and null for VALUE, provided the item casts to NamedDatum.
		case VALUE:
			assert (false);
			break;
		case SCHEMA:
			return CatalogMethods.toSchemaEntity((com.brinera.cp.objects.Schema) item);
		case CONNECTION:
			return CatalogMethods.toConnectionEntity((VirtualConnection) item);
		case DOMAIN:
			return CatalogMethods.toDomainEntity((Domain) item);
		case UNIT:
			return CatalogMethods.toUnitEntity((Unit) item);
		case FOLDER:
			return CatalogMethods.toFolderEntity((Folder) item);
		case REFERENCE:
			return CatalogMethods.toReferenceEntity((Reference) item);
		case USER:
			return CatalogMethods.toUserEntity((User) item);
		case GROUP:
			return CatalogMethods.toGroupEntity((Group) item);
		case ROLE:
			return CatalogMethods.toRole((Role) item);
		case SOURCE:
			return CatalogMethods.toSourceEntity((Source) item);
		case SOURCECOMPONENT:
			return CatalogMethods.toSourceElementEntity((SourceComponent) item);
		case INSTANCE:
			return CatalogMethods.toClassInstance((Instance) item);
		case MEMBER:
			// A member expands to several nodes, so it is wrapped in a MemberNodeSet rather than
			// returned as one object.
			return new MemberNodeSet(CatalogMethods.getMemberNodes((BaseMember) item));
		case RULE:
			return CatalogMethods.toRelationship((Rule)item);
		}
		return CatalogMethods.toEntity((NamedDatum) item, kind);
	}



	/**
	 * Converts every item of a set using the single kind read from the set's item spec, keeping
	 * iteration order. The element type T is not checked at runtime, so clazz must match what
	 * toTableableObject returns for that kind. Members are expected to go through toMemberList.
	 */
	@SuppressWarnings("unchecked")
	static <T extends TableableObject> TableableSet<T> toList(Set set, Class clazz) {
		DatumKind kind = set.getItemSpec().getObjectKind();
		ReadIterator iterator = set.iterator();
		assert (kind != DatumKind.MEMBER);
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (iterator.hasNext()) {
				Datum item = (Datum) iterator.next();
				T obj = (T) toTableableObject(item, kind);
				list.add(obj);
			}
		} finally {
			iterator.close();
		}
		return new TableableSet<T>(list, clazz);
	}

	/**
	 * Requires a set of instances; each is converted in full, properties included.
	 */
	static InstanceSet toInstanceList(Set set) {
		DatumKind kind = set.getItemSpec().getObjectKind();
		ReadIterator iterator = set.iterator();
		assert (kind == DatumKind.INSTANCE);
		ArrayList<ClassInstance> list = new ArrayList<ClassInstance>();
		try {
			while (iterator.hasNext()) {
				Instance item = (Instance) iterator.next();
				ClassInstance obj = toClassInstance(item);
				list.add(obj);
			}
		} finally {
			iterator.close();
		}
		return new InstanceSet(list);
	}

	/**
	 * Requires a set of aliases; each becomes an EntityAlias or InstanceAlias through
	 * toEntityAlias.
	 */
	static EntityAliasSet toAliasList(Set set) 
	{
		DatumKind kind = set.getItemSpec().getObjectKind();
		ReadIterator iterator = set.iterator();
		assert (kind == DatumKind.ALIAS);
		ArrayList<EntityAlias> list = new ArrayList<EntityAlias>();
		try 
		{
			while (iterator.hasNext()) 
			{
				Alias item = (Alias) iterator.next();
				EntityAlias obj = toEntityAlias(item);
				list.add(obj);
			}
		} 
		finally 
		{
			iterator.close();
		}
		return new EntityAliasSet(list);
	}

	/**
	 * Requires a set of members. Nodes from every member are concatenated, so the result can be
	 * longer than the set: a member with two parents adds two nodes.
	 */
	static MemberNodeSet toMemberList(Set set) {
		DatumKind kind = set.getItemSpec().getObjectKind();
		assert (kind == DatumKind.MEMBER);
		ReadIterator iterator = set.iterator();

		ArrayList<MemberNode> list = new ArrayList<MemberNode>();
		try {
			while (iterator.hasNext()) {
				BaseMember item = (BaseMember) iterator.next();
				ArrayList<MemberNode> nodes = getMemberNodes(item);
				list.addAll(nodes);
			}
		} finally {
			iterator.close();
		}
		return new MemberNodeSet(list);
	}

	/**
	 * The generic id, qualified name and x-name triple used for any named object.
	 */
	static EntityBase toEntityBase(NamedDatum item) {
		return new EntityBase(item.getQualifiedName(), item.getId().toDisplayString(), MiscMethods.createQualifiedXName(item));
	}

	/**
	 * Every item is cast to Set, so this lists a set of sets.
	 */
	static TableableSet<EntityBase> toSetList(Set set) {
		ArrayList<EntityBase> list = new ArrayList<EntityBase>();
		ReadIterator iterator = set.iterator();
		try {
			while (iterator.hasNext()) {
				Set item = (Set) iterator.next();
				EntityBase entity = toEntityBase(item);
				list.add(entity);
			}
		} finally {
			iterator.close();
		}
		return new TableableSet<EntityBase>(list, EntityBase.class);
	}

	/**
	 * Converts a form. A form with a family signature is sent with its parameter list and without
	 * its expression. A form without one is sent with its expression and with null signature and
	 * return type. The condition is converted either way and becomes the argument restrictions.
	 */
	public static FormEntity toFormEntity(Form form) {
		ArrayList<BindingRelationship> bindings = getCollectionBindings((Collection) form);
		ArrayList<RestrictionRelationship> restrictions = getRestrictions((Collection) form);
		ArrayList<OrderingRelationship> orderings = getOrderings((Collection)form);
		TupleValue value = form.getProperties();
		HashMap<String, PropertyValue> staticProperties = (value==null) ? null :  (value.equals(SystemWorkspace.VOID_VALUE()) ? null : CatalogMethods.toCompositeValue(value));
		ExpressionStructure argumentRestrictions = CatalogMethods.toExpressionStructure(form.getCondition());
		ProcedureSignature fsignature = form.getFamilySignature();
		if (fsignature != null) {
			// Nothing in this method assigns the return type, so it is sent as null.
			PropertyDescriptor returnType = null;
			int i, n = fsignature.getComponentCount();
			ArrayList<PropertyDescriptor> signature = new ArrayList<PropertyDescriptor>(n);
			for (i = 0; i < n; i++) {
				Metadatum unit = fsignature.getComponentMetadatum(i);
				String tag = fsignature.getComponentTag(i);
				String type = null;
				
				// Unit and class parameters report the name of their type; any other metadatum
				// reports its object kind's enum name.
				if (unit instanceof UnitMetadatum) {
					type = unit.getType().getName();
				} else if (unit instanceof ClassMetadatum) {
					type = unit.getType().getName();
				}
				else
				{
					type = unit.getObjectKind().name();
					
				}
				signature.add(new PropertyDescriptor(tag, type));
			}
			FormEntity entity = new FormEntity(form.getId().toDisplayString(), form.getQualifiedName(), MiscMethods.createQualifiedXName(form),
					form.getInfo(), null, form.getTemplate(), null,
							staticProperties, restrictions, bindings, signature, returnType, argumentRestrictions, orderings);
			return entity;
		} 
		return new FormEntity(form.getId().toDisplayString(), form.getQualifiedName(), MiscMethods.createQualifiedXName(form),
				form.getInfo(), CatalogMethods.toExpressionStructure(form.getExpression()), form.getTemplate(), null,
				staticProperties, restrictions, bindings, null, null, argumentRestrictions, orderings);
	}

	/**
	 * One descriptor per signature component, using the unit's plain name rather than its
	 * qualified name.
	 */
	private static TableableSet<PropertyDescriptor> createSignature(UnitSignature components) {
		int i, n = components.getComponentCount();
		ArrayList<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
		for (i = 0; i < n; i++) {
			descriptors.add(new PropertyDescriptor(components.getComponentTag(i), components.getComponentUnit(i).getName()));
		}
		return new TableableSet<PropertyDescriptor>(descriptors, PropertyDescriptor.class);
	}

	/**
	 * Summarises an expression for clients: its text, its x-form text, a type, and one
	 * ArgumentHandle per object the expression refers to. The type is SIMPLE when the top parse
	 * node holds an object, otherwise SIMPLE_BOOLEAN when isSimpleBoolean accepts the top node,
	 * otherwise NONE. SIMPLE is checked first. Null in gives null out.
	 */
	static ExpressionStructure toExpressionStructure(Expression expr) {
		if (expr == null) {
			return null;
		}
		String expressionString = expr.toString();
		String xExpressionString = expr.toStringXmdx();
		ResultTypes.ExpressionType expressionType = ResultTypes.ExpressionType.NONE;
		if (CatalogMethods.isSimple(expr)) {
			expressionType = ResultTypes.ExpressionType.SIMPLE;
		} else if (CatalogMethods.isSimpleBoolean(expr)) {
			expressionType = ResultTypes.ExpressionType.SIMPLE_BOOLEAN;
		}
		ArrayList<ArgumentHandle> handles = new ArrayList<ArgumentHandle>();
		java.util.Collection<ExpressionComponent> relationships = expr.extractObjects();
		// A null from extractObjects gives an empty handle list, not a null one.
		if (relationships != null) {
			Iterator<ExpressionComponent> iterator = relationships.iterator();
			while (iterator.hasNext()) {
				ExpressionComponent holder = iterator.next();
				String id = holder.getId().toDisplayString();
				String name = null;
				String xName = null;
				String element = null;
				String tag = null;
				String elementId = null;
				ArgumentHandle.ArgumentKind kind = ArgumentHandle.ArgumentKind.NONE;
				// The name starts as the component's text when it is named; the Source branch
				// below replaces it with the qualified name.
				if (holder.isNamed()) {
					name = holder.toString();
				}
				if (holder instanceof LogicalElement) {
					LogicalElement le = (LogicalElement) holder;
					Clazz clazz = le.getBaseClass();
					tag = le.getTag();
					xName = MiscMethods.createQualifiedXName(clazz);
					// A logical element with a trivial tag stands for the whole class; any other
					// tag makes it a property reference. Only this branch sets an x-name.
					kind = Util.isTrivial(tag) ? ArgumentHandle.ArgumentKind.CLASS : ArgumentHandle.ArgumentKind.PROPERTY;
					element = clazz.getQualifiedName();
					elementId = clazz.getId().toDisplayString();
				} else if (holder instanceof Source) {
					Source src = (Source) holder;
					kind = ArgumentHandle.ArgumentKind.SOURCE;
					name = src.getQualifiedName();
					element = src.getQualifiedName();
					elementId = src.getId().toDisplayString();
				} else if (holder instanceof SourceComponent) {
					SourceComponent srcComp = (SourceComponent) holder;
					Source src = srcComp.getSource();
					tag = srcComp.getName();
					kind = ArgumentHandle.ArgumentKind.ELEMENT;
					element = src.getQualifiedName();
					elementId = src.getId().toDisplayString();
				}
				ArgumentHandle handle = new ArgumentHandle(id, name, element, tag, elementId, kind, xName);
				handles.add(handle);
			}
		}
		return new ExpressionStructure(expressionString, handles, expressionType, xExpressionString);
	}

	/**
	 * A full Connection sends its uri, source info, login user name, static string and levels, so
	 * its login info must be non-null. Any other VirtualConnection sends only id, name, info and
	 * x-name.
	 */
	static ConnectionEntity toConnectionEntity(VirtualConnection connection) {
		if (connection instanceof Connection) {
			Connection conn = (Connection) connection;
			return new ConnectionEntity(conn.getId().toDisplayString(), conn.getQualifiedName(), conn.getUri(), conn.getSourceInfo(), conn
					.getLoginInfo().getUserName(), conn.getInfo(), conn.getStaticString(), conn.getLevels(), MiscMethods.createQualifiedXName(conn));
		}
		return new ConnectionEntity(connection.getId().toDisplayString(), connection.getQualifiedName(), connection.getInfo(), MiscMethods.createQualifiedXName(connection));
	}

	/**
	 * Combines the access level's enum name with the text of the restricted type.
	 */
	static SecurityPrivilege toPrivilege(AccessPrivilege privilege) {
		String accessType = privilege.getAccessLevel().name();
		Metadatum kind = privilege.getRestrictedType();
		return new SecurityPrivilege(accessType, kind.toString());
	}

	/**
	 * The permission target is sent as an EntityBase for a named datum, as a full class instance
	 * for an instance, and as the attribute instance for a member, checked in that order. Any
	 * other target leaves the entity null.
	 */
	static SecurityPermission toPermission(Permission permission) {
		String accessType = permission.getPermissionLevel().name();
		SecureDatum object = (SecureDatum) permission.getObject();
		String objectKind = object.getObjectKind().name();
		EntityBase entity = null;
		if (object instanceof NamedDatum) {
			String path = ((NamedDatum) object).getQualifiedName();
			String xName = MiscMethods.createQualifiedXName((NamedDatum) object);
			entity = new EntityBase(path, object.getId().toDisplayString(), xName);
		} else if (object instanceof Instance) {
			entity = toClassInstance((Instance) object);
		} else if (object instanceof Member) {
			entity = toClassInstance(((Member) object).getAttribute());
		}
		return new SecurityPermission(accessType, objectKind, entity);
	}

	/**
	 * Only access privileges are sent; privileges of any other type are skipped silently.
	 */
	static SecurityRole toRole(Role role) {
		String name = role.getName();
		String id = role.getId().toDisplayString();
		ReadIterator<Privilege> iterator = role.iterator();
		ArrayList<SecurityPrivilege> privileges = new ArrayList<SecurityPrivilege>();
		try {
			while (iterator.hasNext()) {
				Privilege privilege = iterator.next();
				if (privilege instanceof AccessPrivilege) {
					privileges.add(toPrivilege((AccessPrivilege) privilege));
				}
			}
		} finally {
			iterator.close();
		}
		return new SecurityRole(id, name, privileges);
	}

	/**
	 * Every permission is converted with toPermission, in iteration order.
	 */
	static SecurityAuthority toAuthority(Authority authority) {
		String name = authority.getName();
		String id = authority.getId().toDisplayString();
		ReadIterator<Permission> iterator = authority.iterator();
		ArrayList<SecurityPermission> permissions = new ArrayList<SecurityPermission>();
		try {
			while (iterator.hasNext()) {
				Permission permission = iterator.next();
				permissions.add(toPermission(permission));
			}
		} finally {
			iterator.close();
		}
		return new SecurityAuthority(id, name, permissions);
	}

	/**
	 * The member list and the group's role are both expanded in full.
	 */
	static GroupEntity toGroupEntity(Group group) {
		String name = group.getName();
		String id = group.getId().toDisplayString();
		Role role = group.getRole();
		ReadIterator<User> iterator = group.iterator();
		ArrayList<UserEntity> users = new ArrayList<UserEntity>();
		try {
			while (iterator.hasNext()) {
				User user = iterator.next();
				users.add(toUserEntity(user));
			}
		} finally {
			iterator.close();
		}
		return new GroupEntity(name, id, users, toRole(role));
	}

	/**
	 * Dereferences the target to report its name, x-name and lower-cased kind alongside the
	 * reference's own id and stored target id.
	 */
	static ReferenceEntity toReferenceEntity(Reference reference) {
		NamedDatum referenced = reference.dereference();
		return new ReferenceEntity(reference.getId().toDisplayString(), reference.getQualifiedName(), MiscMethods.createQualifiedXName(reference), reference
				.getReferencedId().toDisplayString(), referenced.getQualifiedName(), MiscMethods.createQualifiedXName(referenced), referenced
				.getObjectKind().toString().toLowerCase(), reference.getInfo());
	}

	/**
	 * Attribute side is the subject class, base side the object class; the base is null when the
	 * rule has no object.
	 */
	static AttributeRelationship toAttributeRelationship(AttributeRule rule) {

		Clazz clazz = rule.getSubject();
		ClassEntityReference attribute = new ClassEntityReference(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods
				.createQualifiedXName(clazz));
		clazz = rule.getObject();
		ClassEntityReference base = null;
		String schemaId = rule.getSchemaIdString();
		if (clazz != null) {
			base = new ClassEntityReference(clazz.getId().toDisplayString(), clazz.getQualifiedName(), MiscMethods.createQualifiedXName(clazz));
		}

		return new AttributeRelationship(rule.getId().toDisplayString(), rule.getQualifiedName(), MiscMethods.createQualifiedXName(rule), attribute, base, schemaId);
	}



	/**
	 * Turns a property tuple into a map keyed by tag, each value paired with a descriptor of its
	 * unit. A null tuple gives an empty map, not null. A tuple with no unit reads its tags from
	 * the void unit. The loop count comes from the tuple but tags and units come from the
	 * signature, so the two must agree.
	 */
	private static HashMap<String, PropertyValue> getPropertyValues(TupleValue properties) {
		if (properties == null) {
			return new HashMap<String, PropertyValue>();
		}
		CompositeUnit unit = properties.getUnit();
		if (unit == null) {
			unit = SystemWorkspace.VOID();
		}
		UnitSignature signature = unit.getUnitSignature();
		int i, n = properties.getComponentCount();
		HashMap<String, PropertyValue> map = new HashMap<String, PropertyValue>();
		for (i = 0; i < n; i++) {
			String tag = signature.getComponentTag(i);
			Unit component = signature.getComponentUnit(i);
			PropertyDescriptor descriptor = createPropertyDescriptor(tag, component);
			Object o = extractValue(properties.getComponent(tag));
			PropertyValue pValue = new PropertyValue(descriptor, o);
			map.put(tag, pValue);
		}
		return map;
	}

	/**
	 * Null in gives null out. Otherwise start and end are both converted, so neither may be null.
	 */
	static Period fromDatePeriod(DatePeriod datePeriod) {
		if (datePeriod == null) {
			return null;
		}
		return new Period(
				datePeriod.getStart().getDate(),
				datePeriod.getEnd().getDate());
	}

	/**
	 * Null-tolerant unwrapping to java.util.Date.
	 */
	static Date fromDate(com.brinera.cp.primitives.Date date) {
		if (date == null) {
			return null;
		}
		return date.getDate();
	}

	/**
	 * Chooses the Java form from the unit's primitive type, and the cast in each case relies on
	 * the value class matching that type. Ids become display strings, dates and date-times become
	 * java.util.Date, and date periods become Period. Any type without a case falls back to
	 * toString.
	 */
	static Object toPrimitiveValue(ScalarValue v) {
		SimpleUnit unit = v.getUnit();
		Object o;
		switch (unit.getPrimitiveType()) {
		case INTEGER:
			o = ((IntegerValue) v).getValue();
			break;
		case LONG:
			o = ((LongValue) v).getValue();
			break;
		case NUMBER:
			o = ((NumberValue) v).getValue();
			break;
		case BOOLEAN:
			o = ((BooleanValue) v).getValue();
			break;
		case BINARY:
			o = ((BinaryValue) v).getValue();
			break;
		case STRING:
			o = ((StringValue) v).getValue();
			break;
		case ID:
			o = ((IdValue) v).getValue().toDisplayString();
			break;
		case DATE:
			o = fromDate(((DateValue) v).getValue());
			break;
		case DATETIME:
			o = fromDate(((DateTimeValue) v).getValue());
			break;
		case DATEPERIOD:
			o = fromDatePeriod(((DatePeriodValue) v).getValue());
			break;
		default:
			o = v.toString();
			break;
		}
		return o;
	}

	/**
	 * Map keyed by tag, built from the tuple's unit signature, with each component value flattened
	 * by extractValue. Nested tuples therefore become nested maps. Unlike getPropertyValues there
	 * is no void fallback, so the tuple and its unit must be non-null.
	 */
	static HashMap<String, PropertyValue> toCompositeValue(TupleValue v) {
		CompositeUnit unit = v.getUnit();
		UnitSignature s = unit.getUnitSignature();
		int i, n = s.getComponentCount();
		HashMap<String, PropertyValue> map = new HashMap<String, PropertyValue>();
		for (i = 0; i < n; i++) {
			String tag = s.getComponentTag(i);
			Unit component = s.getComponentUnit(i);
			PropertyDescriptor descriptor = createPropertyDescriptor(tag, component);
			Value comp = v.getComponent(tag);
			Object o = extractValue(comp);
			PropertyValue pValue = new PropertyValue(descriptor, o);
			map.put(tag, pValue);
		}
		return map;
	}

	/**
	 * Arrays get an ArrayPropertyDescriptor that also names the item unit; every other unit gets a
	 * plain descriptor. Names go through createQualifiedName, so built-in types are sent without
	 * outer characters.
	 */
	static PropertyDescriptor createPropertyDescriptor(String tag, Unit unit) {
		if (unit instanceof com.brinera.cp.objects.ArrayUnit) {
			ArrayUnit arrayUnit = (ArrayUnit) unit;
			com.brinera.cp.objects.Unit itemUnit = arrayUnit.getItemUnit();
			String unitName = createQualifiedName(arrayUnit);
			String itemName = createQualifiedName(itemUnit);
			return new ArrayPropertyDescriptor(tag, unitName, itemName);
		} else {
			String unitName = createQualifiedName(unit);
			return new PropertyDescriptor(tag, unitName);
		}
	}

	/**
	 * One PropertyValue per element, each tagged item and carrying the array's item unit. An empty
	 * set gives a zero-length array.
	 */
	static PropertyValue[] toArrayValue(SetValue v) {
		ArrayUnit unit = v.getUnit();
		Unit itemUnit = unit.getItemUnit();
		int i, n = v.getSize();
		PropertyValue[] pValues = new PropertyValue[n];
		for (i = 0; i < n; i++) {
			Value item = v.getItem(i);
			PropertyDescriptor descriptor = createPropertyDescriptor("item", itemUnit);
			Object o = extractValue(item);
			PropertyValue pValue = new PropertyValue(descriptor, o);
			pValues[i] = pValue;
		}

		return pValues;
	}

	/**
	 * Recursive flattening used by every value conversion here. Null gives null, scalars become
	 * Java values, tuples become maps, and anything else is treated as a SetValue and becomes a
	 * PropertyValue array.
	 */
	private static Object extractValue(Value v) {
		if (v == null) {
			return null;
		}
		if (v instanceof ScalarValue) {
			return toPrimitiveValue((ScalarValue) v);
		}
		if (v instanceof TupleValue) {
			return CatalogMethods.toCompositeValue((TupleValue) v);
		}
		return toArrayValue((SetValue) v);
	}

	/**
	 * Wraps a single value with an empty tag and its unit's qualified name; null gives null.
	 */
	static PropertyValue getPropertyValue(Value v) {
		if (v == null) {
			return null;
		}
		return new PropertyValue(new PropertyDescriptor("", v.getUnit().getQualifiedName()), extractValue(v));
	}

	/**
	 * True when the top parse node holds an object directly.
	 */
	public static boolean isSimple(Expression expression) {
		return expression.getParseTree().getTopParseTreeNode().getObject() != null;
	}

	/**
	 * True only for the six comparison operators at the top of the parse tree; any other top node
	 * gives false.
	 */
	public static boolean isSimpleBoolean(Expression expression) {
		switch (expression.getParseTree().getTopParseTreeNode().getType()) {
		case CPLVM_OPERATOR_EQUAL:
		case CPLVM_OPERATOR_NO_EQUAL:
		case CPLVM_OPERATOR_LESS_EQUAL:
		case CPLVM_OPERATOR_LESS:
		case CPLVM_OPERATOR_GREAT_EQUAL:
		case CPLVM_OPERATOR_GREAT:
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Joins class names in chain strings and id triplets in the id strings built by getChains.
	 */
	final static String CHAIN_SEPARATOR = "-<";
}
