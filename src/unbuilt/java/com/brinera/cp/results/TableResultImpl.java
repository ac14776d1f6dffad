/*
 * Stores a table result as an array of column headers and a list of Object-array rows, tagged with
 * an object type. getIterator builds a new TableResultIterator over the stored rows and headers.
 * equals compares instances structurally: object type first, then the headers pairwise, then the
 * rows cell by cell.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

public class TableResultImpl implements TableResult {

    protected Header[] headers;
    protected ArrayList<Object[]> rows;
    protected ResultTypes.ObjectType objectType;

    public TableResultImpl(ResultTypes.ObjectType _objectType, Header[] _headers, ArrayList<Object[]> _rows) {
        objectType = _objectType;
        headers = _headers;
        // Both constructors keep the caller's rows list itself; this one also keeps the caller's
        // header array.
        rows = _rows;
    }

    public TableResultImpl(ResultTypes.ObjectType _objectType, ArrayList<Header> _headers, ArrayList<Object[]> _rows) {
        objectType = _objectType;
        headers = new Header[_headers.size()];
        // toArray into a presized array fills it in list order.
        _headers.toArray(headers);
        rows = _rows;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return objectType;
    }

    @Override
    public TableResultIterator getIterator() {
        return new TableResultIterator(rows, headers);
    }

    @Override
    public boolean equals(Object o) {

        // ResultUtil's sentinel checks call equals on the result, so for this class they go
        // through this comparison.
        if (o instanceof TableResultImpl) {
            TableResultImpl result = (TableResultImpl) o;
            if (this.objectType != result.objectType) {
                return false;
            }
            if ((result.headers != null && this.headers == null)
                    || (result.headers == null && this.headers != null)) {
                return false;
            }
            if (result.headers != null && this.headers != null) {
                int n = this.headers.length;
                if (result.headers.length != n) {
                    return false;
                }
                for (int i = 0; i < n; i++) {
                    if (!this.headers[i].equals(result.headers[i])) {
                        return false;
                    }
                }
            }
            if ((this.rows == null && result.rows != null)
                    || (this.rows != null && result.rows == null)) {
                return false;
            }
            if (this.rows != null && result.rows != null) {
                int n = this.rows.size();
                if (n != result.rows.size()) {
                    return false;
                }
                for (int i = 0; i < n; i++) {
                    Object[] row = rows.get(i);
                    Object[] other = result.rows.get(i);
                    if ((row == null && other != null)
                            || (this.rows != null && other == null)) {
                        return false;
                    }
                    int m = row.length;
                    if (m != other.length) {
                        return false;
                    }
                    for (int j = 0; j < m; j++) {
                        // Objects.equals treats two nulls as equal and otherwise uses the cell's
                        // own equals, so array cells match only when they are the same array.
                        if (!java.util.Objects.equals(row[j], other[j])) {
                            return false;
                        }
                    }
                }
            }
            return true;

        }
        return false;
    }
}
