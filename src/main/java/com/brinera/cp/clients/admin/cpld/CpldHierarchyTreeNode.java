package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.SchemaComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 *  Class for the cpld Hierarchy Tree Node object.
 *  A Hierarchy Tree is made up of a set of these nodes.
 *  This can be both a generic tree node as well as a measure hierarchy tree node.
 */

public class CpldHierarchyTreeNode {
	protected final static String attrOfString = "attributeOf";
	protected final static String rulesetString = "ruleset";
	
	
	// This can be a class or a level.
	String		level;
	String 		id;
	Boolean 	isHandTypedUDM;		// hand-typed levels are created as classes while generating the hierarchy cpl.
	
	CpldHierarchyTreeNode			parentNode;
	ArrayList<CpldHierarchyTreeNode> childNodes;
	
	// Tag of the ruleset rule that holds this node's children.
	String ruleSetTag;
	String attrTag;
	
	String uniqueName;
	
	String refLevel;
	String refId;

	
	public CpldHierarchyTreeNode() {
		this.level = null;
		this.id = null;
		
		this.isHandTypedUDM = null ;
		this.parentNode = null;
		this.childNodes = new ArrayList<CpldHierarchyTreeNode>();
		
		this.ruleSetTag = null;
		this.attrTag = null;
		
		this.refLevel = null;
		this.refId = null;
	}
		
	/**
	 * setParent runs last, after childNodes exists, because attaching to the parent goes through
	 * addChildImpl. ruleSetTag is left unset here, so it is null.
	 */
	public CpldHierarchyTreeNode(String _level, String _id, CpldHierarchyTreeNode _parent) {
		this.level = _level;
		this.id = _id;
		
		this.isHandTypedUDM = false ;
		this.parentNode = null;
		this.childNodes = new ArrayList<CpldHierarchyTreeNode>();
		
		this.attrTag = null;
		
		this.refLevel = null;
		this.refId = null;
		
		this.setParent(_parent);
	}
		
	public String 		getLevel() 	{ return this.level;}
	public String 		getLevelId(){ return this.id;}

	public CpldHierarchyTreeNode getParent() {
		return parentNode;
	}

	public ArrayList<CpldHierarchyTreeNode> getChildren() {
		return childNodes;
	}

	public void setLevel(String pLevel)   { this.level = pLevel; }
	public void setIsHandTypedUDM(Boolean pHandTypedUDM)   { this.isHandTypedUDM = pHandTypedUDM; }
	public void setLevelId(String pLevelId)   { this.id = pLevelId; }
	
	public String getRefClassName()  { return refLevel;  }
	public String getRefClassId()    { return refId;  }

	public boolean isFlippedRefClass() {
		return (getRefClassId() != null);
	}
	
	/**
	 *   Set the Reference Class Name kept when the node is flipped.
	 */
	public void setRefClassName(String refClassName)   { this.refLevel = refClassName; }
	/**
	 *   Set the Reference Class Id kept when the node is flipped.
	 */
	public void setRefClassId(String refClassId)   { this.refId = refClassId; }
	
	public void setParent(CpldHierarchyTreeNode pParent) {
		setParentImpl(pParent, true);
	}
	
	public void setUniqueName(String m_uniqueName)		{
														this.uniqueName = m_uniqueName;
													}
	public String getUniqueName()				{	
														return this.uniqueName;
													}
	/**
	 *  Set the TAG for the rule set rule that surrounds this entity's children.
	  */
	public void setRuleSetTag(String rs_tag)  				{	
			this.ruleSetTag = rs_tag;
	}
	/**
	 *  Get the TAG for the rule set rule that surrounds this entity's children.
	 */
	public String getRuleSetTag() 							 { return this.ruleSetTag;  }
	/**
	 *  Set the TAG for the attribute rule for  this entity relative to its parent 
	 */
	public void setAttrTag(String attr_tag)  				 { this.attrTag = attr_tag;  }
	/**
	 *  Get the TAG for the attribute rule for  this entity relative to its parent
	 */
	public String getAttrTag() 							 { return this.attrTag;  }
	
																
	/**
	 * changeParent is false when the call comes from the parent's own remove or clear, which has
	 * already updated its child list; with true the node leaves its old parent's list, and the
	 * call back into addChildImpl finds it already added. A null parent only clears the link and
	 * leaves the old parent's list alone, so callers clearing a parent must remove the child from
	 * the list themselves.
	 */
	private void setParentImpl(CpldHierarchyTreeNode pParent, boolean changeParent) {	
														if (pParent == null) {
															this.parentNode = null;
														} else if (parentNode == null || (!parentNode.equals(pParent))) {
															if (changeParent) {
																if (this.parentNode != null)
																	this.parentNode.removeChild(this);
					
																this.parentNode = pParent;
					
																// changeKid is false here because this node has
																// already set parentNode above; true would call
																// setParentImpl again.
																this.parentNode.addChildImpl(this, false);
															} else {
																this.parentNode = pParent;
															}
														}
													}
	
