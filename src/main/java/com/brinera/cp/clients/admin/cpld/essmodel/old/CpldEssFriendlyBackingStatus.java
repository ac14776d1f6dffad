/*
 * Holds two backing states, one for the hierarchy and one for the class, each fixed by the
 * constructor and only read afterwards, and allClear reports whether both are AVAILABLE.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssFriendlyBackingStatus {
  CpldEssFriendlyBackingStatusType hierStatus;
  CpldEssFriendlyBackingStatusType classStatus;
  
  public enum CpldEssFriendlyBackingStatusType {
    AVAILABLE, NOT_BACKED, UNAVAILABLE, INVALID
  }
  
  public CpldEssFriendlyBackingStatus(CpldEssFriendlyBackingStatusType _hier, CpldEssFriendlyBackingStatusType _class) {
    hierStatus = _hier;
    classStatus = _class;
  }
  
  public CpldEssFriendlyBackingStatusType getHierStatus() {
    return this.hierStatus;
  }
  
  public CpldEssFriendlyBackingStatusType getClassStatus() {
    return this.classStatus;
  }
  
  /**
   * Any value other than AVAILABLE on either side, including a null field, makes this false.
   */
  public boolean allClear() {
    return (this.hierStatus == CpldEssFriendlyBackingStatusType.AVAILABLE && this.classStatus == CpldEssFriendlyBackingStatusType.AVAILABLE);
  }
}
