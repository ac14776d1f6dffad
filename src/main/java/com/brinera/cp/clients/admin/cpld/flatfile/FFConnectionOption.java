package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FFConnectionOption is a data structure, for local object creation of Flat File Connection Option, 
 * to be used by the flat file loader plugin.
 */
public class FFConnectionOption extends DataSourceBase {

    protected static final String DEFAULTOPTIONS_TAG = "defaultOptions";
    protected static final String FILES_TAG = "files";
    protected static final String CONNID_TAG = "connId";
    
    private static final String ACTIVATE_ROOT_FOLDER = "activate folder \\;";

    FFFileOption defaultOptions;

    public FFConnectionOption() {
    	defaultOptions = null;
	}

    public FFConnectionOption(String _connName, FFFileOption _defaults) {
        setName(_connName);
        setId(null);         // New object, not yet fetched from the database.
        defaultOptions = _defaults;
    }

    /**
     * Rebuilds the tree from server properties: ID, optional default options, then one FFFile per
     * non-null entry of the files array.
     */
    public static FFConnectionOption createFromPropertyValue(String _connName, PropertyValue _props) throws CPException {
    	
    	FFConnectionOption newConnOpt = new FFConnectionOption();
        newConnOpt.setName(_connName);
        
        String _id = (String) _props.getPropertyDisplayValue(CONNID_TAG);
        newConnOpt.setId(_id);
    
		HashMap optValues = (HashMap) _props.getPropertyValue(DEFAULTOPTIONS_TAG);
		if (optValues != null) {
			FFFileOption defaultOpts = FFFileOption.createFromPropertyValue(new PropertiesHolder(optValues));
			newConnOpt.setDefaultOptions(defaultOpts);
		}
    		
		// Load the array of files for this connection
		PropertyValue[] fileProps = (PropertyValue[]) ((PropertyValue[]) _props.getPropertyValue(FILES_TAG));
		int n = fileProps.length;
		
		ArrayList <DataSourceBase> fileArray = new ArrayList<DataSourceBase>();		
		for( int i = 0; i < n; i++ ) {
			HashMap fileValues = (HashMap) fileProps[i].getPropertyValue();
			if( fileValues != null ) {
				FFFile currNewFile = FFFile.createFromPropertyValue(new PropertiesHolder(fileValues));	
				fileArray.add(currNewFile);
			}
		}
		
		// Goes through setChildren so that each loaded file gets this connection as its parent.
		newConnOpt.setChildren(fileArray);
		
    	return newConnOpt;
    }    

    
    public void setDefaultOptions(FFFileOption _defaults) {defaultOptions = _defaults;}
    public FFFileOption getDefaultOptions() {return defaultOptions;}
    
	@Override
	public void setParent(DataSourceBase obj) throws CPException {
    	// Only null is accepted as parent; any other object is logged and ignored.
    	if( obj != null ) {
			System.err.println("Parent of FFConnectionOption has to be null.");
    		return;
    	}   	
		setParentSimple(null);
	}
    
	@Override
	public void setChildren(ArrayList <DataSourceBase> list) throws CPException {
    	// A single non-FFFile element rejects the whole list before anything changes, so the old
    	// children stay attached; a null list throws NullPointerException here.
    	for( DataSourceBase currListItem : list ) {
    		if( ! (currListItem instanceof FFFile)) {
    			System.err.println("Child of FFConnectionOption has to be FFFile.");
    			return;
    		}
    	}
    	
    	// Reset the old parents
    	for( DataSourceBase currDSB : this.getChildren() ) {
    		currDSB.setParent(null);
    	}    	
    	setChildrenSimple(null);
    	setChildrenSimple(list);
    	
    	// and make me the parent
    	for( DataSourceBase currKid : this.getChildren() ) {
    		currKid.setParent(this);
    	}    	
    }	
	
	@Override
    public void addChildren(DataSourceBase obj) throws CPException {
    	if( ! (obj instanceof FFFile)) {
			System.err.println("Child of FFConnectionOption has to be FFFile.");
    		return;
    	}
    	// The child is added before its parent is set; a child already under another connection is
    	// not removed from that one.
    	addChildrenSimple(obj);
    	obj.setParent(this);
    }
    
