/*
 * Presents a deployed-cube lineage record as a main, backward-only link of kind DEPLOYEDCUBE.
 * getModels wraps each map in its "models" property array in a new PropertiesHolder and
 * LinBackwardModelLink.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinDeployedCubeBWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String MODELS_TAG = "models";

  /** Package constructor */
  LinDeployedCubeBWLinks(PropertiesHolder _holder) {
    super(_holder);
  }

  @Override
  public boolean isForwardLink() {
    return false;
  }

  @Override
  public boolean isBackwardLink() {
    return true;
  }

  @Override
  public boolean isMainLink() {
    return true;
  }

  @Override
  public LineageTypes.LineageKind getLinkKind() {
    return LineageTypes.LineageKind.DEPLOYEDCUBE;
  }

  /** Get models read from lineage link */
  public ArrayList<LinBackwardModelLink> getModels() {
    // Read array 'property values' from property list
    PropertyValue[] models
        = (PropertyValue[]) holder.getPropertyValue(MODELS_TAG);
    // A null "models" value leaves n at 0, so an empty list is returned, never null.
    int n=0;
    if (models != null) n = models.length;
    // Transform property list to LinBackwardModelLink
    ArrayList<LinBackwardModelLink> modelList = new ArrayList<LinBackwardModelLink>();
    // The list follows the array order, so three entries give three links with index 0 first. Each
    // entry's value must be a HashMap, or the cast throws ClassCastException.
    for (int i=0; i<n; i++)
      modelList.add(new LinBackwardModelLink(new PropertiesHolder((HashMap) models[i].getPropertyValue())));
    return(modelList);
  }
}
