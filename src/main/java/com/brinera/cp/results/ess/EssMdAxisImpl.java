/*
 * Presents several EssMdClusterImpl blocks as one Essbase axis and as a row-by-column iterator.
 * Tuples are numbered globally across the clusters in array order, and indexed lookups turn a
 * global number into a cluster and a local number. Row iteration walks the current cluster and
 * moves to the next one, resetting it, when the current one runs out. Value getters read the
 * member at the current column of the current cluster's tuple and return its name. reset rewinds
 * only the first cluster; later clusters are rewound as nextRow reaches them.
 */
package com.brinera.cp.results.ess;

import com.essbase.api.base.EssException;
import com.essbase.api.dataquery.IEssMdAxis;
import com.essbase.api.dataquery.IEssMdCluster;
import com.essbase.api.dataquery.IEssMdMember;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.AxisResultIterator;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.util.date.Period;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class EssMdAxisImpl extends AxisResultIterator implements IEssMdAxis, Serializable{
    private static final long serialVersionUID = 7886993028537442219L;
    
    /**
     * Index 0 supplies the dimension count and the dimensions returned by getAllDimensions.
     */
    EssMdClusterImpl[] clusters;
    /**
     * Rows advanced since reset, counted across all clusters, used as the global tuple number in
     * isAtNull.
     */
    int globalPosition;
    /**
     * Index of the cluster that nextRow, hasMoreRows and getObject read from.
     */
    int currentCluster;

    public EssMdAxisImpl(String name, EssMdClusterImpl[] clusters,
            Header[] headers, ResultTypes.AxisRole role) {
        super(name, null, headers, role);

        // Several methods read clusters[0] without a check, so at least one cluster is required;
        // the assert only fires when assertions are enabled.
        assert (clusters.length >= 1);
        this.clusters = clusters;
        this.globalPosition = 0;
        this.currentCluster = 0;
    }

    public boolean isSlicerAxis() throws EssException {
        return false;
    }

    public int getTupleCount() throws EssException {
        // The total is the sum of the cluster counts, so clusters of 3 and 5 tuples give 8.
        int count = 0, n = clusters.length;

        for (int i = 0; i < n; i++)
            count += clusters[i].getTupleCount();

        return count;
    }

    public int getClusterCount() throws EssException {
        return clusters.length;
    }

    public int getDimensionCount() throws EssException {
        return clusters[0].getDimensionCount();
    }

    public IEssMdMember[] getAllDimensions() throws EssException {
        // An empty first cluster yields no dimensions even if later clusters hold tuples.
        if (clusters[0].getTupleCount() == 0)
            return new IEssMdMember[0];

        IEssMdMember[] firstTuple = clusters[0].getAllTupleMembers(0);
        IEssMdMember member;
        int n = firstTuple.length;

        for (int i = 0; i < n; i++) {
            member = firstTuple[i];

            if (!member.isDimension())
                firstTuple[i] = member.getDimension();
        }

        return firstTuple;
    }

    public IEssMdMember[] getAllTupleMembers(int i) throws EssException {
        int clusterNumber = 0;
        int size = 0, tupleCount;

        // walk the clusters, turning the global index into one local to the cluster
        for (; clusterNumber < clusters.length; clusterNumber++) {
            tupleCount = clusters[clusterNumber].getTupleCount();

            size = tupleCount;

            if (i < size)
                break;

            // With counts 3 and 5, i = 4 fails 4 < 3 and becomes 1, then 1 < 5 stops at cluster 1
            // with local index 1; i = 8 becomes 5, fails 5 < 5, and runs past the last cluster.
            i -= tupleCount;
        }

        // A global index at or beyond the total yields null instead of an exception.
        if (clusterNumber == clusters.length)
            return null;
        else
            return clusters[clusterNumber].getAllTupleMembers(i);
    }

    public IEssMdCluster[] getAllClusters() throws EssException {
        return clusters;
    }
    
    public void reset() {
        currentCluster = 0;
        globalPosition = 0;
        rowIndex = 0;
        columnIndex = 0;
        // Only the first cluster is rewound here; nextRow rewinds each later one when it is
        // entered.
        clusters[currentCluster].reset();
    }

    public void nextRow() {
        clusters[currentCluster].next();

        // On the last cluster the index stays where it is, so hasMoreRows then returns false.
        if(clusters[currentCluster].hasNext() == false) {
            if(currentCluster < clusters.length - 1)
                clusters[++currentCluster].reset();
        }
        
        // The row counters advance on every call, and the column restarts at 0.
        ++rowIndex;
        ++globalPosition;
        columnIndex = 0;
    }

    public void nextColumn() {
        ++columnIndex;
    }

    public Header getColumnHeader() {
        return headers[columnIndex];
    }

    public Header getColumnHeader(int index) {
        return headers[index];
    }

    public int getColumnCount() {
        try {
            // The column count is the first cluster's dimension count, and an EssException gives
            // 0.
            return getDimensionCount();
        } catch (EssException e) {
            return 0;
        }
    }

    public int getRowCount() {
        try {
            return getTupleCount();
        } catch (EssException e) {
            return 0;
        }
    }

    public boolean hasMoreRows() {
        return clusters[currentCluster].hasNext();
    }

    public boolean hasMoreColumns() {
        return columnIndex < columnCount;
    }

    public boolean isAtNull() {
        try {
            // This goes through the cluster's indexed lookup, which calls setOrdinal on the same
            // odometer that next and getObject use.
            IEssMdMember[] members = getAllTupleMembers(globalPosition);
            return (members == null || members[columnIndex] == null);
        } catch (EssException e) {
            return true;
        }
    }

    public int getInteger() {
        // getObject yields the member name or null; a null unboxes to a NullPointerException.
        Object obj = getObject();
        return (Integer)obj;
    }

    public long getLong() {
        Object obj = getObject();
        return (Long)obj;
    }

    public double getNumber() {
        Object obj = getObject();
        return (Double) obj;
    }

    public boolean getBoolean() {
        Object obj = getObject();
        return (Boolean) obj;
    }

    public String getString() {
        // Gives the member name, or null when getObject finds no member or fails.
        Object obj = getObject();

        if (obj == null)
            return null;

        return (String) obj;
    }

    public Binary getBinary() {
        Object obj = getObject();

        if (obj == null)
            return null;

        return (Binary) obj;
    }

    public Date getDate() {
        Object obj = getObject();

        if (obj == null)
            return null;

        return (Date) obj;
    }

    public Period getPeriod() {
        Object obj = getObject();

        if (obj == null)
            return null;

        return (Period) obj;
    }

    public HashMap<String, PropertyValue> getComposite() {
        Object obj = getObject();

        if (obj == null)
            return null;

        assert (obj instanceof HashMap);
        return (HashMap<String, PropertyValue>) obj;
    }

    public PropertyValue[] getArray() {
        Object obj = getObject();

        if (obj == null)
            return null;

        assert (obj instanceof PropertyValue[]);
        return (PropertyValue[]) obj;
    }

    public ExpressionStructure getExpression() {
        Object obj = getObject();

        if (obj == null)
            return null;

        assert (obj instanceof ExpressionStructure);
        return (ExpressionStructure) obj;
    }

    public TableResult getTableResult() {
        Object obj = getObject();

        if (obj == null)
            return null;

        assert (obj instanceof TableResult);
        return (TableResult) obj;
    }

    public Object getObject() {
        try {
            // The unindexed lookup leaves the cluster's cursor where it is, and any exception,
            // such as a column past the tuple length, gives null.
            IEssMdMember member = clusters[currentCluster].getAllTupleMembers()[columnIndex];

            if (member == null)
                return null;
            else
                return member.getName();
        } catch (Exception e) {
            return null;
        }
    }
}
