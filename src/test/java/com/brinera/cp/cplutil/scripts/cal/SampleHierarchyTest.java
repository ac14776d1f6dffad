/*
 * Builds a hierarchy whose Time Spec holds one hierarchy spec with Year, Month and Day levels over
 * a modeling period in 2008. It runs the sample procedure with that hierarchy and a limit of 3 as
 * variables of the current task, then reads each returned tuple's strings as a row. The rows show
 * that the leaf members start at the period's first day, one day per row, with each level's name
 * rule applied.
 */
package com.brinera.cp.cplutil.scripts.cal;

import static org.junit.Assert.assertEquals;

import com.brinera.cp.catalog.ReadIterator;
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
import com.brinera.cp.vm.VmTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * 'cal'::'Sample hierarchy' on a hierarchy whose "Time Spec" is a 'Time Defn' tuple, run as the
 * server runs it: in a task whose variables are the call's arguments.
 */
public class SampleHierarchyTest {

    @After
    public void clearTask() {
        VmTask.setCurrent(null);
    }

    /**
     * Builds one level spec: its name, whether numbers are written with two digits, and the rule
     * for member names.
     */
    private static TupleValue level(String name, boolean doubleDigit, String nameRule) {
        TupleValue level = new TupleValue(null);
        level.setComponent("Level Name", new StringValue(name));
        level.setComponent("Is DoubleDigitFormat", new BooleanValue(doubleDigit));
        level.setComponent("Member Name Rule", new StringValue(nameRule));
        return level;
    }

    @Test
    public void leafRecordsUpToTheLimit() {
        TupleValue hierarchySpec = new TupleValue(null);
        hierarchySpec.setComponent("Hier Name", new StringValue("Calendar"));
        hierarchySpec.setComponent("Level Specs", new SetValue(null, Arrays.<Value>asList(
                level("Year", true, "FY"), level("Month", false, "short"), level("Day", false, "dd mon yy"))));
        TupleValue timeSpec = new TupleValue(null);
        // Months here count from 0: Date(2008, 0, 30) is 30 January and Date(2008, 11, 31) is 31
        // December, as the first row's 30 Jan 08 shows.
        timeSpec.setComponent("Modeling Period", new DatePeriodValue(new DatePeriod(new Date(2008, 0, 30), new Date(2008, 11, 31))));
        timeSpec.setComponent("Hierarchy Specs", new SetValue(null, Arrays.<Value>asList(hierarchySpec)));
        Hierarchy hierarchy = new Hierarchy();
        TupleValue properties = new TupleValue(null);
        properties.setComponent("Time Spec", timeSpec);
        hierarchy.setProperties(properties);
        VmTask task = new VmTask();
        task.getTaskEnvironment().setVariableValue("hierarchy", hierarchy);
        // The limit caps the result at 3 rows, although the period holds many more days.
        task.getTaskEnvironment().setVariableValue("limit", new IntegerValue(3));
        VmTask.setCurrent(task);

        List<List<String>> rows = new ArrayList<List<String>>();
        ReadIterator<Datum> it = ((SetList) new Cal.SampleHierarchy().invoke(task)).iterator();
        while (it.hasNext()) {
            List<String> row = new ArrayList<String>();
            // Values are taken in the order values() yields them, which the assertions expect to
            // be Year, Month, Day.
            for (Value v : ((TupleValue) it.next()).getValue().values()) {
                row.add(((StringValue) v).getValue());
            }
            rows.add(row);
        }
        // The catalog iterator is closed once it has been read.
        it.close();
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("FY08", "Jan", "30 Jan 08"), rows.get(0));
        // Row 2 is two days after 30 January and crosses the month end (30 Jan, 31 Jan, 01 Feb);
        // the day is padded to two digits, and the FY rule with two digits gives FY08.
        assertEquals(Arrays.asList("FY08", "Feb", "01 Feb 08"), rows.get(2));
    }
}
