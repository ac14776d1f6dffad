package com.brinera.cp.clients.awb;

/**
 * This is a holder for a String that is used as an input/output 
 * parameter.
 */
public class StringHolder
{
  /**
   * The string that is held by this instance of the StringHolder class.
   */
  public String value;
  
  /**
   * Create an empty StringHolder.
   */
  public StringHolder()
  {
  }
  
  /**
   * Initialize the class with the supplied value.
   */
  public StringHolder(String value)
  {
    // Both constructors leave the field public, so callers may read or replace value directly
    // after the call returns.
    this.value = value;
  }
}
