/*
 * Maps the three external object types to the codes 1 to 3 and back; a code outside that range
 * maps to null.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public enum CpldExternalObjectType {
  ALIASSET, SMARTLIST, DEPRULE;
  
  public static Integer ExternalObjectTypeToInt(CpldExternalObjectType extObj) {
    switch (extObj) {
    case ALIASSET: return 1;
    case SMARTLIST: return 2;
    case DEPRULE: return 3;
    default: return null;
    }
  }
  
  /**
   * The switch unboxes the argument, so a null Integer throws NullPointerException instead of
   * reaching default.
   */
  public static CpldExternalObjectType IntToExternalObjectType(Integer extObj) {
    switch (extObj) {
    case 1: return ALIASSET;
    case 2: return SMARTLIST;
    case 3: return DEPRULE;
    default: return null;
    }
  }
}
