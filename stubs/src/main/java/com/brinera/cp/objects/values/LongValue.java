/* Stand-in for the CP server's object model: a value of the LONG primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.enums.PrimitiveType;

import java.text.DateFormat;
import java.util.Locale;

public class LongValue extends ScalarValue {
    private final long value;

    public LongValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public PrimitiveType getPrimitiveType() {
        return PrimitiveType.LONG;
    }

    @Override
    protected Object getObject() {
        return value;
    }

    /** The value read as milliseconds since 1970, written as a long date in the language of the
     * locale code (e.g. "en"). */
    public StringValue toDateStringValue(String localeCode) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, new Locale(localeCode));
        return new StringValue(format.format(new java.util.Date(value)));
    }

    /** CPL writes a long with an L after it. */
    @Override
    public String toExpressionString() {
        return value + "L";
    }
}
