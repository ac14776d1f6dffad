/*
 * Builds the root of a hierarchy tree from the rules in an AttributeStruct and walks it to produce
 * printed output, command text, bindings and leaf lists. buildHierarchyTree indexes the schema
 * components in a cpldHierarchyTreeHash, then fetchRootNodeSubtrees takes the depth-0 attribute
 * rules or, failing that, the depth-1 attribute rules under each depth-0 ruleset.
 * getRootLevelSubtree turns each group of rules into a subject node with one child per object and
 * recurses through fetchTreeNodeSubtree. Each walk method visits the root's children in order, and
 * the creation strings give each child's ruleset block a priority equal to its 1-based position.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.AttributeStruct;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.SchemaComponent;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldHierarchyTreeRoot extends cpldHierarchyTreeNode
{
	public cpldHierarchyTreeRoot()
	{
		super("root", null, null);
	}
	
	/**
	 * Ignores pLevel so the root's level stays "root"; the next three setters likewise discard
	 * their argument and keep the hand-typed flag, id and parent null.
	 */
	public void setLevel(String pLevel)
	{
		level = "root";
	}
	
	public void setIsHandTypedUDM(Boolean pHandTypedUDM)
	{
		isHandTypedUDM = null;
	}
	
	public void setLevelId(String pLevelId)
	{
		id = null;
	}
	
	public void setParent(cpldHierarchyTreeNode pParent)
	{
		parentNode = null;
	}
	
	/**
	 * The returned root has an empty child list when neither depth-0 attribute rules nor depth-1
	 * attribute rules under a depth-0 ruleset are found.
	 */
	static cpldHierarchyTreeRoot buildHierarchyTree(AttributeStruct theTree, cpld cpldInst) throws CPException
	{
		ArrayList<SchemaComponent> schemaComps = theTree.getRules();
		cpldHierarchyTreeRoot newRoot = new cpldHierarchyTreeRoot();
		
		cpldHierarchyTreeHash searchComps = new cpldHierarchyTreeHash(schemaComps);
		
		ArrayList<cpldHierarchyTreeNode> nodeChildren = fetchRootNodeSubtrees(newRoot, searchComps, cpldInst);
		newRoot.setChildren(nodeChildren);
		
		return newRoot;
	}
	
	
	/**
	 * In the attribute branch all depth-0 attribute rules become a single subtree, so the list
	 * holds at most one node; in the ruleset branch there is one subtree per ruleset, and rulesets
	 * with no depth-1 attribute rules are skipped.
	 */
	static ArrayList<cpldHierarchyTreeNode> fetchRootNodeSubtrees(cpldHierarchyTreeRoot theRoot, cpldHierarchyTreeHash searchComps, cpld cpldInst) throws CPException
	{
		ArrayList<cpldHierarchyTreeNode> retVal = new ArrayList<>();
		
		// try finding the first tier attributes of Root, otherwise look inside the level 0 rulesets
		ArrayList<SchemaComponent> lev0Attrib = searchComps.fetchSubList(0, attrOfString);
		if ((lev0Attrib != null) && (!lev0Attrib.isEmpty()))
		{
			cpldHierarchyTreeNode newAttrib = getRootLevelSubtree(theRoot, searchComps, lev0Attrib, 0, cpldInst);
			retVal.add(newAttrib);
		}
		else
		{
			ArrayList<SchemaComponent> lev0rulesets = searchComps.fetchSubList(0, rulesetString);
			if ((lev0rulesets != null) && (!lev0rulesets.isEmpty()))
			{
				Iterator<SchemaComponent> rsIter = lev0rulesets.iterator();
				while (rsIter.hasNext())
				{
					SchemaComponent currRS = rsIter.next();
					// The ruleset's schemaId is the key used to find the attribute rules nested
					// one level below it.
					String rsSchemaId = (String)(currRS.getField("schemaId"));
					String rsTag = currRS.getTag();
					ArrayList<SchemaComponent> pushInAttrRules = searchComps.fetchSubList(1, attrOfString, rsSchemaId);
					if ((pushInAttrRules != null) && (!pushInAttrRules.isEmpty()))
					{
						cpldHierarchyTreeNode newAttrib = getRootLevelSubtree(theRoot, searchComps, pushInAttrRules, 1, cpldInst);
						// A ruleset with no tag leaves the node's ruleset tag as it was; the
						// creation walks then emit a plain "ruleset {" for it.
						if (rsTag != null)
						{
							newAttrib.setRuleSetTag(rsTag);
						}
						retVal.add(newAttrib);
					}
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Subject, tag and parentSchemaId come from the first rule only, so attrRuleArray must be
	 * non-empty, which both callers check; later rules contribute only their objects and tags.
	 */
	private static cpldHierarchyTreeNode getRootLevelSubtree(cpldHierarchyTreeRoot theRoot, cpldHierarchyTreeHash searchComps, ArrayList<SchemaComponent> attrRuleArray, int currNestedDepth, cpld cpldInst) throws CPException
	{
		SchemaComponent currAttrib = attrRuleArray.get(0);
		ClassEntityReference currSub = (ClassEntityReference)(currAttrib.getField("subject"));
		cpldInst.getClassByIdCPLD(currSub.getId());
		
		String parentSchema = (String)(currAttrib.getField("parentSchemaId"));
		
		// The subject node points at theRoot as its parent but is not added to it here; the caller
		// collects it and the root receives it through setChildren.
		cpldHierarchyTreeNode newAttrib = new cpldHierarchyTreeNode(currSub.getName(), currSub.getId(), theRoot);
		if (currAttrib.getTag() != null)
		{
			newAttrib.setAttrTag(currAttrib.getTag());
		}
		
		Iterator<SchemaComponent> attrIter = attrRuleArray.iterator();
		while (attrIter.hasNext())
		{
			SchemaComponent currComp = attrIter.next();
			String currAttrTag = currComp.getTag();
			Object currObjUncast = currComp.getField("object");
			// A rule with no object adds no child and starts no deeper walk.
			if (currObjUncast != null)
			{
				ClassEntityReference currObj = (ClassEntityReference)currObjUncast;
				cpldInst.getClassByIdCPLD(currObj.getId());
				
				cpldHierarchyTreeNode newBase = new cpldHierarchyTreeNode(currObj.getName(), currObj.getId(), newAttrib);
				newBase.setAttrTag(currAttrTag);
				newAttrib.addChild(newBase);
				
				// Every object child recurses with the same depth and the first rule's
				// parentSchemaId.
				fetchTreeNodeSubtree(newBase, currNestedDepth, parentSchema, searchComps, cpldInst);
			}
		}
		return newAttrib;
	}
	
	/**
	 * Only the last child gets hasRSibs false; with three children the flags are true, true,
	 * false.
	 */
	public void print(String inSpacing)
	{
		System.out.print(inSpacing + "root\n");
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			boolean hasRSibs = true;
			if (i == (numKids - 1))
			{
				hasRSibs = false;
			}
			childNodes.get(i).printRec(inSpacing, hasRSibs);
		}
	}
	
	/**
	 * The root itself is not flipped; only each child subtree is walked.
	 */
	protected void walkTreeAndFlipForMeasures(cpld cpldInst) throws CPException
	{
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			childNodes.get(i).walkAndFlipRec(cpldInst);
		}
	}
	
	/**
	 * Modification output is identical to creation output at the root.
	 */
	protected String walkTreeAndGenerateModificationString(cpld cpldInst, cpldHierarchy pHier) throws CPException
	{
		return walkTreeAndGenerateCreationString(cpldInst, pHier);
	}
	
	/**
	 * With two children, the first tagged A, the result is " $[[A]]$ as ruleset {…} with priority
	 * 1, ruleset {…} with priority 2"; with no children it is an empty string.
	 */
	protected String walkTreeAndGenerateCreationString(cpld cpldInst, cpldHierarchy pHier) throws CPException
	{
		String output = "";
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			if (i != 0)
			{
				output += ",";
			}
			
			cpldHierarchyTreeNode currKid = childNodes.get(i);
			// The UDM handling for each child runs before that child's subtree text is generated.
			currKid.handleCreationUDMCaseForNode(cpldInst, pHier);
			
			if (currKid.getRuleSetTag() != null)
			{
				output += " $[[" + currKid.getRuleSetTag() + "]]$ as ruleset {";
			}
			else
			{
				output += " ruleset {";
			}
			
			output += currKid.walkAndGenerateCreationString(cpldInst, pHier);
			output += " } with priority " + (i + 1);
		}
		return output;
	}
	
	/**
	 * Element 0 collects the text returned by each child's UDM handling followed by its subtree's
	 * first buffer; element 1 holds the ruleset blocks built as in the creation string.
	 */
	protected String[] walkTreeAndGenerateMeasuresCreationString(cpld cpldInst, String refClassPrefix, cpldHierarchy pHier) throws CPException
	{
		String cplCmdBuff = "";
		String cplCmd = "";
		
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			if (i != 0)
			{
				cplCmd += ",";
			}
			
			cpldHierarchyTreeNode currKid = childNodes.get(i);
			
			cplCmdBuff += currKid.handleMeasuresCreationOnlyUDMCaseForNode(cpldInst, refClassPrefix, pHier);
			
			if (currKid.getRuleSetTag() != null)
			{
				cplCmd += " $[[" + currKid.getRuleSetTag() + "]]$ as ruleset {";
			}
			else
			{
				cplCmd += " ruleset {";
			}
			
			String[] tempBuffs = currKid.walkAndGenerateMeasuresCreationString(cpldInst, refClassPrefix, pHier);
			cplCmdBuff += tempBuffs[0];
			cplCmd += tempBuffs[1];
			cplCmd += " } with priority " + (i + 1);
		}
		
		String[] outputBuffs = new String[2];
		outputBuffs[0] = cplCmdBuff;
		outputBuffs[1] = cplCmd;
		return outputBuffs;
	}
	
	protected String walkTreeAndGenerateBindings(cpld cpldInst, String refClassPrefix) throws CPException
	{
		// The leading " , " is returned even when there are no children; with two children the
		// result is " , b1 , b2".
		String bindString = " , ";
		
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			if (i != 0)
			{
				bindString += " , ";
			}
			
			cpldHierarchyTreeNode currKid = childNodes.get(i);
			bindString += currKid.handleBindingCreationForNode(cpldInst, refClassPrefix);
		}
		
		return bindString;
	}
	
	/**
	 * Concatenates each child's leaves in child order; the root itself is never included.
	 */
	public ArrayList<cpldHierarchyTreeNode> getLeafArray()
	{
		ArrayList<cpldHierarchyTreeNode> output = new ArrayList<>();
		
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++)
		{
			output.addAll(childNodes.get(i).getLeafArray());
		}
		return output;
	}
}
