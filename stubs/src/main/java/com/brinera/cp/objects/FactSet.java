/* Stand-in for the CP server's object model: a fact set, a collection of facts.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class FactSet extends Collection<SecureDatum, Object> {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.FACTSET;
    }

}
