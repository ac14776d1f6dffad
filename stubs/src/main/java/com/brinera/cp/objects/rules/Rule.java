/* Stand-in for the CP server's object model: a rule of a schema, relating a subject to an object.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.RelationshipHolder;

public abstract class Rule extends NamedDatum implements RelationshipHolder {
    /** The schema the rule is in. */
    protected Schema schema;

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.RULE;
    }

    public abstract DataTypes.RuleKind getRuleKind();

    public abstract Object getSubject();

    public abstract Object getObject();

    public Schema getSchema() {
        return schema;
    }

    /** The display form of the id of getSchema(), or null if there is none. */
    public String getSchemaIdString() {
        Schema s = getSchema();
        return s == null ? null : s.getId().toDisplayString();
    }
}
