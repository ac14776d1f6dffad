/*
 * Loads a metric's status indicator from the server and lets a caller read or replace its bins.
 * The constructor runs a CPL 'Find indicator' request for the metric and status tag and keeps the
 * reply in value. getBins turns that reply's "bins" array into IndicatorBin objects. updateBins
 * sends a new bin list built by toPropertyValue and replaces value with the server's reply.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.metric.MetricDefs;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ClassEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MetricStatusIndicator {
	ClassEntity metric;
	/**
	 * May be null when the server found no indicator; getBins and updateBins both check for that.
	 */
	PropertyValue value; ///metric status indicator structure
	String statusTag;

	public MetricStatusIndicator(CpEnv env, ClassEntity metric, String statusTag) throws CPException {
		// The metric id followed by ".object" passes the metric object itself, and the tag is
		// passed as a quoted CPL string.
		String cpl = "send 'met'::'Find indicator' (" + metric.getId() + ".object, \"" + statusTag + "\");";
		this.value = CplNativeInterface.executeValueExpression(env, cpl);
		this.metric = metric;
		this.statusTag = statusTag;
	}

	/**
	 * Get the status indicator bins for this metric's status indicator.
	 * 
	 * @return An <code>ArrayList<IndicatorBin></code> representing the bins
	 *         in this status indicator or <code>null</code> if no
	 *         indicator is defined.
	 */
	public ArrayList<IndicatorBin> getBins() {
		if (value == null) {
			return null;
		}
		// Each element is a bin record holding numeric "from" and "to" bounds and an "icon" map.
		PropertyValue[] binValues = (PropertyValue[]) value.getPropertyValue("bins");

		if (binValues == null) {
			return null;
		}

		ArrayList<IndicatorBin> bins = new ArrayList<IndicatorBin>(binValues.length);
		for (int i = 0; i < binValues.length; i++) {
			PropertyValue pValue = binValues[i];

			Double from = (Double) pValue.getPropertyValue("from");
			Double to = (Double) pValue.getPropertyValue("to");

			HashMap<String, PropertyValue> icon = (HashMap<String, PropertyValue>) pValue.getPropertyValue("icon");

			// Each icon map is expected to carry both "name" and "filename" entries.
			String name = icon.get("name").getPropertyValueString();
			String filename = icon.get("filename").getPropertyValueString();

			IndicatorBin bin = new IndicatorBin(from, to, name, filename);
			bins.add(bin);
		}
		return bins;
	}

	public void updateBins(CpEnv env, ArrayList<IndicatorBin> newBins) throws CPException {
		// The status stored in the loaded indicator wins over the tag given to the constructor.
		String statusTag = value != null ? (String) value.getPropertyValue("status") : this.statusTag;
		String cpl = "send 'met'::'Update indicator bins' (" + metric.getId() + ".object, \"" + statusTag + "\", %s);";
		PropertyValue pValue = toPropertyValue(newBins);
		// The reply replaces value, so a later getBins reads the updated bins.
		this.value = CplNativeInterface.executeValueExpression(env, cpl, pValue);
	}
	
	/**
	 * A null list yields an empty bins value rather than null.
	 */
	static PropertyValue toPropertyValue(ArrayList<IndicatorBin> binlist) {
		PropertyValue properties = CplUtil.createPropertyValue(MetricDefs.BINS_DNA);
		if (binlist != null) {
			for (IndicatorBin bin : binlist) {
				PropertyValue binValue = bin.toPropertyValue();
				properties.addItem(binValue);
			}
		}
		return properties;
	}
	
}
