/* Stand-in for the CP server's object model: a metadatum, the description of what a variable or
 * set item may hold (any object of a kind, a value of a unit, an instance of a class).
 * Not the real host. */
package com.brinera.cp.objects.metadatum;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.security.privilege.AccessPrivilege;

public abstract class Metadatum {

    /** The unit or class described, or null for a kind. */
    public abstract Datum getType();

    /** The kind of object described. */
    public abstract DatumKind getObjectKind();

    /** The privilege of that access level on what this describes. */
    public AccessPrivilege getAccessPrivilege(DataTypes.AccessLevel level) {
        return new AccessPrivilege(level, this);
    }

    /** What this describes as CPL names it: the unit or class by its path (e.g. 'string' or
     * \'sales'\'Region'), a kind by its name (e.g. class); the export writes this text and the import
     * reads it back as CPL. */
    @Override
    public String toString() {
        Datum type = getType();
        return type != null ? type.toExpressionString() : getObjectKind().getName();
    }
}
