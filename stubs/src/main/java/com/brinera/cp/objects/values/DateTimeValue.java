/* Stand-in for the CP server's object model: a value of the DATETIME primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.primitives.DateTime;
import com.brinera.cp.objects.enums.PrimitiveType;

public class DateTimeValue extends ScalarValue {
    private final DateTime value;

    public DateTimeValue(DateTime value) {
        this.value = value;
    }

    public DateTime getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.DATETIME;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
