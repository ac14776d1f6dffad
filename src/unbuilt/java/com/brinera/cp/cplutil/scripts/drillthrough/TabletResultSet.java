/*
 * Collects rows written by a Java method into a set of tuples. Tags and their Java types are
 * declared first with addTag, which builds a signature. The first setValue call turns that
 * signature into a composite unit and creates the set list with a write accessor for it. Later
 * setValue calls fill the current tuple, addRecord appends it and starts a fresh one, close
 * releases the accessor, and getResultSet returns the set, which stays null if no value was ever
 * set.
 */
package com.brinera.cp.cplutil.scripts.drillthrough;

import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.interfaces.ResultSet;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.SetList;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.options.CompositeUnitOptions;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmTask;

public class TabletResultSet implements ResultSet
{
	/**
	 * Grows by one component per addTag call and is frozen into the unit once the set exists.
	 */
	private UnitSignature unitSignature = new UnitSignature();
	/**
	 * Tuple being filled for the next record; null until the first value is set.
	 */
	private TupleValue tupleValue;
	private CompositeUnit unit;
	private SetList set = null;
	private WriteAccessor iterator = null;
	
	/**
	 * Maps a boxed Java type to a primitive unit, e.g. Double.class becomes NUMBER; any type other
	 * than Boolean, Integer, Long, Double and String is rejected.
	 */
	public void addTag( final String tag, final Class clazz )
	{
		// The set exists only after the first value, so a tag added later could not appear in the
		// unit already built.
		if ( set != null )
		{
			throw new UncheckedException( "tag can be added to the result set before seving any values only" );
		}
		
		final UnitSignatureComponent component;
		if ( clazz == Boolean.class )
		{
			component = new UnitSignatureComponent( tag, PrimitiveType.BOOLEAN.getUnit() );
		}
		else if ( clazz == Integer.class )
		{
			component = new UnitSignatureComponent( tag, PrimitiveType.INTEGER.getUnit() );
		}
		else if ( clazz == Long.class )
		{
			component = new UnitSignatureComponent( tag, PrimitiveType.LONG.getUnit() );
		}
		else if ( clazz == Double.class )
		{
			component = new UnitSignatureComponent( tag, PrimitiveType.NUMBER.getUnit() );
		}
		else if ( clazz == String.class )
		{
			component = new UnitSignatureComponent( tag, PrimitiveType.STRING.getUnit() );
		}
		else
		{
			throw new UncheckedException( "incorrect tag type in user defined Java DTR" );
		}
		unitSignature.appendComponent( component );
	}
	
	public void setValue( final String tag, final boolean value )
	{
		// The value's Java type must match the unit declared for the tag, e.g. setValue on an int
		// for a tag declared with Double.class fails because int maps to INTEGER.
		if ( unitSignature.getComponentUnit( tag ) != PrimitiveType.BOOLEAN.getUnit() )
			throw new UncheckedException( "incorrect type of tag value in user defined Java DTR" );

		setValueInTuple( tag, new BooleanValue( value ) );
	}

	public void setValue( final String tag, final int value )
	{
		if ( unitSignature.getComponentUnit( tag ) != PrimitiveType.INTEGER.getUnit() )
			throw new UncheckedException( "incorrect type of tag value in user defined Java DTR" );
		
		setValueInTuple( tag, new IntegerValue( value ) );
	}

	public void setValue( final String tag, final long value )
	{
		if ( unitSignature.getComponentUnit( tag ) != PrimitiveType.LONG.getUnit() )
			throw new UncheckedException( "incorrect type of tag value in user defined Java DTR" );
		
		setValueInTuple( tag, new LongValue( value ) );
	}

	public void setValue( final String tag, final double value )
	{
		if ( unitSignature.getComponentUnit( tag ) != PrimitiveType.NUMBER.getUnit() )
			throw new UncheckedException( "incorrect type of tag value in user defined Java DTR" );
		
		setValueInTuple( tag, new NumberValue( value ) );
	}

	public void setValue( final String tag, final String value )
	{
		if ( unitSignature.getComponentUnit( tag ) != PrimitiveType.STRING.getUnit() )
			throw new UncheckedException( "incorrect type of tag value in user defined Java DTR" );
		
		setValueInTuple( tag, new StringValue( value ) );
	}

	public void addRecord()
	{
		iterator.append( tupleValue );
		// A new tuple is started so that the next record's values do not overwrite the one just
		// appended.
		tupleValue = new TupleValue( unit );
	}

	public void close()
	{
		// The accessor is null when no value was ever written, so there is nothing to close.
		if ( iterator != null ) iterator.close();
	}

	public Object getResultSet()
	{
		return set;
	}

	// creates the result set lazily on the first value written
	private void setValueInTuple( String tag, Value value )
	{
		// The unit is built from the signature as it stands at this first call.
		if ( tupleValue == null )
		{
			final Factory factory = VmTask.current().getFactory();
			CompositeUnitOptions options = new CompositeUnitOptions();
			options.signature = unitSignature;
			unit = factory.createCompositeUnit( options );
			set = factory.createSetList( unit.getMetadatum() );
			iterator = set.write_accessor();
			tupleValue = new TupleValue( unit );
		}

		tupleValue.setComponent( tag, value );
	}
}
