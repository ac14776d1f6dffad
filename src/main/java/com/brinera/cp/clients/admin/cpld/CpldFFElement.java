package com.brinera.cp.clients.admin.cpld;

/**
 * Drops the key-first ordering of CpldElement and sorts by name alone. Comparing against a plain
 * CpldElement throws ClassCastException, so lists should not mix the two.
 */
public class CpldFFElement extends CpldElement implements Comparable {

    /**
     * ******************** class CpldFFElement stores cpld class element data
     * together with its data type
     */

    CpldFFElement(FFElementEntity _element) {
        super(_element);
    }

    /**
     * The cast holds because the constructor only accepts an FFElementEntity.
     */
    public int getDataType() {
        return ((FFElementEntity) element).getDataType();
    }

    public String getTypeName() {
        return ((FFElementEntity) element).getTypeName();
    }

    /**
     * Orders elements by name only.
     *
     * @param o
     * @return
     * @throws ClassCastException
     */
    @Override
    public int compareTo(Object o) throws ClassCastException {
        CpldFFElement el = (CpldFFElement) o;
        return getName().compareTo(el.getName());
    }

    @Override
    public void print() {
        System.out.println("\t\tCpldFFElement->\tName:" + getName() + " dataType:" + getDataType() + " typeName:" + getTypeName());
    }
}
