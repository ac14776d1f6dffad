/*
 * Converts a multidimensional query result into a DataSetResultImpl and exposes it again through
 * IEssMdDataSet and IRecordSet. The constructor copies three parts through static helpers. The
 * non-slicer axes become EssMdAxisImpl objects with wrapped members. The slicer's first tuple
 * becomes an anchor map from dimension name to member name. Each cell becomes a number or a
 * "#Missing" or "#No access" string. getAllAxes rebuilds a slicer axis from the anchor in front of
 * the stored axes. Cell queries move the inherited cursor with setOrdinal before reading.
 * Record-set methods and most flags give fixed answers, and the drill-through family throws
 * EssException.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.dataquery.IEssMdAxis;
import com.essbase.api.dataquery.IEssMdCluster;
import com.essbase.api.dataquery.IEssMdDataSet;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.driver.HeaderSignature;
import com.brinera.cp.driver.IRecord;
import com.brinera.cp.driver.IRecordSet;
import com.brinera.cp.driver.ISignature;
import com.brinera.cp.driver.util.DriverException;
import com.brinera.cp.results.DataSetResultImpl;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class EssMdResultImpl extends DataSetResultImpl implements IEssMdDataSet, IRecordSet, Serializable {
	private static final long serialVersionUID = -4578791161571909660L;

public EssMdResultImpl (IEssMdDataSet essGrid) throws Exception {
	// Each helper runs before the superclass constructor and calls getAllAxes on the source by
	// itself.
	super(getIterators(essGrid), getAnchor(essGrid), getCells(essGrid));
}
/**
 * Copies the non-slicer axes of the given data set into axis iterators.
 */
protected static EssMdAxisImpl[] getIterators(IEssMdDataSet essGrid) throws Exception {
	// fi is the first axis to copy and ait is the number copied; only axis 0 is tested as a
	// slicer. For example, 3 axes with a slicer at 0 copy axes 1 and 2 into an array of length 2.
	int fi = 0;
	IEssMdAxis[] axes = essGrid.getAllAxes();
	int ac = 0;
	int ait = axes.length;
	if (axes.length>0) {
		IEssMdAxis ax = axes[0];
		if (ax.isSlicerAxis()) {
		    fi++;
		    ait--;
		}
	}
	EssMdAxisImpl[] iterators = new EssMdAxisImpl[ait];
	
	for (int i = fi; i < axes.length; i++) {
		IEssMdAxis axis = axes[i];
		int dc = axis.getDimensionCount();
		IEssMdMember[] headers = axis.getAllDimensions();
		Header header[] = new Header[dc];
		// One string header per dimension, titled with the dimension member's name, which relies
		// on getAllDimensions returning at least dc entries.
		for (int ii = 0; ii < dc; ii++) {
			header[ii] = new Header(ResultTypes.ObjectType.MEMBERSET,
					ResultTypes.ContentType.STRING, headers[ii].getName(),
					"string");
		}
		IEssMdCluster clusters[] = axis.getAllClusters();
		EssMdClusterImpl[] itClusters = new EssMdClusterImpl[clusters.length];
		for (int ii = 0; ii < itClusters.length; ii++) {
			IEssMdCluster cluster = clusters[ii];
			int pc = cluster.getDimensionCount();
			// outProch[d] holds the cluster's members for dimension d, each wrapped anew so that
			// the result no longer refers to the source members.
			IEssMdMember[][] outProch = new IEssMdMember[pc][];
			for (int iii = 0; iii < pc; iii++) {
				IEssMdMember[] inProch = cluster.getAllDimensionMembers(iii);
				IEssMdMember[] outDim = new IEssMdMember[inProch.length];
				for (int iiii = 0; iiii < outDim.length; iiii++) {
					IEssMdMember member = inProch[iiii];
					outDim[iiii] = new EssMdMemberImpl(member);
				}
				outProch[iii] = outDim;
			}
			itClusters[ii] = new EssMdClusterImpl(outProch, false);
		}
		// ac counts the axes copied so far, so the first copied axis becomes "axis(0)" with the
		// COLUMNS role and the later ones get NONE.
		iterators[ac] = new EssMdAxisImpl("axis("+ac+")", itClusters, header, ac==0 ? ResultTypes.AxisRole.COLUMNS : ResultTypes.AxisRole.NONE);
		ac++;
	}
	return iterators;
}
/**
 * Builds the anchor from the members of the slicer axis, keyed by dimension name.
 */
protected static PropertyValue getAnchor(IEssMdDataSet essGrid) throws Exception {
	IEssMdAxis[] axes = essGrid.getAllAxes();
	if (axes.length>0) {
		IEssMdAxis ax = axes[0];
		if (ax.isSlicerAxis()) {
			// Only tuple 0 is read, and members sharing a dimension name overwrite each other.
			// With no slicer or no members the anchor is null, and getAllAxes then adds no slicer
			// axis.
			IEssMdMember[] members = ax.getAllTupleMembers(0);
			if (members.length>0) {
				HashMap<String, PropertyValue> values = new HashMap<String, PropertyValue>();
				PropertyDescriptor descriptor = new PropertyDescriptor("anchor", "");
			    for (int i = 0; i < members.length; i++) {
			    	IEssMdMember member = members[i];
					values.put(member.getDimension().getName(), new PropertyValue(PropertyDescriptor.STRING, member.getName()));
			    }
			    return new PropertyValue(descriptor, values);
			}
		}
	}
	return null;
}
protected static PropertyValue[] getCells(IEssMdDataSet essGrid) throws Exception {

	int cc = essGrid.getCellCount();
	PropertyValue[] cells = new PropertyValue[cc];
	for (int i = 0; i < cells.length; i++) {
		// Missing is tested before no access, so a cell flagged both becomes "#Missing"; other
		// cells are stored as Double with the NUMBER descriptor.
		if (essGrid.isMissingCell(i))
			cells[i] = new PropertyValue(PropertyDescriptor.STRING, "#Missing");
		else if (essGrid.isNoAccessCell(i)) 
			cells[i] = new PropertyValue(PropertyDescriptor.STRING, "#No access");
		else {
			double d = essGrid.getCellValue(i);
			cells[i] = new PropertyValue(PropertyDescriptor.NUMBER, new Double(d));
		}
	}
	return cells;
	
}
public EssMdResultImpl(EssMdAxisImpl[] iterators, PropertyValue anchor, HashMap<int[], PropertyValue> grid) {
	super(iterators, anchor, grid);
}
public EssMdResultImpl(EssMdAxisImpl[] iterators, PropertyValue anchor, PropertyValue[] grid) {
	super(iterators, anchor, grid);
}
/**
 * Returns the axes, preceded by a slicer axis when an anchor is present.
 */
