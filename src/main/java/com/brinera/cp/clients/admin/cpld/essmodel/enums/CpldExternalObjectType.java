/*
 * Maps the three external object kinds to and from the integer codes 1 to 3, and the two static
 * methods are inverses, so a round trip returns the starting constant.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldExternalObjectType
{
    ALIASSET,
    SMARTLIST,
    DEPRULE,
    ;

    public static
    Integer externalObjectTypeToInt(CpldExternalObjectType type)
    {
        switch(type) {
            case ALIASSET:
                return 1;
            case SMARTLIST:
                return 2;
            case DEPRULE:
                return 3;
            }
        // Not reached for a non-null constant, since every case returns, and a null argument
        // throws before this point.
        return null;
    }

    public static
    CpldExternalObjectType intToExternalObjectType(Integer type)
    {
        // Unboxing a null Integer throws NullPointerException here, and a code outside 1 to 3,
        // such as 0, falls through to return null.
        switch(type) {
            case 1:
                return ALIASSET;
            case 2:
                return SMARTLIST;
            case 3:
                return DEPRULE;
        }
        return null;
    }
}
