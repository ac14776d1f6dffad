package com.brinera.cp.results;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.date.Period;

import java.util.Date;

/**
 * Each getter is meaningful only for the type getContentType reports.
 */
public interface SimpleResult extends Result {

	/**
	 * Get integer 
	 * @return integer value
	 */
	int getInteger () ;
	
	/**
	 * Get 64 bits integer
	 * @return long value
	 */
	long getLong ();
	
	/**
	 * Get double value
	 * @return number value
	 */
	double getNumber ();

	/**
	 * Get bool 
	 * @return true or false
	 */
	boolean getBoolean ();
	
	/**
	 * Get string 
	 * @return string value
	 */
	String getString ();
	
	/**
	 * Get binary blob
	 * @return binary blob, see class com.brinera.cp.primitives.Binary
	 */
	Binary getBinary ();
	
	/**
	 * Get date
	 * @return date
	 */
	Date getDate ();
	
	/**
	 * Get period
	 * @return period
	 */
	Period getPeriod ();
	
	/**
	 * Get type of entry
	 */
	ResultTypes.ContentType getContentType ();
	
}
