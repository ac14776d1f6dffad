package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.cpld.metric.Indicator;
import com.brinera.cp.clients.admin.cpld.metric.IndicatorBin;
import com.brinera.cp.clients.admin.cpld.metric.MetricClass;
import com.brinera.cp.clients.admin.cpld.metric.RelatedAnalysis;
import com.brinera.cp.clients.admin.cpld.metric.Status;
import com.brinera.cp.clients.admin.cpld.metric.Target;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.FilterEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.MemberNode;
import com.brinera.cp.results.client.RestrictionRelationship;
import java.util.ArrayList;

/**
 * Admin operations for metrics, filters and measure or user-defined hierarchies. Most calls pass
 * the inherited session and connection to LanguageInterface. The rest build CPL text and run it
 * through runCPLCommand.
 */
public class cpld extends CpEnv {

	/**
	 * Each table in the reply replaces the whole related-analysis list, so when several tables
	 * come back, the last one wins. Only the "desc" column is kept.
	 */
	public void getRelatedAnalysis(cpldClass mObj) throws CPException {
		String cplCmd = "send met::'Get related analysis'( " + mObj.getId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<RelatedAnalysis> tupList = new ArrayList<RelatedAnalysis>();
			while (iterator.hasMoreRows()) {
				RelatedAnalysis tup = new RelatedAnalysis();
				for (int j = 0; j < knt; j++) {
					// Column types outside the switch leave v empty, so that column sets nothing
					// on the row.
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					// A null value turns into the text "null" when it is joined to "", so this
					// check skips empty cells.
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("desc") == 0) {
							tup.setDesc(v);
						}
					}
					// Move the cursor for every column, matched or not. Otherwise the values and
					// headers drift out of step.
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setRelatedAnalysis(tupList);
		}
	}

	/**
	 * Sends the full list, which replaces what is stored. An empty list sends "{}", which clears
	 * every related analysis of the class.
	 */
	public void updateMetricRelatedAnalysis(MetricClass mObj) throws CPException {
		ArrayList<RelatedAnalysis> lst = mObj.getRelatedAnalysis();
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$inst = 'met'::'Update related analysis'("); 
		cpl.append(mObj.getClassId());
		cpl.append(".object, \\'system'\\'bal'\\'relatedAnalysis[]' : {");
		// A comma goes only before the second and later entries. Two descs X and Y give
		// "<<'desc'=X>>, ... <<'desc'=Y>>".
		for (int ii=0; ii<lst.size(); ii++) {
			if (ii>0)
				cpl.append(", ");
			cpl.append("\\'system'\\'bal'\\'relatedAnalysis' : <<'desc'=");
			cpl.append(STR(lst.get(ii).getDesc()));
			cpl.append(">>");
		}
		cpl.append("});"); 
		runCPLCommand(cpl.toString());
	}

	/**
	 * Same as updateMetricRelatedAnalysis, but keyed by getId instead of getClassId.
	 */
	public void updateRelatedAnalysis(cpldClass mObj) throws CPException {
		ArrayList<RelatedAnalysis> lst = mObj.getRelatedAnalysis();
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$inst = 'met'::'Update related analysis'("); 
		cpl.append(mObj.getId());
		cpl.append(".object, \\'system'\\'bal'\\'relatedAnalysis[]' : {");
		for (int ii=0; ii<lst.size(); ii++) {
			if (ii>0)
				cpl.append(", ");
			cpl.append("\\'system'\\'bal'\\'relatedAnalysis' : <<'desc'=");
			cpl.append(STR(lst.get(ii).getDesc()));
			cpl.append(">>");
		}
		cpl.append("});"); 
		runCPLCommand(cpl.toString());
	}

	void __getMetricInstance(String _id) throws CPException {
		LanguageInterface.fetchInstanceById(session, connection, _id);
	}

	public boolean isMetric(String classId) throws CPException {
		return LanguageInterface.isMetric(session, connection, classId);
	}

	public boolean markAsMetric(String classId) throws CPException {
		return LanguageInterface.markAsMetric(session, connection, classId);
	}

	public boolean unmarkAsMetric(String classId) throws CPException {
		return LanguageInterface.unmarkAsMetric(session, connection, classId);
	}

	public boolean addMetricTarget(ClassEntity clazz, String tag, ClassEntity target) throws CPException {
		return LanguageInterface.addMetricTarget(session, connection, clazz, tag, target);
	}

	public boolean deleteMetricTarget(ClassEntity clazz, String tag) throws CPException {
		return LanguageInterface.deleteMetricTarget(session, connection, clazz, tag);
	}

	public boolean replaceMetricTarget(ClassEntity clazz, String tag, ClassEntity target) throws CPException {
		return LanguageInterface.replaceMetricTarget(session, connection, clazz, tag, target);
	}

	/**
	 * Each table in the reply replaces the target list, so the last table wins. Cells holding
	 * "null" are skipped. Tags are matched exactly, with case and spaces.
	 */
	public void getMetricTargets(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric targets'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Target> tupList = new ArrayList<Target>();
			while (iterator.hasMoreRows()) {
				Target tup = new Target();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("Id") == 0) {
							tup.setId(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Tag") == 0) {
							tup.setTag(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Rule id") == 0) {
							tup.setRuleId(v);
						}
					}
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setTargets(tupList);
		}
	}

	/**
	 * Reads the same "Id", "Tag" and "Rule id" columns as getMetricTargets, but stores them as
	 * statuses.
	 */
	public void getMetricStatuses(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric statuses'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Status> tupList = new ArrayList<Status>();
			while (iterator.hasMoreRows()) {
				Status tup = new Status();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("Id") == 0) {
							tup.setId(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Tag") == 0) {
							tup.setTag(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Rule id") == 0) {
							tup.setRuleId(v);
						}
					}
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setStatuses(tupList);
		}
	}

	/**
	 * Unlike the other readers, only string columns are checked for "null" and mapped by tag.
	 * Array columns always become indicator bins, whatever their tag.
	 */
	public void getMetricIndicators(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric indicators'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Indicator> tupList = new ArrayList<Indicator>();
			while (iterator.hasMoreRows()) {
				Indicator tup = new Indicator();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
					case INTEGER:
						v = "" + iterator.getInteger();
						break;
					case LONG:
						v = "" + iterator.getLong();
						break;
					case NUMBER:
						v = "" + iterator.getNumber();
						break;
					case BOOLEAN:
						v = "" + iterator.getBoolean();
						break;
					case STRING:
						v = "" + iterator.getString();
						if (v.compareTo("null") != 0) {
							if (iterator.getColumnHeader(j).getTag().compareTo("status") == 0) {
								tup.setStatus(v);
								// This break only leaves the switch early. It does the same as the
								// break below.
								break;
							} else if (iterator.getColumnHeader(j).getTag().compareTo("statusId") == 0) {
								tup.setStatusId(v);
							}
						}
						break;
					case ARRAY:
						PropertyValue[] pvl = iterator.getArray();
						ArrayList<IndicatorBin> blst = new ArrayList<IndicatorBin>();
						// A null array gives an empty bin list rather than leaving the bins unset.
						for (int ii = 0; pvl != null && ii < pvl.length; ii++) {
							PropertyValue pv = pvl[ii];
							IndicatorBin ib = new IndicatorBin();
							// The casts unbox to int. A bin without "from" or "to" throws
							// NullPointerException, and a non-Integer value throws
							// ClassCastException.
							int from = (Integer) pv.getPropertyValue("from");
							int to = (Integer) pv.getPropertyValue("to");
							ib.setFrom(from);
							ib.setTo(to);
							blst.add(ib);
						}
						tup.setIndicatorBins(blst);
						break;
					}

					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setIndicators(tupList);
		}
	}

	public boolean updateMetricIndicators(ClassEntity clazz, String tag, PropertyValue indicators) throws CPException {
		return LanguageInterface.updateMetricIndicators(session, connection, clazz, tag, indicators);
	}

	public ArrayList<RestrictionRelationship> fetchRestrictions(String cplCommand) throws CPException {

		return LanguageInterface.fetchRestrictions(session, connection, cplCommand);
	}

	public boolean isFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.isFilter(session, connection, schemaId);
	}

	boolean DELETE_markAsFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.markAsFilter(session, connection, schemaId);
	}

	boolean DELETE_unmarkAsFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.unmarkAsFilter(session, connection, schemaId);
	}

	public ArrayList<Filter> getFilters(String parentFolderName) throws CPException {
		ArrayList<Filter> lst = new ArrayList<Filter>();
		try {
			ArrayList<FilterEntity> l = LanguageInterface.fetchFilters(session, connection, parentFolderName);
			for (int ii = 0; ii < l.size(); ii++) {
				Filter f = new Filter(l.get(ii));
				lst.add(f);
			}
			return lst;
		} catch (CPException e) {
			throw e;
		}
	}

	/**
	 * The filter is unmarked while its schema still exists, and only then destroyed. If the unmark
	 * throws, nothing is destroyed.
	 */
	public void destroyFilter(String _id) throws CPException {
		LanguageInterface.unmarkAsFilter(session, connection, _id);
		String cplCmd = "destroy schema " + _id + ".object;";
		runCPLCommand(cplCmd);
	}

	public void moveFilter(String parentFolderName, String _name, String tgtFolder) throws CPException {
		// The target folder is used as given, while the filter name goes through CAT.
		String cplCmd = FLDR(parentFolderName) + "move schema " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	public void renameFilter(String parentFolderName, String oldName, String newName) throws CPException {
		String cplCmd = FLDR(parentFolderName) + "rename schema " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}
		
	/**
	 * Everything is sent as one transaction in this order: empty the hierarchy, drop the old
	 * generation classes, add the level 0 class definitions, create one class per generation, then
	 * create or modify the hierarchy.
	 */
	public void createHierarchyForMeasuresAsRef(cpldHierarchy pHier) throws CPException {
		// For a hierarchy named Acct, the generation classes are named sysMSR_Acct_Gen0,
		// sysMSR_Acct_Gen1, and so on.
		String GEN_PREFIX = "sysMSR_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";

		StringBuilder cpl = new StringBuilder(1000);
		// Create classes for each level to hold the member
		ArrayList<String> classStr = new ArrayList<String>();
		classStr.add(""); // This holds classs for level 0
		ArrayList<String> hierStr = new ArrayList<String>();
		hierStr.add(""); // This holds hierarchy for level 0

		ArrayList<String> genList = new ArrayList<String>(); // This holds the
																// base classes
																// for each
																// generation
		int genDepth = pHier.getMaxGenDepthHierMbr();

		// Create item for each depth.
		// First depth maps to Top most level
		for (int i = 0; i < genDepth; i++) {
			// One slot per generation depth. The member actions fill each slot with that
			// generation's class body, so the list must be sized before they run.
			genList.add("");
		}

		for (int i = 0; i < pHier.getMembers().size(); i++) {
			((CpldHierarchyMember) pHier.getMembers().get(i)).createClassAction(GEN_PREFIX, classStr, genList, hierStr);
		}

		cpl.append("\nstart transaction;\n");

		cpl.append(FLDR(pHier.getFolder()));

		// Empty an existing hierarchy before its generation classes are destroyed
		cpl.append("\nif isHierarchy (");
		cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(") then \n    modify hierarchy ");
		cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(" as {} with schema {}; \nendif;\n");

		// Old generation classes are dropped only if they exist, so a first build does not fail.
		for (int i = 0; i < genList.size(); i++) {
			cpl.append("if isClass (");
			cpl.append(STR(GEN_PREFIX + i));
			cpl.append(") then \n    destroy class ");
			cpl.append(CAT(GEN_PREFIX + i));
			cpl.append("; \nendif;\n");
		}
		cpl.append(classStr.get(0));

		for (int i = 0; i < genList.size(); i++) {
			// The generation classes here are based on class, unlike the user-defined member
			// version.
			String refCmd = "create class " + CAT(GEN_PREFIX + i) + " based on class as {" + genList.get(i) + "};";
			cpl.append(refCmd);
			cpl.append("\n");
		}

		StringBuilder hierCpl = new StringBuilder(500);
		// A non-empty id means the hierarchy already exists, so it is modified. Otherwise it is
		// created.
		if (pHier.getId() != null && pHier.getId().length() > 0) {
			hierCpl.append("modify");
		} else {
			hierCpl.append("create");
		}

		hierCpl.append(" hierarchy ");
		hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		hierCpl.append(" as {");
		hierCpl.append(hierStr.get(0));

		hierCpl.append("} with schema {");

		// With depth 3 this gives "G0 attributeOf G1 attributeOf G2". With depth 0 the schema is
		// empty.
		for (int i = 0; i < genList.size(); i++) {
			if (i > 0) {
				hierCpl.append(" attributeOf ");
			}
			hierCpl.append(CAT(GEN_PREFIX + i));
		}
		hierCpl.append("} ");

		if (pHier.getInfo() != null) {
			hierCpl.append(" info ");
			hierCpl.append(STR(pHier.getInfo()));
		}

		if (pHier.getProperties().size() > 0) {
			hierCpl.append(cplStaticProperty(pHier.getProperties()));
		}
		hierCpl.append(";\n");

		cpl.append(hierCpl);

		cpl.append("commit transaction;\n");
		runCPLCommand(cpl.toString());
	}

	/**
	 * Rebuilds the member tree from a flat node list. This relies on the sorted nodes arriving one
	 * generation at a time, with the same attribute class kept together and parents before
	 * children.
	 */
	public cpldHierarchy getHierarchyForMeasuresAsRef(String hierarchyId) throws CPException {
		cpldHierarchy hc = getHierarchyByIdCPLD(hierarchyId);
		ArrayList<MemberNode> mbrNodes = null;

		try {
			mbrNodes = LanguageInterface.fetchMembersByHierarchyId(session, connection, hierarchyId);
			mbrNodes = getMemberNodesSorted(mbrNodes);

			ArrayList<CpldHierarchyMember> lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
			ArrayList<CpldHierarchyMember> lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();

			String prevAttributeClass = "";

			for (int i = 0; i < mbrNodes.size(); i++) {
				MemberNode node = mbrNodes.get(i);

				// A node with no attribute class starts over, so it cannot be linked to members
				// read earlier.
				if (node.getAttributeClass() == null) {
					lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
					lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
					prevAttributeClass = "";
				}

				// When the attribute class changes, the generation just read becomes the parent
				// generation for the nodes that follow.
				if (node.getAttributeClass() != null && node.getAttributeClass().getName() != null
						&& node.getAttributeClass().getName().compareTo(prevAttributeClass) != 0) {
					lParentGenMbrList = new ArrayList<CpldHierarchyMember>();

					for (int j = 0; j < lCurrentGenMbrList.size(); j++) {
						lParentGenMbrList.add(lCurrentGenMbrList.get(j));
					}
					lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
					prevAttributeClass = node.getAttributeClass().getName();
				}

				CpldHierarchyMember mbr = new CpldHierarchyMember();
				mbr.setName(node.getInstance());
				mbr.setClassId(node.getInstanceBase().getReferenced().getId());

				lCurrentGenMbrList.add(mbr);

				// The parent is found by member name, and the first match wins. A node whose named
				// parent is not in the previous generation is linked nowhere, though it can still
				// be a parent for the next generation.
				if (node.getAttribute() != null) {
					for (int j = 0; j < lParentGenMbrList.size(); j++) {
						CpldHierarchyMember parentMbr = lParentGenMbrList.get(j);
						if (parentMbr.getName().compareTo(node.getAttribute()) == 0) {
							parentMbr.addChildren(mbr);
							break;
						}
					}
				} else {
					// Nodes without an attribute are top-level members of the hierarchy.
					hc.addMember(mbr);
				}
			}
			return hc;
		} catch (CPException e) {
			throw e;
		}
	}

	
	/**
	 * Same sequence as createHierarchyForMeasuresAsRef, but with the sysUDD_ prefix, plain
	 * generation classes, and no separate level 0 class text.
	 */
	public void createHierarchyForUDMember(cpldHierarchy pHier) throws CPException {
		String GEN_PREFIX = "sysUDD_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";

		StringBuilder cpl = new StringBuilder(1000);
		ArrayList<String> hierStr = new ArrayList<String>();
		hierStr.add(""); // This holds hierarchy for level 0

		ArrayList<String> genList = new ArrayList<String>(); // This holds the
																// base classes
																// for each
																// generation
		int genDepth = pHier.getMaxGenDepthHierMbr();

		// Create item for each depth.
		// First depth maps to Top most level
		for (int i = 0; i < genDepth; i++) {
			genList.add("");
		}

		for (int i = 0; i < pHier.getMembers().size(); i++) {
			((CpldHierarchyMember) pHier.getMembers().get(i)).createMemberAction(GEN_PREFIX, genList, hierStr);
		}

		cpl.append("\nstart transaction;\n");

		cpl.append(FLDR(pHier.getFolder()));

		// Empty an existing hierarchy before its generation classes are destroyed
		cpl.append("\nif isHierarchy (");
		cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(") then \n    modify hierarchy ");
		cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(" as {} with schema {}; \nendif;\n");

		for (int i = 0; i < genList.size(); i++) {
			cpl.append("if isClass (");
			cpl.append(STR(GEN_PREFIX + i));
			cpl.append(") then \n    destroy class ");
			cpl.append(CAT(GEN_PREFIX + i));
			cpl.append("; \nendif;\n");
		}

		for (int i = 0; i < genList.size(); i++) {
			String refCmd = "create class " + CAT(GEN_PREFIX + i) + " as {" + genList.get(i) + "};";
			cpl.append(refCmd);
			cpl.append("\n");
		}

		StringBuilder hierCpl = new StringBuilder(1000);
		if (pHier.getId() != null && pHier.getId().length() > 0) {
			hierCpl.append("modify");
		} else {
			hierCpl.append("create");
		}

		hierCpl.append(" hierarchy ");
		hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		hierCpl.append(" as {");
		hierCpl.append(hierStr.get(0));

		hierCpl.append("} with schema {");

		for (int i = 0; i < genList.size(); i++) {
			if (i > 0) {
				hierCpl.append(" attributeOf ");
			}
			hierCpl.append(CAT(GEN_PREFIX + i));
		}
		hierCpl.append("} ");

		if (pHier.getInfo() != null) {
			hierCpl.append(" info ");
			hierCpl.append(STR(pHier.getInfo()));
		}

		if (pHier.getProperties().size() > 0) {
			hierCpl.append(cplStaticProperty(pHier.getProperties()));
		}
		hierCpl.append(";\n");

		cpl.append(hierCpl);

		cpl.append("commit transaction;\n");
		runCPLCommand(cpl.toString());
	}

}
