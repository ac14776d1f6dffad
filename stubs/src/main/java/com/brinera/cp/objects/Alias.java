/* Stand-in for the CP server's object model: an alias: another name for a datum, kept in an alias set.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class Alias extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.ALIAS;
    }

    protected Datum object;
    protected String alias;

    public Datum getObject() {
        return object;
    }

    public String getAlias() {
        return alias;
    }
}
