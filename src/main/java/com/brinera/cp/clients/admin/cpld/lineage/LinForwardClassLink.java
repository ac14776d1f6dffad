package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/**
 * Secondary forward link that names one class; it holds no child links.
 */
public class LinForwardClassLink extends LineageLink {
  /** Name of lineage links */
  private static final String CLASS_TAG = "class";

  /** Package constructor */
  LinForwardClassLink(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.CLASS;
  }

  /** Get classId read from lineage link */
  public String getClassId() {
    // Return class field from lineage link
    return holder.getPropertyDisplayValue(CLASS_TAG);
  }
}
