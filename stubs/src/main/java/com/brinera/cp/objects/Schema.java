/* Stand-in for the CP server's object model: a schema, a list of rules, some tagged and some with
 * a priority. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.JoinRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.RuleSet;
import com.brinera.cp.objects.rules.SourcedRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Schema extends NamedDatum implements RelationshipHolder {
    protected final ArrayList<Rule> items = new ArrayList<Rule>();
    protected final LinkedHashMap<String, Rule> tags = new LinkedHashMap<String, Rule>();
    protected final HashMap<Rule, Integer> priorities = new HashMap<Rule, Integer>();
    /** The schema this one is in, if any. */
    protected Schema schema;

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SCHEMA;
    }

    public Schema getSchema() {
        return schema;
    }

    public ReadIterator<Rule> iterator() {
        return new ListReadIterator<Rule>(items);
    }

    public int size() {
        return items.size();
    }

    /** The rule of that tag, or else of that name, or null. */
    public Datum find(String tagOrName) {
        Rule rule = tags.get(tagOrName);
        if (rule != null) {
            return rule;
        }
        for (Rule r : items) {
            if (tagOrName.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    public Iterator<String> getTagIterator() {
        return new ArrayList<String>(tags.keySet()).iterator();
    }

    public String lookupTag(Rule rule) {
        for (Map.Entry<String, Rule> entry : tags.entrySet()) {
            if (entry.getValue() == rule) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Integer lookupPriority(Rule rule) {
        return priorities.get(rule);
    }

    /** The rules of this schema and, through rule sets and other sourced rules, of the schemas they
     * bring in, each schema once. */
    public java.util.Collection<Rule> getAllRulesRecursive() {
        ArrayList<Rule> result = new ArrayList<Rule>();
        collect(this, result, new IdentityHashMap<Schema, Boolean>());
        return result;
    }

    private static void collect(Schema schema, ArrayList<Rule> result, IdentityHashMap<Schema, Boolean> seen) {
        if (schema == null || seen.put(schema, Boolean.TRUE) != null) {
            return;
        }
        for (Rule rule : schema.items) {
            result.add(rule);
            if (rule instanceof SourcedRule) {
                collect(((SourcedRule) rule).getSchema(), result, seen);
            }
        }
    }

    public java.util.Collection<Rule> getRule(DataTypes.RuleKind kind) {
        return getRule(new DataTypes.RuleKind[] { kind });
    }

    public java.util.Collection<Rule> getRule(DataTypes.RuleKind[] kinds) {
        ArrayList<Rule> result = new ArrayList<Rule>();
        java.util.List<DataTypes.RuleKind> wanted = Arrays.asList(kinds);
        for (Rule rule : items) {
            if (wanted.contains(rule.getRuleKind())) {
                result.add(rule);
            }
        }
        return result;
    }

    /** The rules of that kind whose subject is subject, from this schema only or (recursive) also
     * from the schemas it brings in. */
    public java.util.Collection<Rule> getRule(DataTypes.RuleKind kind, boolean recursive, Clazz subject) {
        ArrayList<Rule> result = new ArrayList<Rule>();
        for (Rule rule : recursive ? getAllRulesRecursive() : items) {
            if (rule.getRuleKind() == kind && (subject == null || rule.getSubject() == subject)) {
                result.add(rule);
            }
        }
        return result;
    }

    /** The subjects and objects of the rules of that kind (list objects flattened). */
    public java.util.Collection<Object> getSubjectsAndObjects(DataTypes.RuleKind kind) {
        return subjectsAndObjects(items, kind);
    }

    public java.util.Collection<Object> getSubjectsAndObjectsRecursive(DataTypes.RuleKind kind) {
        return subjectsAndObjects(getAllRulesRecursive(), kind);
    }

    private static java.util.Collection<Object> subjectsAndObjects(java.util.Collection<Rule> rules,
            DataTypes.RuleKind kind) {
        ArrayList<Object> result = new ArrayList<Object>();
        for (Rule rule : rules) {
            if (rule.getRuleKind() == kind) {
                add(result, rule.getSubject());
                add(result, rule.getObject());
            }
        }
        return result;
    }

    private static void add(ArrayList<Object> result, Object item) {
        if (item instanceof java.util.Collection) {
            result.addAll((java.util.Collection<?>) item);
        } else if (item != null) {
            result.add(item);
        }
    }

    /** The schema as the export writes it inside its <schema> element and the import reads it back:
     * <rules> with a <rule> of each rule, holding its kind, its tag and priority, and by kind the
     * parts this stand-in's rules hold (subject, associations, attribute and base, bindings and
     * filter, derivation, join sources and expression, mapping domains, orderings, restriction, the
     * rules of a rule set, the schema a sourced rule brings in), each as CPL text. */
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        appendRules(sb, new IdentityHashMap<Schema, Boolean>());
        return sb.toString();
    }

    private void appendRules(StringBuilder sb, IdentityHashMap<Schema, Boolean> seen) {
        sb.append("<rules>");
        if (seen.put(this, Boolean.TRUE) == null) {
            for (Rule rule : items) {
                appendRule(sb, rule, seen);
            }
            seen.remove(this);
        }
        sb.append("</rules>");
    }

    private void appendRule(StringBuilder sb, Rule rule, IdentityHashMap<Schema, Boolean> seen) {
        sb.append("<rule><ruleKind>").append(rule.getRuleKind()).append("</ruleKind>");
        appendText(sb, "tag", lookupTag(rule));
        switch (rule.getRuleKind()) {
        case ASSOCIATION:
            appendText(sb, "subject", rule.getSubject());
            appendList(sb, "associations", "association", (java.util.Collection<?>) rule.getObject());
            break;
        case ATTRIBUTE:
            appendText(sb, "attribute", rule.getSubject());
            appendText(sb, "base", rule.getObject());
            appendSourceSchema(sb, rule, seen);
            break;
        case BINDING:
            appendText(sb, "subject", rule.getSubject());
            appendList(sb, "bindings", "binding", (java.util.Collection<?>) rule.getObject());
            appendText(sb, "filter", ((BindingRule) rule).getFilter());
            break;
        case DERIVED:
            appendText(sb, "subject", rule.getSubject());
            appendText(sb, "derivation", rule.getObject());
            break;
        case JOIN:
            appendList(sb, "primarySources", "primarySource", (java.util.Collection<?>) rule.getSubject());
            appendList(sb, "foreignSources", "foreingSource", (java.util.Collection<?>) rule.getObject());
            appendText(sb, "expression", ((JoinRule) rule).getExpression());
            break;
        case MAPPING:
        case REFERENCE_MAPPING:
            appendList(sb, "preimage", "item", components((Domain) rule.getSubject()));
            appendList(sb, "image", "item", components((Domain) rule.getObject()));
            appendSourceSchema(sb, rule, seen);
            break;
        case ORDERING:
            appendText(sb, "subject", rule.getSubject());
            sb.append("<orderings>");
            for (Ordering ordering : ((OrderingRule) rule).getObject()) {
                sb.append("<ordering>");
                appendText(sb, "expression", ordering.getExpression());
                appendText(sb, "direction", ordering.getDirection());
                sb.append("</ordering>");
            }
            sb.append("</orderings>");
            break;
        case RESTRICTION:
            appendText(sb, "restriction", rule.getSubject());
            appendText(sb, "expression", rule.getObject());
            break;
        case RULESET:
            Schema rules = ((RuleSet) rule).getObject();
            if (rules != null && rules != this) {
                rules.appendRules(sb, seen);
            }
            break;
        default:
            break;
        }
        Integer priority = lookupPriority(rule);
        if (priority != null) {
            sb.append("<priority>").append(priority).append("</priority>");
        }
        sb.append("</rule>");
    }

    /** The schema a sourced rule brings in (from schema : ...), unless it is this one. */
    private void appendSourceSchema(StringBuilder sb, Rule rule, IdentityHashMap<Schema, Boolean> seen) {
        Schema source = rule.getSchema();
        if (source != null && source != this) {
            sb.append("<schema>");
            source.appendRules(sb, seen);
            sb.append("</schema>");
        }
    }

    /** <name> with the CPL text of value (a datum's expression string), nothing if value is null. */
    private static void appendText(StringBuilder sb, String name, Object value) {
        if (value != null) {
            String text = value instanceof Datum ? ((Datum) value).toExpressionString() : value.toString();
            sb.append('<').append(name).append("><![CDATA[").append(text).append("]]></").append(name).append('>');
        }
    }

    private static void appendList(StringBuilder sb, String name, String itemName, java.util.Collection<?> values) {
        sb.append('<').append(name).append('>');
        if (values != null) {
            for (Object value : values) {
                appendText(sb, itemName, value);
            }
        }
        sb.append("</").append(name).append('>');
    }

    private static java.util.Collection<Object> components(Domain domain) {
        ArrayList<Object> result = new ArrayList<Object>();
        if (domain != null) {
            for (Domain.DomainComponentExtension extension : domain.getComponents()) {
                result.add(extension.getComponent());
            }
        }
        return result;
    }
}