	/**
	 * Old children are detached with changeParent false before the list is cleared, so no
	 * removeChild runs while the list is being iterated. pKids must not be null.
	 */
	public void setChildren(ArrayList<CpldHierarchyTreeNode> pKids) {
														// Clear off the old children first.
														Iterator kidIter = childNodes.iterator();
														while (kidIter.hasNext()) {
															CpldHierarchyTreeNode currNode = (CpldHierarchyTreeNode) kidIter.next();
															currNode.setParentImpl(null, false);
														}
														
														childNodes.clear();
														
														Iterator nodeIter = pKids.iterator();
														while (nodeIter.hasNext()) {
															CpldHierarchyTreeNode currNode = (CpldHierarchyTreeNode) nodeIter.next();
															addChild(currNode);
														}
													}
		
	public void addChild(CpldHierarchyTreeNode pKid) {
		addChildImpl(pKid, true);
	}
	
	/**
	 * When pKid is a CpldHierarchyTreeRoot, the root itself is never added; its children are moved
	 * here instead, each through addChild, so each one is detached from the root and re-parented
	 * to this node. A child already present is skipped, so the list never holds duplicates.
	 */
	private void addChildImpl(CpldHierarchyTreeNode pKid, boolean changeKid) {
									// If this is a ROOT, then add this childs' children as its children instead.
									if (pKid instanceof CpldHierarchyTreeRoot) {
										Iterator nodeIter = new ArrayList<CpldHierarchyTreeNode>(((CpldHierarchyTreeRoot) pKid).getChildren()).iterator();
										while (nodeIter.hasNext()) {
											CpldHierarchyTreeNode currNode = (CpldHierarchyTreeNode) nodeIter.next();
											addChild(currNode);
										}
									} else {				
										if (!childNodes.contains(pKid)) {
											childNodes.add(pKid);
											
											if (changeKid)
												pKid.setParentImpl(this, true);
										}
									}
								}
		
	public void addChild(int pos, CpldHierarchyTreeNode pKid) {
		addChildImpl(pos, pKid, true);
	}
	
	/**
	 * Root children are inserted at pos, pos+1, and so on, so they keep their order. For example,
	 * a root with children A and B added at 2 puts A at 2 and B at 3. pos must lie between 0 and
	 * the current size, or ArrayList throws IndexOutOfBoundsException.
	 */
	private void addChildImpl(int pos, CpldHierarchyTreeNode pKid, boolean changeKid) {
									// If this is a ROOT, then add this childs' children as its children instead.
									if (pKid instanceof CpldHierarchyTreeRoot) {
										Iterator nodeIter = new ArrayList<CpldHierarchyTreeNode>(((CpldHierarchyTreeRoot) pKid).getChildren()).iterator();
										
										int adjPos = pos;
										
										while (nodeIter.hasNext()) {
											CpldHierarchyTreeNode currNode = (CpldHierarchyTreeNode) nodeIter.next();
											addChild(adjPos, currNode);
											
											adjPos++;
										}
									} else {				
										if (!childNodes.contains(pKid)) {
											childNodes.add(pos, pKid);
		
											if (changeKid)
												pKid.setParentImpl(this, true);
										}
									}
								}
		
	// Remove the child at the specified index
	public void removeChild(int pos) {
										// Throws IndexOutOfBoundsException for a pos outside the
										// list.
										CpldHierarchyTreeNode currPos = (CpldHierarchyTreeNode) childNodes.remove(pos);
										currPos.setParentImpl(null, false);
									}

