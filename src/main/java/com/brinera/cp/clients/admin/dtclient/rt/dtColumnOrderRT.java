/*
 * Holds one sort key of a drill-through report, made of a column number and an ascending or
 * descending order, and renders it as a script ordering literal. Instances are built directly or
 * from a PropertiesHolder read by the "sort type" and "column number" tags. A missing property
 * leaves its default, which is column 0 ascending.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.PropertiesHolder;

import java.io.Serializable;

public class dtColumnOrderRT implements Serializable {

    protected static final String SORTTYPE_TAG = "sort type";
    protected static final String COLUMNNUMBER_TAG = "column number";

    static int None = 0;
    static int Asc = 1;
    static int Desc = 2;

    /**
     * Matching ignores case, so "DESC" gives 2. Any other text fails the assertion when assertions
     * are on and otherwise returns None; null throws NullPointerException in toLowerCase.
     */
    public static int makeColOrderType(String string) {
        String aggrString = string.toLowerCase();

        if (aggrString.equals("asc"))
            return Asc;
        else if (aggrString.equals("desc"))
            return Desc;

        assert false;
        return None;
    }

    int columnNumber = 0;
    int orderType = Asc;

    public dtColumnOrderRT() {
    }

    public dtColumnOrderRT(int m_columnNumber, int m_orderType) {
        columnNumber = m_columnNumber;
        orderType = m_orderType;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int m_columnNumber) {
        columnNumber = m_columnNumber;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int m_orderType) {
        orderType = m_orderType;
    }

    /**
     * Any order other than Desc, None included, renders as "asc". For example, column 2 with Desc
     * gives 'column number' = 2 ,'sort type' = "desc".
     */
    public String getOrderString() {
        String type = "asc";
        if (orderType == Desc)
            type = "desc";
        return  "\\'system'\\'ess'\\'drillreport ordering' : << " + " 'column number' = " + columnNumber
            + " ,'sort type' = \"" + type + "\"  >> ";
    }

    public static dtColumnOrderRT createFromPropertyValue(PropertiesHolder holder) throws CPException {

        dtColumnOrderRT newColOrder = new dtColumnOrderRT();
        // The sort type must be a String and the column number an Integer; a value of another type
        // raises ClassCastException.
        String _col = (String) holder.getPropertyValue(SORTTYPE_TAG);
        if (_col != null)
            newColOrder.setOrderType(makeColOrderType(_col));
        Integer _num = (Integer) holder.getPropertyValue(COLUMNNUMBER_TAG);
        if (_num != null)
            newColOrder.setColumnNumber(_num.intValue());
        return newColOrder;

    }

}
