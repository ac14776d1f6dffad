/*
 * Runs the shell's requests through Connection and Session against the test server. The tests
 * cover scripts, procedures, verification, tasks, and pings over the plain and HTTP protocols.
 * They also cover sign-in refusals, restarts, shutdown, the OBIEE client and HTTPS, and check that
 * the request reader accepts only the protocol's classes. Errors are checked by message key, with
 * getLocalizedMessage giving the text.
 */
package com.brinera.cp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.OBIEEConnection;
import com.brinera.cp.api.Session;
import com.brinera.cp.api.TaskId;
import com.brinera.cp.api.TaskStatus;
import com.brinera.cp.clients.admin.cpld.StandInCase;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.results.MessageResult;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.transport.CPLRequestProcessor;
import com.brinera.cp.transport.RequestHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The shell's jobs, through Connection and Session as ClientMain uses them, against the stand-in.
 */
public class StandInServerTest extends StandInCase {

    private Connection connection() throws CPException {
        // Connects over the plain port of the server that the base class started.
        return ApiInstance.createConnection("localhost:" + server.getPort());
    }

    private static void assertError(String key, CPException e) {
        // getMessage carries the message key, so the assertion does not depend on localized text.
        assertEquals(key, e.getMessage());
    }

    /** The first table flattened to its first column, as dtClientRT reads it. */
    @Test
    public void flattensTheFirstTable() throws CPException {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        // runScriptPrivitive returns the first column of the first table as an array, here the
        // single value x.
        assertEquals(Arrays.asList("x"), Arrays.asList(s.runScriptPrivitive(c, "send \"x\";")));
    }

    @Test
    public void runsProjectProcedures() throws CPException {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        System.setProperty("cp.test.setting", "on");
        try {
            // send returns a table and say returns a message, while call gives no result, so three
            // statements give two results. The name with spaces reaches the same procedure.
            ArrayList<Result> results = s.runScript(c, "send 'util'::'GetEssStudioProperty'(propKey: \"cp.test.setting\");"
                    + "say 'util'::'Get EssStudio Property'(propKey: \"cp.test.setting\");"
                    + "call 'util'::'GetEssStudioProperty'(propKey: \"cp.test.setting\");");
            assertEquals(2, results.size());
            assertEquals("on", ((TableResult) results.get(0)).getIterator().getString());
            assertEquals("on", ((MessageResult) results.get(1)).getMessage());
        } finally {
            System.clearProperty("cp.test.setting");
        }
        try {
            // ThrowException raises the key it is given, and the catch checks that key's localized
            // text.
            s.runScript(c, "call 'util'::'ThrowException'(msg: \"server.TaskCancelled\");");
            fail();
        } catch (CPException e) {
            assertError("server.TaskCancelled", e);
            assertEquals("The task was cancelled.", e.getLocalizedMessage());
        }
    }

    @Test
    public void verifiesScripts() throws CPException {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        // A semicolon inside $[[ ]]$ does not end the statement, so this script verifies.
        s.verifyScript(c, "say $[[a;b]]$;");
        try {
            s.verifyScript(c, "say \"open;");
            fail();
        } catch (CPException e) {
            assertError("server.SyntaxError", e);
            // The syntax error's text quotes the unterminated string.
            assertTrue(e.getLocalizedMessage().contains("\"open;"));
        }
        // Verifying must not run any statement on the server.
        assertTrue(server.getStatements().isEmpty());
    }

    @Test
    public void runsScriptFileAsTask() throws Exception {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        TaskId task = s.submitScriptForExecution(c, "say \"done\";");
        TaskStatus status;
        // Polls every 50 ms until the task is done, then requires that it completed.
        while (!(status = s.getTaskProgress(c, task)).isDone())
            Thread.sleep(50);
        assertTrue(status.hasCompleted());
        assertEquals("done", ResultUtil.getMessage(s.getScriptResults(c, task)));
        // After finalizeTask the id is gone, so asking for its progress fails as an unknown task.
        s.finalizeTask(c, task);
        try {
            s.getTaskProgress(c, task);
            fail();
        } catch (CPException e) {
            assertError("server.UnknownTask", e);
        }
    }

    @Test
    public void runsAsynchronouslyAndCancels() throws CPException {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        String started = ResultUtil.getMessage(s.runAsynchronizedScript(c, "say \"later\";"));
        // Stripping every non-digit from the reply leaves the task id, and the next line checks
        // that the reply has exactly the form Task N started.
        String id = started.replaceAll("\\D", "");
        assertEquals("Task " + id + " started", started);
        assertEquals("later", ResultUtil.getMessage(s.getTaskResult(c, id)));
        // Both cancel calls are expected to find nothing to cancel, since the task's result has
        // already been read.
        assertEquals("0 task(s) cancelled", ResultUtil.getMessage(s.cancelAllTasks(c)));
        assertEquals("0 task(s) cancelled", ResultUtil.getMessage(s.cancelTasks(c, s.getUserSessionId())));
        try {
            s.getTaskResult(c, "x");
            fail();
        } catch (CPException e) {
            assertError("server.UnknownTask", e);
        }
    }

    @Test
    public void pingsAndSaysOverBothProtocolsWithAndWithoutKeepAlive() throws CPException {
        // Both the plain port and the hcpp HTTP URL are tried, each with keep-alive on and off.
        // Each combination runs three rounds, so repeated requests on one connection are covered.
        for (String url : new String[] { "localhost:" + server.getPort(), "hcpp:http://localhost:" + server.getHttpPort() }) {
            for (boolean keepAlive : new boolean[] { true, false }) {
                Connection c = ApiInstance.createConnection(url);
                Session s = c.createSession("admin", "password");
                c.setKeepAlive(keepAlive);
                for (int i = 0; i < 3; i++) {
                    assertEquals("ping", s.ping(c, "ping"));
                    assertEquals("say", ResultUtil.getMessage(s.runScript(c, "say \"say\";")));
                }
                c.close();
            }
        }
    }

