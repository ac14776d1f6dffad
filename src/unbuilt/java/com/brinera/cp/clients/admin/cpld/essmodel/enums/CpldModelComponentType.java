/*
 * Maps the six model component types, from cube down to member, to the codes 0 to 5 and back; the
 * codes follow declaration order.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.enums;

public enum CpldModelComponentType {
  CUBE, DIMENSION, HIERARCHY, CHAIN, LEVEL, MEMBER;
  
  /**
   * A null argument throws from the switch; the codes equal each constant's ordinal, e.g. LEVEL
   * gives 4.
   */
  public static Integer ModelComponentTypeToInt(CpldModelComponentType modelComponent) {
    switch (modelComponent) {
    case CUBE: return 0;
    case DIMENSION: return 1;
    case HIERARCHY: return 2;
    case CHAIN: return 3;
    case LEVEL: return 4;
    case MEMBER: return 5;
    default: return null;
    }
  }
  
  /**
   * Unboxing makes a null Integer throw; e.g. 5 gives MEMBER and 6 gives null.
   */
  public static CpldModelComponentType IntToModelComponentType(Integer modelComponent) {
    switch (modelComponent) {
    case 0: return CUBE;
    case 1: return DIMENSION;
    case 2: return HIERARCHY;
    case 3: return CHAIN;
    case 4: return LEVEL;
    case 5: return MEMBER;
    default: return null;
    }
  }
}
