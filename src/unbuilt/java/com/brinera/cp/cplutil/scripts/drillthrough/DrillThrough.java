package com.brinera.cp.cplutil.scripts.drillthrough;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.driver.DriverEngine;
import com.brinera.cp.driver.util.DriverException;
import com.brinera.cp.interfaces.ResultSet;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.util.exceptions.CpIllegalArgumentException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the system procedures behind drill-through reports: running a report's Java method,
 * validating its SQL, adjusting its URL and expanding list bind variables.
 */
public class DrillThrough
{
	/* ------------------------------------------------------------------------------------------------------------------- */
	/**
	 * Runs a Java method implemented in a Java class. Both names of the method and of the class are
	 * passed as arguments.
	 */
	public static class RunJavaMethod implements VmSystemProcedure
	{
		@SuppressWarnings( "unchecked" )
		public Object invoke( final VmTask task )
		{
			final VmTaskEnvironment env = task.getTaskEnvironment();
			final String javaClass = ( (StringValue) env.getVariableValue( "class" ) ).getValue();
			final String javaMethod = ( (StringValue) env.getVariableValue( "method" ) ).getValue();
			final SetValue actualArgs = (SetValue) env.getVariableValue( "actualArgs" );

			// retrieve a Java Class object by its full name (with package)
			final Class<?> implementingClazz;
			try
			{
				implementingClazz = Class.forName( javaClass );
			}
			catch ( final ClassNotFoundException e )
			{
				throw new UncheckedException( "Java class '" + javaClass + "' not found" );
			}

			// retrieve the implementing method of the Java class
			final Method implementingMethod;
			// Type erasure makes this plain ArrayList.class, so the target must be a public method
			// declared exactly as (ArrayList, ResultSet); getMethod does not find one taking List
			// or Collection.
			final Class<?>[] parameterTypes = { new ArrayList<String[]>().getClass(), ResultSet.class };
			try
			{
				implementingMethod = implementingClazz.getMethod( javaMethod, parameterTypes );
			}
			catch ( final NoSuchMethodException e )
			{
				throw new UncheckedException( "method '" + javaMethod + "' in Java class '" + javaClass + "' not found" );
			}

			// instantiate the Java class of the method to run
			final Object classInstance;
			try
			{
				// Needs an accessible no-argument constructor. A new instance is made on every
				// call, so the report class keeps no state between runs.
				classInstance = implementingClazz.newInstance();
			}
			catch ( final InstantiationException e )
			{
				throw new UncheckedException( "InstantiationException for Java class '" + javaClass + "'" );
			}
			catch ( final IllegalAccessException e )
			{
				throw new UncheckedException( "IllegalAccessException for Java class '" + javaClass + "'" );
			}

			// initiate the result set of the method
			final TabletResultSet resultSet = new TabletResultSet();

			// build the arguments of the drill through method
			final ArrayList<String[]> args;
			try
			{
				// Args are built only after the class, method and instance are resolved, so a bad
				// class name is reported before any catalog lookup.
				args = makeArgs( actualArgs );
			}
			catch ( final Exception e )
			{
				throw new UncheckedException( "error in arguments of drill through report", e );
			}

			// run the drill through method
			try
			{
				// The method fills the result set through its second argument; its return value is
				// ignored.
				implementingMethod.invoke( classInstance, args, resultSet );
			}
			catch ( final IllegalAccessException e )
			{
				throw new UncheckedException( "IllegalAccessException in the method '" + javaMethod + "' of Java class '"
					+ javaClass + "'" );
			}
			catch ( final IllegalArgumentException e )
			{
				throw new UncheckedException( "IllegalArgumentException in the method '" + javaMethod + "' of Java class '"
					+ javaClass + "'" );
			}
			catch ( final CpIllegalArgumentException e )
			{
				throw new UncheckedException( "CpIllegalArgumentException in the method '" + javaMethod + "' of Java class '"
					+ javaClass + "'" );
			}
			catch ( final InvocationTargetException e )
			{
				throw new UncheckedException( "InvocationTargetException in the method '" + javaMethod + "' of Java class '"
					+ javaClass + "'" );
			}

			// complete writing the result set of the method and return it
			resultSet.close();

			// Read only after close, so everything the method wrote is included.
			return resultSet.getResultSet();
		}
	}

	/**
	 * Turns each tuple of the set into {hierarchy name, class name or null, value}. For a
	 * ReferenceClass the value holds an object id and is replaced by that object's name; otherwise
	 * the string is passed as given.
	 */
	private static ArrayList<String[]> makeArgs( final SetValue setValue )
	{
		final ArrayList<String[]> args = new ArrayList<String[]>();
		final ReadIterator<Value> iterator = setValue.iterator();
		final Factory factory = VmTask.current().getFactory();

		while ( iterator.hasNext() )
		{
			final TupleValue tupleValue = (TupleValue) iterator.next();				
			final String[] arg = new String[3];

			final IdValue hierarchyId = (IdValue) tupleValue.getComponent( "dim" );
			final IdValue classId = (IdValue) tupleValue.getComponent( "class id" );
			final StringValue value = (StringValue) tupleValue.getComponent( "value" );

			arg[0] = ( (Hierarchy) factory.fetchObject( hierarchyId.getValue() ) ).getName();

			final Clazz clazz;
			if ( classId == null )
			{
				// Without a class id the instanceof test below is false, so the raw value is used.
				clazz = null;
				arg[1] = null;
			}
			else
			{
				clazz = (Clazz) factory.fetchObject( classId.getValue() );
				arg[1] = clazz.getName();			
			}

			if ( clazz instanceof ReferenceClass )
			{
				final IdValue id = new IdValue( value.getValue() );
				arg[2] = ( (Clazz) factory.fetchObject( id.getValue() ) ).getName();
			}
			else
			{
				arg[2] = value.getValue();
			}

			args.add( arg );
		}

		return args;
	}
	
