package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.cpldProperty;
import com.brinera.cp.clients.admin.helper.cpldHelper;
import com.brinera.cp.clients.admin.helper.cpldStatic;

import java.util.ArrayList;

/**
 * Holds an app name plus its deployment properties, which start from the helper's defaults.
 */
public class CpldEssbase {
	String name=null;
	ArrayList<cpldProperty> properties=null;
	
	/**
	 * Empty constructor
	 */
	public CpldEssbase() {
		this(null);
	}
	
	/**
	 * Create named essbase instance
	 * @param pName String
	 */
	public CpldEssbase(String pName) {
		name = pName;
		properties = new ArrayList<cpldProperty>();
		
		//Add default deployment properties
		cpldHelper helper = new cpldHelper();
		// Replaces the empty list made just above, so the defaults are the starting attribute
		// list.
		properties = helper.getDefaultEssbaseDeploymentProperties();
	}
	
	/**
	 * Get the name of the essbase app
	 * @return String
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Add the name of the cp dataset to be used for this essbase app
	 * @param pDataSetName
	 */
	public void del_addDataSetName(String pDataSetName) {
		// Appends rather than replaces, so calling this twice leaves two dataset entries.
		cpldProperty p = new cpldProperty(cpldStatic.ESS_DEPLOY_DATASET);
		p.setValue(pDataSetName);
		addAttribute(p);
	}
	
	/**
	 * Add an attribute
	 * @param pPrp cpldProperty
	 */
	public void addAttribute(cpldProperty pPrp) {
		properties.add(pPrp);	
	}
	
	/**
	 * Get the list of cpldProperties
	 * @return ArrayList - A list of cpldProperty instances
	 */
	public ArrayList<cpldProperty> getAttributes() {
		return properties;
	}
	
	/**
	 * Set the list of properties
	 * @param pPrpList ArrayList A list of cpldProperty instances
	 */
	public void setAttributes(ArrayList<cpldProperty> pPrpList) {
		properties = pPrpList;
	}
}
