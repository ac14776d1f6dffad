/*
 * Models a mapsTo rule from a preimage DomainEntity to an image DomainEntity, with a flag for the
 * reference variant and a schema id string. getField and putField map these onto the generic
 * relationship tags after the base class has had its turn. ruleKind carries the isRef flag as
 * "mapsTo" or "mapsToRef", and schemaId round-trips schemaIdString. generate gives back the
 * subject or object entity, creating an empty one when absent.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class MappingRelationship extends RelationshipBase
{
	private static final long serialVersionUID = -7995888975522981329L;

	DomainEntity preimage;
	DomainEntity image;
	/**
	 * True marks a reference mapping; it shows up only through the ruleKind tag.
	 */
	boolean isRef;
	String schemaIdString;

	public MappingRelationship(String id, String path, String xName, DomainEntity preimage, DomainEntity image, boolean isRef,
									String _schemaIdString)
	{
		super(id,path,xName);
		this.preimage = preimage;
		this.image = image;
		this.isRef = isRef;
		schemaIdString = _schemaIdString;
	}

	public DomainEntity getPreimage()
	{
		return preimage;
	}
	
	public DomainEntity getImage()
	{
		return image;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getKind()
	{
		// Constant, independent of isRef; read ruleKind to tell the reference variant apart.
		return "mapsTo";
	}
	
	public Object getField(String tag)
	{
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject"))
			return preimage;
		if(tag.equals("subjectexpression"))
			return null;
		if(tag.equals("ruleKind"))
			return isRef?"mapsToRef":"mapsTo";
		if(tag.equals("object"))
			return image;
		if(tag.equals("objectexpression"))
			return null;
		// filterTag always reads as "filter", and putField ignores whatever is written there.
		if(tag.equals("filterTag"))
			return "filter";
		if(tag.equals("filter"))
			return null;
		if(tag.equals("filterExpression"))
			return null;
		if(tag.equals("conditionTag"))
			return null;
		if(tag.equals("condition"))
			return null;
		if(tag.equals("conditionExpression"))
			return null;
		if(tag.equals("schemaId"))
			return schemaIdString;
		return null;
	}
	public boolean putField(String tag, Object value)
	{
		if(super.putField(tag, value))
			return true;
		if(tag.equals("subject"))
		{
			preimage = (DomainEntity)value;
			return true;
		}
		if(tag.equals("subjectexpression"))
			return true;
		if(tag.equals("ruleKind"))
		{
			// Example: writing "mapsToRef" sets isRef true and getField then returns "mapsToRef";
			// any other string clears it when assertions are off.
			assert(((String)value).equals("mapsTo") || ((String)value).equals("mapsToRef"));
			this.isRef = ((String)value).equals("mapsToRef");
			return true;
		}
		if(tag.equals("object"))
		{
			image =(DomainEntity)value;
			return true;
		}
		if(tag.equals("objectexpression"))
			return true;
		if(tag.equals("filterTag"))
			return true;
		if(tag.equals("filter"))
			return true;
		if(tag.equals("filterExpression"))
			return true;
		if(tag.equals("conditionTag"))
			return true;
		if(tag.equals("condition"))
			return true;
		if(tag.equals("conditionExpression"))
			return true;
		if(tag.equals("schemaId"))
		{
			schemaIdString = (String)value;
			return true;
		}
		return false;
	}
	public TableableObject generate(String tag)
	{
		// A missing side is created and stored before returning, so later puts on the returned
		// entity land in this mapping.
		if(tag.equals("subject"))
		{
			if(preimage==null)
				preimage = new DomainEntity();
			return preimage;
		}
		if(tag.equals("object"))
		{
			if(image == null)
				image = new DomainEntity();
			return image;
		}
		return null;
	}
	public MappingRelationship()
	{
		preimage = new DomainEntity();
		image = new DomainEntity();
	}
}
