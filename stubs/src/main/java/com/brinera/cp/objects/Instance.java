/* Stand-in for the CP server's object model: an instance of a class, holding a datum.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public abstract class Instance extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.INSTANCE;
    }

    protected Clazz baseClass;
    protected Datum value;

    public Clazz getBaseClass() {
        return baseClass;
    }

    public Datum getValue() {
        return value;
    }

    /** The number of properties the instance has. */
    public int getPropertyCount() {
        return properties == null ? 0 : properties.getComponentCount();
    }
}
