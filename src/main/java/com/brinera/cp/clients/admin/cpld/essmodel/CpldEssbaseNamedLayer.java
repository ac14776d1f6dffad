/*
 * Holds one named layer as a number, a name and an integer uniqueness value. It converts itself
 * into a PropertyValue shaped by ESS_NAMED_LAYER_DNA, and from there into CPL text.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class CpldEssbaseNamedLayer
{
 private int layerNumber;
 private String layerName;
 private int layerUnique;

 /**
  * These keys are shared by the DNA field list and by toPropertyValue, so a key is renamed in one
  * place.
  */
 public static final String LAYER_NUMBER = "layerNumber";
 public static final String LAYER_NAME   = "layerName";
 public static final String LAYER_UNIQUE = "layerUnique";

 public static final String NAMED_LAYER_UNIT  = "\\'system'\\'essmodel'\\'namedLayer'";
 public static final String NAMED_LAYER  = "namedLayer";
 /**
  * Declares three fields typed integer, string and integer under the named unit. The values
  * toPropertyValue sets must fit those types and names.
  */
 public static final CplDNA ESS_NAMED_LAYER_DNA  = new CplDNA( NAMED_LAYER, NAMED_LAYER_UNIT,
                                                               new CplDNA[] {
                                                                              new CplDNA(LAYER_NUMBER, "integer"),
                                                                              new CplDNA(LAYER_NAME,   "string"),
                                                                              new CplDNA(LAYER_UNIQUE, "integer")
                                                                            }
                                                             );

 public void setLayerNumber(int layerNumber)
{
  this.layerNumber = layerNumber;
}

 public int getLayerNumber()
{
  return this.layerNumber;
}

 public void setLayerName(String layerName)
{
  this.layerName = layerName;
}

 public String getLayerName()
{
  return this.layerName;
}

 public void setLayerUnique(int layerUnique)
{
  this.layerUnique = layerUnique;
}

 public int getLayerUnique()
{
  return this.layerUnique;
}

 /**
  * Creates an instance from the DNA and fills it with the three fields. A null layerName is stored
  * as is.
  */
 public PropertyValue toPropertyValue()
{
  PropertyValue properties = CplUtil.createPropertyValue(ESS_NAMED_LAYER_DNA);
  properties.setPropertyValue(LAYER_NUMBER, getLayerNumber());
  properties.setPropertyValue(LAYER_NAME, getLayerName());
  properties.setPropertyValue(LAYER_UNIQUE, getLayerUnique());
  return properties;
}

 public String toCplString() {
	  PropertyValue v = toPropertyValue();
	  return CplUtil.value2cpl(v);
 }

}
