/*
 * Pulls configuration for this server instance and the location of the provider services web app
 * out of a shared component registry. The singleton's private constructor fetches the registry
 * once; if that fails the field stays null, so getProperties returns an empty set and
 * getApsProperties throws. getProperties copies the properties of every server component whose
 * instance directory matches instanceDirFile, renaming known keys through registryMap.
 */
package com.brinera.cp.util;

import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class RegistryManager {
    /**
     * Declared before instance because static fields initialize in textual order, so the
     * constructor can already log.
     */
    private static ODLLogger logger = Localization.getLogger(RegistryManager.class);
    public static RegistryManager instance = new RegistryManager();
    private Registry registry = null;
    File instanceDirFile = null;
    
    //Map registry instance properties to studio server properties
    private static Map<String, String> registryMap = new HashMap<String,String>();
    static {
        // Keys missing from this map keep their registry names; for example a registry "port" of
        // 9080 becomes server.httpPort=9080.
        registryMap.put("port", "server.httpPort");
        registryMap.put("SSL_Port", "server.sslPort");
    }
    
    private RegistryManager() {
        try {
            registry = Registry.getInstance();
        } catch (RegistryException e) {
            // Only logged at INFO; callers detect the failure through the null registry field.
            logger.log(Level.INFO, "RegistryManager.FailedToAccessRegistry", e);
        }
    }
    
    /**
     * Looks up props stored in Registry related to this Studio instance
     * These key-value pair can be different from what's in server.properties
     */
    public Properties getProperties(){
        Properties registryProps = new Properties();
        if(registry == null){ // In case registry is not available for various reasons
            logger.info("RegistryManager.RegistryIsNotAvailable");
            return registryProps;
        }

        try {
            @SuppressWarnings("unchecked")
            List<Component> componentList = registry.lookupComponents(ComponentType.ESSBASE_STUDIO_SERVER);
            boolean instanceRecExists = false;
            // The list is iterated as plain objects and filtered, since its element type is not
            // checked at compile time.
            for(Object obj : componentList){
                if(!(obj instanceof Component)){
                    continue;
                }
                Component component = (Component)obj;
                Map propMap = component.getProperties();  
                String instanceHome = (String)propMap.get("ESSBASE_STUDIO_INSTANCE");
                if(instanceHome == null){
                    // A component without an instance home is skipped, and the search goes on to
                    // later components.
                    continue;
                }
                // File.equals compares path strings without making them canonical, so a relative
                // and an absolute spelling of the same directory do not match.
                if(instanceDirFile.equals( new File(instanceHome))){
                    for(Object keyObj : propMap.keySet()){
                        String key = (String)keyObj;
                        String newKey = registryMap.containsKey(key) ? registryMap.get(key) : key;  
                        registryProps.put(newKey, (String)propMap.get(key));
                        // Set only when a matching component has at least one property, which
                        // decides which of the two messages below is logged.
                        instanceRecExists = true;
                    }
                }
            } //for
            if(instanceRecExists){
                logger.info("PropertyManager.PropertiesAreRetrievedFromReg");
            }else{
                logger.info("PropertyManager.InstanceRecDoesNotExistInReg");
            }
        }catch(Throwable e) {
                logger.log(Level.INFO, "RegistryManager.FailedToAccessRegistry", e);
        }
        return registryProps;
    }
    
    /**
     * Retrieves aps properties from registry
     * @throws RegistryException
     */
    public Map<String, String> getApsProperties() throws RegistryException{
        Map<String, String> apsProps = new HashMap<String, String>();
        InetAddress host = null;
        int port = -1;
        String context = "";
        if(registry == null){ // In case registry is not available for various reasons
            logger.info("RegistryManager.RegistryIsNotAvailable");
            throw new RegistryException("essbaseDriver.CannotRetrieveApsInfoFromReg");
        }

        Component apsComponent = registry.lookupComponent(ComponentType.PROVIDER_SERVICES_WEB_APP);
        host = apsComponent.getHost();
        context = apsComponent.getPropertyValue("validationContext");
        port = apsComponent.getPort();
        
        // A port of -1 means the port was never assigned; together with a null host or context
        // this means the lookup is unusable.
        if(host == null || port == -1 || context == null){
            throw new RegistryException("essbaseDriver.CannotRetrieveApsInfoFromReg");
            
        }
        // The port is stored as decimal text, and getHostName may perform a reverse name lookup.
        apsProps.put("port", ""+port);
        apsProps.put("host", host.getHostName());
        apsProps.put("context", context);
        
        return apsProps;
    }
}
