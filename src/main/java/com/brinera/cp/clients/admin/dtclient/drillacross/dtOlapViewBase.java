package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A view is tied to its model GUI object, and that object supplies the catalog id used to match
 * instance sets to views.
 */
public abstract class dtOlapViewBase 
{
    public enum olapViewType {CLASS, HIERTOP, ICCI, MEASURE};
    CpldEssModelGUIBase friendlyBase = null;
    protected dtOlapViewBase(CpldEssModelGUIBase inBase)
    {
        friendlyBase = inBase;
    }
    public CpldEssModelGUIBase getFriendlyBase()
    {
        return friendlyBase;
    }
    public abstract olapViewType getType();
    /**
     * Returns the first view whose backing id equals inID, or null if none does.
     */
    public static dtOlapViewBase extractBaseView(ArrayList<dtOlapViewBase> inArray, String inID)
    {
        Iterator<dtOlapViewBase> baseIter = inArray.iterator();
        while(baseIter.hasNext())
        {
            dtOlapViewBase currView = baseIter.next();
            olapViewType viewType = currView.getType();
            CpldEssModelGUIBase currFriendly = currView.getFriendlyBase();
            String fbID = null;
            // CLASS and MEASURE views are matched on the class id; HIERTOP and ICCI views are
            // matched on the hierarchy id.
            if((viewType == dtOlapViewBase.olapViewType.CLASS) ||
               (viewType == dtOlapViewBase.olapViewType.MEASURE))
                // If it is a class view then fetch the backing class id for its friendly base
                // Note Measure views use class ids (not hierarchy ids as the other views use)
                fbID = currFriendly.fetchCatalogBackingClassID();
            else
                // If it is not a class view then fetch the backing hierarchy id for its friendly base
                fbID = currFriendly.fetchCatalogBackingHierarchyID();
            // A null id from the friendly base throws here, and inID must come from the same id
            // space for a match.
            if(fbID.equals(inID))
                return currView;
        }
        return null;
    }
}
