/* Stand-in for the CP server, the host this code talks to. It is not the real server and does not
 * rebuild its CPL engine or catalog: it signs users in, keeps their sessions and tasks, and runs a
 * script statement by statement with StandInScript, also the scripts of the packages a procedure loads
 * (CplCompilerVm.compileMeAndRun). It serves the project's own protocols:
 * SimpleInetProtocol on transport.port, HttpProtocolFacade (with its CPL and BPMA processors and an
 * OBIEE stand-in) on server.http.port, and, when server.https.port is set and a key store is given
 * through javax.net.ssl.keyStore, the same POST /cpl/ exchange over TLS.
 * Start: java -cp 'target/cp.jar:target/lib/*' com.brinera.cp.server.StandInServer [-port N] [-http N] [-https N] */
package com.brinera.cp.server;

import com.brinera.cp.api.CPException;
import com.brinera.cp.cpl.CplCompilerVm;
import com.brinera.cp.results.MessageResultImpl;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.transport.AsynchronousTaskParameters;
import com.brinera.cp.transport.AsynchronousTaskStatus;
import com.brinera.cp.transport.CPLRequestProcessor;
import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.transport.HttpProtocol;
import com.brinera.cp.transport.HttpProtocolFacade;
import com.brinera.cp.transport.HttpRequestProcessor;
import com.brinera.cp.transport.IProtocol;
import com.brinera.cp.transport.RequestHeader;
import com.brinera.cp.transport.Response;
import com.brinera.cp.transport.SimpleInetProtocol;
import com.brinera.cp.transport.util.GarblerAES;
import com.brinera.cp.util.PropertyManager;
import com.brinera.cp.vm.VmTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLServerSocketFactory;

public class StandInServer {

    /** A signed-in user. */
    private static class Session {
        final int id;
        final UserSession user;

        Session(int id, UserSession user) {
            this.id = id;
            this.user = user;
        }
    }

    /** A script that runs on its own thread. */
    private class Task extends Thread {
        final int id;
        final Session session;
        final String script;
        volatile ArrayList<Result> results;
        volatile ErrorInfo[] error;
        volatile boolean done;

        Task(int id, Session session, String script) {
            this.id = id;
            this.session = session;
            this.script = script;
            setDaemon(true);
        }

        public void run() {
            QueueableTask.setCurrent(new QueueableTask(session.user));
            try {
                results = runScript(session, script);
            } catch (ErrorException e) {
                error = e.errors;
            } catch (RuntimeException | AssertionError e) {
                error = errors("server.InternalError", e.toString());
            } finally {
                done = true;
            }
        }
    }

    /** Carries the errors that go back to the client. */
    static class ErrorException extends Exception {
        private static final long serialVersionUID = 1L;
        final ErrorInfo[] errors;

        ErrorException(ErrorInfo[] errors) {
            this.errors = errors;
        }
    }

    private final List<Closeable> channels = Collections.synchronizedList(new ArrayList<Closeable>());
    private ServerSocket httpsSocket;
    private final Map<Integer, Session> sessions = Collections.synchronizedMap(new HashMap<Integer, Session>());
    private final Map<Integer, Task> tasks = Collections.synchronizedMap(new HashMap<Integer, Task>());
    private final List<String> statements = Collections.synchronizedList(new ArrayList<String>());
    private final List<Thread> listeners = new ArrayList<Thread>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final ThreadLocal<SocketChannel> servedChannel = new ThreadLocal<SocketChannel>();
    private final GarblerAES garbler = new GarblerAES();
    private int nextSessionId = 1;
    private int nextTaskId = 1;
    private int port;
    private int httpPort;
    private int httpsPort;

    static {
        PropertyManager.instance.loadProperties();
    }

    private static String setting(String key, String defaultValue) {
        String value = PropertyManager.getProperty(key);
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }

    private static ErrorInfo[] errors(String key, Object... params) {
        return new ErrorInfo[] { params.length == 0 ? new ErrorInfo(key) : new ErrorInfo(key, params) };
    }

