package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Middle level of the tree: parent must be a BpmaConnectionNode and children must be
 * BpmaGenerationNode instances.
 */
public class BpmaDimensionNode extends DataSourceBase
{
  /**
   * 
   * Tag strings to help translate a PropertyValue into a BpmaDimensionNode
   * 
   */
  protected static final String DIMNAME_TAG = "dimName";
  protected static final String GENS_TAG = "generations";

  protected static final String LIBID_TAG = "libID";
  protected static final String DIMID_TAG = "dimID";
  protected static final String MEMID_TAG = "memID";
  protected static final String SOURCEID_TAG = "sourceId";

  /**
   * 
   * Mandatory members that aren't being managed elsewhere in the family.
   * 
   */
  Integer libraryID;
  Integer dimensionID;
  Integer memberID;

  /**
   * 
   * Default constructor
   * 
   */
  public BpmaDimensionNode()
  {
    libraryID = null;
    dimensionID = null;
    memberID = null;
  }

  /**
   * 
   * A more typical constructor
   * 
   */
  public BpmaDimensionNode(String _fileName, int _libID, int _dimID, int _memID)
  {
    setName(_fileName);
    setId(null);
    // The int arguments are boxed, so this constructor never leaves the ids null, unlike the
    // default one.
    libraryID = new Integer(_libID);
    dimensionID = new Integer(_dimID);
    memberID = new Integer(_memID);
  }

  /**
   * 
   * Here is a selection of getters and setters ...
   * 
   */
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

  /**
   * 
   * This method walks through a PropertiesHolder from de-serialization and
   * creates a BpmaDimensionNode from it - with parent/child relationship being
   * set, too.
   * 
   */
  public static BpmaDimensionNode createFromPropertyValue(PropertiesHolder holder)
      throws CPException
  {
    BpmaDimensionNode newDim = new BpmaDimensionNode();

    String _dimName = (String) holder.getPropertyDisplayValue(DIMNAME_TAG);
    newDim.setName(_dimName);

    // The ids are read as raw Integer values, not display values; a value of another type throws
    // ClassCastException.
    Integer _libID = (Integer) holder.getPropertyValue(LIBID_TAG);
    newDim.setLibraryID(_libID);

    Integer _dimID = (Integer) holder.getPropertyValue(DIMID_TAG);
    newDim.setDimensionID(_dimID);

    Integer _memID = (Integer) holder.getPropertyValue(MEMID_TAG);
    newDim.setMemberID(_memID);

    // The identity used by equals and hashCode comes from SOURCEID_TAG, not from the numeric ids.
    String _id = (String) holder.getPropertyDisplayValue(SOURCEID_TAG);
    newDim.setId(_id);

    PropertyValue[] genProps = 
      (PropertyValue[]) holder.getPropertyValue(GENS_TAG);
    // A missing GENS_TAG entry gives a null array and a NullPointerException; an empty array gives
    // no children.
    int n = genProps.length;
    ArrayList<DataSourceBase> genArray = new ArrayList<DataSourceBase>();
    for (int i=0; i<n; i++)
    {
      HashMap<String, PropertyValue> genValues =
        (HashMap<String, PropertyValue>) genProps[i].getPropertyValue();
      // Null generation entries are skipped, so the child count can be lower than genProps.length.
      if (genValues != null)
      {
        BpmaGenerationNode currNewCol =
          BpmaGenerationNode.createFromPropertyValue(new PropertiesHolder(genValues));

        genArray.add(currNewCol);
      }
    }

    // Setting children here also sets each generation's parent to this dimension.
    newDim.setChildren(genArray);

    return newDim;
  }

  /**
   * 
   * Parent must be a BpmaConnectionNode
   * 
   */
  public void setParent(DataSourceBase obj)
      throws CPException
  {
    // null also fails this instanceof test, so a parent can never be cleared through this method;
    // the call prints to stderr and returns.
    if (! (obj instanceof BpmaConnectionNode) )
    {
      System.err.println("Parent of BpmaDimensionNode has to be BpmaConnectionNode.");
      return;
    }
    setParentSimple(obj);
  }

  /**
   * 
   * Children can only be BpmaGenerationNode types
   * 
   */
  @SuppressWarnings("unchecked")
  public void setChildren(ArrayList<DataSourceBase> list)
      throws CPException
  {
    // Need to check each item in the list before actually setting anything

    for (DataSourceBase currListItem : list)
    {
      // All items are checked before any change, so a single wrong item leaves the current
      // children as they were.
      if (! (currListItem instanceof BpmaGenerationNode) )
      {
        System.err.println("Child of BpmaDimensionNode has to be BpmaGenerationNode.");
        return;
      }
    }

    // Now clear out any existing children

    for (DataSourceBase currDSB : getChildren())
    {
      // Detaching old children goes through each child's own setParent, which decides whether null
      // is accepted.
      currDSB.setParent(null);
    }

    setChildrenSimple(null);

    // Now set the new list as the children

    setChildrenSimple(list);
    for (DataSourceBase currKid : getChildren())
    {
      currKid.setParent(this);
    }
  }

  /**
   *  Same basic algorithm, but for only one child to be added ...
   * 
   * @param obj  - presumably a generation
   */
  public void addChildren(DataSourceBase obj)
    throws CPException
  {
    // A non-generation is rejected with a stderr message and nothing is added.
    if (! (obj instanceof BpmaGenerationNode) )
    {
      System.err.println("Child of BpmaDimensionNode has to be BpmaGenerationNode.");
      return;
    }
    
    addChildrenSimple(obj);
    obj.setParent(this);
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
    if (!(obj instanceof BpmaDimensionNode))
    {
      return false;
    }

    BpmaDimensionNode compObj = (BpmaDimensionNode) obj;
    // this, obj
    String myId = getId();
    String otherId = compObj.getId();

    // If either id is null the inherited equals decides; otherwise only the id strings are
    // compared.
    if ( (myId == null) || (otherId == null) )
    {
      return super.equals(obj);
    }
    
    return myId.equals(otherId);
  }

  public final int hashCode()
  {
    String myId = getId();
    if (myId != null)
    {
      // Example: an id whose hashCode is 5 gives 37 * 17 + 5 = 634.
      int oddPrime = 37;
      int result   = 17;

      // boolean has [0,1] values           f ? 0 : 1
      // byte/short/int has single value    (int) b;
      // long has 64 bits                   (int) (l ^ (l >>> 32))
      // other non-array has ref           obj == null ? 0 : obj.hashCode()
      // array has elements                for (handle each one) { }
      result = oddPrime * result + myId.hashCode();

      return result;
    }
    return super.hashCode();
  }

}
