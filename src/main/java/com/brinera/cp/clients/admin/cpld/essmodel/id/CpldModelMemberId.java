/*
 * Identifies a member by a member id and a class id, plus flags and a clone number. toCplString
 * picks one of the two ids. createFromProperties fills all five fields from a property holder.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.id;

import com.brinera.cp.results.client.PropertiesHolder;

public class CpldModelMemberId extends CpldModelComponentId
{
  private static final String backingClassProp = "backingClass";
  private static final String backingMemberProp = "backingMember";
  private static final String isClassProp = "backingMemberIsClass";
  private static final String isLooseMeasureProp = "isLooseMeasure";
  private static final String cloneNumberProp = "cloneNumber";
  
  String memberId; // id as returned by CPL
  String classId;
  boolean useClassId;
  int cloneNumber;
  boolean isLooseMeasure;
  
  /**
   * This constructor sets the clone number to 0.
   */
  CpldModelMemberId(String _memberId, String _classId, boolean _useClassId, boolean _isLooseMeasure)
  {
    memberId = _memberId;
    classId = _classId;
    useClassId = _useClassId;
    isLooseMeasure = _isLooseMeasure;
    cloneNumber = 0;
  }
  
  CpldModelMemberId(String _memberId, String _classId, boolean _useClassId, boolean _isLooseMeasure, int _cloneNumber)
  {
    memberId = _memberId;
    classId = _classId;
    useClassId = _useClassId;
    isLooseMeasure = _isLooseMeasure;
    cloneNumber = _cloneNumber;
  }
  
  @Override
  public String toCplString()
  {
    // Either flag selects the class id. For example, useClassId false with isLooseMeasure true
    // still returns classId; the member id is returned only when both flags are false.
    if(useClassId || isLooseMeasure)
    {
      return classId;
    }
    
    return memberId;
  }
  
  public int getCloneNumber()
  {
    return cloneNumber;
  }
  
  public static CpldModelMemberId createFromProperties(PropertiesHolder pStruct)
  {    
    String _mbrId = (String) pStruct.getPropertyValue(backingMemberProp);
    String _classId = (String) pStruct.getPropertyValue(backingClassProp);
    // Casting to Boolean and then unboxing throws NullPointerException if either flag's value is
    // null.
    boolean _isClass = (boolean) (Boolean) pStruct.getPropertyValue(isClassProp);
    boolean _isLooseMeasure = (boolean)(Boolean) pStruct.getPropertyValue(isLooseMeasureProp);
    // Unboxing the Integer likewise throws NullPointerException on a null clone number.
    int _cloneNumber = (Integer) pStruct.getPropertyValue(cloneNumberProp);
    
    return new CpldModelMemberId(_mbrId, _classId, _isClass, _isLooseMeasure, _cloneNumber);
  }

}
