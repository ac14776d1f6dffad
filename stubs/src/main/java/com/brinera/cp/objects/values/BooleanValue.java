/* Stand-in for the CP server's object model: a value of the BOOLEAN primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.enums.PrimitiveType;

public class BooleanValue extends ScalarValue {
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.BOOLEAN;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
