/*
 * Connects a cpld driver to a local server, checks the credentials of one named SQL connection,
 * then fetches and prints that connection's mini-schema before closing the session. Only a failed
 * server connect ends the run early; a failed check or fetch is printed and the run goes on to the
 * close.
 */
package com.brinera.cp.clients.admin.cpld.test;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.datasource.CpldMiniSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RCatalog;
import com.brinera.cp.clients.admin.cpld.datasource.RSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RTable;

import java.util.ArrayList;
import java.util.Collections;

public class Performance
{

    /**
     * Host passed to svrConnect; main copies it into serverURL just before connecting.
     */
    private static String DEFAULT_SERVER_URL = "localhost";

    private static String serverURL;

    private static String user = "admin";

    private static String password = "password";

    public static void main(String args[]) throws Exception
    {
        System.out.println("demo:cpld dbhost.example as data source test");

        cpld cpldInst = new cpld();

        try
        {
            serverURL = DEFAULT_SERVER_URL;
            cpldInst.svrConnect(serverURL, user, password);

            System.out.println("svrConnect() - SUCCESS!!!");
        }
        catch (CPException ae)
        {
            // A failed connect stops the process with status 2 before any connection or
            // mini-schema call is made.
            System.err.println("svrConnect() - " + ae);
            System.exit(2);
        }

        String dsUrl = "sqlserver://dbhost.example";
        String connName = "demoDbHost";

        try
        {
            // A false result is reported as invalid credentials; an exception is printed
            // separately, and neither case stops the run.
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

        try
        {
            CpldMiniSchema ms = cpldInst.getMiniSchema(connName);
            dumpMiniSchema(ms);
        }
        catch (CPException ae)
        {
            System.err.println("getMiniSchema() - " + ae);
        }

        cpldInst.svrClose();
        System.out.println("svrClose() - SUCCESS!!!");
        System.exit(2);
    }

    /**
     * Walks catalogs, then their schemas, casting each child by index, so the tree must hold
     * RCatalog children whose RSchema children hold RTable children.
     */
    static void dumpMiniSchema(
            CpldMiniSchema ms)
    {
        System.out.println("dumpMiniSchema()");

        ms.print();
        for (int i = 0; i < ms.getChildren().size(); i++)
        {
            RCatalog cat = (RCatalog) ms.getChildren().get(i);
            for (int j = 0; j < cat.getChildren().size(); j++)
            {
                RSchema sch = (RSchema) cat.getChildren().get(j);
                System.out.print("catalog:" + cat.getName());
                System.out.println("\tschema:" + sch.getName());

                // Names are gathered first so they can be sorted; a schema with tables named C, A
                // and B prints as a tab before each of A, B and C on one line.
                ArrayList<String> tlst = new ArrayList<String>();
                for (int k = 0; k < sch.getChildren().size(); k++)
                {
                    RTable tbl = (RTable) sch.getChildren().get(k);
                    int l = 0;
                    tlst.add(tbl.getName());
                }
                Collections.sort(tlst);
                for (int k = 0; k < tlst.size(); k++)
                {
                    System.out.print("\t" + tlst.get(k));
                }
                System.out.println("");
            }
        }
    }

}
