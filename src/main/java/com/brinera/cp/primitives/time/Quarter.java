/*
 * Passes 4 as the second argument, the number of quarters in a year.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Quarter extends Periodic {
    public Quarter(final int _phase) {
        super(_phase, 4);
    }
}
