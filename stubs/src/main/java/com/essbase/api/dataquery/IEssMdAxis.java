/* Stand-in for the maker's OLAP server Java API (com.essbase.api.dataquery.IEssMdAxis: an axis of
 * a query result; implemented by the project's results.ess.SlicerAxis). Not the real library. */
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssMdAxis {

    boolean isSlicerAxis() throws EssException;

    int getDimensionCount() throws EssException;

    IEssMdMember[] getAllDimensions() throws EssException;

    IEssMdMember[] getAllTupleMembers(int tuple) throws EssException;

    IEssMdCluster[] getAllClusters() throws EssException;
}
