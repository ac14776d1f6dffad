/*
 * Runs flat-file operations for a cpld instance by building CPL command strings and executing them
 * through CplNativeInterface, with this object as the environment that carries the session and
 * connection. Passwords are encrypted with the shared NetworkAES before they go into connection
 * CPL, and enabler and FTP passwords coming back are decrypted with it. Column bindings are
 * resolved by fetching each bound connection's full option tree and walking it from file to
 * column. Physical validation first asks the server for a status and an FTP tree. It then connects
 * to each FTP entry and checks the directory path, the listed files and the bound column indices
 * against a sample line.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.DataSourceBase;
import com.brinera.cp.clients.admin.cpld.flatfile.FFColumnValue;
import com.brinera.cp.clients.admin.cpld.flatfile.FFConnectionOption;
import com.brinera.cp.clients.admin.cpld.flatfile.FFFile;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.clients.ftp.FTPLocationProxy;
import com.brinera.cp.clients.ftp.FileProxy;
import com.brinera.cp.clients.ftp.LocationProxyException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import com.brinera.cp.results.client.SourceEntity;
import com.brinera.cp.transport.util.NetworkAES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class CpldFlatfileHandle extends CpEnv {
	/**
	 * Used to resolve connections by id and to bind the CpldSource objects this class creates.
	 */
	cpld cpldInst;
	/**
	 * One cipher instance is shared by every handle: netEncrypt for outgoing passwords, netDecrypt
	 * for the enabler and for FTP-tree passwords.
	 */
	private static NetworkAES networkAES = new NetworkAES();

	CpldFlatfileHandle(cpld _cpld) {
		// The cpld's session and connection become this CpEnv's state, which every
		// CplNativeInterface call below receives through this.
		super(_cpld.getSession(), _cpld.getConnection());
		this.cpldInst = _cpld;
	}
	
	public void createAndExploreFlatFileConnection(String connName, String url, String userName, String password, FFConnectionOption options) throws CPException {
		// Only the encrypted password is handed to the CPL generator, so the command text carries
		// the encrypted form.
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = options.generateConnectAndExploreCPL(connName, url, userName, encPassword, true);
		CplNativeInterface.executeVoidExpression(this, cplCmd);
	}
	
	public void addFlatFileToExistingConnection(ConnectionEntity connEnt, ArrayList<FFFile> fileList) throws CPException {
		String cplCommand = "send 'flatfile'::'GetBasicFFConnOptTree' (%s.object);";
		PropertyValue propVal = (PropertyValue) CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {connEnt.getId()});
		// The existing connection's basic tree is rebuilt locally, the new files are appended as
		// children, and the combined tree is then explored.
		FFConnectionOption ffConnObj = FFConnectionOption.createFromPropertyValue(connEnt.getName(), propVal);
		
		Iterator<FFFile> fileIter = fileList.iterator();
		while (fileIter.hasNext()) {
			FFFile currFile = fileIter.next();
			ffConnObj.addChildren(currFile);
		}
		
		// Explore-only CPL is used because the connection already exists on the server.
		String cplCmd = ffConnObj.generateExploreOnlyCPL(connEnt.getName());
		CplNativeInterface.executeVoidExpression(this, cplCmd);
	}
	
	public FFConnectionOption getFFConnectionOption(ConnectionEntity connEnt) throws CPException {
		// Unlike the basic tree, the result is searched below for FFFile children and their
		// FFColumnValue children, so it must include both levels.
		String cplCommand = "send 'flatfile'::'GetFullFFConnOptTree' (%s.object);";
		PropertyValue propVal = (PropertyValue) CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {connEnt.getId()});
		FFConnectionOption ffConnObj = FFConnectionOption.createFromPropertyValue(connEnt.getName(), propVal);
		return ffConnObj;
	}
	
	/**
	 * Returns null, not an empty list, when the server value is unset or no binding matches. For
	 * each binding row (connId, srcName, scName) the full tree of that connection is fetched
	 * again, one round trip per row even when rows share a connection. Every column value whose
	 * file name and column name match exactly is collected.
	 */
	public ArrayList<FFColumnValue> getBoundFFColumnValueOfClass(cpldClass theClass) throws CPException {
		ArrayList<FFColumnValue> retVal = null;
		String cplCommand = "send 'flatfile'::'GetClassColumnBindingsExternal' (%s.object);";
		PropertyValue propVal = (PropertyValue) CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {theClass.getId()});
	
		// An unset result skips all lookups and leaves retVal null.
		if (propVal.isSet()) {
			int size = propVal.getItemCount();
			int i = 0;
			
			for(i = 0; i < size; i++) {
				PropertyValue currProp = propVal.getItem(i);
				String connId = currProp.getPropertyDisplayValue("connId");
				String srcName = currProp.getPropertyDisplayValue("srcName");
				String scName = currProp.getPropertyDisplayValue("scName");
				
				// Find the right file
				// 1: get to the connection
				ConnectionEntity connEnt = cpldInst.getConnectionById(connId);
				
				// 2: call method above
				FFConnectionOption ffConnObj = getFFConnectionOption(connEnt);
				
				// 3: get to the source
				ArrayList<DataSourceBase> fileList = ffConnObj.getChildren();
				Iterator<DataSourceBase> dsbIter = fileList.iterator();
				while (dsbIter.hasNext())  {
					DataSourceBase dsb = dsbIter.next();
					
					if (dsb instanceof FFFile) {
						FFFile currFile = (FFFile) dsb;
						String currName = currFile.getName();
						// Names are compared with equals, so matching is exact and case-sensitive.
						if (currName.equals(srcName)) {
							// 4: get to the sc
							ArrayList<DataSourceBase> compList = currFile.getChildren();
							Iterator<DataSourceBase> compIter = compList.iterator();
							while (compIter.hasNext()) {
								DataSourceBase dsbComp = compIter.next();
								
								if (dsbComp instanceof FFColumnValue) {
									FFColumnValue currColVal = (FFColumnValue) dsbComp;
									String currColValName = currColVal.getName();
									// There is no break, so every matching column in the file is
									// added; two rows naming the same column add it twice.
									if (currColValName.equals(scName)) {
										// 5: Return that value
										if (retVal == null) {
											// The list is created lazily on the first match, which
											// is why a call with no matches returns null.
											retVal = new ArrayList<FFColumnValue>();
										}
										
										retVal.add(currColVal);
									}
								}
							}
						}
					}
				}
			}
		}
		
		return retVal;
	}
	
	public String getFFConnectionEnabler(ConnectionEntity connEnt) throws CPException {
		String cplCommand = "send 'flatfile'::'GetFFEnabler' (%s.object);";
		// The enabler comes back encrypted and is decrypted with the same shared cipher used for
		// outgoing passwords.
		String encRetVal = (String) CplNativeInterface.executeStringExpression(this, cplCommand, new Object[] {connEnt.getId()});
		
		String retVal = networkAES.netDecrypt(encRetVal);
		
		return retVal;
	}

	public String[] listAll(String path) throws CPException {
		// The path is substituted between double quotes in the CPL call; listDirectories,
		// listFiles and readFile follow the same pattern with different server methods.
		String cplCommand = "send 'flatfile'::'ListAllExternal' (\"%s\");";
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[] {path});
		
		return outArray;
	}
	
	public String[] listDirectories(String path) throws CPException {
		String cplCommand = "send 'flatfile'::'ListDirectoriesExternal' (\"%s\");";
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[] {path});
		
		return outArray;
	}
	
	public String[] listFiles(String path) throws CPException {
		String cplCommand = "send 'flatfile'::'ListFilesExternal' (\"%s\");";
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[] {path});
		
		return outArray;
	}
	
	public String[] readFile(String path, int skipLines, int numLines) throws CPException {
		// skipLines and numLines are formatted as bare numbers, while the path is quoted.
		String cplCommand = "send 'flatfile'::'ReadFileExternal' (\"%s\", %s, %s);";
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[] {path, skipLines, numLines});
		
		return outArray;
	}
	
	public CpldSource getCpldSource(String connName, String fileName) throws CPException {
		String cplCmd = "\\" + CpldUtil.CAT(connName) + "::" + CpldUtil.CAT(fileName) + ".id";
		SourceEntity se = LanguageInterface.fetchSourceById(session, connection, cplCmd);
		// The fetched entity is wrapped as a SourceStructure, then as a CpldSource bound to this
		// handle's cpld instance.
		SourceStructure ss = new SourceStructure(se);
        CpldSource cs = new CpldSource(cpldInst, ss);
        
		return cs;
	}
	
	private FTPLocationProxy connectToFTP(String host, String name, String password) throws CPException {
		FTPLocationProxy proxy = new FTPLocationProxy();
		proxy.setHost(host);
		proxy.setUserName(name);
		proxy.setPassword(password);
		
		// Failures are ignored here; the caller checks isConnected()
		try {
			// If connect throws, login is skipped and the proxy is returned unconnected.
			proxy.connect();
			proxy.login();
		} catch (LocationProxyException lpe) {
		}
		
		return proxy;
	}
	
	private boolean disconnectAndFail(FTPLocationProxy proxy) {
		try {
			proxy.disconnect();
		} catch (LocationProxyException lpe) {
		}
		// Always false, so callers can write return disconnectAndFail(proxy); disconnect errors
		// are swallowed.
		return false;
	}
	
	/**
	 * Keys for reading the server's FTP tree and each file's options; V_PROTO_SEP and V_PATH_SEP
	 * split the URI.
	 */
	private static String V_URI = "uri";
	private static String V_USERNAME = "userName";
	private static String V_PASSWORD = "password";
	private static String V_FILES = "files";
	private static String V_FILENAME = "fileName";
	private static String V_OPTIONS = "options";
	private static String V_COLUMNVALUES = "columnValues";
	private static String V_DELIMITER = "delimiter";
	private static String V_SKIPLINES = "skipLineNumber";
	private static String V_HEADER = "isHeaderPresent";
	private static String V_INDEX = "index";
	private static String V_PROTO_SEP = "://";
	private static String V_PATH_SEP = "/";
	
	/**
	 * Returns false at the first entry that fails; the proxy of every entry is disconnected,
	 * whether it passes or fails.
	 */
	private boolean validateFtpTree(PropertyValue[] ftpTree) throws CPException {
		// Each entry is handled with its own FTP connection, opened and closed inside one loop
		// pass.
		int treeLen = ftpTree.length;
		int ii = 0;
		
		for (ii = 0; ii < treeLen; ii++) {
			PropertyValue currProp = ftpTree[ii];
			String currURI = (String) currProp.getPropertyValue(V_URI);
			String currUserName = (String) currProp.getPropertyValue(V_USERNAME);
			String currEncPassword = (String) currProp.getPropertyValue(V_PASSWORD);
			String currPassword = networkAES.netDecrypt(currEncPassword);
			
			// Validate the URI against the FTP server
			
			// chop off the protocol
			String protoChop = currURI.substring(currURI.indexOf(V_PROTO_SEP)+V_PROTO_SEP.length());
			String[] dirPath = protoChop.split(V_PATH_SEP);
			String currHost = dirPath[0];
			
			FTPLocationProxy proxy = connectToFTP(currHost, currUserName, currPassword);
			
			// Bail out if we don't connect RIGHT HERE
			if (proxy.isConnected() == false) {
				// The proxy is still disconnected before returning, in case a connect succeeded
				// but login failed.
				return disconnectAndFail(proxy);
			}
			
			// Now we need to be sure that all the directories in dirPath exist
			int dirInt = 1; // skip zero
			int dirLen = dirPath.length;
			StringBuilder pathStr = new StringBuilder(100);
			pathStr.append(proxy.getPath());
			
			for (dirInt = 1; dirInt < dirLen; dirInt++) {
				try {
					FileProxy[] currPhysDirs = proxy.getDirectoriesFor(pathStr.toString());
					int jj = 0;
					int numDirs = currPhysDirs.length;
					boolean isFound = false;
					
					for (jj = 0; jj < numDirs; jj++) {
						FileProxy currPhysDir = currPhysDirs[jj];
						String currPhysName = currPhysDir.getName();
						
						if (currPhysName.equals(dirPath[dirInt])) {
							// The path grows only on a match, so the next lookup lists the
							// directory just found.
							pathStr.append(V_PATH_SEP);
							pathStr.append(dirPath[dirInt]);
							isFound = true;
							break;
						}
					}
					
					if (isFound == false) {
						return disconnectAndFail(proxy);
					}
				} catch (LocationProxyException lpe) {
					return disconnectAndFail(proxy);
				}
			}
			
			// Grab all the files for this path, to save time later on
			FileProxy[] currPhysFiles = null;
			try {
				// The file listing is fetched once per entry and reused for every file check
				// below.
				currPhysFiles = proxy.getFilesFor(pathStr.toString());
			} catch (LocationProxyException lpe) {
				return disconnectAndFail(proxy);
			}
			
			// Now spin through the "files" block
			PropertyValue[] fileValues = (PropertyValue[]) currProp.getPropertyValue(V_FILES);
			int numFiles = fileValues.length;
			int fileInt = 0;
			boolean isFound = false;
			
			for (fileInt = 0; fileInt < numFiles; fileInt++) {
				PropertyValue currFile = fileValues[fileInt];
				String fileName = (String) currFile.getPropertyValue(V_FILENAME);
				
				int kk = 0;
				int physLen = currPhysFiles.length;
				FileProxy currPhysFile = null;
				isFound = false;
				
				// Now find this file in the physical list
				for (kk = 0; kk < physLen; kk++) {
					// After the break, currPhysFile still holds the matched entry, which is then
					// used for the sample line.
					currPhysFile = currPhysFiles[kk];
					String currPhysName = currPhysFile.getName();
					
					if (currPhysName.equals(fileName)) {
						isFound = true;
						break;
					}
				}
				
				if (isFound == false) {
					// One missing file fails the whole validation, not just this entry.
					return disconnectAndFail(proxy);
				}
				
				// And then find out this particular file's options (they come back as a HashMap)
				@SuppressWarnings("unchecked")
				HashMap<String, PropertyValue> currFileMap = (HashMap<String, PropertyValue>) currFile.getPropertyValue(V_OPTIONS);
				// The options come back as a map and are wrapped so delimiter, skip count and
				// header flag can be read by key.
				PropertiesHolder currFileOpts = new PropertiesHolder(currFileMap);
				String delimiter = (String) currFileOpts.getPropertyValue(V_DELIMITER);
				Integer skipLines = (Integer) currFileOpts.getPropertyValue(V_SKIPLINES);
				Boolean isHeader = (Boolean) currFileOpts.getPropertyValue(V_HEADER);
				
				// And then the one sample line for this file
				String physSample = null;
				
				try {
					physSample = proxy.getOneSampleLine(currPhysFile, skipLines, isHeader);
				} catch (LocationProxyException lpe) {
					return disconnectAndFail(proxy);
				}
				
				// Step 1: count the sliced cols
				String[] slicedSample = physSample.split(Pattern.quote(delimiter));
				int numPhysCols = slicedSample.length;
				
				// Step 2: test all indices against that count
				PropertyValue[] catColArray = (PropertyValue[]) currFile.getPropertyValue(V_COLUMNVALUES);
				int catColCount = catColArray.length;
				int mm = 0;
				
				for (mm = 0; mm < catColCount; mm++) {
					PropertyValue currCol = catColArray[mm];
					Integer currIndex = (Integer) currCol.getPropertyValue(V_INDEX);
					
					// Indices are zero-based: with 3 physical columns, index 2 passes and index 3
					// fails.
					if (currIndex.intValue() >= numPhysCols) {
						return disconnectAndFail(proxy);
					}
				}
			}
			
			// All checks passed for this entry; clean up the connection
			try {
				// A passing entry is also disconnected, with errors ignored, before the next entry
				// opens its own connection.
				proxy.disconnect();
			} catch (LocationProxyException lpe) {
			}
			
		} // end of the for loop that spins through the ftp tree
		
		// Reached only after every entry passes; an empty tree also returns true.
		return true;
	}
	
	private static String V_SERVERSTATUS = "serverStatus";
	private static String V_FTPTREE = "ftpTree";
	
	public boolean validatePhysicalFlatfileBindings(String objId) throws CPException {
		String cplCommand = "send 'flatfile'::'ValidatePhysicalFlatfileBindingsExternal' (%s);";
		// objId is substituted unquoted, unlike the path-based calls.
		PropertyValue validateStruct = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {objId});
		Boolean serverStatus = (Boolean) validateStruct.getPropertyValue(V_SERVERSTATUS);
		
		// A false server status fails at once, without any FTP checks.
		if (serverStatus.booleanValue()) {
			PropertyValue[] treeValues = (PropertyValue[]) validateStruct.getPropertyValue(V_FTPTREE);
			
			if (treeValues != null) {
				boolean retVal = validateFtpTree(treeValues);
				return retVal;
			}
			
			// No ftp tree values: nothing further to check
			return true;
		} else {
			return false;
		}
	}
	
	public boolean validateChainIsFromSingleSource(ArrayList<String> chainIds) throws CPException {
		StringBuilder cpl = new StringBuilder(1000);
		// Builds one script: an empty id array, one add per id, then the send. Example: ids
		// "1","2" give $idArray = 'id[]':{};add item "1" to $idArray;add item "2" to $idArray;send
		// ...; an empty list sends an empty array.
		cpl.append("$idArray = 'id[]':{};");
		
		Iterator<String> strIter = chainIds.iterator();
		while (strIter.hasNext()) {
			String currStr = strIter.next();
			
			cpl.append("add item \"" + currStr + "\" to $idArray;");
		}
		
		cpl.append("send 'flatfile'::'ValidateChainExternal' ($idArray);");
		
		boolean retVal = CplNativeInterface.executeBooleanExpression(this, cpl.toString());
		return retVal;
	}

}
