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
 * The dtOlapMeasure class, maps directly to an Olap measure reference (no function-type info here)
 * Contains the class reference of the measure, plus optional boolean filters
 */
public class dtOlapMeasure
{
   // Constants
   //Header strings for OlapMeasure
   protected static final String MEASURE_TAG = "measure";
   /**
    * These tags must match the keys read back in createFromPropertyValue, so a written measure can
    * be parsed again.
    */
   protected static final String FILTERARRAY_TAG = "filterArray";
   //CPL specifiers
   protected static final String MEASUREEXPRCOMP_UNIT = "\\\'system'\\\'ess'\\\'measureExprComp\'";
   protected static final String BOOLEANFILTEREXPRCOMP_ARRAYUNIT = "\\\'system'\\\'ess'\\\'booleanFilterExprComp[]\'";

   // Member variables
   dtOlapClassReference apClass;
   ArrayList<dtOlapBooleanFilter> filterArray;
   
   /**
    * Default Constructor - build and initialize this object
    */
   protected dtOlapMeasure()
   {
      // Used only by createFromPropertyValue; the class reference stays null when the holder has
      // no "measure" entry.
      apClass = null;
      filterArray = new ArrayList<dtOlapBooleanFilter>();
   }
   
   /**
    * Constructor - build and initialize this object
    * @param _inClass the class object which describes this measure
    */
   public dtOlapMeasure(dtOlapClassReference _inClass)
   {
      apClass = _inClass;
      filterArray = new ArrayList<dtOlapBooleanFilter>();
   }
   
   /**
    * Constructor - build and initialize this object
    * @param _inClass the class object which describes this measure
    * @param _inFilters the boolean filter objects
    */
   public dtOlapMeasure(dtOlapClassReference _inClass, ArrayList<dtOlapBooleanFilter> _inFilters)
   {
      apClass = _inClass;
      // Copies the list so later changes by the caller do not affect this measure; a null list
      // throws.
      filterArray = new ArrayList<dtOlapBooleanFilter>(_inFilters);
   }
   
