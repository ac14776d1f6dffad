/*
 * Holds the name, id and kind text of one category or measure member of a data set rule.
 */
package com.brinera.cp.clients.admin.cpld;

public class CpldDataSetMember {

    /**
     * ********* class CpldDataSetMember stores a single category or measure
     * member (part of CpldDataSetRule )
     */
    String name;
    String id;
    String type;

    public CpldDataSetMember() {
    }

    public void setName(String _val) {
        name = _val;
    }

    public void setId(String _val) {
        id = _val;
    }

    public void setType(String _val) {
        type = _val;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Writes the three fields on one tab-separated line, indented to sit under its rule's output.
     */
    public void print() {
        System.out.println("\t\t\t-> Name:" + getName() + "\tId:" + getId() + "\tType:" + getType());
    }
}
