/*
 * One model property: a name, a type, a bucket type, and either a single value or a value list,
 * plus a dirty flag. The constructor always starts with the flag cleared. Setters do not touch the
 * flag, so callers must call setModified themselves. print picks the single value or the list by
 * type.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldEssbasePropertyType;
import com.brinera.cp.clients.admin.cpld.essmodel.enums.CpldModelPropertyBucketType;

import java.util.ArrayList;

public class CpldEssbaseProperty
{
 String name;
 CpldEssbasePropertyType type;
 CpldModelPropertyBucketType bucketType;
 CpldEssbasePropertyValue value;
 ArrayList<CpldEssbasePropertyValue> valueList;
 /**
  * Changes only through setModified and resetModified.
  */
 boolean markDirty;

 public CpldEssbaseProperty(String pName, CpldEssbasePropertyType pType, CpldModelPropertyBucketType bType)
{
  setName(pName);
  setType(pType);
  setBucketType(bType);
  resetModified();
}

 public void setModified()
{
  markDirty = true;
}

 public void resetModified()
{
  markDirty= false;
}

 public boolean isModified()
{
  return markDirty;
}

 public void setName(String pName)
{
  name = pName;
}

 public String getName()
{
  return name;
}
  
 public void setType(CpldEssbasePropertyType pType)
{
  type = pType;
}
  
 public CpldEssbasePropertyType getType()
{
  return type;
}
 
 public void setBucketType(CpldModelPropertyBucketType bType)
{
  bucketType = bType;
}
 
 public CpldModelPropertyBucketType getBucketType()
{
  return bucketType;
}
 
 public void setValue(CpldEssbasePropertyValue pValue)
{
  value = pValue;
}
  
 public CpldEssbasePropertyValue getValue()
{
  return value;
}
  
 public void setValueList(ArrayList<CpldEssbasePropertyValue> pValue)
{
  valueList = pValue;
}
  
 public ArrayList<CpldEssbasePropertyValue> getValueList()
{
  return valueList;
}
  
 public void print()
{
  System.out.print("\t\tName:"+ getName() +"\ttype:" + getType() + "\tval:");
  // The seven array-like types print valueList and the rest print value. In the single-value
  // branch, a null value prints nothing after "val:" and no newline is printed.
  if ((type != CpldEssbasePropertyType.STRING_ARRAY) && (type != CpldEssbasePropertyType.ESSSTRING_ARRAY) && (type != CpldEssbasePropertyType.ESSALIASTABLE_ARRAY) && (type != CpldEssbasePropertyType.EXPORT_HISTORY) && (type != CpldEssbasePropertyType.ID_ARRAY) && (type != CpldEssbasePropertyType.DTS_MEMBER_ARRAY) && (type != CpldEssbasePropertyType.ESSMEMBERALIAS_ARRAY))
  {
    if (getValue() != null)
      getValue().print();
  }
  else
  {
    // The null check in the loop condition means a null list prints no items, only the closing
    // newline.
    for (int i=0; ((getValueList()!=null) && i < getValueList().size()); i++)
    {
      System.out.print("\t[]:");
      getValueList().get(i).print();
    }

    System.out.println("");
  }
}
}
