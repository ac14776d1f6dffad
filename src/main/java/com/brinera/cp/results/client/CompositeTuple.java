/*
 * Holds one row built by ClientFactory: typeMap lists every column tag with its object type, and
 * map holds only the values of non-null cells. The "potential" methods report all columns and the
 * "actual" ones only the filled ones, so actualSize can be below potentialSize. Both maps are kept
 * as given, and rows of one TupleSet share the same typeMap.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CompositeTuple {
	HashMap<String,ResultTypes.ObjectType> typeMap;
	HashMap<String,Object> map;
	public CompositeTuple(HashMap<String,ResultTypes.ObjectType> typeMap, HashMap<String,Object> map){
		this.map = map;
		this.typeMap = typeMap;
	}
	
	public Object getComponent(String tag){
		return map.get(tag);
	}
	
	public ArrayList<String> getPotentialTags(){
		// Tag order follows HashMap iteration, not column order.
		Set<String> set = typeMap.keySet();
		ArrayList<String> tags = new ArrayList<String>(typeMap.size());
		for(String tag: set){
			tags.add(tag);
		}
		return tags;
	}
	public ArrayList<String> getActualTags(){
		Set<String> set = map.keySet();
		ArrayList<String> tags = new ArrayList<String>(map.size());
		for(String tag: set){
			tags.add(tag);
		}
		return tags;
	}
	
	public int potentialSize(){
		return typeMap.size();
	}
	
	public int actualSize(){ 
		return map.size();
	}
	
	public ResultTypes.ObjectType getObjectType(String tag){
		return typeMap.get(tag);
	}
}