    /**
     * Builds one transaction that creates the connection, writes its defaults and starts the
     * explore; a null connName falls back to the current name and returns null when there is none.
     */
    public String generateConnectAndExploreCPL(String connName, String connURI, String userName, String password, boolean isEncrypted) throws CPException {
    	if( connName != null ) {
    		setName(connName);
    	}
    	else {
    		if( this.getName() == null ) {
				System.err.println("No valid name provided for connection creation.");
				return null;
    		}
    		connName = this.getName();
    	}

    	// Prepare for CPL, append single quote to help escape the escape
    	String dqpeConnName = DataSourceBase.DQPE(connName);
    	String dqpeConnURI = DataSourceBase.DQPE(connURI);
    	String dqpeUserName = DataSourceBase.DQPE(userName);
    	String dqpePassword = DataSourceBase.DQPE(password);

    	String startTxnCommand = "start transaction;";

		// Start the CPL Command to create the connection and trigger the explore engine
    	String encOpt = "";
    	// Only the keyword changes; the password text is sent as given, so the caller must pass it
    	// already encrypted when the flag is set.
    	if (isEncrypted) {
    		encOpt = "encrypted ";
    	}
    	String createCommand = "create connection '" + dqpeConnName 
    			+ "' with url \""		+ dqpeConnURI 
				+ "\" username \"" 	+ dqpeUserName 
				+ "\" " + encOpt + "password \"" + dqpePassword + "\";";		
		
		// Send the initial CPL to establish the conn level options and command string
    	// This assumes that the parent stack has been set after being loaded/modified.
		String createUnitCommand = this.convertToCPL();  	

		String namePrepCommand = " $connNameStr = \"" + dqpeConnName + "\"; $connName = $connNameStr.toCategorical;";

		// Prepare CPL to set the conn level options.
		// Note that the codes for the default options are piped into connection level options.
		String modifyOpts = "$connModDef = ";
		// Without defaults the connection still gets a 'ConnectionLevelDefaults' property, with
		// 'Static Null' set to true.
		if( defaultOptions != null ) {
			modifyOpts += defaultOptions.convertToConnectionLevelCPL();
		}
		else {
			modifyOpts += FFFileOption.convertToNullConnectionLevelCPL();
		}		
		
		// Set the CL options
		String modifyCommand = modifyOpts 
				+ "modify connection connection:$connName add static property ('ConnectionLevelDefaults' as 'flatfile source properties':$connModDef);";
    	
    	String exploreCommand = " explore connection connection:$connName with arguments 'options'=$ffConnOpts;";
    	
    	String endTxnCommand = "commit transaction;";

    	// Construct the entire command
        String cplCommand = 
                ACTIVATE_ROOT_FOLDER +
            	startTxnCommand +
    	        createCommand +
    	        createUnitCommand +
    	        namePrepCommand +
    	        modifyCommand +
    	        exploreCommand +
    	        endTxnCommand;
    	
        return cplCommand;
    }
    
    
    /**
     * Builds the CPL that incrementally re-explores an existing connection with the
     * current options and file hierarchy, without creating the connection.
     * 
     * To create a new connection, generateConnectAndExploreCPL() is used instead.
     */
    public String generateExploreOnlyCPL(String connName) throws CPException {
    	// Here the name is required; unlike generateConnectAndExploreCPL there is no fallback to
    	// getName().
    	if( connName == null ) {
    		System.err.println("No valid name provided for connection creation.");
    		return null;
    	}

    	// Prepare for CPL, append single quote to help escape the escape
    	String dqpeConnName = DataSourceBase.DQPE(connName);

    	String startTxnCommand = "start transaction;";
    	
		// Send the initial CPL to establish the hierarchy/options/defaults which are defined
    	// This assumes that the parent stack has been set after being loaded/modified.
		String createUnitCommand = this.convertToCPL();  	

		String namePrepCommand = " $connNameStr = \"" + dqpeConnName + "\"; $connName = $connNameStr.toCategorical;";
    	
    	// Only the incremental import flag differs from the create path; no connection is created
    	// or modified.
    	String exploreCommand = " explore connection connection:$connName import $[[incremental=true]]$ with arguments 'options'=$ffConnOpts;";
    	
    	String endTxnCommand = "commit transaction;";

    	// Construct the entire command
        String cplCommand = 
                ACTIVATE_ROOT_FOLDER +
            	startTxnCommand +
    	    	createUnitCommand +
    	    	namePrepCommand +
    	        exploreCommand +
    	        endTxnCommand;
    	
        return cplCommand;
    }

    
    /**
     * This only converts the options and file hierarchy, to get the CPL source to push
     * into the server; it does not connect or explore.
     */
    protected String convertToCPL() { 	
		// Accumulate the output CPL in a StringBuilder
    	StringBuilder cpl = new StringBuilder(200);
		
    	String defaultOpts = "$connOptDef = ";
		if( defaultOptions != null ) {
			defaultOpts += defaultOptions.convertToCPL();
		}
		else {
			defaultOpts += "null;";
		}
    	
		String emptyFiles =  
			"$emptyFiles = \\'system'\\'flatfile'\\'ffFiles[]':{};";
    		
		String ffConnOpts =             
			"$ffConnOpts = \\'system'\\'flatfile'\\'ffConnectionOption':<<'defaultOptions' = $connOptDef, " 
				+ "'files' = $emptyFiles>>;";
    	
    	
    	//---------------------------------------
    	// Connection prep statements
    	//---------------------------------------

		cpl.append(defaultOpts);		
		cpl.append(emptyFiles);		
		cpl.append(ffConnOpts);		
			
		//---------------------------------------
		// Generate the option construction CPL for each file, and add them all to files.
    	//---------------------------------------

    	for( DataSourceBase currDSB : this.getChildren() ) {
    		// The cast holds because setChildren and addChildren accept only FFFile children.
    		FFFile file = (FFFile) currDSB;
    		
    		// Every file reuses the variable $currFile, so each add must follow its own file
    		// statement right away.
    		String currFile = file.convertToCPL();
    		cpl.append(currFile);		
    		
    		// Put this file into the connection options' files array.
    		cpl.append("add item $currFile to $ffConnOpts.'files';");
    	}       
    
    	return cpl.toString(); 
	}
    
	/**
	 * Equals method for FFConnectionOption uses the super (DataSourceBase) if either of 
	 * the objects does not have an ID.
	 */
	@Override
	public final boolean equals(Object obj) { 
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FFConnectionOption)) {
			return false;
		}
        FFConnectionOption compObj = (FFConnectionOption) obj;
        String myId = this.getId();
        String otherId = compObj.getId();

        // If either of the objects IDs is null, the server ID is not comparable,
        // use default (object reference) equals.
        if( myId != null && otherId != null ) {
            return myId.equals(otherId);
        }
        else
        {
            return super.equals(obj);
        } 
	}

    /**
     * Hashcode method for FFConnectionOption uses the super (DataSourceBase) if 
     * the object does not have an ID.
     */
	@Override
	public final int hashCode() { 
        String myId = this.getId();
        if( myId != null ) {
            int oddPrime = 37;
            int result = 17;
            result = oddPrime * result + myId.hashCode();
            return result;
        }
        else
        {
            return super.hashCode();
        }   		
	}
    
}
