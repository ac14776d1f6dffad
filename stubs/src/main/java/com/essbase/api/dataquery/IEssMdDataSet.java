/* Stand-in for the maker's OLAP server Java API (com.essbase.api.dataquery.IEssMdDataSet: the
 * axes and cells of a query result; implemented by the project's results.ess.EssMdResultImpl).
 * Not the real library. */
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssMdDataSet {

    IEssMdAxis[] getAllAxes() throws EssException;

    int getCellCount() throws EssException;

    boolean isMissingCell(int cell) throws EssException;

    boolean isNoAccessCell(int cell) throws EssException;

    double getCellValue(int cell) throws EssException;
}
