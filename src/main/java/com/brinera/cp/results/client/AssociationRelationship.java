/*
 * A relationship rule of kind associatedWith that links one subject class reference to a list of
 * associated references, read and written field by field through tags. The no-argument constructor
 * creates an empty subject and an empty list so that putField can fill them. generate supplies the
 * nested objects that a reader builds for the subject and object columns before it hands them back
 * through putField. Tags used by other rule kinds, such as filter and condition, read as null and
 * are accepted but ignored on write.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class AssociationRelationship extends RelationshipBase {
	
	private static final long serialVersionUID = 3993475190756407629L;
	ClassEntityReference subject;
	ArrayList<ClassEntityReference> associations;

	public AssociationRelationship(String id,
			String path,
			String xName,
			ClassEntityReference _subject,
			ArrayList<ClassEntityReference> _associations) {
		super(id, path, xName);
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

	public Object getField(String tag) {

		Object ret = super.getField(tag);

		if (ret != null) {

			return ret;

		} else if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("subject")) {

			return subject;

		} else if (tag.equals("ruleKind")) {

			return "associatedWith";

		} else if (tag.equals("object")) {

			// Wraps the live associations list, so elements added to the returned set's list
			// change this rule.
			return new TableableSet<ClassEntityReference>(associations, ClassEntityReference.class);

		} else if (tag.equals("subjectexpression")) {

			return null;

		} else if (tag.equals("objectexpression")) {

			return null;

		} else if (tag.equals("filterTag")) {

			return null;

		} else if (tag.equals("filter")) {

			return null;

		} else if (tag.equals("filterExpression")) {

			return null;

		} else if (tag.equals("conditionTag")) {

			return null;

		} else if (tag.equals("condition")) {

			return null;

		} else if (tag.equals("conditionExpression")) {

			return null;

		} else if (tag.equals("schemaId")) {

			return null;

		} else {

			return null;

		}

	}

	public boolean putField(String tag, Object value) {

		if (super.putField(tag, value)) {

			return true;

		} else if (tag.equals("subject")) {

			// A nested subject column comes as the reference that generate made.
			if (value instanceof ClassEntityReference) {

				subject = (ClassEntityReference) value;

				return true;

			}

			// Any other value must be a String path, and the text after its last dot is dropped:
			// "A.B.attr" sets the name to "A.B", while "attr" or ".attr" (dot at index 0) keep the
			// whole string.
			String path = (String) value;

			int index = path.lastIndexOf('.');

			String classname;

			if (index > 0) {

				classname = path.substring(0, index);

			} else {

				classname = path;

			}

			// Writes into the existing subject object, so subject must be non-null at this point.
			subject.putField("name", classname);

			return true;

		}  else if (tag.equals("subjectid")) {

			// Returns whatever the subject's own putField reports for the id.
			return subject.putField("id", value);

		} else if (tag.equals("subjectxname")) {

			return subject.putField("xname", value);

		} else if (tag.equals("subjectexpression")) {

			return true;

		} else if (tag.equals("ruleKind")) {

			// This check runs only when assertions are enabled; otherwise any value is accepted.
			assert ((String) value).equals("associatedWith");

			return true;

		} else if (tag.equals("object")) {

			// Takes the list out of the set built by generate("object") and replaces the field
			// with it rather than copying into it.
			associations = ((TableableSet<ClassEntityReference>) value).getList();


			return true;

		} else if (tag.equals("objectid")) {

			return true;  // Drop

		} else if (tag.equals("objectxname")) { 

			return true;  // Drop

		} else if (tag.equals("objectexpression")) {

			return true;

		} else if (tag.equals("filterTag")) {

			return true;

		} else if (tag.equals("filter")) {

			return true;

		} else if (tag.equals("filterExpression")) {

			return true;

		} else if (tag.equals("conditionTag")) {

			return true;

		} else if (tag.equals("condition")) {

			return true;

		} else if (tag.equals("conditionExpression")) {

			return true;

		} else if (tag.equals("schemaId")) {

			return true;

		} else {

			return false;

		}

	}

	public TableableObject generate(String tag) {


		if (tag.equals("subject")) {

			return new ClassEntityReference();

		} else if (tag.equals("object")) { 

			return new TableableSet<ClassEntityReference>(new ArrayList<ClassEntityReference>(), ClassEntityReference.class);

		} else {

			return null;

		} 

	}

	public AssociationRelationship() {
		super();
		subject = new ClassEntityReference();
		associations = new ArrayList<ClassEntityReference>();
	}

}
