/* Stand-in for the CP server's object model: a rule that comes with a schema of its own (rule
 * sets, attribute, equivalence and mapping rules). Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.enums.DataTypes;

public interface SourcedRule {
    Schema getSchema();

    String getSchemaIdString();

    DataTypes.RuleKind getRuleKind();

    Object getSubject();

    Object getObject();
}
