package com.brinera.cp.clients.admin.cpld.essmodel.old;

import java.util.ArrayList;

/**
 * Represents a member hierarchy tree node having member attributes
 */
public class cpldEssbaseMemberHier extends cpldEssbaseMember {
	/**	member's parent in the level hierarchy	*/
	cpldEssbaseMemberHier mbrParent = null;	
	/**	child members of this member	*/
	ArrayList<cpldEssbaseMemberHier> members = null;
	
	/**
	 * Constructs a member hierarchy tree node from the given parent
	 * @param _obj	parent object to use
	 */
	cpldEssbaseMemberHier(CpldEssbaseBase _obj)	{
		// The tree node starts with no parent member and no children; members is created lazily.
		super(_obj);
	}
	
	/**
	 * fetches the children members of this member
	 */
	public ArrayList<cpldEssbaseMemberHier> getMembers()	{
		// Returns null until a child has been added or setMembers has been called.
		return members;
	}
	
	/**
	 * sets the children of the current tree node
	 */
	public void setMembers(ArrayList<cpldEssbaseMemberHier> lst)	{
		members = lst;
	}
	
	/**
	 * adds a given child to the child list
	 */
	public void addMember(cpldEssbaseMemberHier obj)	{
		// Creates the list on first add, so a leaf never holds an empty list.
		if (members == null)
			members = new ArrayList<cpldEssbaseMemberHier>();
		members.add(obj);
	}
	
	/**
	 * sets the parent member of this member
	 */
	public void setMbrParent(cpldEssbaseMemberHier obj)	{
		// Does not add this node to the parent's child list; callers link both directions.
		mbrParent = obj;   
	}
	
	/**
	 * fetches the parent member of this member from the member hierarchy
	 */
	public cpldEssbaseMemberHier getMemberParent()	{
		return mbrParent;
	}
	
	@Override
	public void print() {
		System.out.println("\t\t\tcpldEssbaseMemberHier->\tName:" + getName() + "\tOthers:");
		printProperties();
	}
	
}
