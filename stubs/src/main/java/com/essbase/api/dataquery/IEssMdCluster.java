/* Stand-in for the maker's OLAP server Java API (com.essbase.api.dataquery.IEssMdCluster: a
 * cluster of tuples on an axis of a query result; implemented by the project's
 * results.ess.EssMdClusterImpl). Not the real library. */
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssMdCluster {

    int getDimensionCount() throws EssException;

    IEssMdMember[] getAllDimensionMembers(int dimension) throws EssException;
}
