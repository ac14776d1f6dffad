package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The dtOlapMeasureSet class, defines an Olap measure component. It holds
 * the list of measures (not dimension members) of this component
 */
public class dtOlapMeasureSet extends dtOlapComponent
{

   //Header strings for olapMeasureSet
   protected static final String MEASUREEXPRCOMPS_TAG = "measureExprComps";
   // CPL segment pieces
   protected static final String MEASURESETEXPRCOMP_UNIT = "\\\'system'\\\'ess'\\\'measureSetExprComp\'";
   /**
    * Unlike the filter array in dtOlapMeasure, the measure array is always written, so an empty
    * set produces "{  }".
    */
   protected static final String MEASUREEXPRCOMP_ARRAYUNIT = "\\\'system'\\\'ess'\\\'measureExprComp[]\'";

   // Member variables
   ArrayList<dtOlapMeasure> measures;

   /**
    * Constructor - default build our parent, and initialize
    */
   public dtOlapMeasureSet()
   {
      super();
      measures = new ArrayList<dtOlapMeasure>();
   }
   
   /**
    * Constructor - build and initialize this object with the given tag
    * @param _tag the tag (used to record the object)
    */
   public dtOlapMeasureSet(String _tag)
   {
      super(_tag);
      measures = new ArrayList<dtOlapMeasure>();
   }
   
   /**
    * Constructor - build and initialize the object with the elements passed in
    * @param _inArray the input measure array
    */
   public dtOlapMeasureSet(ArrayList<dtOlapMeasure> _inArray)
   {
      super();
      // Copies the given list; a null list throws.
      measures = new ArrayList<dtOlapMeasure>(_inArray);
   }

   /**
    * Constructor - build and initialize the object with the given values
    * @param _tag the tag (used to reference its data block)
    * @param _inArray the input measure array
    */
   public dtOlapMeasureSet(String _tag, ArrayList<dtOlapMeasure> _inArray)
   {
      super(_tag);
      measures = new ArrayList<dtOlapMeasure>(_inArray);
   }
   
   /**
    * setMeasures - set the array of measures to use
    * @param _inArray the input measure array
    */
   public void setMeasures(ArrayList<dtOlapMeasure> _inArray)
   {
      measures = new ArrayList<dtOlapMeasure>(_inArray);
   }
   
   /**
    * addMeasure - add a new measure to our internal array
    * @param newMeasure the new measure object
    */
   public void addMeasure(dtOlapMeasure newMeasure)
   {
      measures.add(newMeasure);
   }
   
   /**
    * getMeasures - get the enclosed measures from this object
    * @return the measure array
    */
   public ArrayList<dtOlapMeasure> getMeasures()
   {
      return measures;
   }

   /**
    * convertToCPL - get the CPL string for this object
    * @return the data block CPL string
    */
   public String convertToCPL()
   {
      String output = "";

      // The component header writes tag and preventUnknowns exactly as they stand, so a null tag
      // appears as "null" inside the quotes.
      output += "\\\'system'\\\'ess'\\\'drillreport olap component\'" + " : << ";
      output += "\'" + "tag" + "\'" + " = " + "\"" + tag + "\"" + ", ";
      output += "\'" + "isMeasure" + "\'" + " = true, ";
      output += "\'" + "preventUnknowns" + "\'" + " = " + preventUnknowns + ", ";
      output += "\'" + "measureSetExprComp" + "\'" + " = ";
      output += MEASURESETEXPRCOMP_UNIT + ": << ";
      output += "\'" + MEASUREEXPRCOMPS_TAG + "\'" + " = ";
      output += MEASUREEXPRCOMP_ARRAYUNIT + ": { ";

      Iterator<dtOlapMeasure> measIter = measures.iterator();
      boolean first = true;
      while (measIter.hasNext())
      {
         dtOlapMeasure currMeas = measIter.next();
         if (first)
         {
            first = false;
         }
         else
         {
            output += ", ";
         }
         output += currMeas.convertToCPL();
      }
      output += " }";

      output += " >>";
      output += " >>";

      return output;
   }

