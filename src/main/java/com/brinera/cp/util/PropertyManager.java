/*
 * Resolves the logging setup and then serves configuration values from layered sources. Creating
 * the shared instance sets the logging system properties and the logger, and loadProperties must
 * run afterwards to fill the static tables that getProperty reads. Defaults come from a classpath
 * resource and server.properties is layered over them, so a key missing from the file falls back
 * to its default. getProperty checks JVM system properties first, and only values taken from the
 * file are decrypted for keys listed in encryptedProperties.
 */
package com.brinera.cp.util;

import com.brinera.cis.config.persistent.utils.Encrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import oracle.core.ojdl.logging.LoggingConfiguration;
import oracle.core.ojdl.logging.ODLLogger;

public class PropertyManager {

	/**
	 * Stays null if the default resource is not found, and the server table then has no fallback.
	 */
	private static Properties defaultProps = null;
	private static Properties serverProps = null;
	private static String serverPropFile = null;
	/**
	 * Keys whose values from the server file are decrypted in getProperty. A value that comes from
	 * a system property is returned as it is.
	 */
	private final static List<String> encryptedProperties = Arrays.asList(
		"catalog.password");
	private final static String serverPropFileLocal = "server.properties";
	private final static String defaultPropFile =
		"com/brinera/cp/default.properties";

	public final static String enableNativeAdministrator =
		"server.enableNativeAdministrator";
	public final static String catalogDumpOutput = "server.dumpoutput";
	public final static String catalogDump = "server.dump";
	/**
	 * Declared above instance on purpose: static initializers run in text order, so this null is
	 * assigned before the constructor at the next field sets the real logger. If the order were
	 * swapped, this line would reset it to null.
	 */
	private static ODLLogger logger = null;

	public final static PropertyManager instance = new PropertyManager();
	private String logConfigFilePath = null;
	
	private PropertyManager() {
		loadSystemProperties();
	}
	
	public void loadProperties() {
		loadDefaultProperties();
		loadServerProperies();
	}

	private void loadSystemProperties() {
		String configFileName = null;
		
        // Uses the instance's bin/logging.xml only if that file exists. Otherwise it uses
        // ./logging.xml without checking that it exists.
        String studioInstanceDir = System.getProperty("ESSBASE_STUDIO_INSTANCE");
        if (studioInstanceDir != null) {
            String fileName = studioInstanceDir + "/bin/logging.xml";
            if (new File(fileName).exists())
            {
            	configFileName = fileName;
            }
        }
        if (configFileName == null)
        {
        	configFileName = "./logging.xml";
        	
        }
        
        String oracleInstanceDir = System.getProperty("EPM_ORACLE_INSTANCE");
        // Resolved from the system property, then the environment, then "." and written back as a
        // system property. The write happens only when the system property was absent.
        if (oracleInstanceDir == null)
        {
        	oracleInstanceDir = System.getenv("EPM_ORACLE_INSTANCE");
        	if (oracleInstanceDir == null)
        	{
        		oracleInstanceDir = ".";
        	}
        	System.setProperty("EPM_ORACLE_INSTANCE", oracleInstanceDir);
        }
        // These properties are set before the logger is requested at the end of this method.
        System.setProperty("java.util.logging.config.class", LoggingConfiguration.class.getName());
        System.setProperty("oracle.core.ojdl.logging.config.file", configFileName);
        logConfigFilePath = new File(configFileName).getAbsolutePath();
        
        System.out.println("Logging config file: " + logConfigFilePath);
        logger = Localization.getLogger(PropertyManager.class);
	}

	private void loadDefaultProperties() {
		ClassLoader cl = PropertyManager.class.getClassLoader();
		if (cl == null) {
			cl = ClassLoader.getSystemClassLoader();
		}
		// A missing resource leaves defaultProps null. A read error is swallowed and keeps
		// whatever entries were loaded before it.
		InputStream is = cl.getResourceAsStream(defaultPropFile);
		if (is != null) {
			defaultProps = new Properties();
			try {
				defaultProps.load(is);
			} catch (IOException ex) {
				// do nothing.
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException ex) {
					// do nothing
				}	
			}
		}
	}

	private void loadServerProperies() {
		InputStream is = null;
		String serverPropFilePath = null;
		
		// Looks in the folder named by STUDIO_SERVER_PROPERTIES, otherwise in the instance's bin
		// folder. If neither is set, the path starts with the text "null" and normally fails to
		// open.
		String serverPropFolder = 
			System.getenv("STUDIO_SERVER_PROPERTIES");
		if (serverPropFolder != null) {
			serverPropFile = serverPropFolder + "/" + 
				serverPropFileLocal;
		} else {
			serverPropFile = 
					System.getProperty("ESSBASE_STUDIO_INSTANCE") 
					+ "/bin/" + serverPropFileLocal;
		}
		
		try {
			is = new FileInputStream(serverPropFile);
			// The path is recorded only when a file opens, so the logged path is null when neither
			// location has the file.
			serverPropFilePath = new File(serverPropFile).getAbsolutePath();			
		} catch (IOException ex) {
			// Fallback reads server.properties in the working directory.
			File file = new File(serverPropFileLocal);
			if (file.exists()) {
				try {
					is = new FileInputStream(file);
				} catch (IOException e) {
					// do nothing.
				}
				serverPropFilePath = file.getAbsolutePath();			
			}			
		}

		try {
			// Always created, even when no file was read, so getProperty has a table to query.
			// Lookups fall through to defaultProps.
			serverProps = new Properties(defaultProps);
			if (is != null) {
				serverProps.load(is);
			}
		} catch (IOException ex) {
			// do nothing.
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// do nothing
			}
		}
		
		logger.log(Level.INFO, "PropertyManager.serverConfigFilePath", serverPropFilePath);
	}

	/**
	 * Precedence is JVM system property, then server file, then defaults. The system property is
	 * read inside doPrivileged. serverProps must already exist, which means loadProperties has
	 * run.
	 */
	public static String getProperty(String key) {
		final String propertyKey = key;
		String property = (String) AccessController
			.doPrivileged(new PrivilegedAction<Object>() {
				public Object run() {
					return System.getProperty(propertyKey);

				}
			});

		if (property != null) {
			return property;
		}

		property = serverProps.getProperty(key);
		if (encryptedProperties.contains(key)) {
			property = Encrypter.decryptString(property);
		}

		return property;
	}

	public static void disableNativeAdministrator() {
		// This changes only the in-memory table. A system property with the same key still wins in
		// getProperty.
		serverProps.setProperty(enableNativeAdministrator, "false");
	}

	public static boolean getBooleanProperty(String key) {
		String booleanProperty = getProperty(key);
		// Only the exact lowercase text "true" gives true. "TRUE", "yes" or a missing key all give
		// false.
		return Boolean.TRUE.toString().equals(booleanProperty);
	}
	
	public String getLogConfigFilePath()
	{
		return logConfigFilePath;
	}
}
