package com.brinera.cp.clients.awb;

/**
 * This is a holder for a String array value that is used as an input/output 
 * parameter.
 */
public class StringArrayHolder
{
  /**
   * The value held by this instance of the class.
   */
  public String[] value;
}
