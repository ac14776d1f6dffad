/*
 * Builds the create-object CPL text for an attribute rule from the schema, base and attribute
 * properties and the wrapped rule modality, and stores it under CREATE_OBJECT in the inherited
 * result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class AttributeRuleImporter extends ImportedBPMObject
{

    public AttributeRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String schema = getPropertyResult(PropertyKind.SCHEMA);
        String base = getPropertyResult(PropertyKind.RULE_BASE);
        String attribute = getPropertyResult(PropertyKind.RULE_ATTRIBUTE);
        // The modality is computed before the branch, but only the branch with a base writes it.
        String modality = ImportingUtil.wrapRuleModality(this);
        StringBuilder createRule = new StringBuilder();
        // Without a base the attribute is written as flat and no modality is added. For example,
        // attribute "a" with schema "s" gives " flat a from s".
        if (base == null)
        {
            createRule.append(" flat ");
            createRule.append(attribute);
        }
        else
        {
            createRule.append(attribute);
            createRule.append(modality);
            createRule.append(" attributeOf ");
            createRule.append(base);
        }

        // The from clause is added after either form. With base "B" and no schema, the text ends
        // at " attributeOf B".
        if (schema != null)
        {
            createRule.append(" from ");
            createRule.append(schema);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
