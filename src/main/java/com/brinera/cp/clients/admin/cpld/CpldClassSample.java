/*
 * Holds a sample of a class's entity values as strings. setData turns every cell of a
 * TableResultIterator into text, row by row, and appends each to one flat list. getMembers and
 * getMemberCount read that list, and print writes it to standard output. Rows are not kept apart,
 * so a result of 3 rows and 2 columns gives 6 members in row order.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.TableResultIterator;

import java.util.ArrayList;

public class CpldClassSample {

    /**
     * ********* class CpldClassSample holds samples (array of entity names) of
     * cpld class entity
     */
    ArrayList<String> members = new ArrayList<String>();

    public ArrayList<String> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    /**
     * Reads each cell as the type named in its column header, then calls nextColumn, and calls
     * nextRow after the last column. Values are appended, so a second call adds to the members
     * from the first. A column type with no case here still adds an empty string, which keeps the
     * list's positions in step with the columns.
     */
    void setData(TableResultIterator iterator) {
        int knt = iterator.getColumnCount();
        String v;
        while (iterator.hasMoreRows()) {
            for (int j = 0; j < knt; j++) {
                v = "";
                switch (iterator.getColumnHeader(j).getType()) {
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
                        v = "" + iterator.getDate();
                        break;
                    default:    // other types are stored as an empty string
                        break;
                }
                members.add(v);
                iterator.nextColumn();
            }
            iterator.nextRow();
        }
    }
    /**
     * Prints the count, then each member on its own line in list order.
     */
    public void print(){
        System.out.println("CpldClassSample->\tMemberCount:"+getMemberCount());
        ArrayList<String> mbrs= getMembers();
        for(int r=0;r<getMemberCount();r++){
           String v=mbrs.get(r);
             System.out.println("\t"+v);
        }
    }
}
