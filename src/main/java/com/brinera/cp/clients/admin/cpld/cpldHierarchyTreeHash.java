/*
 * Indexes a list of SchemaComponent objects for lookup by nesting depth, rule kind and parent
 * schema id. The constructor reads the nestedDepth, kind and parentSchemaId fields of each
 * component and files the component in a three-level map. The two fetchSubList methods then return
 * the sorted components for one depth and kind, optionally narrowed to one parent. The index is
 * filled once at construction and offers no way to add or remove entries later.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.SchemaComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class cpldHierarchyTreeHash {
    /**
     * Keyed depth, then kind, then parent id, down to components in input order. HashMap allows
     * null keys, so a component lacking any of the three fields is filed under a null key and can
     * be fetched by passing null.
     */
    private HashMap<Integer, HashMap<String, HashMap<String, ArrayList<SchemaComponent>>>> tripleHash = new HashMap<Integer, HashMap<String, HashMap<String, ArrayList<SchemaComponent>>>>();

    /**
     * A field holding the wrong type (kind and parentSchemaId must be String, nestedDepth Integer)
     * throws ClassCastException, and a null list throws on iteration.
     */
    cpldHierarchyTreeHash(ArrayList<SchemaComponent> inList) {
        Iterator<SchemaComponent> schIter = inList.iterator();
        while(schIter.hasNext()) {
            SchemaComponent currSchemaComp = schIter.next();
            Object parentSchemaIdObj = currSchemaComp.getField("parentSchemaId");
            String parentSchemaId = null;
            if(parentSchemaIdObj != null) {
                parentSchemaId = (String)parentSchemaIdObj;
            }
            Object ruleKindObj = currSchemaComp.getField("kind");
            String ruleKind = null;
            if(ruleKindObj != null) {
                ruleKind = (String)ruleKindObj;
            }
            Object nestedDepthObj = currSchemaComp.getField("nestedDepth");
            Integer nestedDepth = null;
            if(nestedDepthObj != null) {
                nestedDepth = (Integer)nestedDepthObj;
            }
            // Each branch creates only the missing levels. For components A and B both at depth 1,
            // kind "k" and parent "p", A creates all three levels and B is appended to the same
            // list.
            HashMap<String, HashMap<String, ArrayList<SchemaComponent>>> doubleHash = tripleHash.get(nestedDepth);
            if(doubleHash == null) {
                HashMap<String, HashMap<String, ArrayList<SchemaComponent>>> newDoubleHash = new HashMap<String, HashMap<String, ArrayList<SchemaComponent>>>();
                HashMap<String, ArrayList<SchemaComponent>> newSingleHash = new HashMap<String, ArrayList<SchemaComponent>>();
                ArrayList<SchemaComponent> newList = new ArrayList<SchemaComponent>();
                newList.add(currSchemaComp);
                newSingleHash.put(parentSchemaId, newList);
                newDoubleHash.put(ruleKind, newSingleHash);
                tripleHash.put(nestedDepth, newDoubleHash);
            } else {
                HashMap<String, ArrayList<SchemaComponent>> singleHash = doubleHash.get(ruleKind);
                if(singleHash == null) {
                    HashMap<String, ArrayList<SchemaComponent>> newSingleHash = new HashMap<String, ArrayList<SchemaComponent>>();
                    ArrayList<SchemaComponent> newList = new ArrayList<SchemaComponent>();
                    newList.add(currSchemaComp);
                    newSingleHash.put(parentSchemaId, newList);
                    doubleHash.put(ruleKind, newSingleHash);
                } else {
                    ArrayList<SchemaComponent> currList = singleHash.get(parentSchemaId);
                    if(currList == null) {
                        ArrayList<SchemaComponent> newList = new ArrayList<SchemaComponent>();
                        newList.add(currSchemaComp);
                        singleHash.put(parentSchemaId, newList);
                    } else {
                        currList.add(currSchemaComp);
                    }
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when any key is missing. The stored list itself is sorted
     * in place and returned, so the index keeps the new order, and a caller that modifies the
     * result changes the index.
     */
    ArrayList<SchemaComponent> fetchSubList(Integer nestedDepth, String ruleKind, String parentSchemaId) {
        HashMap<String, HashMap<String, ArrayList<SchemaComponent>>> doubleHash = tripleHash.get(nestedDepth);
        if(doubleHash == null) {
            return null;
        } else {
            HashMap<String, ArrayList<SchemaComponent>> singleHash = doubleHash.get(ruleKind);
            if(singleHash == null) {
                return null;
            } else {
                ArrayList<SchemaComponent> currList = singleHash.get(parentSchemaId);
                if(currList == null) {
                    return null;
                } else {
                    Collections.sort(currList);
                    return currList;
                }
            }
        }
    }

    /**
     * Merges the lists of every parent under the given depth and kind into a new list and sorts
     * that, so the stored lists keep their order. For example, parent p with [A] and parent q with
     * [B, C] give a sorted list of A, B and C. Null is returned when the depth or kind is missing.
     */
    ArrayList<SchemaComponent> fetchSubList(Integer nestedDepth, String ruleKind) {
        HashMap<String, HashMap<String, ArrayList<SchemaComponent>>> doubleHash = tripleHash.get(nestedDepth);
        if(doubleHash == null) {
            return null;
        } else {
            HashMap<String, ArrayList<SchemaComponent>> singleHash = doubleHash.get(ruleKind);
            if(singleHash == null) {
                return null;
            } else {
                ArrayList<ArrayList<SchemaComponent>> fullArray = new ArrayList<ArrayList<SchemaComponent>>();
                fullArray.addAll(singleHash.values());

                Iterator<ArrayList<SchemaComponent>> schIter = fullArray.iterator();
                ArrayList<SchemaComponent> retVal = new ArrayList<SchemaComponent>();
                while(schIter.hasNext()) {
                    ArrayList<SchemaComponent> currArray = schIter.next();
                    retVal.addAll(currArray);
                }
                Collections.sort(retVal);

                return retVal;
            }
        }
    }
}
