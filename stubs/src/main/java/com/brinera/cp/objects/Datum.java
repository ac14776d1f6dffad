/* Stand-in for the CP server's object model: anything the catalog or a script holds.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public abstract class Datum {

    /** The kind of object this is. */
    public abstract DatumKind getObjectKind();

    /** The object's name; unnamed data (values, tuples) have none. */
    public String getName() {
        return null;
    }

    /** The object as CPL would write it. */
    public String toExpressionString() {
        return String.valueOf(this);
    }
}