	public void removeChild(CpldHierarchyTreeNode pKid) {
		if (childNodes.remove(pKid))
			pKid.setParentImpl(null, false);
	}

	
	/**
	 * Builds the subtree below a node from the ruleset and attributeOf schema components.
	 * This is done recursively, one level of the CPLDHierarchy Tree at a time.
	 * @param parentNode Root of the current subTree whose children we create.
	 * @param parentDepth Depth in the schema of the current subTree.
	 * @param parentSchemaId schemaID of the ruleset declared for the current subTree.
	 * @param searchComps HashTable with search information to get sublists.
	 * @param cpldInst CPLD instance used to look up the retrieved classes.
	 * @return root of the subtree updated with children pulled out of the schema.
	 *
	 */
	static CpldHierarchyTreeNode fetchTreeNodeSubtree
								(
									CpldHierarchyTreeNode parentNode,
									int parentDepth,
									String parentSchemaId,
									cpldHierarchyTreeHash searchComps,
									cpld cpldInst
								)
														throws CPException
	{
			// First look up the subbranches (rulesets) at the current level.
			ArrayList<SchemaComponent> parentLevRulesets = searchComps.fetchSubList(parentDepth, rulesetString, parentSchemaId);
			
			// A null sublist means no ruleset exists at this depth for the parent schema, so the
			// node is returned unchanged as a leaf.
			if (parentLevRulesets == null)
				return parentNode;
			
			Iterator rsIter = parentLevRulesets.iterator();
			while (rsIter.hasNext()) {
				SchemaComponent currRS = (SchemaComponent) rsIter.next();

				String rsSchemaId = (String) currRS.getField("schemaId");
				// Sub-list of attributeOfs under the current Ruleset Schema Id.
				ArrayList<SchemaComponent> pushInAttrRules = searchComps.fetchSubList(parentDepth + 1, attrOfString, rsSchemaId);
				
				// A ruleset with no attributeOf rules cannot be matched to a subject, so it is
				// skipped.
				if (pushInAttrRules == null || pushInAttrRules.isEmpty())
					continue;
				
				// The first rule's subject decides whether this ruleset belongs to the parent.
				SchemaComponent testAttr = (SchemaComponent) pushInAttrRules.get(0);
				
				ClassEntityReference currSub = (ClassEntityReference) testAttr.getField("subject");
				
				String currSubId = currSub.getId();
				
				String parentId = parentNode.getLevelId();
				
				// Only the first rule's subject is tested; the whole ruleset is taken as belonging
				// to parentNode when that subject's id equals the parent's id. parentNode must
				// have a non-null level id, or this throws NullPointerException.
				if (!parentId.equals(currSubId))
					continue;
				
				// Update the node with this ruleset tag before we go down to children.
				if (currRS.getTag() != null)
					parentNode.setRuleSetTag(currRS.getTag());
				
				// Each attributeOf rule with an object creates a child node.
				Iterator attrIter = pushInAttrRules.iterator();
				while (attrIter.hasNext()) {
					SchemaComponent currAttr = (SchemaComponent) attrIter.next();
					
					String currAttrTag = currAttr.getTag();
					Object currObjUncast = currAttr.getField("object");

					// Rules without an object make no child.
					if (currObjUncast != null) {
						ClassEntityReference currObj = (ClassEntityReference) currObjUncast;
			
						cpldInst.getClassByIdCPLD(currObj.getId());
						
						// Passing parentNode to the constructor already attaches the child; the
						// addChild that follows is then a no-op because contains finds it.
						CpldHierarchyTreeNode newBase = new CpldHierarchyTreeNode(currObj.getName(), currObj.getId(), parentNode);
						
						newBase.setAttrTag(currAttrTag);
						
						parentNode.addChild(newBase);
						// Look for children of this Child in the ruleset list.
						fetchTreeNodeSubtree(
												newBase,
												parentDepth + 1,
												rsSchemaId,
												searchComps,
												cpldInst
											 );
					}
				}
			}
			
			return parentNode;
	}

