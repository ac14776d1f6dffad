/*
 * Maps a preimage DomainEntity onto an image DomainEntity and carries a reference flag and a
 * schema id string. It answers the same general subject, object, ruleKind, filter, condition and
 * schemaId tags as the other relationships. The reference flag exists in that tag set only as the
 * ruleKind value: "mapsToRef" when set, "mapsTo" otherwise. Tags with no data read as null and
 * take writes as no-ops.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;

public class MappingRelationship extends RelationshipBase{
	DomainEntity preimage;
	DomainEntity image;
	boolean isRef;
	String schemaIdString;
	
	public MappingRelationship(String id, String path, String xName, DomainEntity preimage,
			DomainEntity image, boolean isRef, String _schemaIdString) {
		super(id, path, xName);
		this.preimage = preimage;
		this.image = image;
		this.isRef = isRef;
		this.schemaIdString = _schemaIdString;
	}

	public DomainEntity getPreimage() {
		return preimage;
	}

	public DomainEntity getImage() {
		return image;
	}

	@Override
	public String getId() {
		return id;
	}
	
	public String getKind(){
		return "mapsTo";
	}

	public Object getField(String tag){
		Object obj = super.getField(tag);
		if(obj != null)
			return obj;
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("subject")){
			return preimage;
		}else if(tag.equals("subjectexpression")){
			return null;
		}else if(tag.equals("ruleKind")){
			// For example, isRef true reads as "mapsToRef" and false as "mapsTo".
			return (isRef ? "mapsToRef" : "mapsTo");
		}else if(tag.equals("object")){
			return image;
		}else if(tag.equals("objectexpression")){
			return null;
		}else if(tag.equals("filterTag")){
			// Always reads as "filter"; its write is accepted and ignored.
			return "filter";
		}else if(tag.equals("filter")){
			return null;
		}else if(tag.equals("filterExpression")){
			return null;
		}else if(tag.equals("conditionTag")){
			return null;
		}else if(tag.equals("condition")){
			return null;
		}else if(tag.equals("conditionExpression")){
			return null;
		}else if(tag.equals("schemaId")){
			return schemaIdString;
		}
		return null;
	}

	public boolean putField(String tag, Object value){
		if(super.putField(tag, value))
			return true;
		if(tag.equals("subject")){
			preimage = (DomainEntity) value;
			return true;
		}else if(tag.equals("subjectexpression")){
			return true;
		}else if(tag.equals("ruleKind")){
			// isRef becomes true only for the exact string "mapsToRef"; the allowed pair is
			// checked only when assertions are enabled.
			assert(((String) value).equals("mapsTo") || ((String) value).equals("mapsToRef"));
			this.isRef = ((String) value).equals("mapsToRef");
			return true;
		}else if(tag.equals("object")){
			image = (DomainEntity) value;
			return true;
		}else if(tag.equals("objectexpression")){
			return true;
		}else if(tag.equals("filterTag")){
			return true;
		}else if(tag.equals("filter")){
			return true;
		}else if(tag.equals("filterExpression")){
			return true;
		}else if(tag.equals("conditionTag")){
			return true;
		}else if(tag.equals("condition")){
			return true;
		}else if(tag.equals("conditionExpression")){
			return true;
		}else if(tag.equals("schemaId")){
			schemaIdString = (String) value;
			return true;
		}
		return false;
	}
	
	/**
	 * Creates an empty DomainEntity for a null side before returning it, so a caller filling that
	 * side always gets an object.
	 */
	public TableableObject generate(String tag){
		if(tag.equals("subject")){
			if(preimage == null)
				preimage = new DomainEntity();
			return preimage;
		}else if(tag.equals("object")){
			if(image == null)
				image = new DomainEntity();
			return image;
		}
		return null;
	}
	
	/**
	 * Both sides start as empty entities; isRef is false and schemaIdString is null until set.
	 */
	public MappingRelationship(){
		preimage = new DomainEntity();
		image = new DomainEntity();
	}
}
