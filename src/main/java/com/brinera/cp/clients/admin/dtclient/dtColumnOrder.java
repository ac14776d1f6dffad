/*
 * Holds a sort instruction for one report column, as a column number and a direction.
 * getOrderString renders it as a script literal, and createFromPropertyValue builds one from two
 * optional holder properties.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.PropertiesHolder;

public class dtColumnOrder {

    public enum columnOrderType {
        Asc, Desc;
    }

    public static columnOrderType makeColOrderType(String string) {
        // There is no null check here, so a null argument throws NullPointerException; matching
        // ignores case.
        String aggrString = string.toLowerCase();

        if (aggrString.equals("asc"))
            return columnOrderType.Asc;
        else if (aggrString.equals("desc"))
            return columnOrderType.Desc;
        else {
            assert (false);
            return null;
        }
    }

    protected final static String SORTTYPE_TAG = "sort type";
  protected final static String COLUMNNUMBER_TAG = "column number";

    /**
     * Defaults are column 0 in ascending order, and they apply when the holder lacks either
     * property.
     */
    int columnNumber = 0;
    columnOrderType orderType = columnOrderType.Asc;

    public dtColumnOrder() {
    }

    public dtColumnOrder(int m_columnNumber, columnOrderType m_orderType) {
        columnNumber = m_columnNumber;
        orderType = m_orderType;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int m_columnNumber) {
        columnNumber = m_columnNumber;
    }

    public columnOrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(columnOrderType m_orderType) {
        orderType = m_orderType;
    }

    public String getOrderString() {
        String type = "asc";
        // Only Desc maps to "desc"; any other value, null included, renders as "asc".
        if (orderType == columnOrderType.Desc) {
            type = "desc";
        }
        // For column 2 in Desc order the text continues "<<  'column number' = 2 ,'sort type' =
        // "desc"  >> ".
        return "\\'system'\\'dtr'\\'drillreport ordering' : <<  'column number' = " +
               columnNumber + " ," + "'sort type' = " + "\"" + type + "\"" +
               "  >> ";
    }

    public static dtColumnOrder createFromPropertyValue(PropertiesHolder holder)
        throws CPException {
      dtColumnOrder newColOrder = new dtColumnOrder();
    // sort type
    String _col = (String) holder.getPropertyValue(dtColumnOrder.SORTTYPE_TAG);
    if (_col != null) {
      newColOrder.setOrderType(makeColOrderType(_col));
    }
    // The column number must be stored as an Integer, and it is unboxed into the int field.
    Integer _num = ((Integer)holder.getPropertyValue(dtColumnOrder.COLUMNNUMBER_TAG));
    if (_num != null) {
      newColOrder.setColumnNumber(_num);
    }

    return newColOrder;
  }

}
