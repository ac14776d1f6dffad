/* Stand-in for the CP server's object model: an attribute rule (a class is an attribute of another).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.enums.DataTypes;

public class AttributeRule extends Rule implements SourcedRule {
    protected Clazz subject;
    protected Clazz object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.ATTRIBUTE;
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
