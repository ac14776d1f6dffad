/* Stand-in for the CP server's object model: how a derived rule aggregates. Not the real host. */
package com.brinera.cp.objects.enums;

public enum DerivationKind {
    AVERAGE, COUNT, FIRST, LAST, MAX, MIN, SUM;

}
