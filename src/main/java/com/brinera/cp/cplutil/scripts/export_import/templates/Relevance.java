package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.cplutil.scripts.export_import.Constants;

/**
 * What the export does with a property that has no value. A MANDATORY property fails the export,
 * a NOT_MANDATORY one is left out, and a CONTRADICTORY one fails only for the object classes the
 * property's exporter names (it is required of those classes and meaningless for the others).
 */
public enum Relevance {
	MANDATORY(Constants.MANDATORY),
	NOT_MANDATORY(Constants.NOT_MANDATORY),
	CONTRADICTORY(Constants.CONTRADICTORY);

	/**
	 * The text written for this relevance in the templates file.
	 */
	private final String tagName;

	private Relevance(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Returns the relevance written as the given text in the templates file, or null for any other
	 * text.
	 */
	public static Relevance getRelevance(String tagName) {
		for (Relevance relevance : values()) {
			// The argument is on the right of equals, so a null tag name matches nothing and gives
			// null. The match is case-sensitive, and TemplateLoader trims the text before calling.
			if (relevance.tagName.equals(tagName)) {
				return relevance;
			}
		}
		return null;
	}
}
