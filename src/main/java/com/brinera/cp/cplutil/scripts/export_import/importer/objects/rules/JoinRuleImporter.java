/*
 * Builds the create-object CPL text for a join rule from the primary sources, the wrapped rule
 * modality and the foreign sources, and stores it under CREATE_OBJECT in the inherited result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class JoinRuleImporter extends ImportedBPMObject
{

    public JoinRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String primarySources = getPropertyResult(PropertyKind.RULE_PRIMARY_SOURCES);
        String foreignSources = getPropertyResult(PropertyKind.RULE_FOREIGN_SOURCES);
        String expression = getPropertyResult(PropertyKind.EXPRESSION);
        String modality = ImportingUtil.wrapRuleModality(this);
        StringBuilder createRule = new StringBuilder(primarySources);
        createRule.append(modality);
        createRule.append(" joinsTo ");
        createRule.append(foreignSources);
        // The join expression is optional. With primary "P", foreign "F" and expression "E" the
        // text is "P", then the modality, then " joinsTo F on E". Without an expression the text
        // stops after F.
        if (expression != null)
        {
            createRule.append(" on ");
            createRule.append(expression);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
