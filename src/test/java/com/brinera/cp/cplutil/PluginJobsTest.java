/*
 * Runs server plug-in procedures through a session on the StandInCase server and checks what they
 * return. Say scripts give back message text, send scripts give back a table of primitive values,
 * and a failing script is caught as its CPException. Each test opens its own connection and
 * session. Objects a test saves are recorded and removed from the catalog after it, so later tests
 * start without them. The procedures covered are calendar, drill-through, migration, model,
 * lineage, localization and introspection jobs.
 */
package com.brinera.cp.cplutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.clients.admin.cpld.StandInCase;
import com.brinera.cp.interfaces.ResultSet;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.results.ResultUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server plug-ins' jobs, run by the stand-in server as the shell reaches them: a script of
 * 'package'::'procedure'(name: literal, ...) calls through Session.runScript. Objects the jobs
 * need are saved in the stand-in's catalog and named as @id@.object.
 */
public class PluginJobsTest extends StandInCase {

    private Connection connection;
    private Session session;
    /**
     * Objects stored through save, to be removed again in removeSaved.
     */
    private final List<NamedDatum> saved = new ArrayList<NamedDatum>();

    @Before
    public void openSession() throws Exception {
        connection = ApiInstance.createConnection(url());
        session = connection.createSession("admin", "password");
    }

    @After
    public void removeSaved() {
        // Runs after each test, pass or fail, and removes each object by its id.
        for (NamedDatum object : saved)
            Catalog.getInstance().remove(object.getId());
    }

    /**
     * Persists the object and returns its display id, which scripts use as a literal, with .object
     * appended where the object itself is the argument.
     */
    private String save(NamedDatum object) {
        object.save();
        saved.add(object);
        return object.getId().toDisplayString();
    }

    private String say(String call) throws CPException {
        // Wraps the call as a single say statement and returns the message text of its result.
        return ResultUtil.getMessage(session.runScript(connection, "say " + call + ";"));
    }

    /** The first table the call sends: its types, its tags, then its rows. */
    private Object[][] send(String call) throws CPException {
        // So table[1] is the tag row and table[2] the first data row, as the assertions index
        // them.
        return (Object[][]) session.runScriptPrivitiveData(connection, "send " + call + ";");
    }

    /**
     * Returns the exception the script raises; a script that succeeds throws AssertionError, so an
     * expected failure cannot pass silently.
     */
    private CPException error(String script) {
        try {
            session.runScript(connection, script);
        } catch (CPException e) {
            return e;
        }
        throw new AssertionError("no error: " + script);
    }

    @Test
    public void calendarNamesMonthsAndFormatsDates() throws CPException {
        assertEquals("March", say("'cal'::'CldrMonth'(month: \"3\", type: \"long\")"));
        // Here the month 3 yields March, so setDate takes its months counting from 1.
        assertEquals("Monday, March 07, 2005", say("'cal'::'MakeDate'(date: 'setDate'(2005, 3, 7), type: \"Long Date Formatting\")"));
        // Month 13 is rejected, and the message names the 'month' argument.
        assertTrue(error("call 'cal'::'CldrMonth'(month: \"13\", type: \"long\");").getLocalizedMessage().contains("'month'"));
    }

    /** A drill-through report class of the test's own, as RunJavaMethod calls it. */
    public static class Report {
        /**
         * Each entry of args is one actualArgs tuple; the expected rows show index 0 holding the
         * dimension's name and index 2 the value, so << 'dim' = Region, 'value' = "East" >>
         * becomes the row Region, East.
         */
        public void run(ArrayList<String[]> args, ResultSet rs) {
            rs.addTag("dimension", String.class);
            rs.addTag("member", String.class);
            for (String[] arg : args) {
                rs.setValue("dimension", arg[0]);
                rs.setValue("member", arg[2]);
                rs.addRecord();
            }
        }
    }

    @Test
    public void drillThroughRunsJavaReportsAndRewritesTexts() throws CPException {
        // An initializer of an anonymous subclass sets the name; save stores the object and
        // returns the id the calls below refer to.
        String region = save(new Hierarchy() {
            {
                name = "Region";
            }
        });
        Object[][] table = send("'drillthrough'::'RunJavaMethod'(class: \"" + Report.class.getName() + "\", method: \"run\", "
                + "actualArgs: {<< 'dim' = " + region + ", 'value' = \"East\" >>, << 'dim' = " + region + ", 'value' = \"West\" >>})");
        // Rows come back in argument order, East before West.
        assertArrayEquals(new Object[] { "dimension", "member" }, table[1]);
        assertArrayEquals(new Object[] { "Region", "East" }, table[2]);
        assertArrayEquals(new Object[] { "Region", "West" }, table[3]);
        // A method name the class lacks fails with a message naming both the method and the class.
        assertEquals("method 'walk' in Java class '" + Report.class.getName() + "' not found", error("send 'drillthrough'::'RunJavaMethod'(class: \""
                + Report.class.getName() + "\", method: \"walk\", actualArgs: {<< 'dim' = " + region + " >>});").getMessage());

        // the source is plain text, not a pattern: a.b does not match axb
        assertEquals("axb = 1 or 'x', '$y' in (z)", say("'drillthrough'::'ReplaceAllWithArray'(string: \"axb = 1 or a.b in (z)\", "
                + "source: \"a.b\", array: {\"'x'\", \"'$y'\"})"));
        // Only the text after the leading URL word is returned; the second URL, with nothing after
        // the host, is refused as incorrect.
        assertEquals("http://h/analytics/saw.dll?Go", say("'drillthrough'::'UpdateOBIUrl'(url: \"URL http://h/analytics/saw.dll?Go\")"));
        assertEquals("incorrect url", error("say 'drillthrough'::'UpdateOBIUrl'(url: \"URL http://h/\");").getMessage());
    }

