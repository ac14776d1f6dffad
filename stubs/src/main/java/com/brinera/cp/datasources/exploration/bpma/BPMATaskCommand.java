/* Stand-in for the CP server's (the host's) BPMA task intake: a BPMA callback command. It only
 * records where the request came from and what it asked for; the request body is not read.
 * Not the real server class. */
package com.brinera.cp.datasources.exploration.bpma;

import com.brinera.cp.transport.HttpProtocol;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class BPMATaskCommand {

    private final String description;

    private BPMATaskCommand(String description) {
        this.description = description;
    }

    /** From BPMAServlet: the op and action parameters. */
    public static BPMATaskCommand BPMATaskCommandFactory(HttpServletRequest request) {
        return new BPMATaskCommand("servlet request op=" + request.getParameter("op")
                + " action=" + request.getParameter("action"));
    }

    /** From BpmaRequestProcessor: the URI and the awb-callback-url header. */
    public static BPMATaskCommand BPMATaskCommandFactory2(HttpProtocol.HttpRequest request)
            throws IOException {
        return new BPMATaskCommand("http request uri=" + request.getUri()
                + " awb-callback-url=" + request.getHeaderField("awb-callback-url"));
    }

    @Override
    public String toString() {
        return "BPMATaskCommand[" + description + "]";
    }
}
