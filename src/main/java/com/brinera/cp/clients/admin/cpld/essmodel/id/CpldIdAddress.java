/*
 * Renders an id address as a CPL structure literal from up to five component ids, each of which
 * may be null. Each non-null component adds its quoted property name and its own CPL string, in
 * the fixed order dimension, hierarchy, chain, level, member. The member id also adds its clone
 * number.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

public class CpldIdAddress
{
  private static final String dimIdProp = "dimId";
  private static final String hierIdProp = "hierId";
  private static final String chainIdProp = "chainId";
  private static final String levelIdProp = "levelId";
  private static final String memberIdProp = "memberId";
  private static final String cloneNumberProp = "cloneNumber";
  
  CpldModelDimensionId dimId;
  CpldModelHierarchyId hierId;
  CpldModelChainId chainId;
  CpldModelLevelId levelId;
  CpldModelMemberId memberId;
  
  public CpldIdAddress(
      CpldModelDimensionId _dimId, 
      CpldModelHierarchyId _hierId, 
      CpldModelChainId _chainId, 
      CpldModelLevelId _levelId, 
      CpldModelMemberId _memberId)
  {
    dimId=_dimId;
    hierId=_hierId;
    chainId=_chainId;
    levelId=_levelId;
    memberId=_memberId;
  }
  
  public String toCplString()
  {
    StringBuilder cplStrBldr = new StringBuilder();
    cplStrBldr.append("\\'system'\\'essmodel'\\'idAddress': <<");

    if (dimId != null)
      cplStrBldr.append("'" + dimIdProp + "' = " + dimId.toCplString() + ",");

    if (hierId != null)
      cplStrBldr.append("'" + hierIdProp + "' = " + hierId.toCplString() + ",");
    
    if (chainId != null)
      cplStrBldr.append("'" + chainIdProp + "' = " + chainId.toCplString() + ",");
    
    if (levelId != null)
      cplStrBldr.append("'" + levelIdProp + "' = " + levelId.toCplString() + ",");
    
    if (memberId != null)
    {
      cplStrBldr.append("'" + memberIdProp + "' = " + memberId.toCplString() + ",");
      // The clone number comes from the member id, so it is written only when a member is set.
      cplStrBldr.append("'" + cloneNumberProp + "' = " + memberId.getCloneNumber() + ",");
    }
    
    // Drops the comma after the last property, e.g. ...'cloneNumber' = 0, becomes ...'cloneNumber'
    // = 0 before >> closes the literal.
    cplStrBldr.deleteCharAt(cplStrBldr.length() - 1);

    cplStrBldr.append(">>");

    String cplStr = cplStrBldr.toString();
    return cplStr;
  }
}