    /**
     * Opens the listeners on localhost; port 0 takes a free port. Installs the runner of the
     * package scripts that procedures load.
     */
    public void start() throws IOException {
        CplCompilerVm.setScriptRunner(new CplCompilerVm.ScriptRunner() {
            public void run(UserSession session, String workspaceName, String script, ResultWriter writer) {
                try {
                    runStatements(script, writer);
                } catch (ErrorException e) {
                    UncheckedException chain = null;
                    for (int i = e.errors.length - 1; i >= 0; i--)
                        chain = new UncheckedException(e.errors[i].getMessageKey(), chain, e.errors[i].getParameters());
                    throw chain;
                }
            }
        });
        port = listen(Integer.parseInt(setting("transport.port", "9090")), new SimpleInetProtocol());
        HttpProtocolFacade http = new HttpProtocolFacade();
        http.registerRequestProcessor(new ObieeRequestProcessor());
        httpPort = listen(Integer.parseInt(setting("server.http.port", "9080")), http);
        String https = setting("server.https.port", null);
        if (https != null) {
            httpsSocket = SSLServerSocketFactory.getDefault().createServerSocket(Integer.parseInt(https), 50, InetAddress.getLoopbackAddress());
            httpsPort = httpsSocket.getLocalPort();
            channels.add(httpsSocket);
            listeners.add(startThread(new Runnable() {
                public void run() {
                    acceptTls();
                }
            }));
        }
        System.out.println("CP stand-in server listening on localhost: port " + port + ", http " + httpPort
                + (https != null ? ", https " + httpsPort : ""));
    }

