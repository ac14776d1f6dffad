/*
 * Turns parsed XML export elements into fragments of a text script, and wraps finished statements
 * in guards that depend on the import mode. Most import methods read one DOM node through XMLUtil
 * and return the fragment text, often ending in a newline and tab. When a required value or child
 * is missing, they throw ImportException keyed "CPLUtil.ImportObject.IncorrectProperty" with the
 * caller's property name. Nested values, rules and components go to Importer or ImporterHandler,
 * whose Result is rendered through a ResultFlow, so this class and those importers call each other
 * recursively. Read-only lookup maps filled in the static block turn exported enum names into
 * script keywords. The existence-checking and wrap methods then put "if ... then ... endif" blocks
 * around statements according to ImportType NEW, OVERWRITE or SKIP.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.XMLUtil;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.DerivationKind;
import com.brinera.cp.server.UncheckedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Holder of static helpers only; the only shared state is the lookup maps, which are filled once
 * in the static block and only read afterwards.
 */
public final class ImportingUtil {

	/**
	 * Keys are each RuleKind's toString text and values are the constants themselves; getRuleKind
	 * reads it, and importRuleKind uses it to validate.
	 */
	private static final HashMap<String, DataTypes.RuleKind> ruleKinds;
	/**
	 * Values carry a leading and trailing space so they can be concatenated straight into a rule;
	 * for example the AVERAGE name maps to " avg ".
	 */
	private static final HashMap<String, String>             derivationKinds;
	/**
	 * Only the ASCENDING and DESCENDING names are keys, so wrapRuleOrderings rejects any other
	 * direction text.
	 */
	private static final HashMap<String, String>             orderingDirection;
	/**
	 * The only accepted unit type words, compared exactly, so "Tuple" is not a match.
	 */
	private static final Set<String>                         unitTypes;
	/**
	 * GENERIC and TRIVIAL both map to the empty string, so they are accepted but add no keyword to
	 * the rule text.
	 */
	private static final HashMap<String, String>             modalityTypes;
	/**
	 * Only the FULL, GENERIC, LEFT and RIGHT names are keys; any other text looks up null and
	 * importRuleCardinality rejects it.
	 */
	private static final HashMap<String, String>             cardinalityTypes;

	static {
		ruleKinds = new HashMap<String, DataTypes.RuleKind>();
		// Keys are built from toString, so the exported text must match it exactly, including
		// case.
		for(DataTypes.RuleKind kind : DataTypes.RuleKind.values()) ruleKinds.put(kind.toString(), kind);

		derivationKinds = new HashMap<String, String>();
		derivationKinds.put(DerivationKind.MAX.toString(),     " max ");
		derivationKinds.put(DerivationKind.MIN.toString(),     " min ");
		derivationKinds.put(DerivationKind.SUM.toString(),     " sum ");
		derivationKinds.put(DerivationKind.AVERAGE.toString(), " avg ");
		derivationKinds.put(DerivationKind.COUNT.toString(),   " count ");
		derivationKinds.put(DerivationKind.FIRST.toString(),   " first ");
		derivationKinds.put(DerivationKind.LAST.toString(),    " last ");

		orderingDirection = new HashMap<String, String>();
		orderingDirection.put(DataTypes.OrderingDirection.ASCENDING.toString(),  " asc ");
		orderingDirection.put(DataTypes.OrderingDirection.DESCENDING.toString(), " desc ");

		unitTypes = new HashSet<String>();
		unitTypes.add("tuple");
		unitTypes.add("set");

		modalityTypes = new HashMap<String, String>();
		modalityTypes.put(DataTypes.ModalityType.FULL.toString(),    " full ");
		modalityTypes.put(DataTypes.ModalityType.GENERIC.toString(), "");
		modalityTypes.put(DataTypes.ModalityType.LEFT.toString(),    " left ");
		modalityTypes.put(DataTypes.ModalityType.RIGHT.toString(),   " right ");
		// This reads GENERIC's entry, which must already be present; placed before it, the get
		// would return null and importRuleModality would then reject TRIVIAL.
		modalityTypes.put(DataTypes.ModalityType.TRIVIAL.toString(), modalityTypes.get(DataTypes.ModalityType.GENERIC.toString()));

		cardinalityTypes = new HashMap<String, String>();
		cardinalityTypes.put(DataTypes.CardinalityType.FULL.toString(),    " full ");
		cardinalityTypes.put(DataTypes.CardinalityType.GENERIC.toString(), "");
		cardinalityTypes.put(DataTypes.CardinalityType.LEFT.toString(),    " left ");
		cardinalityTypes.put(DataTypes.CardinalityType.RIGHT.toString(),   " right ");

	}

	/**
	 * Returns null for an unknown or null name rather than throwing.
	 */
	public static DataTypes.RuleKind getRuleKind(String ruleKind) {
		return ruleKinds.get(ruleKind);
	}

	/**
	 * Returns the text unchanged for "tuple" or "set" and null for anything else, null included,
	 * since the set holds no null.
	 */
	public static String getUnitType(String unitType) {
		if(!unitTypes.contains(unitType)) {
			return null;
		}
		return unitType;
	}

