/*
 * Wraps a ClassInstanceBase in an EntityAlias. Its headers come from that instance, and generation
 * is passed to the instance except for the "alias" tag, which is a leaf.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

public class InstanceAlias extends EntityAlias{
	public InstanceAlias(String id, String name, String xName, ClassInstanceBase object, String alias) {
		super(id, name, xName, object, alias);
	}

	public InstanceAlias() {
		object = new ClassInstanceBase();
	}

	
	@Override
	public ArrayList<Header> getHeaders() {
		ClassInstanceBase instance  = (ClassInstanceBase) object;
		// Makes a new list on each call, so adding to or removing from the result leaves the
		// instance's own header list alone.
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.addAll(instance.getHeaders());
		return headers;
	}

	public TableableObject generate(String tag){
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("alias"))
			return null;// leaf node
		else{
			if(object == null)
				object = new ClassInstanceBase();
			return object.generate(tag);
		}
	}
}
