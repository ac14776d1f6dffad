/*
 * Describes one output column of a drill-through report by its column name, tag and aggregation
 * code. createFromPropertyValue fills it from a PropertiesHolder keyed by "column", "aggregation"
 * and "tag". A property that is absent leaves the matching field unchanged. makeAggregationType
 * maps aggregation text to the integer codes declared here.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.PropertiesHolder;

import java.io.Serializable;

public class dtColumnRT implements Serializable {

    protected static final String COLUMN_TAG = "column";
    protected static final String AGGREGATION_TAG = "aggregation";
    protected static final String TAG_TAG = "tag";

    /**
     * Aggregation codes 0 to 7; the aggregation field stores one of these values.
     */
    static int NONE = 0;
    static int MIN = 1;
    static int MAX = 2;
    static int SUM = 3;
    static int AVG = 4;
    static int COUNT = 5;
    static int FIRST = 6;
    static int LAST = 7;

    /**
     * Null gives NONE, and matching ignores case, so "Sum" gives 3. Unknown text fails the
     * assertion when assertions are on and otherwise returns NONE.
     */
    public static int makeAggregationType(String string) {
        if (string == null)
            return NONE;

        String aggrString = string.toLowerCase();

        if (aggrString.equals("none"))
            return NONE;
        else if (aggrString.equals("min"))
            return MIN;
        else if (aggrString.equals("max"))
            return MAX;
        else if (aggrString.equals("sum"))
            return SUM;
        else if (aggrString.equals("avg"))
            return AVG;
        else if (aggrString.equals("count"))
            return COUNT;
        else if (aggrString.equals("first"))
            return FIRST;
        else if (aggrString.equals("last"))
            return LAST;

        assert false;
        return NONE;
    }

    private String column;
    private String tag;
    private int aggregation;

    /**
     * Column and tag stay null until set; only the aggregation gets an explicit default.
     */
    public dtColumnRT() {
        aggregation = NONE;
    }

    public dtColumnRT(String column) {
        this.column = column;
        aggregation = NONE;
    }

    public dtColumnRT(String column, String tag, int aggregation) {
        this.column = column;
        this.tag = tag;
        this.aggregation = aggregation;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setAggregation(int aggregation) {
        this.aggregation = aggregation;
    }

    public int getAggregation() {
        return aggregation;
    }

    /**
     * With every property absent, the result has a null column, a null tag and NONE aggregation.
     * Each present value must be a String, otherwise the cast raises ClassCastException.
     */
    public static dtColumnRT createFromPropertyValue(PropertiesHolder holder) throws CPException {

        dtColumnRT newCol = new dtColumnRT();

        String _col = (String) holder.getPropertyValue(COLUMN_TAG);
        if (_col != null)
            newCol.setColumn(_col);
        String _agg = (String) holder.getPropertyValue(AGGREGATION_TAG);
        if (_agg != null)
            newCol.setAggregation(makeAggregationType(_agg));
        String _tag = (String) holder.getPropertyValue(TAG_TAG);
        if (_tag != null)
            newCol.setTag(_tag);
        return newCol;

    }

}
