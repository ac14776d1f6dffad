/* Stand-in for the CP server's object model: a value of a primitive type. Not the real host. */
package com.brinera.cp.objects.values;

import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.primitives.Categorical;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.primitives.DatePeriod;
import com.brinera.cp.primitives.DateTime;

public abstract class ScalarValue extends Value {
    /** A unit derived from the primitive type's own, or null for the built-in one. */
    private SimpleUnit unit;

    public abstract PrimitiveType getPrimitiveType();

    /** The held value, boxed. */
    protected abstract Object getObject();

    @Override
    public SimpleUnit getUnit() {
        return unit != null ? unit : getPrimitiveType().getUnit();
    }

    /** A value of unit made from a Java object of the matching type (a String from any object for
     * string units, numbers converted between integer, long and number). */
    public static Value createScalarValue(SimpleUnit unit, Object object) {
        if (object == null) {
            return null;
        }
        ScalarValue value;
        switch (unit.getPrimitiveType()) {
            case STRING:
                value = new StringValue(object.toString());
                break;
            case BOOLEAN:
                value = new BooleanValue(object instanceof Boolean ? (Boolean) object
                        : Boolean.parseBoolean(object.toString()));
                break;
            case INTEGER:
                value = new IntegerValue(object instanceof Number ? ((Number) object).intValue()
                        : Integer.parseInt(object.toString().trim()));
                break;
            case LONG:
                value = new LongValue(object instanceof Number ? ((Number) object).longValue()
                        : Long.parseLong(object.toString().trim()));
                break;
            case NUMBER:
                value = new NumberValue(object instanceof Number ? ((Number) object).doubleValue()
                        : Double.parseDouble(object.toString().trim()));
                break;
            case ID:
                value = object instanceof Id ? new IdValue((Id) object) : new IdValue(object.toString());
                break;
            case BINARY:
                value = new BinaryValue((Binary) object);
                break;
            case CATEGORICAL:
                value = new CategoricalValue(object instanceof Categorical ? (Categorical) object
                        : new Categorical(object.toString()));
                break;
            case DATE:
                value = new DateValue((Date) object);
                break;
            case DATETIME:
                value = new DateTimeValue((DateTime) object);
                break;
            case DATEPERIOD:
                value = new DatePeriodValue((DatePeriod) object);
                break;
            default:
                throw new IllegalArgumentException("no scalar value of type " + unit.getPrimitiveType()
                        + " in this stand-in");
        }
        if (!unit.isBuiltIn()) {
            value.unit = unit;
        }
        return value;
    }

    @Override
    public String toExpressionString() {
        return String.valueOf(getObject());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Object mine = getObject();
        Object theirs = ((ScalarValue) o).getObject();
        return mine == null ? theirs == null : mine.equals(theirs);
    }

    @Override
    public int hashCode() {
        Object mine = getObject();
        return mine == null ? 0 : mine.hashCode();
    }
}
