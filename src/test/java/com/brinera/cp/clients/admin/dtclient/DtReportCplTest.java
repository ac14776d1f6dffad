/*
 * Checks without a server how reports and runtime arguments turn into CPL and back. A small
 * reader, Literal, parses what makeReportString writes into the nested maps and arrays that
 * dtReport.createFromPropertyValue takes. A report can then be written, read and written again,
 * and the two texts compared. The other tests pin down the runtime-argument forms, the exact
 * relational literal, and how a class view merges equal instances.
 */
package com.brinera.cp.clients.admin.dtclient;

import static org.junit.Assert.assertEquals;

import com.brinera.cp.clients.admin.dtclient.drillacross.*;
import com.brinera.cp.clients.admin.dtclient.rt.dtRuntimeIntersectionRT;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * The CPL forms the clients write, offline: the runtime argument, the report literal, and reports
 * (relational and OLAP) read back from their literal as the server hands a tuple back.
 */
public class DtReportCplTest {

    /**
     * Reads a CPL literal into property values: a tuple as a map in which, as in a tuple of a
     * unit, a field that was not written reads null; a set as an array; ids as strings.
     */
    static class Literal {
        /**
         * s is the text being read. at is the position of the next unread character, shared by
         * every nested value() call.
         */
        final String s;
        int at;

        Literal(String s) {
            this.s = s;
        }

        /**
         * Skips blanks and returns the character at the new position without consuming it. Reading
         * past the end throws StringIndexOutOfBoundsException.
         */
        char next() {
            while (Character.isWhitespace(s.charAt(at)))
                at++;
            return s.charAt(at);
        }

        Object value() {
            next();
            // Walks over a type prefix made of backslashes and quoted names. For \'f'\'r', a
            // backslash moves one step and a quote jumps past its closing quote, so unit ends just
            // after the last name.
            int start = at, unit = at;
            for (char c = s.charAt(at); c == '\\' || c == '\''; c = s.charAt(unit))
                unit = c == '\\' ? unit + 1 : s.indexOf('\'', unit + 1) + 1;
            at = unit;
            // A prefix counts only when a colon follows, and then both are skipped, so 'integer[]'
            // : {0} reads as the set {0}. Otherwise reading starts again at the value's first
            // character.
            if (unit == start || next() != ':')
                at = start;
            else
                at++;
            char c = next();
            if (s.startsWith("<<", at)) {
                // Answers every key as present and gives a null-valued PropertyValue for any field
                // the literal left out. Readers of the tuple therefore find null instead of a
                // missing entry.
                HashMap<String, PropertyValue> tuple = new HashMap<String, PropertyValue>() {
                    public boolean containsKey(Object key) {
                        return true;
                    }

                    public PropertyValue get(Object key) {
                        return super.containsKey(key) ? super.get(key) : new PropertyValue(null, null);
                    }
                };
                // After <<, each field is 'name' = value with an optional comma. A > ends the
                // loop, and the two characters of >> are then skipped.
                for (at += 2; next() != '>'; ) {
                    int end = s.indexOf('\'', at + 1);
                    String name = s.substring(at + 1, end);
                    at = s.indexOf('=', end) + 1;
                    tuple.put(name, new PropertyValue(null, value()));
                    if (next() == ',')
                        at++;
                }
                at += 2;
                return tuple;
            }
            if (c == '{') {
                ArrayList<PropertyValue> set = new ArrayList<PropertyValue>();
                // Commas between items are skipped, and any other character starts an item.
                for (at++; next() != '}'; )
                    if (next() == ',')
                        at++;
                    else
                        set.add(new PropertyValue(null, value()));
                at++;
                return set.toArray(new PropertyValue[0]);
            }
            // A quoted string ends after its closing quote, and a $[[...]]$ block ends after its
            // ]]$. Anything else starts with end equal to at.
            int end = c == '"' ? s.indexOf('"', at + 1) + 1 : s.startsWith("$[[", at) ? s.indexOf("]]$", at) + 3 : at;
            if (end == at) // an id or a number runs to the next separator
                while (",}".indexOf(s.charAt(end)) < 0 && !s.startsWith(">>", end))
                    end++;
            // Trimming drops blanks before a separator. In 'column number' = 1 , the text is 1 and
            // reads as Integer 1.
            String text = s.substring(at, end).trim();
            at = end;
            if (c == '"')
                return text.substring(1, text.length() - 1);
            if (text.startsWith("$[["))
                return text.substring(3, text.length() - 3);
            if (text.equals("true") || text.equals("false"))
                return Boolean.valueOf(text);
            if (text.matches("-?\\d+"))
                return Integer.valueOf(text);
            // Numbers with a point become Double. Anything else, such as an id like @k@, stays as
            // its text.
            return text.matches("-?\\d+\\.\\d+") ? (Object) Double.valueOf(text) : text;
        }
    }

