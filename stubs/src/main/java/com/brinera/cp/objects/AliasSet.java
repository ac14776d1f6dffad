/* Stand-in for the CP server's object model: an alias set, a collection of aliases of the instances of a class.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class AliasSet extends Collection<SecureDatum, Object> {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.ALIASSET;
    }

    /** The alias in this set of that instance, or null. */
    public Alias find(Instance instance) {
        for (SecureDatum item : items) {
            if (item instanceof Alias && ((Alias) item).getObject() == instance) {
                return (Alias) item;
            }
        }
        return null;
    }
}
