/*
 * Drives the flat-file handle of a signed-in cpld. First it checks the CPL that creating and
 * exploring a connection sends to the test server. Then it runs the private FTP check against a
 * local FTP server that serves one semicolon-separated file. The check gets a tree built by the
 * tree and tuple helpers. It accepts an existing column of an existing file and rejects a column,
 * file or directory that is not there.
 */
package com.brinera.cp.clients.admin.cpld;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.clients.admin.cpld.flatfile.FFConnectionOption;
import com.brinera.cp.clients.admin.cpld.flatfile.FFFile;
import com.brinera.cp.clients.admin.cpld.flatfile.FFFileOption;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.transport.util.NetworkAES;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Test;

/**
 * The flat-file job: the connection CPL through the stand-in, and the FTP walk that
 * validatePhysicalFlatfileBindings runs on the server's answer, against Apache FtpServer.
 * FTPLocationProxy connects to the FTP port of the host (21), so the server listens there.
 */
public class FlatfileTest extends StandInCase {

    /**
     * Builds a tuple from alternating tag and value arguments, wrapping each value with the string
     * descriptor. An odd count of arguments runs past the end of the array.
     */
    private static PropertyValue tuple(Object... tagsAndValues) {
        HashMap<String, PropertyValue> m = new HashMap<String, PropertyValue>();
        for (int i = 0; i < tagsAndValues.length; i += 2)
            m.put((String) tagsAndValues[i], new PropertyValue(PropertyDescriptor.STRING, tagsAndValues[i + 1]));
        return new PropertyValue(PropertyDescriptor.STRING, m);
    }

    private static PropertyValue[] tree(String uri, String file, int column, String delimiter) {
        // Takes the options map out of its wrapper, so the file tuple below wraps it once rather
        // than twice.
        Object options = tuple("delimiter", delimiter, "skipLineNumber", 0, "isHeaderPresent", false).getPropertyValue();
        PropertyValue files = tuple("fileName", file, "options", options, "columnValues", new PropertyValue[] { tuple("index", column) });
        // The password is NetworkAES hex of pw, the same password the FTP user set up in the test
        // has.
        return new PropertyValue[] { tuple("uri", uri, "userName", "u", "password", new NetworkAES().netEncrypt("pw"),
                "files", new PropertyValue[] { files }) };
    }

    @Test
    public void createsConnectionAndValidatesFilesOverFtp() throws Exception {
        CpldFlatfileHandle h = driver.getFlatfileHandle();
        FFConnectionOption o = new FFConnectionOption("ff", new FFFileOption(",", 0, true));
        o.addChildren(new FFFile("a.csv", new FFFileOption(";", 1, false)));
        // decrypted puts the plain pw back in place of the hex so the statement can be compared as
        // text. Index 2 is the third statement sent.
        List<String> s = decrypted(sent(() -> h.createAndExploreFlatFileConnection("ff", "ftp://localhost/dir", "u", "pw", o)));
        assertEquals("create connection 'ff' with url \"ftp://localhost/dir\" username \"u\" encrypted password \"pw\"", s.get(2));
        assertTrue(s.contains("$currFile = \\'system'\\'flatfile'\\'ffFile':<<'fileName' = \"a.csv\", 'options' = $currFileOpts, 'columnValues' = $currEmptyCol>>"));
        assertEquals("explore connection connection:$connName with arguments 'options'=$ffConnOpts", s.get(s.size() - 2));
        // Validation sends a single call to the server function, and the test server cannot
        // evaluate it.
        assertEquals(asList("send 'flatfile'::'ValidatePhysicalFlatfileBindingsExternal' (@1)"), sentFailing(() -> h.validatePhysicalFlatfileBindings("@1")));

        // A temporary file is made and deleted only to claim a unique name. mkdirs then creates
        // that name as a directory, together with dir inside it.
        File home = File.createTempFile("ftp", "");
        home.delete();
        new File(home, "dir").mkdirs();
        FileWriter w = new FileWriter(new File(home, "dir/a.csv"));
        // The file has two lines of three fields split by semicolons, so column indexes 0 to 2
        // exist.
        w.write("h1;h2;h3\n1;2;3\n");
        w.close();
        FtpServerFactory f = new FtpServerFactory();
        ListenerFactory l = new ListenerFactory();
        l.setPort(21);
        f.addListener("default", l.createListener());
        BaseUser u = new BaseUser();
        u.setName("u");
        u.setPassword("pw");
        u.setHomeDirectory(home.getPath());
        f.getUserManager().save(u);
        FtpServer ftp = f.createServer();
        ftp.start();
        try {
            // validateFtpTree is private, so the test reaches it by reflection.
            Method validate = CpldFlatfileHandle.class.getDeclaredMethod("validateFtpTree", PropertyValue[].class);
            validate.setAccessible(true);
            // The cast to Object passes the array as the one argument instead of spreading it as
            // the varargs array. Index 3 is past the third column, b.csv is not in dir, and /none
            // does not exist.
            assertTrue((Boolean) validate.invoke(h, (Object) tree("ftp://localhost/dir", "a.csv", 2, ";")));
            assertFalse((Boolean) validate.invoke(h, (Object) tree("ftp://localhost/dir", "a.csv", 3, ";")));
            assertFalse((Boolean) validate.invoke(h, (Object) tree("ftp://localhost/dir", "b.csv", 0, ";")));
            assertFalse((Boolean) validate.invoke(h, (Object) tree("ftp://localhost/none", "a.csv", 0, ";")));
            // "|" splits literally: the line has a single column
            assertFalse((Boolean) validate.invoke(h, (Object) tree("ftp://localhost/dir", "a.csv", 2, "|")));
        } finally {
            ftp.stop();
            // Deletes the file, then the directory, then home, because File.delete removes a
            // directory only when it is empty.
            new File(home, "dir/a.csv").delete();
            new File(home, "dir").delete();
            home.delete();
        }
    }
}