	public void printRec(String inPrefix, boolean inRSibs) {
								System.out.print(inPrefix + "| " + "\n");

								String 	displayName = null;
								String 	levStr 		= getLevel();
								String 	levIdStr		= getLevelId();
								if (levStr 		!= null)	displayName = levStr;
								if (levIdStr	!= null)	{
																if (displayName == null)
																	displayName =  "[" + levIdStr + "]";
																else
																	displayName +=  " [" + levIdStr + "]";
																}
								if (displayName == null)	displayName = "????";								
								System.out.print(inPrefix + "|_" + displayName   + "\n");

								String prefix = inPrefix;
								if (inRSibs)	prefix += "| ";
								else prefix += "  ";							

								// now for the children recurse down if and as needed.
								int	 numKids = childNodes.size();

								int i = 0;
								for (i=0; i<numKids; i++) {
									boolean hasRSibs = true;
									if (i == (numKids -1))	hasRSibs = false;
									
									CpldHierarchyTreeNode currNode = (CpldHierarchyTreeNode) childNodes.get(i);

									currNode.printRec(prefix, hasRSibs);
								}
	}								
		
	
	/**
	 * Navigate this tree and replace each node's level name and id with the mapped reference name and id,
	 * keeping the old name and id as the reference class.
	 * This function recurses down the tree and processes one node at a time.
	 */
	
	protected void walkAndFlipRec(cpld cpldInst, MeasuresLookup lookup) throws CPException {
		// Every node in the subtree must have an entry in lookup, since a null mlv throws
		// NullPointerException. The old name and id are saved as the reference class before being
		// overwritten, so after the flip isFlippedRefClass returns true whenever the old id was
		// not null.
		MeasuresLookupValue mlv = lookup.getValue(this.getLevelId());
		String id = mlv.getRefId();
		String name = mlv.getRefName();
		
			setRefClassName(getLevel());
			setRefClassId(getLevelId());
			setLevelId(id);
			setLevel(name);
	
		// recurse down to process children.
		int numKids = childNodes.size();

		int i = 0;
		for (i=0; i<numKids; i++) {				
			childNodes.get(i).walkAndFlipRec(cpldInst, lookup);			
		}
	}
	
	public boolean hasChildren() {
		int numKids = childNodes.size();
		return (numKids > 0);
	}
	
	/**
	 * A node with no id uses its level name, passed through cpld.CAT unless it already starts with
	 * a backslash. A node with an id uses "<id>.object".
	 */
	protected String determineNameInAttrRule(cpld cpldInst)
            throws CPException {    	
            String name = null;
            if (id == null) {
            	String cls = this.getLevel();
            	String theCls;
            	// Names starting with a backslash are used as they are.
            	if (cls.startsWith("\\")){
            		theCls = cls;
            	}else{
            		 theCls = cpld.CAT(cls);
            	}
                name = theCls;
            } else {
                	name = getLevelId() + ".object";
            }
            return name;
    }
	
	protected void handleCreationUDMCaseForNode(cpld cpldInst, cpldHierarchy pHier)
    		throws CPException {
    	// The class is saved first and then read back by folder and name, because only the stored
    	// class carries the id that later rule text needs. This node's level must not be null.
    	if (isHandTypedUDM != null  &&  isHandTypedUDM) {
    		cpldClass pClass = new cpldClass();
    		pClass.setFolder(pHier.getFolder());
    		pClass.setName(getLevel().trim());

    		if (pHier.isMeasureHierarchy())
    			pClass.setUnit("number");
    		
    		// Bind the class with the common token based binding.
    		pClass.addStringExpressionBinding(CpldUtil.handleSplChars(getLevel().trim()));

    		cpldInst.saveClass(pClass);
    		
    		// Read the saved class back to pick up its id.
    		cpldClass pClass1 = cpldInst.getClassCPLD(pHier.getFolder(), CpldUtil.handleSplChars(getLevel().trim()));
    		
    		setLevelId(pClass1.getId());
    		pClass = null;
    	}
    }
	
