/*
 * Models an OLAP member-set component as an ordered list of instance sets and moves it between
 * three forms: property data, CPL text and a viewer of base views.
 * createMemberSetFromPropertyValue builds the list from property data, while convertToCPL and
 * convertToOrderingCPL write it and the inherited tag, preventUnknowns and axisOrder out as CPL.
 * generateReadViewer groups the instance sets into views keyed by backing id and stores them in
 * the inherited compViewer. updateFromViewer rebuilds the list from that viewer, so compViewer
 * must be set, for example by generateReadViewer, before it is called.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class dtOlapMemberSet extends dtOlapComponent
{
    protected static final String INSTANCESETEXPRCOMPS_TAG = "instanceSetExprComps";
    protected static final String INSTANCESETEXPRCOMP_ARRAYUNIT = "\\'system'\\'ess'\\'instanceSetExprComp[]'";
    protected static final String MEMBERSETEXPRCOMP_UNIT = "\\'system'\\'ess'\\'memberSetExprComp'";
    
    /**
     * Order matters because convertToCPL emits the instance sets in list order; the list-taking
     * constructors and the setter copy the caller's list, so later edits to that list do not reach
     * this one.
     */
    ArrayList<dtOlapInstanceSet> instanceSetArray;
    
    public dtOlapMemberSet()
    {
        instanceSetArray = new ArrayList<dtOlapInstanceSet>();
    }
    public dtOlapMemberSet(String _tag)
    {
        super(_tag);
        instanceSetArray = new ArrayList<dtOlapInstanceSet>();
    }
    public dtOlapMemberSet(ArrayList<dtOlapInstanceSet> _inArray)
    {
        instanceSetArray = new ArrayList<dtOlapInstanceSet>(_inArray);
    }
    public dtOlapMemberSet(String _tag, ArrayList<dtOlapInstanceSet> _inArray)
    {
        super(_tag);
        instanceSetArray = new ArrayList<dtOlapInstanceSet>(_inArray);
    }
    public void setInstanceSetArray(ArrayList<dtOlapInstanceSet> _inArray)
    {
        instanceSetArray = new ArrayList<dtOlapInstanceSet>(_inArray);
    }
    public void addInstanceSet(dtOlapInstanceSet newSet)
    {
        instanceSetArray.add(newSet);
    }
    /**
     * Returns the live list, so adding or removing through it changes what convertToCPL emits.
     */
    public ArrayList<dtOlapInstanceSet> getInstanceSetArray()
    {
        return instanceSetArray;
    }
    /**
     * Builds a component record that wraps a memberSetExprComp record, which wraps the
     * instance-set array; with two instance sets A and B the tail reads "... : { A, B } >> >>",
     * and an empty list gives "{  } >> >>".
     */
    public String convertToCPL()
    {
        String output = "";
        output += "\\'system'\\'ess'\\'drillreport olap component'" + " : << ";
        // <dtOlapComponent>
        output += "'" + "tag" + "' = \"" + tag + "\", ";
        // Always false in this instance
        output += "'" + "isMeasure" + "' = false, ";
        // The inherited preventUnknowns value is written as-is, after isMeasure, which is fixed at
        // false.
        output += "'" + "preventUnknowns" + "' = " + preventUnknowns + ", ";
        // <memberSetExprComp>
        output += "'" + "memberSetExprComp" + "' = " + MEMBERSETEXPRCOMP_UNIT + " : << ";
        // <instanceSetExprComp[]>
        output += "'" + INSTANCESETEXPRCOMPS_TAG + "' = " + INSTANCESETEXPRCOMP_ARRAYUNIT + " : { ";
        Iterator<dtOlapInstanceSet> instIter = instanceSetArray.iterator();
        // The flag puts ", " only between elements, never before the first or after the last.
        boolean first = true;
        while(instIter.hasNext())
        {
            dtOlapInstanceSet currInst = instIter.next();
            if(first)
                first = false;
            else
                output += ", ";
            output += currInst.convertToCPL();
        }
        output += " }" ;
        // </InstanceSetExprComp[]>
        output += " >>"; 
        // </memberSetExprComp>
        output += " >>";
        // </dtOlapComponent>
        return output;
    }
    // Generates the CPL used for olap component ordering
    public String convertToOrderingCPL()
    {
        String output = "";
        // With tag "T" and axisOrder 2 the result is \'system'\'ess'\'olapOrderMapping' : << 'tag'
        // = "T", 'order' = 2 >>, which is the form dtReportOlap later reads back from
        // olapOrdering.
        output += "\\'system'\\'ess'\\'olapOrderMapping'" + " : << ";
        output += "'" + "tag" + "' = \"" + tag + "\", ";
        output += "'" + "order" + "' = " + axisOrder;
        output += " >>";
        return output;
    }       
    public static dtOlapMemberSet createMemberSetFromPropertyValue(PropertiesHolder holder, String _tag) throws CPException
    {
        dtOlapMemberSet newMemberSet = new dtOlapMemberSet(_tag);
        // First grab all of the instance set expression comps
        PropertyValue[] memProps = (PropertyValue[])holder.getPropertyValue(INSTANCESETEXPRCOMPS_TAG);
        if(memProps != null)
        {
            int n = memProps.length;
            for(int i = 0; i < n; i++)
            {
                HashMap<String,PropertyValue> memValues = (HashMap<String,PropertyValue>)memProps[i].getPropertyValue();
                // Array entries whose value is null are skipped, so the list can be shorter than
                // the array.
                if(memValues != null)
                {
                    dtOlapInstanceSet currMem = dtOlapInstanceSet.createFromPropertyValue(new PropertiesHolder(memValues));
                    newMemberSet.addInstanceSet(currMem);
                }
            }
        }
        return newMemberSet;
    }
    public olapComponentType getType()
    {
        return dtOlapComponent.olapComponentType.MEMBERSET;
    }
    public void generateReadViewer(CpldEssbaseModel theModel)
    {
        // Each call replaces the viewer, so views built by earlier calls are dropped.
        compViewer = new dtOlapComponentViewer();
        // Go through our instance sets
        Iterator<dtOlapInstanceSet> instIter = instanceSetArray.iterator();
        while(instIter.hasNext())
        {
            dtOlapInstanceSet currInst = instIter.next();
            String backingId = currInst.extractBackingId();
            // See if there is already a backing view
            dtOlapViewBase existingBaseView = dtOlapViewBase.extractBaseView(compViewer.getViews(), backingId);
            if(existingBaseView == null)
            {
                // No backing view with that id so create a new one from this view
                dtOlapViewBase newVB = currInst.createView(theModel);
                compViewer.addView(newVB);
            }
            else if(existingBaseView.getType() == dtOlapViewBase.olapViewType.CLASS)
            {
                // Create the instance view
                dtOlapInstanceView newIV = currInst.createInstanceView(theModel);
                // A null instance view is not added to the class view.
                if(newIV != null)
                    ((dtOlapClassView)existingBaseView).addInstance(newIV);
            }
            else if(existingBaseView.getType() == dtOlapViewBase.olapViewType.ICCI)
            {
                // Add the function to this base view
                dtOlapICCIView currICCI = (dtOlapICCIView)existingBaseView;
                if(currInst instanceof dtOlapFunction)
                    currICCI.addFunction(((dtOlapFunction)currInst).getFunctionView());
            }
            else if(existingBaseView.getType() == dtOlapViewBase.olapViewType.HIERTOP)
            {
                // Add the function to this hierachy top view
                dtOlapHierTopView currHT = (dtOlapHierTopView)existingBaseView;
                if(currInst instanceof dtOlapFunction)
                    currHT.addFunction(((dtOlapFunction)currInst).getFunctionView());
            }
        }
    }
    public void updateFromViewer()
    {
        // The old list is dropped. Only dtOlapMemberView views add instance sets, in viewer order,
        // so any other view type adds nothing to the rebuilt list.
        instanceSetArray = new ArrayList<dtOlapInstanceSet>();
        // Go through the base views in the component viewer
        Iterator<dtOlapViewBase> viewIter = compViewer.getViews().iterator();
        while(viewIter.hasNext())
        {
            dtOlapViewBase currView = viewIter.next();
            // If this is a member view then get all of its instanceset
            if(currView instanceof dtOlapMemberView)
            {
                dtOlapMemberView currMemView = (dtOlapMemberView)currView;
                ArrayList<dtOlapInstanceSet> newInstArray = currMemView.exportInstSets();
                instanceSetArray.addAll(newInstArray);
            }
        }
    }
}
