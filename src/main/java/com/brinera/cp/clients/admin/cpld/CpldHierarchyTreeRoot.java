package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.AttributeStruct;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.SchemaComponent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class encapsulates an whole tree.  This is the object that handles the conversion of logical hierarchies
 * into objects in Minicube storage. 
 */
public class CpldHierarchyTreeRoot extends CpldHierarchyTreeNode 
{
	/**
	 * Constructor for the root.
	 */
	public CpldHierarchyTreeRoot()
	{
		// The root has no level id, parent or hand-typed UDM flag; the overrides below pin those
		// fields so setters inherited from the node class cannot give the root one.
		super("root", null, null);
	}
	/**
	 * The root's level is always "root"; the argument is ignored.
	 * 
	 * @param pLevel	Ignored.
	 */
	@Override
	public void setLevel(String pLevel)
	{
		this.level = "root";
	}
		
	/**
	 * Always stores null whatever is passed, so the root never counts as a hand-typed UDM.
	 */
	@Override
	public void setIsHandTypedUDM(Boolean pHandTypedUDM)
	{
		this.isHandTypedUDM = null;
	}
	
	/**
	 * Always clears the id; the root carries no level id.
	 */
	@Override
	public void setLevelId(String pLevelId)
	{
		this.id = null;
	}
	
	/**
	 * Always clears the parent; the root must stay the top of the tree even if a caller tries to
	 * attach it elsewhere.
	 */
	@Override
	public void setParent(CpldHierarchyTreeNode pParent)
	{
		this.parentNode = null;
	}
	
	/**
	 * Main routine that builds and returns a reference to a root component of a hierarchy tree.
	 * 
	 * @param theTree			The incoming hierarchy structure. This will be a component array of
	 * 								all embedded schema and attributeOf elements in the hierarchy.
	 * @param cpldInst			A pointer to an instance of the running CP-LD MWDK Driver.
	 * @return					The root node of a newly created component tree.
	 * @throws CPException
	 */
	static CpldHierarchyTreeRoot buildHierarchyTree(AttributeStruct theTree, cpld cpldInst) throws CPException
	{
		ArrayList<SchemaComponent>			schemaComps = theTree.getRules();
		CpldHierarchyTreeRoot				newRoot = new CpldHierarchyTreeRoot();
		// The search object is built once from all rules so each level lookup below filters the
		// same set instead of rescanning the raw list.
		cpldHierarchyTreeHash				searchComps = new cpldHierarchyTreeHash(schemaComps);
		ArrayList<CpldHierarchyTreeNode>	nodeChildren = fetchRootNodeSubtrees(newRoot, searchComps, cpldInst);		
		
		newRoot.setChildren(nodeChildren);
		return newRoot;
	}	
	
