/* Stand-in for the CP server's object model: an equivalence of two members.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.enums.DataTypes;

public class MemberEquivalenceRule extends EquivalenceRule {
    protected Datum subject;
    protected Datum object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.EQUIVALENCE;
    }

    @Override
    public Datum getSubject() {
        return subject;
    }

    @Override
    public Datum getObject() {
        return object;
    }
}
