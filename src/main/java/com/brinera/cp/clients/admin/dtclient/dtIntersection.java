/*
 * Collects a selection on one dimension: the dimension name, a list of ids, a type and lists of
 * levels or generations. It is filled either from a PropertiesHolder through
 * createFromPropertyValue or one model object at a time through addClassFromFriendlyObject.
 * getArgString renders it as a drillarg script literal, and getColorCodingString renders it as a
 * flat dim;id list.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;

public class dtIntersection {

  protected final static String DIM_TAG = "dim";
  protected final static String IDS_TAG = "ids";
  protected final static String LEVELS_TAG = "levels";
  protected final static String GENS_TAG   = "gens"; //generation
  protected final static String TYPE_TAG  = "type";

  /**
   * An empty dim or type means "not yet set", which addClassFromFriendlyObject relies on.
   */
  String dim = "";
  ArrayList<String> classes;
  String type = "";
  ArrayList<Integer> levels;
  ArrayList<Integer> gens;

  // constructors

  public dtIntersection() {
      classes = new ArrayList<String>();
      levels = new ArrayList<Integer>();
      gens = new ArrayList<Integer>();
  }

  // members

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

  public String getDim(){
      return dim;
   }
    /**
     * The getters return the internal lists themselves, so changes made through them change this
     * object.
     */
    public ArrayList<String> getClassIds(){
      return classes;
    }
   public String getType(){
      return type;
   }
   public ArrayList<Integer> getLevels(){
      return levels;
   }
   public ArrayList<Integer> getGens(){
      return gens;
   }

  /**
   * With dim D, type "level", levels [1, 2] and ids [a, b], this yields "... 'dim' = D, 'levels' =
   * 'integer[]' : {1, 2}, 'ids' = 'id[]' : {a, b}, 'type' = "level">>"; dim and ids are inserted
   * unquoted.
   */
  String getArgString() {
      String cpl = " \\'system'\\'dtr'\\'drillarg' : << " + "'dim' = " +
                   dim + ", ";
      // The type selects which number list is written: "level" writes levels, "gen" writes gens,
      // and any other type, such as "class", writes neither list.
      if (type.equals("level")) {
          cpl += "'levels' = " + "'integer[]' : {";
          for (int i = 0; i < levels.size(); i++) {
              cpl += levels.get(i);
              // The comma goes only between elements, so one element renders as {5} and none as
              // {}.
              if (i < (levels.size() - 1)) {
                  cpl += ", ";
              }
          }
          cpl += "}, ";
      } else if (type.equals("gen")) {
          cpl += "'gens' = " + "'integer[]' : {";
          for (int i = 0; i < gens.size(); i++) {
              cpl += gens.get(i);
              if (i < (gens.size() - 1)) {
                  cpl += ", ";
              }
          }
          cpl += "}, ";
      }
      cpl += "'ids' = " + "'id[]' : {";
      for (int i = 0; i < classes.size(); i++) {
          cpl += classes.get(i);
          if (i < (classes.size() - 1)) {
              cpl += ", ";
          }
      }
      cpl += "}, " + "'type' = " + "\"" + type + "\"" + ">>";
    return cpl;
  }



  public void addClassFromFriendlyObject(CpldEssModelGUIBase friendlyObj) {
    // The type must be empty or already "class"; any other type fails the assertion, or returns
    // without adding when assertions are off.
    if (!type.equals("")) {
      if (!type.equals("class")) {
        assert(false);
        return;
      }
    } else {
      type = "class";
    }

    String hierId = friendlyObj.fetchCatalogBackingHierarchyID();
    // The first object fixes dim to its hierarchy id, and later objects from a different hierarchy
    // are refused in the same way as a wrong type.
    if (!dim.equals("")) {
      if (!dim.equals(hierId)) {
        assert(false);
        return;
      }
    } else {
      dim = hierId;
    }

    String classId = friendlyObj.fetchCatalogBackingClassID();
    classes.add(classId);

  }

    public static dtIntersection createFromPropertyValue(PropertiesHolder holder)
        throws CPException {
      dtIntersection newArg = new dtIntersection();

      // dim name
      String _dim = (String)holder.getPropertyValue(DIM_TAG);
      if (_dim != null) {
        newArg.setDim(_dim);
      }

      // ids list
      PropertyValue[] idProps = (PropertyValue[])holder.getPropertyValue(IDS_TAG);
      if(idProps != null){
        int n = idProps.length;
        for (int i = 0 ; i < n ; i++){
            String idValue = (String)idProps[i].getPropertyValue();
            if (idValue != null){
                newArg.addClassId(idValue);

            }
          }
      }

      // level list
      PropertyValue[] levelProps = (PropertyValue[])holder.getPropertyValue(LEVELS_TAG);
      if(levelProps != null){
        int n = levelProps.length;
        for (int i = 0 ; i < n ; i++){
            Integer levelValue = (Integer)levelProps[i].getPropertyValue();
            if (levelValue != null){
                newArg.addLevel(levelValue);

            }
          }
      }

      // gen list
      PropertyValue[] genProps = (PropertyValue[])holder.getPropertyValue(GENS_TAG);
      if(genProps != null){
        int n = genProps.length;
        for (int i = 0 ; i < n ; i++){
            Integer genValue = (Integer)genProps[i].getPropertyValue();
            if (genValue != null){
                newArg.addGen(genValue);

            }
          }
      }

      // type
      String _type = (String)holder.getPropertyValue(TYPE_TAG);
      // The type is set independently of the lists, so if a holder has levels but type "gen", the
      // levels are kept but getArgString writes the gens list.
      if (_type != null) {
        newArg.setType(_type);
      }


      return newArg;
  }

  public String getColorCodingString(){
  String cpl = "";
      for (int i = 0; i < classes.size(); i++) {
        // With dim D and ids [a, b] the result is "D;a$^$D;b$^$", and with no ids it is "".
        cpl+= dim + ";" +  classes.get(i) +"$^$" ;
      }
      return cpl;
  }


}
