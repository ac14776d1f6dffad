/*
 * Holds one flat file's parsing options (delimiter, lines to skip, header flag) and renders them
 * as CPL literals, either as a file option object or as connection-level flat file source
 * properties. Instances come from the constructor or are rebuilt from a PropertiesHolder via
 * createFromPropertyValue. Equality and hashing use only the three values.
 */
package com.brinera.cp.clients.admin.cpld.flatfile;

import com.brinera.cp.results.client.PropertiesHolder;


/**
 * FFFileOption is a data structure, for local object creation of Flat File File Option, 
 * to be used by the flat file loader plugin.
 */
public class FFFileOption {

	protected static final String DELIMITER_TAG = "delimiter";
	protected static final String SKIPLINENUMBER_TAG = "skipLineNumber";
	protected static final String ISHEADERPRESENT_TAG = "isHeaderPresent";
	
	String delimiter;
	int skipLineNumber;
	boolean isHeaderPresent;
	
    public FFFileOption(String _delim, int _skipLine, boolean _header) {
    	delimiter = _delim;	
    	skipLineNumber = _skipLine;	
    	isHeaderPresent = _header;	
    }
    
    
    /**
     * The Integer and Boolean are unboxed when passed to the constructor, so a holder that returns
     * null for either tag throws NullPointerException instead of falling back to a default.
     */
    public static FFFileOption createFromPropertyValue(PropertiesHolder holder) {
    	    	
        String _delim = holder.getPropertyDisplayValue(DELIMITER_TAG);
        Integer _skipLine = (Integer) holder.getPropertyValue(SKIPLINENUMBER_TAG);
        Boolean _header = (Boolean) holder.getPropertyValue(ISHEADERPRESENT_TAG);

        FFFileOption newFileOpt = new FFFileOption(_delim, _skipLine, _header);
        
        return newFileOpt;
    }    
    
    
    public void setDelimiter(String _delim) {delimiter = _delim;}
    public String getDelimiter() {return delimiter;}
    public void setSkipLineNumber(int _skipLine) {skipLineNumber = _skipLine;}
    public int getSkipLineNumber() {return skipLineNumber;}
    public void setIsHeaderPresent(boolean _header) {isHeaderPresent = _header;}
    public boolean isHeaderPresent() {return isHeaderPresent;}

    public String convertToCPL() {
    	String output = null;
    	
		// A delimiter that is itself a double quote cannot sit inside a "..." literal, so it is
		// wrapped in $[[ ]]$ instead; any other delimiter is quoted as is, e.g. "," gives
		// 'delimiter' = ",". The delimiter must be non-null here or equals throws.
		if (delimiter.equals("\"")) {
	    	output = "\\'system'\\'flatfile'\\'ffFileOption':<<'" 
	    			+ DELIMITER_TAG 		+ "' = $[[" 	+ delimiter 	+ "]]$, '" 
					+ SKIPLINENUMBER_TAG 	+ "' = " 	+ skipLineNumber + ", '" 
					+ ISHEADERPRESENT_TAG 	+ "' = " 	+ isHeaderPresent + ">>;";
		}
		else {	    	
	    	output = "\\'system'\\'flatfile'\\'ffFileOption':<<'" 
	    			+ DELIMITER_TAG 		+ "' = \"" 	+ delimiter 	+ "\", '" 
					+ SKIPLINENUMBER_TAG 	+ "' = " 	+ skipLineNumber + ", '" 
					+ ISHEADERPRESENT_TAG 	+ "' = " 	+ isHeaderPresent + ">>;";
		}
    	
		return output;    	
    }

    
    /**
     * Use this when options are to be piped into connection level options
     * (the flat file source properties).
     */
    public String convertToConnectionLevelCPL() {
    	
    	String output = null;
    	
		// Same quoting rule as convertToCPL, but with the connection-level property names and
		// 'Static Null' = false to mark that real values follow.
		if( delimiter.equals("\"")) {
			output = "'flatfile source properties':<<" 
					+ "'Delimiter' = $[[" + delimiter + "]]$, " 	
		    		+ "'SkipLines' = " + skipLineNumber + ", " 	
					+ "'Has Header' = " + isHeaderPresent + ", " 	
					+ "'Static Null' = false" 
					+ ">>;";
		}
		else {
			output = "'flatfile source properties':<<" + "'Delimiter' = \"" + delimiter + "\", " 	
		    		+ "'SkipLines' = " + skipLineNumber + ", " 	
					+ "'Has Header' = " + isHeaderPresent + ", " 	
					+ "'Static Null' = false" 
					+ ">>;";
		}
		
    	return output;
    }
    
    
    /**
     * Stands in when a connection has no default options: only 'Static Null' = true is emitted,
     * with no delimiter, skip or header entries.
     */
    public static String convertToNullConnectionLevelCPL() {
    	String output = "'flatfile source properties':<<" + "'Static Null' = true>>;";
    	return output;
    }
    
    
	/**
	 * Equals method for FFFileOption uses just the values and not a real id, since 
	 * there is no id.
	 */
	@Override
	public final boolean equals(Object obj) { 
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FFFileOption)) {
			return false;
		}
        FFFileOption compObj = (FFFileOption) obj;
        
        // Two null delimiters count as equal, keeping equals consistent with hashCode, which
        // hashes null as 0.
        boolean delimCheck = delimiter == null ? compObj.delimiter == null : delimiter.equals(compObj.delimiter);
        
        return delimCheck && skipLineNumber == compObj.skipLineNumber && isHeaderPresent == compObj.isHeaderPresent;
	}

    /**
     * Hashcode method for FFFileOption works on its contents
     */
	@Override
	public final int hashCode() { 
		int oddPrime = 37;
        int result = 17;        
        result = oddPrime * result + (delimiter == null ? 0 : delimiter.hashCode());
        result = oddPrime * result + skipLineNumber;
        // True maps to 0 and false to 1; e.g. null delimiter, skip 2, header true gives
        // 37*17+0=629, then 37*629+2=23275, then 37*23275+0=861175.
        result = oddPrime * result + (isHeaderPresent ? 0 : 1);
        
        return result;
	}

    
}