    /** A request body is read only as far as it holds the protocol's own classes. */
    @Test
    public void readsOnlyTheProtocolsClassesOffTheWire() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(new RequestHeader(2, 1001, 1, true));
        out.writeObject(new Object[] { "say \"x\";", new int[] { 1 }, new Date(2020, 0, 6) });
        // File is written last so the two allowed objects can be read before the reader meets a
        // class outside the protocol.
        out.writeObject(new File("x"));
        out.close();
        // The reader is given the body's length along with the stream.
        ObjectInputStream in = CPLRequestProcessor.createObjectInputStream(new ByteArrayInputStream(body.toByteArray()), body.size());
        assertTrue(in.readObject() instanceof RequestHeader);
        Object[] parameters = (Object[]) in.readObject();
        assertEquals(1, ((int[]) parameters[1])[0]);
        assertEquals(new Date(2020, 0, 6), parameters[2]);
        try {
            in.readObject();
            fail();
        } catch (InvalidClassException e) {
            // The rejected class is reported by name in the exception.
            assertEquals("java.io.File", e.classname);
        }
    }

    @Test
    public void refusesWrongPasswordAndUnknownToken() throws CPException {
        Connection c = connection();
        try {
            c.createSession("admin", "wrong");
            fail();
        } catch (CPException e) {
            assertError("server.SignInFailed", e);
            assertEquals("The user admin cannot sign in with this password.", e.getLocalizedMessage());
        }
        // With tokens t1 and t2 configured, t3 is rejected; once the property is cleared, an empty
        // token is rejected as well.
        System.setProperty("server.tokens", "t1, t2");
        try {
            c.createSession("t3");
            fail();
        } catch (CPException e) {
            assertError("server.TokenRejected", e);
        } finally {
            System.clearProperty("server.tokens");
        }
        try {
            c.createSession("");
            fail();
        } catch (CPException e) {
            assertError("server.TokenRejected", e);
        }
        // A closed connection refuses new sessions with the connectionClosed key.
        c.close();
        try {
            c.createSession("admin", "password");
            fail();
        } catch (CPException e) {
            assertError("api.CPException.connectionClosed", e);
        }
    }

    @Test
    public void losesConnectionWhenServerRestarts() throws Exception {
        Connection c = connection();
        Session s = c.createSession("admin", "password");
        s.ping(c, "x");
        int port = server.getPort();
        // The server restarts on the same port, so the old session's connection is dead while the
        // port still answers.
        restart(port, 0);
        try {
            s.runScript(c, "say \"x\";");
            fail();
        } catch (CPException e) {
            // ClientMain reconnects on exactly this
            assertTrue(e.getCause() instanceof IOException);
        }
        // A fresh connection and session on the same port work again.
        c = connection();
        s = c.createSession("admin", "password");
        assertEquals("x", ResultUtil.getMessage(s.runScript(c, "say \"x\";")));
    }

    @Test
    public void stopsOnShutdownRequest() throws Exception {
        connection().requestServerShutdown();
        // Returns only once the shutdown request has stopped the server.
        server.waitForStop();
    }

    @Test
    public void answersObieeCommands() throws Exception {
        restart(0, 9080);
        // The document written here is what the second expected response carries back.
        File document = new File("c:\\obiee_paint.xml");
        FileWriter w = new FileWriter(document);
        w.write("<paint/>");
        w.close();
        // System.out is swapped for a buffer to capture what main prints, and restored in finally
        // before the file is deleted.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            OBIEEConnection.main(new String[0]);
        } finally {
            System.setOut(out);
            document.delete();
        }
        // Two responses are expected in order: code 1 carrying a number between BEGIN and END
        // markers, then code 0 carrying the document's contents.
        assertTrue(printed.toString(), printed.toString().matches("(?s).*RCVD Resp--->1\\s+Data---><<\\$BEGIN\\$>>\\d+<<\\$END\\$>>.*"
                + "RCVD Resp--->0\\s+Data---><paint/>.*"));
    }

    @Test
    public void servesHttps() throws Exception {
        File store = File.createTempFile("cpkeys", ".jks");
        // createTempFile leaves an empty file, which keytool would not accept as a keystore, so
        // only its name is kept.
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "cp", "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The same keystore serves as both key store and trust store, so the client trusts the
        // server's self-signed certificate.
        System.setProperty("javax.net.ssl.keyStore", store.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // The HTTPS port is set to 0, and the port actually used is read back with getHttpsPort
        // after the restart picks up these properties.
        System.setProperty("server.https.port", "0");
        try {
            restart(0, 0);
            Connection c = ApiInstance.createConnection("hcpp:https://localhost:" + server.getHttpsPort());
            Session s = c.createSession("admin", "password");
            assertEquals("secure", ResultUtil.getMessage(s.runScript(c, "say \"secure\";")));
            // Keep-alive is turned off for the last two requests, covering HTTPS both with and
            // without it.
            c.setKeepAlive(false);
            assertEquals("again", ResultUtil.getMessage(s.runScript(c, "say \"again\";")));
            assertEquals("and again", ResultUtil.getMessage(s.runScript(c, "say \"and again\";")));
            c.close();
        } finally {
            // All five properties and the keystore are removed in finally so other tests start
            // from the defaults.
            for (String key : new String[] { "server.https.port", "javax.net.ssl.keyStore", "javax.net.ssl.keyStorePassword",
                    "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword" })
                System.clearProperty(key);
            store.delete();
        }
    }
}
