/*
 * Wraps a SourceElementEntity and forwards its nullability, uniqueness, name, ids and specific
 * property map; subclasses read typed values out of that map.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.SourceElementEntity;

import java.util.HashMap;

public class ElementEntity {
	SourceElementEntity sourceElement;

	public ElementEntity(SourceElementEntity _sourceElement) {
		this.sourceElement = _sourceElement;
	}

	public boolean isNullable() {
		return this.sourceElement.isNullable();
	}

	public boolean isUnique() {
		return this.sourceElement.isUnique();
	}

	public String getName() {
		return this.sourceElement.getName();
	}

	public String getId() {
		return this.sourceElement.getId();
	}

	public String getSourceId() {
		return this.sourceElement.getSourceId();
	}

	/**
	 * Returns the map from getSpecificProperties, in which subclasses such as FFElementEntity look
	 * values up by property name.
	 */
	public HashMap<String, PropertyValue> getProperties() {
		return this.sourceElement.getSpecificProperties();
	}
}
