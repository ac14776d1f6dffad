package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.ClassEntityReference;

import java.util.ArrayList;

public class CpldBinding {

    /**
     * Class CpldBinding describes objects of 'bindsTo' relationship type in
     * DataSet mapping rule (See CpldDataSetRule). id and
     * name accessors are for the relationship object.
     */

    ClassEntityReference classReference;
    String id;
    String name;
    String expr;
    String filter;
    String context;
    String property;
    String folder;
    ArrayList<CpldTxtRangeItem> txtRangeItems;

    /**
     * Only the expression is set here. Every other field, including txtRangeItems, stays null
     * until its setter is called.
     */
    public CpldBinding(String _expr) {
        setExpression(_expr);
    }

    /**
     * Copies field by field. The class reference and the txtRangeItems list are the source's own
     * objects, so changing either one is seen through both bindings.
     */
    public CpldBinding(CpldBinding _binding) {
        setClassEntityReference(_binding.getClassEntityReference());
        setId(_binding.getId());
        setName(_binding.getName());
        setExpression(_binding.getExpression());
        setFilter(_binding.getFilter());
        setContext(_binding.getContext());
        setProperty(_binding.getProperty());
        setFolder(_binding.getFolder());
        setTxtRangeItems(_binding.getTxtRangeItems());
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param _v the name to set
     */
    public void setName(String _v) {
        name = _v;
    }

    /**
     * @return id of binding object
     */
    public String getId() {
        return id;
    }

    /**
     * @param _v the id to set
     */
    public void setId(String _v) {
        id = _v;
    }


    /**
     * @return the expr
     */
    public String getExpression() {
        return expr;
    }

    /**
     * @param _v the expr to set
     */
    public void setExpression(String _v) {
        expr = _v;
    }

    /**
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * @param _v the filter to set
     */
    public void setFilter(String _v) {
        filter = _v;
    }

    /**
     * @return the context
     */
    public String getContext() {
        return context;
    }

    /**
     * @param _v the context to set
     */
    public void setContext(String _v) {
        context = _v;
    }

    /**
     * @return the classReference
     */
    public ClassEntityReference getClassEntityReference() {
        return classReference;
    }

    /**
     * @param o the classReference to set
     */
    public void setClassEntityReference(ClassEntityReference o) {
        classReference = o;
    }


    /**
     * @return the property
     */
    public String getProperty() {
        return property;
    }

    /**
     * @param _p the property to set
     */
    public void setProperty(String _p) {
        property = _p;
    }

    public void setFolder(String _v) {
        folder = _v;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * A binding with no property (null or empty) is a regular binding.
     */
    public boolean isRegularBinding() {
        if (property == null || property.length() == 0) {
            return true;
        }
        return false;
    };

    /**
     * Only a property exactly equal to "caption" qualifies, and the match is case-sensitive.
     * Checking isRegularBinding first means property is known to be non-null when it is compared.
     */
    public boolean isCaptionBinding() {
        if (isRegularBinding()) {
            return false;
        }
        if (property.compareTo("caption") == 0) {
            return true;
        }
        return false;
    };

    /**
     * Writes to standard output. The folder and the range items are not printed.
     */
    public void print() {
        System.out.println("\t\tCpldBinding->\tID:" + getId() + "\tName:" + getName() + "\tExpr:" + getExpression() + "\tFilter:" + getFilter() + "\tContext:" + getContext() + "\tProperty:" + getProperty());
        ClassEntityReference cr = getClassEntityReference();
        if (cr != null) {
            System.out.println("\t\t\tClassEntityReference->\tID:" + cr.getId() + "\tName:" + cr.getName() + "\tFolder:" + cr.getFolder() + "\tPath:" + cr.getPath());
        }
    }

    /**
     * Returns null unless setTxtRangeItems was called or the copy constructor received a list.
     */
    public ArrayList<CpldTxtRangeItem> getTxtRangeItems() {
        return txtRangeItems;
    }

    public void setTxtRangeItems(ArrayList<CpldTxtRangeItem> rangeItems) {
        this.txtRangeItems = rangeItems;
    }
}
