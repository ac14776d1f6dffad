/*
 * Models a drill argument that narrows one dimension by class ids, levels or generations, selected
 * by the type string "class", "level" or "gen". Values build up through the add methods, through
 * addClassFromFriendlyObject from a model GUI object, or from a PropertiesHolder in
 * createFromPropertyValue. getArgString renders the object as a drillarg script literal. Only the
 * list that matches the type is written out; the other two are kept but left out of the literal.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class dtIntersectionRT implements Serializable {

    private static final long serialVersionUID = 2858469446022748549L;
    protected static final String DIM_TAG = "dim";
    protected static final String IDS_TAG = "ids";
    protected static final String LEVELS_TAG = "levels";
    protected static final String GENS_TAG = "gens";
    protected static final String TYPE_TAG = "type";

    /**
     * The default constructor starts with empty strings and empty lists; setDim and setType can
     * still store null.
     */
    String dim;
    ArrayList<Object> classes;
    String type;
    ArrayList<Object> levels;
    ArrayList<Object> gens;

    public dtIntersectionRT() {
        dim = "";
        classes = new ArrayList<Object>();
        type = "";
        levels = new ArrayList<Object>();
        gens = new ArrayList<Object>();
    }

    public void setDim(String m_dim) {
        dim = m_dim;
    }

    /**
     * Appends without checking for duplicates, so the same id can appear twice in the rendered
     * list.
     */
    public void addClassId(String classId) {
        classes.add(classId);
    }

    public void setType(String m_type) {
        type = m_type;
    }

    public void addLevel(int m_level) {
        levels.add(Integer.valueOf(m_level));
    }

    public void addGen(int m_gen) {
        gens.add(Integer.valueOf(m_gen));
    }

    public String getDim() {
        return dim;
    }

    /**
     * The getters return the lists this object holds, so changes made through them alter the
     * argument that is rendered.
     */
    public ArrayList<?> getClassIds() {
        return classes;
    }

    public String getType() {
        return type;
    }

    public ArrayList<?> getLevels() {
        return levels;
    }

    public ArrayList<?> getGens() {
        return gens;
    }

    /**
     * The dimension is inserted as it stands, without quotes. For example, dim H1 with type
     * "level" and levels 2 and 3 gives \'system'\'ess'\'drillarg' : << 'dim' = H1, 'levels' =
     * 'integer[]' : {2, 3}, 'type' = "level">>, with one leading space.
     */
    String getArgString() {
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(" \\'system'\\'ess'\\'drillarg' : << 'dim' = ");
        cpl.append(dim);
        cpl.append(", ");
        // Type matching is exact and case-sensitive, so "Class" chooses none of the three
        // branches.
        if (type.equals("class")) {
            cpl.append("'ids' = 'id[]' : {");
            for (int i = 0; i < classes.size(); i++) {
                cpl.append(classes.get(i));
                // Writes a separator only between elements, so a single id gives {id with no
                // trailing comma.
                if (i < classes.size() - 1)
                    cpl.append(", ");
            }
        }
        else if (type.equals("level")) {
            cpl.append("'levels' = 'integer[]' : {");
            for (int i = 0; i < levels.size(); i++) {
                cpl.append(levels.get(i));
                if (i < levels.size() - 1)
                    cpl.append(", ");
            }
        }
        else if (type.equals("gen")) {
            cpl.append("'gens' = 'integer[]' : {");
            for (int i = 0; i < gens.size(); i++) {
                cpl.append(gens.get(i));
                if (i < gens.size() - 1)
                    cpl.append(", ");
            }
        }
        cpl.append("}, 'type' = \"");
        cpl.append(type);
        cpl.append("\">>");
        return cpl.toString();
    }

    /**
     * Accepts the object only when type is empty or "class", and dim is empty or equal to the
     * object's backing hierarchy id; the first call fixes both. On a mismatch it adds nothing and
     * fails the assertion when assertions are on. Because type is set before the hierarchy check,
     * a rejected hierarchy still leaves type as "class".
     */
    public void addClassFromFriendlyObject(CpldEssModelGUIBase friendlyObj) {
        if (!type.equals("")) {
            if (!type.equals("class")) {
                assert false;
                return;
            }
        }
        else {
            type = "class";
        }

        String hierId = friendlyObj.fetchCatalogBackingHierarchyID();
        if (!dim.equals("")) {
            if (!dim.equals(hierId)) {
                assert false;
                return;
            }
        }
        else {
            dim = hierId;
        }

        String classId = friendlyObj.fetchCatalogBackingClassID();
        classes.add(classId);
    }

    /**
     * Fields are read in the order dim, ids, levels, gens, type. All three lists are filled from
     * whatever properties are present, whatever the type, and null elements are skipped. Id
     * elements must be Strings and level and gen elements Integers, otherwise the casts raise
     * ClassCastException.
     */
    public static dtIntersectionRT createFromPropertyValue(PropertiesHolder holder) throws CPException {

        dtIntersectionRT newArg = new dtIntersectionRT();
        String _dim = (String) holder.getPropertyValue(DIM_TAG);
        if (_dim != null)
            newArg.setDim(_dim);
        PropertyValue[] idProps = (PropertyValue[]) holder.getPropertyValue(IDS_TAG);
        if (idProps != null) {
            for (int i = 0, n = idProps.length; i < n; i++) {
                String idValue = (String) idProps[i].getPropertyValue();
                if (idValue != null)
                    newArg.addClassId(idValue);
            }
        }
        idProps = (PropertyValue[]) holder.getPropertyValue(LEVELS_TAG);
        if (idProps != null) {
            for (int i = 0, n = idProps.length; i < n; i++) {
                Integer idValue = (Integer) idProps[i].getPropertyValue();
                if (idValue != null)
                    newArg.addLevel(idValue);
            }
        }
        idProps = (PropertyValue[]) holder.getPropertyValue(GENS_TAG);
        if (idProps != null) {
            for (int i = 0, n = idProps.length; i < n; i++) {
                Integer idValue = (Integer) idProps[i].getPropertyValue();
                if (idValue != null)
                    newArg.addGen(idValue);
            }
        }
        String _type = (String) holder.getPropertyValue(TYPE_TAG);
        if (_type != null)
            newArg.setType(_type);
        return newArg;

    }

}
