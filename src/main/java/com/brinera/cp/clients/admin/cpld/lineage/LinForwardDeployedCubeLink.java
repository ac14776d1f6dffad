package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/**
 * Secondary forward link for one deployed cube; it is a leaf, the end of a forward chain.
 */
public class LinForwardDeployedCubeLink extends LineageLink {
  /** Name of lineage links */
  private static final String DEPLOYEDCUBENAME_TAG = "deployedCubeName";
  private static final String ISINSYNC_TAG = "isInSync";

  /** Package constructor */
  LinForwardDeployedCubeLink(PropertiesHolder _holder) {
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
    return LineageTypes.LineageKind.DEPLOYEDCUBE;
  }

  /** Get deployedCubeName read from lineage link */
  public String getDeployedCubeName() {
    // Return deployedCubeName field from lineage link
    return holder.getPropertyDisplayValue(DEPLOYEDCUBENAME_TAG);
  }

  /** Get isInSync read from lineage link */
  public boolean isInSync() {
    // The property must hold a Boolean, or the cast fails.
    Boolean syncBool = (Boolean) holder.getPropertyValue(ISINSYNC_TAG);
    // Auto-unboxing throws NullPointerException when "isInSync" is absent.
    return(syncBool);
  }
}
