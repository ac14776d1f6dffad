/* Stand-in for the CP server's object model: a twin set, a collection of pairs.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class TwinSet extends Collection<SecureDatum, Object> {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.TWINSET;
    }

}