    private static void assertReadsBack(dtReport r) throws Exception {
        // Writes the literal, reads it into a tuple, rebuilds the report in folder \'f' from it
        // and writes it again. Equal texts show that every written field survives the round trip.
        String literal = new dtClient().makeReportString(r);
        PropertyValue tuple = new PropertyValue(null, new Literal(literal).value());
        assertEquals(literal, new dtClient().makeReportString(dtReport.createFromPropertyValue("\\'f'", tuple)));
    }

    @Test
    public void parsesRuntimeArgumentsOfThreeForms() {
        // Each row holds the input and its expected dim, class id and value. Three #~ parts give
        // all three values. h;c takes its value from the default m, and a lone h leaves the class
        // id empty.
        for (String[] form : new String[][] { { "#~h#~c#~v", "h", "c", "v" }, { "h;c", "h", "c", "m" }, { "h", "h", "", "m" } }) {
            dtRuntimeIntersection x = new dtRuntimeIntersection(form[0], "m");
            dtRuntimeIntersectionRT rt = new dtRuntimeIntersectionRT(form[0], "m");
            assertEquals(Arrays.asList(form).subList(1, 4), Arrays.asList(x.getDim(), x.getInstanceId(), x.getValue()));
            assertEquals(Arrays.asList(form).subList(1, 4), Arrays.asList(rt.getDim(), rt.getInstanceId(), rt.getValue()));
        }
        // An empty class id is written as null. The value appears both alone and in the values set
        // as $((m))$.
        assertEquals(" \\'system'\\'dtr'\\'drillactualarg' :<< 'dim' = h, 'class id' = null, 'value' = $((m))$, "
                + "'values' = unit: \\'string[]': { $((m))$ }, 'level' = 0, 'gen' = 0>>", new dtRuntimeIntersection("h", "m").getActualArgString());
    }

    static dtReport relational() {
        dtReport r = new dtReport("r");
        dtIntersection arg = new dtIntersection();
        arg.setDim("@h@");
        arg.addClassId("@c@");
        arg.setType("level");
        arg.addLevel(0);
        r.addIntersection(arg);
        r.addColumn(new dtColumn("a", "A", dtColumn.AggregationType.SUM));
        r.addColumnOrder(1, dtColumnOrder.columnOrderType.Desc);
        r.setConnectionId("@k@");
        r.setTemplate("select a");
        r.setMaxRows(10);
        return r;
    }

