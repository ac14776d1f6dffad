/*
 * Keeps a serializable snapshot of one query-result member: its name, whether it is a dimension
 * top, its dimension member, and its properties keyed by name. The copying constructor reads
 * everything from a live IEssMdMember at once, including a snapshot of its dimension member, so
 * every getter afterwards answers from the HashMap alone. The int-based accessors walk the map's
 * key set in iteration order, so an id lines up with a position in getPropertyNames only while the
 * map is left unchanged between calls. Data types are rebuilt from each descriptor's unit string,
 * and the setter and refresh calls leave the snapshot as it is.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.base.IEssProperties;
import com.essbase.api.base.IEssValueAny;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Class EssMdMemberImpl.
 */
public class EssMdMemberImpl implements IEssMdMember, Serializable
{
	private static final long serialVersionUID = 7727577378694306301L;
	
	/**
	 * Instantiates a new ess md member impl.
	 *
	 * @param name the name
	 * @param dimension the dimension
	 * @param isDimTop flag to mark if the member is a dimension
	 * @param properties the properties
	 */
	public EssMdMemberImpl ( String name, EssMdMemberImpl dimension, boolean isDimTop, HashMap<String, PropertyValue> properties )
	{
		// The map is stored by reference, not copied, so later changes the caller makes to it show
		// through this member.
		this.name = name;
		this.dimension = dimension;
		this.isDimTop = isDimTop;
		this.properties = properties;
	}
	
	/**
	 * Instantiates a new ess md member impl.
	 *
	 * @param member the member
	 * @throws Exception the exception
	 */
	public EssMdMemberImpl (IEssMdMember member) throws Exception
	{
		this.name = member.getName();
		this.isDimTop = member.isDimension(); 
		// A dimension top points at itself; any other member gets a new snapshot of its dimension
		// built through this same constructor, and that recursion ends at a member whose
		// isDimension() is true.
		dimension = member.isDimension() ? this : new EssMdMemberImpl ( member.getDimension () );
		properties = new HashMap<String, PropertyValue>();
		String[] names = member.getPropertyNames ();
		// With no property names, no source properties are copied, but the isCalced entry below is
		// still added, so the map is never empty after this constructor.
		if ( names != null )
		{
			int k, n = names.length;
			for ( k = 0; k < n; k++ )
			{
				String xname = names[k];
				// The source's declared data type picks a descriptor through
				// getPropertyDescriptor, and the value is stored as getPropertyValueAny returns
				// it; getPropertyValueAny on this class hands it back only if it is an
				// IEssValueAny.
				properties.put ( xname, new PropertyValue ( getPropertyDescriptor ( member.getPropertyDataType(xname) ), member.getPropertyValueAny(xname) ) );
			}
		}
		// Added after the copied properties, so it replaces any source property named "isCalced";
		// isCalced() reads this entry back, and it counts toward getCountProperties.
		properties.put ( "isCalced", new PropertyValue ( PropertyDescriptor.BOOLEAN, member.isCalced () ) );
	}

