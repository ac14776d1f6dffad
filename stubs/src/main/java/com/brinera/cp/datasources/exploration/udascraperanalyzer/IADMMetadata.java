/* Stand-in for the CP server's (the host's) outline analyzer: the option enums of the ADM
 * metadata API that util.ConversionUtil maps OLAP outline options to (only the constants the
 * project names). Not the real server class. */
package com.brinera.cp.datasources.exploration.udascraperanalyzer;

public interface IADMMetadata {

    enum ADMDimType {
        STANDARD, ACCOUNTS, TIME, COUNTRY, CURRENCY, CURRENCY_PARTITION, TYPE, ATTRIBUTE, ATTRIBUTE_CALC
    }

    enum ADMDimStorageType {
        NONE, DENSE, SPARSE
    }

    enum ADMDimAttrType {
        NONE, BOOLEAN, DATE, NUMERIC, TEXT
    }

    enum ADMDimTwoPassCalc {
        NON_TWO_PASS, TWO_PASS
    }

    enum ADMMbrConsolidationType {
        ADD, SUB, MULT, DIV, PERCENT, NONE, NEVER
    }

    enum ADMMbrStorageType {
        DATA, NEVER, LABEL, SHARE, DYNCALCSTORE, DYNCALCNOSTORE
    }

    enum ADMMbrTBAccountType {
        NONE, FIRST, LAST, AVG
    }

    enum ADMMbrTBSkip {
        NONE, MISSING, ZEROS, MISSING_AND_ZEROS
    }

    enum ADMMbrExpenseReport {
        NON_EXPENSE, EXPENSE
    }

    enum ADMMbrCurrencyConversion {
        NONE, CATEGORY, NO_CONVERSION
    }
}
