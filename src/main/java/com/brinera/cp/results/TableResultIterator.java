/*
 * Walks a table held as a list of Object[] rows plus one Header per column, using a row cursor and
 * a column cursor that every typed getter reads from. A caller loops while hasMoreRows, reads
 * cells while hasMoreColumns, steps with nextColumn, and then calls nextRow, which also puts the
 * column cursor back to zero. reset rewinds both cursors to the first cell.
 */
package com.brinera.cp.results;

import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.date.Period;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TableResultIterator implements Serializable {

	private static final long serialVersionUID = 5703123679578011138L;
	protected int rowIndex = 0;
	protected int columnIndex = 0;
	/**
	 * Taken from the header array at construction and used as the bound in hasMoreColumns; row
	 * arrays are never checked against it, so reading past the end of a shorter row throws.
	 */
	protected int columnCount;

	protected ArrayList<Object[]> rows;
	protected Header[] headers;

	public TableResultIterator(ArrayList<Object[]> _rows, Header[] _headers) {
		super();
		rows = _rows;
		headers = _headers;
		columnCount = headers.length;
	}

	public void reset() {
		rowIndex = 0;
		columnIndex = 0;
	}

	public void nextRow() {
		rowIndex = rowIndex + 1;
		columnIndex = 0;
	}

	public void nextColumn() {
		columnIndex = columnIndex + 1;
	}


	public Header getColumnHeader() {
		// Reads the header at the column cursor, so once hasMoreColumns is false this index is
		// past the end of the array.
		return headers[columnIndex];
	}	
	
	public Header getColumnHeader(int index) {
		return headers[index];
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean hasMoreRows() {
		return (rowIndex < rows.size());
	}

	public boolean hasMoreColumns() {
		return (columnIndex < columnCount);
	}

	public boolean isAtNull() {
		return (rows.get(rowIndex)[columnIndex] == null);
	}

	/**
	 * A null cell reads as -1, so a stored -1 and a null look the same; use isAtNull to tell them
	 * apart.
	 */
	public int getInteger() {
		if (rows.get(rowIndex)[columnIndex] == null) {
			return -1;
		} else {
			return ((Integer) rows.get(rowIndex)[columnIndex]).intValue();
		}
	}

	/**
	 * Unlike getInteger, a null cell here fails unboxing with NullPointerException, and a cell of
	 * another class fails the cast with ClassCastException.
	 */
	public long getLong() {
		return ((Long) rows.get(rowIndex)[columnIndex]).longValue();
	}

	public double getNumber() {
		return ((Double) rows.get(rowIndex)[columnIndex]).doubleValue();
	}

	public boolean getBoolean() {
		return ((Boolean) rows.get(rowIndex)[columnIndex]).booleanValue();
	}

	public String getString() {
		return (String) rows.get(rowIndex)[columnIndex];
	}

	public Binary getBinary() {
		return (Binary) rows.get(rowIndex)[columnIndex];
	}

	public Date getDate() {
		return (Date) rows.get(rowIndex)[columnIndex];
	}

	public Period getPeriod() {
		return (Period) rows.get(rowIndex)[columnIndex];
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, PropertyValue> getComposite() {
		return (HashMap<String, PropertyValue>) rows.get(rowIndex)[columnIndex];
	}

	public PropertyValue[] getArray() {
		return (PropertyValue[]) ((PropertyValue[]) rows.get(rowIndex)[columnIndex]);
	}

	public ExpressionStructure getExpression() {
		return (ExpressionStructure) rows.get(rowIndex)[columnIndex];
	}

	public TableResult getTableResult() {
		return (TableResult) rows.get(rowIndex)[columnIndex];
	}

	public Object getObject() {
		return rows.get(rowIndex)[columnIndex];
	}
	
	
}
