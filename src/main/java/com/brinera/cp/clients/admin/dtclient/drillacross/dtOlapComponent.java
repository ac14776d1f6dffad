/*
 * Base class for the member-set and measure-set components of a drill report. Each component has a
 * tag that identifies it, an axis (column, row, slicer or default) with a position on that axis,
 * and a lazily built viewer. createFromPropertyValue picks the subclass from the isMeasure flag.
 * setOrderFromPropertyValue places the component by finding its tag in the columns and rows lists,
 * and axisOrder supplies a comparator that sorts components by axis and then by position.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public abstract class dtOlapComponent
{
	protected static final String ISMEASURE_TAG = "isMeasure";
	protected static final String MEMBERSETEXPRCOMP_TAG = "memberSetExprComp";
	protected static final String MEASURESETEXPRCOMP_TAG = "measureSetExprComp";
	protected static final String TAG_TAG = "tag";
	protected static final String ORDER_TAG = "order";
	protected static final String COLUMNS_TAG = "columns";
	protected static final String ROWS_TAG = "rows";
	protected static final String PREVENTUNKNOWNS_TAG = "preventUnknowns";
	protected static final String DRILLREPORTOLAPCOMP_UNIT = "\\\'system'\\'ess'\\'drillreport olap component'";
	protected static final String OLAPORDERMAPPING_UNIT = "\\\'system'\\'ess'\\'olapOrderMapping'";


	public enum olapComponentType
	{
		MEMBERSET,
		MEASURESET
	}
	
	protected String tag;
	
	/**
	 * Defaults to true, and nothing in this class changes it.
	 */
	protected boolean preventUnknowns = true;
	
	/**
	 * Declaration order matters: the comparator sorts COLUMN before ROW, ROW before SLICER, and
	 * SLICER before DEFAULT.
	 */
	protected enum AxisType { COLUMN, ROW, SLICER, DEFAULT };
	protected AxisType axis = AxisType.DEFAULT;
	/**
	 * A value of -1 marks the default axis, and the setters below clamp any placed order to at
	 * least 1.
	 */
	protected int axisOrder = -1;
	protected dtOlapComponentViewer compViewer = null;

	protected dtOlapComponent()
	{
		tag = "";
	}
	public dtOlapComponent(String _tag)
	{
		tag = _tag;
	}
	public String getTag()
	{
		return tag;
	}
	
	abstract public String convertToCPL();
	abstract public String convertToOrderingCPL();
	
	abstract public olapComponentType getType();

	/**
	 * Example: setColumnOrder(0) or setColumnOrder(-3) stores 1, while setColumnOrder(4) stores 4.
	 */
	public void setColumnOrder(int colOrder)
	{
		axis = AxisType.COLUMN;
		axisOrder = colOrder;
		if (colOrder < 1)
			axisOrder = 1;
	}
	public void setRowOrder(int rowOrder)
	{
		axis = AxisType.ROW;
		axisOrder = rowOrder;
		if (rowOrder < 1)
			axisOrder = 1;
	}
	/**
	 * Only a component that contains an ICCI instance can go on the slicer axis; for any other
	 * component the call leaves both axis and order unchanged.
	 */
	public void setSlicerOrder(int sliceOrder)
	{
		if (hasICCIInstance())
		{
			axis = AxisType.SLICER;
			axisOrder = sliceOrder;
			if (sliceOrder < 1)
				axisOrder = 1;
		}
	}
	public void setDefaultOrder()
	{
		axis = AxisType.DEFAULT;
		axisOrder = -1;
	}

	public boolean isColumnAxis()
	{
		return (axis == AxisType.COLUMN);
	}
	public boolean isRowAxis()
	{
		return (axis == AxisType.ROW);
	}
	public boolean isSlicerAxis()
	{
		return (axis == AxisType.SLICER);
	}
	public AxisType getAxisType()
	{
		return axis;
	}
	public int getOrdering()
	{
		return axisOrder;
	}
	
	/**
	 * Always false for components that are not member sets. For a member set it returns true as
	 * soon as one single-instance set holds a dtOlapICCIInstance. The member set's instance set
	 * list must be non-null.
	 */
	public boolean hasICCIInstance()
	{
		if (this instanceof dtOlapMemberSet)
		{
			ArrayList<dtOlapInstanceSet> instSets = ((dtOlapMemberSet)this).getInstanceSetArray();
			Iterator<dtOlapInstanceSet> instIter = instSets.iterator();
			while (instIter.hasNext())
			{
				dtOlapInstanceSet currInstSet = instIter.next();
				if (currInstSet instanceof dtOlapInstanceSingleSet)
				{
					dtOlapInstance theInst = ((dtOlapInstanceSingleSet) currInstSet).getInstance();
					if (theInst instanceof dtOlapICCIInstance)
					{
						return true;
					}
				}
			}
		}	
		return false;
	}

	/**
	 * Columns are scanned before rows, and each matching entry overwrites the previous placement,
	 * so a tag listed in both ends up on the row axis. Any matching entry must carry an order
	 * value, because it is unboxed.
	 */
	protected void setOrderFromPropertyValue(PropertiesHolder holder)
	{
		PropertyValue[] colProps = (PropertyValue[])(holder.getPropertyValue(COLUMNS_TAG));
		if (colProps != null)
		{
			int n = colProps.length;
			for (int i = 0; i < n; i++)
			{
				HashMap<String, PropertyValue> colValues = (HashMap<String, PropertyValue>)colProps[i].getPropertyValue();
				if (colValues != null)
				{
					PropertiesHolder colHolder = new PropertiesHolder(colValues);
					String _tag = colHolder.getPropertyDisplayValue(TAG_TAG);
					if (_tag.equals(tag))
					{
						Integer _order = (Integer)colHolder.getPropertyValue(ORDER_TAG);
						setColumnOrder(_order.intValue());
					}
				}
			}
		}
		PropertyValue[] rowProps = (PropertyValue[])(holder.getPropertyValue(ROWS_TAG));
		if (rowProps != null)
		{
			int n = rowProps.length;
			for (int i = 0; i < n; i++)
			{
				HashMap<String, PropertyValue> rowValues = (HashMap<String, PropertyValue>)rowProps[i].getPropertyValue();
				if (rowValues != null)
				{
					PropertiesHolder rowHolder = new PropertiesHolder(rowValues);
					String _tag = rowHolder.getPropertyDisplayValue(TAG_TAG);
					if (_tag.equals(tag))
					{
						Integer _order = (Integer)rowHolder.getPropertyValue(ORDER_TAG);
						setRowOrder(_order.intValue());
					}
				}
			}
		}
	}
	
	 /**
	  * isMeasure must be present because it is unboxed. The result is null when the sub-map for
	  * the chosen kind is missing.
	  */
	 static public dtOlapComponent createFromPropertyValue(PropertiesHolder holder) throws CPException
	 {
		String _tag = (String)holder.getPropertyValue(TAG_TAG);
		
		dtOlapComponent retVal = null;
		
		Boolean _isMeasure = (Boolean)holder.getPropertyValue(ISMEASURE_TAG);
		if (_isMeasure.booleanValue())
		{
			HashMap<String, PropertyValue> measValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(MEASURESETEXPRCOMP_TAG);
			if (measValues != null)
			{
				PropertiesHolder measHolder = new PropertiesHolder(measValues);
				retVal = dtOlapMeasureSet.createMeasureSetFromPropertyValue(measHolder, _tag);
			}
		}
		else
		{
			HashMap<String, PropertyValue> memValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(MEMBERSETEXPRCOMP_TAG);
			if (memValues != null)
			{
				PropertiesHolder memHolder = new PropertiesHolder(memValues);
				retVal = dtOlapMemberSet.createMemberSetFromPropertyValue(memHolder, _tag);
			}
		}
		
		return retVal;
	}

	private static class AxisOrderer implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			dtOlapComponent comp1 = (dtOlapComponent)obj1;
			dtOlapComponent comp2 = (dtOlapComponent)obj2;
			
			AxisType axis1 = comp1.getAxisType();
			AxisType axis2 = comp2.getAxisType();
			// Example: a column component at order 2 sorts before a row at order 1, because the
			// axis is compared first. Two rows at 3 and 1 sort as 1, then 3, and default
			// components, with order -1, sort after all others.
			int axisComp = axis1.compareTo(axis2);
			if (axisComp == 0)
			{
				// They must match axes, so sort on ordering.
				Integer order1 = Integer.valueOf(comp1.getOrdering());
				Integer order2 = Integer.valueOf(comp2.getOrdering());
				return order1.compareTo(order2);
			}
			
			return axisComp;
		}
	}
	/**
	 * Returns a raw Comparator that casts both arguments to dtOlapComponent, so it only suits
	 * lists of components.
	 */
	public static Comparator axisOrder()
	{
		return new AxisOrderer();
	}

	/**
	 * The viewer is cached. The first call asks generateReadViewer to build it, which has to
	 * assign compViewer, and later calls return that same object.
	 */
	public dtOlapComponentViewer getComponentViewer(CpldEssbaseModel theModel)
	{
		if (compViewer != null)
		{
			return compViewer;
		}
		
		generateReadViewer(theModel);
		
		return compViewer;
	}
	/**
	 * Replaces the cached viewer, then has the subclass update this component from it through
	 * updateFromViewer.
	 */
	public void setComponentViewer(dtOlapComponentViewer writeViewer)
	{
		compViewer = writeViewer;
		updateFromViewer();
	}
	public abstract void updateFromViewer();
	public abstract void generateReadViewer(CpldEssbaseModel theModel);
}
