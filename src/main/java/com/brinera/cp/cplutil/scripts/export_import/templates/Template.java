package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.objects.enums.DatumKind;

import java.util.Collections;
import java.util.List;

/**
 * The properties exported for one kind of object, in the order they are written.
 */
public final class Template {

	private final DatumKind type;
	private final List<Property> properties;

	public Template(DatumKind type, List<Property> properties) {
		this.type = type;
		// The list is wrapped, not copied. Later changes the caller makes to it show through,
		// while nothing can change it through getProperties.
		this.properties = Collections.unmodifiableList(properties);
	}

	public DatumKind getType() {
		return type;
	}

	public List<Property> getProperties() {
		return properties;
	}
}
