/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource: a cube of
 * InMemoryOlapApplication; getUMCData gives what setUMCData last set, null before that).
 * Not the real library. */
package com.essbase.api.datasource;

class InMemoryCube implements IEssCube {

    private String umcData;

    public synchronized String getUMCData() {
        return umcData;
    }

    public synchronized void setUMCData(String umcData) {
        this.umcData = umcData;
    }
}
