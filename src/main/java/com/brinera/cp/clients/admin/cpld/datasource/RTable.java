/*
 * A named table node under an MSBase parent that stores a layout position and size, a fact-table
 * flag, comments and a type string, each set and returned unchanged.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

public class RTable extends MSBase {

	int coordX;
	int coordY;
	int height;
	int width;

	boolean isFactTable;
	String comments;

	String type;

	RTable(MSBase _parent,String _name) {
		setName(_name);
		setParent(_parent);
	}

	public void setCoordX(int val) {coordX = val;}
	public void setCoordY(int val) {coordY = val;}
	public void setHeight(int val) {height = val;}
	public void setWidth(int val) {width = val;}
	public void setIsFactTable(boolean val) {isFactTable= val;}
	public void setComments(String val) {comments = val;}

	public int getCoordX() {return coordX;}
	public int getCoordY() {return coordY;}
	public int getHeight() {return height;}
	public int getWidth() {return width;}
	public boolean getIsFactTable() {return isFactTable;}
	public String getComments() {return comments;}

	public String getType() {return(type);}
	public void setType(String _typ) {type = _typ;}


	/**
	 * Only the name, type and parent name are printed; coordinates, size, the fact flag and
	 * comments are left out, and the parent must be non-null.
	 */
	public void print() {
		System.out.println("\t\t\t" + "RTable->" + "\t"
			+ "Name:" + getName() + "\t"
			+ "Type:" + getType() + "\t"
			+ "parentName:" + getParent().getName()
		);
	}

}
