/*
 * Represents a smart list as a name, info, folder and id plus two column bindings, one for the
 * value and one for the text id. It can be built from a cpldClass by picking those bindings out,
 * and convertToCpldClass goes the other way, producing a class flagged with an isSmartList
 * property and a textID dynamic property. In both directions, the textID property name on a
 * binding marks it as the id column.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.clients.admin.helper.CpldStatic;

import java.util.ArrayList;
import java.util.Iterator;

public class cpldSmartList extends CpldBase {
    /**
     * valueCol is the regular binding and idCol the one whose property is textID; either may be
     * null.
     */
    CpldBinding valueCol;
    CpldBinding idCol;

    private static final String textID = "textID";
    protected static final String isSmartList = "isSmartList";

    public cpldSmartList() {
        this(null, null);
    }

    public cpldSmartList(String pName, String pInfo) {
        setName(pName);
        setInfo(pInfo);
        valueCol = null;
        idCol = null;
    }

    /**
     * Scans the class's bindings: a regular binding becomes valueCol, and any other binding whose
     * property is textID becomes idCol. If several match, the last one wins.
     */
    public cpldSmartList(cpldClass cc) {
        setName(cc.getName());
        setInfo(cc.getInfo());
        setId(cc.getId());
        setFolder(cc.getFolder());
        valueCol = null;
        idCol = null;
        ArrayList<CpldBinding> clBindList = cc.getColExpressionBindingList();
        if(clBindList != null) {
            Iterator<CpldBinding> bindIter = clBindList.iterator();
            while(bindIter.hasNext()) {
                CpldBinding currBind = bindIter.next();
                if(currBind.isRegularBinding()) {
                    valueCol = currBind;
                } else if(currBind.getProperty().equals(textID)) {
                    idCol = currBind;
                }
            }
        }
    }

    private String getUnit() {
        return "string";
    }

    public CpldBinding getValueCol() {
        return valueCol;
    }
    /**
     * Clears the property on the given binding itself before storing it, so the caller's object is
     * changed.
     */
    public void setValueCol(CpldBinding _valueCol) {
        if(_valueCol != null) {
            _valueCol.setProperty(null);
        }
        valueCol = _valueCol;
    }

    public CpldBinding getIdCol() {
        return idCol;
    }
    /**
     * Stamps textID onto the given binding so that it is found as the id column when rebuilt from
     * a cpldClass.
     */
    public void setIdCol(CpldBinding _idCol) {
        if(_idCol != null) {
            _idCol.setProperty(textID);
        }
        idCol = _idCol;
    }

    public void print() {
        System.out.println("cpldSmartList->\n\tName:"+getName()+"\tId:"+getId()+"\tInfo:"+getInfo()+"\tUnit:"+getUnit()+"\tFolder:"+getFolder());
    }

    /**
     * Builds new bindings from the stored ones, value first and then id, and sets textID on the id
     * copy. The dynamic textID property gets the INTEGER type but no value, and the unit is always
     * "string".
     */
    public cpldClass convertToCpldClass() {
        cpldClass convClass = new cpldClass();
        convClass.setName(getName());
        convClass.setInfo(getInfo());
        convClass.setUnit(getUnit());
        convClass.setFolder(getFolder());

        ArrayList<cpldProperty> staticProps = new ArrayList<cpldProperty>();
        cpldProperty isSLProp = new cpldProperty(isSmartList);
        isSLProp.setBoolValue(true);
        staticProps.add(isSLProp);
        convClass.setProperties(staticProps);

        ArrayList<cpldProperty> dynamicProps = new ArrayList<cpldProperty>();
        cpldProperty textIDProp = new cpldProperty(textID);
        textIDProp.setType(CpldStatic.MetadataDataType.INTEGER);
        dynamicProps.add(textIDProp);
        convClass.setPropertiesDynamic(dynamicProps);

        ArrayList<CpldBinding> bindArray = new ArrayList<CpldBinding>();
        if(valueCol != null) {
            CpldBinding valBinding = new CpldBinding(valueCol);
            bindArray.add(valBinding);
        }
        if(idCol != null) {
            CpldBinding idBinding = new CpldBinding(idCol);
            idBinding.setProperty(textID);
            bindArray.add(idBinding);
        }
        convClass.setColExpressionBindingList(bindArray);

        convClass.updateSpecificOp(CpldStatic.ModifyClassSpecificOp.NONE);
        return convClass;
    }
}
