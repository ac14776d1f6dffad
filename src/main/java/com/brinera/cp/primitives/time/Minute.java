package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Periodic;

public class Minute extends Periodic {
    public Minute(final int _phase) {
        // Passes 60 as the second argument, the same value Second uses.
        super(_phase, 60);
    }
}