   /**
    * convertFromModelGUIObject - build the measure object from
    * the CpldEssModelGUIBase object
    * @param friendlyObj the object to transform
    */
   public static dtOlapMeasure convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj)
   {
      //Capture and record our class reference
      dtOlapClassReference newClassRef = dtOlapClassReference.convertFromModelGUIObject(friendlyObj);
      //Build the measure
      dtOlapMeasure newMeasure = new dtOlapMeasure(newClassRef);
            
      return newMeasure;
   }
   
   /**
    * findModelGUIObject - return the model gui object associated with
    * this particular object
    * @param theModel the cube model
    * @return the model gui object which we reference, or null
    */
   public CpldEssModelGUIBase findModelGUIObject(CpldEssbaseModel theModel)
   {
      if (apClass != null)
      {
         return apClass.findModelGUIObject(theModel);
      }
      return null;
   }
   
   /**
    * setClassRef - set the attached class reference of this object
    * @param newClass the new class object
    */
   public void setClassRef(dtOlapClassReference newClass)
   {
      apClass = newClass;
   }
   
   /**
    * getClassRef - get the attached class object reference of this object
    * @return the class referenced by this object
    */
   public dtOlapClassReference getClassRef()
   {
      return apClass;
   }
   
   /**
    * setFilters - set the boolean filter array for this object
    * to the elements passed in
    * @param _inFilters the new filter array
    */
   public void setFilters(ArrayList<dtOlapBooleanFilter> _inFilters)
   {
      // A null argument keeps the current filters instead of clearing them, which matters because
      // dtOlapMeasureView returns null when no filters were ever set.
      if (_inFilters != null)
      {
         filterArray = new ArrayList<dtOlapBooleanFilter>(_inFilters);
      }
   }
   
   /**
    * addFilter - add the new boolean filter object 
    * to this object's boolean filter list
    * @param newFilter the new filter to add
    */
   public void addFilter(dtOlapBooleanFilter newFilter)
   {
      if (newFilter != null)
      {
         filterArray.add(newFilter);
      }
   }
   
   /**
    * getFilters - return our list of boolean filters
    * @return the array of boolean filters
    */
   public ArrayList<dtOlapBooleanFilter> getFilters()
   {
      return filterArray;
   }
   
   /**
    * convertToCPL - return the CPL string which represents 
    * this object
    * @return the output string
    */
   public String convertToCPL()
   {
      String output = "";
      
      output += MEASUREEXPRCOMP_UNIT + ": << ";
      
      //Start with the class value
      output += "\'" + MEASURE_TAG + "\'" + " = ";
      // apClass must be set; a measure parsed without a "measure" entry throws here and in
      // extractBackingId.
      output += apClass.convertToCPL();
      
      //Next remember to add the filter array (if we have one)
      Iterator<dtOlapBooleanFilter> filtIter = filterArray.iterator();
      // The filter array is written only when at least one filter exists; closeNeeded ensures the
      // opening "{" is always paired with " }". For example, two filters give ", 'filterArray' =
      // ...: { f1, f2 }".
      boolean first = true;
      boolean closeNeeded = false;
      while (filtIter.hasNext())
      {
         dtOlapBooleanFilter currFilter = filtIter.next();
         if (first)
         {
            first = false;
            output += ", ";
            output += "\'" + FILTERARRAY_TAG + "\'" + " = ";
            output += BOOLEANFILTEREXPRCOMP_ARRAYUNIT + ": { ";
            closeNeeded = true;
         }
         else
         {
            output += ", ";
         }
         output += currFilter.convertToCPL();
      }
      if (closeNeeded) output += " }";
      
      output += " >>";
      
      return output;
   }
   
   /**
    * createFromPropertyValue - static method to extract the dtOlapMeasure settings
    * from a property holder object.
    * @param holder the prop holder to extract from
    * @return the newly created object 
    */ 
   public static dtOlapMeasure createFromPropertyValue
      (PropertiesHolder holder)
         throws CPException
   {
      dtOlapMeasure newMeasure = new dtOlapMeasure();
      
      HashMap<String, PropertyValue> measureValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(MEASURE_TAG);
      if (measureValues != null)
      {
         dtOlapClassReference _classRef = dtOlapClassReference.createFromPropertyValue(new PropertiesHolder(measureValues));
         newMeasure.setClassRef(_classRef);
      }
     
      PropertyValue[] fltProps = (PropertyValue[]) holder.getPropertyValue(FILTERARRAY_TAG);
      if (fltProps != null)
      {
         // Array entries whose value is not a map come back as null and are skipped, so the parsed
         // filter count may be lower than the array length.
         int n = (int)fltProps.length;
         for (int i = 0; i < n; i++)
         {
            HashMap<String, PropertyValue> fltValues = (HashMap<String, PropertyValue>) fltProps[i].getPropertyValue();
            if (fltValues != null)
            {
               dtOlapBooleanFilter currFlt = dtOlapBooleanFilter.createFromPropertyValue(new PropertiesHolder(fltValues));
               newMeasure.addFilter(currFlt);
            }
         }
      }
      
      return newMeasure;
   }
   
   /**
    * extractBackingId - return the id string of the 
    * referenced object
    * @return the id string of the referenced object
    */
   public String extractBackingId()
   {
      return apClass.getId();
   }
   
   /**
    * createView - create the GUI view (wrapper) 
    * for this object
    * @param theModel the cube model to build from
    * @return the newly created object 
    */
   public dtOlapViewBase createView(CpldEssbaseModel theModel)
   {
      //First find the Model GUI object which maps to
      //our associated item
      CpldEssModelGUIBase fBase = findModelGUIObject(theModel);
      //Build the new measure view
      dtOlapMeasureView newMeasureView = new dtOlapMeasureView(fBase);
      
      // setBooleanFilters copies the list, so edits made in the view leave this measure unchanged
      // until the measure set is rebuilt from the view.
      newMeasureView.setBooleanFilters(filterArray);
      
      return newMeasureView;
   }
}
