/* Stand-in for the CP server's object model: a connection, real or virtual. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class VirtualConnection extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.CONNECTION;
    }

}