    @Test
    public void writesReportLiteral() throws Exception {
        // Fields that relational() never sets are still written: report type general, an empty
        // filter and duplicates true.
        assertEquals("\\'system'\\'dtr'\\'drillreport' : <<  'name' = \"r\", 'args' = \\'system'\\'dtr'\\'drillarg[]' : { "
                + "\\'system'\\'dtr'\\'drillarg' : << 'dim' = @h@, 'levels' = 'integer[]' : {0}, 'ids' = 'id[]' : {@c@}, 'type' = \"level\">>},"
                + " 'report type' = $[[general]]$,'orderings' = \\'system'\\'dtr'\\'drillreport ordering[]' : {"
                + "\\'system'\\'dtr'\\'drillreport ordering' : <<  'column number' = 1 ,'sort type' = \"desc\"  >> }, "
                + "'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { \\'system'\\'dtr'\\'drillreport column' : << "
                + "'column' = $[[a]]$, 'tag' = $[[A]]$, 'aggregation' = $[[sum]]$ >> }, 'template' = \\'system'\\'dtr'\\'drillreport template' : << "
                + "'connection id' = @k@, 'native template' = $[[select a]]$ >>,  'filter' = \"\", 'duplicates' = true, 'max rows' = 10>>",
                new dtClient().makeReportString(relational()));
    }

    @Test
    public void readsRelationalAndOlapReportsBackFromTheirLiteral() throws Exception {
        assertReadsBack(relational());
        dtOlapHierReference h = new dtOlapHierReference("@h@");
        dtOlapClassReference c = new dtOlapClassReference("@c@");
        dtOlapInstance east = new dtOlapActualInstance(h, c, new dtOlapInstanceReference(dtOlapInstanceReference.olapInstanceReferenceType.STRING, "East"));
        dtOlapInstanceSingleSet single = new dtOlapInstanceSingleSet(east);
        single.setBooleanFilter(new dtOlapBooleanFilter(c, dtOlapBooleanFilter.olapBooleanFilterType.RANGE, 1, 2));
        dtOlapGetChildren children = new dtOlapGetChildren(new dtOlapICCIInstance(h), true);
        children.setTopBottomFilter(new dtOlapTopBottomFilter(c, 3, dtOlapTopBottomFilter.olapTopBottomFilterType.TOP));
        // The member set holds one of each instance-set kind built here, so the round trip covers
        // each of them with its filters.
        dtOlapMemberSet members = new dtOlapMemberSet("m", new ArrayList<dtOlapInstanceSet>(Arrays.asList(single, children,
                new dtOlapGetSiblings(east), new dtOlapGetDescAll(east, true), new dtOlapGetDescAt(east, c), new dtOlapGetLevel(h, c),
                new dtOlapInstanceSingleSet(new dtOlapHierTopNormalInstance(h)),
                new dtOlapInstanceSingleSet(new dtOlapHierTopDummyInstance(new dtOlapDummyHierReference("M", "D"))))));
        members.setRowOrder(1);
        dtOlapMeasureSet measures = new dtOlapMeasureSet("s", new ArrayList<dtOlapMeasure>(Arrays.asList(new dtOlapMeasure(c,
                new ArrayList<dtOlapBooleanFilter>(Arrays.asList(new dtOlapBooleanFilter(c, dtOlapBooleanFilter.olapBooleanFilterType.LESS_THAN, 5)))))));
        measures.setColumnOrder(2);
        dtReportOlap olap = new dtReportOlap();
        olap.addComponent(measures);
        olap.addComponent(members);
        olap.setConnectionId("@k@");
        olap.setMaxRows(7);
        dtReport r = new dtReport("o");
        r.setOlapSourceType();
        r.setOlapSpecifics(olap);
        assertReadsBack(r);
    }

    @Test
    public void classViewMergesTheFunctionsOfAnEqualInstance() {
        dtOlapClassView view = new dtOlapClassView(null);
        dtOlapInstanceView first = new dtOlapInstanceView("East");
        first.addSimpleFunction(dtOlapInstanceSet.olapFunctionType.GETCHILDREN);
        dtOlapInstanceView second = new dtOlapInstanceView("East");
        second.addSimpleFunction(dtOlapInstanceSet.olapFunctionType.GETSIBLINGS);
        view.addInstance(first);
        view.addInstance(second);
        // The second East instance is not added. Its function joins those of the first, which then
        // holds two.
        assertEquals(Arrays.asList(first), view.getInstanceList());
        assertEquals(2, first.getFunctionList().size());
    }
}
