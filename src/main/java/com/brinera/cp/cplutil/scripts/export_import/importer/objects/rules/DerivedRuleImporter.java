/*
 * Builds the create-object CPL text for a derived rule by joining the subject and derivation
 * properties around the derivedAs keyword, for example "S derivedAs D", and stores it under
 * CREATE_OBJECT in the inherited result. Unlike the attribute, binding and join importers it adds
 * no modality, and it has no optional clause.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class DerivedRuleImporter extends ImportedBPMObject
{

    public DerivedRuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        String subject = getPropertyResult(PropertyKind.RULE_SUBJECT);
        String derivation = getPropertyResult(PropertyKind.RULE_DERIVATION);
        StringBuilder createRule = new StringBuilder(subject);
        createRule.append(" derivedAs ");
        createRule.append(derivation);
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
    }
}
