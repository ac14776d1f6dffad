/*
 * Base for views that hold an optional boolean filter and an optional top/bottom filter, both null
 * until set. Subclasses turn their contents back into instance sets through exportInstSets, which
 * dtOlapMemberSet.updateFromViewer collects.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;

public abstract class dtOlapMemberView extends dtOlapViewBase
{
    dtOlapBooleanFilter boolFilt = null;
    dtOlapTopBottomFilter tbFilt = null;
    protected dtOlapMemberView(CpldEssModelGUIBase inBase)
    {
        super(inBase);
    }
    public void setBoolFilt(dtOlapBooleanFilter _boolFilt)
    {
        boolFilt = _boolFilt;
    }
    public void setTbFilt(dtOlapTopBottomFilter _tbFilt)
    {
        tbFilt = _tbFilt;
    }
    public dtOlapBooleanFilter getBoolFilt()
    {
        return boolFilt;
    }
    public dtOlapTopBottomFilter getTbFilt()
    {
        return tbFilt;
    }
    public abstract olapViewType getType();
    public abstract ArrayList<dtOlapInstanceSet> exportInstSets();
}
