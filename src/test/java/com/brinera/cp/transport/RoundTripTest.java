package com.brinera.cp.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.server.QueueableTask;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.transport.util.GarblerAES;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.junit.Test;

/**
 * A request and its response over loopback, through the client half and the
 * server half of each protocol.
 */
public class RoundTripTest {

    /** Serves one connection: signs in "admin"/"password" as 42, echoes pings, refuses the rest. */
    private static int serve(final IProtocol protocol) throws IOException {
        final ServerSocketChannel server = ServerSocketChannel.open();
        server.socket().bind(new InetSocketAddress("127.0.0.1", 0));
        Thread t = new Thread() {
            public void run() {
                QueueableTask.setCurrent(new QueueableTask(new UserSession("admin", null)));
                try {
                    SocketChannel ch = server.accept();
                    Object data = protocol.openTransfer(ch);
                    try {
                        while (true) {
                            RequestHeader rh = protocol.readHeader(ch, data);
                            Serializable p = protocol.readParameters(ch, data);
                            Response r;
                            if (rh.getService() == 1 && rh.getMethod() == 1) {
                                Object[] login = (Object[]) p;
                                String pw = new GarblerAES().garbleDecrypt((byte[]) login[1]);
                                if ("admin".equals(login[0]) && "password".equals(pw))
                                    r = new Response(Integer.valueOf(42), rh.isKeepAliveRequested());
                                else
                                    r = new Response(new ErrorInfo[] { new ErrorInfo("server.SignInFailed", new Object[] { login[0] }),
                                            new ErrorInfo("api.CPException.serverRejectedRequest", null) }, rh.isKeepAliveRequested());
                            } else if (rh.getMethod() == 1001) {
                                r = new Response(p + " from " + rh.getUserSessionId(), rh.isKeepAliveRequested());
                            } else {
                                r = new Response(new ErrorInfo[] { new ErrorInfo("unknown", new Object[] { rh.toString() }) }, false);
                            }
                            protocol.writeResponse(ch, data, r);
                        }
                    } catch (IOException e) {
                        // the client went away
                    } finally {
                        ch.close();
                        server.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return server.socket().getLocalPort();
    }

    private static void signInAndPing(String url) throws CPException {
        Connection c = ApiInstance.createConnection(url);
        try {
            c.createSession("admin", "wrong");
            fail("a wrong password must be refused");
        } catch (CPException e) {
            // the server's error chain, outermost first
            assertEquals("The user admin cannot sign in with this password.", e.getLocalizedMessage());
            assertEquals("api.CPException.serverRejectedRequest", e.getCause().getMessage());
        }
        Session s = c.createSession("admin", "password");
        assertEquals(42, s.getUserSessionId());
        assertEquals("hello from 42", s.ping(c, "hello"));
        c.close();
    }

    @Test
    public void simpleInetProtocol() throws Exception {
        signInAndPing("localhost:" + serve(new SimpleInetProtocol()));
    }

    @Test
    public void httpProtocolFacade() throws Exception {
        signInAndPing("hcpp:http://localhost:" + serve(new HttpProtocolFacade()));
    }
}
