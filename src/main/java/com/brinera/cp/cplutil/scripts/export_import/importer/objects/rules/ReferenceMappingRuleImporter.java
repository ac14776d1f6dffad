/*
 * Builds the create-object CPL text for a reference mapping rule and stores it under CREATE_OBJECT
 * in the inherited result. It uses the same preimage, image and optional schema layout as the
 * plain mapping rule, but with the mapsToRef keyword.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class ReferenceMappingRuleImporter extends ImportedBPMObject
{

    public ReferenceMappingRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String preimage = getPropertyResult(PropertyKind.RULE_PREIMAGE);
        String image = getPropertyResult(PropertyKind.RULE_IMAGE);
        String schema = getPropertyResult(PropertyKind.SCHEMA);
        StringBuilder createRule = new StringBuilder(preimage);
        createRule.append(" mapsToRef ");
        createRule.append(image);
        if (schema != null)
        {
            createRule.append(" from ");
            createRule.append(schema);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
