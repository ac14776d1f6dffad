/*
 * Passes 52 as the second argument, the number of whole weeks in a year.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Week extends Periodic {

  public Week(final int _phase) {
    super(_phase, 52);
  }

}
