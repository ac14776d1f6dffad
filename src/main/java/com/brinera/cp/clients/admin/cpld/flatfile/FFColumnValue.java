package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.client.PropertiesHolder;

import java.sql.Types;
import java.util.ArrayList;

/**
 * FFColumnValue is a data structure, for local object creation of Flat File Column Value, 
 * to be used by the flat file loader plugin.
 */
public class FFColumnValue extends DataSourceBase {

    protected static final String DATATYPE_TAG = "dataType";
    protected static final String NAME_TAG = "name";
    protected static final String INDEX_TAG = "index";
    protected static final String SCID_TAG = "scId";

    int dataType;
    int index;

    
    public FFColumnValue(String _name, int _dataType, int _index) {
        dataType = _dataType;
        setName(_name);
        setId(null);              // New object, not yet fetched from the database.
        index = _index;
    }
    
    /**
     * Builds a column from server properties; unlike the constructor it keeps the server ID, so
     * equals and hashCode compare by that ID afterwards.
     */
    public static FFColumnValue createFromPropertyValue(PropertiesHolder holder) {
        // Construct the column value with the column name (this is what is returned for the CP)
        // and its data type (as known by the CP).
        String _name = holder.getPropertyDisplayValue(NAME_TAG);
        Integer _dataInt = (Integer) holder.getPropertyValue(DATATYPE_TAG);
        Integer _index = (Integer) holder.getPropertyValue(INDEX_TAG);
        String _id = (String) holder.getPropertyDisplayValue(SCID_TAG);

        // Unboxing throws NullPointerException when the dataType property is absent, so the holder
        // must carry it.
        int _dataType = _dataInt.intValue();
        
        // The Integer index is unboxed here as well, so a missing index property also fails with
        // NullPointerException.
        FFColumnValue newColVal = new FFColumnValue(_name, _dataType, _index);
        newColVal.setId(_id);       // Loaded, has the CP canonical ID.
        
        return newColVal;
    }    

    public void setDataType(int _dataType) {dataType = _dataType;}
    public int getDataType() {return dataType;}
    /**
     * Maps the stored java.sql.Types code to its constant name, for example Types.VARCHAR (12)
     * gives "VARCHAR"; codes not listed, such as NVARCHAR, give "UNKNOWN".
     */
    public String getDataTypeName() {
        String dataTypeName;

        switch (dataType)
        {
            case Types.BIGINT:
                dataTypeName = "BIGINT";
                break;

            case Types.BINARY:
                dataTypeName = "BINARY";
                break;

            case Types.BIT:
                dataTypeName = "BIT";
                break;

            case Types.BLOB:
                dataTypeName = "BLOB";
                break;

            case Types.BOOLEAN:
                dataTypeName = "BOOLEAN";
                break;

            case Types.CHAR:
                dataTypeName = "CHAR";
                break;

            case Types.CLOB:
                dataTypeName = "CLOB";
                break;

            case Types.DATE:
                dataTypeName = "DATE";
                break;

            case Types.DECIMAL:
                dataTypeName = "DECIMAL";
                break;

            case Types.DOUBLE:
                dataTypeName = "DOUBLE";
                break;

            case Types.FLOAT:
                dataTypeName = "FLOAT";
                break;

            case Types.INTEGER:
                dataTypeName = "INTEGER";
                break;

            case Types.LONGVARBINARY: 
                dataTypeName = "LONGVARBINARY";
                break;
        
            case Types.LONGVARCHAR:
                dataTypeName = "LONGVARCHAR";
                break;

            case Types.NUMERIC:
                dataTypeName = "NUMERIC";
                break;

            case Types.REAL:
                dataTypeName = "REAL";
                break;

            case Types.SMALLINT:
                dataTypeName = "SMALLINT";
                break;

            case Types.TIME:
                dataTypeName = "TIME";
                break;

            case Types.TIMESTAMP:
                dataTypeName = "TIMESTAMP";
                break;

            case Types.TINYINT:
                dataTypeName = "TINYINT";
                break;

            case Types.VARBINARY:
                dataTypeName = "VARBINARY";
                break;

            case Types.VARCHAR:
                dataTypeName = "VARCHAR";
                break;

            default:
                dataTypeName = "UNKNOWN";
                break;
        }
        
        return dataTypeName;
    }
    
    public void setIndex(int _index) {index = _index;}
    public int getIndex() {return index;}
    
	@Override
	public void setParent(DataSourceBase obj) throws CPException {
    	// A null parent also fails this test, so a column can never be detached this way; the
    	// request is only logged and the old parent stays.
    	if( ! (obj instanceof FFFile) ) {
			System.err.println("Parent of FFColumnValue has to be FFFile.");
    		return;
    	}   	
		setParentSimple(obj);
	}
    
	@Override
	public void setChildren(ArrayList <DataSourceBase> list) throws CPException {
   		// Only a null list is accepted, and it clears the children; a non-null list, even an empty
   		// one, is rejected with a log message.
   		if( list != null ) {
			System.err.println("FFColumnValue can't have children.");
   			return;
   		}
    	setChildrenSimple(null);
    }	
	
	@Override
    public void addChildren(DataSourceBase obj) throws CPException {
   		if( obj != null ) {
			System.err.println("FFColumnValue can't have children.");
   			return;
   		}
    	setChildrenSimple(null);
    }

    /**
     * Emits a CPL literal for this column; the name is passed through DQPE before it goes inside
     * double quotes, while the numeric fields go in unquoted.
     */
    public String convertToCPL() {
    	
    	// Prepare for CPL, append single quote to help escape the escape
    	String dqpeName = DataSourceBase.DQPE(getName());
    	// The server ID is left out, so the CPL describes the column only by data type, name and
    	// index.
    	String output = "\\'system'\\'flatfile'\\'ffColumnValue':<<'"
			+ DATATYPE_TAG + "' = " + dataType + ", '" 
			+ NAME_TAG + "' = \"" + dqpeName + "\", '" 
			+ INDEX_TAG + "' = " + index + ">>;";
    	
		return output;    	
    }
    
	/**
	 * Equals method for FFColumnValue uses the super (DataSourceBase) if either of 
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
		if (!(obj instanceof FFColumnValue)) {
			return false;
		}
        FFColumnValue compObj = (FFColumnValue) obj;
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
     * Hashcode method for FFColumnValue uses the super (DataSourceBase) if 
     * the object does not have an ID.
     */
	@Override
	public final int hashCode() { 
        // An object's hash changes when setId gives it an ID, so it must not sit in a hash set or
        // map key while its ID is assigned.
        String myId = this.getId();
        if( myId != null ) {
            int oddPrime = 37;
            int result = 17;
            // For example an ID whose hashCode is 5 gives 37 * 17 + 5 = 634.
            result = oddPrime * result + myId.hashCode();
            return result;
        }
        else
        {
            return super.hashCode();
        }   		
	}
    
}
