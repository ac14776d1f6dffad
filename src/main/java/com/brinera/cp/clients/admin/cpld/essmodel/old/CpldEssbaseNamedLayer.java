/*
 * Describes one named layer by its number, name and uniqueness value. It converts the layer into a
 * property value built from a fixed type description, which toCplString then serializes to text
 * through CplUtil.value2cpl.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldEssbaseNamedLayer
{
	private int layerNumber;
	private String layerName;
	private int layerUnique;
	
	public static final String LAYER_NUMBER = "layerNumber";
	public static final String LAYER_NAME = "layerName";
	public static final String LAYER_UNIQUE = "layerUnique";
	public static final String NAMED_LAYER_UNIT = "\\\'system'\\'ess'\\'namedLayer'";
	public static final String NAMED_LAYER = "namedLayer";
	/**
	 * Built once in the static block as a structure named by NAMED_LAYER with unit
	 * NAMED_LAYER_UNIT and three fields: integer layerNumber, string layerName and integer
	 * layerUnique.
	 */
	public static final CplDNA ESS_NAMED_LAYER_DNA;
    static
    {
    	ESS_NAMED_LAYER_DNA = new CplDNA(NAMED_LAYER, NAMED_LAYER_UNIT, new CplDNA[]{ new CplDNA(LAYER_NUMBER, "integer"),new CplDNA(LAYER_NAME, "string"),new CplDNA(LAYER_UNIQUE, "integer")});
    }
    
    public CpldEssbaseNamedLayer()
    {
    	
    }
    
    public void setLayerNumber(int layerNumber) {
    	this.layerNumber = layerNumber;
    }
    
    public int getLayerNumber() {
    	return layerNumber;
    }
    
    public void setLayerName(String layerName) {
    	this.layerName = layerName;
    }

    public String getLayerName() {
    	return layerName;
    }

    public void setLayerUnique(int layerUnique) {
    	this.layerUnique = layerUnique;
    }
    
    public int getLayerUnique() {
    	return layerUnique;
    }
    
    /**
     * Each property key is the same constant used as a field name in ESS_NAMED_LAYER_DNA, so
     * renaming a constant changes both sides together. The int fields default to 0 and the name to
     * null when never set.
     */
    public PropertyValue toPropertyValue()
    { 		
    	PropertyValue properties = CplUtil.createPropertyValue(ESS_NAMED_LAYER_DNA);
		properties.setPropertyValue(LAYER_NUMBER, getLayerNumber());
		properties.setPropertyValue(LAYER_NAME, getLayerName());
		properties.setPropertyValue(LAYER_UNIQUE, getLayerUnique());
		
		return properties; 
    }
    
    /**
     * Goes through toPropertyValue, so the text carries the three fields in the DNA's layout.
     */
    public String toCplString()
    {
    	PropertyValue value = toPropertyValue();
		return CplUtil.value2cpl(value);
    }
    
}
