package com.brinera.cp.primitives;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTest {

    @Test
    public void monthLengths() {
        // Months are numbered from zero, so 1 is February, and the flag picks the leap-year
        // length.
        assertEquals(29, Date.getMonthLength(1, true));
        assertEquals(28, Date.getMonthLength(1, false));
        // whatever today's day of month, April has 30 days and does not roll into May
        assertEquals(30, Date.getMonthLength(3, false));
        assertEquals(31, Date.getMonthLength(0, false));
    }
}
