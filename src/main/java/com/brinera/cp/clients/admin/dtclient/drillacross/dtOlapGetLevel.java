package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * A getLevel object is a representation of a level object on a hierarchy in the OLAP model.
 * This uses dtOlapHierReference and dtOlapClassReference internally to create the awareness 
 * of this object in the OLAP model.
 * 
 *
 */
public class dtOlapGetLevel extends    dtOlapInstanceSet
{
       
	//
    //		Member data
    //
	dtOlapHierReference		theHier;
	/**
	 * This class describes a set that is fixed by a hierarchy and a class, with no instance, so it
	 * is not a dtOlapFunction.
	 */
	dtOlapClassReference    theClass;
	
	//
    //		construction paramaters
    //
    protected static final String HIER_TAG  = "hier";
    protected static final String CLASS_TAG = "class";
    /**
     * These tag names must match the keys that createGetLevelFromPropertyValue reads back.
     */
    protected static final String GETLEVELEXPRCOMP_UNIT = "\\'system'\\'ess'\\'getLevelExprComp'";
    
    //
    //      Constructors
    //
    
    /**
     * Constructor
     * @param _theHier Reference to a hierarchy in model
     * @param _theClass Class representation of member/level.
     */
    public dtOlapGetLevel( dtOlapHierReference _theHier, dtOlapClassReference _theClass )
    {
        theHier = _theHier;
        theClass = _theClass;
    }
    
    public dtOlapClassReference getClassReference()
    {
        return theClass;
    }
    
    /**
     * Reference to the hierarchy
     * @return Hierarchy reference
     */
    public dtOlapHierReference getHierReference()
    {
        return theHier;
    }
    
    /**
     * Create a getLevel for a Cp object in OLAP from a GUI object
     * @param friendlyObj GUI Object to convert from
     * @return New dtOlapGetLevel object
     */
    public static dtOlapGetLevel convertFromModelGUIObject( CpldEssModelGUIBase friendlyObj )
    {
        //
        //		Create object
        //
    	dtOlapHierReference newHierRef = dtOlapHierReference.convertFromModelGUIObject( friendlyObj );
    	// Both references come from the same GUI object, so they stay consistent with each other.
    	dtOlapClassReference newClassRef = dtOlapClassReference.convertFromModelGUIObject( friendlyObj );
        dtOlapGetLevel newGL = new dtOlapGetLevel( newHierRef, newClassRef );
        
        return newGL;
    }
    
    //
    //		Search for an existing match to this dtOlapGetLevel in a given model.
    //
    public CpldEssModelGUIBase findFriendlyObject( CpldEssbaseModel theModel )
    {
    	if ( theHier != null )
    	{
	    	String hierId = theHier.getId();
	    	// The search uses the hierarchy id first and then the class id within that hierarchy.
	    	// If any step fails, the result is null.
	    	CpldEssModelGUIHierTop currFH = CpldEssModelGUIHierTop.findModelGUIHierTop(theModel, hierId);
	    	
	    	if ( currFH != null )
	    	{
	    		//
	    		//		OK...now we search for the member
	    		//
	    		if ( theClass != null )
	    		{
	    			String classId = theClass.getId();
	    			CpldEssModelGUIBase currBase = CpldEssModelGUIHierTop.findModelGUILevOrMem(currFH, classId);
	    			//
	    			//		currBase is the right base or null if not found.
	    			//
	    			return currBase;
	    		}
	    	}
    	}
    	
    	// This is reached when the hierarchy or class is missing or when the hierarchy is not
    	// found.
    	return null;
    }
    
    //
    //								CPLConvertable
    //
    /**
     * Convert to CPL string that can be consumed by Results Service.
     * @return CPL string describing dtOlapGetLevel reference.
     */
    public String convertToCPL()
    {
        // The output nests like this: instanceSetExprComp << type, getLevelExprComp << hier, class
        // >> filters >>. Both references must be non-null.
        String output = "";

        //
        //      Singleton wrapper
        //
        output = output + "\\'system'\\'ess'\\'instanceSetExprComp'" + " : << ";
        
        //
        //      InstanceSet part
        //
        output = output + "'" + "type" + "' = \"getlevel\", ";
        
        //
        //      GetLevel part
        //
        output = output + "'" + "getLevelExprComp" + "' = " + GETLEVELEXPRCOMP_UNIT + " : << ";
        
        //
        //      hier
        //
        output = output + "'" + HIER_TAG + "' = " + theHier.convertToCPL() + ", ";
        
        //
        //      Class
        //
        output = output + "'" + CLASS_TAG + "' = " + theClass.convertToCPL();
        
        //
        //      End of get level
        //
        output = output + " >>";
        
        //
        // End of outer wrapper
        //
        output = output + commonFilterHandling();
        
        // This closes the outer wrapper, after any filters.
        output = output + " >>";
        
        return output;
    }
    
    
    /**
     * Create a getLevel from a PropertiesHolder object generated by CPLTransport for CPL resultset.
     * @param holder PropertiesHolder object of the getLevel.
     * @return New dtOlapGetLevel object for to represent the hier and class/mem/gen using by function represented by the PropertiesHolder.
     * @exception CPException Thrown if missing mandatory values from PropertiesHolder.
     */
    public static dtOlapGetLevel createGetLevelFromPropertyValue( PropertiesHolder holder ) throws CPException
    {
        //
        //      Hier
        //
        dtOlapHierReference _hierRef = null;
        dtOlapClassReference _classRef = null;
        
        // A missing hier or class map leaves the field null, and findFriendlyObject then returns
        // null.
        HashMap<String, PropertyValue> hierValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(HIER_TAG);
        if ( hierValues != null )
        {
            _hierRef = dtOlapHierReference.createFromPropertyValue( new PropertiesHolder(hierValues) );
        }
        
        //
        //      Class/member/Hier/Gen/Level
        //
        HashMap<String, PropertyValue> classValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(CLASS_TAG);
        if ( classValues != null )
        {
            _classRef = dtOlapClassReference.createFromPropertyValue( new PropertiesHolder(classValues) );
        }
        
        //
        //      Create object
        //
        dtOlapGetLevel newGL = new dtOlapGetLevel( _hierRef, _classRef );
        
        return newGL;
    }
    
    // 		Type of instance set
    public olapInstanceSetType getType()
    {
        return olapInstanceSetType.GETLEVEL;        
    }
    
    /**
     * Get the backing id for the ICT, which is the id of the class reference.
     * @return String the ict is backed by.
     */
    public String extractBackingId()
    {
        // Unlike the function sets, the backing id comes from the class and not from an instance.
        // This throws if theClass is null.
        return theClass.getId();
    }
    
    //
    //          Interface to tranfer ICT to internal Model GUI objects that represent the 
    //          same model information.
    //
    /**
     * We create a dtOlapClassView
     * @param theModel CpldEssModel from which the view gets it view from.
     * @return dtOlapClassView representing view on the level found in the model
     */
    public dtOlapViewBase createView( CpldEssbaseModel theModel )
    {
    	CpldEssModelGUIBase fBase = findFriendlyObject( theModel );
    	
    	// fBase can be null when the level is not found in the model. It is passed on unchecked.
    	dtOlapClassView newClassView = new dtOlapClassView( fBase );
    	newClassView.setBoolFilt( boolFilter );
    	newClassView.setTbFilt( topBottomFilter );
    	
    	return newClassView;
    }
    
    public dtOlapInstanceView createInstanceView( CpldEssbaseModel theModel )
    {
        // A level set has no instance behind it, so there is no instance view.
        return null;
    }
}
