/*
 * Renders query results as fixed-width text on an OutputStreamWriter. displayResults passes each
 * list entry to displayResult, which dispatches on runtime type. Scalars and messages print as one
 * line. Tables go through dumpHeaders and then dumpTable. Data sets are cut into two-dimensional
 * slices, and each slice is printed by dumpAnchor, dumpColumns and dumpRows. Every cell goes
 * through formColumn, which pads or truncates it to a column width, so the widths chosen for
 * header text are reused for each cell beneath. Nested tables found in a row are printed right
 * after that row, recursively.
 */
package com.brinera.cp.results;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ResultUtil {

    final static String TABLE_SEPARATOR = "-------------------------------------------------";
    /**
     * Already ends in a newline; displayResults adds another, leaving a blank line between
     * results.
     */
    final static String RESULT_SEPARATOR = "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n";
    /**
     * Each character of a header line is replaced by this to draw a rule of the same length.
     */
    final static String HEADER_SEPARATOR = "=";
    final static int MIN_COLUMN_WIDTH = 12;
    /**
     * Mutable default used only by displayResults(results), changed through setMinWidth.
     */
    static int MIN_WIDTH = 12;

    public static String getMessage(ArrayList<Result> results) {
        // The size check is only an assert, so with assertions off extra entries are ignored. An
        // empty list throws from get(0), and a first entry of another type throws
        // ClassCastException.
        assert(results.size() == 1);
        MessageResult res = (MessageResult) results.get(0);
        return res.getMessage();
    }

    public static void displayResults(ArrayList<Result> results, OutputStreamWriter writer, int minWidth) throws Exception {
        int n = results.size();
        for (int i = 0; i < n; i++) {
            Result result = results.get(i);
            // A null entry still gets a separator, so each entry yields exactly one block.
            if (result == null) {
                writer.write("null\n");
            } else {
                displayResult(result, writer, minWidth);
            }
            writer.write(RESULT_SEPARATOR + "\n");
        }
    }

    public static void displayResults(ArrayList<Result> results) throws Exception {
        // displayResult flushes after every result, so output reaches System.out without closing
        // this writer.
        OutputStreamWriter writer = new OutputStreamWriter(System.out);
        displayResults(results, writer, MIN_WIDTH);
    }

    public static ArrayList<TableResult> extractTableResults(ArrayList<Result> results) {
        ArrayList<TableResult> tableResults = new ArrayList<>();
        int n = results.size();
        for (int i = 0; i < n; i++) {
            Result result = results.get(i);
            // Keeps list order; null entries fail instanceof and are dropped, as in
            // extractDataSetResults.
            if (result instanceof TableResult) {
                tableResults.add((TableResult)result);
            }
        }
        return tableResults;
    }

    public static ArrayList<DataSetResult> extractDataSetResults(ArrayList<Result> results) {
        ArrayList<DataSetResult> cubeResults = new ArrayList<>();
        int n = results.size();
        for (int i = 0; i < n; i++) {
            Result result = results.get(i);
            if (result instanceof DataSetResult) {
                cubeResults.add((DataSetResult)result);
            }
        }
        return cubeResults;
    }

    public static void displayResult(Result result, OutputStreamWriter writer, int minWidth) throws Exception {

        // The branches are tested in this order, so an object implementing several of these
        // interfaces is shown by the first match.
        if (result instanceof SimpleResult) {
            SimpleResult res = (SimpleResult)result;            
            writer.write(itemToString(res) + "\n");            
        } else if (result instanceof MessageResult)  {
            MessageResult messageResult = (MessageResult)result;
            writer.write(messageResult.getMessage() + "\n");
        } else if (result instanceof TableResult) {
            TableResult tableResult = (TableResult) result;
            dump(tableResult, writer, minWidth);
        } else if (result instanceof DataSetResult) {
            DataSetResult cubeResult = (DataSetResult) result;
            dump(cubeResult, writer, minWidth);
        } else {
            writer.write("Display currently no supported\n");
        }
        writer.flush();
    }

    public static void dump(Table table, OutputStreamWriter writer, int minWidth) throws Exception {
        // The tag line comes first, then the nested table with its own header block.
        writer.write(table.tag + "\n");
        dump(table.result, writer, minWidth);
    }
    public static void dump(TableResult result, OutputStreamWriter writer, int minWidth) throws Exception {

        // Sentinels are matched with equals, which dispatches to the result's own class; for
        // TableResultImpl that is a structural comparison.
        if (result.equals(TableResult.NULL_RESULT)) {
            writer.write("null\n");
            return;
        } else if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            writer.write("empty set\n");
            return;
        }

        TableResultIterator iterator = result.getIterator();
        dumpHeaders(iterator, writer, minWidth);
        dumpTable(iterator, writer, minWidth);
    }

    /**
     * A single axis with no cells prints as a plain table. With more than two axes, one slice is
     * printed for every combination of positions on axes 2 and up; up to two axes print one slice
     * with no odometer.
     */
    public static void dump(DataSetResult result, OutputStreamWriter writer, int minWidth) throws Exception {

        if (result.equals(DataSetResult.NULL_RESULT)) {
            writer.write("null\n");
            return;
        } else if (result.equals(DataSetResult.EMPTY_CUBE_RESULT)) {
            writer.write("empty data set\n");
            return;
        }

        int count = result.getAxesCount();

        if (count == 1 && result.getCellCount() == 0) {
            AxisResultIterator iterator = result.getIterator(result.getAxesNames()[0]);
            dumpHeaders(iterator, writer, minWidth);
            dumpTable(iterator, writer, minWidth);
            return;
        }

        // Axes 0 and 1 form the columns and rows of each slice, and each further axis contributes
        // its row count. Example: four axes with 3 and 2 rows on axes 2 and 3 give sizes {3, 2},
        // which is six combinations and so six slices.
        if (count > 2) {
            int [] sizes = new int[count - 2];
            String[] axes = result.getAxesNames();
            for (int i = 2; i < count; i++) {
                AxisResultIterator axis = result.getIterator(axes[i]);
                sizes[i - 2] = axis.getRowCount();
            }
            Odometer odometer = new Odometer(sizes);
            while (odometer.hasData()) {
                dumpSlice(result, writer, minWidth, odometer);
                odometer.next();
            }
        } else {
            dumpSlice(result, writer, minWidth);
        }

    }

    static void dumpSlice(DataSetResult result, OutputStreamWriter writer, int minWidth) throws Exception {
        dumpSlice(result, writer, minWidth, null);
    }

    static void dumpSlice(DataSetResult result, OutputStreamWriter writer, int minWidth, Odometer odometer) throws Exception {

        // The order matters: dumpColumns returns the padded header grid, and dumpRows takes every
        // cell width from the first line of that grid.
        dumpAnchor(result, writer, odometer);
        String[][] headers = dumpColumns(result, writer, minWidth);
        dumpRows(result, writer, minWidth, headers);
    }

    static void dumpRows(DataSetResult result, OutputStreamWriter writer, int minWidth, String[][] headers) throws Exception {

        String[] axes = result.getAxesNames();
        // Every line of the grid was padded to the same width at each position, so the string
        // lengths of the first line give the column widths.
        String[] hdrs = headers[0];
        int j;

        AxisResultIterator columns = result.getIterator(axes[0]);

        if (axes.length > 1) {

            // Axis 1 runs down the page, giving one output line per row. Each line starts with
            // that row's own column values, which fill the positions labelled by the grid's extra
            // line.
            AxisResultIterator rows = result.getIterator(axes[1]);
            // Rewinds to the first row before walking.
            rows.reset();
            while (rows.hasMoreRows()) {
                j = 0;
                StringBuilder builder = new StringBuilder();
                while (rows.hasMoreColumns()) {
                    String s = rows.getString();
                    s = formColumn(s, hdrs[j], minWidth);
                    builder.append(s + ' ');
                    j++;
                    rows.nextColumn();
                }

                // now for the columns
                String str = formColumn(" ", hdrs[j], minWidth);
                // This blank fills the position that holds the axis-0 column tags in the grid, so
                // the values line up from the next position on.
                builder.append(str + ' ');
                j++;
                columns.reset();
                while (columns.hasMoreRows()) {
                    // One value per axis-0 row, written in axis-0 row order so each falls under
                    // that row's header position.
                    PropertyValue value = result.get();
                    str = formColumn(value.getPropertyValueString(), hdrs[j], minWidth);
                    builder.append(str + ' ');
                    j++;
                    columns.nextRow();
                }
                writer.write(builder.toString() + "\n");
                rows.nextRow();
            }
        } else {

            // With one axis there are no row labels: the line is a blank under the tag position,
            // followed by one value per axis-0 row.
            j = 0;
            StringBuilder builder = new StringBuilder();
            String str = formColumn(" ", hdrs[j], minWidth);
            builder.append(str + ' ');
            j++;
            columns.reset();
            while (columns.hasMoreRows()) {
                PropertyValue value = result.get();
                str = formColumn(value.getPropertyValueString(), hdrs[j], minWidth);
                builder.append(str + ' ');
                j++;
                columns.nextRow();
            }
            writer.write(builder.toString() + "\n");
        }

    }

    static String[][] dumpColumns(DataSetResult result, OutputStreamWriter writer, int minWidth) throws Exception {

        String[] axes = result.getAxesNames();
        AxisResultIterator columns = result.getIterator(axes[0]);
        String[][] headers;
        int i, j, k, n;

        n = columns.getColumnCount();
        headers = new String[n + 1][];

        if (result.getAxesCount() > 1) {

            AxisResultIterator rows = result.getIterator(axes[1]);
            int m = rows.getColumnCount();
            // The positions are: m leading ones for axis-1 column tags, one for the axis-0 column
            // tag, then one per axis-0 row.
            k = columns.getRowCount() + 1 + rows.getColumnCount();

            for (int col = 0; col < n; col++) {
                headers[col] = new String[k];
                for (int r = 0; r < m; r++) {
                    headers[col][r] = "";
                }
                Header header = columns.getColumnHeader(col);
                headers[col][m] = header.getTag();
            }
            
            int row = m;

            while (columns.hasMoreRows()) {
                int col = 0;
                // row starts at the tag position m, so the first axis-0 row lands at m + 1.
                row++;
                while (columns.hasMoreColumns()) {
                    headers[col][row] = columns.getString();
                    col++;
                    columns.nextColumn();
                }
                columns.nextRow();
            }

            // add the last column
            headers[n] = new String[k];
            for (row = 0; row < m; row++) {
                headers[n][row] = rows.getColumnHeader(row).getTag();
            }

            for (row = m; row < k; row++) {
                headers[n][row] = "";
            }
            
        } else {

            // Without a second axis, position 0 holds the tags, positions 1 onward hold the axis-0
            // rows, and the extra line is blank.
            k = columns.getRowCount() + 1;
            for (i = 0; i < n; i++) {
                headers[i] = new String[k];
                Header header = columns.getColumnHeader(i);
                headers[i][0] = header.getTag();
            }

            j = 0;
            while (columns.hasMoreRows()) {
                i = 0;
                j++;
                while (columns.hasMoreColumns()) {
                    headers[i][j] = columns.getString();
                    i++;
                    columns.nextColumn();
                }
                columns.nextRow();
            }            
            
            // add the last column
            headers[n] = new String[k];
            for (j = 0; j < k; j++) {
                headers[n][j] = "";
            }

        }

        // Each position is widened to its longest entry across all lines, with minWidth as the
        // floor, so nothing is truncated here. Example: lengths 5, 15 and 0 with minWidth 12 give
        // width 15. All printed lines therefore end up the same length.
        for (j = 0; j < k; j++) {

            int width, length;

            // find width
            width = minWidth;
            for (i = 0; i < (n + 1); i++) {
                length = headers[i][j].length();
                if (length > width) {
                    width = length;
                }
            }

            // form column
            for (i = 0; i < (n + 1); i++) {
                headers[i][j] = formColumn(headers[i][j], width, false, minWidth);
            }
        }

        // form headers
        String hdrs = "";
        String headerSeparator = "";
        for (i = 0; i < (n + 1); i++) {
            StringBuilder builder = new StringBuilder();
            for (j = 0; j < k; j++) {
                builder.append(headers[i][j] + ((j == k - 1) ? "" : " "));
            }
            hdrs = builder.toString();
            // The rule is drawn once, from the first line, before that line is printed; its length
            // matches every line in the block.
            if (i == 0) {
                int len = builder.length();
                for (int charIndex = 0; charIndex < len; charIndex++) {
                    builder.replace(charIndex, charIndex + 1, HEADER_SEPARATOR);
                }
                headerSeparator = builder.toString();
                writer.write(headerSeparator + "\n"); 
            }
            writer.write(hdrs + "\n");
            if (i > n) {
                writer.write(headerSeparator + "\n");
            }
        }

        return headers;
    }

    static void dumpAnchor(DataSetResult result, OutputStreamWriter writer, Odometer odometer) throws Exception {
        PropertyValue anchor = result.getAnchor();
        // With no anchor, nothing is written for the slice, not even its odometer positions.
        if (anchor != null) {
            Iterator<String> iterator = anchor.getTagIterator();
            StringBuilder builder = new StringBuilder("POV: ");
            String tag;

            while (iterator.hasNext()) {
                tag = iterator.next();
                builder.append(tag);
                builder.append(" = ");
                builder.append(anchor.getPropertyDisplayValue(tag));
                builder.append("; ");
            }

            // In the odometer case, each axis from 2 up is moved to its odometer row; offsets
            // counts from axis 2, hence i - 2. That row's columns are then appended as tag = value
            // pairs.
            if (odometer != null) {
                String[] axes = result.getAxesNames();
                int n = axes.length;
                int[] offsets = odometer.getPositions();

                for (int i = 2; i < n; i++) {
                    int index = offsets[i - 2];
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

    static void dumpHeaders(TableResultIterator iterator, OutputStreamWriter writer, int minWidth) throws Exception {

        int n = iterator.getColumnCount();
        StringBuilder buffer = new StringBuilder();
        Header header;

        for (int i = 0; i < n; i++) {
            header = iterator.getColumnHeader(i);
            String s = header.getTag();
            // The width is the tag's own length raised to minWidth, or the fixed id width for the
            // tag id. This is the same width dumpRow's cells get, so the columns align.
            buffer.append(formColumn(s, s.length(), s.equals("id"), minWidth));
            if (i < n - 1) {
                buffer.append(' ');
            }
        }
        String headers = buffer.toString();
        n = buffer.length();
        // The rule has exactly the header line's length and is printed above and below it.
        for (int i = 0; i < n; i++) {
            buffer.replace(i, i + 1, HEADER_SEPARATOR);
        }
        String headerSeparator = buffer.toString();
        writer.write(headerSeparator + "\n");
        writer.write(headers + "\n");
        writer.write(headerSeparator + "\n");
    }

    static void dumpTable(TableResultIterator iterator, OutputStreamWriter writer, int minWidth) throws Exception {

        ArrayList<Table> nested;

        // For each row, the row line is printed first, then every non-empty nested table it held,
        // each followed by TABLE_SEPARATOR. dump(Table) recurses back here, so any depth of
        // nesting prints.
        while (iterator.hasMoreRows()) {
            nested = new ArrayList<>();
            dumpRow(iterator, nested, writer, minWidth);
            for (int j = 0; j < nested.size(); j++) {
                dump(nested.get(j), writer, minWidth);
                writer.write(TABLE_SEPARATOR + "\n");
            }
            iterator.nextRow();
        }
    }

    static String itemToString(SimpleResult result) {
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
                // SimpleDateFormat uses the default time zone, so the printed day can differ
                // between machines in different zones.
                s = new SimpleDateFormat("MM/dd/yyyy").format(result.getDate());
                break;
            case PERIOD:
                s = result.getPeriod().toString();
                break;
            default:
                assert(false);
                break;
        }
        return s;        
    }
    
    static String itemToString(TableResultIterator iterator) {

        String s = "????????????";
        Header header = iterator.getColumnHeader();

        // A null cell returns null, which formColumn later prints as the word null.
        if (iterator.isAtNull()) {
            return null;
        }
        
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
            // Nested cells show only a word here; dumpRow queues non-empty tables so their
            // contents print after the row.
            case NESTED:
                s = "table";
                TableResult table = iterator.getTableResult();
                if (table.equals(TableResult.EMPTY_SET_RESULT)) {
                    s = "empty set";
                }
                break;
            default:
                assert(false);
                break;
        }
        return s;

    }

    static void dumpRow(TableResultIterator iterator, ArrayList<Table> nested, OutputStreamWriter writer, int minWidth) throws Exception {

        Header header;
        TableResult tableResult;
        StringBuilder buffer = new StringBuilder();
        while (iterator.hasMoreColumns()) {

            String s = itemToString(iterator);
            header = iterator.getColumnHeader();

            // A nested table that is neither null nor the empty-set sentinel is queued with its
            // column tag for dumpTable.
            if (header.getType() == ResultTypes.ContentType.NESTED) {

                tableResult = iterator.getTableResult();
                if (tableResult == null) {
                    // set to null to display the word
                    s = "null";
                } else if (!tableResult.equals(TableResult.EMPTY_SET_RESULT)) {
                    nested.add(new Table(header.getTag(), tableResult));
                }
            }

            // Example: with tag name and minWidth 12, a 19-character value becomes its first 9
            // characters plus ..., 12 characters in all.
            s = formColumn(s, header.getTag(), minWidth);
            buffer.append(s);
            buffer.append(" ");
            iterator.nextColumn();
        }

        writer.write(buffer.toString() + "\n");
    }

    static String formColumn(String s, String header, int minWidth) {
        // The width is the larger of the header length and minWidth; a header equal to id switches
        // to the fixed id width instead.
        int width = header.length();
        if (width < minWidth) {
            width = minWidth;
        }
        return formColumn(s, width, header.equals("id"), minWidth);
    }

    public static void setMinWidth(int minWidth) {
        // Smaller values are ignored without error; the setting affects only
        // displayResults(results).
        if (minWidth >= MIN_COLUMN_WIDTH) {
            MIN_WIDTH = minWidth;
        }
    }
    
    static String formColumn(String s, int width, boolean isId, int minWidth) {

        if (s == null) {
            s = "null";
        }
        
        int len;

        len = s.length();

        if (width < minWidth) {
            width = minWidth;
        }

        if (isId) {
            // The id width overrides both width and minWidth; the template is 19 characters long.
            width = ("@XX#XX#XXXXX#XXXXX@").length();
        }

        // Overlong text keeps width - 3 characters plus ..., and shorter text is right-padded with
        // spaces. Example: width 12 and abcdefghijklmnop give abcdefghi...
        if (len > width) {
            s = s.substring(0, width - 3) + "...";
        } else {
            while (len < width) {
                s += " ";
                len++;
            }
        }

        return s;
    }

}
