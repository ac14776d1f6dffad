/*
 * Passes 7 as the second argument, the number of days in a week.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Weekday extends Periodic {

    public Weekday(final int _phase) {
        super(_phase, 7);
    }

}
