/*
 * Builds the create-object CPL text for an ordering rule, the subject orderedBy the orderings, and
 * stores it under CREATE_OBJECT in the inherited result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class OrderingRuleImporter extends ImportedBPMObject
{

    public OrderingRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String subject = getPropertyResult(PropertyKind.RULE_SUBJECT);
        String orderings = getPropertyResult(PropertyKind.RULE_ORDERINGS);
        StringBuilder createRule = new StringBuilder(100);
        // A missing subject falls back to the this keyword, so orderings "O" alone give " this
        // orderedBy O". The builder starts empty, not seeded with the subject, so that either
        // branch can supply the first token.
        if (subject == null)
        {
            createRule.append(" this ");
        }
        else
        {
            createRule.append(subject);
        }

        createRule.append(" orderedBy ");
        createRule.append(orderings);
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
