/*
 * Describes a unit entity: its type, info, superunit, template and an optional nested structure of
 * PropertyDescriptors, on top of the fields EntityBase holds. Generic table code reaches these
 * fields through string tags. getHeaders lists the base headers followed by five of this class's
 * own, getField and putField first try the base class and then match this class's tags, and
 * generate makes an empty nested set when the "structure" column is filled.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

/**
 * Class UnitEntity.
 */
public class UnitEntity extends EntityBase
{
	
	/** Inner structure - basically could have null content, or set of Properties. */
	TableableSet <PropertyDescriptor> structure;
	
	/** The type. */
	String type;
	
	String info;
	String superUnit;
	String template;

	public UnitEntity ( String id, String name, String xName, String type, TableableSet <PropertyDescriptor> structure, String info, String superUnit, String template )
	{
		super ( name, id, xName );
		this.type = type;
		this.structure = structure;
		this.info = info;
		this.superUnit = superUnit;
		this.template = template;
	}

	public String getType ()
	{
		return type;
	}

	public String getInfo ()
	{
		return info;
	}

	public TableableSet <PropertyDescriptor> getStructure ()
	{
		return structure;
	}

	public boolean isArray ()
	{
		// Requires type to be set; the no-argument constructor leaves it null, and equals on a
		// null type throws NullPointerException.
		return type.equals ( "array" );
	}

	public boolean isComposite ()
	{
		return type.equals ( "composite" );
	}
	
	public boolean isSimple ()
	{
		// Depends only on structure, not on type, so a unit whose type is "array" or "composite"
		// still counts as simple while structure is null.
		return structure == null;
	}
	
	public ResultTypes.ObjectType getObjectType ()
	{
		return ResultTypes.ObjectType.UNIT;
	}

	/**
	 * Built once when the class loads, with the base headers copied first so they keep their
	 * column order; getHeaders returns this same shared list to every caller.
	 */
	static ArrayList <Header> HEADERS = new ArrayList <Header> ();
	static
	{
		HEADERS.addAll ( EntityBase.HEADERS );
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string" ) );
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "superunit", "string" ) );
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "type", "string" ) );
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "template", "string" ) );
		// The structure column is marked NESTED, and generate("structure") supplies the empty set
		// that goes into it.
		HEADERS.add ( new Header ( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "structure", "string" ) );
	}
		
	public ArrayList <Header> getHeaders ()
	{
		return HEADERS;
	}
	
	public Object getField ( String tag )
	{
		// A null from the base class means either a tag the base does not know or a base field
		// that is null; both cases go on to the tags of this class.
		Object obj = super.getField ( tag );
		if ( obj != null )
			return obj;
		
		if ( Util.isTrivial ( tag ) )
			return null;
		
		if ( tag.equals ( "info" ) )
			return info;
		if ( tag.equals ( "superunit" ) )
			return superUnit;
		if ( tag.equals ( "type" ) )
			return type;
		if ( tag.equals ( "template" ) )
			return template;
		if ( tag.equals ( "structure" ) )
			return structure;
		
		return null;
	}
	
	public boolean putField ( String tag, Object value )
	{
		// Tags match case-sensitively, and each value is cast to the field's type, so a value of
		// the wrong class throws ClassCastException; an unknown tag returns false.
		if ( super.putField ( tag, value ) )
			return true;
		if ( tag.equals ( "info" ) )
		{
			info = (String) value;
			return true;
		}
		if ( tag.equals ( "superunit" ) )
		{
			superUnit = (String) value;
			return true;
		}
		if ( tag.equals ( "type" ) )
		{
			type = (String) value;
			return true;
		}
		if ( tag.equals ( "template" ) )
		{
			template = (String) value;
			return true;
		}
		if ( tag.equals ( "structure" ) )
		{
			structure = (TableableSet <PropertyDescriptor>) value;
			return true;
		}
		
		return false;
	}

	public TableableObject generate ( String tag )
	{
		if ( Util.isTrivial ( tag ) )
			return null;
		
		if ( tag.equals ( "structure" ) )
		{
			// Returns a new, empty set of PropertyDescriptor entries for the caller to fill; any
			// other tag yields null.
			return new TableableSet ( new ArrayList <Object> (), PropertyDescriptor.class );
		}
		
		return null;
	}

	/**
	 * Leaves every field null, so the entity must be filled through putField before isArray or
	 * isComposite is called.
	 */
	public UnitEntity ()
	{
	}

}
