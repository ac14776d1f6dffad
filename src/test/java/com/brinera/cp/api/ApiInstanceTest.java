/*
 * Checks how ApiInstance.createConnection reads a server string. An "hcpp:" prefix with a URL
 * picks the HTTP protocol and takes the URL's host and port. A bare host picks the simple protocol
 * on its default port. https gives an SSLConnection, and an unknown scheme fails with a message
 * key.
 */
package com.brinera.cp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.cp.transport.HttpProtocolFacade;
import com.brinera.cp.transport.SimpleInetProtocol;

import org.junit.Test;

public class ApiInstanceTest {

    @Test
    public void parsesProtocolHostAndPort() throws CPException {
        Connection c = ApiInstance.createConnection("hcpp:http://localhost:1234");
        assertEquals(1234, c.serverAddress.getSocketAddress().getPort());
        assertEquals("localhost", c.serverAddress.getSocketAddress().getHostName());
        assertTrue(c.serverAddress.getProtocol() instanceof HttpProtocolFacade);

        c = ApiInstance.createConnection("localhost");
        assertTrue(c.serverAddress.getProtocol() instanceof SimpleInetProtocol);
        // The string names no port, so the port must equal the one the simple protocol gives as
        // its default.
        assertEquals(new SimpleInetProtocol().getDefaultPort(), c.serverAddress.getSocketAddress().getPort());

        assertTrue(ApiInstance.createConnection("hcpp:https://localhost:8443") instanceof SSLConnection);
    }

    @Test
    public void rejectsUnknownProtocol() {
        try {
            ApiInstance.createConnection("hcpp:gopher://localhost:70");
            fail();
        } catch (CPException e) {
            assertEquals("api.CPException.unknownProtocol", e.getMessage());
        }
    }
}
