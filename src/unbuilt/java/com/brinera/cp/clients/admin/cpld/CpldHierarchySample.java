/*
 * Collects a query result into in-memory text rows. setData first copies each column tag from a
 * TableResultIterator into the header list. It then walks every row cell by cell, turning each
 * value into a string, and print writes the headers and rows to standard output. print loops over
 * the generation count passed to the constructor, not over the number of columns read, so that
 * count must not exceed the columns setData saw or the list lookups throw.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResultIterator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CpldHierarchySample
{

	ArrayList<String> headers;
	int colKnt;

	/**
	 * One inner list per result row, each holding one string per column in header order.
	 */
	ArrayList<ArrayList<String>> tups;

	boolean isRecursive = false;

	public CpldHierarchySample(int _colKnt)
	{
		setGenCount(_colKnt);
		this.headers = new ArrayList<String>();
		this.tups = new ArrayList<ArrayList<String>>();
	}

	void setGenCount(int _colKnt)
	{
		this.colKnt = _colKnt;
	}

	public int getGenCount()
	{
		return this.colKnt;
	}

	public boolean getIsRecursive()
	{
		return this.isRecursive;
	}

	public void setIsRecursive(boolean m_isRecursive)
	{
		this.isRecursive = m_isRecursive;
	}

	void addHeader(String _head)
	{
		this.headers.add(_head);
	}

	public ArrayList<String> getHeaders()
	{
		return this.headers;
	}

	public int getChainCount()
	{
		return this.tups.size();
	}

	void addTuple(ArrayList<String> _tup)
	{
		this.tups.add(_tup);
	}

	public ArrayList<ArrayList<String>> getTuples()
	{
		return this.tups;
	}

	public void setData(TableResultIterator iterator, boolean subMissing)
	{
		int knt = iterator.getColumnCount();

		for (int j = 0; j < knt; j++)
		{
			final Header header = iterator.getColumnHeader(j);
			assert (!(header.getType().equals(ResultTypes.ContentType.NESTED) || header.getType().equals(ResultTypes.ContentType.EXPRESSION)));
			{
				this.addHeader(header.getTag());
			}

		}

		while (iterator.hasMoreRows())
		{
			ArrayList<String> tup = new ArrayList<String>();

			for (int j = 0; j < knt; j++)
			{
				String v = new String();
				// Null cells are tested before the type switch, so they become "#MISSING" when
				// subMissing is set and "null" otherwise, whatever the column type.
				if (iterator.isAtNull())
				{
					if (subMissing)
					{
						v = "#MISSING";
					}
					else
					{
						v = "null";
					}
				}
				else
				{
					switch (iterator.getColumnHeader(j).getType())
					{
					case INTEGER:
						v = "" + iterator.getInteger();
						break;
					case LONG:
						v = "" + iterator.getLong();
						break;
					case NUMBER:
						v = "" + iterator.getNumber();
						break;
					case BOOLEAN:
						v = "" + iterator.getBoolean();
						break;
					case STRING:
						v = "" + iterator.getString();
						break;
					case DATE:
						v = new SimpleDateFormat("MM/dd/yyyy").format(iterator.getDate());
						break;
					// Any other column type leaves the cell as an empty string, which keeps the
					// row length equal to the column count.
					default:
						break;
					}
				}
				tup.add(v);
				// The iterator is moved on by hand after each cell so that the reads above see
				// column j.
				iterator.nextColumn();
			}
			this.addTuple(tup);
			iterator.nextRow();
		}
	}

	public void print()
	{
		System.out.println("CpldHierarchySample->" + "\t" + "GenCount:" + this.getGenCount() + "\t" + "ChainCount:" + this.getChainCount());
		for (int c = 0; c < this.getGenCount(); c++)
		{
			String h = headers.get(c);
			System.out.print("\t" + h);
		}
		System.out.println("");
		for (int r = 0; r < this.getChainCount(); r++)
		{
			ArrayList<String> _tup = this.getTuples().get(r);
			for (int c = 0; c < this.getGenCount(); c++)
			{
				String v = _tup.get(c);
				System.out.print("\t" + v);
			}
			System.out.println("");
		}
	}
}