   /**
    * convertToOrderingCPL
    * return a CPL string for our ordering information
    * @return the ordering CPL for this element
    */
   public String convertToOrderingCPL()
   {
      String output = "";
      
      output += "\\\'system'\\\'ess'\\\'olapOrderMapping\'" + " : << ";
      output += "\'" + "tag" + "\'" + " = " + "\"" + tag + "\"" + ", ";
      // axisOrder is written without quotes.
      output += "\'" + "order" + "\'" + " = " + axisOrder;
      output += " >>";
      
      return output;
   }
   
   /**
    * createMeasureSetFromPropertyValue - static method to extract the measure 
    * set from a property holder object.
    * @param holder the prop holder to extract from
    * @param _tag the tag string associated with this measureSet
    * @return the measureSet object
    */
   public static dtOlapMeasureSet createMeasureSetFromPropertyValue(PropertiesHolder holder, String _tag)
      throws CPException
   {
      //Get our measure exprComps array
      dtOlapMeasureSet newMeasureSet = new dtOlapMeasureSet(_tag);

      //Extract each measure from the array
      PropertyValue[] measProps = (PropertyValue[]) holder.getPropertyValue(MEASUREEXPRCOMPS_TAG);
      if (measProps != null)
      {
         int n = (int) measProps.length;
         for (int i = 0; i < n; i++)
         {
            HashMap<String, PropertyValue> measValues = (HashMap<String, PropertyValue>) measProps[i].getPropertyValue();
            if (measValues != null)
            {
               dtOlapMeasure currMeas = dtOlapMeasure.createFromPropertyValue(new PropertiesHolder(measValues));
               newMeasureSet.addMeasure(currMeas);
            }
         }
      }

      return newMeasureSet;
   }
   
   /**
    * getType - get the olapComponentType of this object
    * (defines its kind of information/role)
    * @return the olapComponentType for this object 
    */  
   public olapComponentType getType()
   {
      return olapComponentType.MEASURESET;
   }
   
   /**
    * generateReadViewer - produce our list of viewers for each measure object
    * @param theModel the cube model
    */
   public void generateReadViewer(CpldEssbaseModel theModel)
   {
      // Replaces any earlier viewer, so the views always reflect the current measures, in the same
      // order.
      compViewer = new dtOlapComponentViewer();
      Iterator<dtOlapMeasure> measureIter = measures.iterator();
      while (measureIter.hasNext())
      {
         dtOlapMeasure currMeasure = measureIter.next();
         // The return value is discarded, but the call still throws if a measure has no class
         // reference.
         currMeasure.extractBackingId(); 
         dtOlapViewBase newVB = currMeasure.createView(theModel);
         compViewer.addView(newVB);
      }
   }
   
   /**
    * updateFromViewer - with our viewer's contents (updated by an 
    * admin's configuration), update our internal measures
    */
   public void updateFromViewer()
   {
      // Rebuilds the measures only from measure views, in viewer order; other view types are
      // dropped. generateReadViewer must have run first, or compViewer may be null.
      measures = new ArrayList<dtOlapMeasure>();
      Iterator<dtOlapViewBase> viewIter = compViewer.getViews().iterator();
      while (viewIter.hasNext())
      {
         dtOlapViewBase currView = viewIter.next();
         if (currView instanceof dtOlapMeasureView)
         {
            dtOlapMeasureView currMeasView = (dtOlapMeasureView)currView;
            ArrayList<dtOlapBooleanFilter> boolFilts = currMeasView.getBooleanFilters();
            CpldEssModelGUIBase fBase = currMeasView.getFriendlyBase();
            dtOlapMeasure newMeas = dtOlapMeasure.convertFromModelGUIObject(fBase);
            // A view without filters returns null, so setFilters keeps the new measure's empty
            // list.
            newMeas.setFilters(boolFilts);
            addMeasure(newMeas);
         }
      }      
   }

}
