/* Stand-in for the maker's OLAP server Java API (com.essbase.api.dataquery.IEssMdMember: a member
 * of a query result; implemented by the project's results.ess.EssMdMemberImpl and EssMdMemberImpl2).
 * Not the real library. */
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssProperties;
import com.essbase.api.base.IEssValueAny;

public interface IEssMdMember extends IEssProperties {

    String getName() throws EssException;

    boolean isDimension() throws EssException;

    IEssMdMember getDimension() throws EssException;

    boolean isCalced() throws EssException;

    String[] getPropertyNames() throws EssException;

    IEssValueAny.EEssDataType getPropertyDataType(String name) throws EssException;

    IEssValueAny getPropertyValueAny(String name) throws EssException;
}
