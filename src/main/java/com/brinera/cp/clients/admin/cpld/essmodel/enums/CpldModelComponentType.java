/*
 * Converts the six component constants to the integer codes 0 through 5 and back, with the codes
 * following declaration order from CUBE to MEMBER.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public
enum CpldModelComponentType
{
    CUBE,
    DIMENSION,
    HIERARCHY,
    CHAIN,
    LEVEL,
    MEMBER,
    ;

    public static
    Integer modelComponentTypeToInt(CpldModelComponentType type)
    {
        // Each code currently equals the constant's ordinal, so MEMBER gives 5, but the codes are
        // written out, so reordering the constants would not change them.
        switch (type) {
            case CUBE:
                return 0;
            case DIMENSION:
                return 1;
            case HIERARCHY:
                return 2;
            case CHAIN:
                return 3;
            case LEVEL:
                return 4;
            case MEMBER:
                return 5;
        }
        // Reached only if a constant is added without a matching case, since a null argument
        // throws at the switch.
        return null;
    }

    public static
    CpldModelComponentType intToModelComponentType(Integer type)
    {
        // A null Integer throws on unboxing, and any other code outside 0 to 5, such as 6, returns
        // null.
        switch(type) {
            case 0:
                return CUBE;
            case 1:
                return DIMENSION;
            case 2:
                return HIERARCHY;
            case 3:
                return CHAIN;
            case 4:
                return LEVEL;
            case 5:
                return MEMBER;
        }
        return null;
    }
}
