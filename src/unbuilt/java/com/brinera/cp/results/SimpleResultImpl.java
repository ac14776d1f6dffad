/*
 * Holds one scalar result value with its content type. Each constructor records the type that
 * matches its argument's Java type and stores the value as an Object, boxing primitives. Each
 * getter asserts that type before casting back. With assertions disabled, a mismatched getter
 * fails with ClassCastException from the cast; for example, getLong on a value built from an int
 * fails because a boxed Integer is not a Long.
 */
package com.brinera.cp.results;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.date.Period;

import java.util.Date;

public class SimpleResultImpl implements SimpleResult {
    
    private ResultTypes.ContentType type;
    private Object value;
    
    /**
     * Overloads are picked at compile time: 5 selects INTEGER, 5L LONG, 5.0 NUMBER, and a char
     * such as 'a' widens to int.
     */
    public SimpleResultImpl(int integer) {
        this.type = ResultTypes.ContentType.INTEGER;
        this.value = integer;
    }
    
    public SimpleResultImpl(long integer64) {
        this.type = ResultTypes.ContentType.LONG;
        this.value = integer64;
    }
    
    public SimpleResultImpl(double number) {
        this.type = ResultTypes.ContentType.NUMBER;
        this.value = number;
    }
    
    public SimpleResultImpl(boolean bool) {
        this.type = ResultTypes.ContentType.BOOLEAN;
        this.value = bool;
    }
    
    /**
     * Reference values are stored as given, so a null String yields a STRING result whose
     * getString returns null.
     */
    public SimpleResultImpl(String string) {
        this.type = ResultTypes.ContentType.STRING;
        this.value = string;
    }

    public SimpleResultImpl(Binary binary) {
        this.type = ResultTypes.ContentType.BINARY;
        this.value = binary;
    }

    public SimpleResultImpl(Date date) {
        this.type = ResultTypes.ContentType.DATE;
        this.value = date;
    }

    public SimpleResultImpl(Period period) {
        this.type = ResultTypes.ContentType.PERIOD;
        this.value = period;
    }
    
    @Override
    public int getInteger() {
        assert(type.equals(ResultTypes.ContentType.INTEGER));
        return ((Integer)value).intValue();
    }

    @Override
    public long getLong() {
        assert(type.equals(ResultTypes.ContentType.LONG));
        return ((Long)value).longValue();
    }

    @Override
    public double getNumber() {
        assert(type.equals(ResultTypes.ContentType.NUMBER));
        return ((Double)value).doubleValue();
    }

    @Override
    public boolean getBoolean() {
        assert(type.equals(ResultTypes.ContentType.BOOLEAN));
        return ((Boolean)value).booleanValue();
    }

    @Override
    public String getString() {
        assert(type.equals(ResultTypes.ContentType.STRING));
        return ((String)value);
    }

    @Override
    public Binary getBinary() {
        assert(type.equals(ResultTypes.ContentType.BINARY));
        return ((Binary)value);
    }

    @Override
    public Date getDate() {
        assert(type.equals(ResultTypes.ContentType.DATE));
        return ((Date)value);
    }

    @Override
    public Period getPeriod() {
        assert(type.equals(ResultTypes.ContentType.PERIOD));
        return ((Period)value);
    }

    @Override
    public ResultTypes.ContentType getContentType() {
        return type;
    }
    
}
