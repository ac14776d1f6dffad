/*
 * Holds one scalar result as a boxed value together with the content type fixed by the constructor
 * that built it. Each constructor overload sets the type for one Java type, and each getter
 * asserts that type before casting the stored value. ResultUtil.itemToString reads getContentType
 * to pick the matching getter.
 */
package com.brinera.cp.results;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.date.Period;

import java.util.Date;

/**
 * SimpleResultImpl is the implementation of SimpleResult interface. It is used to handle all scalar types.
 * @see SimpleResult
 */
public class SimpleResultImpl implements SimpleResult {

    private static final long	serialVersionUID = -6806143892718788857L;

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private ResultTypes.ContentType		type;
	
	/**
	 * Boxed or reference value whose runtime class matches type, unless a null reference was
	 * passed in.
	 */
	private Object				value;

	public SimpleResultImpl(int integer) {
		type = ResultTypes.ContentType.INTEGER;
		value = Integer.valueOf(integer);
	}
	
	public SimpleResultImpl(long integer64) {
		type = ResultTypes.ContentType.LONG;
		value = Long.valueOf(integer64);
	}
		
	public SimpleResultImpl(double number) {
		type = ResultTypes.ContentType.NUMBER;
		value = Double.valueOf(number);
	}
	
	public SimpleResultImpl(boolean bool) {
		type = ResultTypes.ContentType.BOOLEAN;
		value = Boolean.valueOf(bool);
	}
	
	/**
	 * Overloads are chosen at compile time by argument type, so a bare null argument is ambiguous
	 * among the reference overloads and needs a cast; a null string is stored as is and returned
	 * by getString.
	 */
	public SimpleResultImpl(String string) {
		type = ResultTypes.ContentType.STRING;
		value = string;
	}
	
	public SimpleResultImpl(Binary binary) {
		type = ResultTypes.ContentType.BINARY;
		value = binary;
	}
	
	public SimpleResultImpl(Date date) {
		type = ResultTypes.ContentType.DATE;
		value = date;
	}
	
	public SimpleResultImpl(Period period) {
		type = ResultTypes.ContentType.PERIOD;
		value = period;
	}
	
	@Override
	public int getInteger() {
		// The assert runs only with assertions enabled; otherwise a wrong getter, such as
		// getInteger on a LONG result, fails with ClassCastException at the cast.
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
		return (String)value;
	}

	@Override
	public Binary getBinary() {
		assert(type.equals(ResultTypes.ContentType.BINARY));
		return (Binary)value;
	}

	@Override
	public Date getDate() {
		assert(type.equals(ResultTypes.ContentType.DATE));
		return (Date)value;
	}

	@Override
	public Period getPeriod() {
		assert(type.equals(ResultTypes.ContentType.PERIOD));
		return (Period)value;
	}

	@Override
	public ResultTypes.ContentType getContentType() {
		return type;
	}
	
}
