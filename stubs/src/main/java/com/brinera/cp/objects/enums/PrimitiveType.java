/* Stand-in for the CP server's object model: the primitive types of CPL, each with its built-in
 * unit (named as the type in lower case, e.g. "string", in no folder) and the array unit of it
 * ("string[]").
 * Not the real host. */
package com.brinera.cp.objects.enums;

import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.SimpleUnit;

public enum PrimitiveType implements DataTypes.StorageKind {
    BINARY, BOOLEAN, CALENDAR, CATEGORICAL, DATE, DATEPERIOD, DATETIME, DAYCALENDAR, ID, INTEGER, INTERVAL,
    KIND, LONG, MONTHCALENDAR, NUMBER, ORDINAL, PERCENT, PERIODIC, QUARTERCALENDAR, STRING, TERM, TIME,
    TIMEPERIOD, WEEKCALENDAR, YEARCALENDAR;

    private SimpleUnit unit;
    private ArrayUnit arrayUnit;

    /** The built-in unit of this type. */
    public synchronized SimpleUnit getUnit() {
        if (unit == null) {
            unit = SimpleUnit.builtIn(name().toLowerCase(), this);
        }
        return unit;
    }

    /** The built-in unit "array of this type". */
    public synchronized ArrayUnit getArrayUnit() {
        if (arrayUnit == null) {
            arrayUnit = ArrayUnit.builtIn(getUnit());
        }
        return arrayUnit;
    }
}