	/**
	 * Children are joined with commas. Each child yields "subject attributeOf object with priority
	 * n", with n starting at 1 in list order, and a child that has children also adds a nested
	 * "ruleset { ... } with priority n" with the same n. A leaf produces text only when its parent
	 * is the root; any other leaf returns "".
	 */
	protected String walkAndGenerateCreationString(cpld cpldInst, cpldHierarchy pHier)
	throws CPException {
	    String output = "";

	    String subject = determineNameInAttrRule(cpldInst);

	    int numKids = childNodes.size();

	    // A leaf directly under the root becomes a flat rule
	    if (numKids == 0) {
	    	if (parentNode instanceof CpldHierarchyTreeRoot) {
				if (getAttrTag() != null)
				    output += " $[[" + getAttrTag() + "]]$ as";
				
	    		output += " flat " + subject + " with priority 1";
	    	}
	    } else {
		    int i = 0;
	
		    for (i = 0; i < numKids; i++) {
		    	if (i != 0)		output += ",";
		    	
		        CpldHierarchyTreeNode currKid = (CpldHierarchyTreeNode) childNodes.get(i);
		        
		        // Create the UDM if this is one that the user freehand typed in and so really does not exist...
		        currKid.handleCreationUDMCaseForNode(cpldInst, pHier);
		        
		        String object = currKid.determineNameInAttrRule(cpldInst);
		
				if (currKid.getAttrTag() != null)
		        	output += " $[["+ currKid.getAttrTag() + "]]$" + " as";
		    	output += " " + subject + " attributeOf " + object + " with priority " + (i+1) ;
		
		        if (currKid.hasChildren()) {
		            output += ",";
		            if (currKid.getRuleSetTag() != null)
		            	output += " $[[" + currKid.getRuleSetTag() + "]]$" + " as";
	
		            output += " ruleset {";
		            output += ((CpldHierarchyTreeNode) childNodes.get(i)).walkAndGenerateCreationString(cpldInst, pHier);
		            output += " } with priority " + (i+1);
		        }
		    }
	    }
	    
	    return output;
	}
	
	/**
	 * Suffix for the measure/UDM class name.
	 * A node id of the form levelID#groupName#entityType#entityName gives its entity type.
	 * @return string representing the measure/UDM type
	 */
	private String getLevelSuffix(){
		// The default is "_NONE". For example, the id "L1#grp#ENT#name" splits into four parts and
		// yields "_ENT", while an id with three parts stays "_NONE". The idVals[2] null check
		// always passes, because split never returns null elements.
		String levelSuffix = "_NONE";
		if (isHandTypedUDM != null && isHandTypedUDM)
			levelSuffix = "_HT";
		else if(id!=null){
			String idVals[] = id.split("#");
			// Only ids with all four parts carry an entity type
			if(idVals.length == 4 && idVals[2]!=null){
				levelSuffix = "_" + idVals[2];
			}
		}
		return levelSuffix;
	}
	
	protected String handleMeasuresCreationOnlyUDMCaseForNode(cpld cpldInst, String refClassPrefix, cpldHierarchy pHier)
    		throws CPException {
    	// Non-hand-typed nodes close the static property list with this suffix, and hand-typed
    	// nodes close it with " )". When the hierarchy has no id, no static property clause is
    	// added.
    	final String staticPropSuffix=")"
		;
    	StringBuilder	output = new StringBuilder();

    	String outputStr = "";
    	// The isClass test is built from the raw prefix, level and suffix, while the class that is
    	// created uses the handleSplChars forms of the same parts.
    	output.append("if not isClass (\"");
    	output.append(refClassPrefix);
    	output.append(getLevel());
    	output.append(getLevelSuffix());
    	output.append("\") then ");
    	String refClassName = CpldUtil.handleSplChars(refClassPrefix) +CpldUtil.handleSplChars(getLevel()) + CpldUtil.handleSplChars(getLevelSuffix());
  
    	String staticProps = "";
    	String sysDepRedirectProp= "";
    	
    	// Add the HierarchyId as a property on the class
    	if (pHier.getId() != null) {
    		sysDepRedirectProp = "'sysDepRedirect' as id:" + pHier.getId();
    	}   

    	// Check newly added properties if they were found and append them accordingly
    	if(!sysDepRedirectProp.equals("")){
    		staticProps = " with static property ( " + sysDepRedirectProp;
    	}
    	
    	if (isHandTypedUDM != null  &&  isHandTypedUDM) {	
    		if(!staticProps.equals("")){
    			staticProps = staticProps + " )";
    		}
    		// Create the UDM instance
    		handleCreationUDMCaseForNode(cpldInst, pHier);
    		output.append("create class '");
    		output.append(refClassName);
            output.append("' based on class as {");
            output.append(getLevelId());
            output.append(".object}");
            output.append(staticProps);
            output.append("; \n");
    	}  else{
    		// Add the property as a static property as noted earlier
    		if(!staticProps.equals(""))
    			staticProps = staticProps + staticPropSuffix;
    		
    		if (getLevelId() == null){
                // create class "ref-ClassName" based on class as {'level'}; 		    
    			output.append("create class '");
    			output.append(refClassName);
    			output.append("' based on class as {'");
    			output.append(getLevel());
    			output.append("'}");
    			output.append(staticProps);
    			output.append("; \n");
    		} else {
    			output.append("create class '");
    			output.append(refClassName);
    			output.append("' based on class as {");
    			output.append(getLevelId());
    			output.append(".object}");
    			output.append(staticProps);
    			output.append("; \n");    		
    		}  	
    	}
    	output.append("endif; \n");
    	
    	outputStr = output.toString();
    	return outputStr;
    }
	
