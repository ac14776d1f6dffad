/*
 * Models one node of a named hierarchy tree and turns the tree into script text. Each node has a
 * name, an optional class id (cid) and a generation number (gen): the root's generation plus its
 * distance from the root. The three create*Action methods walk the tree depth-first, parent before
 * children, and all write into the same caller-owned lists. Index 0 of classStr and hierStr grows
 * into one accumulated string, and genList holds one comma-separated entry per generation.
 * calMaxGenDepthHierMbr re-derives every gen from the node it is called on, so calling it first
 * makes the gen indexes consistent.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.CpldUtil;

import java.util.ArrayList;

public class  CpldHierarchyMember
{
	String cid;
	String name;
	/**
	 * Child order is kept and sets the order of the emitted entries; the same node may be added
	 * more than once.
	 */
	ArrayList<CpldHierarchyMember> children = new ArrayList<CpldHierarchyMember> ();
	/**
	 * Generation depth, used directly as the index into genList and genTypeList, so those lists
	 * need a non-null entry at every gen in the tree.
	 */
	int gen = 0;

	public void setClassId(String pId)
	{
		cid = pId;
	}

	public String getClassId()
	{
		return (cid);
	}

	public void setName(String pName)
	{
		name = pName;
	}
	
	public String getName()
	{
		return (name);
	}

	public ArrayList<CpldHierarchyMember> getChildren()
	{
		return (children);
	}

	/**
	 * Only the direct child's gen is updated here; its own descendants keep their old gen until
	 * calMaxGenDepthHierMbr walks the tree again.
	 */
	public void addChildren(CpldHierarchyMember pCh)
	{
		children.add(pCh);
		pCh.gen = gen + 1;
	}

	/**
	 * The list is stored, not copied, and each element's gen becomes this node's gen plus one; a
	 * null list just skips the loop.
	 */
	public void setChildren(ArrayList<CpldHierarchyMember> lst)
	{
		this.children = lst;
		for(int i=0; lst != null && i<lst.size(); i++)
		{
			lst.get(i).gen = gen + 1;
		}
	}

	/**
	 * Pushes gen down the subtree and returns the deepest gen plus one. For example, root gen 0 ->
	 * child gen 1 -> grandchild gen 2 gives 3 at the grandchild, so the root returns 3, the number
	 * of generations.
	 */
	int calMaxGenDepthHierMbr()
	{
		int maxDepthGenHierMbr = gen + 1;

		for(int i=0; i<getChildren().size(); i++)
		{
			((CpldHierarchyMember)(getChildren().get(i))).setGen(this.gen);	
			int m = ((CpldHierarchyMember)(getChildren().get(i))).calMaxGenDepthHierMbr();

			if(m > maxDepthGenHierMbr)
				maxDepthGenHierMbr = m;
		}
		
		return(maxDepthGenHierMbr);
	}

	/**
	 * Nodes without a class id also add a conditional create-class command to classStr[0].
	 */
	void createClassAction(String gen_prefix, ArrayList<String> classStr, ArrayList<String> genList, ArrayList<String> hierStr)
	{	
		if(cid == null)
		{
			String lclassStr = (String)classStr.get(0);
			String classCmd = "if not isClass (" + CpldUtil.STR(getName()) + ") then \n" +
				"    create class '" + getName()+"' with unit number;\n" +
				"endif;";
			lclassStr = lclassStr + classCmd + "\n";	
			classStr.set(0,lclassStr);		
		}
		if(cid == null)
		{
			// Name-only nodes are listed quoted as 'name', and class-backed nodes as cid.object,
			// comma-joined within their generation.
			String s = (String)genList.get(gen);
			if(s.length() == 0)
				s = "'" + getName()+"'";
			else
				s = s + ", " + "'" + getName()+"'";	
			genList.set(gen,s);
		}
		else
		{
			String s = (String)genList.get(gen);
			if(s.length() == 0)
				s = getClassId() + ".object";
			else
				s = s + ", " + getClassId() + ".object";	
			genList.set(gen,s);
		}

		// Builds one entry of the form 'prefixN'::member -<{ 'prefixN+1'::child, ... }. For
		// example, prefix G, root A at gen 0 with children B and class X gives 'G0'::'A' -<{
		// 'G1'::'B', 'G1'::(X.object)}.
		StringBuilder lhierStr = new StringBuilder (1000);
		lhierStr.append((String)(hierStr.get(0)));
		if(lhierStr.length() > 0)
			lhierStr.append(", ");
		lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen);lhierStr.append("'");
		lhierStr.append("::");

		if(cid == null)
		{
			lhierStr.append("'"); lhierStr.append(getName());lhierStr.append("'");
		}
		else
		{
			lhierStr.append("("); lhierStr.append(getClassId()); lhierStr.append(".object)");
		}

		lhierStr.append(" -<{ ");
		for(int i=0; i<getChildren().size(); i++)
		{
			if(i > 0)
				lhierStr.append(", ");

			lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen+1);lhierStr.append("'");
			lhierStr.append("::");

			if(((CpldHierarchyMember)(getChildren().get(i))).getClassId() == null)
			{
				lhierStr.append("'"); lhierStr.append(((CpldHierarchyMember)(getChildren().get(i))).getName());lhierStr.append("'");
			}
			else
			{
				lhierStr.append("("); lhierStr.append(((CpldHierarchyMember)(getChildren().get(i))).getClassId()); lhierStr.append(".object)");
			}
		}
		lhierStr.append("}");
		hierStr.set(0, lhierStr.toString());

		// The children recurse only after this node's entry is written, so hierStr lists parents
		// before their descendants.
		for(int i=0; i<getChildren().size(); i++)
		{
			((CpldHierarchyMember)(getChildren().get(i))).createClassAction(gen_prefix, classStr, genList, hierStr);
		}		
	}

	/**
	 * Same traversal as createClassAction, but every node is emitted by name even when it has a
	 * class id, and no class commands are produced.
	 */
	void createMemberAction(String gen_prefix, ArrayList<String> genList, ArrayList<String> hierStr)
	{	
		String s = (String)genList.get(gen);
		if(s.length() == 0)
			s = "'" + getName()+"'";
		else
			s = s + ", " + "'" + getName()+"'";	
		genList.set(gen,s);
	
		StringBuilder lhierStr = new StringBuilder (1000);
		lhierStr.append((String)(hierStr.get(0)));
		if(lhierStr.length() > 0)
			lhierStr.append(", ");
		lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen);lhierStr.append("'");
		lhierStr.append("::");

		lhierStr.append("'"); lhierStr.append(getName());lhierStr.append("'");

		lhierStr.append(" -<{ ");
		for(int i=0; i<getChildren().size(); i++)
		{
			if(i > 0)
				lhierStr.append(", ");

			lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen+1);lhierStr.append("'");
			lhierStr.append("::");

			lhierStr.append("'"); lhierStr.append(((CpldHierarchyMember)(getChildren().get(i))).getName());lhierStr.append("'");
		}
		lhierStr.append("}");
		hierStr.set(0, lhierStr.toString());

		for(int i=0; i<getChildren().size(); i++)
		{
			((CpldHierarchyMember)(getChildren().get(i))).createMemberAction(gen_prefix, genList, hierStr);
		}		
	}

	/**
	 * Same as createClassAction without class commands, except that class-backed members appear in
	 * the hierarchy as cid.object.instances.
	 */
	void createMemberActionMix(String gen_prefix, ArrayList<String> genTypeList, ArrayList<String> genList, ArrayList<String> hierStr)
	{	
		if(cid == null)
		{
			String s = (String)genList.get(gen);
			if(s.length() == 0)
				s = "'" + getName()+"'";
			else
				s = s + ", " + "'" + getName()+"'";	
			genList.set(gen,s);
		}
		else
		{
			String s = (String)genList.get(gen);
			if(s.length() == 0)
				s = getClassId() + ".object";
			else
				s = s + ", " + getClassId() + ".object";	
			genList.set(gen,s);
			// Marks the whole generation; one class-backed node is enough, and later name-only
			// nodes at that gen do not clear it.
			genTypeList.set(gen," based on class ");
		}

		StringBuilder lhierStr = new StringBuilder (1000);
		lhierStr.append((String)(hierStr.get(0)));
		if(lhierStr.length() > 0)
			lhierStr.append(", ");
		lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen);lhierStr.append("'");
		lhierStr.append("::");

		if(cid == null)
		{
			lhierStr.append("'"); lhierStr.append(getName());lhierStr.append("'");
		}
		else
		{
			lhierStr.append("("); lhierStr.append(getClassId()); lhierStr.append(".object.instances)");
		}

		lhierStr.append(" -<{ ");
		for(int i=0; i<getChildren().size(); i++)
		{
			if(i > 0)
				lhierStr.append(", ");

			lhierStr.append("'"); lhierStr.append(gen_prefix);lhierStr.append(gen+1);lhierStr.append("'");
			lhierStr.append("::");

			if(((CpldHierarchyMember)(getChildren().get(i))).getClassId() == null)
			{
				lhierStr.append("'"); lhierStr.append(((CpldHierarchyMember)(getChildren().get(i))).getName());lhierStr.append("'");
			}
			else
			{
				lhierStr.append("("); lhierStr.append(((CpldHierarchyMember)(getChildren().get(i))).getClassId()); lhierStr.append(".object.instances)");
			}
		}
		lhierStr.append("}");
		hierStr.set(0, lhierStr.toString());

		for(int i=0; i<getChildren().size(); i++)
		{
			((CpldHierarchyMember)(getChildren().get(i))).createMemberActionMix(gen_prefix, genTypeList, genList, hierStr);
		}		
	}

	/**
	 * Takes the parent's gen, not this node's own, and adds one.
	 */
	void setGen(int parentGen)
	{
		gen = parentGen + 1;
	}

	/**
	 * Prints the subtree with four spaces of indent per generation, followed by the gen, the name
	 * and the class id (possibly null).
	 */
	public void print()
	{
		for(int i=0; i<gen; i++)
			System.out.print("    ");
		System.out.println("[" + gen + "] " + getName() + "\t" + getClassId());
		for(int i=0; i<getChildren().size(); i++)
		{
			((CpldHierarchyMember)(getChildren().get(i))).print();
		}
	}
}
