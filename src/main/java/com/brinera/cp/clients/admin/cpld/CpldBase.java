package com.brinera.cp.clients.admin.cpld;

/**
 * Plain holder with no checks. Setters store whatever they are given, including null, and each
 * field stays null until its setter is called.
 */
public class CpldBase {

    /**
     * Class CpldBase **************** holds the common data (id, name, info,
     * folder) of a cpld business object
     */

    String id;
    String name;
    String info;
    String folder;

    public CpldBase() {
    }

    public void setId(String pId) {
        id = pId;
    }

    public String getId() {
        return id;
    }

    public void setName(String pName) {
        name = pName;
    }

    public String getName() {
        return name;
    }

    public void setInfo(String pInfo) {
        info = pInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setFolder(String _folder) {
        folder = _folder;
    }

    public String getFolder() {
        return folder;
    }
}
