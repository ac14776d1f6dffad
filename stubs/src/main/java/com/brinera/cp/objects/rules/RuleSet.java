/* Stand-in for the CP server's object model: a rule set, a rule that brings in the rules of a
 * schema. Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.enums.DataTypes;

public class RuleSet extends Rule implements SourcedRule {
    protected Datum subject;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.RULESET;
    }

    @Override
    public Datum getSubject() {
        return subject;
    }

    /** The schema whose rules the set brings in. */
    @Override
    public Schema getObject() {
        return schema;
    }
}
