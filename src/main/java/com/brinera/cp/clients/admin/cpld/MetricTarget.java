/*
 * Pairs a metric with one of its binding tags and finds the class that binding targets. The
 * constructor keeps the metric's first binding whose property equals the tag.
 * getTargetClassReference builds a class reference from that binding's expression, but only when
 * the expression has exactly one dependency and that dependency is a class.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.ArgumentHandle;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;

import java.util.ArrayList;

public class MetricTarget {
	
	String tag;
	ClassEntity metric;
	BindingRelationship binding; //one-to-one
	
	public MetricTarget(ClassEntity metric, String tag) {
		this.metric = metric;
		this.tag = tag;
		ArrayList<BindingRelationship> bindings = metric.getBindings();
		if (bindings != null) {
			for (BindingRelationship binding : bindings) {
				// Calling equals on the tag makes a null tag throw. If no binding matches, binding
				// stays null.
				if (tag.equals(binding.getProperty())) {
					this.binding = binding;
					break;
				}
			}
		}
	}
	public String getName() {
		return tag;
	}
	public ClassEntityReference getTargetClassReference() {
		if (binding == null) return null;
		ExpressionStructure expression = binding.getExpression();
		if (expression == null) return null;
		ArrayList<ArgumentHandle> handles = expression.getDependencies();
		// Zero dependencies or more than one gives null, so an expression that depends on two
		// classes has no single target.
		if (handles == null || handles.size() != 1) return null;
		ArgumentHandle handle = handles.get(0);
		if (handle == null) return null;
		if (handle.kind != ArgumentHandle.ArgumentKind.CLASS) return null;
		String id = handle.elementId;
		String name = handle.element;
		String xName = handle.xName;
		
		ClassEntityReference ref = new ClassEntityReference(id, name, xName);
		return ref;
	}
}