	/* ------------------------------------------------------------------------------------------------------------------- */
	/**
	 * Generates an SQL query which doesn't return any rows in order to validate an SQL query of 
	 * the drill through report. If the validation fails, the error message is returned.
	 */
	public static class ValidateSqlStatement implements VmSystemProcedure
	{
		/**
		 * Returns null on success and the driver's cause message on failure.
		 */
		public Object invoke( final VmTask task )
		{
			final VmTaskEnvironment env = task.getTaskEnvironment();
			final StringValue sql = (StringValue) env.getVariableValue( "sql" );
			final Connection connection  = (Connection) env.getVariableValue( "connection" );
			
			try
			{
				final String statement;
				
				if (connection.getProperties().hasComponent( "logical layer" ) )
				{
					final Value value = connection.getProperties().getComponent( "logical layer" );
				
					// Wrapping the text as a subquery filtered by 0 = 1 gets it parsed and planned
					// without returning rows. A true "logical layer" property selects the
					// SELECT_BUSINESS_MODEL form.
					if ( value instanceof BooleanValue && ( (BooleanValue) value ).getValue() == true )
						statement = "SELECT_BUSINESS_MODEL * FROM ( " + sql.getValue() + " ) tmp WHERE 0 = 1";
					else
						statement = "SELECT * FROM ( " + sql.getValue() + " ) tmp WHERE 0 = 1";
				}
				else
					statement = "SELECT * FROM ( " + sql.getValue() + " ) tmp WHERE 0 = 1";

				DriverEngine.getInstance().executeStringQuery( connection, statement, new String[0] );
			}
			catch ( final DriverException e )
			{
				// A statement that cannot be wrapped is run as it is only when it is a query, so
				// validating never changes data.
				final String head = sql.getValue().trim();
				// The prefix test runs on the trimmed text and ignores case, so " with x as (...)"
				// and "select ..." pass while "UPDATE ..." gets the wrapped query's error.
				if ( !head.regionMatches( true, 0, "SELECT", 0, 6 ) && !head.regionMatches( true, 0, "WITH", 0, 4 ) )
					return new StringValue( e.getCause().getMessage() );
				try
				{
					// The raw query runs in full here; its rows are not read, only whether it
					// fails.
					DriverEngine.getInstance().executeStringQuery( connection, sql.getValue(), new String[0] );
				}
				catch ( final DriverException e1 )
				{
					return new StringValue( e1.getCause().getMessage() );
				}
			}

			return null;	// the report is validated successfully
		}		
	}

	/* ------------------------------------------------------------------------------------------------------------------- */
	/**
	 * Fixes the part of the drill through report URL relevant for the OBI Server.
	 */
	public static class UpdateOBIUrl implements VmSystemProcedure
	{
		public Object invoke( final VmTask task )
		{
			final VmTaskEnvironment env = task.getTaskEnvironment();
			final String url = ( (StringValue) env.getVariableValue( "url" ) ).getValue();

			String stringValue = url.substring( 4 );	// cut out the 'http' beginning
			final int pos = stringValue.indexOf( "saw.dll?" );
			// The check only rejects urls without "saw.dll?"; otherwise the text is returned
			// unchanged.
			if ( pos < 0 )
				throw new UncheckedException( "incorrect url" );

			return new StringValue( stringValue );
		}
	}

	/* ------------------------------------------------------------------------------------------------------------------- */
	/**
	 * Replaces all occurrences of the source in the string with the comma-separated elements of the set,
	 * e.g. the list bind variables of an SQL statement with the real objects passed as the list.
	 */
	public static class ReplaceAllWithArray implements VmSystemProcedure
	{
		public Object invoke( final VmTask task )
		{
			final VmTaskEnvironment env = task.getTaskEnvironment();
			final String string = ( (StringValue) env.getVariableValue( "string" ) ).getValue();
			final String source = ( (StringValue) env.getVariableValue( "source" ) ).getValue();
			final SetValue array = (SetValue) env.getVariableValue( "array" );

			// Quoting makes the source match literally, so characters like "?" or "(" in a bind
			// variable name are not read as regex syntax.
			final String quoteSource = Pattern.quote( source );
			final ReadIterator<Value> iterator = array.iterator();
			String target = "";

			try
			{
				while ( iterator.hasNext() )
				{
					if ( target.length() != 0 )
						target += ", ";

					// Escaping "$" and "\" makes the values go in literally. Example: string "x IN
					// (:l)", source ":l" and set {"a","b"} give "x IN (a, b)". An empty set
					// removes every occurrence.
					target += Matcher.quoteReplacement( ( (StringValue) iterator.next() ).getValue() );
				}
			}
			finally
			{
				// Closed even when an element is not a StringValue and the cast throws.
				iterator.close();
			}

			return new StringValue( string.replaceAll( quoteSource, target ) );
		}
	}
}
