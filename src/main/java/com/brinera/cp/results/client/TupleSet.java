/*
 * Pairs a list of CompositeTuple rows with a map from each tag to its ObjectType, so callers can
 * list the tags and look up each tag's type.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TupleSet {
    HashMap<String, ResultTypes.ObjectType> typeMap;
    ArrayList<CompositeTuple> tuples;
    
    public TupleSet(HashMap<String, ResultTypes.ObjectType> typeMap, ArrayList<CompositeTuple> tuples) {
        this.typeMap = typeMap;
        this.tuples = tuples;
    }

    public ArrayList<CompositeTuple> getTuples() {
        return tuples;
    }
    
    /**
     * Copies the keys into a new list in HashMap iteration order, which is unspecified; changing
     * the returned list leaves the map untouched.
     */
    public ArrayList<String> getTags() {
        final Set<String> set = typeMap.keySet();
        final ArrayList<String> tags = new ArrayList<>(typeMap.size());
        for (String tag : set) {
            tags.add(tag);
        }
        return tags;
    }
    
    /**
     * Returns null for a tag that is not in the map.
     */
    public ResultTypes.ObjectType getObjectType(String tag) {
        return typeMap.get(tag);
    }
}
