/*
 * Passes 12 as the second argument, the number of months in a year.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Month extends Periodic {
  public Month(final int _phase) {
    super(_phase, 12);
  }
}
