/*
 * Builds the create-object CPL text for a mapping rule, the preimage mapsTo the image with an
 * optional from clause naming the schema, and stores it under CREATE_OBJECT in the inherited
 * result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class MappingRuleImporter extends ImportedBPMObject
{

    public MappingRuleImporter(ArrayList<ImportedBpmProperty> properties)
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
        createRule.append(" mapsTo ");
        createRule.append(image);
        if (schema != null)
        {
            createRule.append(" from ");
            createRule.append(schema);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
