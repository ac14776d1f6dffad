package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;

/**
 * dtOlapMeasureView - the parallel view wrapper for
 * the dtOlapMeasure object (joined to a backing model
 * gui object), plus its boolean filters
 */
public class dtOlapMeasureView extends dtOlapViewBase
{
   
   // Member variables
   ArrayList<dtOlapBooleanFilter> boolFiltArray;

   /**
    * Constructor - build and initialize this object
    * @param inBase the backing object
    */
   public dtOlapMeasureView(CpldEssModelGUIBase inBase)
   {
      super(inBase);
      // Stays null until filters are added or set, so getBooleanFilters may return null.
      boolFiltArray = null;
   }
   
   /**
    * getType - return the type of object this represents
    * @return the viewType for the object
    */
   public olapViewType getType()
   {
      return olapViewType.MEASURE;
   }

   /**
    * getBooleanFilters - get the array of boolean filters associated
    * with this view
    * @return the array of filters associated with this object
    */
   public ArrayList<dtOlapBooleanFilter> getBooleanFilters()
   {
      return boolFiltArray;
   }

   /**
    * addBooleanFilter - add the new boolean filter object 
    * to this object's boolean filter list
    * @param newBoolFilt the new filter to add
    */
   public void addBooleanFilter(dtOlapBooleanFilter newBoolFilt)
   {
      if (boolFiltArray == null)
      {
         boolFiltArray = new ArrayList<dtOlapBooleanFilter>();
      }

      boolFiltArray.add(newBoolFilt);
   }
   
   /**
    * setBooleanFilters - set the array of boolean filters associated
    * with this view
    * @param newFilts the new filters for this object
    */
   public void setBooleanFilters(ArrayList<dtOlapBooleanFilter> newFilts)
   {
      // Copies the list so the view edits its own copy; a null argument throws
      // NullPointerException.
      boolFiltArray = new ArrayList<dtOlapBooleanFilter>(newFilts);
   }
}
