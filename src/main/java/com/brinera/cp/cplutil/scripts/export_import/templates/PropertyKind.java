package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.cplutil.scripts.export_import.Constants;

import java.util.HashMap;

/**
 * The properties an exported object can have, each with the XML element name it is written under.
 * The rule properties, the value parts and EXPRESSION_STRING_VALUE are only read by the importers.
 */
public enum PropertyKind {
	ID(Constants.ID),
	CODE_ID(Constants.CODE_ID),
	NAME(Constants.NAME),
	PATH(Constants.PATH),
	INFO(Constants.INFO),
	SCHEMA(Constants.SCHEMA_PROPERTY),
	EXPRESSION(Constants.EXPRESSION),
	INSTANCES(Constants.INSTANCES),
	PROPERTIES(Constants.PROPERTIES),
	STATIC_PROPERTIES(Constants.STATIC_PROPERTIES),
	SOURCE_PROPERTIES(Constants.SOURCE_PROPERTIES),
	TEMPLATE(Constants.TEMPLATE),
	UNIT(Constants.UNIT),
	BASED_VALUE_TYPE(Constants.BASED_VALUE_TYPE),
	FOLDER_TYPE(Constants.FOLDER_TYPE),
	ARGS(Constants.ARGS),
	CONDITION(Constants.CONDITION),
	SOURCE_UNIT(Constants.SOURCE_UNIT),
	TARGET_UNIT(Constants.TARGET_UNIT),
	TYPE(Constants.TYPE),
	BASE_UNIT(Constants.BASE_UNIT),
	TAGS(Constants.TAGS),
	URL(Constants.URL),
	USER_NAME(Constants.USER_NAME),
	ENCRYPTED_PASSWORD(Constants.ENCRYPTED_PASSWORD),
	SOURCE_INFO(Constants.SOURCE_INFO),
	SOURCES(Constants.SOURCES),
	LEVELS(Constants.LEVELS),
	SOURCE_TYPE(Constants.SOURCE_TYPE),
	USER_SQL(Constants.USER_SQL),
	SOURCE_COMPONENTS(Constants.SOURCE_COMPONENTS),
	IS_NULLABLE(Constants.IS_NULLABLE),
	IS_UNIQUE(Constants.IS_UNIQUE),
	COMPONENT_PROPERTIES(Constants.COMPONENT_PROPERTIES),
	CLASS_CONTAINER(Constants.CLASS_CONTAINER),
	VALUE(Constants.VALUE),
	INCREMENTAL_CREATION(Constants.INCREMENTAL_CREATION),

	RULE_ATTRIBUTE(Constants.ATTRIBUTE),
	RULE_ASSOCIATIONS(Constants.ASSOCIATIONS),
	RULE_BASE(Constants.BASE),
	RULE_BINDINGS(Constants.BINDINGS),
	RULE_CARDINALITY(Constants.CARDINALITY),
	RULE_DERIVATION(Constants.DERIVATION),
	RULE_FILTER(Constants.FILTER),
	RULE_FOREIGN_SOURCES(Constants.FOREIGNSOURCES),
	RULE_IMAGE(Constants.IMAGE),
	RULE_KIND(Constants.RULEKIND),
	RULE_MODALITY(Constants.MODALITY),
	RULE_ORDERINGS(Constants.ORDERINGS),
	RULE_PREIMAGE(Constants.PREIMAGE),
	RULE_PRIMARY_SOURCES(Constants.PRIMARYSOURCES),
	RULE_PRIORITY(Constants.PRIORITY),
	RULE_RESTRICTION(Constants.RESTRICTION),
	RULE_RULES(Constants.RULES),
	RULE_SUBJECT(Constants.SUBJECT),
	RULE_TAG(Constants.TAG),

	UNIT_TYPE(Constants.UNIT_TYPE),
	COMPONENTS(Constants.COMPONENTS),
	VALUES(Constants.VALUES),
	/**
	 * The text written directly in an object element. Its name can never be an element name, so
	 * no element of the XML maps to it.
	 */
	EXPRESSION_STRING_VALUE(Constants.EXPRESSION_STRING_VALUE);

	/**
	 * Filled once in the static block below and only read afterwards.
	 */
	private static final HashMap<String, PropertyKind> byTagName = new HashMap<String, PropertyKind>();

	static {
		// An enum constructor runs before the class's other static fields are initialised, so the
		// map cannot be filled there. This block runs after every constant and byTagName exist.
		for (PropertyKind kind : values()) {
			// If two constants had the same tag name, the one declared later would replace the
			// earlier one in the lookup.
			byTagName.put(kind.tagName, kind);
		}
	}

	private final String tagName;

	private PropertyKind(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * Returns the property written under the given element name, or null for a name no property
	 * has.
	 */
	public static PropertyKind getPropertyKind(String tagName) {
		// The match is exact and case-sensitive.
		return byTagName.get(tagName);
	}
}
