/*
 * Connects a cpld driver to a local server, then rebuilds a named SQL connection that points at a
 * CSV file through a text data source URL. Any existing connection of that name is destroyed, a
 * new one is created with empty credentials, and its credentials are checked. Only a failed server
 * connect ends the run early; other failures are printed and the run continues to the close.
 * dumpMiniSchema prints a whole mini-schema tree down to columns, followed by its joins.
 */
package com.brinera.cp.clients.admin.cpld.text;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.datasource.CpldMiniSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RCatalog;
import com.brinera.cp.clients.admin.cpld.datasource.RColumn;
import com.brinera.cp.clients.admin.cpld.datasource.RJoin;
import com.brinera.cp.clients.admin.cpld.datasource.RSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RTable;

public class TestTextDriver
{

    private static String DEFAULT_SERVER_URL = "localhost";

    private static String serverURL;

    private static String user = "admin";

    private static String password = "password";


    public static void main(String args[]) throws Exception
    {
        System.out.println("demo:cpld TEXT driver test");

        cpld cpldInst = new cpld();

        try
        {
            serverURL = DEFAULT_SERVER_URL;
            cpldInst.svrConnect(serverURL, user, password);

            System.out.println("svrConnect() - SUCCESS!!!");
        }
        catch (CPException ae)
        {
            System.err.println("svrConnect() - " + ae);
            System.exit(2);
        }

        String textUrl = "text:///c:/hxtt/Text_JDBC20demo/sample/Product.csv?_CSV_Header=true";
        System.out.println("TextURL -> " + textUrl);

        String connName = "demoTextConn";

        try
        {
            // Clearing the name first lets the create below start without an existing connection;
            // any CPException from the lookup or the destroy is ignored so the create still runs.
            cpldInst.destroyConnection(cpldInst.getConnectionId(connName));
        }
        catch (CPException ae)
        {
            //Ignore
        }
        
        try
        {
            // The text source is opened with an empty user name and password; these locals shadow
            // the static password used for the server login.
            String userName = "";
            String password = "";
            cpldInst.createSQLConnection(connName, textUrl, userName, password);
        }
        catch (CPException ae)
        {
            System.err.println("createSQLConnection() - " + ae);
        }

        try
        {
            boolean stat = cpldInst.checkSQLConnection(connName);
            if (!stat)
            {
                System.err.println("checkSQLConnection() - " + connName + " - Invalid connection credentials.");
            }
            else
            {
                System.out.println("checkSQLConnection() - " + connName + " - Valid connection credentials.");
            }
        }
        catch (CPException ae)
        {
            System.err.println("checkSQLConnection() - " + ae);
        }

        cpldInst.svrClose();
        System.out.println("svrClose() - SUCCESS!!!");
        System.exit(2);
    }

    /**
     * Prints depth first: each catalog, then its schemas, each schema's tables and each table's
     * columns, in list order; joins print only after the whole tree. Each level's children are
     * cast, so they must be of the expected R types.
     */
    static void dumpMiniSchema(CpldMiniSchema ms)
    {
        System.out.println("dumpMiniSchema()");

        ms.print();
        for (int i = 0; i < ms.getChildren().size(); i++)
        {
            RCatalog cat = (RCatalog) ms.getChildren().get(i);
            cat.print();
            for (int j = 0; j < cat.getChildren().size(); j++)
            {
                RSchema sch = (RSchema) cat.getChildren().get(j);
                sch.print();
                for (int k = 0; k < sch.getChildren().size(); k++)
                {
                    RTable tbl = (RTable) sch.getChildren().get(k);
                    tbl.print();
                    for (int l = 0; l < tbl.getChildren().size(); l++)
                    {
                        RColumn col = (RColumn) tbl.getChildren().get(l);
                        col.print();
                    }
                }
            }
        }
        for (int i = 0; i < ms.getJoins().size(); i++)
        {
            RJoin join = (RJoin) ms.getJoins().get(i);
            join.print();
        }
    }

}
