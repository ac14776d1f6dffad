/* Stand-in for the maker's ODL logging library (oracle.core.ojdl.logging): ODLLogger as a plain
 * java.util.logging.Logger. A resource bundle that cannot be found is dropped (the logger then logs
 * message keys as they are) instead of failing. Not the real library. */
package oracle.core.ojdl.logging;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class ODLLogger extends Logger {

    protected ODLLogger(String name, String resourceBundleName) {
        super(name, null);
        ResourceBundle bundle = findBundle(resourceBundleName);
        if (bundle != null) {
            setResourceBundle(bundle);
        }
    }

    /** Returns the ODLLogger registered under name, creating and registering it if needed. */
    public static synchronized ODLLogger getODLLogger(String name, String resourceBundleName) {
        LogManager manager = LogManager.getLogManager();
        Logger existing = manager.getLogger(name);
        if (existing instanceof ODLLogger) {
            return (ODLLogger) existing;
        }
        ODLLogger logger = new ODLLogger(name, resourceBundleName);
        if (manager.addLogger(logger)) {
            return logger;
        }
        existing = manager.getLogger(name);
        if (existing instanceof ODLLogger) {
            return (ODLLogger) existing;
        }
        if (existing != null) {
            // A plain Logger already holds the name: log through its handlers.
            logger.setParent(existing);
        }
        return logger;
    }

    private static ResourceBundle findBundle(String name) {
        if (name == null) {
            return null;
        }
        ClassLoader[] loaders = { Thread.currentThread().getContextClassLoader(),
                ODLLogger.class.getClassLoader(), ClassLoader.getSystemClassLoader() };
        for (ClassLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            try {
                return ResourceBundle.getBundle(name, Locale.getDefault(), loader);
            } catch (MissingResourceException e) {
                // try the next loader
            }
        }
        return null;
    }
}
