/* Stand-in for the maker's OLAP server Java API (com.essbase.api.base.IEssIterator: named only as
 * a return type here, so it has no members). Not the real library. */
package com.essbase.api.base;

public interface IEssIterator {
}
