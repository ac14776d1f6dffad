/*
 * Presents a loose-measures lineage record as a main, backward-only link of kind LOOSE_MEASURES.
 * getLevels reads the "levels" property array and wraps each map in a new PropertiesHolder and
 * LinBackwardClassLink, so levels come back as class links.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LinLooseMeasuresBWLinks extends LineageLink {
  /** Name of lineage links */
  private static final String LEVELS_TAG = "levels";

  /** Package constructor */
  LinLooseMeasuresBWLinks(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.LOOSE_MEASURES;
  }

  /** Get levels read from lineage link */
  public ArrayList<LinBackwardClassLink> getLevels() {
    // Read array 'property values' from property list
    PropertyValue[] levels = (PropertyValue[]) holder.getPropertyValue(LEVELS_TAG);
    // n starts at 0, so a null "levels" value yields an empty list.
    int n=0;
    if (levels != null) n = levels.length;
    // Transform property list to LinBackwardClassLink
    ArrayList<LinBackwardClassLink> levelList = new ArrayList<LinBackwardClassLink>();
    // There is one link per array entry, kept in order, so a two-entry array gives a two-element
    // list. A value that is not a HashMap makes the cast throw ClassCastException.
    for(int i=0; i<n; i++)
      levelList.add(new LinBackwardClassLink(new PropertiesHolder((HashMap) levels[i].getPropertyValue())));
    return(levelList);
  }
}