	protected String handleBindingCreationForNode(cpld cpldInst, String refClassPrefix)
    		throws CPException {
    	String output = "";

    	if (isHandTypedUDM != null  &&  isHandTypedUDM) {
    		// hand-typed UDMs get no binding here
    	} else {
    		if (getLevelId() == null) {
    			output += getLevel() + " bindsTo ((class: " + getLevel() + ".caption))";
    		} else {
    			output += getLevelId() + ".object bindsTo ((class: " + getLevelId() + ".object.caption))";
    		}
    	
    	}
    	
    	return output;
    }
	
	/**
	 * The quoted class name is prefixed with the system measure path and a backslash when a path
	 * is given.
	 */
	protected String determineMeasuresNameInAttrRule(cpld cpldInst, String refClassPrefix, String sysMEAPath)
    	throws CPException {
	    String name = null;
	 
	        name = "'" + CpldUtil.handleSplChars(refClassPrefix) + CpldUtil.handleSplChars(getLevel()) + CpldUtil.handleSplChars(getLevelSuffix()) + "'";     	
	        if (sysMEAPath != null){
	        	name = sysMEAPath +"\\"+name;
	        	
	        }    
	    return name;
	}
	
	/**
	 * Flow the updated refClassName down the hierarchy when creating the attributeOf ... 
	 * rules.
	 * @return the class creation commands and the attributeOf rule text.
	 */
	protected String[] walkAndGenerateMeasuresCreationString(cpld cpldInst, String refClassPrefix, cpldHierarchy pHier)
		throws CPException {
	    // Element 0 collects the class creation commands for every descendant, and element 1 holds
	    // the attributeOf rule text. The two are kept apart so the caller can run the creations
	    // before the rules that refer to them.
	    String subject = determineMeasuresNameInAttrRule(cpldInst, refClassPrefix, pHier.getSysMeaPath());
	    String cplCmdBuff = "";
	    String cplCmd = "";

	    int numKids = childNodes.size();

	    // A leaf directly under the root becomes a flat rule
	    if (numKids == 0) {
	    	if (parentNode instanceof CpldHierarchyTreeRoot) {
	    		// The leaf case here uses the ruleset tag, whereas walkAndGenerateCreationString
	    		// uses the attribute tag.
	    		if (getRuleSetTag() != null)
	    			cplCmd += " $[[" + getRuleSetTag() + "]]$ as";
	    		
	    		cplCmd += " flat " + subject + " with priority 1";
	    	}
	    } else {
		    int i = 0;
		    
		    for (i = 0; i < numKids; i++) {
		    	if (i != 0)		cplCmd += ",";
		    	
		        CpldHierarchyTreeNode currKid = (CpldHierarchyTreeNode) childNodes.get(i);
		        
		       cplCmdBuff += currKid.handleMeasuresCreationOnlyUDMCaseForNode(cpldInst, refClassPrefix, pHier);
		        
		        String object = currKid.determineMeasuresNameInAttrRule(cpldInst, refClassPrefix, pHier.getSysMeaPath());
		        if (currKid.getAttrTag() != null)
		        	cplCmd += " $[[" + currKid.getAttrTag() + "]]$" + " as";
		
		        cplCmd += " " + subject + " attributeOf " + object + " with priority " + (i+1) ;
		
		        if (currKid.hasChildren()) {
		        	cplCmd += ",";
		        	
		            if (currKid.getRuleSetTag() != null)
		            	cplCmd += " $[[" + currKid.getRuleSetTag() + "]]$" + " as";
	
		            cplCmd += " ruleset {";
		            
		            String[] tempBuffs = ((CpldHierarchyTreeNode) childNodes.get(i)).walkAndGenerateMeasuresCreationString(cpldInst, refClassPrefix, pHier);
		            cplCmdBuff += tempBuffs[0];
		            cplCmd += tempBuffs[1];
		            		            
		            cplCmd += " } with priority " + (i+1);
		        }
		    }
	    }
	    
	    String[] outputBuffs = new String[2];
	    outputBuffs[0] = cplCmdBuff;
	    outputBuffs[1] = cplCmd;
	    
	    return outputBuffs;
	}
	
/**
 * Leaves are returned left to right. A node with no children returns a list holding only itself.
 */
public ArrayList<CpldHierarchyTreeNode> getLeafArray() {
		
		ArrayList<CpldHierarchyTreeNode> leafArray = new ArrayList<CpldHierarchyTreeNode>();
		
	    int numKids = childNodes.size(); 
		
	    if (numKids == 0) {
	    		leafArray.add(this);
	    } else {
		    int i = 0;
	
		    for (i = 0; i < numKids; i++) {
		        CpldHierarchyTreeNode currKid = (CpldHierarchyTreeNode) childNodes.get(i);
		        leafArray.addAll(currKid.getLeafArray());
		    }
	    }
	    
		return leafArray;
	}

/**
 * Reference id and name that a node id maps to.
 */
protected class MeasuresLookupValue {
	String refId;
	String refName;
	MeasuresLookupValue(String _refId, String _refName) {
		refId = _refId;
		refName = _refName;
	}
	String getRefId() { return refId ; }
	String getRefName() { return refName; }
}

protected class MeasuresLookup	{