    public int getPort() {
        return port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    /** The CPL statements run so far, in order. */
    public List<String> getStatements() {
        return statements;
    }

    /** Closes the listeners and every open connection; the ports are free when it returns. */
    public void stop() {
        synchronized (channels) {
            for (Closeable ch : channels) {
                try {
                    ch.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
        for (Thread t : listeners) {
            try {
                if (t != Thread.currentThread())
                    t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopped.countDown();
    }

    public void waitForStop() throws InterruptedException {
        stopped.await();
    }

    private static Thread startThread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private int listen(int port, final IProtocol protocol) throws IOException {
        final ServerSocketChannel server = ServerSocketChannel.open();
        server.socket().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        channels.add(server);
        listeners.add(startThread(new Runnable() {
            public void run() {
                while (server.isOpen()) {
                    try {
                        final SocketChannel ch = server.accept();
                        channels.add(ch);
                        startThread(new Runnable() {
                            public void run() {
                                serve(ch, protocol);
                            }
                        });
                    } catch (IOException e) {
                        // the listener was closed
                    }
                }
            }
        }));
        return server.socket().getLocalPort();
    }

    /** Serves the requests of one connection until the client or the server closes it. */
    private void serve(SocketChannel ch, IProtocol protocol) {
        servedChannel.set(ch);
        try {
            Object data = protocol.openTransfer(ch);
            try {
                boolean keepAlive = true;
                while (keepAlive) {
                    RequestHeader rh = protocol.readHeader(ch, data);
                    if (rh == null)
                        break; // a processor that answered by itself, as the OBIEE one does
                    Serializable parameters = protocol.readParameters(ch, data);
                    Response r = handle(rh, parameters);
                    keepAlive = r.isKeepAlivePermitted();
                    protocol.writeResponse(ch, data, r);
                    if (rh.getService() == 1 && rh.getMethod() == 8)
                        stop();
                }
            } finally {
                protocol.closeTransfer(ch, data);
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            channels.remove(ch);
            try {
                ch.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /** Serves POST /cpl/ over TLS: the exchange of SSLConnection. */
    private void acceptTls() {
        while (!httpsSocket.isClosed()) {
            try {
                final Socket socket = httpsSocket.accept();
                channels.add(socket);
                startThread(new Runnable() {
                    public void run() {
                        serveTls(socket);
                    }
                });
            } catch (IOException e) {
                // the listener was closed
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void serveTls(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            DataInputStream reader = new DataInputStream(in);
            boolean keepAlive = true;
            while (keepAlive) {
                String line = reader.readLine();
                if (line == null)
                    break;
                int length = -1;
                String connection = null;
                while ((line = reader.readLine()) != null && line.length() != 0) {
                    if (line.startsWith("Content-Length:"))
                        length = Integer.parseInt(line.substring(15).trim());
                    if (line.startsWith("Connection:"))
                        connection = line.substring(11).trim();
                }
                ObjectInputStream ois = CPLRequestProcessor.createObjectInputStream(in, length);
                RequestHeader rh;
                Serializable parameters;
                try {
                    rh = (RequestHeader) ois.readObject();
                    parameters = (Serializable) ois.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException("Unexpected class on the wire");
                }
                rh.setKeepAliveRequested("keep-alive".equals(connection));
                Response r = handle(rh, parameters);
                keepAlive = r.isKeepAlivePermitted();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(body);
                oos.writeObject(r);
                oos.close();
                out.write(("HTTP/1.1 200 OK\r\nConnection: " + (keepAlive ? "keep-alive" : "close")
                        + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.size() + "\r\n\r\n").getBytes("ISO-8859-1"));
                body.writeTo(out);
                out.flush();
                if (rh.getService() == 1 && rh.getMethod() == 8)
                    stop();
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            channels.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /** Answers one request; errors go back as the response's ErrorInfo chain. */
    Response handle(RequestHeader rh, Serializable parameters) {
        System.out.println("request " + rh.getService() + "/" + rh.getMethod() + " session " + rh.getUserSessionId());
        boolean keepAlive = rh.isKeepAliveRequested();
        Session session = sessions.get(rh.getUserSessionId());
        QueueableTask.setCurrent(new QueueableTask(session != null ? session.user : new UserSession(null, null)));
        try {
            return new Response(dispatch(rh, session, parameters), keepAlive);
        } catch (ErrorException e) {
            return new Response(e.errors, keepAlive);
        } catch (RuntimeException | AssertionError e) {
            return new Response(errors("server.InternalError", e.toString()), keepAlive);
        } finally {
            QueueableTask.setCurrent(null);
        }
    }

    private Serializable dispatch(RequestHeader rh, Session session, Serializable parameters) throws ErrorException {
        int request = rh.getService() * 10000 + rh.getMethod();
        switch (request) {
        case 10001:
            return signIn((Object[]) parameters);
        case 10002:
            return signInWithToken((Object[]) parameters);
        case 10003:
            if (session != null)
                sessions.remove(session.id);
            return null;
        case 10008:
            return null;
        case 11001:
            return parameters;
        }
        if (session == null)
            throw new ErrorException(errors("server.NotSignedIn"));
        switch (request) {
        case 21001:
            return runScript(session, (String) parameters);
        case 21004:
            return run(session, (String) parameters).getResultsPrimitive();
        case 21005:
            return run(session, (String) parameters).getResultsPrimitiveData();
        case 21006:
            try {
                return run(session, (String) parameters).getResultsPrimitiveDTR();
            } catch (CPException e) {
                throw new ErrorException(errors(e.getMessage()));
            }
        case 21002:
            new StandInScript((String) parameters).statements();
            return null;
        case 21003:
            Task started = submit(session, (String) parameters);
            ArrayList<Result> message = new ArrayList<Result>();
            message.add(new MessageResultImpl("Task " + started.id + " started"));
            return message;
        case 10004:
            AsynchronousTaskParameters p = (AsynchronousTaskParameters) parameters;
            if (p.getService() != 2 || p.getMethod() != 1001)
                throw new ErrorException(errors("server.UnknownRequest", p.getService() + "/" + p.getMethod()));
            return Integer.valueOf(submit(session, (String) p.getParameters()).id);
        case 10005:
            Task t = task(((Integer[]) parameters)[1]);
            return new AsynchronousTaskStatus(t.done && t.error == null, t.done && t.error != null, t.done ? 1f : 0f);
        case 10006:
            return results(task(((Integer[]) parameters)[1]));
        case 10007:
            tasks.remove(((Integer[]) parameters)[1]);
            return null;
        case 10009:
            return cancel((String) parameters);
        case 10010:
            try {
                return results(task(Integer.parseInt(((String) parameters).trim())));
            } catch (NumberFormatException e) {
                throw new ErrorException(errors("server.UnknownTask", parameters));
            }
        }
        throw new ErrorException(errors("server.UnknownRequest", rh.getService() + "/" + rh.getMethod()));
    }

    private synchronized Integer newSession(String user, Locale locale) {
        int id = nextSessionId++;
        sessions.put(id, new Session(id, new UserSession(user, locale)));
        return Integer.valueOf(id);
    }

    private Integer signIn(Object[] login) throws ErrorException {
        String user = (String) login[0];
        String password = garbler.garbleDecrypt((byte[]) login[1]);
        if (!user.equals(setting("server.user", "admin")) || !password.equals(setting("server.password", "password")))
            throw new ErrorException(errors("server.SignInFailed", user));
        return newSession(user, (Locale) login[2]);
    }

    private Integer signInWithToken(Object[] login) throws ErrorException {
        String token = (String) login[0];
        if (!Arrays.asList(setting("server.tokens", "").split("\\s*,\\s*")).contains(token) || token.length() == 0)
            throw new ErrorException(errors("server.TokenRejected"));
        return newSession(token, (Locale) login[1]);
    }

    /** Runs the statements of a script in order, in a task that writes their results. */
    ResultWriter run(Session session, String script) throws ErrorException {
        ResultWriter writer = new ResultWriter();
        VmTask.setCurrent(new VmTask(session.user, writer));
        try {
            runStatements(script, writer);
        } finally {
            VmTask.setCurrent(null);
        }
        return writer;
    }

    /** Runs the statements of a script in order, in the current task; their answers go to writer. */
    private void runStatements(String script, ResultWriter writer) throws ErrorException {
        for (String statement : new StandInScript(script).statements()) {
            if (Thread.currentThread().isInterrupted())
                throw new ErrorException(errors("server.TaskCancelled"));
            System.out.println("cpl " + statement);
            statements.add(statement);
            StandInScript.run(statement, writer);
        }
    }

    ArrayList<Result> runScript(Session session, String script) throws ErrorException {
        return run(session, script).getResults();
    }

    private synchronized Task submit(Session session, String script) {
        Task t = new Task(nextTaskId++, session, script);
        tasks.put(t.id, t);
        t.start();
        return t;
    }

    private Task task(int id) throws ErrorException {
        Task t = tasks.get(id);
        if (t == null)
            throw new ErrorException(errors("server.UnknownTask", Integer.toString(id)));
        return t;
    }

    private ArrayList<Result> results(Task t) throws ErrorException {
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (t.error != null)
            throw new ErrorException(t.error);
        return t.results;
    }

    /** Cancels every running task, or those of one session. */
    private ArrayList<Result> cancel(String sessionId) {
        int count = 0;
        synchronized (tasks) {
            for (Task t : tasks.values()) {
                if (!t.done && (sessionId.length() == 0 || Integer.toString(t.session.id).equals(sessionId))) {
                    t.interrupt();
                    count++;
                }
            }
        }
        ArrayList<Result> message = new ArrayList<Result>();
        message.add(new MessageResultImpl(count + " task(s) cancelled"));
        return message;
    }

    /**
     * The OBIEE intake on the HTTP port: BPMCmd 11 takes a document and answers its handle,
     * BPMCmd 12 answers the status and the document of a handle, BPMCmd 13 drops it.
     */
    private class ObieeRequestProcessor implements HttpRequestProcessor {
        private final Map<String, String> documents = Collections.synchronizedMap(new HashMap<String, String>());

        public boolean match(HttpProtocol.HttpRequest request) throws IOException {
            return "POST".equals(request.getMethod()) && "/obiee/".equals(request.getUri());
        }

        public void processRequest(HttpProtocol.HttpRequest request, HttpProtocolFacade.StateData data) throws IOException {
            byte[] body = new byte[Math.max(request.getHeaderFieldInt(HttpProtocol.RHF_CONTENT_LENGTH), 0)];
            new DataInputStream(request.getInputStream()).readFully(body);
            String text = new String(body, "UTF-8");
            String command = request.getHeaderField("BPMCmd");
            System.out.println("obiee BPMCmd " + command);
            int status = 0;
            String answer;
            if ("11".equals(command)) {
                if (setting("server.user", "admin").equals(request.getHeaderField("BPMUser"))
                        && setting("server.password", "password").equals(request.getHeaderField("BPMPassword"))) {
                    String handle = Integer.toString(newSession(request.getHeaderField("BPMUser"), null));
                    documents.put(handle, text);
                    status = 1;
                    answer = "<<$BEGIN$>>" + handle + "<<$END$>>";
                } else {
                    status = -1;
                    answer = "";
                }
            } else if ("12".equals(command)) {
                answer = documents.containsKey(text) ? documents.get(text) : "";
                status = documents.containsKey(text) ? 0 : -1;
            } else {
                answer = documents.remove(text) != null ? text : "";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            HttpProtocol.HttpResponse response = HttpProtocol.constructGoodHttpResponse(servedChannel.get());
            response.writeHeader("BPMResponse", Integer.toString(status));
            response.writeHeader("Connection", "close");
            response.writeHeader(HttpProtocol.RHF_CONTENT_LENGTH, Integer.toString(bytes.length));
            response.getWriter().write("\r\n");
            response.getWriter().flush();
            response.getOutputStream().write(bytes);
            response.getOutputStream().flush();
        }

        public void writeResponse(HttpProtocolFacade.StateData data, Response response) {
            // answered in processRequest
        }
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-port"))
                System.setProperty("transport.port", args[i + 1]);
            else if (args[i].equals("-http"))
                System.setProperty("server.http.port", args[i + 1]);
            else if (args[i].equals("-https"))
                System.setProperty("server.https.port", args[i + 1]);
        }
        StandInServer server = new StandInServer();
        server.start();
        server.waitForStop();
        System.out.println("CP stand-in server stopped");
    }
}
