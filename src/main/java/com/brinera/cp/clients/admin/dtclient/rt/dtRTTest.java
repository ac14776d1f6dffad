/*
 * Manual command-line check against a local server with fixed credentials. It lists the
 * drill-through reports of one model, asks whether one report path is OLAP, and then closes the
 * connection. Each step catches CPException and prints a message, so later steps still run after a
 * failure.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;

// Test class for dtClientRT class.
public class dtRTTest {

    private static String folderName = "DtTestFolder";

    public static void main(String[] args) {

        // Server URL and username/password
        dtClientRT dtrt = new dtClientRT();
        try {
            // A failed connect only prints a message; the calls below still run on the same
            // object.
            dtrt.svrConnect("localhost", "admin", "password");
        } catch (CPException cpe) {
            System.out.println("Failed to connect to bpm server" + cpe.getMessage());
        }

        System.out.println("...Java Version..." + System.getProperty("java.version"));
        System.out.println("...Java Class Version..." + System.getProperty("java.class.version"));

        try {
            System.out.println("\n...Executing Method - getReportsByModel()");
            String[] xx = dtrt.getReportsByModel("dtTestExpModel");
            // Only CPException is caught around this loop, so a null array here would end main
            // with a NullPointerException.
            for (int i = 0; i < xx.length; i++)
                System.out.println(xx[i]);
        } catch (CPException cpe) {

            System.out.println("Error executing method - getReportsByModel()");
        }

        try {
            System.out.println("\n...Executing Method - isOlapReport()");
            String rptName = "\\" + "'" + folderName + "'\\" + "'dtTest'";
            rptName = "\\DtTestFolder\\NewReport";
            // isOlapReport is protected; this class can call it because it is in the same package.
            boolean b = dtrt.isOlapReport(rptName);
            System.out.println("ReportName:" + rptName + " isOlapReport:" + b);
        } catch (CPException cpe) {
            System.out.println("Error executing method - isOlapReport()");
        }

        // Release connection
        dtrt.svrClose();
        dtrt = null;
    }
}
