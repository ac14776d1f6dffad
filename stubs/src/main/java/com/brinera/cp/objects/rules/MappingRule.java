/* Stand-in for the CP server's object model: a mapping rule (one domain mapped to another).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.enums.DataTypes;

public class MappingRule extends Rule implements SourcedRule {
    protected Domain subject;
    protected Domain object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.MAPPING;
    }

    @Override
    public Domain getSubject() {
        return subject;
    }

    @Override
    public Domain getObject() {
        return object;
    }
}
