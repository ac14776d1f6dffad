/* Stand-in for the CP server's object model: a rule that makes two things equivalent.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.enums.DataTypes;

public abstract class EquivalenceRule extends Rule implements SourcedRule {
    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.EQUIVALENCE;
    }
}
