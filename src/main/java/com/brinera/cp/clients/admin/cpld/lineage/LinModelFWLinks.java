/*
 * Presents a model lineage record as a main, forward-only link of kind MODEL. getDeployedCubes
 * wraps each map in the "deployedCubes" property array in a new PropertiesHolder and
 * LinForwardDeployedCubeLink, whose cube name and sync flag callers then read.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinModelFWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String DEPLOYEDCUBES_TAG = "deployedCubes";

  /** Package constructor */
  LinModelFWLinks(PropertiesHolder _holder) {
    super(_holder);
  }

  @Override
  public boolean isForwardLink() {
    return true;
  }

  @Override
  public boolean isBackwardLink() {
    return false;
  }

  @Override
  public boolean isMainLink() {
    return true;
  }

  @Override
  public LineageTypes.LineageKind getLinkKind() {
    return LineageTypes.LineageKind.MODEL;
  }

  /** Get deployedCubes read from lineage link */
  public ArrayList<LinForwardDeployedCubeLink> getDeployedCubes() {
    // Read array 'property values' from property list
    PropertyValue[] depCubes
        = (PropertyValue[]) holder.getPropertyValue(DEPLOYEDCUBES_TAG);
    // A null "deployedCubes" value makes n 0, so callers get an empty list, never null.
    int n = depCubes != null ? depCubes.length : 0;
    // Transform property list to LinForwardDeployedCubeLink
    ArrayList<LinForwardDeployedCubeLink> dcList
        = new ArrayList<LinForwardDeployedCubeLink>();
    // Entries are converted in array order, so two cube maps give two links with index 0 first. A
    // value that is not a HashMap makes the cast throw ClassCastException.
    for (int i=0; i<n; i++)
      dcList.add(new LinForwardDeployedCubeLink(new PropertiesHolder((HashMap) depCubes[i].getPropertyValue())));
    return(dcList);
  }
}
