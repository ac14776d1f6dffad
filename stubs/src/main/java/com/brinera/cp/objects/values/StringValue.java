/* Stand-in for the CP server's object model: a string value. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.enums.PrimitiveType;

public class StringValue extends ScalarValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.STRING;
    }

    @Override
    protected Object getObject() {
        return value;
    }

    /** The string read as an integer. */
    public IntegerValue toIntegerValue() {
        return new IntegerValue(Integer.parseInt(value.trim()));
    }

    /** CPL's form: in double quotes, a double quote doubled. */
    @Override
    public String toExpressionString() {
        return value == null ? "null" : "\"" + value.replace("\"", "\"\"") + "\"";
    }

    @Override
    public String toString() {
        return value;
    }
}
