/*
 * Checks which statements the runtime drill-through client sends for its report jobs. Each test
 * connects a client to the StandInCase server, runs jobs that end in server errors, and then
 * compares the full, ordered list of statements the server recorded. Whether a report runs as OLAP
 * or relational is forced by overriding isOlapReport, which also skips the source-type request.
 * The last test restarts the server on port 9090, runs two main programs one after the other and
 * checks their combined statements.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.StandInCase;

import java.util.Arrays;

import org.junit.Test;

/**
 * The runtime client's jobs against the stand-in server, through the flattened answers of
 * 2/1004 (names), 2/1005 (data) and 2/1006 (reports). The stand-in answers the server functions
 * with its error (server.CannotEvaluate), which the client throws as a CPException.
 */
public class DtClientRTTest extends StandInCase {

    /**
     * The Java literal yields the text \f\r, a backslash-separated report path that must appear
     * verbatim inside the expected statements.
     */
    static final String R = "\\f\\r";

    /**
     * Logs in as admin at url() and hands back the same client, so a test can construct, subclass
     * and connect it in one expression.
     */
    private dtClientRT connect(dtClientRT c) throws Exception {
        c.svrConnect(url(), "admin", "password");
        return c;
    }

    private void sent(String... statements) {
        // The whole ordered list is compared, so an extra, missing or reordered statement fails
        // the test.
        assertEquals(Arrays.asList(statements), server.getStatements());
    }

    private static dtReportRT report() {
        dtReportRT r = new dtReportRT(R);
        // One intersection: the parts @h@ and @c@, then the member East, separated by #~.
        r.addRuntimeIntersection(new dtRuntimeIntersectionRT("#~@h@#~@c@#~East", ""));
        return r;
    }

    static final String ARGS = "\\'system'\\'ess'\\'drillactualarg[]' : { \\'system'\\'ess'\\'drillactualarg' :<< 'dim' = @h@, "
            + "'class id' = @c@, 'value' = $((East))$, 'values' = unit: \\'string[]': { $((East))$ }, 'level' = 0, 'gen' = 0>>}";

    @Test
    public void listsReportsOfModel() throws Exception {
        dtClientRT c = connect(new dtClientRT());
        // Each call fails, yet its request is still recorded: getReportsInfoByModelRT sends
        // getDrillThroughReportsInModel and getReportsByModel sends the names request, in call
        // order.
        cannotEvaluate(() -> c.getReportsInfoByModelRT("m"));
        cannotEvaluate(() -> c.getReportsByModel("m"));
        sent("send drillthrough :: getDrillThroughReportsInModel (\"m\")",
                "send drillthrough :: getDrillThroughReportNamesInModel (\"m\")");
    }

    @Test
    public void runsReportAfterAskingItsSourceType() throws Exception {
        dtClientRT c = connect(new dtClientRT());
        // runReport first asks for the source type; that request fails, so nothing else is sent.
        cannotEvaluate(() -> c.runReport(R, report()));
        sent("send drillacross :: 'getSourceType'(\"" + R + "\")");
    }

    @Test
    public void runsRelationalReportAsData() throws Exception {
        dtClientRT c = connect(new dtClientRT() {
            // Overriding this removes the getSourceType request, which is why the expected list
            // starts directly with the runReport call.
            protected boolean isOlapReport(String name) {
                return false; // the answer to 'getSourceType' that the stand-in lacks
            }
        });
        cannotEvaluate(() -> c.runReport(R, report()));
        // A relational run opens cursor cur1 with the flattened intersection and then fetches from
        // it: two statements.
        sent("call drillthrough::runReport (\"" + R + "\", \"cur1\" , " + ARGS + ")", "send fetch cursor 'cur1'");
    }

    @Test
    public void runsOlapReportInContext() throws Exception {
        dtClientRT c = connect(new dtClientRT() {
            protected boolean isOlapReport(String name) {
                return true; // the answer to 'getSourceType' that the stand-in lacks
            }
        });
        // This failure comes back as server.InternalError, so the message is matched here
        // directly.
        try {
            c.runReportWithContextName(R, report(), "m");
            fail();
        } catch (CPException e) {
            assertEquals("server.InternalError", e.getMessage());
        }
        // The OLAP run passes its context as a server-side lookup of the cube schema by model
        // name, plus the TABLE argument.
        sent("call drillacross::runReportWithContext (\"" + R + "\", " + ARGS + ", ess::getCubeSchemaIdByModelName(\"m\"), \"TABLE\")");
    }

    @Test
    public void mainsRunTheirSequenceOnPort9090() throws Exception {
        // Both mains are run against a server restarted on port 9090.
        restart(9090, 0);
        dtRTTest.main(new String[0]);
        dtRTTestAj.main(new String[0]);
        String model = "send drillthrough :: getDrillThroughReportNamesInModel (\"dtTestExpModel\")";
        String tj = "\\'DtTestFolder'\\'";
        // Six statements in order: before each getSourceType the model's report names are
        // requested; then the model's reports are listed, and getAvailableReportNames receives two
        // intersections, Product/SKU 100-10 and Market/STATE New York, both with gen 3, their
        // paths built from the folder prefix tj.
        sent(model, "send drillacross :: 'getSourceType'(\"\\DtTestFolder\\NewReport\")",
                model, "send drillacross :: 'getSourceType'(\"\\DtTestFolder\\dtTest\")",
                "send drillthrough :: getDrillThroughReportsInModel (\"dtTestExpModel\")",
                "send drillthrough :: getAvailableReportNames (\"dtTestExpModel\",\\'system'\\'ess'\\'drillactualarg[]' : { "
                        + "\\'system'\\'ess'\\'drillactualarg' :<< 'dim' = " + tj + "Product'.id, 'class id' = " + tj
                        + "SKU'.id, 'value' = $((100-10))$, 'values' = unit: \\'string[]': { $((100-10))$ }, 'level' = 0, 'gen' = 3>>, "
                        + "\\'system'\\'ess'\\'drillactualarg' :<< 'dim' = " + tj + "Market'.id, 'class id' = " + tj
                        + "STATE'.id, 'value' = $((New York))$, 'values' = unit: \\'string[]': { $((New York))$ }, 'level' = 0, 'gen' = 3>>})");
    }
}
