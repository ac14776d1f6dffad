/* Stand-in for the CP server's object model: a string value. Not the real host. */
package com.brinera.cp.objects.values;

public class StringValue extends ScalarValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
