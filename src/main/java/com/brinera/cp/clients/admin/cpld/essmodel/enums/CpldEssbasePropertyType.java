/*
 * Declares thirty-one constants naming kinds of property data, with array forms such as
 * STRING_ARRAY and ID_ARRAY listed next to scalar ones; unlike the sibling enums it defines no
 * integer mapping.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldEssbasePropertyType
{
    BOOL,
    INTEGER,
    DATETIME,
    DOUBLE,
    STRING,
    ESSBOOL,
    ESSINTEGER,
    ESSSTRING,
    STRING_ARRAY,
    ESSSTRING_ARRAY,
    ESSALIASTABLE_ARRAY,
    ID,
    ID_ARRAY,
    EXPORT_HISTORY,
    GLOBAL_ATTR,
    ATTR_NUM_RANGE,
    REPLACEMENT_RULE,
    REPLACEMENT_RULE_ARRAY,
    NAME_XFORM,
    DTS_MEMBER,
    DTS_MEMBER_ARRAY,
    ALIAS_SET,
    ESSMEMBERALIAS,
    ESSMEMBERALIAS_ARRAY,
    ESSINDEPLEVEL,
    ESSINDEPLEVEL_ARRAY,
    ESSNAMEDLAYER,
    ESSNAMEDLAYER_ARRAY,
    EXTERNALADDRESS,
    ESSMEMBERSMARTLIST,
    INDEPLEVELADDRESS,
    ;
}
