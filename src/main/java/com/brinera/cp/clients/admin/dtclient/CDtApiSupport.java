/*
 * Three static helpers each run a script against the server on localhost and turn its results into
 * plain strings or a string table. Each opens a connection, with the port from the
 * "transport.port" property when that is set, creates a session with the given user and password,
 * and runs the script. It reads the results and then logs the session out before closing the
 * connection. getDtReportList and getDtReportInfo join their values into one string with a
 * separator after every entry, and getDtData hands the results to dtClient for a two-dimensional
 * array.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.util.PropertyManager;

import java.util.ArrayList;

public class CDtApiSupport {

    public static String getDtReportList(String user, String pwd,
                                        String cplCmd)
        throws CPException {
      String _description = "";
      // When the property is absent the host is used without a port, and when it is set it is
      // trimmed first, so " 9000 " becomes "localhost:9000".
      String tcpIpPort = PropertyManager.getProperty("transport.port");
      Connection connection;
      if (tcpIpPort == null) {
          connection = ApiInstance.createConnection("localhost");
      } else {
          connection = ApiInstance.createConnection("localhost" + ":" +
                                                          tcpIpPort.trim());
      }

      Session session = connection.createSession(user, pwd);
      ArrayList results = session.runScript(connection, cplCmd);
      ArrayList<String> dtListArray = new ArrayList<String>();
      // Only the first result is read; an empty result list makes get(0) throw
      // IndexOutOfBoundsException.
      Result result = (Result) results.get(0);
      // If the first result is not a table, no rows are read and the method returns an empty
      // string.
      if (result instanceof TableResult) {
        TableResultIterator iterator1
            = ((TableResult) result).getIterator();
        while (iterator1.hasMoreRows()) {
          // Each row contributes only its second column's string: the first is stepped over.
          iterator1.nextColumn();
          dtListArray.add(iterator1.getString());
          iterator1.nextRow();
        }
      }

      String[] dtReportList = dtListArray.toArray(new String[dtListArray.size()]);
      for(int m=0;m<dtReportList.length;m++)
      {
          // The separator follows every entry, including the last, so rows "A" and "B" give
          // "A@#$@#$B@#$@#$".
          _description+=dtReportList[m]+ "@#$@#$";
      }
      // The session is logged out through the connection, so this must come before the connection
      // is closed.
      session.logout(connection);
      connection.close();
      return _description;
    }

    public static String[][] getDtData(String user, String pwd,
                                        String cplCmd)
        throws CPException {
      String tcpIpPort = PropertyManager.getProperty("transport.port");
      Connection connection;
      if (tcpIpPort == null) {
          connection = ApiInstance.createConnection("localhost");
      } else {
          connection = ApiInstance.createConnection("localhost" + ":" +
                                                          tcpIpPort.trim());
      }

      Session session = connection.createSession(user, pwd);
      ArrayList<Result> results = session.runScript(connection, cplCmd);
      // dtClient is built on the open session and connection, and the rows are converted before
      // either is released below.
      dtClient dtc = new dtClient(session, connection);
      String[][] relResults = dtc.getRelationalResults(results);

      session.logout(connection);
      connection.close();
      return relResults;
    }

    public static String getDtReportInfo(String user, String pwd,String cplCmd)
        throws CPException {
      String tcpIpPort = PropertyManager.getProperty("transport.port");
      Connection connection;
      if (tcpIpPort == null) {
          connection = ApiInstance.createConnection("localhost");
      } else {
          connection = ApiInstance.createConnection("localhost" + ":" +
                                                          tcpIpPort.trim());
      }

      Session session = connection.createSession(user, pwd);

      ArrayList<Result> results = session.runScript(connection, cplCmd);

      // The reports are read from the results before the session is logged out and the connection closed.
      ArrayList<dtReport> dtRepList = dtClient.getDTReportInfo(results);
     String dtReportInfo="";
     for (int i=0;i<dtRepList.size();i++)
     {
      // Each report's text is followed by "##$$##", and an empty report list returns "".
      dtReportInfo=dtReportInfo+dtRepList.get(i).getRepInfo();
      dtReportInfo=dtReportInfo+"##$$##";
     }

      session.logout(connection);
      connection.close();
      return dtReportInfo;
    }

}
