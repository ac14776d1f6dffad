package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Secondary forward link for loose measures, keyed by a data set id.
 */
public class LinForwardLooseMeasuresLink extends LineageLink {
  /** Name of lineage links */
  private static final String DATASETID_TAG = "dataSetId";
  private static final String DATASETS_TAG = "dataSets";

  /** Package constructor */
  LinForwardLooseMeasuresLink(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.LOOSE_MEASURES;
  }

  /** Get dataSetId read from lineage link */
  public String getDataSetId() {
    // Return dataSetId field from lineage link
    return holder.getPropertyDisplayValue(DATASETID_TAG);
  }

  /** Get datasets read from lineage link */
  public ArrayList<LinForwardDataSetLink> getDataSets() {
    // Read array 'property values' from property list
    PropertyValue[] ds
        = (PropertyValue[]) holder.getPropertyValue(DATASETS_TAG);
    // A missing "dataSets" property gives an empty list.
    int n = (ds == null) ? 0 : ds.length;
    // Transform property list to LinForwardDataSetLink
    ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>();
    for(int i=0; i<n; i++)
      dataSets.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap) ds[i].getPropertyValue())));
    return(dataSets);
  }
}
