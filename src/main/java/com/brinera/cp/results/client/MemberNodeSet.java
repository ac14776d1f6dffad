package com.brinera.cp.results.client;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

//Concrete set type so that the element class is fixed to MemberNode
public class MemberNodeSet extends TableableSet<MemberNode>
{
	public MemberNodeSet(ArrayList<MemberNode> list)
	{
		super(list, MemberNode.class);
	}
	
	@Override
	public ArrayList<Header> getHeaders()
	{
		if(list == null || list.isEmpty())
			return super.getHeaders();				//return the default representation
		// All nodes are assumed to share a layout, so the first node's headers stand for the set.
		MemberNode	node = list.get(0);
		return node.getHeaders();
	}
}
