package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.OrderingStructure;
import com.brinera.cp.results.client.QueryableEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Models an ordering rule, which is a set of orderings convenient for passing
 * in and out of the API.
 */
public class CpldOrderingRule
{
	ArrayList<Ordering> orderings;
	String id;
	String tag;

	/**
	 * Creates a new <code>CpldOrderingRule</code> object.
	 */
	public CpldOrderingRule()
	{
	}

	/**
	 * Creates a new <code>CpldOrderingRule</code> object.
	 * 
	 */
	public CpldOrderingRule(String id, String tag, ArrayList<Ordering> orderings)
	{
		this.orderings = orderings;
		this.id = id;
		this.tag = tag;
	}

	/**
	 * Gets the orderings.
	 * 
	 * @return Returns an <code>ArrayList</code>.
	 */
	public ArrayList<Ordering> getOrderings()
	{
		return this.orderings;
	}

	/**
	 * Gets the tag.
	 * 
	 * @return Returns a <code>String</code>.
	 */
	public String getTag()
	{
		return this.tag;
	}

	/**
	 * Gets the id.
	 * 
	 * @return Returns a <code>String</code>.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Models an ordering.
	 * 
	 * 
	 */
	public class Ordering
	{
		private String expression;
		private ResultTypes.OrderingType orderingType;

		/**
		 * Creates a new <code>Ordering</code> object.
		 * 
		 */
		public Ordering(String expression, ResultTypes.OrderingType orderingType)
		{
			this.expression = expression;
			this.orderingType = orderingType;
		}

		/**
		 * Gets the expression.
		 * 
		 * @return Returns a <code>String</code>.
		 */
		public String getExpression()
		{
			return this.expression;
		}

		/**
		 * Gets the orderingType.
		 * 
		 * @return Returns a <code>OrderingType</code>.
		 */
		public ResultTypes.OrderingType getOrderingType()
		{
			return this.orderingType;
		}

	}

	//
	// CONVENIENCE METHODS
	//

	/**
	 * Make an ordering.
	 * 
	 * 
	 * @return Returns an <code>Ordering</code>.
	 */
	static Ordering makeOrdering(String expression, ResultTypes.OrderingType orderingType)
	{
		// Ordering is an inner class, so an enclosing CpldOrderingRule instance is needed; an
		// empty throwaway one serves.
		return new CpldOrderingRule().new Ordering(expression, orderingType);
	}

	/**
	 * Creates an <code>ArrayList</code> of <code>CpldOrderingRule</code>s from
	 * <code>OrderingRelationship</code>s.
	 * <p>
	 * This is a companion method to
	 * {@link #makeBaseOrderings(ArrayList) makeBaseOrderings}.
	 * 
	 * @param baseOrderings
	 *            The list of <code>OrderingRelationship</code>s
	 * @return an <code>ArrayList</code> of <code>CpldOrderingRule</code>.
	 */
	public static ArrayList<CpldOrderingRule> makeCpldOrderingRules(ArrayList<OrderingRelationship> baseOrderings)
	{
		ArrayList<CpldOrderingRule> cpldOrderingRules = new ArrayList<CpldOrderingRule>();
		Iterator<OrderingRelationship> iterator = baseOrderings.iterator();
		while (iterator.hasNext())
		{
			OrderingRelationship orderingRelationship = iterator.next();
			ArrayList<CpldOrderingRule.Ordering> orderings = new ArrayList<CpldOrderingRule.Ordering>();
			Iterator<OrderingStructure> iter = orderingRelationship.getOrderings().iterator();
			while (iter.hasNext())
			{
				OrderingStructure orderingStructure = iter.next();
				String expression = orderingStructure.getExpression().getExpressionString();
				ResultTypes.OrderingType orderingType = orderingStructure.getDirection();
				CpldOrderingRule.Ordering ordering = makeOrdering(expression, orderingType);
				orderings.add(ordering);
			}
			QueryableEntity anchor = orderingRelationship.getAnchor();
			String tag = anchor.getTag();
			// make sure the tag is enclosed in single quotes
			if (tag != null && (!tag.startsWith("'") || !tag.endsWith("'")))
			{
				tag = "'" + tag + "'";
			}
			String id = anchor.getId();
			CpldOrderingRule cpldOrderingRule = new CpldOrderingRule(id, tag, orderings);
			cpldOrderingRules.add(cpldOrderingRule);
		}
		return cpldOrderingRules;
	}

	/**
	 * Creates an <code>ArrayList</code> of <code>OrderingRelationship</code>s from
	 * <code>CpldOrderingRule</code>s.
	 * <p>
	 * This is a companion method to
	 * {@link #makeCpldOrderingRules(ArrayList) makeCpldOrderingRules}.
	 * 
	 * @param cpldOrderingRules
	 *            The list of <code>CpldOrderingRule</code>s
	 * @return an <code>ArrayList</code> of <code>OrderingRelationship</code>s.
	 */
	public static ArrayList<OrderingRelationship> makeBaseOrderings(ArrayList<CpldOrderingRule> cpldOrderingRules)
	{
		ArrayList<OrderingRelationship> orderingRelationships = new ArrayList<OrderingRelationship>();

		Iterator<CpldOrderingRule> iterator = cpldOrderingRules.iterator();
		while (iterator.hasNext())
		{
			CpldOrderingRule cpldOrderingRule = iterator.next();
			ArrayList<OrderingStructure> orderingStructures = new ArrayList<OrderingStructure>();
			Iterator<CpldOrderingRule.Ordering> iter = cpldOrderingRule.getOrderings().iterator();
			while (iter.hasNext())
			{
				Ordering ordering = iter.next();
				ExpressionStructure expression = new ExpressionStructure(ordering.getExpression(), null, null, null);
				ResultTypes.OrderingType orderingType = ordering.getOrderingType();
				OrderingStructure orderingStructure = new OrderingStructure(expression, orderingType);
				orderingStructures.add(orderingStructure);
			}
			String id = cpldOrderingRule.getId();
			String tag = cpldOrderingRule.getTag();
			QueryableEntity anchor = new QueryableEntity(id, null, null, null, tag);
			OrderingRelationship orderingRelationship = new OrderingRelationship(id, null, null, anchor, orderingStructures);
			orderingRelationships.add(orderingRelationship);
		}
		return orderingRelationships;
	}
}
