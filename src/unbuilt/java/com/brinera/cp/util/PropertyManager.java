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
    
    //list those properies which are encrypted:
    private static final List<String> encryptedProperties = Arrays.asList("catalog.password");
    
    // The actual server.properties file location:
    private static String serverPropFile = null;
    //Properties file in the same location as the executable jar
    private static final String serverPropFileLocal = "server.properties";

    // The default properties file that comes with the application
    private static final String defaultPropFile = "com/brinera/cp/default.properties";
    
    // The name of the property to set for enabling native admin console
    public static final String enableNativeAdministrator = "server.enableNativeAdministrator";
    
    // The properties embedded in the executable jar
    private static Properties defaultProps = null;
    // The system properties overriding the default properties
    private static Properties serverProps = null;
    
    // property constants
    public static String catalogDumpOutput = "server.dumpoutput";
    public static String catalogDump = "server.dump";

    //Since this class is required even before the log file is configured,
    //defer initialization of this logger.
    private static ODLLogger logger = null;
    
    /**
     * The instance is created during class initialization, so logging is configured when this
     * class is first loaded.
     */
    public static PropertyManager instance = new PropertyManager();
    
    private String logConfigFilePath = null;
    
    private PropertyManager() {
        // System properties and logging are set up first because other classes' loggers read this
        // configuration.
        loadSystemProperties();
    }
    
    /**
     * load both default and server properities
     */
    public void loadProperties()
    {
        loadDefaultProperties();
        loadServerProperies();
    }
    
    private void loadSystemProperties(){

        //Essbase Studio logging configuration
        String configFileName = null;
        // A logging.xml under the instance's bin directory wins; otherwise the working directory
        // is used.
        String studioInstanceDir = System.getProperty("ESSBASE_STUDIO_INSTANCE");
        if (studioInstanceDir != null) {
            String fileName = studioInstanceDir + "/bin/logging.xml"; 
            if (new File(fileName).exists()) {
                configFileName = fileName;
            }
        }
        if (configFileName == null) {
            //logging.xml needs to be in same dir as the application jar
            configFileName = "./logging.xml";
        }
        
        //For diagnostic framework, set oracle instance directory.
        //Retrieve from system property or environment if present, otherwise set to current directory.
        String oracleInstanceDir = System.getProperty("EPM_ORACLE_INSTANCE");
        // The system property is taken first, then the environment, then "."; the result is
        // written back so the diagnostic framework can read it.
        if(oracleInstanceDir == null) {
            oracleInstanceDir = System.getenv("EPM_ORACLE_INSTANCE");
            if(oracleInstanceDir == null) {
                oracleInstanceDir = ".";
            }
            System.setProperty("EPM_ORACLE_INSTANCE", oracleInstanceDir);
        }
        //Register class to enable diagnostic framework to re-configure in response to
        //any config changes.
        System.setProperty("java.util.logging.config.class", LoggingConfiguration.class.getName());
        System.setProperty("oracle.core.ojdl.logging.config.file", configFileName);
        logConfigFilePath = new File(configFileName).getAbsolutePath();
        
        System.out.println("Logging config file: " + logConfigFilePath);
        
        // The logger is obtained only after the logging config properties have been set.
        logger = Localization.getLogger(PropertyManager.class);
    }

    
    /**
     * load default properties in the jar to a property object
     * If the resource is missing, the property object is left null.
     */
    private void loadDefaultProperties() {
        ClassLoader cl = PropertyManager.class.getClassLoader();
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }
        // If the resource is missing, defaultProps stays null and server properties then have no
        // defaults.
        InputStream is = cl.getResourceAsStream(defaultPropFile);
        if (is != null) {
            defaultProps = new Properties();
            try {
                defaultProps.load(is);
            }
            catch (IOException ex) {
                // ignore
            }
            finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                }
                catch (IOException ex) {
                    // ignore
                }
            }
        }
    }
    
    /**
     * load the server properties, backed by the default properties,
     * from the configured location or the local fallback
     */
     private void loadServerProperies(){
        InputStream is = null;
        String serverPropFilePath = null;
        String serverPropFolder = System.getenv("STUDIO_SERVER_PROPERTIES");
        
        
        if( serverPropFolder != null) {
            serverPropFile = serverPropFolder+"/" + serverPropFileLocal;
        }else {
            // With neither the environment variable nor the system property set, this path begins
            // with "null/bin/".
            serverPropFile = System.getProperty("ESSBASE_STUDIO_INSTANCE")+"/bin/" + serverPropFileLocal;
        }

        try{
            is = new FileInputStream(serverPropFile);
            serverPropFilePath = new File(serverPropFile).getAbsolutePath(); 

        }catch (IOException ex) {
            //if failed, get server properties from the working directory
            ClassLoader cl = PropertyManager.class.getClassLoader();
            if (cl == null) {
                cl = ClassLoader.getSystemClassLoader();
            }
            File file = new File(serverPropFileLocal);
            // The fallback checks for the file in the working directory and loads that same file.
            if( file.exists()) {
                try {
                    is = new FileInputStream(file);
                    serverPropFilePath = file.getAbsolutePath();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        
        try{
            // Built on defaultProps, so keys missing from the server file fall back to the jar
            // defaults.
            serverProps = new Properties(defaultProps);
            if(is != null) {
                serverProps.load(is);
            }
        }
        catch (IOException ex) {
            // ignore
        }finally {
            try {
                if ( is != null ) {
                    is.close();
                }
            }
            catch (IOException e) {
                // ignore
            }
        }
        // serverPropFilePath is null when no file was found.
        logger.log(Level.INFO,"PropertyManager.serverConfigFilePath", serverPropFilePath);
    }

    public static String getProperty( String key){
        final String propertyKey = key;
        // System properties override the server file for every key.
        String property = (String)AccessController.doPrivileged(
                new PrivilegedAction<Object>() {
                    public Object run() {
                        return System.getProperty(propertyKey);
                    }
                });
        if(property != null)
            return property;
        // loadProperties must have run first, or serverProps is null here.
        property = serverProps.getProperty(key);
        if(encryptedProperties.contains(key)) {
            // Only keys listed in encryptedProperties are decrypted; a system property value is
            // returned as given.
            property = Encrypter.decryptString(property);
        }
        return property;
    }

    /**
     * Set the "server.enableNativeAdministrator" property to "false".
     * Do this when the native Console (CI) is unavailable. 
     */
    public static void disableNativeAdministrator() {
        serverProps.setProperty(enableNativeAdministrator, "false");
    }

    /**
     * Retrieve a property and report if it is set to "true".
     * 
     * @param key  the property to look up
     * @return  if the property is equal to "true"
     */
    public static boolean getBooleanProperty( String key){
        String booleanProperty = getProperty(key);
        
        // Only the exact lowercase string "true" counts; a missing property yields false.
        return (Boolean.TRUE.toString().equals(booleanProperty));
    }
    
    public String getLogConfigFilePath() {
        return logConfigFilePath;
    }
}