	String name;
	EssMdMemberImpl dimension;
	boolean isDimTop;
	HashMap <String, PropertyValue> properties;
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getName()
	 */
	public String getName () throws EssException
	{
		return name;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#isDimension()
	 */
	public boolean isDimension () throws EssException
	{
		return isDimTop;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getDimension()
	 */
	public IEssMdMember getDimension () throws EssException
	{
		// For a dimension top this returns this whatever was passed as dimension, so the first
		// constructor's dimension argument matters only when isDimTop is false.
		return isDimTop ? this : dimension;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#isCalced()
	 */
	public boolean isCalced () throws EssException
	{
		Object obj;
		// Returns false when there is no map, no "isCalced" entry, or an entry whose value is not
		// a Boolean.
		if ( properties != null )
		{		
			PropertyValue p = properties.get ( "isCalced" );
			if ( p != null )
			{
				obj = p.getPropertyValue ();
				if ( obj instanceof Boolean )
					return (Boolean) obj;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getCountProperties()
	 */
	public int getCountProperties () throws EssException
	{
		if ( properties != null )
			return properties.size();
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyNames()
	 */
	public String[] getPropertyNames () throws EssException
	{
		// Names come out in HashMap iteration order, not insertion order; the position of a name
		// here is the id the int-based getters expect.
		if ( properties != null )
		{
			int i = 0;
			int n = properties.size();
			String names[] = new String[n];
			Iterator<String> ii = properties.keySet ().iterator ();
			while ( ii.hasNext () )
			{
				names[i] = ii.next ();
				i++;
			}
			return names;
		}
		return new String[0];
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyDataTypes()
	 */
	public IEssValueAny.EEssDataType[] getPropertyDataTypes () throws EssException
	{
		String unit;
		if ( properties != null )
		{
			int i = 0;
			int n = properties.size();
			IEssValueAny.EEssDataType[] names = new IEssValueAny.EEssDataType[n];
			Iterator<String> ii = properties.keySet ().iterator ();
			while ( ii.hasNext () )
			{
				String tag = ii.next ();
				PropertyValue p = properties.get ( tag );
				if ( p != null )
				{
					// Only the units "boolean" and "integer" are told apart; every other unit, and
					// a null entry, is reported as STRING, so LONG, DOUBLE or string-array
					// properties do not come back as their original type.
					unit = p.getDescriptor ().getUnit ();
					if ( unit.equals ( "boolean" ) )
						names[i] = IEssValueAny.EEssDataType.BOOLEAN;
					else if ( unit.equals ( "integer" ) )
						names[i] = IEssValueAny.EEssDataType.INT;
					else
						names[i] = IEssValueAny.EEssDataType.STRING;
				}
				else
					names[i] = IEssValueAny.EEssDataType.STRING;
				i++;
			}
			return names;
		}
		return new IEssValueAny.EEssDataType[0];
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyModes()
	 */
	public IEssProperties.EEssPropertyMode[] getPropertyModes () throws EssException
	{
		return new IEssProperties.EEssPropertyMode[0];
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyId(java.lang.String)
	 */
	public int getPropertyId ( String s ) throws EssException
	{
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyName(int)
	 */
	public String getPropertyName ( int id ) throws EssException
	{
		// Counts keys until the counter equals id; an id below zero or at or past the size returns
		// null. For example, with three properties id 2 gives the third key in iteration order,
		// and id 3 gives null.
		if ( properties != null )
		{
			int i = 0;
			Iterator<String> ii = properties.keySet ().iterator ();
			while ( ii.hasNext () )
			{
				String name = ii.next ();
				if ( i == id )
					return name;
				i++;
			}
			
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyMode(int)
	 */
	public IEssProperties.EEssPropertyMode getPropertyMode ( int id ) throws EssException
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyMode(java.lang.String)
	 */
	public IEssProperties.EEssPropertyMode getPropertyMode ( String s ) throws EssException
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyDataType(int)
	 */
	public IEssValueAny.EEssDataType getPropertyDataType ( int id ) throws EssException
	{
		String unit;
		if ( properties != null )
		{
			int i = 0;
			Iterator<String> ii = properties.keySet ().iterator ();
			while ( ii.hasNext () )
			{
				String tag = ii.next ();
				// An id out of range falls through to null, while an id that hits a null entry
				// gives STRING, so callers can tell the two apart.
				if ( i == id )
				{
					PropertyValue p = properties.get ( tag );
					if ( p != null )
					{
						unit = p.getDescriptor ().getUnit ();
						if ( unit.equals ( "boolean" ) )
							return IEssValueAny.EEssDataType.BOOLEAN;
						else if ( unit.equals ( "integer" ) )
							return IEssValueAny.EEssDataType.INT;
						else
							return IEssValueAny.EEssDataType.STRING;
					}
					else
						return IEssValueAny.EEssDataType.STRING;
				}
				i++;
			}
		}
		return null;
	}

	/**
	 * Gets the property descriptor.
	 *
	 * @param dataType the data type
	 * @return the property descriptor
	 */
	protected PropertyDescriptor getPropertyDescriptor ( IEssValueAny.EEssDataType dataType )
	{
		// Six source types get their own descriptor, for example DOUBLE maps to NUMBER; every
		// other type, including types that are not listed, maps to STRING.
		if ( dataType.equals ( IEssValueAny.EEssDataType.BOOLEAN ) )
			return PropertyDescriptor.BOOLEAN;
		else if ( dataType.equals ( IEssValueAny.EEssDataType.INT ) )
			return PropertyDescriptor.INTEGER;
		else if ( dataType.equals ( IEssValueAny.EEssDataType.LONG ) )
			return PropertyDescriptor.LONG;
		else if ( dataType.equals ( IEssValueAny.EEssDataType.DOUBLE ) )
			return PropertyDescriptor.NUMBER;
		else if ( dataType.equals ( IEssValueAny.EEssDataType.STRING_ARR ) )
			return PropertyDescriptor.STRING_ARRAY;
		else
			return PropertyDescriptor.STRING;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyDataType(java.lang.String)
	 */
	public IEssValueAny.EEssDataType getPropertyDataType ( String s ) throws EssException
	{
		String unit;
		if ( properties != null )
		{
			// An unknown name gives STRING, not null; null comes back only when there is no map at
			// all.
			PropertyValue p = properties.get ( s );
			if ( p != null )
			{
				unit = p.getDescriptor ().getUnit ();
				if ( unit.equals ( "boolean" ) )
					return IEssValueAny.EEssDataType.BOOLEAN;
				else if ( unit.equals ( "integer" ) )
					return IEssValueAny.EEssDataType.INT;
				else
					return IEssValueAny.EEssDataType.STRING;
			}
			else
				return IEssValueAny.EEssDataType.STRING;
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#setPropertyValueAny(java.lang.String, com.essbase.api.base.IEssValueAny)
	 */
	public void setPropertyValueAny ( String s, IEssValueAny anyref ) throws EssException
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#setPropertyValueAny(int, com.essbase.api.base.IEssValueAny)
	 */
	public void setPropertyValueAny ( int id, IEssValueAny anyref ) throws EssException
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyValueAny(java.lang.String)
	 */
	public IEssValueAny getPropertyValueAny ( String s ) throws EssException
	{
		if ( properties != null )
		{
			PropertyValue p = properties.get ( s );
			// Values that are not IEssValueAny instances, such as the isCalced flag or values
			// given to the first constructor, come back as null.
			if ( p != null && p.getPropertyValue () instanceof IEssValueAny )
				return (IEssValueAny) p.getPropertyValue ();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getPropertyValueAny(int)
	 */
	public IEssValueAny getPropertyValueAny ( int id ) throws EssException
	{
		if ( properties != null )
		{
			int i = 0;
			Iterator<String> ii = properties.keySet ().iterator ();
			while ( ii.hasNext () )
			{
				String tag = ii.next ();
				// If the entry at id is not an IEssValueAny, the loop keeps going with the counter
				// past id, so it ends by returning null.
				if ( i == id )
				{
					PropertyValue p = properties.get ( tag );
					if ( p != null && p.getPropertyValue () instanceof IEssValueAny )
						return (IEssValueAny) p.getPropertyValue ();
				}
				i++;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#refreshPropertyValues()
	 */
	public void refreshPropertyValues () throws EssException
	{
	
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#updatePropertyValues()
	 */
	public void updatePropertyValues () throws EssException
	{
	
	}

	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#isDrillThrough()
	 */
	public boolean isDrillThrough ()
	{
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.essbase.api.dataquery.IEssMdMember#getLinkedObjects()
	 */
	public IEssIterator getLinkedObjects () throws EssException
	{
		return null;
	}
	
}
