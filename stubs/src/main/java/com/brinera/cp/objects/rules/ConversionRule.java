/* Stand-in for the CP server's object model: a conversion rule (how a value of one unit becomes one of another).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.enums.DataTypes;

public class ConversionRule extends Rule {
    protected Unit subject;
    protected Unit object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.CONVERSION;
    }

    @Override
    public Unit getSubject() {
        return subject;
    }

    @Override
    public Unit getObject() {
        return object;
    }

    protected Expression expression;

    public Expression getExpression() {
        return expression;
    }
}
