/* Stand-in for the CP server's object model: a value of the BINARY primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.objects.enums.PrimitiveType;

public class BinaryValue extends ScalarValue {
    private final Binary value;

    public BinaryValue(Binary value) {
        this.value = value;
    }

    public Binary getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.BINARY;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
