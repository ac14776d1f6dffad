/* Stand-in for the CP server's object model: a collection with dynamic properties.
 * Not the real host. */
package com.brinera.cp.objects;

public abstract class ExtendedCollection<T, C> extends Collection<T, C> {
    protected CompositeUnit dynamicProperties;

    public CompositeUnit getDynamicProperties() {
        return dynamicProperties;
    }
}
