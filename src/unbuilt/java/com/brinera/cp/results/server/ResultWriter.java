/*
 * Collects Result objects and converts the first one into plain Java structures: a one-dimensional
 * string array, a two-dimensional string table with type and tag rows, or a list of dtReportRT
 * drill-through reports. write appends to the list, and every converter reads only its first
 * entry, so at least one result must be written before any converter is called. itemToString turns
 * the iterator's current cell into text and is shared by the table conversion.
 */
package com.brinera.cp.results.server;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.dtclient.rt.dtReportRT;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.PropertiesHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ResultWriter
{
    /**
     * getResults returns this same list, so changes callers make to it are seen by the converters.
     */
    ArrayList<Result> results = new ArrayList<Result>();

    public void write(Result result)   
    {
        results.add(result);
    }
    
    public ArrayList<Result> getResults() 
    {
        return results;
    }

    /*
     * If there is only one result table returned then return it as single
     * dimension array.
     */
    public Object[] getResultsPrimitive() 
    {
        // The local list shadows the field; the size assertion is checked only when assertions are
        // enabled, otherwise any extra tables are ignored.
        ArrayList<TableResult> results = ResultUtil.extractTableResults(getResults());
        assert results.size() == 1  ;             // Single result expected

        TableResult result = results.get(0);
        // A NULL_RESULT table gives null rather than an empty array.
        if (result.equals(TableResult.NULL_RESULT))
          return null;

        TableResultIterator iterator = result.getIterator();
        ArrayList<String> array = new ArrayList<String>();

        // One string is taken per row from the iterator's current column, which this loop never
        // moves.
        while ( iterator.hasMoreRows() )
        {
            String item = iterator.getString();
            array.add( item );
            
            iterator.nextRow();
        }
        
        
        return array.toArray(new String[array.size()]);
    }


    /*
     * Convert the resultset object into the primitive array of
     * object arrays.
     */
    public Object[][] getResultsPrimitiveData() 
    {
        return getRelationalResults(getResults());
    }

    /**
     * Result layout: row 0 holds each column's type text, row 1 each column tag, then one row per
     * data row; three columns and four data rows give six rows.
     */
    private String[][] getRelationalResults(ArrayList<Result> resultArray)
    {
        ArrayList<String[]> relArray = new ArrayList<String[]>();
        Result result = resultArray.get(0);
        if ( result instanceof TableResult )
        {
            TableResultIterator iterator = ((TableResult)result).getIterator();           
            int n = iterator.getColumnCount();
            // Include header objects for reference
            ArrayList<String> headerRow = new ArrayList<String>();
            ArrayList<String> typeRow = new ArrayList<String>();
            for ( int i = 0; i < n; ++i )
            {
                Header header = iterator.getColumnHeader(i);
                String type = header.getType().toString();
                typeRow.add(type);
                String s = header.getTag();
                headerRow.add(s);
            }
            // With zero columns neither the type row nor the tag row is added.
            if (typeRow.size() > 0)
                relArray.add(typeRow.toArray(new String[typeRow.size()]));
            if (headerRow.size() > 0)
                relArray.add(headerRow.toArray(new String[headerRow.size()]));
            typeRow  = null;
            headerRow = null;

            while ( iterator.hasMoreRows() )
            {
                ArrayList<String> dataRow = new ArrayList<String>();
                while ( iterator.hasMoreColumns() )
                {
                    // Going through itemToString means null cells become null entries in the row.
                    String s = itemToString(iterator);
                    dataRow.add(s);
                    
                    iterator.nextColumn();
                }
                relArray.add(dataRow.toArray(new String[dataRow.size()]));
                dataRow  = null;                

                iterator.nextRow();
            }
            if (relArray.size() > 0)
                 return relArray.toArray(new String[relArray.size()][n]);            
        }
        // Null comes back when the first result is not a TableResult, or when it yields no rows at
        // all.
        return (String[][])null;
    }

    
    /**
     *  For the given TableResultIterator giving the information
     *  of current active object in as a string.
     *  NULLs will be returned as null.
     */
    static String itemToString(TableResultIterator iterator)
    {
        // This text is returned only when the type matches no case below and assertions are
        // disabled.
        String s = "????????????";
        Header header = iterator.getColumnHeader();
        // Nulls are checked before the type switch, so the typed getters are never called on a
        // null cell.
        boolean nullItem = iterator.isAtNull();    
        if (nullItem)
            return null;

        switch ( header.getType() )
        {
        case INTEGER: 
            s = Integer.toString(iterator.getInteger());
            break;
        case LONG:
            s = Long.toString(iterator.getLong());
            break;
        case DATE:
            // Dates come out as two-digit month, two-digit day and four-digit year, separated by
            // slashes, in the JVM's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            s = sdf.format(iterator.getDate());
            break;
        case PERIOD: 
            s = iterator.getPeriod().toString();
            break;
        case NUMBER:    
            // Double.toString always shows a fraction, so 2 becomes "2.0".
            s = Double.toString(iterator.getNumber());
            break;
        case BOOLEAN:
            s = Boolean.toString(iterator.getBoolean());
            break;
        case STRING:
            s = iterator.getString();
            break;
        case BINARY:
            s = iterator.getBinary().toString();
            break;
        // Composite, array and nested cells are replaced by fixed labels; their contents are not
        // written.
        case COMPOSITE:
            s = "tuple";
            break;
        case ARRAY:
            s = "array";
            break;
        case EXPRESSION:
            s = iterator.getExpression().getExpressionString();
            break;
        case NESTED:
            s = "table";
            // A nested cell reads "empty set" only when it equals EMPTY_SET_RESULT, otherwise
            // "table".
            if ( iterator.getTableResult().equals(TableResult.EMPTY_SET_RESULT) )
                s = "empty set";
            break;
        default:
            assert false;           
        }
        return s;
    }

    public ArrayList getResultsPrimitiveDTR() throws CPException
    {
        ArrayList<dtReportRT> retVal = null;
        try
        {
            retVal = getDTReportInfo(getResults());
        }
        catch(CPException exp)
        {
            // The exception is rethrown unchanged, so callers see the same CPException that
            // getDTReportInfo raised.
            throw(exp);
        }
        return retVal;
    }

    /**
     * Builds a dtReportRT for every row whose "properties" column holds a
     * "drillreport" entry; the path is taken from the row's "name" column.
     */
    private ArrayList<dtReportRT> getDTReportInfo(ArrayList<Result> repInfoList)
    throws CPException
    {
        // Only the first result is examined; any others are ignored.
        Result result = repInfoList.get(0);   
        ArrayList<dtReportRT> dtReportList = new ArrayList<dtReportRT>();
        if ( result instanceof TableResult )
        {
            TableResultIterator iterator = ((TableResult)result).getIterator();          
            while ( iterator.hasMoreRows() ) 
            {
                dtReportRT newDtr = null;
                // pathStr is reset for each row, so the "name" column must come before
                // "properties" in column order, or the report is built with a null path.
                String pathStr = null;
                while ( iterator.hasMoreColumns() )
                {
                    Header header = iterator.getColumnHeader();
                    if (header.getTag().equals("name"))
                    {
                        String path = iterator.getString();
                        // The path keeps everything before the last backslash: "\\a\\b\\rep" gives
                        // "\\a\\b", "\\rep" gives "", and a name without a backslash gives "\\".
                        int pathLen = path.lastIndexOf("\\");
                        if (pathLen == -1)
                            pathStr = "\\";
                        else
                        {
                            pathStr = path.substring(0, pathLen);
                        }
                    }
                    if (header.getTag().equals("properties"))
                    {
                        HashMap<String,PropertyValue> x = iterator.getComposite();
                        PropertiesHolder drillthruHolder = new PropertiesHolder(x);
                        HashMap<String,PropertyValue> dtValues = (HashMap<String,PropertyValue>)drillthruHolder.getPropertyValue("drillreport");
                        // A row whose properties hold no "drillreport" entry produces no report.
                        if (dtValues != null)
                        {
                            PropertiesHolder dtHolder = new PropertiesHolder(dtValues);
                            newDtr = dtReportRT.createFromPropertyValue(pathStr, dtHolder);
                        }
                    }
                    iterator.nextColumn();
                }
                iterator.nextRow();
                // A row adds at most one report; if several properties columns match, the last one
                // wins.
                if (newDtr != null)
                    dtReportList.add(newDtr);
            }            
        }      
        return dtReportList;
    }

}