	HashMap<String, MeasuresLookupValue> measureMap = null;
	
	MeasuresLookup() {
		measureMap = null;
	}
	
	void initialize(cpld cpldInst, cpldHierarchy currHier) 
	throws CPException
	{
	    String cplCommand = "send 'util'::'GenerateWalkAndFlipForHier'(%s);";
	    
	    String hierId = currHier.getId();
	    
	    PropertyValue wfTuple = CplNativeInterface.executeTupleExpression
	    													(
	  														cpldInst
	  														, cplCommand
	  				  										, new Object[]{hierId}
	  															);
	    
	    // When the call returns no tuple, measureMap stays null and every getValue call returns
	    // null.
	    if (wfTuple == null) return;
	    
	    measureMap = new HashMap<String, MeasuresLookupValue>();
	    
	    PropertyValue[] wfSet  = (PropertyValue[])wfTuple.getPropertyValue("wfMappingArray");

		// Populate the current measureMap under the CpldHierarchyTreeNode.
	    int length = wfSet.length;
	    int ii = 0;
	    // When ids repeat, the last entry wins. Each tuple must carry id, refId and refName, or a
	    // NullPointerException follows.
	    for (ii = 0; ii < length; ++ii) {
	    	PropertyValue currTuple = wfSet[ii];
	    	PropertyValue idVal = (PropertyValue) currTuple.getPropertyValue("id");
	    	String id = (String) idVal.getPropertyValue();
	    	PropertyValue refIdVal = (PropertyValue) currTuple.getPropertyValue("refId");
	    	String refId = (String) refIdVal.getPropertyValue();
	    	PropertyValue refNameVal = (PropertyValue) currTuple.getPropertyValue("refName");
	    	String refName = (String) refNameVal.getPropertyValue();
	    	
			MeasuresLookupValue mlv = new MeasuresLookupValue(refId, refName);
	    	measureMap.put(id, mlv);
	    }
	}

	// getValue returns the reference id and name mapped to the given id
	MeasuresLookupValue getValue(String idKey) {
		if (measureMap == null) return null;
		return measureMap.get(idKey);
	}
}
}
