/*
 * Holds a text range made of a from value and a to value, with a display label, as plain mutable
 * fields.
 */
package com.brinera.cp.clients.admin.cpld;

public class CpldTxtRangeItem {
	/**
	 * The three fields default to empty strings under the no-argument constructor; the other
	 * constructor and the setters store nulls as given.
	 */
	private String fromValue = "";
	private String toValue = "";
	private String label = "";

	public CpldTxtRangeItem() {
	}

	public CpldTxtRangeItem(String fromValue, String toValue, String label) {
		this.fromValue = fromValue;
		this.toValue = toValue;
		this.label = label;
	}

	public java.lang.String getFromValue() {
		return fromValue;
	}

	public void setFromValue(java.lang.String fromValue) {
		this.fromValue = fromValue;
	}

	public java.lang.String getLabel() {
		return label;
	}

	public void setLabel(java.lang.String label) {
		this.label = label;
	}

	public java.lang.String getToValue() {
		return toValue;
	}

	public void setToValue(java.lang.String toValue) {
		this.toValue = toValue;
	}

}
