package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Hour extends Periodic {
    public Hour(final int _phase) {
        // Passes 60 as the second argument, the same value Minute and Second use.
        super(_phase, 60);
    }
}
