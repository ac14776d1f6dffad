/*
 * Holds the metadata of one relational column as a named child of an MSBase node: type code and
 * name, size and digits, nullability, default, position, primary- and foreign-key sequence and
 * name, a uniqueness flag and comments. Each setter stores its value as given, with no check, and
 * each getter returns it. Fields never set stay 0, false or null. print writes all of them on one
 * tab-indented line and reaches the parent through getParent(), so a column needs a non-null
 * parent before it is printed.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

public class RColumn extends MSBase {

	/**
	 * The type code and type name fields have no column prefix, but like the other fields they are
	 * read and written through setColumnDataType, setColumnTypeName and their getters.
	 */
	int dataType;
	String typeName;
	int columnSize;

	int columnDecimalDigits;
	int columnNumPrecRadix;

	int columnNullable;
	String columnRemarks;
	String columnDef;
	int columnCharOctetLength;
	int columnOrdinalPosition;
	String columnIsNullable;

	/**
	 * Key sequences default to 0 and key names to null, so a column in no key looks the same as
	 * one whose key values were never set.
	 */
	int columnPKeySeq;
	String columnPKName;
	int columnFKeySeq;
	String columnFKName;
	boolean columnIsUnique;

	String columnComments;

	/**
	 * Name and parent come from MSBase setters; print later calls getName on the parent, so pass
	 * the parent node rather than null.
	 */
	public RColumn(MSBase _parent,String _name) {
		setName(_name);
		setParent(_parent);
	}

	public void setColumnDataType(int val) {dataType = val;}
	public void setColumnTypeName(String val) {typeName = val;}
	public void setColumnSize(int val) {columnSize = val;}

	public void setColumnDecimalDigits(int val) {columnDecimalDigits = val;}
	public void setColumnNumPrecRadix(int val) {columnNumPrecRadix = val;}

	public void setColumnNullable(int val) {columnNullable = val;}
	public void setColumnRemarks(String val) {columnRemarks = val;}
	public void setColumnDef(String val) {columnDef = val;}
	public void setColumnCharOctetLength(int val) {columnCharOctetLength = val;}
	public void setColumnOrdinalPosition(int val) {columnOrdinalPosition = val;}
	public void setColumnIsNullable(String val) {columnIsNullable = val;}

	public void setColumnComments(String val) {columnComments = val;}

	public void setColumnPKeySeq(int val) {columnPKeySeq = val;}
	public void setColumnPKName(String val) {columnPKName = val;}

	public void setColumnFKeySeq(int val) {columnFKeySeq = val;}
	public void setColumnFKName(String val) {columnFKName = val;}

	public void setColumnIsUnique(boolean val) {columnIsUnique = val;}

	public int getColumnDataType(){ return dataType; }
	public String getColumnTypeName(){ return typeName; }
	public int getColumnSize(){ return columnSize; }

	public int getColumnDecimalDigits(){ return columnDecimalDigits; }
	public int getColumnNumPrecRadix(){ return columnNumPrecRadix; }

	public int getColumnNullable(){ return columnNullable; }
	public String getColumnRemarks(){ return columnRemarks; }
	public String getColumnDef(){ return columnDef; }
	public int getColumnCharOctetLength(){ return columnCharOctetLength; }
	public int getColumnOrdinalPosition(){ return columnOrdinalPosition; }
	public String getColumnIsNullable(){ return columnIsNullable; }

	public int getColumnPKeySeq(){ return columnPKeySeq; }
	public String getColumnPKName(){ return columnPKName; }

	public int getColumnFKeySeq(){ return columnFKeySeq; }
	public String getColumnFKName(){ return columnFKName; }

	public boolean getColumnIsUnique(){ return columnIsUnique; }

	public String getColumnComments(){ return columnComments; }

	/**
	 * Null strings print as the text null through string concatenation, and unset numbers print as
	 * 0.
	 */
	public void print() {
		System.out.println("\t\t\t\t" + "RColumn->" + "\t"
			+ "Name:" + getName() + "\t"
			+ "parentName:" + getParent().getName() + "" + " "

			+ "dataType:" + getColumnDataType() + " "
			+ "typeName:" + getColumnTypeName() + " "
			+ "columnSize:" + getColumnSize() + " "
			+ "columnDecimalDigits:" + getColumnDecimalDigits() + " "

			+ "columnNumPrecRadix:" + getColumnNumPrecRadix() + " "

			+ "columnNullable:" + getColumnNullable() + " "
			+ "columnRemarks:" + getColumnRemarks() + " "
			+ "columnDef:" + getColumnDef() + " "
			+ "columnCharOctetLength:" + getColumnCharOctetLength() + " "
			+ "columnOrdinalPosition:" + getColumnOrdinalPosition() + " "
			+ "columnIsNullable:" + getColumnIsNullable() + " "

			+ "columnPKeySeq:" + getColumnPKeySeq() + " "
			+ "columnPKName:" + getColumnPKName() + " "

			+ "columnFKeySeq:" + getColumnFKeySeq() + " "
			+ "columnFKName:" + getColumnFKName() + " "

			+ "columnIsUnique:" + getColumnIsUnique() + " "

			+ "columnComments:" + getColumnComments()

		);
	}

}
