/* Stand-in for the CP server's object model: the metadatum "any object of this kind".
 * Not the real host. */
package com.brinera.cp.objects.metadatum;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.enums.DatumKind;

public class KindMetadatum extends Metadatum {
    private final DatumKind kind;

    public KindMetadatum(DatumKind kind) {
        this.kind = kind;
    }

    @Override
    public Datum getType() {
        return null;
    }

    @Override
    public DatumKind getObjectKind() {
        return kind;
    }
}
