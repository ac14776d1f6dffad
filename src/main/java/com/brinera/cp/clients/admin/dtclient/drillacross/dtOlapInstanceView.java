package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The dtOlapInstanceView class, wraps a single Instance value object. It
 * also keeps track of the functions which are to be applied to that instance. 
 */
public class dtOlapInstanceView
{
   //Member variables
   String instValue;
   /**
    * Stays null until the first function is added, so callers of getFunctionList must handle null
    * as well as an empty list.
    */
   ArrayList<dtOlapFunctionView>funcList;

   /**
    * Constructor - build and initialize this object
    */
   public dtOlapInstanceView(String _instValue)
   {
      // The first two assignments only make the defaults explicit; instValue is then overwritten
      // from the argument.
      instValue = null;
      funcList = null;
      
      instValue = _instValue;
   }
   
   /**
    * addSimpleFunction - add a basic function to this instance
    * @param _funcType the olapFunctionType to add
    */
   public void addSimpleFunction(dtOlapInstanceSet.olapFunctionType _funcType)
   {
      if (funcList == null)
      {
         funcList = new ArrayList<dtOlapFunctionView>();
      }
      funcList.add(new dtOlapFunctionView(_funcType));
   }
   
   /**
    * addOneArgFunction - add a one argument
    * function to this instance
    * @param _funcType the olapFunctionType
    * @param argument the single argument to add
    */
   public void addOneArgFunction(dtOlapInstanceSet.olapFunctionType _funcType, Object argument)
   {
      if (funcList == null)
      {
         funcList = new ArrayList<dtOlapFunctionView>();
      }
      dtOlapFunctionView newFunc = new dtOlapFunctionView(_funcType);
      newFunc.addArgument(argument);
      funcList.add(newFunc);
   }
   
   /**
    * addFunction - add a single functionView to our list
    * @param addFunc the new member
    */
   protected void addFunction(dtOlapFunctionView addFunc)
   {
      if (funcList == null)
      {
         funcList = new ArrayList<dtOlapFunctionView>();
      }
      funcList.add(addFunc);
   }
   
   /**
    * addMultipleFunctions - add a list of functions to our list
    * @param addFuncs the new functions
    */
   protected void addMultipleFunctions(ArrayList<dtOlapFunctionView>addFuncs)
   {
      if (funcList == null)
      {
         funcList = new ArrayList<dtOlapFunctionView>();
      }
      // addFuncs must be non-null; the functions themselves are shared, not copied.
      funcList.addAll(addFuncs);
   }

   
   /**
    * getFunctionList - get the function list of this object
    * @return the functions
    */
   public ArrayList<dtOlapFunctionView> getFunctionList()
   {
      // Returns the live list (or null), so changes made by the caller alter this view.
      return funcList;
   }
   
   /**
    * getInstValue - get the instance value of this object
    * @return the instance value
    */
   public String getInstValue()
   {
      return instValue;
   }
   
   /**
    * extractInstanceView - retrieve an instanceView object from an array
    * (or return null)
    * @param inArray the array of instanceView objects
    * @param compInst the instanceView object we are looking for
    * @return the instanceView object if found, or null if not
    */
   public static dtOlapInstanceView extractInstanceView(ArrayList<dtOlapInstanceView> inArray, dtOlapInstanceView compInst)
   {
      // Matching is by instance value only, and the first match wins when values repeat. A null
      // value in any element of inArray throws; a null value in compInst simply never matches.
      String compInstVal = compInst.getInstValue();
      
      Iterator<dtOlapInstanceView> instIter = inArray.iterator();
      while (instIter.hasNext())
      {
         dtOlapInstanceView currIV = instIter.next();
         String currInstVal = currIV.getInstValue();
         if (currInstVal.equals(compInstVal))
         {
            return currIV;
         }
      }
      return null;
   }
   
   /**
    * exportInstSets - export an array of instance set objects from this object
    * (one per function in the backing function list, or a single
    * dtOlapInstanceSingleSet on the current instance value if our function list is empty)
    * @param baseClass the outer CpldEssModelGUIBase object
    * @return the list of instance set objects
    */
   public ArrayList<dtOlapInstanceSet> exportInstSets(CpldEssModelGUIBase baseClass)
   {
      ArrayList<dtOlapInstanceSet> newInsts = new ArrayList<dtOlapInstanceSet>();
      // With no functions, the plain instance value becomes one single set; otherwise each
      // function yields its own set, so one view can export several sets and never an empty list.
      if ((funcList == null) || (funcList.isEmpty()))
      {
         //Build up the instance set
         
         //Get the hier object
         dtOlapHierReference hierRef = dtOlapHierReference.convertFromModelGUIObject(baseClass);
         //Get the class object
         dtOlapClassReference classRef = dtOlapClassReference.convertFromModelGUIObject(baseClass);
         
         //Build our instance reference
         dtOlapInstanceReference instRef = new dtOlapInstanceReference(dtOlapInstanceReference.olapInstanceReferenceType.STRING, instValue);
         
         //Build the instance object
         dtOlapActualInstance actInstance = new dtOlapActualInstance(hierRef, classRef, instRef);
         
         //Build the wrapper instance set
         dtOlapInstanceSingleSet actWrapper = new dtOlapInstanceSingleSet(actInstance);
      
         newInsts.add(actWrapper);
      }
      else
      {
         //Get all of the functions attached to this instance
         Iterator<dtOlapFunctionView> funcIter = funcList.iterator();
         while (funcIter.hasNext())
         {
            dtOlapFunctionView currFunc = funcIter.next();
            // The instance value is passed to every function, so all exported sets refer to the
            // same instance.
            dtOlapInstanceSet currInst = currFunc.exportInstanceSetForClass(baseClass, instValue);
            newInsts.add(currInst);
         }
      }
      
      return newInsts;
   }
}
