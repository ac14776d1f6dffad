/* Stand-in for the CP server's object model: a derived rule (a class derived by an expression).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.enums.DataTypes;

public class DerivedRule extends Rule {
    protected Clazz subject;
    protected Expression object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.DERIVED;
    }

    @Override
    public Clazz getSubject() {
        return subject;
    }

    @Override
    public Expression getObject() {
        return object;
    }
}
