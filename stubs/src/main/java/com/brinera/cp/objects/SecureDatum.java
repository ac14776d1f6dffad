/* Stand-in for the CP server's object model: a datum with an id and properties that the catalog
 * can hold. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.values.TupleValue;

public abstract class SecureDatum extends Datum {
    protected Id id;
    protected TupleValue properties;

    /** The id the catalog stores this under; an object not yet saved has a "none" id of its kind. */
    public Id getId() {
        return id != null ? id : Id.none(getObjectKind());
    }

    /** Whether this datum has a name (is a NamedDatum). */
    public boolean isNamed() {
        return false;
    }

    public TupleValue getProperties() {
        return properties;
    }

    public boolean hasProperty(String tag) {
        return properties != null && properties.hasComponent(tag);
    }

    public Value getProperty(String tag) {
        return hasProperty(tag) ? properties.getComponent(tag) : null;
    }

    /** Sets the properties (a tuple of tag to value). */
    public void setProperties(TupleValue properties) {
        this.properties = properties;
    }
}
