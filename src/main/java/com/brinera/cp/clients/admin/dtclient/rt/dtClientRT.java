/*
 * Runs drill-through and drill-across reports on a server by building script text and sending it
 * through the session and connection held in CpEnv. A caller first sets up that pair, either with
 * one of the svrConnect overloads or with the two-argument constructor. It then asks for report
 * names, report metadata or report data, and ends with svrClose, which logs out and closes the
 * connection. The report-running methods build an argument list from a dtReportRT's runtime
 * intersections, ask isOlapReport which server routine to call, and cast the script result to a
 * grid of strings. getUrlString picks the value out of a three-row grid that holds a single URL,
 * and print and log copy commands to standard output and to a shared log file.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.util.exceptions.CpIllegalArgumentException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Runtime Client Class. By using this class we can execute drill through reports. 
public class dtClientRT extends CpEnv {

    public dtClientRT() {
        super();
    }

    public dtClientRT(Session _session, Connection _connection) {
        super(_session, _connection);
    }

    /**
     * Each credential overload assigns the new connection before createSession runs, so if session
     * creation throws, the connection field already holds the new connection while session still
     * holds the earlier value.
     */
    public void svrConnect(String svrURL, String cssToken) throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Same as the token overload, but the client locale is passed when the session is created.
     */
    public void svrConnect(String svrURL, String cssToken, Locale clientLocale) throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String user, String password) throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String user, String password, Locale clientLocale) throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Adopts a pair that is already open; nothing is created here, and a later svrClose logs out
     * of and closes these same objects.
     */
    public void svrConnect(Connection conn, Session sess) {
        connection = conn;
        session = sess;
    }

    /**
     * Logout goes through the connection, so it has to run before the connection is closed.
     */
    public void svrClose() {
        session.logout(connection);
        connection.close();
    }

    /**
     * Closes the server cursor named cur1, the same name the non-OLAP branches of the report
     * runners open, fetch and close in their own script.
     */
    public void closeReportCursor() throws CPException {

        try {
            String cpl = "close cursor 'cur1';";
            session.runScript(connection, cpl);
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * Asks the drillacross service for the report's source type, with the name placed between
     * double quotes. Only an exact, case-sensitive "olap" reply gives true, so a null, empty or
     * differently cased reply means a drill-through report.
     */
    protected boolean isOlapReport(String m_dtrName) throws CPException {
        try {
            String cpl = "send drillacross :: 'getSourceType'(\"" + m_dtrName + "\");";

            String sourceType = executeStringExpression(cpl);
            return ("olap".equals(sourceType));
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * The raw script result is cast to String[]; a result of any other type raises
     * ClassCastException.
     */
    public String[] getReportsByModel(String m_modelName) throws CPException {
        String cpl = "send drillthrough :: getDrillThroughReportNamesInModel (\"" + m_modelName + "\");";
        return (String[]) session.runScriptPrivitive(getConnection(), cpl);
    }

    public String[] getAvailableReports(String modelName, dtReportRT m_dtr) throws CPException {
        // Asks the server for the report names of the given model that match the given runtime intersections.
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append("send drillthrough :: getAvailableReportNames (\"");
        cpl.append(modelName);
        // Opens the drillactualarg[] array literal; the loop below fills it and the closing brace
        // is added after it.
        cpl.append("\",\\'system'\\'ess'\\'drillactualarg[]' : {");
        ArrayList<dtRuntimeIntersectionRT> xnArray = m_dtr.getRuntimeIntersectionArray();
        // Add the runtime filters to the query
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
            // An intersection whose dimension and instance id are both empty is skipped, and
            // isFirst puts commas only between the entries that are kept. For example, entries A,
            // B (both fields empty) and C give "{A,C}".
            if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
                if (!isFirst)
                    cpl.append(",");
                cpl.append(xnArray.get(i).getActualArgString());
                isFirst = false;
            }
        }
        cpl.append("});");
        return (String[]) session.runScriptPrivitive(connection, cpl.toString());
    }

    /**
     * Returns the list produced by runScriptPrivitiveDTR as it stands; the null initialiser is
     * returned only if that call returns null.
     */
    public ArrayList<?> getReportsInfoByModelRT(String m_modelName) throws CPException {
        String cpl = "send drillthrough :: getDrillThroughReportsInModel (\"" + m_modelName + "\");";
        ArrayList<?> retVal = null;
        try {
            retVal = session.runScriptPrivitiveDTR(connection, cpl);
        } catch (CPException exp) {
            throw exp;
        }
        return retVal;
    }

    /**
     * <BR>
     * Runs drillthrough report. Given report name and CS intersection objects are executed and results are fetched.
     * @param  rprtName Name of the drillthrough report.
     * @param  m_dtr DrillThrough report instance to be run.
     * @throws CPException if the server fails to run the report
     */
    public String[][] runReport(String rprtName, dtReportRT m_dtr) throws CPException {
        // cplArgs holds only the argument array, so the same text can be placed into either
        // command form below.
        StringBuilder cplArgs = new StringBuilder(1000);
        StringBuilder cpl = new StringBuilder(1000);
        cplArgs.append("\\'system'\\'ess'\\'drillactualarg[]' : {");
        ArrayList<dtRuntimeIntersectionRT> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
            dtRuntimeIntersectionRT obj = xnArray.get(i);
            if (!obj.getDim().equalsIgnoreCase("") || !obj.getInstanceId().equalsIgnoreCase("")) {
                if (!isFirst)
                    cplArgs.append(",");
                cplArgs.append(obj.getActualArgString());
                isFirst = false;
            }
        }

        cplArgs.append("}");

        try {
            // This costs one extra server round trip. OLAP reports go to drillacross with "TABLE"
            // output and no cursor. Other reports run drill-through into cursor cur1, which the
            // same script then fetches and closes, so the data that comes back is the fetch
            // output.
            if (isOlapReport(rprtName)) {
                cpl.append("call drillacross::runReport (\"");
                cpl.append(rprtName);
                cpl.append("\", ");
                cpl.append(cplArgs);
                cpl.append(", \"TABLE\");");
            }
            else {
                cpl.append("call drillthrough::runReport (\"");
                cpl.append(rprtName);
                cpl.append("\", \"cur1\" , ");
                cpl.append(cplArgs);
                cpl.append(");send fetch cursor 'cur1';close cursor cur1;");
            }
            // The combined script result must be a String[][]; any other type raises
            // ClassCastException.
            String[][] results = (String[][]) session.runScriptPrivitiveData(connection, cpl.toString());
            return results;
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * Works like runReport, but adds one more argument after the argument array: the cube schema
     * id, resolved on the server through ess::getCubeSchemaIdByModelName from contextName.
     */
    public String[][] runReportWithContextName(String rprtName, dtReportRT m_dtr, String contextName) throws CPException {
        StringBuilder cplArgs = new StringBuilder(1000);
        StringBuilder cpl = new StringBuilder(1000);
        cplArgs.append("\\'system'\\'ess'\\'drillactualarg[]' : {");
        ArrayList<dtRuntimeIntersectionRT> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
            dtRuntimeIntersectionRT obj = xnArray.get(i);
            if (!obj.getDim().equalsIgnoreCase("") || !obj.getInstanceId().equalsIgnoreCase("")) {
                if (!isFirst)
                    cplArgs.append(",");
                cplArgs.append(obj.getActualArgString());
                isFirst = false;
            }
        }
        cplArgs.append("}");
        try {
            if (isOlapReport(rprtName)) {
                cpl.append("call drillacross::runReportWithContext (\"");
                cpl.append(rprtName);
                cpl.append("\", ");
                cpl.append(cplArgs);
                // The context name is turned into an id inside the script on the server, not on
                // the client.
                cpl.append(", ess::getCubeSchemaIdByModelName(\"");
                cpl.append(contextName);
                cpl.append("\"), \"TABLE\");");
            }
            else {
                cpl.append("call drillthrough::runReportWithContext (\"");
                cpl.append(rprtName);
                cpl.append("\", \"cur1\" , ");
                cpl.append(cplArgs);
                cpl.append(", ess::getCubeSchemaIdByModelName(\"");
                cpl.append(contextName);
                cpl.append("\"));send fetch cursor 'cur1';close cursor cur1;");
            }
            String[][] results = (String[][]) session.runScriptPrivitiveData(connection, cpl.toString());
            return results;
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * Pairs a statement with its message; the constructor is package-private, so only code in this
     * package can create one, and the getters give read-only access.
     */
    public static class TemplateErrorMessage {
        String statement;
        String message;

        TemplateErrorMessage(String statement, String message) {
            this.statement = statement;
            this.message = message;
        }

        public String getStatement() {
            return statement;
        }

        public String getMessage() {
            return message;
        }

    }

    /**
     * Echoes the command to standard output, then appends it to the log file through log.
     */
    static void print(final String cplCmd) {
        System.out.println("CPLDriver generated command :: " + cplCmd);
        log(cplCmd);
    }

    /**
     * Shared by every instance, opened on the first log call, and guarded by the class lock.
     */
    private static PrintStream ps = null;

    /**
     * The lock makes the null check and the opening happen once, and keeps lines from different
     * threads apart. The first successful call writes a date header. Any exception is swallowed,
     * so logging never reaches the caller; if opening fails, ps stays null and the next call tries
     * again.
     */
    static void log(final String cplCmd) {

        try {
            synchronized (dtClientRT.class) {
                if (ps == null) {
                    ps = new PrintStream("c:/cpld.log");
                    Date when = new Date();
                    ps.println(when + "\n");
                    ps.flush();
                }
                ps.println(cplCmd);
                ps.flush();
            } // end sync
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the first string of the result, or null when the result is null or empty;
     * isOlapReport depends on this null for a missing reply.
     */
    private String executeStringExpression(String expression) throws CPException, IllegalArgumentException,
        CpIllegalArgumentException {

        String[] rslt = (String[]) session.runScriptPrivitive(getConnection(), expression);
        if (rslt != null && rslt.length > 0) {
            return rslt[0];
        }
        return null;
    }

    /**
     * A URL result has exactly three rows, a first row with one cell equal to "string" in any
     * case, and a second row whose first cell is "value". For example,
     * {{"STRING"},{"Value"},{"x"}} passes.
     */
    public boolean isUrlDTR(String[][] data) {

        if (data != null && data.length == 3 && data[0].length == 1 && data[0][0].equalsIgnoreCase("string")
            && data[1][0].equalsIgnoreCase("value")) {
            return true;
        }
        return false;
    }

    /**
     * Gives the first cell of the third row only for the URL shape checked above, and null for
     * null input or any other shape.
     */
    public String getUrlString(String[][] results) {
        if (results != null) {
            if (!isUrlDTR(results)) {
                return null;
            }

            return results[2][0];

        }
        return null;
    }

    /**
     * Unlike the other methods, the report name is written into the script unquoted and followed
     * by .'drillreport', so the caller must pass it already in script syntax.
     */
    public String[] getRecursiveHierarchies(String rprtName) throws CPException {
        String cpl = "send 'drillthrough' :: 'getRecursiveHierarchies' (" + rprtName
            + ".'drillreport');";
        return (String[]) session.runScriptPrivitive(connection, cpl);
    }

}
