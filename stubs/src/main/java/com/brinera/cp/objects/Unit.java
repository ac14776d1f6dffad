/* Stand-in for the CP server's object model: a unit, the type of a value. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.metadatum.UnitMetadatum;

public abstract class Unit extends NamedDatum {
    protected boolean builtIn;
    private Metadatum metadatum;

    protected Unit(String name, Folder folder) {
        super(name, folder);
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.UNIT;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    /** The unit as CPL names it, as toExpressionString() writes it (e.g. 'string' or \'sales'\'money');
     * the export writes this text and the import reads it back as CPL. */
    @Override
    public String toString() {
        return toExpressionString();
    }

    /** The metadatum "a value of this unit". */
    public synchronized Metadatum getMetadatum() {
        if (metadatum == null) {
            metadatum = new UnitMetadatum(this);
        }
        return metadatum;
    }
}
