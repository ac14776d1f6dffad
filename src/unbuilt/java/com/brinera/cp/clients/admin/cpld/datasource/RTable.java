/*
 * Table node of the MSBase tree: besides name and parent it keeps the type string set by the
 * schema loader, plus layout coordinates, size, a fact-table flag and comments, each changed only
 * through its setter here.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

public class RTable extends MSBase {
  int coordX;
  int coordY;
  int height;
  int width;
  boolean isFactTable;
  String comments;
  String typ;

  /**
   * Sets no fullpath; the schema loader creates tables with an empty name and fills name and path
   * after reading the row.
   */
  RTable(MSBase _parent, String _name) {
    setName(_name);
    setParent(_parent);
  }

  public void setCoordX(int val) { coordX = val; }
  public void setCoordY(int val) { coordY = val; }
  public void setHeight(int val) { height = val; }
  public void setWidth(int val) { width = val; }
  public void setIsFactTable(boolean val) { isFactTable = val; }
  public void setComments(String val) { comments = val; }

  public int getCoordX() { return coordX; }
  public int getCoordY() { return coordY; }
  public int getHeight() { return height; }
  public int getWidth() { return width; }
  public boolean getIsFactTable() { return isFactTable; }
  public String getComments() { return comments; }

  public String getType() { return typ; }
  public void setType(String _typ) { typ = _typ; }

  /**
   * Reads getParent().getName(), so the table needs a parent.
   */
  public void print(){
    System.out.println("\t\t\tRTable->\t" + "Name:" + getName() + "\t" +
                                          "Type:" + getType() + "\t" +
                                          "parentName:" + getParent().getName()
                                          );
  }

}
