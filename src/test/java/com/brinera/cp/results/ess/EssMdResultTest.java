/*
 * Exercises hand-built OLAP grid classes. Copying a result turns its slicer map into an extra
 * first axis and its null cells into #Missing. A three-axis data set becomes a table through
 * TableFactory, and an axis numbers its tuples across its clusters in order. The two helpers build
 * a cluster of members under one dimension and an axis over clusters with a single string header,
 * and all three tests use them.
 */
package com.brinera.cp.results.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.results.AxisResultIterator;
import com.brinera.cp.results.DataSetResultImpl;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.server.TableFactory;
import com.essbase.api.dataquery.IEssMdAxis;
import com.essbase.api.dataquery.IEssMdMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * The OLAP grid adapters over a hand-made grid: a result snapshots another result's axes, slicer
 * and cells through the IEssMdDataSet interface, and an axis numbers its tuples through its
 * clusters.
 */
public class EssMdResultTest {

    /**
     * The members go in as a single array, so the cluster holds one tuple per name, as the axis
     * test counts.
     */
    private static EssMdClusterImpl cluster(EssMdMemberImpl dimension, String... names) {
        IEssMdMember[] members = new IEssMdMember[names.length];
        for (int i = 0; i < names.length; i++)
            members[i] = new EssMdMemberImpl(names[i], dimension, false, null);
        return new EssMdClusterImpl(new IEssMdMember[][] { members }, true);
    }

    private static EssMdAxisImpl axis(EssMdClusterImpl... clusters) {
        return new EssMdAxisImpl("rows", clusters, new Header[] { new Header(ResultTypes.ObjectType.MEMBERSET,
                ResultTypes.ContentType.STRING, "Year", "string") }, ResultTypes.AxisRole.COLUMNS);
    }

    @Test
    public void snapshotsSlicerAxesAndCellsOfAGrid() throws Exception {
        EssMdMemberImpl year = new EssMdMemberImpl("Year", null, true, null);
        HashMap<String, PropertyValue> slice = new HashMap<String, PropertyValue>();
        slice.put("Market", new PropertyValue(PropertyDescriptor.STRING, "East"));
        // The grid has one axis, a slicer of Market set to East, and two cells, the second of them
        // null.
        EssMdResultImpl grid = new EssMdResultImpl(new EssMdAxisImpl[] { axis(cluster(year, "Qtr1", "Qtr2")) },
                new PropertyValue(null, slice), new PropertyValue[] { new PropertyValue(PropertyDescriptor.NUMBER, 1.5), null });
        EssMdResultImpl copy = new EssMdResultImpl(grid);
        IEssMdAxis[] axes = copy.getAllAxes();
        // The copy has two axes: the slicer comes first and the grid's own axis second.
        assertEquals(2, axes.length);
        assertTrue(axes[0].isSlicerAxis());
        IEssMdMember east = axes[0].getAllTupleMembers(0)[0];
        assertEquals(Arrays.asList("East", "Market"), Arrays.asList(east.getName(), east.getDimension().getName()));
        assertEquals("East", axes[0].getAllClusters()[0].getAllDimensionMembers(0)[0].getName());
        assertFalse(axes[1].isSlicerAxis());
        assertEquals("Year", axes[1].getAllDimensions()[0].getName());
        assertEquals("Qtr2", axes[1].getAllTupleMembers(1)[0].getName());
        assertEquals(1.5, copy.getCellValue(0), 0);
        // The null cell is copied as the #Missing value.
        assertEquals("#Missing", copy.getDenseValues()[1].getPropertyValue());
        // a #Missing cell reads as NaN, and a copy of the copy takes its members' properties
        assertTrue(Double.isNaN(copy.getCellValue(1)));
        assertEquals(1.5, new EssMdResultImpl(copy).getCellValue(0), 0);
    }

    /** A grid of three axes is tabled as one slice per position of the third axis, and no more. */
    @Test
    public void tablesOneSlicePerPositionOfTheOuterAxes() {
        AxisResultIterator[] axes = new AxisResultIterator[3];
        String[][] members = { { "Year", "Q1", "Q2" }, { "Market", "East", "West" }, { "Scenario", "Actual", "Budget" } };
        for (int i = 0; i < axes.length; i++)
            axes[i] = new EssMdAxisImpl(members[i][0], new EssMdClusterImpl[] { cluster(new EssMdMemberImpl(members[i][0], null, true, null),
                    members[i][1], members[i][2]) }, new Header[] { new Header(ResultTypes.ObjectType.MEMBERSET,
                    ResultTypes.ContentType.STRING, members[i][0], "string") }, ResultTypes.AxisRole.NONE);
        // Eight cells give one per combination of the three axes' two members each, 2 by 2 by 2.
        PropertyValue[] cells = new PropertyValue[8];
        for (int i = 0; i < cells.length; i++)
            cells[i] = new PropertyValue(PropertyDescriptor.NUMBER, (double) i);
        TableResultImpl table = TableFactory.createResult(new DataSetResultImpl(axes, null, cells));
        // The count covers the two slices, one for each member of the third axis, with nothing
        // after them.
        assertEquals(15, table.getIterator().getRowCount());
        // a grid of no axes is its blank separator row, then its one cell
        TableResultIterator cell = TableFactory.createResult(new DataSetResultImpl(new AxisResultIterator[0], null, new PropertyValue[] { cells[7] })).getIterator();
        // One row move and two column moves reach the cell, and the double 7 renders as 7.0.
        cell.nextRow();
        cell.nextColumn();
        cell.nextColumn();
        assertEquals("7.0", cell.getString());
    }

    @Test
    public void axisNumbersTuplesThroughClustersOfUnequalSize() throws Exception {
        EssMdMemberImpl year = new EssMdMemberImpl("Year", null, true, null);
        EssMdAxisImpl axis = axis(cluster(year, "a0", "a1", "a2", "a3", "a4"), cluster(year, "b0"),
                cluster(year, "c0", "c1", "c2", "c3", "c4"));
        assertEquals(11, axis.getTupleCount());
        // Index 5 is the first tuple of the middle cluster; index 9 is 9 minus 6, the fourth
        // member of the last cluster.
        assertEquals("b0", axis.getAllTupleMembers(5)[0].getName());
        assertEquals("c3", axis.getAllTupleMembers(9)[0].getName());
        // An index past the last tuple gives null rather than an error.
        assertNull(axis.getAllTupleMembers(11));
        ArrayList<String> rows = new ArrayList<String>();
        // Iterating rows walks the same eleven tuples in order, and a null row would be recorded
        // as null.
        for (axis.reset(); axis.hasMoreRows(); axis.nextRow())
            rows.add(axis.isAtNull() ? null : axis.getString());
        assertEquals(Arrays.asList("a0", "a1", "a2", "a3", "a4", "b0", "c0", "c1", "c2", "c3", "c4"), rows);
    }
}
