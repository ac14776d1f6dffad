package com.brinera.cp.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.clients.admin.cpld.StandInCase;
import com.brinera.cp.datasources.exploration.bpma.BPMATaskExecutor;
import com.brinera.cp.server.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BPMA callbacks, over the stand-in server's HTTP port (BpmaRequestProcessor) and through
 * BPMAServlet in Jetty: a POST with a body hands its command to BPMATaskExecutor, an empty one is
 * a ping that hands nothing.
 */
public class BpmaCallbackTest {

    /**
     * Filled by the handler on whatever thread logs, and drained by command(); a blocking queue is
     * used so the read can wait with a timeout.
     */
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
    private final Logger executorLog = Logger.getLogger(BPMATaskExecutor.class.getName());
    /**
     * Only the message text is kept; flush and close have nothing to release.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord record) {
            commands.add(record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @Before
    public void listen() {
        executorLog.addHandler(handler);
    }

    @After
    public void stopListening() {
        // Logger.getLogger returns one shared logger per name, so without this the handler stays
        // attached after the test and keeps filling a finished test's queue.
        executorLog.removeHandler(handler);
    }

    private static HttpURLConnection post(String url, String header, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (header != null)
            c.setRequestProperty("awb-callback-url", header);
        // The body is written even when empty, so a ping is still a POST with a zero-length body.
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // Every request, pings included, must answer 200; the connection is returned so callers
        // can read response headers.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    /** The command handed to the executor; a ping before it would have come first. */
    private String command() throws InterruptedException {
        // With nothing logged for five seconds poll returns null, and the contains call below then
        // fails the test.
        String command = commands.poll(5, TimeUnit.SECONDS);
        assertTrue(command, command.contains("BPMATaskCommand["));
        return command;
    }

    @Test
    public void standInHttpPortHandsCallbacksToTheExecutor() throws Exception {
        StandInServer server = StandInCase.start(0, 0);
        try {
            String url = "http://localhost:" + server.getHttpPort();
            // A ping has an empty body and no callback header, and must still answer with
            // Cache-Control no-cache.
            assertEquals("no-cache", post(url + "/eas", null, "").getHeaderField("Cache-Control"));
            post(url + "/awb", "http://client/callback", "<command/>");
            // The logged command must carry both the request path and the awb-callback-url header
            // value.
            assertTrue(command().contains("uri=/awb awb-callback-url=http://client/callback"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void servletHandsAwbCommandsToTheExecutor() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from the first
        // connector after start.
        Server jetty = new Server(new InetSocketAddress("localhost", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(BPMAServlet.class, "/eas/*");
        jetty.setHandler(context);
        jetty.start();
        try {
            String url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/eas/bpma?op=";
            assertEquals("no-cache", post(url + "ping", null, "").getHeaderField("Cache-Control"));
            // An op other than the AWB command must hand nothing; otherwise its message would be
            // polled before the RefreshOutline one.
            post(url + "other", null, "x");
            post(url + "com.essbase.eas.essbase.defs.awb.AWBCommands.RefreshOutline", null, "x");
            assertTrue(command().contains("op=com.essbase.eas.essbase.defs.awb.AWBCommands.RefreshOutline"));
        } finally {
            jetty.stop();
        }
    }
}
