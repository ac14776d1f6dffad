/* Stand-in for the maker's OLAP server Java API (com.essbase.api.base.IEssProperties: an object
 * with properties; only the type of a property's mode is named, none of its values). Not the real library. */
package com.essbase.api.base;

public interface IEssProperties {

    enum EEssPropertyMode {
    }
}
