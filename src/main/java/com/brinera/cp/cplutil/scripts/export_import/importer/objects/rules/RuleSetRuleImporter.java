/*
 * Builds the create-object CPL text for a rule set, the ruleset and schema keywords followed by
 * the imported rules, and stores it under CREATE_OBJECT in the inherited result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class RuleSetRuleImporter extends ImportedBPMObject
{
    public RuleSetRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {

        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String rules = getPropertyResult(PropertyKind.RULE_RULES);
        StringBuilder createRule = new StringBuilder(500);
        createRule.append(" ruleset ");
        createRule.append(" schema : ");
        // With no rules property the text still ends with an empty brace block, giving " ruleset
        // schema :  {  } ". Otherwise the rules text follows the colon as it is.
        if (rules == null)
        {
            createRule.append(" {  } ");
        }
        else
        {
            createRule.append(rules);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