@Override
public IEssMdAxis[] getAllAxes() throws EssException {
	// Two stored axes plus an anchor give 3 axes with the slicer at index 0, the same layout that
	// getIterators skipped over on input.
	int c = iterators.length;
	if (anchor!=null)
		c++;
	IEssMdAxis[] out = new IEssMdAxis[c];
	int i = 0;
	if (anchor!=null) {
		int cc = anchor.getComponentCount();
			Object[] obs = new Object[cc]; 
			Header[] header = new Header[cc]; 
			// One column per slicer dimension, headed like the other axes, holding the member name.
			Iterator<String> tags = anchor.getTagIterator();
			for (int ii = 0; ii< cc; ii++) {
				// Assumes the tag iterator yields cc names, one per anchor component.
				String dimName = tags.next();
				obs[ii] = anchor.getTupleValue(dimName).getPropertyValue();
				header[ii] = new Header(ResultTypes.ObjectType.MEMBERSET,
						ResultTypes.ContentType.STRING, dimName, "string");
			}
			out[0] = new SlicerAxis("Slicer", obs, header);
			i = 1;
	}
	for (int ii = 0; ii< iterators.length; ii++) {
		out[i++] = (IEssMdAxis) iterators[ii];
	}
	return out;
}
@Override
public double getCellValue(int cell) throws EssException {
	// setOrdinal moves the shared inherited cursor, so every cell query changes the current
	// position as a side effect.
	setOrdinal(cell);
	PropertyValue pv = get();
	// A null value or a non-number cell value such as the "#Missing" string gives NaN.
	Object v = pv==null ? null : pv.getPropertyValue();
	return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
}
@Override
public boolean isMissingCell(int cell) throws EssException {
	setOrdinal(cell);
	// A cell counts as missing when the inherited isKnown reports false at that position.
	return !isKnown();
}
@Override
public boolean isNoAccessCell(int cell) throws EssException {
	setOrdinal(cell);
	return !isAccessible();
}
/**
 * These flags move the cursor but always answer false.
 */
public boolean isDynamicCalcCell(int cell) throws EssException {
	setOrdinal(cell);
	return false;
}
public boolean isReadOnlyCell(int cell) throws EssException {
	setOrdinal(cell);
	return false;
}
public boolean isCalcedMemberCell(int cell) throws EssException {
	setOrdinal(cell);
	return false;
}
public boolean isLinkedCell(int cell) throws EssException {
	setOrdinal(cell);
	return false;
}
/**
 * Type, raw double, smart-list, info and format queries give fixed 0 or null answers and leave the
 * cursor where it was.
 */
public int getCellType(int cell) throws EssException {
	return 0;
}
public double getDoubleValue(int cell) throws EssException {
	return 0;
}
public Serializable[] getSmartListValue(int cell) throws EssException {
	return null;
}
public String getSmartListName(int cell) throws EssException {
	return null;
}
public int getCellInfo(int cell) throws EssException {
	return 0;
}
public String getFormatString(int cell) throws EssException {
	return null;
}
public String getFormattedValue(int cell) throws EssException {
	return null;
}
/**
 * As a record set this result yields no records and no signature, and close and adaptSignature do
 * nothing.
 */
public boolean hasMore() {
	return false;
}
public IRecord nextRecord() throws DriverException {
	return null;
}
public ISignature getSignature() {
	return null;
}
public void close() {
}
public void adaptSignature(HeaderSignature headerSignature) {
}
public boolean isDrillThrough(int ordinal) throws EssException {
	// Each drill-through, linked-object and meaningless-cell query throws an EssException with the
	// same unsupported message, whatever the ordinal.
	EssException essExp = new EssException();
	essExp.setMessage("Function/Feature not supported");
	throw essExp;
 }
public IEssIterator getLinkedObjects(int ordinal) throws EssException {
	EssException essExp = new EssException();
	essExp.setMessage("Function/Feature not supported");
	throw essExp;
 }
public boolean isMeaninglessCell(int ordinal) throws EssException {
	EssException essExp = new EssException();
	essExp.setMessage("Function/Feature not supported");
	throw essExp;
 }
public String[] getURLDrillThrough(int ordinal) throws EssException {
	EssException essExp = new EssException();
	essExp.setMessage("Function/Feature not supported");
	throw essExp;
 }
public boolean isURLDrillThrough(int ordinal) throws EssException {
	EssException essExp = new EssException();
	essExp.setMessage("Function/Feature not supported");
	throw essExp;
 }
}
