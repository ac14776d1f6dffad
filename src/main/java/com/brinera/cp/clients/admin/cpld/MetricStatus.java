/*
 * Pairs one status tag of a metric class with its indicator and with the metric's binding for that
 * tag, from which the expression is read.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.ClassEntity;

import java.util.ArrayList;

public class MetricStatus {
	ClassEntity metric;
	BindingRelationship binding;
	String tag;
	MetricStatusIndicator indicator;

	/**
	 * Takes the first binding whose property equals the tag; with no match or null bindings,
	 * binding stays null. The tag must be non-null when bindings exist, since tag.equals is called
	 * on it.
	 */
	public MetricStatus(ClassEntity metric, String tag, MetricStatusIndicator indicator ) {

		this.metric = metric;
		this.tag = tag;
		ArrayList<BindingRelationship> bindings = metric. getBindings();

		if ( bindings != null ) {
			for ( BindingRelationship binding : bindings ) {
				if ( tag.equals(binding.getProperty()) ) {

					this.binding = binding;
					break;
				}
			}
		}
		this.indicator = indicator;
	}


	public String getName() {
		return this.tag;
	}

	public MetricStatusIndicator getIndicator() {
		return indicator;
	}

	/**
	 * Returns null when no binding matched the tag.
	 */
	public String getExpression() {
		if ( binding != null ) {
			return binding.getExpressionString();
		} else {
			return null;
		}
	}
}
