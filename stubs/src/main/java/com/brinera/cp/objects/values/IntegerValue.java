/* Stand-in for the CP server's object model: a value of the INTEGER primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.enums.PrimitiveType;

public class IntegerValue extends ScalarValue {
    private final int value;

    public IntegerValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.INTEGER;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
