package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;

import java.util.ArrayList;

/**
 * Outward view for object that can be evaluated in an OLAP engine to generate an instanceSet (e.g getChildren, getAllDescendants, etc.) 
 *
 */
public class dtOlapFunctionView
{
    //
    //  member data
    //
    dtOlapInstanceSet.olapFunctionType  funcType = null;
    /**
     * This is created lazily on the first addArgument, so it stays null for functions that take no
     * arguments.
     */
    ArrayList<Object>   				funcArgs = null;
    //
    //          Constructors
    //

    /**
     * Constructor
     * @param _funcType Functype of the dtOlapFunction this is a view of
     */
    public dtOlapFunctionView( dtOlapInstanceSet.olapFunctionType _funcType )
    {
        funcType = _funcType;
    }
    
    //
    //          Public interface for arguments.
    //          Only append access to arguments is provided.
    //
    /**
     * Add an argument (to be treated as read only) to a repeatable function
     * Note this API does not provide random access to the arguments.
     * @param argument An outward facing object (e.g dtOlapClassReference)
     */
    public void addArgument( Object argument )
    {
    	// The list is created here so that argument-free views carry no list at all.
    	if ( funcArgs == null )
    		funcArgs = new ArrayList<Object>();

    	funcArgs.add(argument);
    }
    
    //
    //     Export methods: Provide ways to export dtOlapFunctions using intermediate methods
    //					   dtOlapFunctions apply to appropriate instances of an OLAP model or actual values
    //					   by returning dtOlapInstanceSets to which they get applied. These methods provide the 
    //					   appropriate methods to encapsulate this
    //

    /**
     * export an instanceSet from an olapFunctionView for a hier top and a ict members
     * @param baseClass a Hier top CpldEssModelGUIBase object representing a CP hierarchy member or level from which to build ict. Generally this object would be the top of a cube.  
     * @param instValue Value we want to use in the ict
     * @return the ict
     */
    public dtOlapInstanceSet exportInstanceSetForClass( CpldEssModelGUIBase baseClass, String instValue )
    {
        //
        //      Build ICT
        //
        dtOlapHierReference hierRef = dtOlapHierReference.convertFromModelGUIObject( baseClass );
        // The hierarchy and class references both come from the same base object, so they always
        // describe the same hierarchy.
        dtOlapClassReference classRef = dtOlapClassReference.convertFromModelGUIObject( baseClass );
        dtOlapInstanceReference instRef = new dtOlapInstanceReference( dtOlapInstanceReference.olapInstanceReferenceType.STRING, instValue );
        // The value is always wrapped as a STRING instance reference, whatever the actual member
        // type is.
        dtOlapActualInstance actInstance = new dtOlapActualInstance( hierRef, classRef, instRef );
        
        //
        //      Run instance to get ict
        //
        return convertUsingInstance( actInstance );
    }
    
    /**
     * export an instanceset for an icci instance.
     * @param baseObj represents base CPL Essbase model object
     * @return dtOlapInstanceSet
     */
    public dtOlapInstanceSet exportInstanceSetForICCI( CpldEssModelGUIBase baseObj )
    {
        //
        //	 Build ICCI and run
        //
        dtOlapICCIInstance icciInstance = dtOlapICCIInstance.convertFromModelGUIObject( baseObj );        
        // A null result from convertFromModelGUIObject is passed on unchecked into the function
        // object.
        return convertUsingInstance( icciInstance );
    }
    
    /**
     * This builds a hier top instance from the GUI object and applies this view's function to it.
     */
    public dtOlapInstanceSet exportInstanceSetForHierTop( CpldEssModelGUIBase baseObj )
    {
        //
        //	 build a dtOlapHierTopInstance and run it
        //
        dtOlapHierTopInstance htInstance = dtOlapHierTopInstance.convertFromModelGUIObject( baseObj );        
        return convertUsingInstance( htInstance );
    }
    
   //
   //			Helper: apply this function to the given instance
   //
   private dtOlapInstanceSet convertUsingInstance( dtOlapInstance theInst )
   {
	   // funcType must not be null here, because a switch on a null enum throws
	   // NullPointerException.
	   switch ( funcType )
	   {
	       case GETCHILDREN:
	       {
	           dtOlapGetChildren newFunc = new dtOlapGetChildren( theInst );
	           return newFunc;
	       }
	       case GETICHILDREN:
	       {
	           dtOlapGetChildren newFunc = new dtOlapGetChildren( theInst, true );
	           return newFunc;
	       }
	       
	       case GETSIBLINGS:
	       {
	           dtOlapGetSiblings newFunc = new dtOlapGetSiblings( theInst );
	           return newFunc;
	       }
	       case GETISIBLINGS:
	       {
	           dtOlapGetSiblings newFunc = new dtOlapGetSiblings( theInst, true );
	           return newFunc;
	       }
	       
	       case GETDESCALL:
	       {
	           dtOlapGetDescAll newFunc = new dtOlapGetDescAll( theInst );
	           return newFunc;
	       }
	       case GETIDESCALL:
	       {
	           dtOlapGetDescAll newFunc = new dtOlapGetDescAll( theInst, true );
	           return newFunc;
	       }
	       
	       case GETDESCAT:
	       {
	           // GETDESCAT needs its class reference added as argument 0 beforehand, as
	           // dtOlapGetDescAt.getFunctionView does. Without it funcArgs is null and this line
	           // throws.
	           dtOlapClassReference argClassRef = (dtOlapClassReference)funcArgs.get(0);
	           dtOlapGetDescAt newFunc = new dtOlapGetDescAt( theInst, argClassRef );
	           return newFunc;
	       }
	       
	       //
	       //		Not a function that can be applied to an instance
	       //
	       default:
	    	   // A function type that cannot be applied to an instance gives null, so callers must
	    	   // handle a missing set.
	    	   return null;    
	   }
   }

   //
   //          Access methods
   //
   public dtOlapInstanceSet.olapFunctionType getFunctionType()
   {
        return funcType;        
   }
}
