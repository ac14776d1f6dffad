/* Stand-in for the CP server's object model: a value of the DATE primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.primitives.Date;
import com.brinera.cp.objects.enums.PrimitiveType;

public class DateValue extends ScalarValue {
    private final Date value;

    public DateValue(Date value) {
        this.value = value;
    }

    public Date getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.DATE;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
