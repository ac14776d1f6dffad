package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.cplutil.scripts.export_import.Constants;
import com.brinera.cp.objects.enums.DatumKind;

/**
 * The kinds of object that have an XML element of their own, with that element's name. The same
 * names are the kind arguments of the 'saveObject' and 'checkObject' procedures.
 */
public enum TemplateKind {
	ALIASSET(DatumKind.ALIASSET, Constants.ALIASSET),
	CLASS(DatumKind.CLASS, Constants.CLASS),
	CONNECTION(DatumKind.CONNECTION, Constants.CONNECTION),
	DATASET(DatumKind.DATASET, Constants.DATASET),
	FOLDER(DatumKind.FOLDER, Constants.FOLDER),
	FORM(DatumKind.FORM, Constants.FORM),
	HIERARCHY(DatumKind.HIERARCHY, Constants.HIERARCHY),
	INSTANCE(DatumKind.INSTANCE, Constants.INSTANCE),
	RULE(DatumKind.RULE, Constants.RULE),
	SCHEMA(DatumKind.SCHEMA, Constants.SCHEMA),
	SOURCE(DatumKind.SOURCE, Constants.SOURCE),
	SOURCE_COMPONENT(DatumKind.SOURCECOMPONENT, Constants.SOURCE_COMPONENT),
	/**
	 * Constants.UNIT and Constants.VALUE also name PropertyKind.UNIT and PropertyKind.VALUE.
	 * Whether such an element is an object or a property therefore depends on where it sits.
	 */
	UNIT(DatumKind.UNIT, Constants.UNIT),
	VALUE(DatumKind.VALUE, Constants.VALUE);

	private final DatumKind datumKind;
	private final String tagName;

	private TemplateKind(DatumKind datumKind, String tagName) {
		this.datumKind = datumKind;
		this.tagName = tagName;
	}

	/**
	 * Returns the element name of objects of the given kind, or null for a kind with no element.
	 */
	public static String getTagName(DatumKind kind) {
		for (TemplateKind templateKind : values()) {
			// Each DatumKind is listed at most once, so the first match is the only one. Enum
			// constants are compared by identity.
			if (templateKind.datumKind == kind) {
				return templateKind.tagName;
			}
		}
		return null;
	}

	/**
	 * Returns the kind of the objects written under the given element name, or null for a name of
	 * no object kind.
	 */
	public static DatumKind getDatumKind(String tagName) {
		for (TemplateKind templateKind : values()) {
			// A null tag name matches nothing and gives null. The match is case-sensitive.
			if (templateKind.tagName.equals(tagName)) {
				return templateKind.datumKind;
			}
		}
		return null;
	}
}
