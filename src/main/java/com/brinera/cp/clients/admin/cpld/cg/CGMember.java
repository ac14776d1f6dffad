package com.brinera.cp.clients.admin.cpld.cg;

/**
 * One member of a custom group: its name and its formula, sent and read by CGDriver under the
 * tags 'mname' and 'formula'.
 */
public class CGMember {

    String name;
    String formula;

    public CGMember() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public void
    print() {
        System.out.println("\tCGMember->"
            + "\tName:" + getName()
            + "\tFormula:" + getFormula());
    }
}
