package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main forward link of loose measures; it points to exactly one data set, stored as a single map
 * rather than an array.
 */
public class LinLooseMeasuresFWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String DATASET_TAG = "dataSet";

  /** Package constructor */
  LinLooseMeasuresFWLinks(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.LOOSE_MEASURES;
  }

  /** Get dataset read from lineage link */
  public LinForwardDataSetLink getDataSet() {
    // Read hash map 'dataSet' from property list
    HashMap<String,PropertyValue> dsValue = (HashMap<String,PropertyValue>) holder.getPropertyValue(DATASET_TAG);
    // A new wrapper is built on every call, so repeated calls return distinct objects.
    LinForwardDataSetLink retVal = new LinForwardDataSetLink(new PropertiesHolder(dsValue));
    return(retVal);
  }

  /** Get dataset read from lineage link as a single-element list */
  public ArrayList<LinForwardDataSetLink> getDataSetAsArray() {
    // The list always holds exactly one element, which lets callers treat this link like the
    // array-based ones.
    ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>(1);
    dataSets.add(getDataSet());
    return(dataSets);
  }
}
