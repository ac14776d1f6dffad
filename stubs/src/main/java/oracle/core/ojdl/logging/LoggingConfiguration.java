/* Stand-in for the maker's ODL logging library (oracle.core.ojdl.logging): the class named in
 * java.util.logging.config.class. It does not read the ODL file named by
 * oracle.core.ojdl.logging.config.file; it loads the plain java.util.logging configuration instead
 * (java.util.logging.config.file if that file exists, else the JDK's own logging.properties), and
 * leaves logging unconfigured if neither can be read. Not the real library. */
package oracle.core.ojdl.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class LoggingConfiguration {

    public LoggingConfiguration() {
        String name = System.getProperty("java.util.logging.config.file");
        File file = name == null ? null : new File(name);
        if (file == null || !file.isFile()) {
            String home = System.getProperty("java.home");
            file = new File(home, "conf/logging.properties"); // JDK 9 and later
            if (!file.isFile()) {
                file = new File(home, "lib/logging.properties"); // JDK 8
            }
        }
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            LogManager.getLogManager().readConfiguration(in);
        } catch (IOException | RuntimeException e) {
            System.err.println("Logging configuration " + file + " not read: " + e);
        }
    }
}
