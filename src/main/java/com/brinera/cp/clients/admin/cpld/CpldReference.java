/*
 * Wraps a reference record: name and info go through inherited setters, while the referenced
 * object's name, id and type are held here. The ReferenceEntity constructor chains to the
 * two-string one, then copies id, folder and the three referenced fields from the entity, and
 * print lists them all.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.ReferenceEntity;

/**
 * A CPLD class representing a reference object.
 * 
 * @see cpld
 *
 */
public class CpldReference extends CpldBase {
	String referenced;
	String referencedId;
	String referencedType;
	
	public CpldReference() {
		// Name and info start as null until set later.
		this(null,null);
	}
	public CpldReference(String pName, String pInfo) {
		setName(pName);
		setInfo(pInfo);
	}

	public CpldReference(ReferenceEntity re) {

		this(re.getName(),re.getInfo());
		setId(re.getId());
		setFolder(re.getFolder());
		
		referenced = re.getReferencedObject();
		setReferencedId(re.getReferencedId());
		referencedType = re.getReferencedType();
	}
	
	// use setReferencedId to allow set from derived class
	public void setReferencedId(String _referencedId) {
		referencedId = _referencedId;
	}
	
	public String getReferencedObject() {
		return referenced;
	}
	
	public String getReferencedId() {
		return referencedId;
	}
	
	public String getReferencedType() {
		return referencedType;
	}
	
	/*
	 * Print this element to STDOUT
	 */
	public void print() {
		// Values are read through getters, so a subclass overriding one changes what is printed.
		System.out.println(
				"CpldReference->"+
				"\n\tName:" + getName() +
				"\tId:" + getId() +
				"\tInfo:" + getInfo() +
				"\tFolder:" + getFolder() +
				"\tRefObj:" + getReferencedObject() +
				"\tRefId:" + getReferencedId() +
				"\tRefType:" + getReferencedType()
				);
	}
	
}
