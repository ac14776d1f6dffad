/*
 * Turns a TableResultIterator into an in-memory table of strings. setData first records each
 * column's tag as a header, then walks the rows cell by cell, converting each typed value to text
 * and storing each row as a list. The column count is given to the constructor, separately from
 * the iterator's. print indexes headers and rows by that count, so it must not exceed the number
 * of columns loaded.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResultIterator;

import java.util.ArrayList;
import java.util.Hashtable;

public class RData {
	ArrayList<String> headers;
	int colKnt;
	ArrayList<ArrayList<String>> tups;

	public RData(int _colKnt) {
		setColumnCount(_colKnt);
		headers = new ArrayList<String>();
		tups = new ArrayList<ArrayList<String>>();
	}

	void setColumnCount(int _colKnt) {
		colKnt = _colKnt;
	}
	public int getColumnCount() {
		return(colKnt);
	}

	void addHeader(String _head) {
		headers.add(_head);
	}
	public ArrayList<String> getHeaders() {
		return(headers);
	}

	public int getRowCount() {
		return(tups.size());
	}
	void addTuple(ArrayList<String> _tup) {
		tups.add(_tup);
	}
	public ArrayList<ArrayList<String>> getTuples() {
		return(tups);
	}

	/**
	 * Appends to the existing headers and rows, so a second call on the same object adds to the
	 * first result instead of replacing it.
	 */
	public void setData(TableResultIterator iterator) {
		int knt = iterator.getColumnCount();
		for (int j = 0; j < knt; j++) {
			Header header = iterator.getColumnHeader(j);
			// Checked only when assertions are enabled; a column of another type matches no case
			// below and is stored as an empty string.
			assert (!header.getType().equals(ResultTypes.ContentType.NESTED)
					&& !header.getType().equals(ResultTypes.ContentType.EXPRESSION));
			addHeader(header.getTag());
		}
		tups.ensureCapacity(iterator.getRowCount()+5);

		// interns repeated cell values so equal strings share one instance
		Hashtable<String, String> hash = new Hashtable<String, String>(iterator.getRowCount() / 10);
		try {
			while (iterator.hasMoreRows()) {
				ArrayList<String> tup = new ArrayList<String>(iterator.getColumnCount());
				for (int j = 0; j < knt; j++) {
					String v = null;
					switch (iterator.getColumnHeader(j).getType()) {
					case INTEGER:
						v = Integer.toString(iterator.getInteger());
						break;

					case LONG:
						v = Long.toString(iterator.getLong());
						break;

					case NUMBER:
						v = Double.toString(iterator.getNumber());
						break;

					case BOOLEAN:
						v = Boolean.toString(iterator.getBoolean());
						break;

					case STRING:
						v = iterator.getString();
						break;

					case DATE:
						if (iterator.getDate() != null) {
							v = iterator.getDate().toString();
						}
						break;
					}

					if (v != null) {
						String candidate = (String)hash.get(v);
						if (candidate == null) {
							hash.put(v, v);
						} else {
							v = candidate;
						}
					} else {
						// A null value, an unmatched type and a null date all become the empty
						// string, so none of them can be told apart from an empty string value.
						v = "";
					}

					tup.add(v);
					// Each cell is read from the iterator's current position before nextColumn
					// moves on; nextRow follows once all knt cells of the row are read.
					iterator.nextColumn();
				}
				addTuple(tup);
				iterator.nextRow();
			}
		} finally {
			hash.clear();
		}
	}

	public void print() {
		System.out.println("RData->" + "\t"
			+ "ColumnCount:" + getColumnCount() + "\t"
			+ "RowCount:" + getRowCount()
		);

		for (int c = 0; c < getColumnCount(); c++) {
			String h = (String)headers.get(c);
			System.out.print("\t" + h);
		}
		System.out.println("");

		for (int r = 0; r < getRowCount(); r++) {
			ArrayList<String> _tup = (ArrayList<String>)getTuples().get(r);
			for (int c = 0; c < getColumnCount(); c++) {
				String v = (String)_tup.get(c);
				System.out.print("\t" + v);
			}
			System.out.println("");
		}

	}
}
