/* Stand-in for the maker's OLAP server Java API (com.essbase.api.base.IEssValueAny: a property
 * value of any type, and the data types a property can have). Not the real library. */
package com.essbase.api.base;

public interface IEssValueAny {

    enum EEssDataType {
        BOOLEAN, INT, LONG, DOUBLE, STRING, STRING_ARR
    }
}
