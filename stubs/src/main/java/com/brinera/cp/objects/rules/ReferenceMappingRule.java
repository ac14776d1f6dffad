/* Stand-in for the CP server's object model: a mapping rule between reference domains.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.enums.DataTypes;

public class ReferenceMappingRule extends MappingRule {
    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.REFERENCE_MAPPING;
    }
}
