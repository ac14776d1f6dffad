/*
 * Runs a console smoke test of the metric API against a local server: it connects with a cpld
 * instance, registers a SQL connection, saves three classes bound to columns of that connection,
 * marks class c1 as a metric and prints its targets. The steps must run in this order, since each
 * class binding is built from the connection id looked up under connName, and the metric lookup
 * needs c1 to have been saved. Only a failed server connect ends the run early; SQL and class-save
 * errors are printed and the run goes on.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.CpldBinding;
import com.brinera.cp.clients.admin.cpld.Metric;
import com.brinera.cp.clients.admin.cpld.MetricTarget;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.cpldClass;
import com.brinera.cp.results.client.ClassEntity;

import java.util.ArrayList;

public class CpldTestMetric {
    static private boolean gCPLProblem   = true;

    static private boolean gDumpClasses = true;
    static private boolean gDumpMeasures = true;
    static private boolean gDumpHierarchies = true;
    static private boolean gDumpCategories = true;
    static private boolean gDumpDatasets = true;
    static private boolean gDumpConnections = true;
    static private boolean gDumpMiniSchema = false;
    static private boolean gDumpMinischema = false;
    static private boolean gDumpModelHier = true;
    static private boolean gDumpFolder = true;

    static private boolean gDumpUnit = false;
    static private boolean gDumpUDAScrape = true;

    private static String ajf = "ajf";
    private static String DEFAULT_SERVER_URL = "localhost";
    private static String serverURL = null;
    private static String user = "admin";
    private static String password = "password";

    public static void main(String[] args) throws Exception
    {
    	System.out.println("tester:cpld driver test for Metric");

        cpld cpldInst = new cpld();

        //////////////////////////////
        // svrConnect()
        //////////////////////////////
        try {
            // A failed connect exits with status 2, because none of the later calls can work
            // without a server session.
            serverURL = DEFAULT_SERVER_URL;
	        cpldInst.svrConnect(serverURL, user, password);
            System.out.println("svrConnect() - SUCCESS!!!");
        } catch(CPException e) {
            System.err.println("svrConnect() - " + e);
            System.exit(2);
        }

        //////////////////////////////
	    //SQL
	    //////////////////////////////
        String connName = "TBC";
        String sqlUrl = "mysql://localhost:3306/tbc";
        String userName = "TBC";
        // This local hides the static password field, so the SQL calls below use it while
        // svrConnect above used the static one.
        String password = "YOUR_PASSWORD";
        

        try {
            // A false result is only reported; createSQLConnection below is still tried.
            boolean bb = cpldInst.checkSQLInfo(sqlUrl, userName, password);
            if(bb == true) {
                System.out.println("checkSQLInfo() - SUCCESS!!!");
            } else {
                System.out.println("checkSQLInfo() - Failure");
            }
        } catch(CPException e) {
            System.err.println("checkSQLInfo() - " + e);
        }

        try {
            cpldInst.createSQLConnection(connName, sqlUrl, userName, password);
            System.out.println("createSQLConnection() - SUCCESS!!!");

            // The scrape shares the try block with the create, so it is skipped when creation
            // throws, and its own errors are printed under the createSQLConnection() label.
            cpldInst.scrapeSqlConnection(connName, null);
        } catch(CPException e) {
            System.err.println("createSQLConnection() - " + e);
        }

	    //////////////////////////////
	    // Create classes
	    //////////////////////////////
	    try {
            // All three saves share one try block, so an exception while saving c1 skips c2 and
            // c3.
            cpldClass pClass;
            CpldBinding bind;
            pClass = new cpldClass("c1", "desc", null);
            // The binding expression is the connection id followed by a quoted table and column;
            // if getConnectionId returned X, this gives X.object::'tbc.market'.'regionid'.
            String expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'regionid'";
            bind = new CpldBinding(expr);
            pClass.addColExpressionBinding(bind);
            cpldInst.saveClass(pClass);
            
            // c1 above takes its name and description through the constructor, while c2 and c3 are
            // built empty and filled by setters, with info set to "info4_" plus the name, e.g.
            // info4_c2.
            pClass = new cpldClass();
            pClass.setName("c2");
            expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'state'";
            bind = new CpldBinding(expr);
            pClass.addColExpressionBinding(bind);
            pClass.setInfo("info4_" + pClass.getName());
            cpldInst.saveClass(pClass);
            
            pClass = new cpldClass();
            pClass.setName("c3");
            expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.product'." + "'familyid'";
            bind = new CpldBinding(expr);
            pClass.addColExpressionBinding(bind);
            pClass.setInfo("info4_" + pClass.getName());
            cpldInst.saveClass(pClass);
	    } catch(CPException e) {
            System.err.println("saveClass() - " + e);
	    }

        
	    // This lookup sits outside any try, so a CPException here leaves main through its throws
	    // clause.
	    ClassEntity baseClass = cpldInst.getClass("","c1");
	    String baseClassId = baseClass.getId();
	    // The check means markAsMetric is called only for a class that is not already a metric.
	    if(!cpldInst.isMetric(baseClassId))
	    	cpldInst.markAsMetric(baseClassId);
	    
	    Metric met = new Metric(cpldInst, baseClass);
	    ArrayList<MetricTarget> targets = met.getTargets();
	    for(MetricTarget target : targets) {
	    	System.err.println("target name: " + target.getName());
	    }
	    
	    // The same getTargets call and print loop run three times on one Metric object, so the
	    // output shows whether repeated calls return the same targets.
	    targets = met.getTargets();
	    for(MetricTarget target : targets) {
	    	System.err.println("target name: " + target.getName());
	    }
	    
        targets = met.getTargets();
	    for(MetricTarget target : targets) {
	    	System.err.println("target name: " + target.getName());
	    }
        
        
    }

}
