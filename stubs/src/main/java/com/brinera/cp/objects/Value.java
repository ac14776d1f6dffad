/* Stand-in for the CP server's object model: a value of a CPL expression (a scalar, a tuple or a
 * set), typed by its unit. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public abstract class Value extends Datum {
    public abstract Unit getUnit();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.VALUE;
    }

    /** The value as the export XML writes it: a value element holding its CPL text. */
    public String toXML() {
        return "<value><![CDATA[" + toExpressionString() + "]]></value>";
    }

    @Override
    public String toString() {
        return toExpressionString();
    }
}
