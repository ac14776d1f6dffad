/* Stand-in for the CP server's object model: an instance of a regular class, which holds a value.
 * Not the real host. */
package com.brinera.cp.objects;

public class RegularInstance extends Instance {
    @Override
    public Value getValue() {
        return (Value) value;
    }
}
