/*
 * Presents one axis of a multidimensional query result, made of one or more clusters of tuples, as
 * a row and column iterator: each tuple is a row and each dimension is a column. Tuple counts are
 * summed over all clusters, and getAllTupleMembers turns a global tuple index into a cluster and
 * an index inside it. Moving along rows keeps currentCluster, globalPosition and the inherited
 * rowIndex and columnIndex in step. reset() should run before iterating, since it is what resets
 * the first cluster.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssMdCluster;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.AxisResultIterator;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.util.date.Period;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class EssMdAxisImpl extends AxisResultIterator implements Serializable
{
	private static final long serialVersionUID = 7886993028537442219L;
	EssMdClusterImpl[] clusters;
	/**
	 * Counts rows across all clusters, while currentCluster says which cluster getObject and
	 * hasMoreRows read from.
	 */
	int globalPosition;
	int currentCluster;
	
	public EssMdAxisImpl ( String tag, EssMdClusterImpl[] clusters, Header[] headers, ResultTypes.AxisRole role )
	{
		super ( tag, null, headers, role );
		// The assertion is checked only when assertions are enabled; several methods index
		// clusters[0], so an empty array fails there anyway.
		assert ( clusters.length >= 1 );
		this.clusters = clusters;
		globalPosition = 0;
		currentCluster = 0;
	}

	public boolean isSlicerAxis () throws EssException
	{
		return false;
	}

	/**
	 * Sums the clusters' tuple counts; for clusters with 3 and 2 tuples, this gives 5.
	 */
	public int getTupleCount () throws EssException
	{
		int count = 0;
		int n = clusters.length;
		for ( int i = 0; i < n; i++ )
		{
			count += clusters[i].getTupleCount ();
		}
		return count;
	}

	public int getClusterCount () throws EssException
	{
		return clusters.length;
	}

	public int getDimensionCount () throws EssException
	{
		// Takes the count from the first cluster, which holds only while every cluster has the
		// same dimensions.
		return clusters[0].getDimensionCount ();
	}

	public IEssMdMember[] getAllDimensions () throws EssException
	{
		// An empty first cluster gives an empty array, even when later clusters hold tuples.
		if ( clusters[0].getTupleCount () == 0 )
			return new IEssMdMember[0];
		IEssMdMember[] firstTuple = clusters[0].getAllTupleMembers ( 0 );
		int n = firstTuple.length;
		for ( int i = 0; i < n; i++ )
		{
			IEssMdMember member = firstTuple[i];
			// Each member that is not a dimension top is replaced by its dimension, so the result
			// holds one dimension per column.
			if ( !member.isDimension () )
				firstTuple[i] = member.getDimension ();
		}
		return firstTuple;
	}

	public IEssMdMember[] getAllTupleMembers ( int i ) throws EssException
	{
		int clusterNumber = 0;
		int size = 0;
		// Walk the clusters, turning the global tuple index into an index within one cluster
		while ( clusterNumber < clusters.length )
		{
			int tupleCount = clusters[clusterNumber].getTupleCount ();
			size = tupleCount;
			// With clusters of 3 and 2 tuples and i = 4: 4 is not below 3, so i becomes 1 and the
			// next cluster is checked, where 1 is below 2, so tuple 1 of the second cluster is
			// returned.
			if ( i < tupleCount )
				break;
			i -= tupleCount;
			clusterNumber++;
		}
		// The index ran past every cluster, for example i = 5 in the example above, so there is no
		// tuple.
		if ( clusterNumber == clusters.length )
			return null;
		
		return clusters[clusterNumber].getAllTupleMembers( i );
	}

	public IEssMdCluster[] getAllClusters () throws EssException
	{
		return clusters;
	}
	
	@Override
	public void reset()
	{
		currentCluster = 0;
		globalPosition = 0;
		rowIndex = 0;
		columnIndex = 0;
		// Only the first cluster is reset here; nextRow resets each later cluster as it moves into
		// it.
		clusters[currentCluster].reset();
	}
	
	@Override
	public void nextRow()
	{
		clusters[currentCluster].next();
		if ( !clusters[currentCluster].hasNext() )
		{
			// On the last cluster the position stays put once it runs out, so hasMoreRows turns
			// false instead of indexing past the array.
			if ( currentCluster < clusters.length - 1 )
			{
				currentCluster++;
				clusters[currentCluster].reset ();
			}
		}
		// globalPosition advances with each row, so isAtNull resolves the current tuple.
		globalPosition++;
		rowIndex++;
		columnIndex = 0;
	}

	@Override
	public void nextColumn()
	{
		columnIndex++;
	}
	
	@Override
	public Header getColumnHeader ()
	{
		return headers[columnIndex];
	}
	
	@Override
	public Header getColumnHeader ( int index )
	{
		return headers[index];
	}

	@Override
	public int getColumnCount () 
	{
		try
		{
			// One column per dimension; an EssException reports zero columns.
			return getDimensionCount ();
		}
		catch ( EssException e )
		{
			return 0;
		}
	}

	@Override
	public int getRowCount ()
	{
		try
		{
			return getTupleCount ();
		}
		catch ( EssException e )
		{
			return 0;
		}
	}

	@Override
	public boolean hasMoreRows ()
	{
		// Only the current cluster is checked; nextRow has already moved to the next cluster when
		// the previous one ran out.
		return clusters[currentCluster].hasNext ();
	}

	@Override
	public boolean hasMoreColumns ()
	{
		return columnIndex < columnCount;
	}

	@Override
	public boolean isAtNull ()
	{
		try
		{
			IEssMdMember[] members = getAllTupleMembers ( globalPosition );
			// A position past the last tuple, or a null member in this column, reads as a null
			// cell, and any EssException is treated the same way.
			return members == null || members[columnIndex] == null;
		}
		catch ( EssException e )
		{
			return true;
		}
	}

	@Override
	public int getInteger ()
	{
		Object obj = getObject();
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Integer) obj;		
	}

	@Override
	public long getLong ()
	{
		Object obj = getObject();
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Long) obj;		
	}

	@Override
	public double getNumber ()
	{
		Object obj = getObject();
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Double) obj;		
	}

	@Override
	public boolean getBoolean ()
	{
		Object obj = getObject();
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Boolean) obj;		
	}

	@Override
	public String getString ()
	{
		// getObject yields the member name as a String, so this getter returns it without
		// unwrapping.
		Object obj = getObject();
		if ( obj == null )
			return null;
		return (String) obj;
	}

	@Override
	public Binary getBinary ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Binary) obj;		
	}

	@Override
	public Date getDate ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Date) obj;		
	}

	@Override
	public Period getPeriod ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (Period) obj;		
	}

	@Override
	public HashMap<String, PropertyValue> getComposite ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (HashMap<String, PropertyValue>) obj;	
	}

	@Override
	public PropertyValue[] getArray ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (PropertyValue[]) obj;		
	}

	@Override
	public ExpressionStructure getExpression ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (ExpressionStructure) obj;		
	}

	@Override
	public TableResult getTableResult ()
	{
		Object obj = getObject();
		if ( obj == null )
			return null;
		obj = ((PropertyValue) obj).getPropertyValue ();
		return (TableResult) obj;		
	}

	@Override
	public Object getObject ()
	{
		try
		{
			// Reads the current tuple of the current cluster and returns the name of the member in
			// this column; any exception, including an out-of-range column, gives null.
			IEssMdMember member = clusters[currentCluster].getAllTupleMembers ()[columnIndex];
			if ( member == null )
				return null;
			return member.getName ();
		}
		catch ( Exception e )
		{
			return null;
		}
	}
}
