/*
 * Records an associatedWith rule between a subject class reference and a list of associated class
 * references. It uses the same tag vocabulary as the other relationships: expression, filter,
 * condition and schema tags read as null and are accepted without effect on write. The subject can
 * arrive whole as a ClassEntityReference, or piecewise as a name string plus subjectid and
 * subjectxname tags that update the existing subject in place, so the subject must exist before
 * those writes.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class AssociationRelationship extends RelationshipBase {
	
	ClassEntityReference subject;
	ArrayList<ClassEntityReference> associations;
	
	public AssociationRelationship(String _id, String _path, String _xName, ClassEntityReference _subject, ArrayList<ClassEntityReference> _associations) {
		super(_id, _path, _xName);
		subject = _subject;
		associations = _associations;
	}
	
	public ClassEntityReference getSubject() {
		return subject;
	}
	
	public ArrayList<ClassEntityReference> getAssociations() {
		return associations;
	}

	public String getKind() {
		return "associatedWith";
	}
	
	// If you add fields here, _always_ modify the following function!
	public Object getField(String tag) {
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		
		if (tag.equals("subject")) return subject;
		if (tag.equals("ruleKind")) return "associatedWith";
		// object is the associations list wrapped in a new TableableSet.
		if (tag.equals("object")) return new TableableSet<ClassEntityReference>(associations, ClassEntityReference.class);
		if (tag.equals("subjectexpression")) return null;
		if (tag.equals("objectexpression")) return null;
		if (tag.equals("filterTag")) return null;
		if (tag.equals("filter")) return null;
		if (tag.equals("filterExpression")) return null;
		if (tag.equals("conditionTag")) return null;
		if (tag.equals("condition")) return null;
		if (tag.equals("conditionExpression")) return null;
		if (tag.equals("schemaId")) return null;
		return null;
	}
	
	// If you add fields here, _always_ modify the following function!
	public boolean putField(String tag, Object val) {
		if (super.putField(tag, val)) return true;
		if (tag.equals("subject")) {
			if (val instanceof ClassEntityReference) { subject = (ClassEntityReference) val; return true; }
			// Otherwise val must be a String, split at its last dot: "Order.customer" stores the
			// name "Order". A string with no dot, or whose only dot is its first character, is
			// used whole.
			String subjectStr = (String) val;
			
			int p = subjectStr.lastIndexOf('.');
			String cName = subjectStr;
			String attrName = null;
			if (p > 0) {
				cName = subjectStr.substring(0, p);
				attrName = subjectStr.substring(p+1);
			}
			// Writes into the existing subject instead of replacing it, which depends on the
			// subject the constructor creates.
			subject.putField("name", cName);
			return true;
		}
		// Piecewise subject fields go straight to the subject's own putField, and its result is
		// passed back.
		if (tag.equals("subjectid")) return subject.putField("id",val);
		if (tag.equals("subjectxname")) return subject.putField("xname", val);
		if (tag.equals("subjectexpression")) return true;
		if (tag.equals("ruleKind")) { assert ((String) val).equals("associatedWith"); return true; }
		if (tag.equals("object")) {
			associations = ((TableableSet<ClassEntityReference>) val).getList();
			return true;
		}
		// Object id and xname are not applied one by one; the associated references arrive only
		// through the object tag.
		if (tag.equals("objectid")) return true;
		if (tag.equals("objectxname")) return true;
		if (tag.equals("objectexpression")) return true;
		if (tag.equals("filterTag")) return true;
		if (tag.equals("filter")) return true;
		if (tag.equals("filterExpression")) return true;
		if (tag.equals("conditionTag")) return true;
		if (tag.equals("condition")) return true;
		if (tag.equals("conditionExpression")) return true;
		if (tag.equals("schemaId")) return true;
		return false; 
	}
	
	@Override
	public TableableObject generate(String tag) {
		// Supplies a fresh reference for subject, which replaces the current one once it is filled
		// and put back, and an empty set for object.
		if (tag.equals("subject")) return new ClassEntityReference();
		if (tag.equals("object")) return new TableableSet<ClassEntityReference>(new ArrayList<ClassEntityReference>(), ClassEntityReference.class);
		return null;
	}
	
	/**
	 * Creates both the subject and the list, so piecewise subject tags and getField("object") work
	 * before anything else is set.
	 */
	public AssociationRelationship() {
		subject = new ClassEntityReference();
		associations = new ArrayList<ClassEntityReference>();
	}

}
