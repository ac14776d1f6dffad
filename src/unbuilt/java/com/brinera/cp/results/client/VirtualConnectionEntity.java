package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

/**
 * Class that represents Virtual Connection Information.
 *
 */
public class VirtualConnectionEntity extends EntityBase
{
	/**
	 * Free-text detail exposed under the "info" tag; may be null.
	 */
	String info;

	/**
	 * Parameter order differs from the superclass, which takes name first and then id.
	 */
	public VirtualConnectionEntity ( String id, String name, String info, String xName )
	{
		super ( name, id, xName );
		this.info = info;
	}

	/**
	 * Checks if is virtual.
	 *
	 * @return true, if is virtual
	 */
	public boolean isVirtual ()
	{
		// Always true for this class.
		return true;
	}

	/**
	 * Gets the info.
	 *
	 * @return the info
	 */
	public String getInfo ()
	{
		return info;
	}

	/**
	 * Checks if is essbase.
	 *
	 * @return true, if  connection is to Essbase
	 */
	public boolean isEssbase ()
	{
		// Always false for this class.
		return false;
	}
	
	public ResultTypes.ObjectType getObjectType ()
	{
		return ResultTypes.ObjectType.CONNECTION;
	}

	/**
	 * Base headers followed by the single "info" column.
	 */
	private static ArrayList <Header> HEADERS = new ArrayList <Header> ();
	static
	{
		HEADERS.addAll ( EntityBase.HEADERS );
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string" ) );
	}
	
	public ArrayList <Header> getHeaders ()
	{
		return HEADERS;
	}
	
	/**
	 * Base fields take precedence; "info" is consulted only when the superclass returns null.
	 */
	public Object getField ( String tag )
	{
		Object obj = super.getField ( tag );
		if ( obj != null )
			return obj;
		
		if ( Util.isTrivial ( tag ) )
			return null;
		
		if ( tag.equals ( "info" ) )
			return info;
		
		return null;
	}
	
	/**
	 * A non-String value for "info" raises ClassCastException.
	 */
	public boolean putField ( String tag, Object value )
	{
		if ( super.putField ( tag, value ) )
			return true;
		if ( tag.equals ( "info" ) )
		{
			info = (String) value;
			return true;
		}
		
		return false;
	}

	public VirtualConnectionEntity ()
	{
	}

	/**
	 * Prints the name and info to standard output.
	 */
	public void print ()
	{
		System.out.println ( "ConnectionEntity->\tName:" + getName () + "\tInfo:" + getInfo () );
	}

}
