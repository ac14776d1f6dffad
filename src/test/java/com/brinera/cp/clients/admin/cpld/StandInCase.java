package com.brinera.cp.clients.admin.cpld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.cp.api.CPException;
import com.brinera.cp.server.StandInServer;
import com.brinera.cp.transport.util.NetworkAES;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;

/**
 * A stand-in server started on free ports and a cpld signed in to it, as a caller of the admin API
 * holds one.
 */
public abstract class StandInCase {

    /**
     * Like Runnable, but run may throw checked exceptions, so API calls can be passed as lambdas.
     */
    public interface Call {
        void run() throws Exception;
    }

    protected StandInServer server;
    protected cpld driver;

    /** A stand-in server started on the given ports (0 takes a free one). */
    public static StandInServer start(int port, int httpPort) throws IOException {
        // StandInServer reads its ports from these properties. They stay set after start returns.
        System.setProperty("transport.port", Integer.toString(port));
        System.setProperty("server.http.port", Integer.toString(httpPort));
        StandInServer s = new StandInServer();
        s.start();
        return s;
    }

    @Before
    public void connect() throws Exception {
        server = start(0, 0);
        driver = new cpld();
        driver.svrConnect(url(), "admin", "password");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server and starts another on the given ports. */
    protected void restart(int port, int httpPort) throws IOException {
        // The old server stops first, so its port is free when the new one binds it.
        server.stop();
        server = start(port, httpPort);
    }

    protected String url() {
        return "localhost:" + server.getPort();
    }

    /** The statements with their NetworkAES-encrypted passwords decrypted. */
    protected static List<String> decrypted(List<String> statements) {
        List<String> plain = new ArrayList<String>();
        // Group 2 is the encrypted value and must be word characters only. Only the first match in
        // each statement is decrypted, but replace swaps every occurrence of that text.
        Matcher m = Pattern.compile("(encrypted password |checkSqlUrl.*, )\"(\\w+)\"").matcher("");
        for (String s : statements)
            plain.add(m.reset(s).find() ? s.replace(m.group(2), new NetworkAES().netDecrypt(m.group(2))) : s);
        return plain;
    }

    /** The statements the stand-in received while the call ran. */
    protected List<String> sent(Call call) throws Exception {
        // Statements already received are left out. The sublist is copied because subList is a
        // view of a list the server keeps growing.
        int from = server.getStatements().size();
        call.run();
        return new ArrayList<String>(server.getStatements().subList(from, server.getStatements().size()));
    }

    /**
     * The call ends in the client's CPException (or an exception that wraps it) with the stand-in's
     * error for a question it cannot evaluate.
     */
    protected static void cannotEvaluate(Call call) throws Exception {
        try {
            call.run();
        } catch (Exception e) {
            Throwable t = e;
            // Walks the cause chain to the first CPException. If there is none, the root cause's
            // message is the one compared.
            while (!(t instanceof CPException) && t.getCause() != null)
                t = t.getCause();
            assertEquals("server.CannotEvaluate", t.getMessage());
            return;
        }
        // Reached only when the call returns normally.
        fail("no failure");
    }

    /** The statements the stand-in received while the call ran; the call ends as in cannotEvaluate. */
    protected List<String> sentFailing(Call call) throws Exception {
        return sent(() -> cannotEvaluate(call));
    }
}
