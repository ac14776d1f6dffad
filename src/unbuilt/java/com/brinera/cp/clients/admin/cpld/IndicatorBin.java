/*
 * Holds one indicator bin: a numeric range given by from and to, plus an icon name and filename.
 * toPropertyValue builds a PropertyValue from the bin template and nests the name and filename in
 * a separate icon PropertyValue under the "icon" key.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.cpld.metric.MetricDefs;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.PropertyValue;

/**
 * This class represents the 'bin' defined in indicator.
 * 
 */
public class IndicatorBin
{

	Double to;
	Double from;
	String name;
	String filename;
	Binary image;

	public IndicatorBin(Double from, Double to, String name, String filename)
	{
		this.to = to;
		this.from = from;
		this.name = name;
		this.filename = filename;
	}

	public Double getTo()
	{
		return to;
	}

	public Double getFrom()
	{
		return from;
	}

	public String getName()
	{
		return name;
	}

	public String getFilename()
	{
		return filename;
	}

	/**
	 * Convert this bin to a PropertyValue.
	 * 
	 * @return PropertyValue representing this bin.
	 */
	public PropertyValue toPropertyValue()
	{
		PropertyValue properties = CplUtil.createPropertyValue(MetricDefs.BIN_DNA);
		properties.setPropertyValue("from", from);
		properties.setPropertyValue("to", to);
		PropertyValue iconProperties = CplUtil.createPropertyValue(MetricDefs.ICON_DNA);
		iconProperties.setPropertyValue("name", name);
		iconProperties.setPropertyValue("filename", filename);
		// The icon is stored as the raw value of iconProperties rather than as the PropertyValue
		// object itself.
		properties.setPropertyValue("icon", iconProperties.getPropertyValue());
		return properties;
	}

}
