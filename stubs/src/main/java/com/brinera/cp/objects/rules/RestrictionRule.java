/* Stand-in for the CP server's object model: a restriction rule (a datum restricted by a condition).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.enums.DataTypes;

public class RestrictionRule extends Rule {
    protected Datum subject;
    protected Expression object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.RESTRICTION;
    }

    @Override
    public Datum getSubject() {
        return subject;
    }

    @Override
    public Expression getObject() {
        return object;
    }
}
