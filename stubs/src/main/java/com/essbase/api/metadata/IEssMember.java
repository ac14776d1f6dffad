/* Stand-in for the maker's OLAP server Java API (com.essbase.api.metadata.IEssMember: only the
 * option types of an outline member, with the values the project maps). Not the real library. */
package com.essbase.api.metadata;

public interface IEssMember {

    enum EEssConsolidationType {
        ADDITION, DIVISION, IGNORE, MULTIPLICATION, PERCENT, SUBTRACTION, NEVER
    }

    enum EEssShareOption {
        DYNAMIC_CALC, DYNAMIC_CALC_AND_STORE, EXTENDED_SHARED_MEMBER, LABEL_ONLY, NEVER_SHARE, SHARED_MEMBER, STORE_DATA
    }

    enum EEssTimeBalanceOption {
        AVERAGE, FIRST, LAST, NONE
    }

    enum EEssTimeBalanceSkipOption {
        MISSING, MISSING_AND_ZEROS, NONE, ZEROS
    }
}
