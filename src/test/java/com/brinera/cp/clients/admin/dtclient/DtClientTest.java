/*
 * Checks the exact CPL that each dtClient job sends to the test server. A fresh server and client
 * come up before each test, so the server's statement list holds only that test's traffic and
 * sent() can compare it whole. Most jobs end in CannotEvaluate. OLAP paths are reached through a
 * subclass that answers isOlapReport itself, because the test server cannot answer getSourceType.
 */
package com.brinera.cp.clients.admin.dtclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.StandInCase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The authoring client's jobs against the stand-in server: each sends the CPL built from its input
 * and gets the stand-in's answer back. The stand-in answers the server functions with its error
 * (server.CannotEvaluate), so the jobs that ask them end in the client's CPException.
 */
public class DtClientTest extends StandInCase {

    /**
     * Qualified name of report r in folder f, in the form the jobs take.
     */
    static final String R = "\\'f'\\'r'";

    private dtClient client;

    @Before
    public void connectClient() throws Exception {
        // The base class's @Before has already started the server, so url() names its port here.
        client = connect(new dtClient());
    }

    @After
    public void closeClient() {
        // JUnit runs this before the base class stops the server, so the client closes while the
        // server is still up.
        client.svrClose();
    }

    private dtClient connect(dtClient c) throws CPException {
        c.svrConnect(url(), "admin", "password");
        return c;
    }

    /** A client whose reports are OLAP or not, the answer to 'getSourceType' that the stand-in lacks. */
    private dtClient sourceType(final boolean olap) throws CPException {
        return connect(new dtClient() {
            // Overriding this picks the OLAP or relational path without a getSourceType round
            // trip.
            protected boolean isOlapReport(String name) {
                return olap;
            }
        });
    }

    private void sent(String... statements) {
        // Compares the whole list the server recorded, in order, not only the statements of one
        // call.
        assertEquals(Arrays.asList(statements), server.getStatements());
    }

    static dtReport report() {
        dtReport r = new dtReport("r");
        r.setPath("\\'f'");
        r.addColumn(new dtColumn("c"));
        // The runtime argument names dimension @h@, class @c@ and value East. Together they give
        // the single drillactualarg in ARGS.
        r.addRuntimeIntersection(new dtRuntimeIntersection("#~@h@#~@c@#~East", ""));
        return r;
    }

    static final String ARGS = "\\'system'\\'dtr'\\'drillactualarg[]' : { \\'system'\\'dtr'\\'drillactualarg' :<< 'dim' = @h@, "
            + "'class id' = @c@, 'value' = $((East))$, 'values' = unit: \\'string[]': { $((East))$ }, 'level' = 0, 'gen' = 0>>}";

    @Test
    public void createsReportAfterAskingForTheForm() throws Exception {
        cannotEvaluate(() -> client.createReport(report()));
        sent("activate folder \\'f'", "send isForm (\"r\")");
    }

    @Test
    public void editsReportForcedlyOnlyWhenAsked() throws Exception {
        cannotEvaluate(() -> client.editReport(R, report(), false));
        cannotEvaluate(() -> client.editReport(R, report(), true));
        // Statements 0 and 1 come from the first call, and 2 and 3 from the second. Only the
        // forced edit calls modifyReportForcedly.
        assertTrue(server.getStatements().get(0).startsWith("$report = \\'system'\\'dtr'\\drillreport : <<  'name' = \"r\""));
        assertEquals("send drillthrough :: 'modifyReport' ( form: " + R + ",  $report)", server.getStatements().get(1));
        assertEquals("send drillthrough :: 'modifyReportForcedly' ( form: " + R + ",  $report)", server.getStatements().get(3));
    }

    @Test
    public void asksTheSourceTypeBeforeMoving() throws Exception {
        cannotEvaluate(() -> client.moveReport(R, "\\'g'"));
        // With no OLAP answer, the move first asks for the source type. The failure there stops it
        // before any move is sent.
        sent("send drillacross :: 'getSourceType'(\"" + R + "\")");
    }

    @Test
    public void movesCopiesAndRenamesOlapReports() throws Exception {
        dtClient olap = sourceType(true);
        cannotEvaluate(() -> olap.moveReport(R, "\\'g'"));
        cannotEvaluate(() -> olap.copyReport(R, "s", "\\'g'"));
        cannotEvaluate(() -> olap.renameReport(R, "s"));
        sent("send drillacross :: 'moveReport'(form: " + R + ", \\'g')",
                "send drillacross :: 'copyReport'(form: " + R + ", \"s\", \"\\'g'\")",
                "send drillacross :: 'renameReport'(form: " + R + ", \"s\")");
    }

    @Test
    public void destroysReport() throws Exception {
        cannotEvaluate(() -> client.destroyReport(R));
        sent("say 'drillthrough' :: 'destroyReport' (form: " + R + ")");
    }

