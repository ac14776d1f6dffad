/*
 * Reads a flat-file element's data type and type name from the property map under fixed keys.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.SourceElementEntity;

public class FFElementEntity extends ElementEntity {

	public FFElementEntity(SourceElementEntity _sourceElement) {
		super(_sourceElement);
	}

	/**
	 * Throws NullPointerException if the Data Type entry is absent or its value is null, since
	 * that value is unboxed to int.
	 */
	public int getDataType() {
		return (Integer) ((PropertyValue) this.getProperties().get("Data Type")).getPropertyValue();
	}

	public String getTypeName() {
		return (String) ((PropertyValue) this.getProperties().get("Type Name")).getPropertyValue();
	}

}
