/*
 * Holds a named list of deployment properties, seeded with cpldHelper's default Essbase deployment
 * properties when constructed. Callers can append entries, read the list or replace it.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.clients.admin.cpld.cpldProperty;
import com.brinera.cp.clients.admin.helper.cpldHelper;
import com.brinera.cp.clients.admin.helper.cpldStatic;

import java.util.ArrayList;

public class cpldEssbase {
    String name;
    ArrayList<cpldProperty> properties;

    public cpldEssbase() {
        this(null);
    }

    public cpldEssbase(String pName) {
        name = pName;
        // This empty list is replaced at once by the helper's list, so properties ends up
        // referring to whatever list the helper returns.
        properties = new ArrayList<cpldProperty>();

        cpldHelper helper = new cpldHelper();
        properties = helper.getDefaultEssbaseDeploymentProperties();
    }

    public String getName() {
        return name;
    }

    /**
     * Appends a new ESS_DEPLOY_DATASET property rather than updating an existing one, so calling
     * it twice leaves two entries with that name.
     */
    public void del_addDataSetName(String pDataSetName) {
        cpldProperty p = new cpldProperty(cpldStatic.ESS_DEPLOY_DATASET);
        p.setValue(pDataSetName);
        addAttribute(p);
    }

    public void addAttribute(cpldProperty pPrp) {
        properties.add(pPrp);
    }

    public ArrayList<cpldProperty> getAttributes() {
        return properties;
    }

    /**
     * Stores the given list reference, so later addAttribute calls add to the caller's list.
     */
    public void setAttributes(ArrayList<cpldProperty> pPrpList) {
        properties = pPrpList;
    }
}
