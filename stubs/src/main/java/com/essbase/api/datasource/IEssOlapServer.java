/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource.IEssOlapServer: a
 * signed-on OLAP server; see InMemoryOlapServer for the stand-in's own server). Not the real library. */
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;

public interface IEssOlapServer {

    IEssOlapApplication getApplication(String name) throws EssException;
}
