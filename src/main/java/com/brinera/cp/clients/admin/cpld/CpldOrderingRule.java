package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.OrderingStructure;
import com.brinera.cp.results.client.QueryableEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordering information for an entity. This class represents ordering objects in CP.
 * 
 * This object also takes care of the conversion between CP format and base format.
 */
public class CpldOrderingRule {

	ArrayList<Ordering> orderings;

	String id;
	
	String tag;
	
	public CpldOrderingRule() {
		
	}
	
	/**
	 * @param id
	 * @param tag
	 * @param orderings
	 */
	public CpldOrderingRule(String id, String tag, ArrayList<Ordering> orderings) {
		this.orderings = orderings;
		this.id = id;
		this.tag = tag;
	}

	/**
	 * 
	 * @return Ordering List
	 */
	public ArrayList<Ordering> getOrderings() {
		return orderings;
	}

	/**
	 * 
	 * @return tag for anchor element
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 
	 * @return Element Id of anchor element
	 */
	public String getId() {
		return id;
	}

	/**
	 * Object is used to define a single ordering criteria
	 *
	 */
	public static class Ordering {
		private String expression;
		private ResultTypes.OrderingType orderingType;

		/**
		 *
		 * @param expression - expression to order by
		 * @param orderingType - direction of ordering
		 */
		public Ordering(String expression, ResultTypes.OrderingType orderingType) {
			this.expression = expression;
			this.orderingType = orderingType;

		}
		
		/**
		 * Return the expression used to order results
		 * 
		 * @return a string representing the ordering expression
		 */
		public String getExpression() {
			return expression;
		}
		
		/**
		 * Returns type of ordering, i.e. ASCENDING or DESCENDING
		 * 
		 * @return a {@link ResultTypes.OrderingType}
		 */
		public ResultTypes.OrderingType getOrderingType() {
			return orderingType;
		}
	}

	/**
	 * helper function
	 * 
	 * @param expression
	 * @param orderingType
	 * @return a new Ordering
	 */
	static Ordering makeOrdering(String expression, ResultTypes.OrderingType orderingType) {
		return new Ordering(expression, orderingType);
	}

	/**
	 * Converts base ordering relationships to CPLD ordering rules.
	 * 
	 * @param baseOrderings
	 * @return list of CPLD ordering rules
	 */
	public static ArrayList<CpldOrderingRule> makeCpldOrderingRules(
			ArrayList<OrderingRelationship> baseOrderings) {

		ArrayList<CpldOrderingRule> cpldOrderingRules = new ArrayList<CpldOrderingRule>();
		CpldOrderingRule cpldOrderingRule;
		String expression;
		ArrayList<Ordering> orderings;
		QueryableEntity anchor;
		ResultTypes.OrderingType orderingType;
		String tag;
		String id;

		Iterator<OrderingRelationship> iterator = baseOrderings.iterator();
		Iterator<OrderingStructure> iter;
		while (iterator.hasNext()) {
			final OrderingRelationship orderingRelationship = iterator.next();

			// orderings
			orderings = new ArrayList<Ordering>();
			iter = orderingRelationship.getOrderings().iterator();

			while (iter.hasNext()) {
				final OrderingStructure orderingStructure = iter.next();
				// A null expression on an ordering structure throws a NullPointerException here.
				expression = orderingStructure.getExpression().getExpressionString();

				orderingType = orderingStructure.getDirection();

				// construct cpld ordering
				final Ordering ordering = CpldOrderingRule
				.makeOrdering(expression, orderingType);

				orderings.add(ordering);
			}

			// tag
			anchor = orderingRelationship.getAnchor();
			tag = anchor.getTag();
			// A tag is wrapped in single quotes unless it already starts and ends with one, so
			// "abc" becomes "'abc'" and "'abc'" stays as it is.
			if (tag != null && (!tag.startsWith("'") || !tag.endsWith("'"))) {
				tag = "'" + tag + "'";

			}
			id = anchor.getId();

			cpldOrderingRule = new CpldOrderingRule(id, tag, orderings);
			cpldOrderingRules.add(cpldOrderingRule);
		}

		return cpldOrderingRules;
	}

	/**
	 * Converts CPLD ordering rules to base ordering relationships.
	 * 
	 * @param cpldOrderingRules
	 * @return list of base ordering relationships
	 */
	public static ArrayList<OrderingRelationship> makeBaseOrderings(
			ArrayList<CpldOrderingRule> cpldOrderingRules) {
		ArrayList<OrderingRelationship> orderingRelationships = new ArrayList<OrderingRelationship>();
		OrderingRelationship orderingRelationship;
		ExpressionStructure expression;
		OrderingStructure orderingStructure;
		ArrayList<OrderingStructure> orderingStructures;
		ResultTypes.OrderingType orderingType;
		String expressionString;
		QueryableEntity anchor;
		String id;
		String tag;
		Iterator<CpldOrderingRule> iterator = cpldOrderingRules.iterator();
		Iterator<Ordering> iter;
		while (iterator.hasNext()) {
			final CpldOrderingRule cpldOrderingRule = iterator.next();

			// orderings
			orderingStructures = new ArrayList<OrderingStructure>();
			// A rule built with the no-arg constructor has null orderings and fails here.
			iter = cpldOrderingRule.getOrderings().iterator();

			while (iter.hasNext()) {
				final Ordering ordering = iter.next();

				expressionString = ordering.getExpression();
				// Only the expression string survives the round trip, and the other fields of the
				// structure are null.
				expression = new ExpressionStructure(expressionString, null,
						null, null);

				// get OrderingType
				orderingType = ordering.getOrderingType();
				orderingStructure = new OrderingStructure(expression,
						orderingType);

				orderingStructures.add(orderingStructure);
			}

			// anchor
			id = cpldOrderingRule.getId();
			tag = cpldOrderingRule.getTag();
			// The rule id is used both as the anchor id and as the relationship id. The tag is
			// passed on as given, with no quote stripping.
			anchor = new QueryableEntity(id, null, null, null, tag);

			orderingRelationship = new OrderingRelationship(id, null, null,
					anchor, orderingStructures);
			orderingRelationships.add(orderingRelationship);
		}

		return orderingRelationships;
	}
}
