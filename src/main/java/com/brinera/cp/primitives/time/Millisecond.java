/*
 * Passes 1000 as the second argument, the number of milliseconds in a second.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Millisecond extends Periodic {

    public Millisecond(int _phase) {
        super(_phase, 1000);
    }

}
