/*
 * Reads this server instance's settings and other components' endpoints from a shared registry.
 * The constructor gets the registry once; if that fails, it logs the error and leaves registry
 * null. Each method then degrades: getProperties returns an empty set, getWebServerURI returns
 * null, and getApsProperties throws. getProperties keeps only components whose instance home
 * matches instanceDirFile, and renames attribute keys through registryMap.
 */
package com.brinera.cp.util;

import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class RegistryManager {

	/**
	 * Initialized above instance because the constructor may log through it, and static fields
	 * initialize in text order.
	 */
	private static ODLLogger	logger	= Localization.getLogger(RegistryManager.class);

	public static final RegistryManager instance = new RegistryManager();
	
	private Registry			registry	= null;
	/**
	 * Compared with each component's instance home using File.equals. That compares pathnames, not
	 * resolved locations, so a relative form and an absolute form of one directory do not match.
	 */
	File						instanceDirFile = null;

	/*
	 * Map of registry attributes names to properties names. key: registry
	 * attribute name. value: property names. If registry attribute is not in
	 * this map, property name is assumed to be the same as registry attribute.
	 */
	private static Map<String, String>	registryMap	= new HashMap<String, String>();

	static {
		// For example, registry attribute "port" is stored as property "server.httpPort". Unlisted
		// attributes keep their own names.
		registryMap.put("port", "server.httpPort");
		registryMap.put("SSL_Port", "server.sslPort");
	}

	private RegistryManager() {

		// create an instance of the registry
		try {
			registry = Registry.getInstance();
		} catch (RegistryException e) {
			logger.log(Level.INFO, "RegistryManager.FailedToAccessRegistry", e);
		}
	}	
	
	public Properties getProperties() {

		Properties registryProps = new Properties();

		if (registry == null) {
			logger.info("RegistryManager.RegistryIsNotAvailable");
			return registryProps;
		}

		try {

			// Retrieve properties for this instance
			List componentList = registry.lookupComponents(ComponentType.ESSBASE_STUDIO_SERVER);
			// Set only when a matching component has at least one attribute, so a match with an
			// empty map still logs that no record exists.
			boolean instanceRecExists = false;

			// If several components match, later ones overwrite keys copied from earlier ones.
			for (Object obj : componentList) {

				if (!(obj instanceof Component)) {
					continue;
				}

				Map propMap = ((Component) obj).getProperties();
				String instanceHome = (String) propMap.get("ESSBASE_STUDIO_INSTANCE");				
				// A component without an instance home is skipped, and the scan goes on to later
				// components.
				if (instanceHome == null) {
					continue;
				}
				
				if( ! instanceDirFile.equals(new File(instanceHome)) ) {
					// not ours.
					continue;
				}

				// copy entries from registry attributes map to registry
				// properties.
				for (Object keyObj : propMap.keySet()) {
					String key = (String) keyObj;
					String newKey = registryMap.containsKey(key) 
						? registryMap.get(key) : key;
					// A null attribute value makes Properties.put throw. The Throwable handler
					// then logs it, and the method returns the entries copied so far.
					registryProps.put ( newKey, (String) propMap.get(key));
					instanceRecExists = true;
				}
			}

			if (instanceRecExists) {
				logger.info("PropertyManager.PropertiesAreRetrievedFromReg");
			} else {
				logger.info("PropertyManager.InstanceRecDoesNotExistInReg");
			}
		}
		catch (Throwable e) {
			// Every failure, including runtime errors, is logged at INFO and not passed on, so
			// callers always get a Properties object.
			logger.log(Level.INFO, "RegistryManager.FailedToAccessRegistry", e);
		}
		
		return registryProps;
	}
	
	/**
	 * Throws when the registry is unavailable or when host, port or validationContext is missing,
	 * where a port of -1 counts as missing. The port is returned as decimal text, for example 9000
	 * becomes "9000".
	 */
	public Map<String,String> getApsProperties() throws RegistryException{
		Map<String,String> apsProps = new HashMap<String,String>();
		
		InetAddress host = null;
		int port = -1;
		String context = "";
		
		if (registry == null) {
			logger.info("RegistryManager.RegistryIsNotAvailable");
			throw new RegistryException("essbaseDriver.CannotRetrieveApsInfoFromReg");
		}
		
		Component apsComponent = registry.lookupComponent(ComponentType.PROVIDER_SERVICES_WEB_APP);
		host = apsComponent.getHost();
		context = apsComponent.getPropertyValue("validationContext");
		port = apsComponent.getPort();
		
		if(host == null || port == -1 || context == null){       
			throw new RegistryException("essbaseDriver.CannotRetrieveApsInfoFromReg");
		}		
		
		apsProps.put("port",""+port);
		// getHostName may do a reverse lookup to turn the address into a name.
		apsProps.put("host",host.getHostName());
		apsProps.put("context",context);	
		
		return apsProps;
	}
	
	public String getWebServerURI() {

		if (registry == null) {
			logger.info("RegistryManager.RegistryIsNotAvailable");
			return null;
		}
		
		Component wsComponent = registry.lookupComponent(ComponentType.WEB_SERVER);
		String host = wsComponent.getHost().getHostName();
		int port = wsComponent.getPort();
		
		URI uri;
		try {
			uri = new URI("http", null, host, port, null, null, null);
			return uri.toString();
		} catch (URISyntaxException e) {
			logger.info("RegistryManager.WEbServerUriIsNotAvailable");
		}

		return null;
	}
}
