/*
 * Drives the object repository's update, delete, move and listing against the test server and
 * checks the CPL each one sends. It also checks that a token not in server.tokens is refused, and
 * that the connection pool wakes every waiting caller it can serve.
 */
package com.brinera.cp.clients.awb;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.brinera.cp.api.Connection;
import com.brinera.cp.clients.admin.cpld.StandInCase;

import org.junit.Test;

/**
 * The object repository's jobs against the stand-in, each in the session of the caller's token.
 */
public class ObjectRepositoryTest extends StandInCase {

    @Test
    public void updatesMovesDeletesAndListsObjects() throws Exception {
        // While this is set only token t is accepted, which the failing call with u below relies
        // on.
        System.setProperty("server.tokens", "t");
        ObjectRepository r = new ObjectRepository(url());
        new ObjectRepository("hcpp:http://localhost:1"); // another server's repository
        try {
            r.connect();
            String file = "<object type=\"128\" status=\"1\" name=\"f\" folderId=\"@9\"><description>a \"b\"</description><externalFlatFile>"
                    + "<delimiter>;</delimiter><fields><field><name>n</name><column>1</column></field></fields></externalFlatFile></object>";
            String unit = "\\'system'\\'awb'\\'externalFlatFile'";
            // The instance is keyed by the name and folderId from the XML; the move sends it
            // trimmed.
            String instance = unit + ":: \\'system'\\'awb'\\'awbUnit':<<'name'=\"f\", 'folderId'=\"@9\">> ";
            // Update writes each XML field as a with-clause, with quotes doubled and the flat file
            // as nested records; delete removes the same instance from its class.
            assertEquals(asList("modify instance " + instance + " with 'type' as 128, 'status' as 1, 'description' as \"a \"\"b\"\"\", "
                    + "'externalFlatFile' as \\'system'\\'awb'\\'awbExternalFlatFileProperties':<<\n'delimiter'=\";\", \n"
                    + "'fields'=\\'system'\\'awb'\\'awbFields':{\n\\'system'\\'awb'\\'awbField':<<\n'name'=\"n\", \n'column'=\"1\">>\n}\n>>",
                    "modify class " + unit + " delete {" + instance + "}"), sent(() -> {
                        r.updateObject("t", file);
                        r.deleteObject("t", file, false);
                    }));
            // the move reads the object first
            assertEquals(asList("send " + instance.trim()), sentFailing(() -> r.moveObject("t", file, "@8")));
            assertEquals(asList("send {list of $x for $x in class:" + unit + "}"), sentFailing(() -> r.enumObjects("t", 128, -1, "@9", 0, 0, new StringHolder())));
            try {
                // Token u is not in server.tokens, so the error number must be the invalid-session
                // one.
                r.moveObject("u", file, "@8");
                fail();
            } catch (AwbException e) {
                assertEquals(AwbException.ExceptionType.INVALID_SESSION_TOKEN.getType(), e.getErrorNumber());
            }
        } finally {
            // Cleared in finally so later tests do not inherit the token list.
            r.disconnect();
            System.clearProperty("server.tokens");
        }
    }

    /** Two connections given back while two callers wait on a spent pool reach both callers. */
    @Test
    public void poolServesEveryWaiterThatReleasesCanServe() throws Exception {
        final ObjectRepository.ConnectionPool pool = new ObjectRepository(url()).new ConnectionPool(url(), 2);
        Connection a = pool.getConnection(), b = pool.getConnection();
        Thread[] waiters = { new Thread(() -> pool.getConnection()), new Thread(() -> pool.getConnection()) };
        for (Thread w : waiters) {
            w.setDaemon(true);
            w.start();
        }
        // Releasing only after both waiters are WAITING ensures each is blocked in getConnection
        // rather than still starting.
        for (Thread w : waiters)
            while (w.getState() != Thread.State.WAITING)
                Thread.sleep(10);
        // Holding the pool's lock across both releases means neither waiter can take a connection
        // until both are returned, so each release has to reach a waiter of its own.
        synchronized (pool) {
            pool.releaseConnection(a);
            pool.releaseConnection(b);
        }
        for (Thread w : waiters) {
            // Daemon waiters and the five second join keep a stuck waiter from hanging the run; it
            // fails the assertion instead.
            w.join(5000);
            assertFalse(w.isAlive());
        }
    }
}
