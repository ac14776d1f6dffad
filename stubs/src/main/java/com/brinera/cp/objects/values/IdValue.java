/* Stand-in for the CP server's object model: a value of the ID primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.enums.PrimitiveType;

public class IdValue extends ScalarValue {
    private final Id value;

    public IdValue(Id value) {
        this.value = value;
    }

    public Id getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.ID;
    }

    @Override
    protected Object getObject() {
        return value;
    }

    /** The id written as Id.toDisplayString() writes it. */
    public IdValue(String displayString) {
        this(Id.parse(displayString));
    }

    @Override
    public String toExpressionString() {
        return value.toDisplayString();
    }
}
