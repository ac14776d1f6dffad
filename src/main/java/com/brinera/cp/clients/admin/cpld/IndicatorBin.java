/*
 * Holds one indicator bin, made of numeric from and to bounds plus an icon name and file name, and
 * converts itself into a property value.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.cpld.metric.MetricDefs;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class IndicatorBin {
	Double to;
	Double from;
	String name;
	String filename;

	public IndicatorBin(Double _from, Double _to, String name, String filename) {
		this.to = _to;
		this.from = _from;
		this.name = name;
		this.filename = filename;
	}

	public Double getTo() {
		return to;
	}

	public Double getFrom() {
		return from;
	}

	public String getName() {
		return name;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Builds a BIN_DNA property value holding from and to, then a separate ICON_DNA value holding
	 * name and filename, and stores that icon's inner value under the icon key.
	 */
	public PropertyValue toPropertyValue() {
		PropertyValue properties = CplUtil.createPropertyValue(MetricDefs.BIN_DNA);

		properties.setPropertyValue("from", from);
		properties.setPropertyValue("to", to);

		PropertyValue iconProperties = CplUtil.createPropertyValue(MetricDefs.ICON_DNA);
		iconProperties.setPropertyValue("name", name);
		iconProperties.setPropertyValue("filename", filename);

		properties.setPropertyValue("icon", iconProperties.getPropertyValue());

		return properties;
	}
}
