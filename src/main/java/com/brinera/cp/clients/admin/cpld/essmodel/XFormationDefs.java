/*
 * Collects the CPL unit paths, property names and DNA schemas for name transforms and their
 * replacement rules, shared by any class that implements or refers to this interface. The schemas
 * nest: a replacement rule has search and replace strings plus three flags, the rules DNA
 * describes an array of those rules, and the name transform DNA holds case, space and validity
 * options, the rule array, and prefix and suffix settings. Interface fields are implicitly public,
 * static and final, so every member here is a constant.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.cplutil.CplDNA;

//DO NOT ADD ACCESSORS TO THIS CLASS. ONLY PUBLIC DEFS SHOULD BE HERE
public interface XFormationDefs
{
    public static final String REPLACEMENT_RULE_UNIT =
        "\\'system'\\'essmodel'\\'essReplacementRule'";
    /**
     * Differs from the single-rule unit only by the trailing [] in its last path element.
     */
    public static final String REPLACEMENT_RULES_UNIT =
        "\\'system'\\'essmodel'\\'essReplacementRule[]'";

    public static final String XFORM_UNIT =
        "\\'system'\\'essmodel'\\'essNameTransform'";

    public static final String REPLACEMENT_RULE = "essReplacementRule";
    public static final String NAME_XFORM = "essNameTransform";

    /**
     * Property names of one replacement rule, typed in REPLACEMENT_RULE_DNA.
     */
    public static final String SEARCH_FOR = "searchFor";
    public static final String REPLACE_WITH = "replaceWith";
    public static final String CASE_SENSITIVE = "caseSensitive";
    public static final String MATCH_WHOLE_WORD = "matchWholeWord";
    public static final String REPLACE_ALL_OCCURRENCES = "replaceAllOccurrences";

    /**
     * Property names of the name transform itself, typed in NAME_XFORM_DNA; the Seperator spelling
     * is part of the string values, so changing it changes the property names used in CPL.
     */
    public static final String NAME_CASE = "nameCase";
    public static final String DROP_SPACES = "dropSpaces";
    public static final String CONVERTSPACES_UNDERSCORE = "convertSpacesToUnderscore";
    public static final String CONVERT_TO_VALID_ESS_NAME = "convertToValidEssName";
    public static final String REPLACEMENT_RULES = "replacementRules";

    public static final String DYNAMIC_PREFIX = "dynamicPrefix";
    public static final String CUSTOM_PREFIX = "customPrefix";
    public static final String PREFIX_SEPERATOR = "prefixSeperator";
    public static final String DYNAMIC_SUFFIX = "dynamicSuffix";
    public static final String CUSTOM_SUFFIX = "customSuffix";
    public static final String SUFFIX_SEPERATOR = "suffixSeperator";

    /**
     * One rule: two strings and three booleans.
     */
    public static final CplDNA REPLACEMENT_RULE_DNA =
        new CplDNA (
                    REPLACEMENT_RULE,
                    REPLACEMENT_RULE_UNIT,
                    new CplDNA[]
                        {
                            new CplDNA (SEARCH_FOR,"string"),
                            new CplDNA (REPLACE_WITH,"string"),
                            new CplDNA (CASE_SENSITIVE,"boolean"),
                            new CplDNA (MATCH_WHOLE_WORD,"boolean"),
                            new CplDNA (REPLACE_ALL_OCCURRENCES,"boolean")
                        }
                   );
    /**
     * Built from the rule DNA passed as a single third argument, unlike the child arrays used
     * elsewhere, and tied to the [] unit.
     */
    public static final CplDNA REPLACEMENT_RULES_DNA =
        new CplDNA ( REPLACEMENT_RULES,
                     REPLACEMENT_RULES_UNIT,
                     XFormationDefs.REPLACEMENT_RULE_DNA
                   );

    /**
     * nameCase, dynamicPrefix and dynamicSuffix are plain integers here; nothing in this interface
     * defines their values. The replacementRules child repeats the array unit and
     * REPLACEMENT_RULES_DNA so the nested rules follow the same schema as a standalone rule array.
     */
    public static final CplDNA NAME_XFORM_DNA =
        new CplDNA (
                    NAME_XFORM,
                    XFORM_UNIT,
                    new CplDNA[]
                        {
                            new CplDNA (NAME_CASE,"integer"),
                            new CplDNA (DROP_SPACES,"boolean"),
                            new CplDNA (CONVERTSPACES_UNDERSCORE,"boolean"),
                            new CplDNA (CONVERT_TO_VALID_ESS_NAME,"boolean"),
                            new CplDNA (REPLACEMENT_RULES,
                                        REPLACEMENT_RULES_UNIT,
                                        REPLACEMENT_RULES_DNA),
                            new CplDNA (DYNAMIC_PREFIX,"integer"),
                            new CplDNA (CUSTOM_PREFIX,"string"),
                            new CplDNA (PREFIX_SEPERATOR,"string"),
                            new CplDNA (DYNAMIC_SUFFIX,"integer"),
                            new CplDNA (CUSTOM_SUFFIX,"string"),
                            new CplDNA (SUFFIX_SEPERATOR,"string")
                        }
                   );
}