    @Test
    public void listsReports() throws Exception {
        cannotEvaluate(() -> client.getReportsByModel("@d@", "m"));
        cannotEvaluate(() -> client.getReportsInfoByModel("@d@", "m"));
        cannotEvaluate(() -> client.getReportsInfoByFolder("\\'f'"));
        cannotEvaluate(() -> client.getValidReportsByModel("@d@", "m"));
        cannotEvaluate(() -> client.getAvailableReports("@d@", "m", report()));
        cannotEvaluate(() -> client.getAllReports());
        cannotEvaluate(() -> client.getReportInfo("\\'f'", "r"));
        // The two model queries send the same statement. getAvailableReports adds the report's
        // runtime arguments as ARGS.
        sent("send 'drillthrough' :: 'getDrillThroughReportsInModelExt' (@d@.object, \"m\")",
                "send 'drillthrough' :: 'getDrillThroughReportsInModelExt' (@d@.object, \"m\")",
                "send 'drillthrough' :: 'getDrillThroughReportsInFolder' (\"\\'f'\")",
                "send 'drillthrough' :: 'getDrillThroughReportsQualifiedForModel' (@d@.object, \"m\")",
                "send 'drillthrough' :: 'getAvailableReportsExt' (@d@.object, \"m\"," + ARGS + ")",
                "send 'drillthrough' :: 'getAllDrillThroughReportsInCatalog' ()",
                "send 'drillthrough' :: 'getReportProperties' (form: " + R + ")");
    }

    @Test
    public void asksForOlapTargetsOfKnownOrAnyModel() throws Exception {
        cannotEvaluate(() -> client.getOlapTargetsByKnownModel("m"));
        cannotEvaluate(() -> client.getOlapTargetsByModel("m"));
        // The known-model form guards the same query with an isModelKnown check.
        sent("if('dtr'::'isModelKnown'(\"m\")) then send 'olap'::'getEssConnectionsForModel' (\"m\")",
                "send 'olap'::'getEssConnectionsForModel' (\"m\")");
    }

    @Test
    public void runsRelationalReportAndClosesItsCursor() throws Exception {
        dtClient relational = sourceType(false);
        cannotEvaluate(() -> relational.runReport(R, report()));
        // closeReportCursor sends a close for cur1 even though its fetch failed.
        relational.closeReportCursor();
        sent("call 'drillthrough' :: 'runReport' (form: " + R + ", \"cur1\" , " + ARGS + ")",
                "send fetch cursor 'cur1'", "close cursor 'cur1'");
    }

    @Test
    public void runsOlapReportInContextById() throws Exception {
        dtClient olap = sourceType(true);
        // These calls come back with an empty result rather than an error.
        assertTrue(olap.runReport(R, report()).isEmpty());
        assertTrue(olap.runReportWithContextName(R, report(), "@x@m").isEmpty());
        // Only the id @x@ of the context name @x@m goes into the statement, and the table form is
        // asked for as "TABLE".
        sent("call drillacross::runReport (\"" + R + "\", " + ARGS + ", \"TABLE\")",
                "call 'drillacross'::'runReportWithContext' (\"" + R + "\", " + ARGS + ", @x@, \"TABLE\")");
    }

    @Test
    public void validatesAndMakesTemplates() throws Exception {
        cannotEvaluate(() -> client.validateSqlTemplateReport(report(), "select 1"));
        cannotEvaluate(() -> client.makeTemplateString(report()));
        // The SQL goes inside $[[ ]]$ brackets, and the report goes in as the literal that
        // makeReportString writes.
        assertEquals("send drillthrough :: validateSqlTemplateReport ($[[select 1]]$, " + client.makeReportString(report()) + ")",
                server.getStatements().get(0));
        assertTrue(server.getStatements().get(1).startsWith("send 'drillthrough' :: 'makeTemplate'(\\'system'\\'dtr'\\'drillreport' : << "));
    }

    @Test
    public void supportHelpersRunTheCallersCplOnTheLocalPort() throws Exception {
        // The port is padded with blanks. The helpers still reach the test server through it, so
        // they must trim it.
        System.setProperty("transport.port", " " + server.getPort() + " ");
        assertEquals("", CDtApiSupport.getDtReportList("admin", "password", "say \"a\";"));
        // getDtData answers with three rows: type names, column names and values.
        assertArrayEquals(new String[][] { { "INTEGER" }, { "value" }, { "7" } },
                CDtApiSupport.getDtData("admin", "password", "send 7;"));
        assertEquals("", CDtApiSupport.getDtReportInfo("admin", "password", "send 7;"));
        // The server records each statement without its closing semicolon.
        sent("say \"a\"", "send 7", "send 7");
    }
}
