package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main forward link of a data source: it lists the classes, hierarchies and data sets that the
 * data source feeds.
 */
public class LinDataSourceFWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String CLASSES_TAG = "classes";
  private static final String HIERARCHIES_TAG = "hierarchies";
  private static final String DATASETS_TAG = "dataSets";

  /** Package constructor */
  LinDataSourceFWLinks(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.DATASOURCE;
  }

  /** Get classes read from lineage link */
  public ArrayList<LinForwardClassLink> getClasses() {
    // Read array 'property values' from property list
    PropertyValue[] classes
        = (PropertyValue[]) holder.getPropertyValue(CLASSES_TAG);
    // A missing "classes" property gives an empty list rather than null, so callers can always
    // iterate the result.
    int n=0;
    if (classes != null) n = classes.length;
    // Transform property list to LinForwardClassLink
    ArrayList<LinForwardClassLink> classList = new ArrayList<LinForwardClassLink>();
    for(int i=0; i<n; i++)
      classList.add(new LinForwardClassLink(new PropertiesHolder((HashMap) classes[i].getPropertyValue())));
    return(classList);
  }

  /** Get hierarchies read from lineage link */
  public ArrayList<LinForwardHierarchyLink> getHierarchies() {
    // Read array 'property values' from property list
    PropertyValue[] hiers
        = (PropertyValue[]) holder.getPropertyValue(HIERARCHIES_TAG);
    // A missing "hierarchies" property yields an empty list.
    int n=0;
    if (hiers != null) n = hiers.length;
    // Transform property list to LinForwardHierarchyLink
    ArrayList<LinForwardHierarchyLink> hierList = new ArrayList<LinForwardHierarchyLink>();
    for(int i=0; i<n; i++)
      hierList.add(new LinForwardHierarchyLink(new PropertiesHolder((HashMap) hiers[i].getPropertyValue())));
    return(hierList);
  }

  /** Get datasets read from lineage link */
  public ArrayList<LinForwardDataSetLink> getDataSets() {
    // Read array 'property values' from property list
    PropertyValue[] ds
        = (PropertyValue[]) holder.getPropertyValue(DATASETS_TAG);
    // A missing "dataSets" property yields an empty list.
    int n=0;
    if (ds != null) n = ds.length;
    // Transform property list to LinForwardDataSetLink
    ArrayList<LinForwardDataSetLink> dsList = new ArrayList<LinForwardDataSetLink>();
    // The list keeps the order of the property array, one link per entry.
    for(int i=0; i<n; i++)
      dsList.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap) ds[i].getPropertyValue())));
    return(dsList);
  }
}
