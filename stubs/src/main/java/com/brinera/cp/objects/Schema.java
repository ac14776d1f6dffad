/* Stand-in for the CP server's object model: a schema, a list of rules, some tagged and some with
 * a priority. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.rules.Rule;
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

    /** The schema as XML: its rules by id, with their tags and priorities. */
    public String toXML() {
        StringBuilder sb = new StringBuilder("<schema>");
        for (Rule rule : items) {
            sb.append("<rule><id><![CDATA[").append(rule.getId().toDisplayString()).append("]]></id>");
            String tag = lookupTag(rule);
            if (tag != null) {
                sb.append("<tag><![CDATA[").append(tag).append("]]></tag>");
            }
            Integer priority = lookupPriority(rule);
            if (priority != null) {
                sb.append("<priority>").append(priority).append("</priority>");
            }
            sb.append("</rule>");
        }
        return sb.append("</schema>").toString();
    }
}
