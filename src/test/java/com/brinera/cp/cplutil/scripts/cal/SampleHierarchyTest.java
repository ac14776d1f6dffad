package com.brinera.cp.cplutil.scripts.cal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.clients.admin.cpld.cal.CpldCalHierarchy;
import com.brinera.cp.clients.admin.cpld.cal.CpldCalLevel;
import com.brinera.cp.clients.admin.cpld.cal.CpldCalendar;
import com.brinera.cp.clients.admin.cpld.cal.CpldDate;
import com.brinera.cp.clients.admin.cpld.cal.CpldTime;
import com.brinera.cp.clients.admin.cpld.cal.CpldYear;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.SetList;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DatePeriodValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.primitives.DatePeriod;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.results.server.TableFactory;
import com.brinera.cp.vm.VmTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * 'cal'::'Sample hierarchy' on a hierarchy whose "Time Spec" is what the admin client's cal
 * classes write (CpldTime.getCplStatement, read back as the server's CPL would: see TimeSpecReader).
 */
public class SampleHierarchyTest {

    @After
    public void clearTask() {
        VmTask.setCurrent(null);
    }

    private static CpldCalLevel level(String name, boolean doubleDigit, String nameRule) {
        CpldCalLevel level = new CpldCalLevel();
        level.setLevelName(name);
        level.setDoubleDigitFormat(doubleDigit);
        level.setMemberNameRule(nameRule);
        return level;
    }

    private static CpldTime time(String weekStartDay, int[] from, int[] till, CpldCalendar calendar, CpldCalLevel... levels) {
        CpldCalHierarchy hierarchy = new CpldCalHierarchy();
        hierarchy.setHierarchyName("Calendar");
        hierarchy.setLevelSpecs(new ArrayList<CpldCalLevel>(Arrays.asList(levels)));
        hierarchy.setCalendarSpec(calendar);
        CpldTime time = new CpldTime();
        time.setDimensionName("Time");
        time.setWeekStartDay(weekStartDay);
        time.setModelingFromDate(new CpldDate(new GregorianCalendar(from[0], from[1] - 1, from[2]).getTime()));
        time.setModelingTillDate(new CpldDate(new GregorianCalendar(till[0], till[1] - 1, till[2]).getTime()));
        time.setHierarchySpecs(new ArrayList<CpldCalHierarchy>(Arrays.asList(hierarchy)));
        return time;
    }

    /** Runs the procedure as the server does. */
    private static SetList records(CpldTime time, int limit) {
        Hierarchy hierarchy = new Hierarchy();
        TupleValue properties = new TupleValue(null);
        properties.setComponent("Time Spec", new TimeSpecReader(time.getCplStatement()).value());
        hierarchy.setProperties(properties);
        VmTask task = new VmTask();
        task.getTaskEnvironment().setVariableValue("hierarchy", hierarchy);
        task.getTaskEnvironment().setVariableValue("limit", new IntegerValue(limit));
        VmTask.setCurrent(task);
        return (SetList) new Cal.SampleHierarchy().invoke(task);
    }

    /** Runs the procedure as the server does, and gives each record's values in level order. */
    private static List<List<String>> sample(CpldTime time, int limit) {
        SetList records = records(time, limit);
        List<List<String>> rows = new ArrayList<List<String>>();
        ReadIterator<Datum> it = records.iterator();
        while (it.hasNext()) {
            List<String> row = new ArrayList<String>();
            for (Value v : ((TupleValue) it.next()).getValue().values()) {
                row.add(((StringValue) v).getValue());
            }
            rows.add(row);
        }
        it.close();
        return rows;
    }

    @Test
    public void gregorianMonthsUpToTheLimit() {
        CpldTime time = time("Sunday", new int[] {2008, 1, 1}, new int[] {2009, 12, 31}, null,
                level("Year", true, "FY"), level("Quarter", false, "Q"), level("Month", false, "short"));
        List<List<String>> rows = sample(time, 5);
        assertEquals(Arrays.asList(Arrays.asList("FY08", "Q1", "Jan"), Arrays.asList("FY08", "Q1", "Feb"),
                Arrays.asList("FY08", "Q1", "Mar"), Arrays.asList("FY08", "Q2", "Apr"), Arrays.asList("FY08", "Q2", "May")), rows);
        rows = sample(time, 100);
        assertEquals(24, rows.size());
        assertEquals(Arrays.asList("FY09", "Q4", "Dec"), rows.get(23));
    }

    /** The server sends the records to the client as a table: a column of each level, a row of each record. */
    @Test
    public void recordsAreSentAsATable() {
        CpldTime time = time("Sunday", new int[] {2008, 1, 1}, new int[] {2009, 12, 31}, null,
                level("Year", true, "FY"), level("Quarter", false, "Q"), level("Month", false, "short"));
        ResultWriter writer = new ResultWriter();
        writer.write(TableFactory.createResult(records(time, 3)));
        Object[][] table = writer.getResultsPrimitiveData();
        assertEquals(5, table.length);
        assertArrayEquals(new String[] {"STRING", "STRING", "STRING"}, table[0]);
        assertArrayEquals(new String[] {"Year", "Quarter", "Month"}, table[1]);
        assertArrayEquals(new String[] {"FY08", "Q1", "Jan"}, table[2]);
        assertArrayEquals(new String[] {"FY08", "Q1", "Mar"}, table[4]);
    }

    @Test
    public void fiscalYearsAndWeeks() {
        CpldYear year = new CpldYear();
        year.setStartMonth("July");
        CpldCalendar calendar = new CpldCalendar();
        calendar.setCalendarType("Fiscal");
        calendar.setYearSpec(year);
        // 1 July 2008 is a Tuesday: the first week of fiscal 2008 is its Tuesday to Sunday.
        CpldTime time = time("Monday", new int[] {2008, 6, 30}, new int[] {2008, 7, 7}, calendar,
                level("Year", false, null), level("Quarter", false, "Q"), level("Week", true, "W"), level("Day", false, "dd mon yy"));
        List<List<String>> rows = sample(time, 100);
        assertEquals(8, rows.size());
        assertEquals(Arrays.asList("2007", "Q4", "W54", "30 Jun 08"), rows.get(0));
        assertEquals(Arrays.asList("2008", "Q1", "W01", "01 Jul 08"), rows.get(1));
        assertEquals(Arrays.asList("2008", "Q1", "W01", "06 Jul 08"), rows.get(6));
        assertEquals(Arrays.asList("2008", "Q1", "W02", "07 Jul 08"), rows.get(7));
    }

    /**
     * Reads the CPL value literals the cal classes write (typed tuples, typed sets, strings,
     * integers, booleans, null, 'setDatePeriod'(y, m, d, y, m, d)) into the server's values.
     */
    private static class TimeSpecReader {
        private final String text;
        private int pos;

        TimeSpecReader(String text) {
            this.text = text;
        }

        private boolean skip(String token) {
            while (Character.isWhitespace(text.charAt(pos))) pos++;
            if (!text.startsWith(token, pos)) return false;
            pos += token.length();
            return true;
        }

        private String quoted(char quote) {
            StringBuilder sb = new StringBuilder();
            while (text.charAt(pos) != quote) sb.append(text.charAt(pos++));
            pos++;
            return sb.toString();
        }

        Value value() {
            String unit = null;
            while (skip("\\'")) unit = quoted('\'');
            if (unit != null) skip(":");
            if (skip("<<")) {
                TupleValue tuple = new TupleValue(new CompositeUnit(unit, null));
                while (!skip(">>")) {
                    skip(",");
                    skip("'");
                    String tag = quoted('\'');
                    skip("=");
                    tuple.setComponent(tag, value());
                }
                return tuple;
            }
            if (skip("{")) {
                SetValue set = new SetValue(new ArrayUnit(unit, null, null, null));
                while (!skip("}")) {
                    skip(",");
                    set.appendItem(value());
                }
                return set;
            }
            if (skip("\"")) return new StringValue(quoted('"'));
            if (skip("null")) return null;
            if (skip("true")) return new BooleanValue(true);
            if (skip("false")) return new BooleanValue(false);
            if (skip("'setDatePeriod'(")) {
                int[] n = new int[6];
                for (int i = 0; i < 6; i++) {
                    skip(",");
                    n[i] = ((IntegerValue) value()).getValue();
                }
                skip(")");
                return new DatePeriodValue(new DatePeriod(new Date(n[0], n[1] - 1, n[2]), new Date(n[3], n[4] - 1, n[5])));
            }
            int start = pos;
            while (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '-') pos++;
            return new IntegerValue(Integer.parseInt(text.substring(start, pos)));
        }
    }
}
