/*
 * Represents one node of a hierarchy as a tree, with gen as its depth, and turns the tree into CPL
 * fragments. The create methods walk the tree parent first and append to shared accumulators.
 * Element 0 of classStr and hierStr holds a growing string, and genList holds one comma-separated
 * list per generation, indexed by gen. Nodes with a class id are referred to by that id, and nodes
 * without one by name. calMaxGenDepthHierMbr renumbers gen from the root and returns the
 * generation count, which genList needs as its minimum size.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;

public class CpldHierarchyMember 
{
	String cid;
	String name;
	ArrayList<CpldHierarchyMember> children = new ArrayList<CpldHierarchyMember>();
	/**
	 * Depth in the tree, 0 for a root; it is set by addChildren, setChildren or setGen.
	 */
	int gen = 0;

	public void setClassId(String pId)
	{
		this.cid = pId;
	}

	public String getClassId()
	{
		return this.cid;
	}

	public void setName(String pName)
	{
		this.name = pName;
	}

	public String getName()
	{
		return this.name;
	}

	public ArrayList<CpldHierarchyMember> getChildren()
	{
		return this.children;
	}

	public void addChildren(CpldHierarchyMember pCh)
	{
		children.add(pCh);

		// Only the direct child's gen changes; its descendants keep their values until
		// calMaxGenDepthHierMbr renumbers them.
		pCh.gen = this.gen + 1;
	}
	public void setChildren(ArrayList<CpldHierarchyMember> lst)
	{
		// The given list is stored as it is, and a null list skips the gen loop.
		children = lst;
		
		for (int i = 0; (lst != null) && (i <lst.size()); i++)
		{
			lst.get(i).gen = this.gen + 1;
		}
	}
	
	/**
	 * calculates the maximum depth generation in CpldHierarchy Member
	 */
	int calMaxGenDepthHierMbr()
	{
		// A leaf returns gen+1, and each child is first set one deeper than this node. For the
		// chain root, child, grandchild starting at 0, the depths become 0, 1 and 2, and the root
		// returns 3.
		int maxDepthGenHierMbr = this.gen+1;
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			this.getChildren().get(i).setGen(this.gen);
			int m = this.getChildren().get(i).calMaxGenDepthHierMbr();
			if ( m > maxDepthGenHierMbr)
				maxDepthGenHierMbr = m;
		}
		return maxDepthGenHierMbr;
	}
	
	void createClassAction(String gen_prefix, ArrayList<String> classStr, ArrayList<String> genList, ArrayList<String> hierStr)
	{
		// Only nodes without a class id get a create-class command, guarded by isClass so that an
		// existing class is not created again.
		if (this.cid == null)
		{
			String lclassStr = classStr.get(0);
			
			String classCmd ="if not isClass (" + CpldUtil.STR(this.getName()) + ") then \n"
					+"    create class "+CpldUtil.CAT(this.getName())+" with unit number;\n"
					+"endif;";
			lclassStr += classCmd+"\n";
			classStr.set(0, lclassStr);
		}
		
		if (this.cid == null)
		{
			// genList at index gen collects this generation's names or id references, and a comma
			// is added only after the first entry.
			String s =  genList.get(this.gen);
			if (s.length() == 0)
				s = CpldUtil.CAT(this.getName());
			else
				s = s + ", " + CpldUtil.CAT(this.getName());
			genList.set(this.gen, s);
		}
		else
		{
			String s =  genList.get(this.gen);
			if (s.length() == 0)
				s = this.getClassId()+".object";
			else
				s = s + ", " + this.getClassId()+".object";
			genList.set(this.gen, s);
		}
		
		// Appends one entry per node, of the form prefix+gen::node -<{ prefix+(gen+1)::child, ...
		// }, with entries separated by commas; a leaf gets an empty pair of braces.
		String lhierStr = hierStr.get(0);
		if (lhierStr.length() > 0)
			lhierStr = lhierStr+", ";
		lhierStr += CpldUtil.CAT(gen_prefix+this.gen)+"::";
		if (this.cid == null)
			lhierStr += CpldUtil.CAT(this.getName());
		else
			lhierStr += "("+this.getClassId()+".object)";
		lhierStr += " -<{ ";
		for(int i = 0; i < this.getChildren().size(); i++)
		{
			if (i > 0)
				lhierStr += ", ";
			lhierStr += CpldUtil.CAT(gen_prefix+(this.gen+1))+"::";
			if (this.getChildren().get(i).getClassId() == null)
				lhierStr += CpldUtil.CAT(this.getChildren().get(i).getName()); 
			else
				lhierStr += "("+this.getChildren().get(i).getClassId() + ".object)";
		}
		lhierStr += "}";
		hierStr.set(0, lhierStr);
		
		// Children are handled after the parent's entry, so output is in parent-first order.
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			this.getChildren().get(i).createClassAction(gen_prefix, classStr, genList, hierStr);
		}
	}
	
	void createMemberAction(String gen_prefix, ArrayList<String> genList, ArrayList<String> hierStr)
	{
		// Unlike createClassAction, this refers to every node by name, whether or not it has a
		// class id.
		String s =  genList.get(this.gen);
		if (s.length() == 0)
			s = CpldUtil.CAT(this.getName());
		else
			s = s + ", " + CpldUtil.CAT(this.getName());
		genList.set(this.gen, s);

		String lhierStr = hierStr.get(0);
		if (lhierStr.length() > 0)
			lhierStr = lhierStr+", ";
		lhierStr += CpldUtil.CAT(gen_prefix+this.gen)+"::";
		lhierStr += CpldUtil.CAT(this.getName());
		lhierStr += " -<{ ";
		for(int i = 0; i < this.getChildren().size(); i++)
		{
			if (i > 0)
				lhierStr += ", ";
			lhierStr += CpldUtil.CAT(gen_prefix+(this.gen+1))+"::";
			lhierStr += CpldUtil.CAT(this.getChildren().get(i).getName()); 
		}
		lhierStr += "}";
		hierStr.set(0, lhierStr);
		
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			this.getChildren().get(i).createMemberAction(gen_prefix, genList, hierStr);
		}
	}
	
	void createMemberActionMix(String gen_prefix, ArrayList<String> genTypeList, ArrayList<String> genList, ArrayList<String> hierStr)
	{
		if (this.cid == null)
		{
			String s =  genList.get(this.gen);
			if (s.length() == 0)
				s = CpldUtil.CAT(this.getName());
			else
				s = s + ", " + CpldUtil.CAT(this.getName());
			genList.set(this.gen, s);
		}
		else 
		{
			String s =  genList.get(this.gen);
			if (s.length() == 0)
				s = this.getClassId()+".object";
			else
				s = s + ", " + this.getClassId()+".object";
			genList.set(this.gen, s);
			// Marks this generation as class-based as soon as any node in it has a class id; other
			// generations keep their genTypeList value.
			genTypeList.set(this.gen, " based on class ");
		}
		
		String lhierStr = hierStr.get(0);
		if (lhierStr.length() > 0)
			lhierStr = lhierStr+", ";
		lhierStr += CpldUtil.CAT(gen_prefix+this.gen)+"::";
		// Class-backed nodes refer to the class's instances instead of the class object.
		if (this.cid == null)
			lhierStr += CpldUtil.CAT(this.getName());
		else
			lhierStr += "("+this.getClassId()+".object.instances)";
		lhierStr += " -<{ ";
		for(int i = 0; i < this.getChildren().size(); i++)
		{
			if (i > 0)
				lhierStr += ", ";
			lhierStr += CpldUtil.CAT(gen_prefix+(this.gen+1))+"::";
			if (this.getChildren().get(i).getClassId() == null)
				lhierStr += CpldUtil.CAT(this.getChildren().get(i).getName()); 
			else
				lhierStr += "("+this.getChildren().get(i).getClassId() + ".object.instances)";
		}
		lhierStr += "}";
		hierStr.set(0, lhierStr);
		
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			this.getChildren().get(i).createMemberActionMix(gen_prefix, genTypeList, genList, hierStr);
		}
	}
	
	/**
	 * Sets generation depth
	 * @param parentGen
	 */
	void setGen(int parentGen)
	{
		// Sets this node's depth one below the given parent depth.
		this.gen = parentGen + 1;
	}

	public void print(){
		// Indents four spaces per generation, prints gen, name and class id, and then prints the
		// children, parent first.
		for(int i=0; i < gen; i++) System.out.print("    ");
		System.out.println("["+gen+"] "+this.getName()+"\t"+this.getClassId()); 
		for(int i=0;i<this.getChildren().size();i++) this.getChildren().get(i).print();
	}
}
