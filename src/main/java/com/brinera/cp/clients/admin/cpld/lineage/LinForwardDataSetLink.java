package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Secondary forward link for one data set, with the models built from it.
 */
public class LinForwardDataSetLink extends LineageLink {
  /** Name of lineage links */
  private static final String DATASET_TAG = "dataSet";
  private static final String MODELS_TAG = "models";

  /** Package constructor */
  LinForwardDataSetLink(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.DATASET;
  }

  /** Get dataset read from lineage link */
  public String getDataSet() {
    // Return dataSet field from lineage link
    return holder.getPropertyDisplayValue(DATASET_TAG);
  }

  /** Get models read from lineage link */
  public ArrayList<LinForwardModelLink> getModels() {
    // Read array 'property values' from property list
    PropertyValue[] mo = (PropertyValue[]) holder.getPropertyValue(MODELS_TAG);
    // A link without "models" gives an empty list.
    int n = (mo == null) ? 0 : mo.length;
    // Transform property list to LinForwardModelLink
    ArrayList<LinForwardModelLink> models = new ArrayList<LinForwardModelLink>();
    for(int i=0; i<n; i++)
      models.add(new LinForwardModelLink(new PropertiesHolder((HashMap) mo[i].getPropertyValue())));
    return(models);
  }
}
