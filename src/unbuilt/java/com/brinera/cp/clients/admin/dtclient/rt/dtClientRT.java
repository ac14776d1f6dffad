/*
 * Turns drill-through requests into CPL script text and runs it through a session on a server
 * connection. The connection and session fields are inherited from CpEnv, so one of the svrConnect
 * overloads (or the two-argument constructor) must set them before any query, and svrClose ends
 * both. The report methods render a dtReportRT's runtime intersections into a drillactualarg array
 * literal. The run methods then pick a drillacross or drillthrough call depending on the
 * isOlapReport answer. Results come back by casting what runScriptPrivitive and its variants
 * return to String[] or String[][]. isUrlDTR and getUrlString recognise the three-row shape of a
 * report that answers with a URL.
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

public class dtClientRT extends CpEnv {

    /**
     * Leaves connection and session to be set later by svrConnect.
     */
    public dtClientRT() {
        super();
    }

    /**
     * Adopts an existing session and connection through the CpEnv constructor.
     */
    public dtClientRT(Session _session, Connection _connection) {
        super(_session, _connection);
    }

    public void svrConnect(String svrURL, String cssToken)
            throws com.brinera.cp.api.CPException {

        try {
            // Each overload first replaces connection and then session. If createSession throws,
            // connection already refers to the new connection while session keeps its earlier
            // value.
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String cssToken, Locale clientLocale)
            throws com.brinera.cp.api.CPException {

        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String user, String password)
            throws com.brinera.cp.api.CPException {

        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String user, String password,
            Locale clientLocale) throws com.brinera.cp.api.CPException {

        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Does not create a new session and connection , sets the ones passed as
     * parameters
     * 
     * @param conn
     * @param sess
     */
    public void svrConnect(Connection conn, Session sess) {
        // Stores the given objects as they are and opens nothing.
        connection = conn;
        session = sess;

    }

    /**
     * logout takes the connection, so it has to run before connection.close.
     */
    public void svrClose() {
        session.logout(connection);
        connection.close();
    }

    public void closeReportCursor() throws CPException {
        try {
            // The cursor name cur1 is the same fixed cursor that the non-OLAP runReport opens.
            String cpl = "close cursor 'cur1';";
            session.runScript(connection, cpl);
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * @param m_dtrName
     * @return true if the report's source type is "olap"
     */
    protected boolean isOlapReport(String m_dtrName) throws CPException {
        try {
            // executeStringExpression returns the first string of the result, or null. Only the
            // exact lowercase "olap" gives true; the match is case-sensitive, so null or any other
            // value gives false.
            String cpl = "send drillacross :: 'getSourceType'(\"" + m_dtrName
                    + "\");";
            String sourceType = executeStringExpression(cpl);

            if ("olap".equals(sourceType)) {
                return true;
            } else {
                return false;
            }
        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * Returns the names of the drill-through reports in the given model.
     * 
     * @return
     * @throws CPException
     */
    public String[] getReportsByModel(String m_modelName) throws CPException {

        // The model name is placed inside a double-quoted CPL string literal.
        String cpl = "send drillthrough :: getDrillThroughReportNamesInModel (\""
                + m_modelName + "\");";

        return ((String[]) session.runScriptPrivitive(getConnection(), cpl));

    }

    /**
     * This method returns the available reports based on the intersection
     * information passed
     * 
     * @param modelName
     * @param m_dtr
     * @return
     * @throws CPException
     */
    public String[] getAvailableReports(String modelName, dtReportRT m_dtr)
            throws CPException {

        // Start of a typed array literal. With rendered intersections A and B the argument becomes
        // this prefix + A + "," + B + "}". With none kept it ends as ": {}".
        String cpl = "\\'system'\\'ess'\\'drillactualarg[]' : {";

        ArrayList<dtRuntimeIntersectionRT> xnArray = m_dtr
                .getRuntimeIntersectionArray();

        // Create the args
        boolean isFirst = true;

        for (int i = 0; i < xnArray.size(); i++) {

            // An intersection is skipped when both dim and instance id are empty. isFirst only
            // turns false once an entry is written, so a skipped first entry leaves no leading
            // comma.
            if (xnArray.get(i).getDim().equalsIgnoreCase("")
                    && xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
                continue;
            }
            if (!isFirst) {
                cpl += ",";
            }

            cpl += xnArray.get(i).getActualArgString();

            isFirst = false;
        }
        cpl += "}";

        // The array literal becomes the second argument after the quoted model name.
        cpl = "send drillthrough :: getAvailableReportNames (\"" + modelName
                + "\"," + cpl + ");";

        return ((String[]) session.runScriptPrivitive(connection, cpl));

    }

    /**
     * @param m_modelName
     * @return ArrayList of dtReportRT
     */
    public ArrayList getReportsInfoByModelRT(String m_modelName)
            throws CPException {
        String cpl = "send drillthrough :: getDrillThroughReportsInModel (\""
                + m_modelName + "\");";
        ArrayList retVal = null;
        try {
            // The list is returned as built by runScriptPrivitiveDTR. The test casts its elements
            // to dtReportRT.
            retVal = session.runScriptPrivitiveDTR(connection, cpl);
        } catch (CPException exp) {
            throw exp;
        }

        return (retVal);
    }

    /**
     * @param m_dtr
     * @return
     */
    public String[][] runReport(String rprtName, dtReportRT m_dtr)
            throws CPException {
        // Same argument building as in getAvailableReports, but over a raw list, so each element
        // is cast.
        String cpl = "\\'system'\\'ess'\\'drillactualarg[]' : {";

        ArrayList xnArray = m_dtr.getRuntimeIntersectionArray();

        // Create the args
        boolean isFirst = true;

        for (int i = 0; i < xnArray.size(); i++) {

            dtRuntimeIntersectionRT obj = (dtRuntimeIntersectionRT) xnArray
                    .get(i);

            if (obj.getDim().equalsIgnoreCase("")
                    && obj.getInstanceId().equalsIgnoreCase("")) {
                continue;
            }
            if (!isFirst) {
                cpl += ",";
            }

            cpl += obj.getActualArgString();

            isFirst = false;
        }
        cpl += "}";

        try {
            // The OLAP check is a separate script run, so each report run makes two server calls.
            if (isOlapReport(rprtName)) {
                // OLAP reports go through drillacross with "TABLE" as the last argument. Other
                // reports open cursor cur1 through drillthrough, then fetch it and close it in the
                // same script, so the result is the fetched rows.
                cpl = "call drillacross::runReport (\"" + rprtName + "\", "
                        + cpl + ", " + "\"TABLE\");";
            } else {
                cpl = "call drillthrough::runReport (\"" + rprtName + "\", "
                        + "\"cur1\" , " + cpl + ");" + "send fetch cursor 'cur1';close cursor cur1;";
            }

            String[][] results = (String[][]) session.runScriptPrivitiveData(connection, cpl);

            return (results);

        } catch (CPException exp) {
            throw exp;
        }
    }

    /**
     * @param m_dtr
     * @param contextName
     * @return
     */
    public String[][] runReportWithContextName(String rprtName, dtReportRT m_dtr,
            String contextName) throws CPException {
        String cpl = "\\'system'\\'ess'\\'drillactualarg[]' : {";

        ArrayList xnArray = m_dtr.getRuntimeIntersectionArray();

        // Create the args
        boolean isFirst = true;

        for (int i = 0; i < xnArray.size(); i++) {

            dtRuntimeIntersectionRT obj = (dtRuntimeIntersectionRT) xnArray
                    .get(i);

            if (obj.getDim().equalsIgnoreCase("")
                    && obj.getInstanceId().equalsIgnoreCase("")) {
                continue;
            }
            if (!isFirst) {
                cpl += ",";
            }

            cpl += obj.getActualArgString();

            isFirst = false;
        }
        cpl += "}";

        try {
            // Same choice as runReport. The context model name is turned into a cube schema id
            // inside the script by ess::getCubeSchemaIdByModelName.
            if (isOlapReport(rprtName)) {
                cpl = "call drillacross::runReportWithContext (\"" + rprtName
                        + "\", " + cpl
                        + ", ess::getCubeSchemaIdByModelName(\""
                        + contextName + "\"), "
                        + "\"TABLE\");";
            } else {
                cpl = "call drillthrough::runReportWithContext (\"" + rprtName
                        + "\", " + "\"cur1\" , " + cpl
                        + ", ess::getCubeSchemaIdByModelName(\"" + contextName
                        + "\"));" + "send fetch cursor 'cur1';close cursor cur1;";
            }

            String[][] results = (String[][]) session.runScriptPrivitiveData(connection, cpl);

            return (results);

        } catch (CPException exp) {
            throw exp;
        }
    }

    // Private Methods
    private void runCPLCommand(String cplCmd) throws CPException {
        // Echoes and logs the command before running it, so the log still holds a command whose
        // run throws.
        print(cplCmd);
        session.runScript(connection, cplCmd);
    }

    /**
     * Holds a statement and the message reported for it
     */
    public class TemplateErrorMessage {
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

    static void print(String cplCmd) {
        System.out.println("CPLDriver generated command :: " + cplCmd);
        log(cplCmd);
    }

    /**
     * One stream is shared by all instances. It is opened on the first log call.
     */
    static PrintStream ps = null;

    /**
     * The first call creates c:/cpld.log and writes a timestamp and a blank line. Each command is
     * then flushed at once. Any Exception, including a failure to open the file, is dropped, and
     * ps stays null, so the next call tries to open it again.
     */
    static void log(String cplCmd) {
        try {
            if (ps == null) {
                ps = new PrintStream("c:/cpld.log");
                Date when = new Date();
                ps.println(when + "\n");
                ps.flush();
            }
            ps.println(cplCmd);
            ps.flush();
        } catch (Exception e) {
        }
    }

    private String executeStringExpression(String expression)
            throws CPException, IllegalArgumentException,
            CpIllegalArgumentException {
        // A null or empty result gives null. Otherwise only the first element is used.
        String rslt[] = (String[]) session.runScriptPrivitive(getConnection(),
                expression);
        if (rslt != null && rslt.length > 0) {
            return rslt[0];
        }
        return null;
    }

    /**
     * returns true if a report gets URL returned
     * @param data
     * @return
     */
    public boolean isUrlDTR(String[][] data) {

        // For example, {{"string"},{"value"},{url}} matches: it has exactly three rows, row 0 has
        // one cell "string", and row 1 starts with "value", compared ignoring case. The URL itself
        // is in data[2][0].
        if (data != null && data.length == 3 && data[0].length == 1
                && data[0][0].equalsIgnoreCase("string")
                && data[1][0].equalsIgnoreCase("value")) {
            return true;
        }
        return false;

    }

    /**
     * parse the report output and provide URL
     * @param results
     * @return
     */
    public String getUrlString(String[][] results) {
        if (results != null) {
            // Gives null both for null input and for a table that is not in the URL shape.
            if (!isUrlDTR(results))
                return null;
            else {
                return results[2][0];
            }
        } else
            return null;
    }

    /** Returns all available Recursive Hierarchies for a Report.
     * @param rprtName
     * @return String[]
     */
    public String[] getRecursiveHierarchies(String rprtName)
            throws CPException {

        // The report name is inserted without quotes and followed by .'drillreport', so the caller
        // passes a CPL expression, unlike the quoted names used by runReport.
        String cpl = "send 'drillthrough' :: 'getRecursiveHierarchies' (" +
                     rprtName + ".'drillreport');";

        return ((String[]) session.runScriptPrivitive(connection, cpl));
    }

}
