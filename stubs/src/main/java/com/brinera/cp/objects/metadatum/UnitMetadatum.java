/* Stand-in for the CP server's object model: the metadatum "a value of this unit".
 * Not the real host. */
package com.brinera.cp.objects.metadatum;

import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.enums.DatumKind;

public class UnitMetadatum extends Metadatum {
    private final Unit unit;

    public UnitMetadatum(Unit unit) {
        this.unit = unit;
    }

    @Override
    public Unit getType() {
        return unit;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.VALUE;
    }
}
