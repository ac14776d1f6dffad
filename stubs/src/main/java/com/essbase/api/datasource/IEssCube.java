/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource.IEssCube: a cube
 * (database) of an application; the UMC data is the text that links it to a CP model).
 * Not the real library. */
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

public interface IEssCube {

    String getUMCData() throws EssException;

    void setUMCData(String umcData) throws EssException;
}
