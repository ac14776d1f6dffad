/*
 * Runs a shorter check against a local server. It connects as a fixed user and prints the Java
 * version. It then lists the reports of one model, checks whether a fixed report path is OLAP, and
 * runs a report by bare name without building a dtReportRT. Each step catches CPException and
 * prints a message before going on. Every returned row is printed, and the session is closed.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;

public class dtRTTest {

    private static String folderName = "DtTestFolder";

    public static void main(String[] args) {
        dtClientRT dtrt = new dtClientRT();
        try {
            dtrt.svrConnect("localhost", "admin", "password");
        } catch (CPException cpe) {
            System.out.println("Failed to connect to bpm server"
                    + cpe.getMessage());
        }

        System.out.println("...Java Version..."
                + System.getProperty("java.version"));
        System.out.println("...Java Class Version..."
                + System.getProperty("java.class.version"));

        try {
            System.out.println("\n...Executing Method - getReportsByModel()");
            String xx[] = dtrt.getReportsByModel("dtTestExpModel");

            for (int i = 0; i < xx.length; i++) {
                System.out.println(xx[i]);
            }
        } catch (CPException cpe) {
            System.out.println("Error executing method - getReportsByModel()");
        }

        try {
            System.out.println("\n...Executing Method - isOlapReport()");
            String rptName = "\\'" + folderName + "'\\" + "'dtTest'";
            // The backslash path is the one passed to isOlapReport.
            rptName = "\\DtTestFolder\\NewReport";
            boolean b = dtrt.isOlapReport(rptName);
            System.out.println("ReportName:" + rptName + " isOlapReport:" + b);
        } catch (CPException cpe) {
            System.out.println("Error executing method - isOlapReport()");
        }

        try {
            System.out.println("\n...Executing Method - runReport()");
            String rptName = "\\'" + folderName + "'\\" + "'dtTest'";
            // Only the bare name "NewReport" is passed to the run.
            rptName = "NewReport";
            String[][] data = dtrt.runReport(rptName, null);
            
            if (data != null) {
                // Prints every row with no cap, unlike the 14-row limit in the other test.
                for (int i = 0; i < data.length; i++) {
                    String[] row = data[i];
                    for (int j = 0; j < row.length; j++) {
                        System.out.print(row[j] + "\t");
                    }

                    System.out.println("");

                }
            }
        } catch (CPException cpe) {
            System.out.println("Error executing method - runReport()");
        }
        
        // Logs out and closes the connection opened at the start.
        dtrt.svrClose();

        dtrt = null;
    }
}
