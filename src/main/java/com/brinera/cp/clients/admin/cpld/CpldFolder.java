/*
 * Folder value object built empty, from a name and info, or copied from a FolderEntity.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.FolderEntity;

public class CpldFolder extends CpldBase {
    public CpldFolder() {
        this(null, null);
    }

    public CpldFolder(String pName, String pInfo) {
        setName(pName);
        setInfo(pInfo);
    }
    
    /**
     * Name and info go through the two-argument constructor; folder and id, which that constructor
     * leaves unset, are copied after it.
     */
    public CpldFolder(FolderEntity ce) {
        this(ce.getName(), ce.getInfo());
        setFolder(ce.getFolder());
        setId(ce.getId());
    }
    
    public void print() {
    	System.out.println("CpldFolder->\tName:" + getName() + "\tId:" + getId() + "\tInfo:" + getInfo() + "\tFolder:" + getFolder());
    }

}
