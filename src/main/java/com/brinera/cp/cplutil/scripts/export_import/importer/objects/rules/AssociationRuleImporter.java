/*
 * Builds the create-object CPL text for an association rule from the imported subject and
 * associations properties, and stores it in the inherited result under the CREATE_OBJECT flow.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class AssociationRuleImporter extends ImportedBPMObject
{

    public AssociationRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String associations = getPropertyResult(PropertyKind.RULE_ASSOCIATIONS);
        String subject = getPropertyResult(PropertyKind.RULE_SUBJECT);
        StringBuilder createRule = new StringBuilder(subject);
        createRule.append(" associatedWith ");
        // A missing associations value still gives a complete statement with an empty brace block.
        // For example, subject "S" gives "S associatedWith  {  } ".
        if (associations == null)
        {
            createRule.append(" {  } ");
        }
        else
        {
            createRule.append(associations);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
