package com.brinera.cp.clients.admin.cpld;

/**
 * Uses raw Comparable, so compareTo throws ClassCastException when the other object is not a
 * CpldElement.
 */
public class CpldElement implements Comparable {

    /**
     * ******************** class CpldElement stores all data for cpld class
     * element
     */
    ElementEntity element;

    CpldElement(ElementEntity _element) {
        element = _element;
    }

    public String getName() {
        return element.getName();
    }

    public boolean isUnique() {
        return element.isUnique();
    }

    public boolean isNullable() {
        return element.isNullable();
    }

    /**
     * Returns 1 for key fields and -1 otherwise, so the difference in compareTo is always -2, 0 or
     * 2.
     */
    int isKey() {
        return isUnique() && !isNullable() ? 1 : -1;
    }


    /**
     * Key fields (unique and not nullable) sort before the other fields,
     * then fields are ordered by name.
     *
     * @param o
     * @return
     * @throws ClassCastException
     */
    @Override
    public int compareTo(Object o) throws ClassCastException {
        CpldElement el = (CpldElement) o;
        // Example: this element is a key (1) and the other is not (-1), so -1 - 1 = -2 and this
        // element sorts first.
        int key = el.isKey() - isKey();
        if (key != 0) {
            return key;
        }
        return getName().compareTo(el.getName());
    }

    public void print() {
        System.out.println("\t\tCpldElement->\tName:" + getName() + "\tisUnique:" + isUnique() + "\tisNullable:" + isNullable());
    }
}
