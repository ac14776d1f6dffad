/*
 * Runs the drill-through client against a local server, one step at a time. It connects with a
 * fixed user, prints the runtime Java version, and then calls each client query inside its own try
 * block, so a CPException in one step only prints a message and the next step still runs. The
 * steps list the reports for a model, check whether one report is OLAP, and print each report's
 * columns. It then builds a report with two runtime intersections, asks which reports apply, and
 * runs the report with and without a model context. Each run prints either a URL or a capped
 * number of rows, and the session is closed at the end.
 */
package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;

import java.util.ArrayList;

/** 
 * This test class calls cpl drillthrough library methods.
 */

public class dtRTTestAj {

    private static String folderName = "DtTestFolder";
    private static String modelName = "dtTestExpModel";
    /**
     * Backslash-separated report path. It is used for the OLAP check, to construct the dtReportRT,
     * and for both report runs.
     */
    private static String dtrRptName = "\\DtTestFolder\\dtTest";
    
    public static void main(String[] args) {
        
        // This one client object holds the connection and session for every later call, and
        // svrClose at the end depends on them having been set.
        dtClientRT dtrt = new dtClientRT();
        try {
            // Connect using username and password
        	dtrt.svrConnect("localhost", "admin", "password");        } 
        catch (CPException cpe){
            // A failed connect is only printed, and the later steps still run on the same client.
            System.out.println("Failed to connect to bpm server"+cpe.getMessage());
        }

        System.out.println("...Java Version..."
                + System.getProperty("java.version"));
        System.out.println("...Java Class Version..."
                + System.getProperty("java.class.version"));
        
        try {
            System.out.println("\n...Executing Method - getReportsByModel() - "+modelName);
            String xx[] = dtrt.getReportsByModel(modelName);

            for (int i = 0; i < xx.length; i++) {
                System.out.println(xx[i]);
            }
        } catch (CPException cpe) {
            System.out.println("Error executing method - getReportsByModel()");
        }
                
        try {
            System.out.println("\n...Executing Method - isOlapReport() - "+dtrRptName);
            boolean b = dtrt.isOlapReport(dtrRptName);
            System.out.println("ReportName:" + dtrRptName + " isOlapReport:" + b);
        } catch (CPException cpe) {
            System.out.println("Error executing method - isOlapReport()");
        }

        try {
            System.out.println("\n...Executing Method - getReportsInfoByModelRT() - "+modelName);
            ArrayList repInfoModelList = dtrt.getReportsInfoByModelRT(modelName);
            System.out.println("Got reports info for model : "+modelName);
            // The null check means a null result prints only the header line.
            for(int ii=0; repInfoModelList!=null && ii < repInfoModelList.size(); ii++){
                // The list is raw, so each element is cast to dtReportRT and each column element
                // to dtColumnRT.
                dtReportRT dtrInfo_mdl = (dtReportRT) repInfoModelList.get(ii);
                System.out.println("    getReportsInfoByModel()["+ii+"] - "+dtrInfo_mdl.getName());
                
                for(int jj=0; jj < dtrInfo_mdl.getColumnArray().size(); jj++){
                    dtColumnRT dtrInfo_col = (dtColumnRT) dtrInfo_mdl.getColumnArray().get(jj);
                    System.out.println("       column - "+dtrInfo_col.getColumn());
                }
            }
        } catch (CPException cpe) {
            System.out.println("Error executing method - getReportsInfoByModelRT()"+cpe.getMessage());
        }

        
        
        try {
                        
            System.out.println("\n...Executing Methods - getAvailableReports(), runReport()");
            
            //create dtReportRT object and intersection inputs to the dtReportRT object
            dtReportRT dtr = new dtReportRT(dtrRptName);
            
            /* set intersections */
            dtRuntimeIntersectionRT drill1 = new dtRuntimeIntersectionRT();
            // With folderName "DtTestFolder" the dimension becomes \'DtTestFolder'\'Product'.id,
            // which is a CPL path expression and not a plain name.
            drill1.setDim("\\'" + folderName + "'\\'Product'.id");
            drill1.setInstanceId("\\'" + folderName + "'\\'SKU'.id");
            drill1.setValue("100-10");
            drill1.setLevel(0);
            drill1.setGen(3);
            // Intersections are kept in the order they are added. The client joins them with
            // commas in that order and skips any whose dim and instance id are both empty.
            dtr.addRuntimeIntersection(drill1);
            
            dtRuntimeIntersectionRT drill2 = new dtRuntimeIntersectionRT();
            drill2.setDim("\\'" + folderName + "'\\'Market'.id");
            drill2.setInstanceId("\\'" + folderName + "'\\'STATE'.id");
            drill2.setValue("New York");
            drill2.setLevel(0);
            drill2.setGen(3);
            dtr.addRuntimeIntersection(drill2);
            
            // The same dtr and its intersections are reused for both report runs below.
            String repInfoModelList[] = dtrt.getAvailableReports(modelName, dtr);
            System.out.println("Got reports info for model : "+modelName);
            for(int ii=0; repInfoModelList!=null && ii < repInfoModelList.length; ii++){
                String repName = repInfoModelList[ii];
                System.out.println("    getAvailableReports()["+ii+"] - "+repName);
            }
            
            // runReport first asks the server whether the report is OLAP and then picks the
            // drillacross or drillthrough call.
            String[][] data = dtrt.runReport(dtrRptName, dtr);

            if(data!=null)
            {
                // A URL result has three rows: the first has one cell "string", the second starts
                // with "value", and the third holds the URL.
                if(dtrt.isUrlDTR(data))
                {
                    String URL = dtrt.getUrlString(data);
                    System.out.println("URL is :"+URL);
                }
                else
                {
                    int numRec2Print = 12;
                    System.out.println("# of rec to be printed:"+numRec2Print);
                    // Because the test is i<=numRec2Print+1, a value of 12 lets rows 0 through 13
                    // print, so at most 14 rows appear.
                    for (int i = 0 ; i < data.length && i<=numRec2Print+1; i ++)
                    {
                        String[] row = data[i];
                        int rowLength =row.length ;        
                        for (int k=0;k<rowLength;k++)
                        {
                            System.out.print(row[k] +"\t") ;
                        }
                        System.out.println("") ;
                    }
                }
            }

            
          // Same intersections as above, with the model name passed as the context. The server
          // resolves it through ess::getCubeSchemaIdByModelName.
          String[][] data1 = dtrt.runReportWithContextName(dtrRptName, dtr, modelName);

          if(data1!=null)
          {
              if(dtrt.isUrlDTR(data1))
              {
                  String URL = dtrt.getUrlString(data1);
                  System.out.println("URL is :"+URL);
              }
              else
              {
                  int numRec2Print = 12;
                  System.out.println("# of rec to be printed:"+numRec2Print);
                  for (int i = 0 ; i < data1.length && i<=numRec2Print+1; i ++)
                  {
                      String[] row = data1[i];
                      int rowLength =row.length ;        
                      for (int k=0;k<rowLength;k++)
                      {
                          System.out.print(row[k] +"\t") ;
                      }
                      System.out.println("") ;
                  }
              }
          }

            
            
        } catch (CPException cpe) {
            // One handler covers the whole block, so if getAvailableReports or the first run
            // fails, the remaining calls in it are skipped.
            System.out.println("Error executing method - runReport()");
        }

        // Logs the session out and closes the connection, in that order.
        dtrt.svrClose();

        dtrt = null;
    }
    
    
}
