/*
 * Holds one node of a class hierarchy tree, keeping each parent pointer and child list in step in
 * both directions, so moving a node detaches it from its old parent. fetchTreeNodeSubtree builds a
 * subtree from schema rulesets and their attributeOf rules, and walkAndFlipRec can then swap each
 * node's id and name for those of its referenced class. The walkAndGenerate methods recurse over
 * the finished tree to produce rule text, with a measures variant that also gathers class-creation
 * scripts. printRec and getLeafArray are depth-first, left-to-right walks over the same child
 * lists.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.SchemaComponent;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldHierarchyTreeNode {

	// Class ojbect fields

	protected static String attrOfString = "attributeOf";
	/**
	 * Both strings are used only as the component-kind argument to searchComps.fetchSubList.
	 */
	protected static String rulesetString = "ruleset";

	// instance fields

	String level;
	String id;
	/**
	 * A Boolean that the no-argument constructor leaves null; every check treats null the same as
	 * false.
	 */
	Boolean isHandTypedUDM;
	cpldHierarchyTreeNode parentNode;
	ArrayList<cpldHierarchyTreeNode> childNodes;

	/**
	 * The ruleset and attribute tags are written into generated rule text as a " $[[tag]]$ as"
	 * prefix.
	 */
	String ruleSetTag;
	String attrTag;
	String uniqueName;

	/**
	 * After walkAndFlipRec these hold the node's pre-flip level and id; a non-null refId is what
	 * isFlippedRefClass reports.
	 */
	String refLevel;
	String refId;

	// Allocators/constructors

	public cpldHierarchyTreeNode() {
		level = null;
		id = null;
		isHandTypedUDM = null;
		parentNode = null;
		childNodes = new ArrayList<cpldHierarchyTreeNode>();

		ruleSetTag = null;
		attrTag = null;
		refLevel = null;
		refId = null;
	}

	public cpldHierarchyTreeNode(String _level, String _id,
			cpldHierarchyTreeNode _parent) {
		level = _level;
		id = _id;
		isHandTypedUDM = false;
		// The parent is cleared first so that setParent sees a change and links the node into
		// _parent's child list as well; ruleSetTag and uniqueName keep their default null.
		parentNode = null;
		childNodes = new ArrayList<cpldHierarchyTreeNode>();

		attrTag = null;
		refLevel = null;
		refId = null;
		setParent(_parent);
	}

	// Various accessors

	public String getLevel() {
		return level;
	}

	public String getLevelId() {
		return id;
	}

	public cpldHierarchyTreeNode getParent() {
		return parentNode;
	}

	public ArrayList<cpldHierarchyTreeNode> getChildren() {
		return childNodes;
	}

	// Various mutators

	public void setLevel(String pLevel) {
		level = pLevel;
	}

	public void setIsHandTypedUDM(Boolean pHandTypedUDM) {
		isHandTypedUDM = pHandTypedUDM;
	}

	public void setLevelId(String pLevelId) {
		id = pLevelId;
	}

	public String getRefClassName() {
		return refLevel;
	}

	public String getRefClassId() {
		return refId;
	}

	public boolean isFlippedRefClass() {
		return (getRefClassId() != null);
	}

	public void setRefClassName(String refClassName) {
		refLevel = refClassName;
	}

	public void setRefClassId(String refClassId) {
		refId = refClassId;
	}

	public void setParent(cpldHierarchyTreeNode pParent) {
		setParentImpl(pParent, true);
	}

	public void setUniqueName(String m_uniqueName) {
		uniqueName = m_uniqueName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setRuleSetTag(String rs_tag) {

		ruleSetTag = rs_tag;

	}

	public String getRuleSetTag() {

		return ruleSetTag;

	}

	public void setAttrTag(String attr_tag) {

		attrTag = attr_tag;

	}

	public String getAttrTag() {

		return attrTag;

	}

	/**
	 * With changeParent true the node leaves its old parent's list and is appended to the new one;
	 * with false only the pointer moves, because the caller is already editing the list. A null
	 * parent clears only the pointer, and a parent equal to the current one changes nothing.
	 */
	private void setParentImpl(cpldHierarchyTreeNode pParent, boolean changeParent) {

		if (pParent == null) {
			parentNode = null;

		} else {

			if ((parentNode == null) || (!parentNode.equals(pParent))) {

				if (changeParent) {
					if (parentNode != null) {
						parentNode.removeChild(this);
					}

					parentNode = pParent;
					// Passing false stops addChildImpl from calling back into setParentImpl, which
					// would recurse.
					parentNode.addChildImpl(this, false);
				}

				else {
					parentNode = pParent;
				}

			}

		}

	}

	public void setChildren(ArrayList<cpldHierarchyTreeNode> pKids) {
		// Old children only have their pointers cleared; each new kid then goes through addChild,
		// which also takes it out of its previous parent's list, and duplicates in pKids are
		// skipped.
		Iterator<cpldHierarchyTreeNode> kidIter = childNodes.iterator();
		cpldHierarchyTreeNode currNode = null;
		while (kidIter.hasNext()) {
			currNode = kidIter.next();
			currNode.setParentImpl(null, false);
		}
		childNodes.clear();

		Iterator<cpldHierarchyTreeNode> nodeIter = pKids.iterator();

		while (nodeIter.hasNext()) {
			currNode = nodeIter.next();
			addChild(currNode);
		}
	}

	public void addChild(cpldHierarchyTreeNode pKid) {
		addChildImpl(pKid, true);
	}

	private void addChildImpl(cpldHierarchyTreeNode pKid, boolean changeKid) {

		// A root node is never added itself; its children are moved in instead. Iterating over a
		// copy is needed because each addChild removes the child from the root's own list, which
		// would otherwise change during iteration.
		if (pKid instanceof cpldHierarchyTreeRoot) {
			Iterator<cpldHierarchyTreeNode> nodeIter = new ArrayList<cpldHierarchyTreeNode>(pKid
					.getChildren()).iterator();
			cpldHierarchyTreeNode currNode;

			while (nodeIter.hasNext()) {
				currNode = nodeIter.next();
				addChild(currNode);
			}
		}

		else if (!childNodes.contains(pKid)) {

			// contains uses equals, so a node already in the list is silently ignored.
			childNodes.add(pKid);

			if (changeKid) {
				// changeKid false means the call came from the child's setParentImpl, which has
				// already set its pointer; here the child also leaves its old parent's list.
				pKid.setParentImpl(this, true);
			}
		}

	}

	public void addChild(int pos, cpldHierarchyTreeNode pKid) {
		addChildImpl(pos, pKid, true);
	}

	private void addChildImpl(int pos, cpldHierarchyTreeNode pKid,
			boolean changeKid) {

		if (pKid instanceof cpldHierarchyTreeRoot) {
			Iterator<cpldHierarchyTreeNode> nodeIter = new ArrayList<cpldHierarchyTreeNode>(pKid
					.getChildren()).iterator();
			cpldHierarchyTreeNode currNode;

			// adjPos keeps the root's children in order: three children inserted at pos 2 land at
			// 2, 3 and 4.
			int adjPos = pos;
			while (nodeIter.hasNext()) {
				currNode = nodeIter.next();
				addChild(adjPos, currNode);
				adjPos++;
			}

		}

		else if (!childNodes.contains(pKid)) {

			// Throws IndexOutOfBoundsException when pos is negative or greater than the current
			// size.
			childNodes.add(pos, pKid);

			if (changeKid) {
				pKid.setParentImpl(this, true);
			}

		}

	}

	public void removeChild(int pos) {

		// An out-of-range pos throws IndexOutOfBoundsException before any pointer is touched.
		cpldHierarchyTreeNode currPos = childNodes.remove(pos);
		currPos.setParentImpl(null, false);

	}

	public void removeChild(cpldHierarchyTreeNode pKid) {

		// Matching uses equals; if pKid is not a child, nothing happens.
		if (childNodes.remove(pKid)) {
			pKid.setParentImpl(null, false);
		}

	}

	// static method (ignores *this*)

	static cpldHierarchyTreeNode fetchTreeNodeSubtree(
			cpldHierarchyTreeNode parentNode, int parentDepth,
			String parentSchemaId, cpldHierarchyTreeHash searchComps,
			cpld cpldInst) throws CPException {

		// get parent's ruleset, if any
		ArrayList<SchemaComponent> parentLevRulesets = searchComps.fetchSubList(
				parentDepth, rulesetString, parentSchemaId);

		// A null list means no ruleset exists at this depth and schema id, and parentNode comes
		// back unchanged. For each ruleset, its attributeOf rules one level deeper become
		// children, and each child is searched again at depth+1 under that ruleset's schemaId.
		// Example: parent "A" at depth 0 with a ruleset holding rules A→B and A→C produces
		// children B and C, each then searched at depth 1.
		if (parentLevRulesets != null) {

			SchemaComponent currRS = null;
			String rsSchemaId = null;
			String currAttrTag = null;

			Iterator<SchemaComponent> rsIter = parentLevRulesets.iterator();
			while (rsIter.hasNext()) {

				currRS = rsIter.next();
				rsSchemaId = (String) currRS.getField("schemaId");

				// get attributeOf relationships living in ruleset's context
				ArrayList<SchemaComponent> pushInAttrRules = searchComps
						.fetchSubList(parentDepth + 1, attrOfString, rsSchemaId);

				// confirm rule is kosher and match with parent
				if ((pushInAttrRules != null) && (!pushInAttrRules.isEmpty())) {

					// Only the first rule's subject is compared, and that comparison decides
					// whether every rule in this ruleset is attached to parentNode.
					SchemaComponent testAttr = pushInAttrRules.get(0);
					ClassEntityReference currSub = (ClassEntityReference) testAttr
							.getField("subject");
					String currSubId = currSub.getId();

					// parentNode must have a non-null level id here, since equals is called on it.
					String parentId = parentNode.getLevelId();
					if (parentId.equals(currSubId)) {

						// set parent's ruleset tag
						if (currRS.getTag() != null) {
							// Stored on the parent because generation writes it just before the
							// parent's own "ruleset {".
							parentNode.setRuleSetTag(currRS.getTag());
						}

						// Loop over top-level attributeOf rules
						SchemaComponent currAttr = null;

						Iterator<SchemaComponent> attrIter = pushInAttrRules
								.iterator();
						while (attrIter.hasNext()) {

							currAttr = attrIter.next();
							currAttrTag = currAttr.getTag();
							Object currObjUncast = currAttr.getField("object");

							// skip rules without an object
							if (currObjUncast != null) {

								ClassEntityReference currObj = (ClassEntityReference) currObjUncast;

								cpldInst.getClassByIdCPLD(currObj.getId());

								// recur to build child node

								cpldHierarchyTreeNode newBase = new cpldHierarchyTreeNode(
										currObj.getName(), currObj.getId(),
										parentNode);
								// Records the tag of the attributeOf rule that produced this
								// child; generation emits it before the child's attributeOf rule.
								newBase.setAttrTag(currAttrTag);

								parentNode.addChild(newBase);

								fetchTreeNodeSubtree(newBase, parentDepth + 1,
										rsSchemaId, searchComps, cpldInst);

							}

						}
					}
				}
			}
		}

		return parentNode;
	}

	/**
	 * inRSibs is true when more siblings follow, so a "| " continues the vertical line beneath
	 * this node; the last child gets two spaces instead.
	 */
	public void printRec(String inPrefix, boolean inRSibs) {

		// Print this guy's line

		System.out.print(inPrefix + "| \n");

		String displayName = null;

		String levStr = getLevel();
		String levIdStr = getLevelId();
		// Builds, for example, "Year [42]" from level and id, "[42]" from id alone, and "????"
		// when both are null.
		if (levStr != null) {
			displayName = levStr;
		}

		if (levIdStr != null) {
			if (displayName == null) {
				displayName = "[" + levIdStr + "]";
			} else {
				displayName += " [" + levIdStr + "]";
			}
		}

		if (displayName == null) {
			displayName = "????";
		}

		System.out.print(inPrefix + "|_" + displayName + "\n");

		// Create new prefixes for child nodes
		String prefix = inPrefix;
		if (inRSibs) {
			prefix += "| ";
		} else {
			prefix += "  ";
		}

		int numKids = childNodes.size();
		boolean hasRSibs = true;

		cpldHierarchyTreeNode currNode = null;
		int i = 0;
		for (i = 0; i < numKids; i++) {

			hasRSibs = true;
			// Only the last child is told it has no siblings after it.
			if (i == (numKids - 1)) {
				hasRSibs = false;
			}

			currNode = childNodes.get(i);
			currNode.printRec(prefix, hasRSibs);

		}

	}

	protected void walkAndFlipRec(cpld cpldInst) throws CPException {

		// Each node's level id must name a class instance; the old level and id are saved before
		// the referenced class's id and the instance's name replace them, and then every child is
		// flipped too.
		ClassInstance instance = cpldInst.getClassInstance(getLevelId());
		String id = instance.getReferenced().getId();
		String name = instance.getName();

		setRefClassName(getLevel());
		setRefClassId(getLevelId());
		setLevelId(id);
		setLevel(name);

		cpldHierarchyTreeNode currNode = null;
		int numKids = childNodes.size();
		int i = 0;
		for (i = 0; i < numKids; i++) {
			currNode = childNodes.get(i);
			currNode.walkAndFlipRec(cpldInst);
		}

	}

	public boolean hasChildren() {
		int numKids = childNodes.size();

		return (numKids > 0);

	}

	protected String determineNameInAttrRule(cpld cpldInst)
			throws CPException {

		String name = null;

		// A node with no id is named by its level, run through cpld.CAT unless it already starts
		// with a backslash; a node with an id is named "<id>.object".
		if (id == null) {
			String cls = getLevel();

			String theCls;

			if (cls.startsWith("\\")) {
				theCls = cls;
			} else {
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

		// The class is saved, then read back by folder and escaped name so its id can be stored;
		// determineNameInAttrRule then emits "<id>.object" instead of the level.
		if ((isHandTypedUDM != null) && (isHandTypedUDM)) {

			cpldClass pClass = new cpldClass();
			pClass.setFolder(pHier.getFolder());

			pClass.setName(getLevel().trim());
			if (pHier.isMeasureHierarchy()) {
				pClass.setUnit(cpld.MEASUREUNIT);
			}

			pClass.addStringExpressionBinding(CpldUtil
					.handleSplChars(getLevel().trim()));

	       cpldInst.saveClass(pClass);
			cpldClass pClass1 =   cpldInst.getClassCPLD(pHier.getFolder(), CpldUtil
					.handleSplChars(getLevel().trim()));
			setLevelId(pClass1.getId());
			pClass = null;

		}

	}

	protected String walkAndGenerateCreationString(cpld cpldInst,cpldHierarchy pHier)
			throws CPException {

		// Each parent writes its children's attributeOf rules, so a leaf contributes text only
		// when it sits directly under a root. Two kids K1 and K2 give " S attributeOf K1 with
		// priority 1, S attributeOf K2 with priority 2"; a kid with children also adds ", ruleset
		// { ... } with priority i".
		String subject = determineNameInAttrRule(cpldInst);
		String object = null;

		String output = "";

		int numKids = childNodes.size();

		if (numKids == 0) {

			// For a leaf under the root, the tag comes from attrTag.
			if (parentNode instanceof cpldHierarchyTreeRoot) {

				// Case: top-level flat rule
				// [\\ruleset as] flat @subject [attributeOf @object] with
				// priority i

				if (getAttrTag() != null) {
					output += " $[[" + getAttrTag() + "]]$ as";
				}

				output += " flat " + subject + " with priority 1";

			}

		} else {

			cpldHierarchyTreeNode currKid = null;
			int i = 0;
			for (i = 0; i < numKids; i++) {

				if (i != 0) { // add a comma from previous node
					output += ",";
				}

				// Handle hand-typed UDM case
				currKid = childNodes.get(i);
				// Must run before the kid's name is determined, because it may set the kid's level
				// id.
				currKid.handleCreationUDMCaseForNode(cpldInst, pHier);


				// Determine kid's name in attributeOf rules
				object = currKid.determineNameInAttrRule(cpldInst);

				// Write attribueOf rule for kid node

				if (currKid.getAttrTag() != null) {
					output += " $[[" + currKid.getAttrTag() + "]]$ as";
				}

				output += " " + subject + " attributeOf " + object
						+ " with priority " + (i + 1);

				// Write subrule to open for kid if present
				if (currKid.hasChildren()) {

					output += ",";

					if (currKid.getRuleSetTag() != null) {
						output += " $[[" + currKid.getRuleSetTag() + "]]$ as";
					}

					output += " ruleset {";

					// Recur
					output += childNodes.get(i).walkAndGenerateCreationString(cpldInst,pHier);

					output += " } with priority " + (i + 1);
				}

			}
		}

		return output;
	}

	protected String handleMeasuresCreationOnlyUDMCaseForNode(cpld cpldInst,
			String refClassPrefix, cpldHierarchy pHier) throws CPException {

		String output = "";

		// Wraps creation in "if not isClass (...) then ... endif;" so an existing class is left
		// alone; a non-null hierarchy id adds a static sysDepRedirect property.
		output += "if not isClass (\"" + refClassPrefix + getLevel()
				+ "\") then ";
		String refClassName = CpldUtil.handleSplChars(refClassPrefix)
				+ CpldUtil.handleSplChars(getLevel());

		String staticProps = "";
		String sysDepRedirectProp = "";
		if (pHier.getId() != null) {
			sysDepRedirectProp = "'sysDepRedirect' as id:" + pHier.getId();
		}

		if (!sysDepRedirectProp.equals("")) {
			staticProps = " with static property ( " + sysDepRedirectProp;
		}

		if ((isHandTypedUDM != null) && (isHandTypedUDM)) {

			if (!staticProps.equals("")) {
				staticProps += " )";
			}

			// Create the hand-typed class and pick up its id
			handleCreationUDMCaseForNode(cpldInst, pHier);

			output += "create class '" + refClassName
					+ "' based on class as {" + getLevelId() + ".object}"
					+ staticProps + "; \n";

		} else {

			if (!staticProps.equals("")) {
				staticProps += ")";
			}

			// Without an id, the class is based on the quoted level name; with an id, it is based
			// on "<id>.object".
			if (getLevelId() == null) {

				// Case: hand-typed member root (== always no id)

				output += "create class '" + refClassName
						+ "' based on class as {'" + getLevel() + "'}"
						+ staticProps + "; \n";

			} else {

				// Case: other typed member root (== always id)

				output += "create class '" + refClassName
						+ "' based on class as {" + getLevelId() + ".object}"
						+ staticProps + "; \n";

			}
		}

		output += "endif; \n";

		return output;
	}

	protected String handleBindingCreationForNode(cpld cpldInst,
			String refClassPrefix) throws CPException {
		String output = "";

		// Returns an empty string for hand-typed nodes; otherwise it returns a bindsTo clause on
		// the level or on "<id>.object".
		if ((isHandTypedUDM == null) || (isHandTypedUDM == false)) {

			if (getLevelId() == null) {
				output += getLevel() + " bindsTo ((class: " + getLevel()
						+ ".caption))";
			} else {
				output += getLevelId() + ".object bindsTo ((class: "
						+ getLevelId() + ".object.caption))";
			}

		}

		return output;
	}

	protected String determineMeasuresNameInAttrRule(cpld cpldInst,
			String refClassPrefix, String sysMEAPath) throws CPException {

		String name = null;

		// With prefix "P_", level "Sales" and path "M", and no characters needing escaping, the
		// name is M\'P_Sales'.
		name = "'" + CpldUtil.handleSplChars(refClassPrefix)
				+ CpldUtil.handleSplChars(getLevel()) + "'";

		if (sysMEAPath != null) {
			name = sysMEAPath + "\\" + name;
		}

		return name;

	}

	protected String[] walkAndGenerateMeasuresCreationString(cpld cpldInst,
			String refClassPrefix, cpldHierarchy pHier)
			throws CPException {

		// Create attr/rs subject name for this level
		String subject = determineMeasuresNameInAttrRule(cpldInst,
				refClassPrefix, pHier.getSysMeaPath());

		// Initialize measures creation string tracker
		String cplCmdBuff = "";

		// Initialize measures creation rule

		String cplCmd = "";

		// Loop over sub-nodes to get text for previous two vars

		int numKids = childNodes.size();

		if (numKids == 0) {

			if (parentNode instanceof cpldHierarchyTreeRoot) {

				// Case: top-level flat rule
				// [\\ruleset as] flat @subject [attributeOf @object] with
				// priority i

				if (getRuleSetTag() != null) {
					// Unlike the non-measures variant, the tag for a leaf under the root comes
					// from ruleSetTag.
					cplCmd += " $[[" + getRuleSetTag() + "]]$ as";
				}

				cplCmd += " flat " + subject + " with priority 1";

			}

		} else {

			cpldHierarchyTreeNode currKid = null;
			int i = 0;
			String[] tempBuffs = null;
			for (i = 0; i < numKids; i++) {

				if (i != 0) { // add a comma from previous node
					cplCmd += ",";
				}

				currKid = childNodes.get(i);

				// Handle hand-typed UDM case
				cplCmdBuff += currKid.handleMeasuresCreationOnlyUDMCaseForNode(
						cpldInst, refClassPrefix, pHier);

				// Determine kid's name in attributeOf rules
				String object = currKid.determineMeasuresNameInAttrRule(
						cpldInst, refClassPrefix, pHier.getSysMeaPath());

				// Write attribueOf rule for kid node

				if (currKid.getAttrTag() != null) {
					cplCmd += " $[[" + currKid.getAttrTag() + "]]$ as";
				}

				cplCmd += " " + subject + " attributeOf " + object
						+ " with priority " + (i + 1);

				// Write subrule to open for kid if present
				if (currKid.hasChildren()) {

					cplCmd += ",";

					if (currKid.getRuleSetTag() != null) {
						cplCmd += " $[[" + currKid.getRuleSetTag() + "]]$ as";
					}

					cplCmd += " ruleset {";

					// Recur
					tempBuffs = childNodes.get(i)
							.walkAndGenerateMeasuresCreationString(cpldInst,
									refClassPrefix, pHier);
					// The child's scripts and rule text are merged into this level's two buffers,
					// in the same order as the children.
					cplCmdBuff += tempBuffs[0];
					cplCmd += tempBuffs[1];
					cplCmd += " } with priority " + (i + 1);

				}

			}

		}

		String[] outputBuffs = new String[2];
		outputBuffs[0] = cplCmdBuff;
		outputBuffs[1] = cplCmd;

		return outputBuffs;

	}

	public ArrayList<cpldHierarchyTreeNode> getLeafArray() {

		// A node with no children returns just itself; otherwise the leaves come out depth-first,
		// left to right, for example [B1, B2, C] for children B (with B1 and B2) and C.
		ArrayList<cpldHierarchyTreeNode> leafArray = new ArrayList<cpldHierarchyTreeNode>();
		cpldHierarchyTreeNode currKid = null;

		int numKids = childNodes.size();
		if (numKids == 0) {
			leafArray.add(this);
		} else {
			int i = 0;
			for (i = 0; i < numKids; i++) {
				currKid = childNodes.get(i);
				leafArray.addAll(currKid.getLeafArray());
			}
		}

		return leafArray;

	}

}
