/*
 * Collects a table of string values, pulled from a TableResultIterator, in which each row is one
 * chain through the generations. setData first records the column tags as headers, then converts
 * each cell to text row by row. The generation count is supplied separately in the constructor and
 * is used only for reporting and for print, which reads that many columns from the headers and
 * from every tuple.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResultIterator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CpldHierarchySample  {
    ArrayList<String> headers;
    /**
     * print indexes headers and tuples up to this value, so it must not exceed the number of
     * columns loaded by setData.
     */
    int colKnt;
    ArrayList<ArrayList<String>> tups;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    boolean isRecursive = false;

    public CpldHierarchySample(int _colKnt) {
        super();
        setGenCount(_colKnt);
        headers = new ArrayList<String>();
        tups = new ArrayList<ArrayList<String>>();
    }

    void setGenCount(int _colKnt) {
        this.colKnt = _colKnt;
    }
    public int getGenCount() {
        return (colKnt);
    }

    public boolean getIsRecursive(){
        return isRecursive;
    }   

    public void setIsRecursive(boolean m_isRecursive){
        this.isRecursive = m_isRecursive;
    } 

    void addHeader(String _head) {
        headers.add(_head);
    }
    public ArrayList<String> getHeaders() {
        return (headers);
    }

    public int getChainCount() {
        return (tups.size());
    }
    void addTuple(ArrayList<String> _tup)
    {
        tups.add(_tup);
    }
    public ArrayList<ArrayList<String>> getTuples()
    {
        return (tups);
    }

    /**
     * Each call appends headers and rows to whatever was loaded before.
     */
    public void setData(TableResultIterator iterator, boolean subMissing) 
    {
        int knt = iterator.getColumnCount();
        for (int j = 0; j < knt; j++) 
        {
            Header header = iterator.getColumnHeader(j);
            // Checked only when assertions are enabled; otherwise nested or expression columns
            // fall through to the default case as empty strings.
            assert(!header.getType().equals(ResultTypes.ContentType.NESTED) && !header.getType().equals(ResultTypes.ContentType.EXPRESSION));

            addHeader(header.getTag());
        }

        // The iterator is a cell cursor: values are read at the current column, nextColumn
        // advances within the row, and nextRow is called once all knt columns are read.
        while (iterator.hasMoreRows())
        {
            ArrayList<String> tup = new ArrayList<String> ();

            for (int j = 0; j < knt; j++) 
            {
                String v = "";
                // Nulls are tested before the type switch, so any column type can yield #MISSING
                // or the literal text null.
                if (iterator.isAtNull()) 
                {
                    if (subMissing) {
                        v = "#MISSING";
                    }
                    else {
                        v = "null";
                    }
                }
                else 
                {
                    switch ((iterator.getColumnHeader(j)).getType()) 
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
                        // A new formatter is created per cell, and dates lose their time part,
                        // e.g. the fifth of March 2021 becomes 03/05/2021.
                        v = new SimpleDateFormat("MM/dd/yyyy").format(iterator.getDate());
                        break;
                        // Unlisted types keep the empty string set before the null check.
                        default:
                    }

                }
                tup.add(v);
                // The cursor is advanced for every column, even when the cell was null or
                // unconverted, so the row stays aligned.
                iterator.nextColumn();
            }
            addTuple(tup);
            iterator.nextRow();
        }
    }

    /**
     * Prints a summary line, then a tab-separated header row and one line per chain, each limited
     * to the first getGenCount columns.
     */
    public void print() 
    {
        System.out.println("CpldHierarchySample->\tGenCount:" + getGenCount() + "\tChainCount:" + getChainCount());
        for (int c = 0; c < getGenCount(); c++) 
        {
            String h = (String) headers.get(c);
            System.out.print("\t" + h);
        }
        System.out.println("");

        for (int r = 0; r < getChainCount(); r++) 
        {
            ArrayList<String> _tup = (ArrayList<String>) getTuples().get(r);
            for (int c = 0; c < getGenCount(); c++) 
            {
                String v = (String) _tup.get(c);
                System.out.print("\t" + v);
            }
            System.out.println("");
        }
    }
}