	/**
	 * This fetches the subtrees that are directly under the root node.  Unfortunately it has to handle
	 * the fact that the root tree is optional and handle the case where it is not present.  In this case
	 * the children of the root are actually the level 1 components rather than level 0 components.
	 * 
	 * @param theRoot			Pointer to an in-creation node for the root of the entire hierarchy tree.
	 * @param searchComps		Pointer to a search object used for fetching matching schema components from
	 * 								the tree environment.
	 * @param cpldInst			A pointer to an instance of the running CP-LD MWDK Driver.
	 * @return					Returns a component array of sub-trees rooted by the root.
	 * @throws CPException
	 */
	static ArrayList<CpldHierarchyTreeNode> fetchRootNodeSubtrees(CpldHierarchyTreeRoot theRoot, 
																  cpldHierarchyTreeHash searchComps,  
																  cpld cpldInst)	
																	throws CPException
	{
		ArrayList<CpldHierarchyTreeNode>		retVal = new ArrayList<CpldHierarchyTreeNode>();
		ArrayList<SchemaComponent>				lev0Attrib = searchComps.fetchSubList(0, "attributeOf");
		
		// A level 0 attributeOf means the optional root ruleset is absent and the tree starts one
		// level lower; otherwise each level 0 ruleset becomes its own subtree built from its level
		// 1 attributeOf rules.
		if ((lev0Attrib == null) || (lev0Attrib.isEmpty()))
		{
			ArrayList<SchemaComponent>	lev0rulesets = searchComps.fetchSubList(0, "ruleset");
			
			// With neither level 0 attributeOf nor rulesets the root gets no children and an empty
			// list is returned, not null.
			if ((lev0rulesets == null) || (lev0rulesets.isEmpty()))
				return retVal;
			
			Iterator<SchemaComponent>			rsIter = lev0rulesets.iterator();
			
			while (rsIter.hasNext())
			{
				SchemaComponent		currRS = rsIter.next();
				String				rsSchemaId = (String)currRS.getField("schemaId");
				String				rsTag = currRS.getTag();
				// Only level 1 attributeOf rules whose parent is this ruleset's schemaId belong
				// under it.
				ArrayList<SchemaComponent>		pushInAttrRules = searchComps.fetchSubList(1, "attributeOf", rsSchemaId);
				
				// A ruleset with no matching attribute rules adds no subtree.
				if ((pushInAttrRules == null) || (pushInAttrRules.isEmpty()))
					continue;
				CpldHierarchyTreeNode		newAttrib = getRootLevelSubtree(theRoot, searchComps, pushInAttrRules, 1, cpldInst);
				
				// The ruleset tag is kept so the creation strings can emit it as a named ruleset.
				if (rsTag != null)
					newAttrib.setRuleSetTag(rsTag);
				retVal.add(newAttrib);
			}
			
			return retVal;
		}
		// Every level 0 attributeOf rule is gathered into one subtree, so the result holds exactly
		// one child in this case.
		CpldHierarchyTreeNode		newAttrib = getRootLevelSubtree(theRoot, searchComps, lev0Attrib, 0, cpldInst);
		
		retVal.add(newAttrib);
		return retVal;
	}
	
