package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Secondary forward link for a BPMA hierarchy; its main flag is false, so it only appears nested
 * inside another link.
 */
public class LinForwardBpmaHierarchyLink extends LineageLink {
  /** Name of lineage links */
  private static final String HIERARCHY_TAG = "bpmaHierarchy";
  private static final String DATASETS_TAG = "dataSets";

  /** Package constructor */
  LinForwardBpmaHierarchyLink(PropertiesHolder _holder) {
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
    return false;
  }

  @Override
  public LineageTypes.LineageKind getLinkKind() {
    return LineageTypes.LineageKind.BPMA_HIERARCHY;
  }

  /** Get hierarchy read from lineage link */
  public String getHierarchy() {
    // Return hierarchy field from lineage link
    return holder.getPropertyDisplayValue(HIERARCHY_TAG);
  }

  /** Get datasets read from lineage link */
  public ArrayList<LinForwardDataSetLink> getDataSets() {
    // Read array 'property values' from property list
    PropertyValue[] dsProp
        = (PropertyValue[]) holder.getPropertyValue(DATASETS_TAG);
    // A missing "dataSets" property gives an empty list.
    int n = (dsProp == null) ? 0 : dsProp.length;
    // Transform property list to LinForwardDataSetLink
    ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>();
    for(int i=0; i<n; i++)
      dataSets.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap) dsProp[i].getPropertyValue())));
    return(dataSets);
  }
}
