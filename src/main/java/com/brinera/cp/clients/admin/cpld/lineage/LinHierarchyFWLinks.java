/*
 * Presents a hierarchy lineage record as a main, forward-only link of kind HIERARCHY. getDataSets
 * wraps each map in its "dataSets" property array in a new PropertiesHolder and
 * LinForwardDataSetLink, from which models can be read in turn.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinHierarchyFWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String DATASETS_TAG = "dataSets";

  /** Package constructor */
  LinHierarchyFWLinks(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.HIERARCHY;
  }

  /** Get datasets read from lineage link */
  public ArrayList<LinForwardDataSetLink> getDataSets() {
    // Read array 'property values' from property list
    PropertyValue[] ds
        = (PropertyValue[]) holder.getPropertyValue(DATASETS_TAG);
    // With no "dataSets" array the count stays 0, and the result is an empty list rather than
    // null.
    int n=0;
    if (ds != null) n = ds.length;
    // Transform property list to LinForwardDataSetLink
    ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>();
    // Each element's value must be a HashMap, or the cast throws ClassCastException. Links are
    // added in array order.
    for(int i=0; i<n; i++)
      dataSets.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap) ds[i].getPropertyValue())));
    return(dataSets);
  }
}