	/**
	 * The method to process level 1 attributeOf rules as the root of subtrees.
	 * 
	 * @param theRoot			The tree root which all lev1 components will be attached to.
	 * @param searchComps		Pointer to a search object used for fetching matching schema components from
	 * 								the tree environment.
	 * @param attrRuleArray		A input list of all rules that correspond to a single level 1 attribute component.
	 * @param currNestedDepth	An integer representing the depth in the hierarchy tree being traversed.
	 * 								The root is defined as the 0 layer.
	 * @param cpldInst			A pointer to an instance of the running CP-LD MWDK Driver.
	 * @return					Returns a newly created component tree rooted by the inputed rules.
	 * @throws CPException
	 */
	private static CpldHierarchyTreeNode 		getRootLevelSubtree(CpldHierarchyTreeRoot theRoot, 
																cpldHierarchyTreeHash searchComps, 
																ArrayList<SchemaComponent>	attrRuleArray, 
																int currNestedDepth, cpld cpldInst) 
																	throws CPException
	{
		// Subject, parent schema and tag are taken only from the first rule; the list must not be
		// empty, and the rest are assumed to share them.
		SchemaComponent		currAttrib = attrRuleArray.get(0);  // Shouldn't be many of these, but they will all have this stuff.
		ClassEntityReference currSub = (ClassEntityReference)currAttrib.getField("subject");
		String				parentSchema = (String)currAttrib.getField("parentSchemaId");
		CpldHierarchyTreeNode			newAttrib = new CpldHierarchyTreeNode(currSub.getName(), 
																					 currSub.getId(), 
																					 theRoot);
		if (currAttrib.getTag() != null)
			newAttrib.setAttrTag(currAttrib.getTag());
		
		Iterator<SchemaComponent>	attrIter = attrRuleArray.iterator();
		
		while (attrIter.hasNext())
		{
			SchemaComponent	currComp = attrIter.next();
			String			currAttrTag = currComp.getTag();
			Object			currObjUncast = currComp.getField("object");
			
			// Rules with no object add no child and are skipped.
			if (currObjUncast == null)
				continue;
			ClassEntityReference currObj = (ClassEntityReference)currObjUncast;
			CpldHierarchyTreeNode		newBase = new CpldHierarchyTreeNode(currObj.getName(), 
																						currObj.getId(),
																						newAttrib);
		
			newBase.setAttrTag(currAttrTag);
			newAttrib.addChild(newBase);
			// The depth passed on is the one these rules were found at, so the recursion searches
			// the next level beneath it.
			fetchTreeNodeSubtree(newBase, currNestedDepth, parentSchema, searchComps, cpldInst);
		}
		return newAttrib;
	}
	
		
	/**
	 * Debugging method that ouputs a version of this hierarchy to the standard output.
	 * @param inSpacing		The case by case made prefix to differentiate between different levels
	 *  				of match on this print pass.
	 */
	public void print(String inSpacing)
	{
		System.out.print(inSpacing + "root\n");
		int		numKids = childNodes.size();
		int		i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			boolean		hasRSibs = true;
			// Only the last child is told it has no siblings to its right, so the printout can
			// close that branch.
			if (i == (numKids-1))
				hasRSibs = false;
			childNodes.get(i).printRec(inSpacing, hasRSibs);
		}
	}
	
	/**
	 * Builds a measures lookup for the given hierarchy and walks every subtree of the root
	 * with it via walkAndFlipRec.
	 * 
	 * @param cpldInst		A pointer to an instance of the running CP-LD MWDK Driver.
	 * @param currHier		The hierarchy the measures lookup is initialized from.
	 * @throws CPException
	 */
	protected void				walkTreeAndFlipForMeasures(cpld cpldInst, cpldHierarchy currHier)
		throws CPException
	{
		MeasuresLookup			lookup = new MeasuresLookup();
		
		// The lookup must be initialized before any subtree is walked, since every child shares
		// it.
		lookup.initialize(cpldInst, currHier);
		int		numKids = childNodes.size();
		int		i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			childNodes.get(i).walkAndFlipRec(cpldInst, lookup);
		}
	}

	/**
	 * It is additionally the responsibility of this method to handle creation of UDMs as the creation
	 * of a UDM requires the generation of both a local change to the node this represents as well as 
	 * the generation of global change to the node its children are attached to as all links to its new 
	 * subtree need to be redefined.  Be sure to see walkAndGenerateCreationString for additional 
	 * details on this case as this one just gets the ball rolling.
	 * 
	 * @param cpldInst		A pointer to an instance of the running CP-LD MWDK Driver.
	 * @param pHier			The tree entity object corresponding to the hierarchy currently
	 * 						 being un-done (for this will be a recreation operation).
	 * @return				A string representing the CPL used to generate this node and it's 
	 * 						children with a rootnode descendant of the cpld conceptual base
	 * 						class for a hierarchy.
	 * @throws CPException
	 */
	protected String				walkTreeAndGenerateModificationString(cpld cpldInst, cpldHierarchy pHier)
			throws CPException
	{		
		// Modification rebuilds the whole hierarchy, so it emits the same CPL as creation.
		return walkTreeAndGenerateCreationString(cpldInst, pHier);
	}
	
	/**
	 * It is the responsibility of this method and walkAndGenerateCreationString to handle
	 * creating the CPL used to reproduce this node and all its children.  
	 * @param cpldInst		A pointer to an instance of the running CP-LD MWDK Driver.
	 * @param pHier			The tree entity object corresponding to the hierarchy currently
	 * 						 being un-done (for this will be a recreation operation).
	 * @return				A string representing the CPL used to generate this node and it's 
	 * 						children with a rootnode descendant of the cpld conceptual base
	 * 						class for a hierarchy.
	 * @throws CPException
	 */
	protected String			walkTreeAndGenerateCreationString(cpld cpldInst, cpldHierarchy pHier)
			throws CPException
	{
		StringBuilder	output = new StringBuilder(1000);
		int				numKids = childNodes.size();
		int				i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			// Children are comma separated with priority i+1, so the first child gets priority 1;
			// for three children the output ends "... } with priority 3".
			if (i != 0)
				output.append(",");
			CpldHierarchyTreeNode		currKid =	childNodes.get(i);
			
			// The UDM case is handled before the child's CPL is generated so that text reflects
			// any change it makes to the node.
			currKid.handleCreationUDMCaseForNode(cpldInst, pHier);
			if (currKid.getRuleSetTag() != null)
			{
				output.append(" $[[");
				output.append(currKid.getRuleSetTag());
				output.append("]]$ as ruleset {");
			}
			else
				output.append(" ruleset {");
			output.append(currKid.walkAndGenerateCreationString(cpldInst, pHier));
			output.append(" } with priority " + (i+1));
		}
		return output.toString();
	}
	
	/**
	 * Returns two strings: index 0 holds the UDM measure creation CPL gathered from every child,
	 * index 1 the comma separated ruleset list with priorities, built the same way as
	 * walkTreeAndGenerateCreationString.
	 */
	protected String[]	walkTreeAndGenerateMeasuresCreationString(cpld cpldInst, String refClassPrefix, cpldHierarchy pHier)
		throws CPException
	{
		StringBuilder	cplCmdBuff = new StringBuilder(1000);
		StringBuilder	cplCmd = new StringBuilder(1000);
		int				numKids = childNodes.size();
		int				i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			if (i != 0)
				cplCmd.append(",");
			CpldHierarchyTreeNode	currKid =	childNodes.get(i);
			
			cplCmdBuff.append(currKid.handleMeasuresCreationOnlyUDMCaseForNode(cpldInst, refClassPrefix, pHier));
			if (currKid.getRuleSetTag() != null)
			{
				cplCmd.append(" $[[");
				cplCmd.append(currKid.getRuleSetTag());
				cplCmd.append("]]$ as ruleset {");
			}
			else
				cplCmd.append(" ruleset {");
			// Each child gives a pair in the same layout, appended to the matching buffer.
			String[]		tempBuffs = currKid.walkAndGenerateMeasuresCreationString(cpldInst, refClassPrefix, pHier);
						
			cplCmdBuff.append(tempBuffs[0]);
			cplCmd.append(tempBuffs[1]);
			cplCmd.append(" } with priority ");
			cplCmd.append(i+1);	
		}
		String[]		outputBuffs = new String[2];
		
		outputBuffs[0] = cplCmdBuff.toString();
		outputBuffs[1] = cplCmd.toString();
		return outputBuffs;
	}
	
	protected String	walkTreeAndGenerateBindings(cpld cpldInst, String refClassPrefix) throws CPException
	{
		StringBuilder	bindString = new StringBuilder(200);
		// The output always starts with " , ", even with no children, so it can be appended
		// straight after an existing binding list.
		bindString.append(" , ");
		int				numKids = childNodes.size();
		int				i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			if (i != 0)
				bindString.append(" , ");
			CpldHierarchyTreeNode	currKid =	childNodes.get(i);
			
			bindString.append(currKid.handleBindingCreationForNode(cpldInst, refClassPrefix));
		}
		return bindString.toString();
	}
	
	/**
	 * Leaves are gathered child by child in child order; the root itself is never a leaf.
	 */
	@Override
	public ArrayList<CpldHierarchyTreeNode> getLeafArray()
	{
		ArrayList<CpldHierarchyTreeNode>		output = new ArrayList<CpldHierarchyTreeNode>();
		int		numKids = childNodes.size();
		int		i = 0;
		
		for (i = 0; i < numKids; i++)
		{
			output.addAll(childNodes.get(i).getLeafArray());
		}
		return output;
	}
}
