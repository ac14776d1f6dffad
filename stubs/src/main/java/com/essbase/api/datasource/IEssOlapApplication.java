/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource.IEssOlapApplication:
 * an application on an OLAP server, holding cubes). Not the real library. */
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

public interface IEssOlapApplication {

    IEssCube getCube(String name) throws EssException;

    void stop() throws EssException;
}
