/*
 * Builds the create-object CPL text for a binding rule, and stores it under CREATE_OBJECT in the
 * inherited result. The text is the subject, the wrapped rule modality, the bindsTo keyword and
 * the bindings, with an optional where clause taken from the filter property.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class BindingRuleImporter extends ImportedBPMObject
{

    public BindingRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String subject = getPropertyResult(PropertyKind.RULE_SUBJECT);
        String bindings = getPropertyResult(PropertyKind.RULE_BINDINGS);
        String filter = getPropertyResult(PropertyKind.RULE_FILTER);
        String modality = ImportingUtil.wrapRuleModality(this);
        StringBuilder createRule = new StringBuilder(subject);
        createRule.append(modality);
        createRule.append(" bindsTo ");
        createRule.append(bindings);

        // The where clause is written only for a non-null filter. For example, subject "S",
        // bindings "B" and filter "F" give "S", then the modality, then " bindsTo B where F".
        if (filter != null)
        {
            createRule.append(" where ");
            createRule.append(filter);
        }
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
