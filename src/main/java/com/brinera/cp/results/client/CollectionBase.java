/*
 * Client-side collection entity holding info, an expression, a template, element properties,
 * static properties, and restriction, binding and ordering relationship lists. The table layer
 * reaches these through tag-keyed getField, putField and generate. Each of these first defers to
 * EntityBase and handles only tags the parent does not claim. HEADERS extends EntityBase's
 * headers, and ClientFactory.read fills fields in that header order: it uses generate to build an
 * empty TableableSet for each NESTED list column, then putField to keep only the set's list.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionBase extends EntityBase {
	private static final long serialVersionUID = 7201773276449066115L;

	String info;
	ExpressionStructure expression;
	String template;

	ArrayList<EntityProperty> elementProperties;

	ArrayList<RestrictionRelationship> restrictions;

	ArrayList<BindingRelationship> bindings;

	ArrayList<OrderingRelationship> orderings;

	HashMap<String, PropertyValue> properties;

	public CollectionBase(final String id, final String path, final String xName,
			final String info, final ExpressionStructure expression,
			final String template,
			final ArrayList<EntityProperty> elementProperties,
			final HashMap<String, PropertyValue> staticProperties,
			final ArrayList<RestrictionRelationship> restrictions,
			final ArrayList<BindingRelationship> bindings,
			final ArrayList<OrderingRelationship> orderings) {
	
		// super receives path first and id second, the reverse of this constructor's parameter
		// order.
		super(path, id, xName);
		// The static properties are kept in the field served under the tag "properties".
		properties = staticProperties;
		this.info = info;
		this.expression = expression;
		this.template = template;

		this.elementProperties = elementProperties;
		this.restrictions = restrictions;
		this.bindings = bindings;
		this.orderings = orderings;
	}

	public CollectionBase() {
	}

	public String getInfo() {
		return info;
	}

	public ArrayList<BindingRelationship> getBindings() {
		return bindings;
	}

	public ArrayList<RestrictionRelationship> getRestrictions() {
		return restrictions;
	}

	public ArrayList<OrderingRelationship> getOrderings() {
		return orderings;
	}

	public ArrayList<EntityProperty> getElementProperties() {
		// Lazily creates an empty list so this getter never returns null, unlike the other list
		// getters.
		if (elementProperties == null) {
			elementProperties = new ArrayList<EntityProperty>();
		}
		return elementProperties;
	}

	public HashMap<String, PropertyValue> getStaticProperties() {
		return properties;
	}

	/**
	 * Shared by all instances; column order here is the order ClientFactory.read consumes columns.
	 */
	static ArrayList<Header> HEADERS;
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.addAll(EntityBase.HEADERS);
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string"));
		// expString is derived: getField computes it from expression and putField accepts it
		// without storing anything.
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "expString", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.EXPRESSION, "expression", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "template", "string"));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "elementProperties", ""));
		// COMPOSITE, not NESTED, so read passes the cell value straight to putField, which expects
		// a HashMap.
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.COMPOSITE, "properties", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "restrictions", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "bindings", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "orderings", ""));
	}

	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	public Object getField(final String tag) {
		// A non-null value from EntityBase wins; a parent tag whose value is null falls through to
		// the checks below and ends at null.
		Object obj = super.getField(tag);
		if (obj != null) {
			return obj;
		}
		if (Util.isTrivial(tag)) {
			return null;
		}
		if (tag.equals("properties")) {
			return properties;
		} else if (tag.equals("info")) {
			return info;
		} else if (tag.equals("template")) {
			return template;
		} else if (tag.equals("expression")) {
			return expression;
		} else if (tag.equals("expString")) {
			if (expression != null) {
				return expression.getExpressionString();
			} else {
				return null;
			}
		} else if (tag.equals("bindings")) {
			// Each call wraps the current list in a new TableableSet.
			return new TableableSet<BindingRelationship>(bindings, BindingRelationship.class);
		} else if (tag.equals("elementProperties")) {
			return new TableableSet<EntityProperty>(elementProperties, EntityProperty.class);
		} else if (tag.equals("restrictions")) {
			return new TableableSet<RestrictionRelationship>(restrictions, RestrictionRelationship.class);
		} else if (tag.equals("orderings")) {
			return new TableableSet<OrderingRelationship>(orderings, OrderingRelationship.class);
		} else {
			return null;
		}
	}

	public boolean putField(final String tag, final Object value) {
		// Tags the parent accepts stop here; for the list tags the value must be a TableableSet,
		// and only its list is kept.
		if (super.putField(tag, value)) {
			return true;
		}
		if (tag.equals("info")) {
			info = (String) value;
			return true;
		} else if (tag.equals("template")) {
			template = (String) value;
			return true;
		} else if (tag.equals("expression")) {
			expression = (ExpressionStructure) value;
			return true;
		} else if (tag.equals("expString")) {
			// Accepted and discarded so the column is consumed; the expression itself arrives
			// under "expression".
			return true;
		} else if (tag.equals("bindings")) {
			bindings = ((TableableSet<BindingRelationship>) value).getList();
			return true;
		} else if (tag.equals("properties")) {
			properties = (HashMap<String, PropertyValue>) value;
			return true;
		} else if (tag.equals("elementProperties")) {
			elementProperties = ((TableableSet<EntityProperty>) value).getList();
			return true;
		} else if (tag.equals("restrictions")) {
			restrictions = ((TableableSet<RestrictionRelationship>) value).getList();
			return true;
		} else if (tag.equals("orderings")) {
			orderings = ((TableableSet<OrderingRelationship>) value).getList();
			return true;
		} else {
			return false;
		}
	}

	public TableableObject generate(final String tag) {
		// For the four list tags this returns an empty TableableSet of the matching element class,
		// which read fills row by row before putField unwraps it.
		final TableableObject obj = super.generate(tag);
		if (obj != null) {
			return obj;
		}
		if (Util.isTrivial(tag)) {
			return null;
		} else if (tag.equals("bindings")) {
			return new TableableSet<BindingRelationship>(new ArrayList<BindingRelationship>(), BindingRelationship.class);
		} else if (tag.equals("elementProperties")) {
			return new TableableSet<EntityProperty>(new ArrayList<EntityProperty>(), EntityProperty.class);
		} else if (tag.equals("restrictions")) {
			return new TableableSet<RestrictionRelationship>(new ArrayList<RestrictionRelationship>(), RestrictionRelationship.class);
		} else if (tag.equals("orderings")) {
			return new TableableSet<OrderingRelationship>(new ArrayList<OrderingRelationship>(), OrderingRelationship.class);
		} else {
			return null;
		}
	}

}
