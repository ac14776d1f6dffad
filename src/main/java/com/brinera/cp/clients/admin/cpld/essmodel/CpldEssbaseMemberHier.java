/*
 * Extends a member with links to a parent member and to child members so members can be held as a
 * tree, with the child list created on the first addMember.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import java.util.ArrayList;

/**
 * A member of an Essbase Model that also keeps its parent member and child members.
 */

public class CpldEssbaseMemberHier extends CpldEssbaseMember
{
    /**
     * Null until setMbrParent is called; addMember does not set it on the child, so each link is
     * kept separately.
     */
    CpldEssbaseMemberHier mbrParent = null;
    ArrayList<CpldEssbaseMemberHier> members = null;
    
    CpldEssbaseMemberHier(CpldEssbaseBase _obj)
    {
        super(_obj);
    }
        
    /**
     * Returns null until a child is added or a list is set.
     */
    public ArrayList<CpldEssbaseMemberHier> getMembers()
    {
        return members;
    }
    
    public void setMembers(ArrayList<CpldEssbaseMemberHier> lst)
    {
        members = lst;
    }
    
    public void addMember(CpldEssbaseMemberHier obj)
    {
        if (members == null) {
            members = new ArrayList<CpldEssbaseMemberHier>();
        }
        members.add(obj);
    }
    
    public void setMbrParent(CpldEssbaseMemberHier obj)
    {
        mbrParent = obj;
    }
    
    public CpldEssbaseMemberHier getMemberParent()
    {
        return mbrParent;
    }
    
    @Override
    public void print()
    {
        System.out.println("\t\t\tCpldEssbaseMemberHier->\tName:" + getName() + "\tOthers:");
        printProperties();
     }

}
