/* Stand-in for the maker's OLAP server Java API (com.essbase.api.metadata.IEssDimension: only the
 * option types of an outline dimension, with the values the project maps). Not the real library. */
package com.essbase.api.metadata;

public interface IEssDimension {

    enum EEssAttributeDataType {
        BOOLEAN, DATE, NONE, NUMERIC, TEXT
    }

    enum EEssDimensionCategory {
        ACCOUNTS, ATTRIBUTE, ATTRIBUTE_CALC, COUNTRY, CURRENCY_PARTITION, NONE, TIME, TYPE
    }

    enum EEssDimensionStorageType {
        DENSE, NONE, SPARSE
    }
}
