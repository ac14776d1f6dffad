/*
 * Command-line tool that connects to the local server, asks it to shut down and closes the
 * connection; any exception is printed with its whole cause chain, marking CPException entries as
 * CPL and the rest as SYS.
 */
package com.brinera.cp.api;

public class ShutdownRequest
{
    private static void report(Exception e)
    {
        System.out.println("Error:");

        Throwable t = e;
        while (t != null)
        {
            if (t instanceof CPException)
                System.out.println("   CPL - " + t.getLocalizedMessage());
            else
                System.out.println("   SYS - " + t);
            t = t.getCause();
        }
    }

    public static void main(String[] args) throws Exception 
    {
        try
        {
            Connection c = ApiInstance.createConnection("localhost");
            c.requestServerShutdown();
            c.close();
        }
        catch (Exception e)
        {
            report(e);
        }
    }

}
