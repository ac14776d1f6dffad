/*
 * Models the root of a three-level tree whose children are BpmaDimensionNode objects, which in
 * turn hold BpmaGenerationNode leaves. createFromPropertyValue builds the whole tree from nested
 * PropertyValue data: it hands each dimension map to BpmaDimensionNode.createFromPropertyValue and
 * then attaches the results through setChildren. The parent and child setters reject a wrong node
 * type by printing to standard error and returning with nothing changed, not by throwing. Equality
 * and hashing go by the id string when both sides have one.
 */
package com.brinera.cp.clients.admin.cpld.bpma;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BpmaConnectionNode extends DataSourceBase {

        /**
         * Property keys read by createFromPropertyValue; the value under DIMS_TAG must be a
         * PropertyValue array.
         */
        protected static final String NAME_TAG = "connName";
        protected static final String DIMS_TAG = "dimensions";
        protected static final String CONNID_TAG = "connId";

        public BpmaConnectionNode() {
        }

        public BpmaConnectionNode(String _connName) {
            setName(_connName);
            setId(null);
        }

        /**
         * Reads the connName and connId display values, then turns each entry of the dimensions
         * array into a dimension node. Entries whose value map is null are skipped, so three
         * entries with one null map yield two children. The dimensions value must be present,
         * since its length is read without a null check.
         */
        public static BpmaConnectionNode createFromPropertyValue(PropertyValue _props) throws CPException {
            BpmaConnectionNode newConnNode = new BpmaConnectionNode();
            String _name = _props.getPropertyDisplayValue(NAME_TAG);
            newConnNode.setName(_name);
            String _id = (String)_props.getPropertyDisplayValue(CONNID_TAG);
            newConnNode.setId(_id);
            PropertyValue dimProps[] = (PropertyValue[])_props.getPropertyValue(DIMS_TAG);
            int n = dimProps.length;
            ArrayList<DataSourceBase> dimArray = new ArrayList<DataSourceBase>();
            for(int i = 0; i < n; i++) {
                HashMap<String,PropertyValue> dimValues = (HashMap<String,PropertyValue>)dimProps[i].getPropertyValue();
                if(dimValues == null) continue;
                BpmaDimensionNode currNewDim = BpmaDimensionNode.createFromPropertyValue(new PropertiesHolder(dimValues));
                dimArray.add(currNewDim);
            }
            newConnNode.setChildren(dimArray);
            return newConnNode;
        }

        /**
         * Accepts only null, so a connection node stays a root; any other argument is reported and
         * the current parent is left as it was.
         */
        public void setParent(DataSourceBase obj) throws CPException {
            if(obj != null) {
                System.err.println("Parent of BpmaConnectionNode has to be null.");
                return;
            }
            setParentSimple(null);
        }

        /**
         * Checks the whole list before changing anything, so one wrong item leaves the old
         * children in place; a null list throws on the first loop. After the check,
         * setParent(null) is called on each old child, the new list is stored, and each new
         * child's parent is set to this node.
         */
        public void setChildren(ArrayList<DataSourceBase> list) throws CPException {
            for(DataSourceBase currListItem : list) {
                if(!(currListItem instanceof BpmaDimensionNode)) {
                    System.err.println("Child of BpmaConnectionNode has to be BpmaDimensionNode.");
                    return;
                }
            }
            for(DataSourceBase currDSB : getChildren()) {
                currDSB.setParent(null);
            }
            setChildrenSimple(null);
            setChildrenSimple(list);
            for(DataSourceBase currKid : getChildren()) {
                currKid.setParent(this);
            }
        }

        /**
         * Appends one dimension node and sets its parent to this node; any other type is reported
         * and ignored.
         */
        public void addChildren(DataSourceBase obj) throws CPException {
            if(!(obj instanceof BpmaDimensionNode)) {
                System.err.println("Child of BpmaConnectionNode has to be BpmaDimensionNode.");
                return;
            }
            addChildrenSimple(obj);
            obj.setParent(this);
        }

    @Override
        public final boolean equals(Object obj) {
            if(obj == null) {
                return false;
            }
            if(this == obj) {
                return true;
            }
            if (!(obj instanceof BpmaConnectionNode)) {
                return false;
            }
            BpmaConnectionNode compObj = (BpmaConnectionNode) obj;
            String myId = getId();
            String otherId = compObj.getId();
            // Ids decide only when both are set; if either is null, the inherited equals decides.
            if(myId != null && otherId != null) {
                return myId.equals(otherId);
            }
            return super.equals(obj);
        }

    @Override
        public final int hashCode() {
            String myId = getId();
            // Kept in step with equals: a set id gives 37*17 plus the id's String hash, so id "a"
            // (hash 97) gives 629+97 = 726. Without an id, the inherited hash is used.
            if(myId != null) {
                final int oddPrime = 37;
                int result = 17;
                result = oddPrime * result + myId.hashCode();
                return result;
            }
            return super.hashCode();
        }
}
