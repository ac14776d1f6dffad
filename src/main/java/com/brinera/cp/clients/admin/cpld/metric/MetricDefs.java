/*
 * Defines the property keys, unit paths and CplDNA shapes that Indicator and IndicatorBin use to
 * build property values: an indicator item holds status, statusId and a bins array, each bin item
 * holds from, to and an icon, and the icon holds name, filename and image.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.cplutil.CplDNA;

public interface MetricDefs {
    String INDICATOR_UNIT = "\\'system'\\'bal'\\'indicator'";
    String BINS_UNIT = "\\'system'\\'bal'\\'bin[]'";
    String BIN_UNIT = "\\'system'\\'bal'\\'bin'";
    String ICON_UNIT = "\\'system'\\'bal'\\'icon'";

    String STATUS = "status";
    String STATUSID = "statusId";
    String BINS = "bins";
    String FROM = "from";
    String TO = "to";
    String ICON = "icon";
    String NAME = "name";
    String FILENAME = "filename";
    String IMAGE = "image";

    /**
     * Each shape refers to ones declared above it; interface constants are initialised in text
     * order and Java rejects a forward reference to them by simple name, so ICON_DNA, BIN_DNA,
     * BINS_DNA and INDICATOR_DNA must keep this order.
     */
    CplDNA ICON_DNA = new CplDNA(ICON, ICON_UNIT, new CplDNA[] {
            new CplDNA(NAME, "string"),
            new CplDNA(FILENAME, "string"),
            new CplDNA(IMAGE, "binary")});

    CplDNA BIN_DNA = new CplDNA("item", BIN_UNIT, new CplDNA[] {
            new CplDNA(FROM, "number"),
            new CplDNA(TO, "number"),
            ICON_DNA});

    /**
     * BINS_DNA wraps the single BIN_DNA shape under the unit ending in [], and
     * Indicator.toPropertyValue adds one item under this key per bin.
     */
    CplDNA BINS_DNA = new CplDNA(BINS, BINS_UNIT, BIN_DNA);

    CplDNA INDICATOR_DNA = new CplDNA("item", INDICATOR_UNIT, new CplDNA[] {
            new CplDNA(STATUS, "string"),
            new CplDNA(STATUSID, "id"),
            BINS_DNA
    });

}
