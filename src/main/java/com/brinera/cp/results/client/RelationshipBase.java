/*
 * Base for rule-like relationships exposed as rows through tag-keyed getField and putField, with
 * an 18-column header list that covers every relationship kind. It stores only id, path, name,
 * folder, xName and kind; subclasses call these methods first and answer the remaining columns
 * themselves. The name and folder are split out of the path whenever the path is set, so the three
 * stay consistent.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class RelationshipBase extends TableableObject implements NamedObject {
	String id;
	String path;
	String name;
	String folder;
	String xName;
	/**
	 * Set only through putField("ruleKind"); the constructors leave it null, and subclasses
	 * override getKind with a fixed value instead.
	 */
	String kind;

	public RelationshipBase(String id, String path, String xName) {
		this.id = id;
		setPath(path, false);
		this.xName = xName;
	}

	/**
	 * QualifiedName splits the path into its last name and its folder; sending every path change
	 * through here keeps name and folder matched to path. Both callers here pass false for the
	 * folder flag.
	 */
	protected void setPath(String newPath, boolean isFolder) {
		this.path = newPath;
		QualifiedName qName = new QualifiedName(path, isFolder);
		this.name = qName.name;
		this.folder = qName.folder;
	}

	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.RULE;
	}

	/**
	 * Column list shared by the relationship kinds; a subclass with no value for a column returns
	 * null for it, and SchemaComponent appends this list after its own columns.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static {
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id"));
		HEADERS.add(new Header(ResultTypes.ObjectType.RULE, ResultTypes.ContentType.STRING, "name", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.RULE, ResultTypes.ContentType.STRING, "xname", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "subject", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "subjectexpression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "ruleKind", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "object", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "objectexpression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "auxTag", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "auxTerm", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "auxExpression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "filterTag", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "filter", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "filterExpression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "conditionTag", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "condition", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "conditionExpression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "schemaId", "string"));
	}
	@Override
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getFolder() {
		return folder;
	}
	
	public String getPath() {
		return path;
	}

	public String getXName() {
		return xName;
	}
	
	public String getKind() {
		return kind;
	}

	@Override
	public Object getField(String tag) {
		if (Util.isTrivial(tag)) return null;
		if (tag.equals("id"))
			return id;
		// The "name" column carries the full path, not the short name kept in the name field, and
		// putField("name") takes a path in turn.
		if (tag.equals("name"))
			return path;
		if (tag.equals("xname"))
			return xName;
		if (tag.equals("ruleKind"))
			return kind;
		return null;
	}
	@Override
	public boolean putField(String tag, Object value) {
		// A blank tag counts as accepted, so callers stop here with nothing stored, while getField
		// returns null for the same tag.
		if (Util.isTrivial(tag)) return true;
		if (tag.equals("id")) {
			this.id = (String)value;
			return true;
		}
		if (tag.equals("name")) {
			setPath((String)value, false);
			return true;
		}
		if (tag.equals("xname")) {
			this.xName = (String)value;
			return true;
		}
		if (tag.equals("ruleKind")) {
			this.kind = (String)value;
			return true;
		}
		// False tells the subclass or caller that the tag is not one of the four handled here.
		return false;
	}

	/**
	 * Leaves every field null; putField fills them, with "name" also setting name and folder.
	 */
	public RelationshipBase() {
	}

}
