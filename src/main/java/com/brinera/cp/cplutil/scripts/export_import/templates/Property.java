package com.brinera.cp.cplutil.scripts.export_import.templates;

/**
 * One property of a template: which property it is and how relevant its value is.
 */
public final class Property {

	private final PropertyKind propertyKind;
	private final Relevance relevance;

	/**
	 * TemplateLoader builds a Property only after finding both arguments non-null. This
	 * constructor does not check them itself.
	 */
	public Property(PropertyKind propertyKind, Relevance relevance) {
		this.propertyKind = propertyKind;
		this.relevance = relevance;
	}

	public PropertyKind getPropertyKind() {
		return propertyKind;
	}

	/**
	 * The name of the element the property is written under.
	 */
	public String getTagName() {
		return propertyKind.getTagName();
	}

	public Relevance getRelevance() {
		return relevance;
	}
}
