/*
 * Presents a model lineage record as a main, backward-only link of kind MODEL. getDataSets turns
 * each map in the "dataSets" property array into a LinBackwardDataSetLink over its own
 * PropertiesHolder.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinModelBWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String DATASETS_TAG = "dataSets";

  /** Package constructor */
  LinModelBWLinks(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.MODEL;
  }

  /** get dataSets read from lineage link */
  public ArrayList<LinBackwardDataSetLink> getDataSets() {
    // Read array 'property values' from property list
    PropertyValue[] ds
        = (PropertyValue[]) holder.getPropertyValue(DATASETS_TAG);
    // A null "dataSets" value keeps n at 0, giving an empty list instead of null.
    int n=0;
    if (ds != null) n = ds.length;
    // Transform property list to LinBackwardDataSetLink
    ArrayList<LinBackwardDataSetLink> dataSets = new ArrayList<LinBackwardDataSetLink>();
    // Each array element's value must be a HashMap, or the cast throws ClassCastException. The
    // output keeps the array order, so element 0 becomes the first link.
    for(int i=0; i<n; i++)
      dataSets.add(new LinBackwardDataSetLink(new PropertiesHolder((HashMap) ds[i].getPropertyValue())));
    return(dataSets);
  }
}