	/**
	 * For element text "42" the result is "id 42\n\t"; name is used only to label the exception.
	 */
	public static String importId(Node node, String name){
		StringBuilder result = new StringBuilder("id ");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same shape as importId with the codeId keyword; "X1" becomes "codeId X1\n\t".
	 */
	public static String importCodeId(Node node, String name) {
		StringBuilder result = new StringBuilder("codeId ");
		String value = XMLUtil.getElementValue(node);
		if(value ==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Returns the bare text with no keyword or trailing whitespace, leaving placement to the
	 * caller.
	 */
	public static String importName(Node node, String name) {
		String result = XMLUtil.getElementValue(node);
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * The text goes as is between double quotes; "Sales" becomes info "Sales" followed by a
	 * newline and tab.
	 */
	public static String importInfo(Node node, String name) {
		StringBuilder result = new StringBuilder("info \"");
		String value = XMLUtil.getElementValue(node);
		if(value ==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\"");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Returns the raw path text, which callers can pass to mergePathAndName or wrapActivateFolder.
	 */
	public static String importPath(Node node, String name) {
		String value = XMLUtil.getElementValue(node);
		if(value ==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return value;
	}

	/**
	 * Builds the schema body from the first "rules" child through importRuleRules, for example
	 * "schema :  { r1 , \n\t r2 } \n\t".
	 */
	public static String importSchema(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder("schema : ");
		Node aRules = XMLUtil.getFirstChildByName(node, "rules");
		String rules = importRuleRules(aRules, name, importType);
		result.append(rules);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same quoting as importInfo with the template keyword.
	 */
	public static String importTemplate(Node node, String name) {
		StringBuilder result = new StringBuilder("template \"");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\"");
		result.append("\n\t");
		return result.toString();
	}

	public static String importUnit(Node node, String name) {
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return value;
	}

	/**
	 * Each instance child yields " memberset" and its value text, plus " with " and a property
	 * list when it has a properties child. A node with no instance children is rejected. Two
	 * instances A and B, only B having properties, give " add  memberset A ,  memberset B with
	 * property ( ... ) \n\t\n\t".
	 */
	public static String importHierarchyInstances(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" add ");
		List<Node> instances = XMLUtil.getChildrenByName(node, "instance");
		if(instances==null || instances.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subproduct;
		Node child;
		boolean first = true;
		for(Node instance : instances){
			// The separator is written before every element except the first, so the list has no
			// leading or trailing comma; the other list builders here do the same.
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(instance, "value");
			subproduct = XMLUtil.getElementValue(child);
			result.append(" memberset ");
			result.append(subproduct);
			child = XMLUtil.getFirstChildByName(instance, "properties");
			if(child!=null){
				result.append(" with ");
				String propertyReferences;
				// Errors inside the nested properties are labelled with the member set value, so a
				// failure points at the member rather than the hierarchy.
				propertyReferences = importProperties(child, "Dynamic properties of member set : "+subproduct, importType);
				result.append(propertyReferences);
			}
			first = false;
		}
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Each staticProperty child becomes "'tag' as value", the value rendered through importValue.
	 * The list is wrapped in " static property  ( ... ) " and must not be empty.
	 */
	public static String importStaticProperties(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" static property  ( ");
		List<Node> staticProperties = XMLUtil.getChildrenByName(node, "staticProperty");
		if(staticProperties==null || staticProperties!=null && staticProperties.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subresult;
		Node child;
		boolean first = true;
		for(Node staticProperty : staticProperties){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(staticProperty, "tag");
			subresult = XMLUtil.getElementValue(child);
			result.append("'");
			result.append(subresult);
			result.append("' as ");
			child = XMLUtil.getFirstChildByName(staticProperty, "value");
			subresult = importValue(child, name, importType);
			result.append(subresult);
			first = false;
		}
		result.append(" ) ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Each property child becomes "'tag' as value" inside "property ( ... ) ". The value comes
	 * from a value child or else a unit child, and a property with neither is rejected. Two
	 * properties a=1 and b=2 give "property ( 'a' as 1 , 'b' as 2 ) \n\t".
	 */
	public static String importProperties(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder("property ( ");
		List<Node> properties = XMLUtil.getChildrenByName(node, "property");
		if(properties==null || properties!=null && properties.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subresult;
		Node child;
		boolean first = true;
		for(Node property : properties){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(property, "tag");
			subresult = XMLUtil.getElementValue(child);
			result.append("'");
			result.append(subresult);
			result.append("' as ");
			child = XMLUtil.getFirstChildByName(property, "value"); 
			// Both child names go through importValue, so a unit element is rendered exactly as a
			// value element would be.
			if(child==null){
				child = XMLUtil.getFirstChildByName(property, "unit"); // fall back to a unit child
				if(child==null){
					throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
				}
			}
			subresult = importValue(child, name, importType);
			result.append(subresult);
			first = false;
		}
		result.append(" ) ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same per-property rendering as importProperties but without the "property ( " prefix and
	 * closing " ) ", so the caller supplies the surrounding syntax; generateClassInstances places
	 * it after " with ".
	 */
	public static String importInstanceProperties(Node node, String name, ImportType importType) {

		StringBuilder result = new StringBuilder(200);
		List<Node> properties = XMLUtil.getChildrenByName(node, "property");
		
		if(properties==null || properties!=null && properties.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		
		String subresult;
		Node child;
		boolean first = true;
		
		for(Node property : properties){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(property, "tag");
			subresult = XMLUtil.getElementValue(child);
			result.append("'");
			result.append(subresult);
			result.append("' as ");
			child = XMLUtil.getFirstChildByName(property, "value"); 
			if(child==null){
				child = XMLUtil.getFirstChildByName(property, "unit"); // fall back to a unit child
				if(child==null){
					throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
				}
			}
			subresult = importValue(child, name, importType);
			result.append(subresult);
			first = false;
		}
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Needs exactly one value child, so zero or two values are both rejected, and it also rejects
	 * a rendered value that is blank once trimmed.
	 */
	public static String importSourceProperties(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" source property ");
		List<Node>  values = XMLUtil.getChildrenByName(node, "value");
		if(values==null || values!=null && values.size() != 1){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String sourceProperties = importValue(values.get(0), name, importType);
		if("".equals(sourceProperties.trim())) {
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(sourceProperties);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Produces " based on " plus the element text and a newline and tab, e.g. " based on
	 * Amount\n\t".
	 */
	public static String importBasedValueType(Node node, String name) {
		StringBuilder result = new StringBuilder(" based on ");
		String value = XMLUtil.getElementValue(node); 
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Each arg child contributes "$name as valueType"; arguments x:int and y:text give " (  $x as
	 * int ,  $y as text ) \n\t". An empty argument list is rejected.
	 */
	public static String importArgs(Node node, String name) {
		StringBuilder result = new StringBuilder(" ( ");
		List<Node> args = XMLUtil.getChildrenByName(node, "arg");
		if(args==null || args!=null && args.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subproduct;
		Node child;
		boolean first = true;
		for(Node arg : args){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(arg, "name");
			subproduct = XMLUtil.getElementValue(child);
			result.append(" $");
			result.append(subproduct);
			result.append(" as ");
			child = XMLUtil.getFirstChildByName(arg, "valueType");
			subproduct = XMLUtil.getElementValue(child);
			result.append(subproduct);
			first = false;
		}
		result.append(" ) ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Returns the expression text untouched, with no keyword added.
	 */
	public static String importExpression(Node node, String name) {
		String result = XMLUtil.getElementValue(node); 
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * "a > 1" becomes "condition a > 1\n\t".
	 */
	public static String importCondition(Node node, String name) {
		StringBuilder result = new StringBuilder("condition ");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	public static String importBaseUnit(Node node, String name) {
		String result = XMLUtil.getElementValue(node);
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * Renders one value node. A node is rejected only when it has no text and no child element
	 * list. Otherwise the node is first imported as a whole object and its CREATE_OBJECT script is
	 * used. If that import throws an UncheckedException, the node's own text is used instead. A
	 * NullPointerException during the import is reported as an incorrect property.
	 */
	public static String importValue(Node node, String name, ImportType importType) {

		StringBuilder result = new StringBuilder(100);
		
		String valueOriginal = XMLUtil.getElementValue(node);
		if(valueOriginal==null && XMLUtil.getChildrenElements(node)==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		
		try{
			// A new Importer is built for every value with the same importType, so nested values
			// follow the outer import mode.
			Result subResult = (new Importer(importType)).importObject(node);
			String valueParsed = subResult.getCplScriptFlow(ResultFlow.CREATE_OBJECT);
			result.append(valueParsed);
		}catch(UncheckedException ue){
			result.append(valueOriginal);
		}catch(NullPointerException npe){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		
		return result.toString();
	}

	/**
	 * Produces a task variable assignment for the named connection, or an empty string in NEW
	 * mode; see wrapIncrementalTaskVariable.
	 */
	public static String importIncrementalCreation (Node node, String propertyName, String connectionName, ImportType importType){
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapIncrementalTaskVariable(connectionName, value, importType);
		return result;
	}

	public static String importRuleAttribute(Node node, String propertyName) {
		String attribute = XMLUtil.getElementValue(node);
		if(attribute==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return attribute;
	}

	/**
	 * Only a null child list is rejected; an element with no association children renders as " {
	 * } ".
	 */
	public static String importRuleAssociations(Node node, String propertyName) {
		List<Node> associations = XMLUtil.getChildrenByName(node, "association");
		if(associations==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleAssociations(associations);
		return result;
	}

	public static String importRuleBase(Node node, String propertyName) {
		String base = XMLUtil.getElementValue(node);
		if(base==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return base;
	}

	/**
	 * A single binding comes back bare and several come back in braces; an empty child list gives
	 * " {  } ".
	 */
	public static String importRuleBindings(Node node, String propertyName) {
		List<Node> bindings = XMLUtil.getChildrenByName(node, "binding");
		if(bindings==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleBindings (bindings);
		return result;
	}

	/**
	 * Translates the exported cardinality name through cardinalityTypes; GENERIC yields the empty
	 * string, which is not null and so passes.
	 */
	public static String importRuleCardinality(Node node, String propertyName) {
		String cardinality = cardinalityTypes.get(XMLUtil.getElementValue(node));
		if(cardinality==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return cardinality;
	}

	/**
	 * Translates the exported derivation name to its padded keyword, e.g. the SUM name to " sum ";
	 * unknown names are rejected.
	 */
	public static String importRuleDerivation(Node node, String propertyName) {
		String derivation = derivationKinds.get(XMLUtil.getElementValue(node));
		if(derivation==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return derivation;
	}

	public static String importRuleFilter(Node node, String propertyName) {
		String filter = XMLUtil.getElementValue(node);
		if(filter==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return filter;
	}

	/**
	 * Collects children named "foreingSource"; one source is returned bare, several in braces.
	 */
	public static String importRuleForeignSources(Node node, String propertyName) {
		List<Node> foreignSources = XMLUtil.getChildrenByName(node, "foreingSource");
		if(foreignSources==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleSources (foreignSources);
		return result;
	}

	/**
	 * Same rendering as importRuleForeignSources, applied to "primarySource" children.
	 */
	public static String importRulePrimarySources(Node node, String propertyName) {
		List<Node> foreignSources = XMLUtil.getChildrenByName(node, "primarySource");
		if(foreignSources==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleSources (foreignSources);
		return result;
	}

	/**
	 * Item texts are joined inside << >>; items a and b give " << a , b >> ".
	 */
	public static String importRuleImage(Node node, String propertyName) {
		List<Node> items = XMLUtil.getChildrenByName(node, "item");
		if(items==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleItems(items);
		return result;
	}

	/**
	 * Same rendering as importRuleImage for the preimage side.
	 */
	public static String importRulePreimage(Node node, String propertyName) {
		List<Node> items = XMLUtil.getChildrenByName(node, "item");
		if(items==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleItems(items);
		return result;
	}

	/**
	 * Validates against ruleKinds but returns the original text, not the enum constant.
	 */
	public static String importRuleKind(Node node, String propertyName) {
		String ruleKind = XMLUtil.getElementValue(node);
		if(ruleKinds.get(ruleKind)==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return ruleKind;
	}

	/**
	 * Unknown names are rejected; GENERIC and TRIVIAL both return the empty string.
	 */
	public static String importRuleModality(Node node, String propertyName) {
		String modality = modalityTypes.get(XMLUtil.getElementValue(node));
		if(modality==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return modality;
	}

	/**
	 * Only a null child list is rejected; the per-ordering checks happen in wrapRuleOrderings.
	 */
	public static String importRuleOrderings(Node node, String propertyName) {
		List<Node> orderings = XMLUtil.getChildrenByName(node, "ordering");
		if(orderings==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleOrderings (orderings);
		return result;
	}

	/**
	 * Priority "5" becomes " with priority 5\n\t".
	 */
	public static String importRulePriority(Node node, String propertyName) {
		String priority = XMLUtil.getElementValue(node);
		if(priority==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRulePriority(priority);
		return result;
	}

	public static String importRuleRestriction(Node node, String propertyName) {
		String restriction = XMLUtil.getElementValue(node);
		if(restriction==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return restriction;
	}

	/**
	 * Returns empty braces when there is no rule list instead of throwing. Each rule child is
	 * imported through ImporterHandler and rendered as CREATE_OBJECT, and later rules are preceded
	 * by a comma, a newline and a tab.
	 */
	public static String importRuleRules(Node node, String propertyName, ImportType importType) {
		List<Node> rules = XMLUtil.getChildrenByName(node, "rule");
		if(rules==null){
			return " {  } ";
		}
		StringBuilder result = new StringBuilder(" { ");
		boolean first = true;
		for(Node rule : rules){
			if(!first){
				result.append(" , ");
				result.append("\n\t");
			}
			Result resultCPL = ImporterHandler.importObject(rule, importType);
			result.append(resultCPL.getCplScriptFlow(ResultFlow.CREATE_OBJECT));
			first = false;
		}
		result.append(" } ");
		return result.toString();
	}

	public static String importRuleSubject(Node node, String propertyName) {
		String subject = XMLUtil.getElementValue(node);
		if(subject==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		return subject;
	}

	/**
	 * Tag "t" becomes " 't' as ", ready to be followed by the rule text.
	 */
	public static String importRuleTag(Node node, String propertyName) {
		String tag = XMLUtil.getElementValue(node);
		if(tag==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", propertyName);
		}
		String result = wrapRuleTag (tag);
		return result;
	}

	public static String importClassContainer(Node node, String name){
		String result = XMLUtil.getElementValue(node);
		if(result == null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	public static String importSourceUnit(Node node, String name){
		String result = XMLUtil.getElementValue(node);
		if(result == null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	public static String importTargetUnit(Node node, String name){
		String result = XMLUtil.getElementValue(node);
		if(result == null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * Each tag child contributes "tagName as unit"; tags a:set and b:tuple give " ( a as set , b
	 * as tuple ) \n\t". An empty list is rejected.
	 */
	public static String importTags(Node node, String name) {
		StringBuilder result = new StringBuilder(" ( ");
		List<Node> tags = XMLUtil.getChildrenByName(node, "tag");
		if(tags==null || tags!=null && tags.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subproduct;
		Node child;
		boolean first = true;
		for(Node tag : tags){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(tag, "tagName");
			subproduct = XMLUtil.getElementValue(child);
			result.append(subproduct);
			result.append(" as ");
			child = XMLUtil.getFirstChildByName(tag, "unit");
			subproduct = XMLUtil.getElementValue(child);
			result.append(subproduct);
			first = false;
		}
		result.append(" ) ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Text "true" becomes "'isNullable' = true\n\t"; the text is not checked to be a boolean.
	 */
	public static String importIsNullable(Node node,  String name) {
		StringBuilder result = new StringBuilder("'isNullable' = ");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same as importIsNullable for the isUnique key.
	 */
	public static String importIsUnique(Node node, String name) {
		StringBuilder result = new StringBuilder("'isUnique' = ");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Prefers a value child rendered through importValue. Without one it falls back to the
	 * element's own text, and throws when that is null as well.
	 */
	public static String importComponentProperties(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder("'componentProperties' = ");
		String value;
		Node valueNode = XMLUtil.getFirstChildByName(node, "value");
		if(valueNode!=null){
			value = importValue(valueNode, name, importType);
		} else if(XMLUtil.getElementValue(node)==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}else{
			value = XMLUtil.getElementValue(node);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Text is placed between $[[ and ]]$ delimiters with no trailing newline and tab; "3" gives
	 * "'levels' =  $[[3]]$  ".
	 */
	public static String importLevels(Node node, String name) {
		StringBuilder result = new StringBuilder("'levels' =  $[[");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$  ");
		return result.toString();
	}

	/**
	 * Same delimiter form as importLevels for the sourceType key.
	 */
	public static String importSourceType(Node node, String name) {
		StringBuilder result = new StringBuilder("'sourceType' =  $[[");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$  ");
		return result.toString();
	}

	/**
	 * The SQL text is placed between $[[ and ]]$ unchanged, so it can contain quotes and commas
	 * without breaking the surrounding script.
	 */
	public static String importUserSQL(Node node, String name) {
		StringBuilder result = new StringBuilder("'userSQL' =  $[[");
		String value = XMLUtil.getElementValue(node); 
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$ ");
		return result.toString();
	}

	/**
	 * Each sourceComponent child is imported through ImporterHandler and rendered with
	 * MODIFY_OBJECT inside << >>. The list is wrapped as " with  components " and braces, and must
	 * not be empty.
	 */
	public static String importSourceComponents(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" with  components ");
		result.append("\n\t");
		result.append(" { ");
		List<Node> components = XMLUtil.getChildrenByName(node, "sourceComponent");
		if(components==null || components!=null && components.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		boolean first = true;
		for(Node component : components){
			if(!first){
				result.append(" , ");
				result.append("\n\t");
			}
			Result subResult;
			subResult = ImporterHandler.importObject(component,importType);
			result.append(" << ");
			result.append(subResult.getCplScriptFlow(ResultFlow.MODIFY_OBJECT));
			result.append(" >> ");
			first = false;
		}
		result.append(" } ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * The URL text goes between $[[ and ]]$ after the url keyword.
	 */
	public static String importUrl(Node node, String name){
		StringBuilder result = new StringBuilder("url $[[");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$ ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same delimiter form as importUrl for the username.
	 */
	public static String importUserName(Node node, String name){
		StringBuilder result = new StringBuilder(" username  $[[");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$ ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * The element text goes unchanged between $[[ and ]]$ after the encrypted password keywords.
	 */
	public static String importEncryptedPasword(Node node, String name){
		StringBuilder result = new StringBuilder(" encrypted password  $[[");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$ ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Same delimiter form for sourceinfo.
	 */
	public static String importSourceInfo(Node node, String name) {
		StringBuilder result = new StringBuilder(" sourceinfo  $[[");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("]]$ ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Each source child is imported through ImporterHandler and its MODIFY_OBJECT script is
	 * appended; no separator is added here between sources.
	 */
	public static String importSources(Node node, String name, ImportType importType) {
		ScriptString result = new ScriptString();
		List<Node> sources = XMLUtil.getChildrenByName(node, "source");
		if(sources == null || sources!=null && sources.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		for(Node source : sources){
			Result sourceComponentResult = ImporterHandler.importObject(source, importType);
			result.append(sourceComponentResult.getCplScriptFlow(ResultFlow.MODIFY_OBJECT));
		}
		return result.toString();
	}

	/**
	 * Returns the raw type text without validation; importUnitType is the validating variant for
	 * unit types.
	 */
	public static String importType(Node node, String name){
		String result = XMLUtil.getElementValue(node);
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * "report" becomes " type report\n\t".
	 */
	public static String importFolderType(Node node, String name){
		StringBuilder result = new StringBuilder(" type ");
		String value = XMLUtil.getElementValue(node);
		if(value==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		result.append(value);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Unlike getUnitType, which returns null, this throws when the text is not "tuple" or "set".
	 */
	public static String importUnitType(Node node, String name){
		String result = XMLUtil.getElementValue(node);
		if(!unitTypes.contains(result)){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * Each component child becomes "'tag' = value"; components a=1 and b=2 give " << 'a' = 1 , 'b'
	 * = 2 >> ". An empty list is rejected.
	 */
	public static String importComponents(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" << ");
		List<Node> components = XMLUtil.getChildrenByName(node, "component");
		if(components==null || components!=null && components.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		String subproduct;
		Node child;
		boolean first = true;
		for(Node component : components){
			if(!first){
				result.append(" , ");
			}
			child = XMLUtil.getFirstChildByName(component, "tag");
			subproduct = XMLUtil.getElementValue(child);
			result.append("'");
			result.append(subproduct);
			result.append("' = ");
			child = XMLUtil.getFirstChildByName(component, "value");
			subproduct = importValue(child, name, importType);
			result.append(subproduct);
			first = false;
		}
		result.append(" >> ");
		return result.toString();
	}

	/**
	 * Each value child goes through importValue; values 1 and 2 give " { 1 , 2 } ". An empty list
	 * is rejected.
	 */
	public static String importValues(Node node, String name, ImportType importType) {
		StringBuilder result = new StringBuilder(" { ");
		List<Node> values = XMLUtil.getChildrenByName(node, "value");
		if(values==null || values!=null && values.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		boolean first = true;
		for(Node valueNode : values){
			if(!first){
				result.append(" , ");
			}
			String value = importValue(valueNode, name, importType);
			result.append(value);
			first = false;
		}
		result.append(" } ");
		return result.toString();
	}

	/**
	 * Returns the expression text unchanged.
	 */
	public static String importExpressionStringValue(Node node, String name) {
		String result = XMLUtil.getElementValue(node);
		if(result==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
		}
		return result;
	}

	/**
	 * A null path is rejected with the PATH property. An empty path activates the root folder
	 * written as a single backslash. A path such as \'a' becomes " activate folder \'a'; "
	 * followed by a newline and tab.
	 */
	public static String wrapActivateFolder(String path) {
		if(path==null){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", PropertyKind.PATH);
		}
		if("".equals(path)){
			return " activate folder \\; " + "\n\t";
		}
		StringBuilder result = new StringBuilder(" activate folder ");
		result.append(path);
		result.append("; ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * ("Sales", "form") gives " create form 'Sales' "; the name is placed between single quotes as
	 * is.
	 */
	public final static String wrapCreation (String name, String objectKind) {
		StringBuilder result = new StringBuilder(" create ");
		result.append(objectKind);
		result.append(" '");
		result.append(name);
		result.append("' ");
		return result.toString();
	}

	/**
	 * Same layout as wrapCreation with the modify keyword.
	 */
	public final static String wrapModification (String name, String objectKind) {
		StringBuilder result = new StringBuilder(" modify ");
		result.append(objectKind);
		result.append(" '");
		result.append(name);
		result.append("' ");
		return result.toString();
	}

	/**
	 * The name goes between $[[ and ]]$ after the 'name' key.
	 */
	public static String wrapSourceComponentName(String cpl){
		StringBuilder result = new StringBuilder("'name' =  $[[");
		result.append(cpl);
		result.append("]]$ ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * The unit text is placed after the 'unit' key without quoting.
	 */
	public static String wrapSourceComponentUnit(String cpl) {
		StringBuilder result = new StringBuilder("'unit' = ");
		result.append(cpl);
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Returns null, not an empty string, when the object has no SCHEMA result, so callers must
	 * test for null before appending.
	 */
	public final static String wrapSchema (ImportedBPMObject object) {

		StringBuilder result = new StringBuilder("schema ");
		String schema = object.getPropertyResult(PropertyKind.SCHEMA);
		if(schema == null) return null;
		result.append(schema);
		result.append("\n\t");
		return result.toString();

	}

	/**
	 * Like wrapSchema, returns null when the object has no UNIT result.
	 */
	public final static String wrapUnit (ImportedBPMObject object) {

		StringBuilder result = new StringBuilder("unit ");
		String unit = object.getPropertyResult(PropertyKind.UNIT);
		if(unit == null) return null;
		result.append(unit);
		result.append("\n\t");
		return result.toString();

	}

	/**
	 * NEW mode adds nothing. OVERWRITE and SKIP assign a boolean task variable named after the
	 * connection. Boolean.valueOf turns any text but a case-insensitive "true" into false, so
	 * ("conn", "TRUE") gives " task.'conn' = true; \n\t".
	 */
	public final static String wrapIncrementalTaskVariable (String name, String incrementalCreation, ImportType importType) {

		switch (importType) {
		case NEW:return "";
		case OVERWRITE: 
		case SKIP: 
			StringBuilder result = new StringBuilder(" task.'");
			result.append(name);
			result.append("' = ");
			result.append(Boolean.valueOf(incrementalCreation).toString());
			result.append("; \n\t");
			return result.toString();
		default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
		}
		
	}

	/**
	 * Returns the stored modality fragment, or an empty string when the rule has none.
	 */
	public final static String wrapRuleModality (ImportedBPMObject ruleObject) {

		ImportedBpmProperty modality = ruleObject.getImportedProperty(PropertyKind.RULE_MODALITY);
		if(modality == null) return "";
		return modality.getResult();

	}

	/**
	 * Returns the stored cardinality fragment, or an empty string when the rule has none.
	 */
	public final static String wrapRuleCardinality (ImportedBPMObject ruleObject) {

		ImportedBpmProperty cardinality = ruleObject.getImportedProperty(PropertyKind.RULE_CARDINALITY);
		if(cardinality == null) return "";
		return cardinality.getResult();

	}

	/**
	 * Always wraps in braces, even for one or zero associations.
	 */
	public final static String wrapRuleAssociations (List<Node> associations) {

		StringBuilder result = new StringBuilder(" { ");
		String value;
		boolean first = true;
		for(Node association : associations){
			if(!first){
				result.append(" , ");
			}
			value = XMLUtil.getElementValue(association);
			result.append(value);
			first = false;
		}
		result.append(" } ");
		return result.toString();
	}

	/**
	 * Joins binding texts with commas. Exactly one binding is returned without braces; zero or
	 * several are braced, so an empty list gives " {  } ".
	 */
	public final static String wrapRuleBindings (List<Node> bindings) {

		StringBuilder result = new StringBuilder(100);
		String value;
		boolean first = true;
		for(Node binding : bindings){
			if(!first){
				result.append(" , ");
			}
			value = XMLUtil.getElementValue(binding);
			result.append(value);
			first = false;
		}
		if(bindings.size() == 1) return result.toString();
		else return " { " + result + " } ";

	}

	/**
	 * Same rule as wrapRuleBindings: sources a and b give " { a , b } ", while a alone gives "a".
	 */
	public final static String wrapRuleSources (List<Node> sources) {

		StringBuilder result = new StringBuilder(100);
		String value;
		boolean first = true;
		for(Node foreignSource : sources){
			if(!first){
				result.append(" , ");
			}
			value = XMLUtil.getElementValue(foreignSource);
			result.append(value);
			first = false;
		}
		if(sources.size() == 1) return result.toString();
		else return " { " + result.toString() + " } ";

	}

	/**
	 * Always wraps in << >>, so an empty list gives " <<  >> ".
	 */
	public final static String wrapRuleItems (List<Node> items) {

		StringBuilder result = new StringBuilder(" << ");
		String value;
		boolean first = true;
		for(Node item : items){
			if(!first){
				result.append(" , ");
			}
			value = XMLUtil.getElementValue(item);
			result.append(value);
			first = false;
		}
		result.append(" >> ");
		return result.toString();

	}

	/**
	 * Each ordering needs both an expression and a direction child, and the direction must be
	 * ASCENDING or DESCENDING. Orderings are joined with " & ", so a ascending and b descending
	 * give " a  asc  & b  desc ".
	 */
	public final static String wrapRuleOrderings (List<Node> orderings) {

		StringBuilder result = new StringBuilder(" ");
		Node expressions;
		Node directions;
		String expression;
		String direction;
		boolean first = true;
		for(Node ordering : orderings){
			if(!first){
				result.append(" & ");
			}
			expressions = XMLUtil.getFirstChildByName(ordering, "expression");
			directions = XMLUtil.getFirstChildByName(ordering, "direction");
			if(expressions!=null && directions!=null){
				expression = XMLUtil.getElementValue(expressions);
				direction = orderingDirection.get(XMLUtil.getElementValue(directions));
				if(direction==null){
					throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", " Rule Orderings ");
				}
				result.append(expression);
				result.append(" ");
				result.append(direction);
			}else{
				throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", " Rule Orderings ");
			}
			first = false;
		}
		return result.toString();

	}

	/**
	 * Priority "5" gives " with priority 5\n\t".
	 */
	public final static String wrapRulePriority (String priority) {

		StringBuilder result = new StringBuilder(" with priority ");
		result.append(priority);
		result.append("\n\t");
		return result.toString();

	}

	/**
	 * Tag "t" gives " 't' as ".
	 */
	public final static String wrapRuleTag (String tag) {

		StringBuilder result = new StringBuilder(" '");
		result.append(tag);
		result.append("' as ");
		return result.toString();

	}

	/**
	 * Falls back to empty braces when the set has no VALUES property.
	 */
	public final static String wrapValues (ImportedBPMObject setValueImporter) {

		ImportedBpmProperty values = setValueImporter.getImportedProperty(PropertyKind.VALUES);
		if(values == null) return "  {   }  ";
		return values.getResult();

	}

	/**
	 * Falls back to empty << >> when the tuple has no COMPONENTS property.
	 */
	public final static String wrapComponents (ImportedBPMObject tupleValueImporter) {

		ImportedBpmProperty components = tupleValueImporter.getImportedProperty(PropertyKind.COMPONENTS);
		if(components == null) return " <<  >> ";
		return components.getResult();

	}

	/**
	 * Opens an "if task.'name' then" block that wrapIncrementalEndIf closes. Both return an empty
	 * string in NEW mode, so they must be called as a pair with the same importType to keep the
	 * script balanced.
	 */
	public final static String wrapIncrementalIfCheck (String name, ImportType importType) {

		switch (importType) {
		case NEW:return "";
		case OVERWRITE: 
		case SKIP: 
			StringBuilder result = new StringBuilder(" if  task.'");
			result.append(name);
			result.append("' then ");
			result.append("\n\t");
			return result.toString();
		default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
		}
		
	}

	/**
	 * Closing half of wrapIncrementalIfCheck; it adds nothing in NEW mode.
	 */
	public final static String wrapIncrementalEndIf (ImportType importType) {

		switch (importType) {
		case NEW:return "";
		case OVERWRITE: 
		case SKIP: 
			return " endif ; " + "\n\t";
		default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
		}
		
	}

	/**
	 * Returns an empty string, not an exception, when there are no instances. Each instance must
	 * have a value child, rendered through importValue; values x and y give " as  { x , y } \n\t".
	 */
	public static String generateBasedOnInstances(Node node, String name, String className, ImportType importType){
		StringBuilder result = new StringBuilder(" as  { ");
		List<Node> instances = XMLUtil.getChildrenByName(node, "instance");
		if(instances==null || instances.size()==0){
			return "";
		}
		boolean first = true;
		for(Node instance : instances){
			if(!first){
				result.append(" , ");
			}
			Node child = XMLUtil.getFirstChildByName(instance, "value"); 
			if(child==null){
				throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", name);
			}
			String instanceName = importValue(child, name, importType);
			result.append(instanceName);
			first = false;
		}
		result.append(" } ");
		result.append("\n\t");
		return result.toString();
	}

	/**
	 * Returns two scripts built side by side. Index 0 holds one "modify class ... add instance"
	 * statement per instance. Index 1 holds a "modify instance" statement only for instances with
	 * a properties child. With class C, path \'f' and value x, index 0 gets " modify class 'C' add
	 * instance x; " and index 1 gets " modify instance \'f'\'C'::x with ...; ".
	 */
	public static String[] generateClassInstances(Node node, String propertyName, String className, String path, ImportType importType){
		StringBuilder[] script = new StringBuilder[2];
		script[0] = new StringBuilder(500);
		script[1] = new StringBuilder(500);
		List<Node> instances = XMLUtil.getChildrenByName(node, "instance");
		// A present but empty instance list is rejected, labelled with the class name.
		if(instances!=null && instances!=null && instances.size()==0){
			throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", className);
		}
		for(Node instance : instances){
			Node child = XMLUtil.getFirstChildByName(instance, "value"); 
			if(child==null){
				throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", className);
			}
			String value = importValue(child, className, importType);
			script[0].append(" modify class '");
			script[0].append(className);
			script[0].append("' add instance ");
			script[0].append(value);
			script[0].append("; ");
			script[0].append("\n\t");
			child = XMLUtil.getFirstChildByName(instance, "properties");
			if(child!=null){
				script[1].append(" modify instance ");
				// The instance is addressed by the class's full path from mergePathAndName,
				// followed by :: and the rendered value.
				script[1].append(mergePathAndName(path, className));
				script[1].append("::");
				script[1].append(value);
				script[1].append(" with ");
				String properties; 
				properties = importInstanceProperties(child, "Dynamic properties of member set : "+child, importType);
				script[1].append(properties);
				script[1].append("; ");
				script[1].append("\n\t");
			}
		}
		String[] result = {
			script[0].toString(),
			script[1].toString()
		};
		return result;
	}

	/**
	 * Only FORM objects contribute entries, each written as " form : " plus path and quoted name.
	 * A null or empty list gives an empty string. A list with no forms still yields the assignment
	 * with empty braces.
	 */
	public final static String generateFormsRefreshList (List<ImportedBPMObject> refreshList) {

		if(refreshList == null || refreshList!=null && refreshList.size()==0) return "";

		StringBuilder result = new StringBuilder("\n task.'FormIdsRefreshList' =  { ");
		String name;
		String path;
		boolean first = true;
		for (ImportedBPMObject object : refreshList) {
			switch (object.getType()) { 
			case FORM: 
				if(!first){
					result.append(" , ");
				}
				path = object.getPropertyResult(PropertyKind.PATH);
				name = object.getPropertyResult(PropertyKind.NAME);
				result.append(" form : ");
				result.append(path);
				// The root path is already a lone backslash, so no second one is added; path \'a'
				// and name F give \'a'\'F', while the root gives \'F'.
				if(!"\\".equals(path))result.append("\\");
				result.append("'");
				result.append(name);
				result.append("'");
				first = false;
				break;
			default: break;
			}
		}
		result.append(" } ; \n");
		return result.toString();

	}

	/**
	 * Overload that uses OVERWRITE as the import mode.
	 */
	public final static StringBuilder creationExistenceChecking(DatumKind kind, StringBuilder statement, String path, String name) {
		return creationExistenceChecking(kind, statement, path, name, ImportType.OVERWRITE);
	}

	/**
	 * Builds the full path from path and name. A null or empty statement, or a path that cannot be
	 * built, throws ObjectNotInitialized. System paths are wrapped in a plain existence check
	 * whatever the mode; other paths go through wrapNonSystemObjectCreation.
	 */
	public final static StringBuilder creationExistenceChecking(DatumKind kind, StringBuilder statement, String path, String name, ImportType importType) {

		String pathName = mergePathAndName(path, name);

		if(statement == null || "".equals(statement.toString()) || pathName == null)
			throw new ImportException("CPLUtil.ImportObject.ObjectNotInitialized", kind.toString());

		if(!checkSystemObject(pathName))
			return wrapNonSystemObjectCreation(kind, statement, pathName, name, importType);
		else
			return wrapSystemObjectCreation(kind, statement, name);

	}

	/**
	 * Overload that uses OVERWRITE as the import mode.
	 */
	public final static StringBuilder modificationExistenceChecking(DatumKind kind, StringBuilder statement, String path, String name) {
		return modificationExistenceChecking(kind, statement, path, name, ImportType.OVERWRITE);
	}

	/**
	 * Unlike the creation variant, missing inputs and system paths return the statement unchanged
	 * rather than throwing. Only non-system objects go on to wrapNonSystemObjectModification.
	 */
	public final static StringBuilder modificationExistenceChecking(DatumKind kind, StringBuilder statement, String path, String name, ImportType importType) {

		String pathName = mergePathAndName(path, name);

		if(statement == null || "".equals(statement.toString()) || pathName == null)
			return statement;

		if(!checkSystemObject(pathName))
			return wrapNonSystemObjectModification(kind, statement, pathName, importType);
		else
			return statement;

	}

	/**
	 * System objects are always only guarded by an existence check, so they are created when
	 * absent and never saved or overwritten.
	 */
	public final static StringBuilder wrapSystemObjectCreation(DatumKind kind, CharSequence statement, String name) {
		return checkObjectExistence(kind, statement, name);
	}

	/**
	 * Builds " if  not 'isForm' ( "Sales" )  then ", a newline, the statement, then " endif ; ".
	 * Each kind picks its own predicate name, and kinds not listed, VALUE and INSTANCE among them,
	 * throw ImporterUndefined. The bare name, not the full path, is passed to the predicate.
	 */
	public final static StringBuilder checkObjectExistence(DatumKind kind, CharSequence statement, String name) {

		StringBuilder result = new StringBuilder(" if  not '");

		switch (kind) {
		case FORM: result.append("isForm"); break;
		case ALIASSET: result.append("isAliasSet"); break;
		case CONNECTION: result.append("isConnection"); break;
		case CLASS: result.append("isClass"); break;
		case DATASET: result.append("isDataSet"); break;
		case SOURCE: result.append("isSource"); break;
		case SOURCECOMPONENT: result.append("isSourceComponent"); break;
		case FOLDER: result.append("isFolderInCurrentFolder"); break;
		case HIERARCHY: result.append("isHierarchy"); break;
		case SCHEMA: result.append("isSchema"); break;
		case RULE: result.append("isRule"); break;
		case UNIT: result.append("isUnit"); break;
		default: throw new ImportException("CPLUtil.ImportObject.ImporterUndefined", kind.toString());
		}

		result.append("' ( \"");
		result.append(name);
		result.append("\" )  then \n");
		result.append(statement);
		result.append(" endif ; \n");

		return result;

	}

	/**
	 * NEW returns the statement without a guard. OVERWRITE guards it with checkObjectExistence.
	 * SKIP first appends a saveObject call carrying the kind's tag name and full path, then guards
	 * the statement. CONNECTION treats SKIP like OVERWRITE, with no saveObject call. The result is
	 * always a new builder.
	 */
	public final static StringBuilder wrapNonSystemObjectCreation(DatumKind kind, StringBuilder statement, String pathName, String name, ImportType importType) {

		StringBuilder result = new StringBuilder(1000);
		
		switch (kind) {
		case FORM:
		case ALIASSET:
		case CLASS:
		case DATASET:
		case SOURCE:
		case SOURCECOMPONENT:
		case FOLDER:
		case HIERARCHY:
		case SCHEMA:
		case RULE:
		case UNIT:
		case VALUE:
		case INSTANCE:
			
			switch (importType) {
			case NEW:
				return result.append(statement);
			case OVERWRITE:
				return result.append(checkObjectExistence(kind, statement, name));
			case SKIP:
				
				// The saveObject call is appended to the caller's own statement builder, so that
				// builder is changed as well as being copied into the result.
				statement.append(" call 'export-import'::'saveObject' ( \"");
				statement.append(TemplateKind.getTagName(kind));
				statement.append("\" , \"");
				statement.append(pathName);
				statement.append("\" ) ; \n");
				
				return result.append(checkObjectExistence(kind, statement, name));
				
			default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
			}

		case CONNECTION:
			
			switch (importType) {
			case NEW:
				return result.append(statement);
			case OVERWRITE:
			case SKIP:
				return result.append(checkObjectExistence(kind, statement, name));
			default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
			}
			
		default: throw new ImportException("CPLUtil.ImportObject.ImporterUndefined", kind.toString());
		}

	}

	/**
	 * NEW and OVERWRITE return the statement itself. SKIP returns a new builder that runs the
	 * statement only when the checkObject call with the kind's tag name and full path holds. Kinds
	 * not listed, such as VALUE and INSTANCE, throw ImporterUndefined.
	 */
	public final static StringBuilder wrapNonSystemObjectModification(DatumKind kind, StringBuilder statement, String pathName, ImportType importType) {

		switch (kind) {
		case FORM:
		case ALIASSET:
		case CONNECTION:
		case CLASS:
		case DATASET:
		case SOURCE:
		case SOURCECOMPONENT:
		case FOLDER:
		case HIERARCHY:
		case SCHEMA:
		case RULE:
		case UNIT:
			
			switch (importType) {
			case NEW:
				return statement;
			case OVERWRITE:
				return statement;
			case SKIP:

				StringBuilder result = new StringBuilder(" if 'export-import'::'checkObject' ( \"");
				result.append(TemplateKind.getTagName(kind));
				result.append("\" , \"");
				result.append(pathName);
				result.append("\" )  then ");
				result.append("\n\t");
				result.append(statement);
				result.append(" endif ; \n");

				return result;

			default: throw new ImportException("CPLUtil.ImportObject.UndefinedImportType", importType);
			}

		default: throw new ImportException("CPLUtil.ImportObject.ImporterUndefined", kind.toString());
		}

	}

	/**
	 * Matches the whole string: an optional leading backslash, then either 'system' in single
	 * quotes or an unquoted "system" or "System", then anything. So \'system'\'X' and System\'X'
	 * match, while \'Sales' does not. The argument must not be null.
	 */
	public final static boolean checkSystemObject(String pathName) {
		if(pathName.matches("[\\\\]?[\\']system[\\'].*|[\\\\]?[sS]ystem.*")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns null for a null path or a null or empty name. Otherwise it appends a backslash and
	 * the quoted name, skipping the path when it is the lone root backslash. So \'a' and B give
	 * \'a'\'B', and the root with B gives \'B'.
	 */
	public final static String mergePathAndName(String path, String name){
		StringBuilder result = new StringBuilder(100);

		if(path == null || name == null || "".equals(name))
			return null;

		if(!"\\".equals(path)) result.append(path);
		result.append("\\'");
		result.append(name);
		result.append("'");

		return result.toString();
	}

}
