package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Second extends Periodic {
    public Second(final int _phase) {
        // Passes 60 as the second argument, the same value Minute uses.
        super(_phase, 60);
    }
}
