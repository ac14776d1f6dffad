/*
 * Holds a bindsTo rule: a queryable subject, the expression it is bound to, an optional filter
 * expression and an optional context map from dimensional references to value arrays. Besides the
 * typed getters, it exposes its state through the tag-keyed getField, putField and generate
 * methods used by the TableableObject machinery. Each of getField and putField first defers to
 * RelationshipBase and handles only the tags the parent does not. Several tags are derived or
 * fixed on read and ignored on write, so beyond the parent's tags only subject, objectexpression,
 * filterExpression and conditionExpression change state when read back in.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.TableableObject;

import java.util.HashMap;

public class BindingRelationship extends RelationshipBase {
	
	/**
	 * The subject of the binding; getProperty reads its tag and getClassEntityReference reads its
	 * context, so both need it non-null. The no-argument constructor and generate("subject")
	 * create it when absent.
	 */
	QueryableEntity anchor;
	ExpressionStructure expression;
	ExpressionStructure filter;
	/**
	 * Null means no context: getContextString then returns null and getField("conditionTag")
	 * returns null instead of "for".
	 */
	HashMap<DimensionalEntityReference, PropertyValue[]> context;
	
	public BindingRelationship(String _id, String _path, String _xName, QueryableEntity _subject, ExpressionStructure _expression, ExpressionStructure _filter, HashMap<DimensionalEntityReference, PropertyValue[]> _context) {
		super(_id, _path, _xName);
		anchor = _subject;
		expression = _expression;
		filter = _filter;
		context = _context;
	}
	
	public ExpressionStructure getExpression() {
		return expression;
	}
	
	public String getExpressionString() {
		return expression.getExpressionString();
	}
	
	public String getProperty() {
		return anchor.getTag();
	}
	
	/**
	 * Builds a new ClassEntityReference from the id, path and xName of the subject's context
	 * object on every call.
	 */
	public ClassEntityReference getClassEntityReference() {
		EntityBase contextObject = anchor.getContext();
		ClassEntityReference cer = new ClassEntityReference(contextObject.getId(), contextObject.getPath(), contextObject.getXName());
		return cer;
	}
	
	public ExpressionStructure getFilter() {
		return filter;
	}
	
	public String getFilterString() {
		return ((filter == null) ? null : filter.getExpressionString());
	}
	
	public HashMap<DimensionalEntityReference, PropertyValue[]> getContext() {
		return context;
	}
	
	/**
	 * Renders each entry as name::{v1,v2}, with entries joined by commas. For example, key A with
	 * values x,y and key B with an empty array give "A::{x,y},B". Entry order follows HashMap
	 * iteration, which is unspecified.
	 */
	public String getContextString() {
		if (context == null) return null;
		
		StringBuilder b = new StringBuilder();
		for (DimensionalEntityReference e : context.keySet()) {
			PropertyValue[] vals = context.get(e);
			b.append(e.getName());
			if (vals != null && vals.length > 0) {
				b.append("::{");
				for (PropertyValue v : vals) b.append(v.getPropertyValueString()+",");
				int n = b.length();
				// Drops the comma after the last value; vals is non-empty here, so at least one
				// comma was appended.
				if (n > 0) b.deleteCharAt(n-1);
				b.append("}");
			}
			b.append(",");
		}
		int n = b.length();
		// Removes the comma after the last entry; an empty map leaves nothing to trim.
		if (n > 0) b.deleteCharAt(n-1);
		return b.toString();
	}

	public String getKind() {
		return "bindsTo";
	}
	
	// If you add fields here, _always_ modify the following function!
	public Object getField(String tag) {
		Object ret = super.getField(tag);
		if (ret != null) return ret;
		if (Util.isTrivial(tag)) return null;
		
		// subject returns the live anchor object. object and objectexpression both return the same
		// expression instance, filter returns the rendered string, and filterExpression returns
		// the structure itself.
		if (tag.equals("subject")) return anchor;
		if (tag.equals("subjectexpression")) return null;
		if (tag.equals("ruleKind")) return "bindsTo";
		if (tag.equals("object")) return expression;
		if (tag.equals("objectexpression")) return expression;
		if (tag.equals("filterTag")) return "filter";
		if (tag.equals("filter")) return ((filter == null) ? null : filter.getExpressionString());
		if (tag.equals("filterExpression")) return filter;
		if (tag.equals("conditionTag")) return ((context == null) ? null : "for");
		if (tag.equals("condition")) return null;
		// Wraps the context in a new ContextHolder on each call, even when the context is null.
		if (tag.equals("conditionExpression")) return new ContextHolder(context);
		if (tag.equals("schemaId")) return null;
		return null;
	}
	
	// If you add fields here, _always_ modify the following function!
	public boolean putField(String tag, Object val) {
		// Tags whose values are fixed or derived on read (ruleKind, object, filterTag, filter,
		// conditionTag, condition) are accepted and discarded, so reads keep producing their own
		// values.
		if (super.putField(tag, val)) return true;
		if (tag.equals("subject")) {
			anchor = (QueryableEntity) val;
			return true;
		}
		if (tag.equals("subjectexpression")) return true;
		if (tag.equals("ruleKind")) { assert ((String) val).equals("bindsTo"); return true; }
		if (tag.equals("object")) return true;
		if (tag.equals("objectexpression")) {
			expression = (ExpressionStructure) val;
			return true;
		}
		if (tag.equals("filterTag")) return true;
		if (tag.equals("filter")) return true;
		if (tag.equals("filterExpression")) {
			filter = (ExpressionStructure) val;
			return true;
		}
		if (tag.equals("conditionTag")) {
			assert val == null || ((String) val).equals("for"); 
			return true;
		}
		if (tag.equals("condition")) return true;
		if (tag.equals("conditionExpression")) {
			// Expects a ContextHolder such as the one generate returns, and stores the holder's
			// map reference directly.
			context = ((ContextHolder) val).context;
			return true;
		}
		if (tag.equals("schemaId")) return true;
		return false; 
	}
	
	@Override
	public TableableObject generate(String tag) {
		// Supplies the container a nested tag is filled into: a fresh ContextHolder, the existing
		// subject (created if absent) so it is filled in place, or a new ExpressionStructure for
		// object.
		if (tag.equals("conditionExpression")) return new ContextHolder(new HashMap<DimensionalEntityReference, PropertyValue[]>());
		if (tag.equals("subject")) {
			if (anchor == null) anchor = new QueryableEntity();
			return anchor;
		}
		if (tag.equals("object")) return new ExpressionStructure();
		return null;
	}
	
	/**
	 * Creates only the subject; expression, filter and context stay null until putField sets them.
	 */
	public BindingRelationship() {
		anchor = new QueryableEntity();
	}


}
