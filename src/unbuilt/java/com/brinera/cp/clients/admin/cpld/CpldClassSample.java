/*
 * Turns a table result into a flat list of strings. setData reads every cell of a
 * TableResultIterator as text according to its column type, and print writes the count and then
 * each value.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.TableResultIterator;

import java.util.ArrayList;

public class CpldClassSample 
{
	ArrayList<String> members = new ArrayList<String>();
	public ArrayList<String> getMembers()
	{
		return this.members;
	}

	public int getMemberCount()
	{
		return members.size();
	}

	void setData(TableResultIterator iterator){
		int knt = iterator.getColumnCount();
		// Cells are stored row after row with no separator, so members holds rows times columns
		// entries; for example, 3 rows of 2 columns give 6. Each getter reads the current cell, so
		// nextColumn must follow each add and nextRow must follow each row.
		while (iterator.hasMoreRows()){
			for(int j=0; j < knt; j++){
				String v = new String();
				switch (iterator.getColumnHeader(j).getType())
				{
					case INTEGER:
						v = ""+iterator.getInteger();
						break;
					case LONG:
						v = ""+iterator.getLong();
						break;
					case NUMBER:
						v = ""+iterator.getNumber();
						break;
					case BOOLEAN:
						v = ""+iterator.getBoolean();
						break;
					case STRING:
						v = ""+iterator.getString();

						break;
					case DATE:
						v = ""+iterator.getDate();
						break;
					// Any other column type leaves v unchanged, so every column still adds exactly
					// one entry.
					default:
						break;
				}
				members.add(v);
				iterator.nextColumn(); 
			}
			iterator.nextRow(); 
		}
	}
	public void print(){	
		System.out.println("CpldClassSample->\tMemberCount:"+getMemberCount());
		ArrayList<String> mbrs = 	getMembers();
		for (int r=0;r < getMemberCount(); r++) {
			String v = mbrs.get(r);
			System.out.println("\t"+v);
		}
	}
}
