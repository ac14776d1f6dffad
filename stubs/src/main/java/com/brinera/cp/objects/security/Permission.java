/* Stand-in for the CP server's object model: a permission of some level on a datum.
 * Not the real host. */
package com.brinera.cp.objects.security;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;

public class Permission extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.PERMISSION;
    }

    protected Datum object;
    protected DataTypes.PermissionLevel permissionLevel;

    public Datum getObject() {
        return object;
    }

    public DataTypes.PermissionLevel getPermissionLevel() {
        return permissionLevel;
    }
}
