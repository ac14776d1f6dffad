/*
 * Sends an imported rule to the importer for its kind and takes that importer's result as its own.
 * The kind property is mapped to a rule kind. A null or conversion kind goes to the conversion
 * importer, whose result is taken unchanged. Each other listed kind goes to a rule-specific
 * importer built from the same properties, and its create-object text gets the optional tag before
 * it and the optional priority after it.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.Result;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ConversionImporter;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class RuleImporter extends ImportedBPMObject
{
    public RuleImporter(ArrayList<ImportedBpmProperty> properties)
    {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL()
    {
        ImportedBPMObject importer;
        // This pre-sized buffer holds the wrapped text and is filled only in the non-conversion
        // branch.
        StringBuilder createRule = new StringBuilder(500);
        String kind = getPropertyResult(PropertyKind.RULE_KIND);
        String tag = getPropertyResult(PropertyKind.RULE_TAG);
        String priority = getPropertyResult(PropertyKind.RULE_PRIORITY);
        DataTypes.RuleKind ruleKind = ImportingUtil.getRuleKind(kind);
        // A null rule kind is treated like a conversion instead of being rejected.
        if (ruleKind == null || ruleKind.equals(DataTypes.RuleKind.CONVERSION))
        {
            importer = new ConversionImporter(properties);
            result = importer.getResult();
        }
        else
        {
            switch (ruleKind)
            {
                case ASSOCIATION:
                    importer = new AssociationRuleImporter(properties);
                    break;
                case ATTRIBUTE:
                    importer = new AttributeRuleImporter(properties);
                    break;
                case BINDING:
                    importer = new BindingRuleImporter(properties);
                    break;
                case DERIVED:
                    importer = new DerivedRuleImporter(properties);
                    break;
                case JOIN:
                    importer = new JoinRuleImporter(properties);
                    break;
                case MAPPING:
                    importer = new MappingRuleImporter(properties);
                    break;
                case ORDERING:
                    importer = new OrderingRuleImporter(properties);
                    break;
                case REFERENCE_MAPPING:
                    importer = new ReferenceMappingRuleImporter(properties);
                    break;
                case RESTRICTION:
                    importer = new RestrictionRuleImporter(properties);
                    break;
                case RULESET:
                    importer = new RuleSetRuleImporter(properties);
                    break;
                // Any rule kind not listed above ends the import with an ImportException that
                // reports the Rule importer as undefined.
                default:
                    throw new ImportException("CPLUtil.ImportObject.ImporterUndefined", "Rule");
            }

            Result ruleResult = importer.getResult();
            String rule = ruleResult.getCplScriptFlow(ResultFlow.CREATE_OBJECT);
            // Tag and priority are appended as they are, with no separator added. For example, tag
            // "T", rule "R" and priority "P" give "TRP".
            if (tag != null)
                createRule.append(tag);
            createRule.append(rule);
            if (priority != null)
                createRule.append(priority);
            // The sub-importer's result object is reused with its CREATE_OBJECT flow replaced by
            // the wrapped text, and it then becomes this importer's result.
            ruleResult.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createRule);
            result = ruleResult;
        }
    }
}
