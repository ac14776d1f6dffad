/* Stand-in for the CP server's object model: a value of the NUMBER primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.enums.PrimitiveType;

public class NumberValue extends ScalarValue {
    private final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.NUMBER;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
