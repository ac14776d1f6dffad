/*
 * Builds the create-object CPL text for a restriction rule, the restricted target followed by
 * restrictedBy and the expression, and stores it under CREATE_OBJECT in the inherited result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class RestrictionRuleImporter extends ImportedBPMObject
{

    public RestrictionRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String restriction = getPropertyResult(PropertyKind.RULE_RESTRICTION);
        String expression = getPropertyResult(PropertyKind.EXPRESSION);
        StringBuilder createRule = new StringBuilder(100);
        // When no restriction target is imported, the this keyword takes its place. Expression "E"
        // alone gives " this  restrictedBy E", and target "T" gives "T restrictedBy E".
        if (restriction != null)
        {
            createRule.append(restriction);
        }
        else
        {
            createRule.append(" this ");
        }

        createRule.append(" restrictedBy ");
        createRule.append(expression);
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
