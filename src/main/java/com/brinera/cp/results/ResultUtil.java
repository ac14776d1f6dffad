/*
 * Renders lists of query results as fixed-width text on an OutputStreamWriter, and picks results
 * of one kind out of a list. displayResults walks the list and displayResult dispatches on the
 * result's type. Scalars and messages print on one line. Tables go through dumpHeaders and
 * dumpTable, which recurses into nested tables row by row. Data sets are cut into two-dimensional
 * slices printed by dumpAnchor, dumpColumns and dumpRows, and formColumn pads or cuts every cell
 * so headers and values line up, using widths taken from header text and a minimum width whose
 * shared default is MIN_WIDTH.
 */
package com.brinera.cp.results;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ResultUtil {
    
    /**
     * extract message from a message result (list has 1 entry)
     */
    public static String getMessage (ArrayList<Result> results) {
        // The single entry must be a MessageResult; the assert is checked only when assertions are
        // enabled, and an entry of another type fails with ClassCastException at the cast.
        assert (results.size() == 1);
        return ((MessageResult)results.get(0)).getMessage();
    }
    
    
    /**
     * display results
     */

	static final String TABLE_SEPARATOR = "-------------------------------------------------";
	/**
	 * Ends with its own newline, so with the extra newline written after it, each result is
	 * followed by a separator line and one blank line.
	 */
	static final String RESULT_SEPARATOR = "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n";
	/**
	 * Repeated over the full length of a header line to draw the rule above and below headers.
	 */
	static final String HEADER_SEPARATOR = "=";
	static final int    MIN_COLUMN_WIDTH = 12;
	/**
	 * Shared default minimum width used by the writer-less displayResults overload; it starts at
	 * MIN_COLUMN_WIDTH and changes only through setMinWidth, which keeps it at 12 or more.
	 */
	static       int    MIN_WIDTH = MIN_COLUMN_WIDTH;
	
	public static void displayResults (
	        ArrayList<Result> results,
	        OutputStreamWriter writer,
	        int minWidth
	) throws Exception{
		Result result;

		int n = results.size();
		// Null entries print as the word null; the separator is written after every entry,
		// including the last.
		for (int i=0; i<n; i++) {
			result = results.get(i);

			if (result == null)
				writer.write("null\n");
			else
				displayResult(result, writer, minWidth);
			
			writer.write(RESULT_SEPARATOR);
			writer.write("\n");
		}
	}

    public static void displayResults (
            ArrayList<Result> results
    ) throws Exception{
        // Wraps standard output using the platform default charset; each displayResult call
        // flushes it.
        OutputStreamWriter writer = new OutputStreamWriter(System.out);
        displayResults(results, writer, MIN_WIDTH);
    }

	/**
	 * Extract list of table results from a list of results (list may be empty)
	 */
	public static ArrayList<TableResult> extractTableResults(ArrayList<Result> results) {
		ArrayList<TableResult> tableResults = new ArrayList<TableResult>();

		int n = results.size();
		for (int i=0; i<n; i++) {
			Result result = results.get(i);
			// instanceof is false for null entries, so nulls are skipped; matching entries keep
			// their order, and a list without tables gives an empty list.
			if (result instanceof TableResult) {
				tableResults.add((TableResult)result);
			}
		}
		
		return tableResults;
	}

	/**
	 * Extract list of cube results from a list of results (list may be empty)
	 */
	public static ArrayList<DataSetResult> extractDataSetResults(ArrayList<Result> results) {
		ArrayList<DataSetResult> cubeResults = new ArrayList<DataSetResult>();

		int n = results.size();
		for (int i=0; i<n; i++) {
			Result result = results.get(i);
			// Same filtering as extractTableResults, applied to data sets.
			if (result instanceof DataSetResult) {
				cubeResults.add((DataSetResult)result);
			}
		}
		
		return cubeResults;
	}

	public static void displayResult(
	        Result result,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		// The first matching branch wins, so an object implementing several of these interfaces is
		// shown by the earliest one.
		if (result instanceof SimpleResult) {
			SimpleResult simpleResult = (SimpleResult)result;
			writer.write(ResultUtil.itemToString(simpleResult)+"\n");
		} else if (result instanceof MessageResult) {
			MessageResult msgResult = (MessageResult) result;
			writer.write(msgResult.getMessage()+"\n");
		} else if (result instanceof TableResult) {
			dump((TableResult)result, writer, minWidth);
		} else if (result instanceof DataSetResult) {
			dump((DataSetResult)result, writer, minWidth);
		} else {
			writer.write("Display currently no supported\n");
		}
		// Flushing here pushes each result out as soon as it is written.
		writer.flush();
	}
	
	public static void dump (
	        Table table,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		// The nested column's tag is printed as a title line above the nested table.
		writer.write(table.tag+"\n");
		dump(table.result, writer, minWidth);
	}

	public static void dump (
	        TableResult result,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		// First check empty sets
		if (result.equals(TableResult.NULL_RESULT)) {
			writer.write("null\n");
			return;
		} else if (result.equals(TableResult.EMPTY_SET_RESULT)) {
			writer.write("empty set\n");
			return;
		}
		
		// Not an empty set
		TableResultIterator iterator = result.getIterator();
		
		// dumpHeaders only reads column headers by index, leaving row traversal of the same
		// iterator to dumpTable.
		dumpHeaders(iterator, writer, minWidth);

		dumpTable(iterator, writer, minWidth);
	}

	public static void dump (
	        DataSetResult result,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		if (result.equals(DataSetResult.NULL_RESULT)) {
			writer.write("null\n");
			return;
		} else if (result.equals(DataSetResult.EMPTY_CUBE_RESULT)) {
			writer.write("empty data set\n");
			return;
		}
		
		int count = result.getAxesCount();
		if (count == 1 && result.getCellCount() == 0) { // A 1-D result is handled a table result
			// The axis iterator is handed to the table printers, so the axis members become table
			// rows and the axis columns become table columns.
			AxisResultIterator iterator = result.getIterator(result.getAxesNames()[0]);
			dumpHeaders(iterator, writer, minWidth);
			dumpTable(iterator, writer, minWidth);
			return;
		}
		
		// Axes after the first two do not fit on a flat page: each adds its member count to sizes,
		// and one slice is printed per odometer position. For example, four axes whose third has 3
		// members and fourth has 2 give sizes {3, 2}.
		if (count > 2) {
			int[] sizes = new int[count-2];
			String[] axes = result.getAxesNames();
			for (int i=2; i<count; i++) {
				AxisResultIterator axis = result.getIterator(axes[i]);
				sizes[i-2] = axis.getRowCount();
			}

			// dumpAnchor reads the odometer positions to label each slice, so next must follow
			// each dumpSlice call.
			Odometer odometer = new Odometer(sizes);
			while (odometer.hasData()) {
				dumpSlice(result, writer, minWidth, odometer);
				odometer.next();
			}
		} else {
			// Up to two axes form a single slice, printed without per-axis anchor values.
			dumpSlice(result, writer, minWidth);
		}
	}
	
	static void dumpSlice (
	        DataSetResult result,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		// A null odometer tells dumpAnchor to print only the anchor properties.
		dumpSlice(result, writer, minWidth, null);
	}

	static void dumpSlice (
	        DataSetResult result,
	        OutputStreamWriter writer,
	        int minWidth,
	        Odometer odometer
    ) throws Exception{
		// Order matters: dumpColumns writes the column header block and returns the padded header
		// matrix whose widths dumpRows reuses to align cells.
		dumpAnchor(result, writer, odometer);
		String[][] headers = dumpColumns(result, writer, minWidth);
		dumpRows(result, writer, minWidth, headers);
	}
	
	static void dumpRows (
	        DataSetResult result,
	        OutputStreamWriter writer,
	        int minWidth,
	        String[][] headers
    ) throws Exception{
		String[] axes = result.getAxesNames();
		// Only the first header line is needed: after rebalancing, every entry of a printed column
		// has the same length, so hdrs[j] gives the width of column j.
		String[] hdrs = headers[0];
		// Dump row headers followed by data
		AxisResultIterator columns = result.getIterator(axes[0]);
		// With two axes, axis 1 supplies the row labels and axis 0 the cells across; each line is
		// the row-axis values, a blank cell under the tag column, then one cell per axis-0 member.
		if (axes.length > 1) {
			AxisResultIterator rows = result.getIterator(axes[1]);
			rows.reset();
			while (rows.hasMoreRows()) {
				int j = 0;
				StringBuilder builder = new StringBuilder();
				while (rows.hasMoreColumns()) {
					String s = rows.getString();
					s = formColumn(s, hdrs[j], minWidth);
					builder.append(s+' ');
					j++;
					rows.nextColumn();
				}
				// dump the underline separator
				builder.append(formColumn(" ", hdrs[j], minWidth)+' ');
				j++;
				// The previous line used up the column iterator, so it is reset before this line's
				// cells are read.
				columns.reset();
				while (columns.hasMoreRows()) {
					// One cell is read per axis-0 member while the row iterator stays on the
					// current row.
					PropertyValue value = result.get();
					builder.append(formColumn(value.getPropertyValueString(), hdrs[j], minWidth)+' ');
					j++;
					columns.nextRow();
				}
				writer.write(builder.toString()+"\n");
				rows.nextRow();
			}
		} else {
			// With one axis there is a single data line: the blank tag cell followed by one cell
			// per axis-0 member.
			int j = 0;
			StringBuilder builder = new StringBuilder();
			// dump the underline separator
			builder.append(formColumn(" ", hdrs[j], minWidth)+' ');
			j++;
			columns.reset();
			while (columns.hasMoreRows()) {
				PropertyValue value = result.get();
				builder.append(formColumn(value.getPropertyValueString(), hdrs[j], minWidth)+' ');
				j++;
				columns.nextRow();
			}
			writer.write(builder.toString()+"\n");
		}
	}

    /**
     * Writes the column headers of a slice and returns them as a matrix
     * headers[column][line], with one extra entry (index n) for the row axis tags.
     */
    static String[][] dumpColumns (
            DataSetResult result,
            OutputStreamWriter writer,
            int minWidth
    ) throws Exception{
        String[] axes = result.getAxesNames();
        AxisResultIterator columns = result.getIterator(axes[0]);
        
        // n is the number of axis-0 columns; each becomes one printed header line, and the extra
        // line at index n holds the row-axis tags.
        int n = columns.getColumnCount();
        int k;
        String[][] headers = new String[n+1][];
        int i;
        int j;
        
        if (result.getAxesCount() > 1) {
            AxisResultIterator rows = result.getIterator(axes[1]);
            
            int m = rows.getColumnCount();
            // k printed columns: m for the row labels, one for the axis-0 column tags, and one per
            // axis-0 member. For example, 2 row tags and 3 members give k = 3 + 1 + 2 = 6.
            k = columns.getRowCount()+1  // +1 for the column tag line
                    + rows.getColumnCount();
            
            // dump column headers - row descriptors with "" in the cell where intersect with regular columns
            int col;
            for (i=0; i<n; i++) {
                headers[i] = new String[k]; 
                // Blank cells above the row-label columns keep the header lines aligned with the
                // row labels printed later by dumpRows.
                for (int p=0; p<m; p++) {
                    
                    headers[i][p] = "";
                }
                Header header = columns.getColumnHeader(i);
                headers[i][m] = header.getTag();
            }
            
            // dump data
            col=m;
            while (columns.hasMoreRows()) {
                j = 0;
                // col starts at m, the tag column, and is advanced before writing, so the first
                // member lands in column m+1.
                col++; // skip the column tag line
                while (columns.hasMoreColumns()) {
                    headers[j][col] = columns.getString();
                    j++;
                    columns.nextColumn();
                }
                columns.nextRow();
            } 
                
            // separator below columns values
            headers[n] = new String[k]; 
            for (col=0; col<m; col++) {
                // The last header line names the row-axis columns, directly above the row labels
                // written by dumpRows.
                headers[n][col] = rows.getColumnHeader(col).getTag();
            }
            for (col=m; col<k; col++) {
                headers[n][col] = "";
            }
        } else {
            // Without a row axis there is only the tag column and one column per member; for
            // example, 3 members give k = 4.
            k = columns.getRowCount()+1;
            for (i=0; i<n; i++) {
                headers[i] = new String[k];
                Header header = columns.getColumnHeader(i);
                headers[i][0] = header.getTag();
            }
            
            // dump data
            j = 0;
            while (columns.hasMoreRows()) {
                i = 0;
                j++; // skip the column tag line
                while (columns.hasMoreColumns()) {
                    headers[i][j] = columns.getString();
                    i++;
                    columns.nextColumn();
                }
                columns.nextRow();
            } 

            // separator below columns values
            headers[n] = new String[k]; 
            // The extra line is blank because there are no row labels to name.
            for (j=0; j<k; j++) {
              headers[n][j] = "";
            }

        }           
        
        
        /*
         * rebalanced the columns
         */
        for (j=0; j<k; j++) {
            // Each printed column is widened to its longest entry but never below minWidth; with
            // minWidth 12, entries 'Region' and an 18-character value make every line of that
            // column 18 wide.
            int width = minWidth;
            
            for (i=0; i<n+1; i++) {
                int length = headers[i][j].length();
                if (length > width) {
                    width = length;
                }
            }
            for (i=0; i<n+1; i++) {
                // Since width is at least every entry's length, nothing is cut and every entry of
                // column j ends up exactly width characters long, which dumpRows relies on.
                headers[i][j] = formColumn(headers[i][j], width, false, minWidth);
            }
        }
            
        
        String hdrs = "";
        String headerSeparator = "";

        for (i=0; i<n+1; i++) {
            StringBuilder builder = new StringBuilder();
            for (j=0; j<k; j++) {
                builder.append(headers[i][j] + ((j==k-1)? "": " "));  // don't add space at end of line
            }
            hdrs = builder.toString();
            // Before the first header line, an '=' rule of the same length is written and kept in
            // headerSeparator.
            if (i==0) {
                int nn = builder.length();
                for (int ii=0; ii<nn; ii++) {
                    builder.replace(ii, ii+1, HEADER_SEPARATOR);
                }
                headerSeparator = builder.toString();
                writer.write(headerSeparator+"\n");
            }
            writer.write(hdrs+"\n");
            if (i > n) {
                //  separator below data lines
                writer.write(headerSeparator+"\n");
            }
        }

        // The padded matrix is returned so dumpRows can align data under these headers.
        return headers;
    }
	
	static void dumpAnchor (
	        DataSetResult result,
	        OutputStreamWriter writer,
	        Odometer odometer
	) throws Exception {
		// Nothing is written, not even the odometer coordinates, when the result has no anchor.
		PropertyValue anchor = result.getAnchor();

		if (anchor != null) {
			Iterator<String> iterator = anchor.getTagIterator();
			String tag;
			// Builds one line such as 'POV: Scenario = Actual; Region = West; ' from the anchor's
			// tags and display values.
			StringBuilder builder = new StringBuilder("POV: ");
			while (iterator.hasNext()) {
				tag = iterator.next();
				builder.append(tag);
				builder.append(" = ");
				builder.append(anchor.getPropertyDisplayValue(tag));
				builder.append("; ");
			}

			if (odometer != null) {
				String[] axes = result.getAxesNames();
				int n = axes.length;
				int[] offsets = odometer.getPositions();
				int index;
				// For each extra axis, the iterator is moved to the member the odometer selected,
				// and that member's column tags and values are appended to name the slice.
				for (int i=2; i<n; i++) {
					index = offsets[i-2];
					AxisResultIterator it = result.getIterator(axes[i]);
					it.setRow(index);
					while (it.hasMoreColumns()) {
						builder.append(it.getColumnHeader().getTag());
						builder.append(" = ");
						builder.append(it.getString());
						builder.append("; ");
						it.nextColumn();
					}
				}
			}
			writer.write(builder.toString());
			writer.write("\n");
		}

	}
	
	static void dumpHeaders (
	        TableResultIterator iterator,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
	    int n = iterator.getColumnCount();
		String headers;
		String headerSeparator;
		StringBuilder buffer = new StringBuilder();
		for (int i=0; i<n; i++) {
			Header header = iterator.getColumnHeader(i);
			String s = header.getTag();
			// Each tag is padded to at least its own length and minWidth, and an 'id' column gets
			// the fixed id width; dumpRow applies the same rule to the raw tag, so values line up
			// under headers.
			buffer.append(formColumn(s, s.length(), s.equals("id"), minWidth));
			if (i<n-1)
				buffer.append(' ');
		}
		headers = buffer.toString();
		// The buffer is reused: every character of the header line is overwritten with '=' to get
		// a rule of equal length.
		n = buffer.length();
		for (int i=0; i<n; i++)
			buffer.replace(i, i+1, HEADER_SEPARATOR);
		headerSeparator = buffer.toString();
		writer.write(headerSeparator+"\n");
		writer.write(headers+"\n");
		writer.write(headerSeparator+"\n");
	}
	
	static void dumpTable (
	        TableResultIterator iterator,
	        OutputStreamWriter writer,
	        int minWidth
    ) throws Exception{
		ArrayList<Table> nested;
		int j;
		while (iterator.hasMoreRows()) {
			// A fresh list per row, so a row's nested tables print right below it, each followed
			// by TABLE_SEPARATOR, before the next row starts.
			nested = new ArrayList<Table>();
			dumpRow (iterator, nested, writer, minWidth);
			
			for (j=0; j<nested.size(); j++) {
				// Recurses through dump(Table), so tables nested at any depth print the same way.
				dump(nested.get(j), writer, minWidth);
				writer.write(TABLE_SEPARATOR+"\n");
			}
			iterator.nextRow();
		}
	}
	
	static String itemToString (SimpleResult result) {
		// The placeholder remains only for an unlisted type when assertions are disabled.
		String s = "????????????";
		ResultTypes.ContentType type = result.getContentType();
		switch (type) {
		case INTEGER:
			s = Integer.toString(result.getInteger());
			break;
		case LONG:
			s = Long.toString(result.getLong());
			break;
		case NUMBER:
			s = Double.toString(result.getNumber());
			break;
		case BOOLEAN:
			s = Boolean.toString(result.getBoolean());
			break;
		case STRING:
			s = result.getString();
			break;
		case BINARY:
			s = result.getBinary().toString();
			break;
		case DATE:
			// Dates print as month/day/four-digit year in the default locale and time zone.
			s = new SimpleDateFormat("MM/dd/yyyy").format(result.getDate());
			break;
		case PERIOD:
			s = result.getPeriod().toString();
			break;
		default:
			assert(false);
		}
		return s;
	}
	
	static String itemToString (TableResultIterator iterator) {
		String s = "????????????";
		Header header = iterator.getColumnHeader();
		// A null cell yields null, which formColumn later prints as 'null'.
		if (iterator.isAtNull())
			return null;

		switch (header.getType()) {
		case INTEGER:
			s = Integer.toString(iterator.getInteger());
			break;
		case LONG:
			s = Long.toString(iterator.getLong());
			break;
		case NUMBER:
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
		case DATE:
			s = new SimpleDateFormat("MM/dd/yyyy").format(iterator.getDate());
			break;
		case PERIOD:
			s = iterator.getPeriod().toString();
			break;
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
			// Nested tables print as a short label here; dumpRow queues non-empty ones to be
			// printed in full after the row.
			s = "table";
			if (iterator.getTableResult().equals(TableResult.EMPTY_SET_RESULT))
				s = "empty set";
			break;
		default:
			assert(false);
		}
		return s;
	}
	
	static void dumpRow (
	        TableResultIterator iterator,
	        ArrayList<Table> nested,
	        OutputStreamWriter writer,
	        int minWidth
	) throws Exception {
		StringBuilder buffer = new StringBuilder();
		String s;
		while (iterator.hasMoreColumns()) {
			s = itemToString(iterator);
			Header header = iterator.getColumnHeader();
			// For a nested column, any table other than the empty set is queued under its column
			// tag for dumpTable to print after this row.
			if (header.getType() == ResultTypes.ContentType.NESTED) {
				TableResult result = iterator.getTableResult();
				if (result == null)
					s = "null";
				else if (!result.equals(TableResult.EMPTY_SET_RESULT)) {
					nested.add(new Table(header.getTag(), result));
				}
			}
			s = formColumn(s, header.getTag(), minWidth);
			buffer.append(s);
			// Each cell is followed by a space, including the last.
			buffer.append(" ");
			iterator.nextColumn();
		}
		writer.write(buffer.toString()+"\n");
	}
	
	static String formColumn(String s, String header, int minWidth) {
		// The width is the header length raised to minWidth, the same width dumpHeaders gave that
		// header.
		int width = header.length();
		if (width < minWidth)
			width = minWidth;
		return formColumn(s, width, header.equals("id"), minWidth);
	}
	
	/**
	 * Override the default minimum column width (values below MIN_COLUMN_WIDTH are ignored)
	 */
	public static void setMinWidth (int minWidth) {
	    // Values below MIN_COLUMN_WIDTH leave MIN_WIDTH unchanged; a change applies to every later
	    // displayResults(results) call.
	    if (minWidth >= MIN_COLUMN_WIDTH)
	        MIN_WIDTH = minWidth;
	}
	
	static String formColumn (String s, int width, boolean isId, int minWidth) {
		// A null value prints as the word null.
		if (s == null)
			s = "null";
		int len = s.length();
		if (width < minWidth)
			width = minWidth;
		if (isId)
			width = "@XX#XX#XXXXX#XXXXX@".length();
		
		// Longer text is cut to exactly width characters ending in '...', so at width 12 a
		// 15-character value keeps 9 characters; shorter text gets trailing spaces, so 'abc' gains
		// 9 at width 12.
		if (len > width) {
			s = s.substring(0, width-3) + "...";
		} else { 
			StringBuffer buffer = new StringBuffer(s);
			for (; len<width; len++)
				buffer.append(" ");
			s = buffer.toString();
		}
		return s;
	}
	
	/**
	 * Pairs a nested table with its column tag so dump(Table) can print a title above it.
	 */
	private static class Table {
		String tag;
		TableResult result;
		
		Table(String tag, TableResult result) {
			this.tag = tag;
			this.result = result;
		}
	}
}
