package com.brinera.cp.clients.admin.cpld;

import java.util.ArrayList;

/**
 * A date hierarchy for cpld.createDateHierarchy: its folder, name and info, the date members
 * (year, quarter, month, weekday) from the top level down, and the date columns that each member's
 * date function is bound to.
 */
public class CpldDateHierarchy {
    String folder;
    String name;
    String info;
    /**
     * Both lists start empty, but the setters accept null; getFullBindingColumnString treats a
     * null binding list as empty.
     */
    ArrayList<CpldDateHierarchyMember> members = new ArrayList<CpldDateHierarchyMember>();
    ArrayList<String> bindingColumns = new ArrayList<String>();

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<CpldDateHierarchyMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<CpldDateHierarchyMember> members) {
        this.members = members;
    }

    /**
     * @return the full names of the binding columns, e.g. "tbc.sales.transdate"
     */
    public ArrayList<String> getBindingColumns() {
        return bindingColumns;
    }

    public void setBindingColumns(ArrayList<String> bindingColumns) {
        this.bindingColumns = bindingColumns;
    }

    /**
     * The argument list of the date functions: each binding column as a binding expression in
     * double quotes, comma separated, e.g. "tbc.sales.transdate".
     */
    public String getFullBindingColumnString() {
        StringBuilder s = new StringBuilder(100);
        // The null check sits in the loop condition, so a null list yields "" instead of throwing.
        // For example, ["a.b.c", "d.e.f"] gives "a.b.c", "d.e.f" with each name in quotes.
        for (int i = 0; bindingColumns != null && i < bindingColumns.size(); i++) {
            if (i > 0)
                s.append(", ");
            // Column names are quoted as given, with nothing escaped.
            s.append("\"" + bindingColumns.get(i) + "\"");
        }
        return s.toString();
    }
}
