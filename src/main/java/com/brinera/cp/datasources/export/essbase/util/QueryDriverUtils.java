package com.brinera.cp.datasources.export.essbase.util;

import com.brinera.cp.driver.query.plan.QueryPlan;
import com.brinera.cp.driver.query.plan.QuerySingle;

import java.util.List;

/**
 * Helpers over the query driver's plans.
 */
public class QueryDriverUtils {

	/**
	 * Adds to leaves, left to right, the single-source plans at the leaves of
	 * a plan tree (the plan itself if it is one). A null plan adds nothing.
	 */
	public static void traverseQueryPlanTree(QueryPlan plan, List<QuerySingle> leaves) {
		if (plan == null) {
			return;
		}
		if (plan instanceof QuerySingle) {
			leaves.add((QuerySingle) plan);
			return;
		}
		// Depth-first, so leaves appear in left-to-right order; recursion goes as deep as the
		// tree.
		for (QueryPlan subPlan : plan.getSubPlans()) {
			traverseQueryPlanTree(subPlan, leaves);
		}
	}
}
