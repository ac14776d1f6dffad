/*
 * Holds one drill argument for a dimension, with a type that selects which list is rendered: class
 * ids for "class", levels for "level", generations for "gen". An instance is filled from a
 * PropertiesHolder by createFromPropertyValue, or step by step through addClassFromFriendlyObject,
 * which also fixes dim and type on first use. getArgString renders the selected list into a CPL
 * drillarg record. The class is Serializable, so its fields travel with it.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class dtIntersectionRT implements Serializable{

    private static final long serialVersionUID = 2858469446022748549L;

    /**
     * The tag keys under which createFromPropertyValue reads each part from the holder.
     */
    protected static final String DIM_TAG = "dim";

    protected static final String IDS_TAG = "ids";
    
    protected static final String LEVELS_TAG = "levels";
    
    protected static final String GENS_TAG = "gens";
    
    protected static final String TYPE_TAG = "type";
    
    String dim = "";
    
    ArrayList classes;
    
    /**
     * Only "class", "level" and "gen" cause a list to be written by getArgString.
     */
    String type = ""; //"class", "level", "gen"
    
    /**
     * Holds boxed Integer values that addLevel and addGen autobox.
     */
    ArrayList levels; //integer array
    
    ArrayList gens; //integer array
    
    public dtIntersectionRT() {
        classes = new ArrayList(); //string array
        levels = new ArrayList();
        gens = new ArrayList();
    }

    public void setDim(String m_dim) {
        dim = m_dim;
    }

    public void addClassId(String classId) {
        classes.add(classId);
    }

    public void setType(String m_type) {
        type = m_type;
    }
    
    public void addLevel(int m_level) {
        levels.add(m_level);
    }
    
    public void addGen(int m_gen) {
        gens.add(m_gen);
    }
    
    
    public String getDim() {
        return dim;
    }

    /**
     * Returns the live list, so changes the caller makes show up in the rendered argument.
     */
    public ArrayList getClassIds() {
        return classes;
    }

    public String getType() {
        return type;
    }
    
    public ArrayList getLevels() {
        return levels;
    }
    
    public ArrayList getGens() {
        return gens;
    }
    
    
    /**
     * For example, dim D with type "level" and levels [0, 2] renders as "
     * \'system'\'ess'\'drillarg' : << 'dim' = D, 'levels' = 'integer[]' : {0, 2}, 'type' =
     * "level">>". dim is inserted unquoted, so it must already be a CPL expression.
     */
    String getArgString() {
        
        String cpl = " \\'system'\\'ess'\\'drillarg' : << 'dim' = " + dim
                + ", ";

        if (type.equals("class")) {
            cpl += "'ids' = 'id[]' : {";

            for (int i = 0; i < classes.size(); i++) {
                cpl += classes.get(i);
                // A separator goes only between elements, so an empty list gives an empty "{}".
                if(i<classes.size()-1){
                    cpl += ", ";
                }
            }
        } else if (type.equals("level")) {
            cpl += "'levels' = 'integer[]' : {";
            
            for (int i = 0; i < levels.size(); i++) {
                cpl += levels.get(i);
                if(i<levels.size()-1){
                    cpl += ", ";
                }
            }
        } else if (type.equals("gen")) {
            cpl += "'gens' = 'integer[]' : {";
            
            for (int i = 0; i < gens.size(); i++) {
                cpl += gens.get(i);
                 if(i<gens.size()-1){
                    cpl += ", ";
                }
            }
        }
        
        cpl += "}, 'type' = \"" + type + "\">>";

        return (cpl);
    }

    /**
     * An empty type becomes "class", and any other type returns without change. The hierarchy id
     * must equal an existing dim, or it becomes dim if dim was empty. On a mismatch the type may
     * already have been set to "class" before returning. The asserts fire only with assertions
     * enabled.
     */
    public void addClassFromFriendlyObject(CpldEssModelGUIBase friendlyObj) {

        if (!type.equals("")) {
            if (!type.equals("class")) {
                // Invalid call
                assert (false);
                return;
            }
        } else {
            type = "class";
        }
        String hierId = friendlyObj.fetchCatalogBackingHierarchyID();
        
        if (!dim.equals("")) {
            if (!dim.equals(hierId)) {
                // Invalid call
                assert (false);
                return;
            }
        } else {
            dim = hierId;
        }
        
        String classId = friendlyObj.fetchCatalogBackingClassID();        
        classes.add(classId);
    }

    /**
     * Each tag is optional: a missing part or a null list element is skipped. Values are cast to
     * String or Integer, so any other stored type throws ClassCastException.
     */
    public static dtIntersectionRT createFromPropertyValue(PropertiesHolder holder)
            throws CPException {
        dtIntersectionRT newArg = new dtIntersectionRT();

        String _dim = (String) holder.getPropertyValue(DIM_TAG);
        if (_dim != null) {
            newArg.setDim(_dim);
        }

        PropertyValue[] idProps = (PropertyValue[]) holder
                .getPropertyValue(IDS_TAG);
        if (idProps != null) {
            int n = idProps.length;
            for (int i = 0; i < n; i++) {
                String idValue = (String) idProps[i].getPropertyValue();
                if (idValue != null) // which it should be
                {
                    newArg.addClassId(idValue);
                }
            }
        }
        
        PropertyValue[] levelProps = (PropertyValue[]) holder
                .getPropertyValue(LEVELS_TAG);
        if (levelProps != null) {
            int n = levelProps.length;
            for (int i = 0; i < n; i++) {
                Integer levelValue = (Integer) levelProps[i].getPropertyValue();
                if (levelValue != null) // which it should be
                {
                    // Unboxes before the call. addLevel then boxes the value again into the list.
                    newArg.addLevel((int)levelValue);
                }
            }
        }
        
        PropertyValue[] genProps = (PropertyValue[]) holder
        .getPropertyValue(GENS_TAG);
        if (genProps != null) {
            int n = genProps.length;
            for (int i = 0; i < n; i++) {
                Integer genValue = (Integer) genProps[i].getPropertyValue();
                if (genValue != null) // which it should be
                {
                    newArg.addGen((int)genValue);
                }
            }
        }

        String _type = (String) holder
        .getPropertyValue(TYPE_TAG);
        
        if (_type != null) {
            newArg.setType(_type);
        }
        
        
        return (newArg);
    }

}
