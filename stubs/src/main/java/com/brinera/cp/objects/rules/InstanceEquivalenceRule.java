/* Stand-in for the CP server's object model: an equivalence of the instances of two classes.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.enums.DataTypes;

public class InstanceEquivalenceRule extends EquivalenceRule {
    protected Clazz subject;
    protected Clazz object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.EQUIVALENCE;
    }

    @Override
    public Clazz getSubject() {
        return subject;
    }

    @Override
    public Clazz getObject() {
        return object;
    }
}
