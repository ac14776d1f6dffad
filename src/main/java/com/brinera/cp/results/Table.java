/*
 * Pairs a nested table's column tag with its table result so it can be printed after the row that
 * holds it.
 */
package com.brinera.cp.results;

class Table {

    String tag;
    TableResult result;

    Table(String tag, TableResult result) {
        this.tag = tag;
        this.result = result;
    }
}
