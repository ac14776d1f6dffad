/* Stand-in for the CP server's object model: a value of a CPL expression. Not the real host. */
package com.brinera.cp.objects;

public abstract class Value implements Datum {
    public abstract Object getValue();
}
