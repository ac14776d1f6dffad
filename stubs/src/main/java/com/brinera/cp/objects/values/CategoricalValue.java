/* Stand-in for the CP server's object model: a value of the CATEGORICAL primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.primitives.Categorical;
import com.brinera.cp.objects.enums.PrimitiveType;

public class CategoricalValue extends ScalarValue {
    private final Categorical value;

    public CategoricalValue(Categorical value) {
        this.value = value;
    }

    public Categorical getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.CATEGORICAL;
    }

    @Override
    protected Object getObject() {
        return value;
    }
}
