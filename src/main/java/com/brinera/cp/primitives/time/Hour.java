package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Hour extends Periodic {
    public Hour(final int _phase) {
        // Passes 24 as the second argument, the number of hours in a day.
        super(_phase, 24);
    }
}
