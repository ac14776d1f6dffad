package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * The dtOlapInstanceSingleSet class, wraps a single dtOlapInstance object.
 * This wrapping object is used in the dtOlapInstanceView class, to support
 * instance view.
 */
public class dtOlapInstanceSingleSet extends dtOlapInstanceSet
{
   //Constants
   //Header strings for InstanceSet 
   protected static final String INST_TAG = "inst";
   //CPL specifiers
   protected static final String INSTANCESETEXPRCOMP_UNIT = "\\\'system'\\\'ess'\\\'instanceSetExprComp\'";
   /**
    * The unit strings wrap each CPL type name in escaped quotes; the output of convertToCPL nests
    * the single-set unit inside the set unit, so both must match the names the reader expects.
    */
   protected static final String INSTANCESINGLESETEXPRCOMP_UNIT = "\\\'system'\\\'ess'\\\'instanceSingleSetExprComp\'";

   // Member variables
   dtOlapInstance theInst;
   
   /**
    * Constructor - build and initialize the object
    * @param _theInst the instance object
    */
   public dtOlapInstanceSingleSet(dtOlapInstance _theInst)
   {
      theInst = _theInst;
   }
   
   /**
    * getInstance - get the underlying instance
    * @return the instance object
    */
   public dtOlapInstance getInstance()
   {
      return theInst;
   }
   
   /**
    * convertToCPL - return the CPL string for this object
    * @return the output string
    */
   public String convertToCPL()
   {
      // Builds an outer instanceSetExprComp block holding an inner instanceSingleSetExprComp
      // block; the first " >>" closes the inner block, and the shared filter text is appended
      // before the second closes the outer.
      String output = ""; 
      output += INSTANCESETEXPRCOMP_UNIT + ": << ";
      output += "\'" + "type" + "\'" + " = \"instance\", ";
      output += "\'" + "instanceSingleSetExprComp" + "\'" + " = ";
      output += INSTANCESINGLESETEXPRCOMP_UNIT + ": << ";
      output += "\'" + INST_TAG + "\'" + " = ";
      // theInst must be non-null here; a set built from a holder without an "inst" entry has a
      // null instance and fails at this call.
      output += theInst.convertToCPL();
      output += " >>";
      output += commonFilterHandling();
      output += " >>";
      
      return output;
   }
   
   /**
    * createInstanceSingleSetFromPropertyValue - static method to extract the 
    * instance portion from a PropertiesHolder object.
    * @param holder the prop holder to extract from
    * @return the newly created object
    */
   public static dtOlapInstanceSingleSet createInstanceSingleSetFromPropertyValue(PropertiesHolder holder) throws CPException
   {
      //Get the inst piece from the scheme
      dtOlapInstance _inst = null;
      // A missing "inst" entry leaves the instance null instead of raising an error, so later
      // calls that use theInst must not be reached for such a set.
      HashMap<String, PropertyValue> instValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(INST_TAG);
      if (instValues != null)
      {
         _inst = dtOlapInstance.createFromPropertyValue(new PropertiesHolder(instValues));
      }
      
      //Build the object
      dtOlapInstanceSingleSet newSSet = new dtOlapInstanceSingleSet(_inst);
      
      return newSSet;
   }
   
   /* (non-Javadoc)
    * @see com.brinera.cp.clients.admin.dtclient.drillacross.dtOlapInstanceSet#getType()
    */
   @Override
   public olapInstanceSetType getType()
   {
      return olapInstanceSetType.INSTANCE;
   }
   
   /**
    * extractBackingId - get the Id of the referenced object
    * @return the backing object's id
    */
   @Override
   public String extractBackingId()
   {
      return theInst.extractBackingId();
   }
   
   /**
    * createView - return the view wrapper for this object
    * @param theModel the cube model
    * @return the newly created view wrapper object
    */
   @Override
   public dtOlapViewBase createView(CpldEssbaseModel theModel)
   {
      // The cast assumes the instance always produces a member view; any other view type throws
      // ClassCastException. The filters stored on this set are copied onto that view.
      dtOlapMemberView newView = (dtOlapMemberView)theInst.createView(theModel);
      newView.setBoolFilt(boolFilter);
      newView.setTbFilt(topBottomFilter);
      return newView;
   }
   
   @Override
   public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel)
   {
      // Filters on this set are not carried into the instance view, unlike in createView.
      return theInst.createInstanceView(theModel);
   }
}
