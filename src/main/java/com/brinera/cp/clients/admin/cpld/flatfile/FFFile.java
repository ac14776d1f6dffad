package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FFFile is a data structure, for local object creation of Flat File File, 
 * to be used by the flat file loader plugin.
 */
public class FFFile extends DataSourceBase {

	protected static final String FILENAME_TAG = "fileName";
	protected static final String OPTIONS_TAG = "options";
	protected static final String COLUMNVALUES_TAG = "columnValues";
	protected static final String SOURCEID_TAG = "sourceId";

	FFFileOption options;

	public FFFile() { 
		options = null;
	}
	
    public FFFile(String _fileName, FFFileOption _options) {
        setName(_fileName);
        setId(null);         // New object, not yet fetched from the database.
        options = _options;
    }
    
    /**
     * The columnValues property must be present; a null array throws NullPointerException on
     * length, while null elements are skipped.
     */
    public static FFFile createFromPropertyValue(PropertiesHolder holder) throws CPException {
    	FFFile newFile = new FFFile();

		String _fileName = holder.getPropertyDisplayValue(FILENAME_TAG);
    	newFile.setName(_fileName);
    	
        String _id = (String) holder.getPropertyDisplayValue(SOURCEID_TAG);
        newFile.setId(_id);
    	
    	// Set the file options
		HashMap optValues = (HashMap) holder.getPropertyValue(OPTIONS_TAG);
		if (optValues != null) {
			FFFileOption fileOpts = FFFileOption.createFromPropertyValue(new PropertiesHolder(optValues));
			newFile.setOptions(fileOpts);
		}
		
		// Load the big array of column values
		PropertyValue[] colProps = (PropertyValue[]) ((PropertyValue[]) holder.getPropertyValue(COLUMNVALUES_TAG));
		int n = colProps.length;
		
		ArrayList <DataSourceBase> colArray = new ArrayList<DataSourceBase>();		
		for( int i = 0; i < n; i++ ) {
			HashMap colValues = (HashMap) colProps[i].getPropertyValue();
			if( colValues != null ) {
				FFColumnValue currNewCol = FFColumnValue.createFromPropertyValue(new PropertiesHolder(colValues));	
				colArray.add(currNewCol);
			}
		}
		newFile.setChildren(colArray);

    	return newFile;
    }    
    
	public void setOptions(FFFileOption _opts) {options = _opts;}
    public FFFileOption getOptions() {return options;}

	@Override
	public void setParent(DataSourceBase obj) throws CPException {
    	// A null parent fails this test as well, so detaching a file through setParent(null) only
    	// logs a message.
    	if( ! (obj instanceof FFConnectionOption) ) {
			System.err.println("Parent of FFFile has to be FFConnectionOption.");
    		return;
    	}   	
		setParentSimple(obj);
	}
	
	
	@Override
	public void setChildren(ArrayList <DataSourceBase> list) throws CPException {
    	// Validation runs over the whole list before any change; a null list throws
    	// NullPointerException here.
    	for( DataSourceBase currListItem : list ) {
    		if( ! (currListItem instanceof FFColumnValue) ) {
    			System.err.println("Child of FFFile has to be FFColumnValue.");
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
    	if( ! (obj instanceof FFColumnValue)) {
			System.err.println("Child of FFFile has to be FFColumnValue.");
    		return;
    	}
    	addChildrenSimple(obj);
    	obj.setParent(this);
    }
    
    /**
     * Emits CPL for this file and its columns; $currFileOpts and $currEmptyCol are appended before
     * the file statement that refers to them.
     */
    public String convertToCPL() { 
    	
    	StringBuilder output = new StringBuilder(1000);    	
    	
    	// Prepare for CPL, append single quote to help escape the escape
    	String dqpeName = DataSourceBase.DQPE(getName());
    	
    	String fileStmt = "$currFile = \\'system'\\'flatfile'\\'ffFile':<<'" 
				+ FFFile.FILENAME_TAG + "' = " + "\"" + dqpeName + "\", '"
				+ FFFile.OPTIONS_TAG + "' = " + "$currFileOpts, '"
				+ FFFile.COLUMNVALUES_TAG + "' = " + "$currEmptyCol"
			+ ">>;";
    	
    	String currFileOpts = "$currFileOpts = ";
		if( options != null ) {
			currFileOpts += options.convertToCPL();
		}
		else {
			currFileOpts += "null;";
		}    		
    	
		String currEmptyCol =  
			"$currEmptyCol = \\'system'\\'flatfile'\\'ffColumnValues[]':{};";
    	
    	// The order is fixed: the options and the empty column array first, then $currFile, then
    	// each column.
    	output.append(currFileOpts);		
    	output.append(currEmptyCol);	
    	output.append(fileStmt);	

    	for( DataSourceBase currDSB : this.getChildren() ) {
    		FFColumnValue colVal = (FFColumnValue) currDSB;
    		
    		// $currColVal is rebound for each column and added at once, so the append order sets
    		// the column order on the server.
    		String currColVal =  "$currColVal = " + colVal.convertToCPL();
    		output.append(currColVal);		
    		
    		// Append the column value to the file's column values.
    		output.append("add item $currColVal to $currFile.'columnValues';");
    	}  
    	
		return output.toString();
    }
    

	/**
	 * Equals method for FFFile uses the super (DataSourceBase) if either of 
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
		if (!(obj instanceof FFFile)) {
			return false;
		}
        FFFile compObj = (FFFile) obj;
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
     * Hashcode method for FFFile uses the super (DataSourceBase) if 
     * the object does not have an ID.
     */
	@Override
	public final int hashCode() { 
        String myId = this.getId();
        if( myId != null ) {
            int oddPrime = 37;
            int result = 17;
            // Same formula as the other classes; for example an ID whose hashCode is 0 gives 629.
            result = oddPrime * result + myId.hashCode();
            return result;
        }
        else
        {
            return super.hashCode();
        }   		
	}
    
    
}
