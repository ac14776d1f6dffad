/* Stand-in for the CP server's object model: a value of the DATEPERIOD primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.primitives.DatePeriod;
import com.brinera.cp.objects.enums.PrimitiveType;

public class DatePeriodValue extends ScalarValue {
    private final DatePeriod value;

    public DatePeriodValue(DatePeriod value) {
        this.value = value;
    }

    public DatePeriod getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.DATEPERIOD;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
