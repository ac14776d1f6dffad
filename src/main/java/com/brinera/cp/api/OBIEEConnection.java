/*
 * Reads an XML request body from a file or classpath resource, then posts it over a raw socket to
 * a local HTTP endpoint as asynchronous command 11. The response body is treated as a handle
 * wrapped in markers. main strips the markers and calls testGetResult in a loop until the returned
 * BPMResponse value is not 1; each call opens a new socket and sends the handle as command 12.
 * testCancelAsyn sends the handle as command 13 and reads the response the same way.
 * setXmlFileBuffer must run before main builds its request, because main reads the static
 * xmlFileBuffer that it fills.
 */
package com.brinera.cp.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

public class OBIEEConnection {

    /**
     * Request body text shared between setXmlFileBuffer and main; it stays null if reading the
     * file fails, because that failure is only printed.
     */
    static String xmlFileBuffer;

    // create XML send data buffer before tests
    static void setXmlFileBuffer() {
        // readStringFromFile tries this path on disk first and falls back to a resource lookup
        // under the same name when no such file exists.
        String filename = "c:\\obiee_paint.xml";
        try {
            xmlFileBuffer = readStringFromFile(filename);
        } catch (IOException e) {
            System.out.println("Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs one command-11 exchange and keeps its response body as the handle, then polls with
     * command 12 until the server stops answering with BPMResponse 1.
     */
    public static void main(String[] args) throws IOException {
        // Stays null unless the first response body is fully read, since only the success path
        // inside the try assigns it.
        String asynHandle4Result = null;

        setXmlFileBuffer();

        // build backend buffer
        ByteArrayOutputStream backend = new ByteArrayOutputStream(512);

        // The body goes out as bytes in the platform default charset, while the headers below are
        // encoded as ISO-8859-1.
        backend.write(xmlFileBuffer.getBytes());

        SocketFactory socketFactory = SocketFactory.getDefault();
        // Each exchange opens its own connection to the fixed host and port and closes it after
        // one response.
        Socket socket = socketFactory.createSocket("localhost", 9080);
        OutputStream os = socket.getOutputStream();
        Writer writer = new OutputStreamWriter(os, "ISO-8859-1");

        writer.write("POST /obiee/ HTTP/1.1\r\n");
        writer.write("User-Agent: Hyperion CPL JS/HTTP1.1 v1.0\r\n");
        writer.write("Content-Type: application/octet-stream\r\n");
        // The length is the byte count of the buffer, not the string length, so a 300-byte body
        // yields "Content-Length: 300" even when multi-byte characters make the string shorter.
        writer.write("Content-Length: " + Integer.toString(backend.size()) + "\r\n");
        writer.write("Host: localhost:9080\r\n");
        writer.write("BPMUser: admin\r\n");
        writer.write("BPMPassword: password\r\n");
        writer.write("BPMCmdIsAsyn: Y\r\n");
        // The response body to this command is kept below as the handle later sent with commands
        // 12 and 13.
        writer.write("BPMCmd: 11\r\n");
        writer.write("\r\n"); //ends clrf
        // The writer must be flushed before the body is written straight to the socket stream;
        // otherwise buffered header text could reach the server after the body bytes.
        writer.flush();

        //sending backend buffer to connected server
        backend.writeTo(os);
        backend.flush();

        System.out.println("\nTYPE->CPLStatement");
        System.out.print("SEND--->" + xmlFileBuffer);

        //waiting for server response
        InputStream in = new BufferedInputStream(socket.getInputStream());

        try {
            // the body is read from the same buffered stream as the headers
            DataInput reader = new DataInputStream(in);
            List<String> headers = new ArrayList<String>();
            String line;
            // DataInputStream.readLine takes each byte as one character and drops the trailing CR
            // LF. The loop ends at the blank line that closes the header block or at end of
            // stream, and the status line is collected too but never matches a header name.
            while ((line = reader.readLine()) != null && line.length() != 0) {
                headers.add(line);
            }

            //gets content length
            int cl = Integer.parseInt(getHeaderField("Content-Length", headers));
            int stat = Integer.parseInt(getHeaderField("BPMResponse", headers));
            byte[] requestBody = new byte[cl]; //buffer to read data into

            //reads entire content till 'cl'
            int bytesRead = in.read(requestBody);

            // End of stream before any body byte ends main here, skipping the polling phase.
            if (bytesRead == -1) {
                System.out.println("Not able to read the content sent from server.");
                return;
            }

            // Each pass adds the count of the latest read: with cl 100 and a first read of 60, the
            // next read asks for up to 40 bytes at offset 60. With cl 0, the first read of an
            // empty array returns 0 and the loop never runs.
            while (bytesRead != cl) {
                bytesRead = bytesRead + in.read(requestBody, bytesRead, requestBody.length - bytesRead);
            }

            String rcvdBody = new String(requestBody);
            System.out.println("RCVD Resp--->" + stat);
            System.out.println("     Data--->" + rcvdBody);

            //keep client async handle for testing BPMCmd 12 & 13 response from server
            asynHandle4Result = rcvdBody;
        } catch (Exception e) {
            System.out.println("Exception: " + e.getLocalizedMessage());
        }

        socket.close();

        //build handle string for BPMCmd 12 & 13
        int bLen = "<<$BEGIN$>>".length();
        // The body is expected as "<<$BEGIN$>>" + handle + "<<$END$>>", with markers of 11 and 9
        // characters. A 22-character body "<<$BEGIN$>>42<<$END$>>" gives substring(11, 13), which
        // is "42"; the markers are cut by length without checking their text.
        int eLen = "<<$END$>>".length();
        int hdlLen = asynHandle4Result.length();
        String tmp = asynHandle4Result.substring(bLen, hdlLen - eLen);

        // jj counts attempts, so the message below first prints "Attempt# 2", on the second call.
        int jj = 1;
        int ret = 1;
        // testGetResult returns 0 when header parsing throws, which also ends this loop.
        while (ret == 1) {
            if (jj > 1) {
            	// This empty counting loop is the only pause between polls; how long it takes
            	// depends on the JVM, not on a fixed time.
            	for (int iii=0; iii < 1000000; iii++) {
            		
            	}
                System.out.println("...Req Asyn Result Attempt# " + jj);
            }

            jj++;
            ret = testGetResult(tmp);
        }
    }

    /**
     * Sends the handle as command 12 without the user and password headers used for command 11,
     * prints the response, and returns its BPMResponse value.
     */
    static int testGetResult(String asynHandle) throws IOException {
        int stat = 0;

        ByteArrayOutputStream backend = new ByteArrayOutputStream(512);
        backend.write(asynHandle.getBytes());

        SocketFactory socketFactory = SocketFactory.getDefault();
        Socket socket = socketFactory.createSocket("localhost", 9080);
        OutputStream os = socket.getOutputStream();
        Writer writer = new OutputStreamWriter(os, "ISO-8859-1");

        writer.write("POST /obiee/ HTTP/1.1\r\n");
        writer.write("User-Agent: Hyperion CPL JS/HTTP1.1 v1.0\r\n");
        writer.write("Content-Type: application/octet-stream\r\n");
        writer.write("Content-Length: " + Integer.toString(backend.size()) + "\r\n");
        writer.write("Host: localhost:9080\r\n");
        writer.write("BPMCmdIsAsyn: Y\r\n");
        writer.write("BPMCmd: 12\r\n");
        writer.write("\r\n"); //ends clrf
        writer.flush();
        backend.writeTo(os);
        backend.flush();

        System.out.println("\nTYPE->GetResult");
        System.out.println("SEND--->" + asynHandle);

        //waiting for server response
        InputStream in = new BufferedInputStream(socket.getInputStream());

        try {
            // the body is read from the same buffered stream as the headers
            DataInput reader = new DataInputStream(in);
            List<String> headers = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null && line.length() != 0) {
                headers.add(line);
            }
            int cl = Integer.parseInt(getHeaderField("Content-Length", headers));

            // stat is assigned before the body is read, so a failure while reading the body still
            // returns the parsed value; a failure before this line returns the initial 0.
            stat = Integer.parseInt(getHeaderField("BPMResponse", headers));

            //reads entire content till 'cl'
            byte[] requestBody = new byte[cl]; //buffer to read data into

            // Unlike main, there is no end-of-stream check before the fill loop.
            int bytesRead = in.read(requestBody);
            while (bytesRead != cl) {
                bytesRead = bytesRead + in.read(requestBody, bytesRead, requestBody.length - bytesRead);
            }

            String rcvdBody = new String(requestBody);
            System.out.println("RCVD Resp--->" + stat);
            System.out.println("     Data--->" + rcvdBody);
            System.out.println("     Data.length--->" + rcvdBody.length());
        } catch (Exception e) {
            System.out.println("Exception: " + e.getLocalizedMessage());
        }

        socket.close();

        return stat;
    }

    /**
     * Sends the handle as command 13 and prints the BPMResponse value and body; nothing is
     * returned to the caller.
     */
    static void testCancelAsyn(String asynHandle) throws IOException {
        ByteArrayOutputStream backend = new ByteArrayOutputStream(512);
        backend.write(asynHandle.getBytes());

        SocketFactory socketFactory = SocketFactory.getDefault();
        Socket socket = socketFactory.createSocket("localhost", 9080);
        OutputStream os = socket.getOutputStream();
        Writer writer = new OutputStreamWriter(os, "ISO-8859-1");

        writer.write("POST /obiee/ HTTP/1.1\r\n");
        writer.write("User-Agent: Hyperion CPL JS/HTTP1.1 v1.0\r\n");
        writer.write("Content-Type: application/octet-stream\r\n");
        writer.write("Content-Length: " + Integer.toString(backend.size()) + "\r\n");
        writer.write("Host: localhost:9080\r\n");
        writer.write("BPMCmdIsAsyn: Y\r\n");
        writer.write("BPMCmd: 13\r\n");
        writer.write("\r\n"); //ends clrf
        writer.flush();
        backend.writeTo(os);
        backend.flush();

        System.out.println("\nTYPE->Cancel");
        System.out.println("SEND--->" + asynHandle);

        //waiting for server response
        InputStream in = new BufferedInputStream(socket.getInputStream());

        try {
            // the body is read from the same buffered stream as the headers
            DataInput reader = new DataInputStream(in);
            List<String> headers = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null && line.length() != 0) {
                headers.add(line);
            }
            int cl = Integer.parseInt(getHeaderField("Content-Length", headers));

            int stat = Integer.parseInt(getHeaderField("BPMResponse", headers));

            //reads entire content till 'cl'
            byte[] requestBody = new byte[cl]; //buffer to read data into

            int bytesRead = in.read(requestBody);
            while (bytesRead != cl) {
                bytesRead = bytesRead + in.read(requestBody, bytesRead, requestBody.length - bytesRead);
            }

            String rcvdBody = new String(requestBody);
            System.out.println("RCVD Resp--->" + stat);
            System.out.println("     Data--->" + rcvdBody);

        } catch (Exception e) {
            System.out.println("Exception: " + e.getLocalizedMessage());
        }

        socket.close();
    }

    //method to read headers received from the server
    private static String getHeaderField(String header, List<String> headers) {
        for (String h : headers) {
            // Case-sensitive prefix match on the name plus a colon, and the first match wins. For
            // "Content-Length: 42" the substring starts at 15, giving " 42", which trim turns into
            // "42".
            if (h.startsWith(header + ":")) {
                return h.substring(header.length() + 1).trim();
            }
        }
        // Null when no line matches; every caller passes the result straight to Integer.parseInt.
        return null;
    }

    //reads the file
    static String readStringFromFile(String fileName) throws IOException {
        StringBuilder sb = new StringBuilder();
        System.out.printf("Reading script from file: %s%n", fileName);
        // With no file on disk, the name is looked up as a resource through Object's Class, and a
        // null stream becomes FileNotFoundException.
        if (!new File(fileName).exists()) {
            Object temp = new Object();
            InputStream is = temp.getClass().getResourceAsStream(fileName);
            if (is == null) {
                throw new FileNotFoundException(fileName + " not found");
            }
            int ch;
            // Each byte is appended as the code point of its value, 0 to 255. The loop stops at
            // end of stream and also at a zero byte, because the test is > 0.
            while ((ch = is.read()) > 0) {
                sb.appendCodePoint(ch);
            }
            is.close();
        } else {
            FileReader f = new FileReader(fileName);
            sb = new StringBuilder();
            int ch;
            // FileReader decodes with the platform default charset, and a NUL character ends
            // reading just as end of file does.
            while ((ch = f.read()) > 0) {
                sb.appendCodePoint(ch);
            }
            f.close();
        }
        return sb.toString();
    }
}
