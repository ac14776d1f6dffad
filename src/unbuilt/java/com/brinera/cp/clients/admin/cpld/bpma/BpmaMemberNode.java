package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

/**
 * Standalone value object, not part of the DataSourceBase tree; equality covers name, the four ids
 * and srcId.
 */
public class BpmaMemberNode
{
  /**
   * 
   * Tag strings to help translate a PropertyValue into a BpmaMemberNode
   * 
   */
  protected static final String MEMNAME_TAG = "memName";

  protected static final String LIBID_TAG = "libID";
  protected static final String DIMID_TAG = "dimID";
  protected static final String MEMID_TAG = "memID";
  protected static final String PARID_TAG = "parID";
  protected static final String PROPS_TAG = "props";
  /**
   * 
   * Mandatory members that aren't being managed elsewhere in the family.
   * 
   */
  String name;
  Integer libraryID;
  Integer dimensionID;
  Integer memberID;
  Integer parentID;
  String srcId;
  
  /**
   * Not part of equals or hashCode, so two members with different property lists can still be
   * equal.
   */
  ArrayList<BpmaMemberProperty> props;
  
  /**
   * 
   * Default constructor
   * 
   */
  public BpmaMemberNode()
  {
    // name is not set here and starts as null by default like the other fields.
    libraryID = null;
    dimensionID = null;
    memberID = null;
    parentID = null;
    srcId = null;
    props = null;
  }

  /**
   * 
   * A more typical constructor
   * 
   */
 
  public BpmaMemberNode(String _fileName, int _libID, int _dimID, int _memID,int _parID, String _srcId,
  ArrayList<BpmaMemberProperty> _props)
  {
    setName(_fileName);
    libraryID = new Integer(_libID);
    dimensionID = new Integer(_dimID);
    memberID = new Integer(_memID);
    parentID = new Integer(_parID);
    srcId = _srcId;
    // The caller's list is stored as given and shares its later changes.
    props = _props;
  }

  /**
   * 
   * Here is a selection of getters and setters ...
   * 
   */
  public String getName()
  {
    return name;
  }

  public void setName(String _name)
  {
    name = _name;
  }
  
  public String getSrcId()
  {
    return srcId;
  }
  
  public void setSrcId(String _srcId)
  {
    srcId = _srcId;
  }
 
  
  public Integer getLibraryID()
  {
    return libraryID;
  }

  public Integer getDimensionID()
  {
    return dimensionID;
  }

  public Integer getMemberID()
  {
    return memberID;
  }

  public Integer getParentID()
  {
    return parentID;
  }
  
   public ArrayList<BpmaMemberProperty> getProps()
  {
    // Returns the stored list itself, so changes made by a caller show up in this node.
    return props;
  }

  public void setLibraryID(Integer _libID)
  {
    libraryID = _libID;
  }

  public void setDimensionID(Integer _dimID)
  {
    dimensionID = _dimID;
  }

  public void setMemberID(Integer _memID)
  {
    memberID = _memID;
  }

  public void setParentID(Integer _parID)
  {
    parentID = _parID;
  }
  
  public void setProps(ArrayList<BpmaMemberProperty> _props)
  {
    props = _props;
  }
  
  /**
   * 
   * This method walks through a PropertiesHolder from de-serialization and
   * creates a BpmaMemberNode from it, including its member properties and
   * the given source id.
   * 
   */
  public static BpmaMemberNode createFromPropertyValue(PropertiesHolder holder, String _srcId)
      throws CPException
  {
    BpmaMemberNode newMem = new BpmaMemberNode();

    // The name comes from MEMNAME_TAG even though the local variable is called _dimName.
    String _dimName = (String) holder.getPropertyDisplayValue(MEMNAME_TAG);
    newMem.setName(_dimName);

    Integer _libID = (Integer) holder.getPropertyValue(LIBID_TAG);
    newMem.setLibraryID(_libID);

    Integer _dimID = (Integer) holder.getPropertyValue(DIMID_TAG);
    newMem.setDimensionID(_dimID);

    Integer _memID = (Integer) holder.getPropertyValue(MEMID_TAG);
    newMem.setMemberID(_memID);

    // PARID_TAG may be absent, in which case the parent id stays null and counts as its own value
    // in equals.
    Integer _parID = (Integer) holder.getPropertyValue(PARID_TAG);
    newMem.setParentID(_parID);

    ArrayList<BpmaMemberProperty> _props = new ArrayList<BpmaMemberProperty>();

    
    // A missing PROPS_TAG entry gives a null array and a NullPointerException; an empty array
    // gives an empty, non-null list.
    PropertyValue[] memPropValues = (PropertyValue[]) holder.getPropertyValue(PROPS_TAG);
    for (int i = 0; i< memPropValues.length;i++) {
    	// Unlike the other factories, entries are not null-checked before conversion.
    	PropertyValue memPropValue = memPropValues[i];
    	BpmaMemberProperty memProp = BpmaMemberProperty.createFromPropertyValue(memPropValue);
    	_props.add(memProp);
    }
    newMem.setProps(_props);

  // The source id comes from the caller, not from the holder.
  newMem.setSrcId(_srcId);
  return newMem;
  }
  
  
  /**
   * 
   * equals() method must return true if objects have same content
   * 
   * This is a "final" method, so it won't change!
   * 
   *   [Josh Bloch] "There is no way to extend an instantiable class and add an
   *                 aspect (like equals/hashCode) while preserving the equals
   *                 contract."
   * 
   */
  public final boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof BpmaMemberNode))
    {
      return false;
    }

    BpmaMemberNode compObj = (BpmaMemberNode) obj;
    // this, obj
    boolean nameCheck = (name == null) ? (compObj.name == null) :
                                                name.equals(compObj.name);
    boolean libCheck = (libraryID == null) ? (compObj.libraryID == null) :
                                                libraryID.equals(compObj.libraryID);
    boolean dimCheck = (dimensionID == null) ? (compObj.dimensionID == null) :
                                                dimensionID.equals(compObj.dimensionID);
    boolean memCheck = (memberID == null) ? (compObj.memberID == null) :
                                                memberID.equals(compObj.memberID);
    boolean parCheck = (parentID == null) ? (compObj.parentID == null) :
                                                parentID.equals(compObj.parentID);
    boolean srcCheck = (srcId == null) ? (compObj.srcId == null) :
      srcId.equals(compObj.srcId);

    return nameCheck && libCheck && dimCheck && memCheck && parCheck && srcCheck;
  }

  public final int hashCode()
  {
    int oddPrime = 37;
    int result   = 17;

    // boolean has [0,1] values           f ? 0 : 1
    // byte/short/int has single value    (int) b;
    // long has 64 bits                   (int) (l ^ (l >>> 32))
    // other non-array has ref           obj == null ? 0 : obj.hashCode()
    // array has elements                for (handle each one) { }
    result = oddPrime * result + ((name == null) ? 0 : name.hashCode());
    // Example with every field null: 17 is multiplied by 37 six times, and int overflow simply
    // wraps around.
    result = oddPrime * result + ((libraryID == null) ? 0 : libraryID.intValue());
    result = oddPrime * result + ((dimensionID == null) ? 0 : dimensionID.intValue());
    result = oddPrime * result + ((memberID == null) ? 0 : memberID.intValue());
    result = oddPrime * result + ((parentID == null) ? 0 : parentID.intValue());
    result = oddPrime * result + ((srcId == null) ? 0 : srcId.hashCode());

    return result;
  }

}
