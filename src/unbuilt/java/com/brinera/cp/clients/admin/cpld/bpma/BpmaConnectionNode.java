package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Root node of the tree: it has no parent and its children may only be BpmaDimensionNode
 * instances, with rejections reported on stderr rather than thrown.
 */
public class BpmaConnectionNode extends DataSourceBase
{
  /**
   * Tag strings to help translate a PropertyValue into a BpmaConnectionNode
   */
  protected static final String NAME_TAG = "connName";
  protected static final String DIMS_TAG = "dimensions";
  protected static final String CONNID_TAG = "connId";

  public BpmaConnectionNode()
  {
  }

  public BpmaConnectionNode(String _connName)
  {
    setName(_connName);
    setId(null);
  }

  public static BpmaConnectionNode createFromPropertyValue(PropertyValue _props)
      throws CPException
  {
    BpmaConnectionNode newConnNode = new BpmaConnectionNode();

    // Name and id come from display values while the dimension list comes from the raw value under
    // DIMS_TAG.
    String _name = (String) _props.getPropertyDisplayValue(NAME_TAG);
    newConnNode.setName(_name);

    String _id = (String) _props.getPropertyDisplayValue(CONNID_TAG);
    newConnNode.setId(_id);

    PropertyValue[] dimProps = 
      (PropertyValue[]) _props.getPropertyValue(DIMS_TAG);
    // A missing DIMS_TAG entry gives a null array here, which throws NullPointerException; an
    // empty array yields a node with no children.
    int n = dimProps.length;
    ArrayList<DataSourceBase> dimArray = new ArrayList<DataSourceBase>();
    for (int i=0; i<n; i++)
    {
      HashMap<String, PropertyValue> dimValues =
        (HashMap<String, PropertyValue>) dimProps[i].getPropertyValue();
      // Entries whose value is null are skipped, so the child count can be lower than
      // dimProps.length.
      if (dimValues != null)
      {
        BpmaDimensionNode currNewDim =
          BpmaDimensionNode.createFromPropertyValue(new PropertiesHolder(dimValues));

        dimArray.add(currNewDim);
      }
    }

    newConnNode.setChildren(dimArray);

    return newConnNode;
  }

  /**
   * Only null is accepted as a parent; any other value leaves the current parent unchanged.
   */
  public  void setParent(DataSourceBase obj)
      throws CPException
  {
    if (obj != null)
    {
      System.err.println("Parent of BpmaConnectionNode has to be null.");
      return;
    }
    setParentSimple(obj);
  }

  @SuppressWarnings("unchecked")
  public void setChildren(ArrayList<DataSourceBase> list)
      throws CPException
  {
    // Need to check each item in the list before actually setting anything

    for (DataSourceBase currListItem : list)
    {
      // The whole list is checked before anything changes, so one bad item leaves the existing
      // children untouched.
      if (! (currListItem instanceof BpmaDimensionNode) )
      {
        System.err.println("Child of BpmaConnectionNode has to be BpmaDimensionNode.");
        return;
      }
    }

    // Now clear out any existing children

    for (DataSourceBase currDSB : getChildren())
    {
      // Old children are detached first so none keeps pointing at this node after replacement.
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
   * @param obj  - presumably a dimension
   */
  public void addChildren(DataSourceBase obj)
    throws CPException
  {
    // A wrong type is dropped silently apart from the stderr message; nothing is added.
    if (! (obj instanceof BpmaDimensionNode) )
    {
      System.err.println("Child of BpmaConnectionNode has to be BpmaDimensionNode.");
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
    if (!(obj instanceof BpmaConnectionNode))
    {
      return false;
    }

    BpmaConnectionNode compObj = (BpmaConnectionNode) obj;
    // this, obj
    String myId = getId();
    String otherId = compObj.getId();

    // With either id null the comparison falls back to the inherited equals, so two unsaved nodes
    // match only as that method decides.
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
    // Same null-id fallback as equals, keeping equal objects on equal hash codes.
    return super.hashCode();
  }

}
