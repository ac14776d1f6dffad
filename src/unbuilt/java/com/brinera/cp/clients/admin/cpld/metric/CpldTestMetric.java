/*
 * A command-line check of the metric APIs. It connects to a local server as admin, verifies and
 * creates a SQL connection and scrapes it, and saves classes c1–c3, each bound to a table column
 * reached through that connection. It then marks c1 as a metric, and adds and updates a target
 * under one tag, printing the target names after each step. The order matters: expressions need
 * the connection id, and the getClass lookups need the saved classes. A failed server connect
 * exits with status 2. Failures in the SQL check, connection creation or class saving are printed
 * and execution continues, while later exceptions propagate out of main.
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

/**
 * Simple Test tool.
 */

public class CpldTestMetric {

    private static boolean gCPLProblem = true;
    private static boolean gDumpClasses = true;
    private static boolean gDumpMeasures = true;
    private static boolean gDumpHierarchies = true;
    private static boolean gDumpCategories = true;
    private static boolean gDumpDatasets = true;
    private static boolean gDumpConnections = true;
    private static boolean gDumpMiniSchema = false;
    private static boolean gDumpMinischema = false;
    private static boolean gDumpModelHier = true;
    private static boolean gDumpFolder = true;
    private static boolean gDumpUnit = false;
    private static boolean gDumpUDAScrape = true;



    private static String ajf = "ajf";
    private static String DEFAULT_SERVER_URL = "localhost";
    private static String serverURL;
    private static String user = "admin";
    private static String password = "password";

    public static void main(String[] args) throws Exception {

                System.out.println("tester:cpld driver test for Metric");
                cpld cpldInst = new cpld();
                try {
                    serverURL = DEFAULT_SERVER_URL;
                    cpldInst.svrConnect(serverURL, user, CpldTestMetric.password);
                    System.out.println("svrConnect() - SUCCESS!!!");
                } catch (CPException e) {
                    System.err.println("svrConnect() - " + e);
                    // Status 2 marks a failed server login. Nothing else here calls exit.
                    System.exit(2);
                }
            String connName = "TBC";
            String sqlUrl = "mysql://localhost:3306/tbc";
            String userName = "TBC";
            String password = "<db-password>";
                try {
                    // The check result is only printed. Connection creation is attempted whether
                    // the check returns true, false or throws.
                    boolean bb = cpldInst.checkSQLInfo(sqlUrl, userName, password);
                    if (bb) {
                        System.out.println("checkSQLInfo() - SUCCESS!!!");
                    } else {
                        System.out.println("checkSQLInfo() - Failure");
                    }
                } catch (CPException e) {
                    System.err.println("checkSQLInfo() - " + e);
                }
                try {
                    cpldInst.createSQLConnection(connName, sqlUrl, userName, password);
                    System.out.println("createSQLConnection() - SUCCESS!!!");
                    // Runs only if creation succeeded, because both are in one try. A scrape
                    // failure is reported under the createSQLConnection() label.
                    cpldInst.scrapeSqlConnection(connName, null);
                } catch (CPException e) {
                    System.err.println("createSQLConnection() - " + e);
                }


                try {
                    String fname = "aj";
                    String fdesc = "desc"+"4"+fname;
                    String cName = "xxxxxx";
                    cpldClass pClass = new cpldClass("c1", "desc", null);

                    // Builds an expression of the form connection id +
                    // ".object::'tbc.market'.'regionid'", which binds c1 to the regionid column of
                    // the market table.
                    String expr = cpldInst.getConnectionId(connName) + ".object::"
                        + "'tbc.market'."
                        + "'regionid'";
                    CpldBinding bind = new CpldBinding(expr);
                    pClass.addColExpressionBinding(bind);
                    cpldInst.saveClass(pClass);

                    pClass = new cpldClass();
                    pClass.setName("c2");
                    expr = cpldInst.getConnectionId(connName) + ".object::"
                        + "'tbc.market'."
                        + "'state'";
                    bind = new CpldBinding(expr);
                    pClass.addColExpressionBinding(bind);
                    // For a class named c2 this sets the info text to "info4_c2".
                    pClass.setInfo("info"+"4"+"_"+pClass.getName());
                    cpldInst.saveClass(pClass);

                    // Each class starts from a new cpldClass, so bindings from the previous class
                    // do not carry over.
                    pClass = new cpldClass();
                    pClass.setName("c3");
                    expr = cpldInst.getConnectionId(connName) + ".object::"
                        + "'tbc.product'."
                        + "'familyid'";
                    bind = new CpldBinding(expr);
                    pClass.addColExpressionBinding(bind);
                    pClass.setInfo("info"+"4"+"_"+pClass.getName());
                    cpldInst.saveClass(pClass);


                } catch (CPException e) {
                    // One try wraps all three saves, so a failure while saving c1 or c2 skips the
                    // classes after it.
                    System.err.println("saveClass() - " + e);
                }

                ClassEntity baseClass = cpldInst.getClass("", "c1");
                String baseClassId = baseClass.getId();
                // Marks c1 only if it is not already a metric, so a rerun against the same server
                // does not mark it again.
                if (!cpldInst.isMetric(baseClassId)) {
                    cpldInst.markAsMetric(baseClassId);
                }

                Metric met = new Metric(cpldInst, baseClass);

                // Prints the targets before any change, as a baseline for the two later listings.
                ArrayList<MetricTarget> targets = met.getTargets();
                for (MetricTarget target: targets) {
                    System.err.println("target name: " + target.getName());
                }

                ClassEntity targetClass = cpldInst.getClass("", "c2");
                // Adds c2 as the target under tag "tag1". The update below reuses that tag to
                // point it at c3.
                met.addTarget(cpldInst, "tag1", targetClass);

                targets = met.getTargets();
                for (MetricTarget target: targets) {
                    System.err.println("target name: " + target.getName());                    
                }

                ClassEntity updatedTargetClass = cpldInst.getClass("", "c3");
                met.updateTarget(cpldInst, "tag1", updatedTargetClass);

                targets = met.getTargets();
                for (MetricTarget target : targets) {
                    System.err.println("target name: " + target.getName());
                }

    }

}
