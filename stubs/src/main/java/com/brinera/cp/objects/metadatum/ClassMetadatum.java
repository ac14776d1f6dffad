/* Stand-in for the CP server's object model: the metadatum "an instance of this class".
 * Not the real host. */
package com.brinera.cp.objects.metadatum;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.enums.DatumKind;

public class ClassMetadatum extends Metadatum {
    private final Clazz clazz;

    public ClassMetadatum(Clazz clazz) {
        this.clazz = clazz;
    }

    @Override
    public Clazz getType() {
        return clazz;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.INSTANCE;
    }
}