    @Test
    public void migrationReadsTheCatalogDump() throws Exception {
        File dump = File.createTempFile("CatalogDump", ".xml");
        FileWriter w = new FileWriter(dump);
        // The first line ends in CRLF and the second in LF, so the output shows how line endings
        // are handled.
        w.write("<objects>\r\n\t<folder/>\n</objects>");
        w.close();
        try {
            // The CRLF comes back as LF, and a final newline is added.
            assertEquals("<objects>\n\t<folder/>\n</objects>\n", say("'migration'::'GetExportXMLFromDump'(file: \"" + dump.getPath() + "\")"));
        } finally {
            // The delete in finally is what the next assertion relies on: reading the same path
            // again must fail with the dump-file error key.
            dump.delete();
        }
        assertEquals("CPLUtil.Migration.DumpFileError",
                error("say 'migration'::'GetExportXMLFromDump'(file: \"" + dump.getPath() + "\");").getMessage());
    }

    /** The statements of a package that LoadCplPackages loads run as a script's do. */
    @Test
    public void migrationRunsLoadedCplPackages() throws CPException {
        String load = "call 'util'::'LoadCplPackages'(cplPackages: {\"com/brinera/cp/cplutil/loaded.cpl\"})";
        session.runScript(connection, load + ";");
        // The recorded list begins with the load call itself, followed by the package's statements
        // in file order.
        assertEquals(Arrays.asList(load, "create folder 'loaded'", "call 'util'::'GetEssStudioProperty'(propKey: \"cp.loaded\")"),
                server.getStatements());
    }

    @Test
    public void essModelProceduresReadHierarchiesAndReportModelUse() throws CPException {
        Hierarchy calendar = new Hierarchy();
        TupleValue properties = new TupleValue(null);
        // A Time Spec of true marks the hierarchy as a calendar; the plain hierarchy below has no
        // such property and reads false.
        properties.setComponent("Time Spec", new BooleanValue(true));
        calendar.setProperties(properties);
        assertEquals("true", send("'essmodel'::'IsHierCalendar'(currHier: " + save(calendar) + ".object)")[2][0]);
        assertEquals("false", send("'essmodel'::'IsHierCalendar'(currHier: " + save(new Hierarchy()) + ".object)")[2][0]);
        // An id that no saved object has reads false rather than raising an error.
        assertEquals("false", send("'essmodel'::'IsClassFromFlatFile'(currClass: @5#1#999#0@.object)")[2][0]);

        // The error carries, in this order, the kind, the object's display id, the word model and
        // the model name as parameters.
        CPException e = error("call 'essmodel'::'GenerateModelDependencyException'(objId: " + calendar.getId().toDisplayString()
                + ", modelName: \"Sales\");");
        assertEquals("objects.ObjectInUseException", e.getMessage());
        assertEquals(Arrays.asList("hierarchy", calendar.getId().toDisplayString(), "model", "Sales"), Arrays.asList(e.getParameters()));
        assertEquals("Test Java Exception", error("call 'ess'::'TestJavaException'();").getMessage());
    }

    @Test
    public void lineageWritesDatesInEnglish() throws CPException {
        assertEquals("January 1, 2010", say("'lin'::'LongToEnglishDateString'(inLong: 1262304000000)"));
    }

    @Test
    public void localizesMessagesOfTheCplutilBundle() throws CPException {
        // The two parameters fill the message in the order given, 'a' first, then 'b'.
        assertEquals("The units 'a' and 'b' are not compatible.",
                say("'util'::'GetLocalizedString'(messageKey: \"UnitCompatibilityException\", parameters: {\"'a'\", \"'b'\"})"));
        // A key missing from the bundle comes back unchanged, with no error.
        assertEquals("NoSuchKey", say("'util'::'GetLocalizedString'(messageKey: \"NoSuchKey\")"));
    }

    @Test
    public void introspectsAUnitIntoATable() throws CPException {
        String unit = save(new SimpleUnit("money", null, PrimitiveType.NUMBER, PrimitiveType.NUMBER.getUnit(), "#,##0.00"));
        // Introspect is run with call rather than send, yet its first table is read the same way.
        Object[][] table = (Object[][]) session.runScriptPrivitiveData(connection, "call 'introspect'::'Introspect'(set: {" + unit + ".object});");
        assertArrayEquals(new Object[] { "name", "superUnit", "template" }, table[1]);
        // Row 2 is the unit: column 0 holds its name and column 2 its template.
        assertEquals("money", table[2][0]);
        assertEquals("#,##0.00", table[2][2]);
    }
}
