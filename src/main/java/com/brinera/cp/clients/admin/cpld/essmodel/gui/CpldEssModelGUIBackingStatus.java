/*
 * Pairs two backing states, one for the hierarchy and one for the class, which the constructor
 * sets, and reports whether both are AVAILABLE.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.gui;

public class CpldEssModelGUIBackingStatus {

    public
    enum CpldEssModelGUIBackingStatusType
    {
        AVAILABLE,
        NOT_BACKED,
        UNAVAILABLE,
        INVALID
    }

    /**
     * These fields are package-private and not final, so code in this package can reassign either
     * state after construction.
     */
    CpldEssModelGUIBackingStatusType hierStatus;
    CpldEssModelGUIBackingStatusType classStatus;

    public
    CpldEssModelGUIBackingStatus(
        CpldEssModelGUIBackingStatusType _hier,
        CpldEssModelGUIBackingStatusType _class) {
        hierStatus = _hier;
        classStatus = _class;
    }

    public
    CpldEssModelGUIBackingStatusType getHierStatus()
    {
        return(hierStatus);
    }

    public
    CpldEssModelGUIBackingStatusType getClassStatus()
    {
        return(classStatus);
    }

    public
    boolean allClear()
    {
        // Returns true only when both states are AVAILABLE; a null state, or NOT_BACKED,
        // UNAVAILABLE or INVALID on either side, gives false.
        if (hierStatus == CpldEssModelGUIBackingStatusType.AVAILABLE &&
            classStatus == CpldEssModelGUIBackingStatusType.AVAILABLE)
            return true;
        else
            return false;
    }
}
