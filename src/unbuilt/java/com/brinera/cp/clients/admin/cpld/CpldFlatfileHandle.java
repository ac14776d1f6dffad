/*
 * Manages flat-file connections on the server by building CPL commands for the 'flatfile' module
 * and running them through CplNativeInterface, using the session and connection inherited from
 * CpEnv. Passwords are encrypted with a shared NetworkAES before they are placed in a command, and
 * the enabler string is decrypted when it comes back. Calls that return a tree wrap it in
 * FFConnectionOption, and the binding lookup searches that tree by file and column name. Physical
 * validation fetches a structure from the server. For each FTP entry in it, the code connects,
 * walks the directory path, checks that each file exists, and checks that a sample line has enough
 * fields for every bound column index.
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

public class CpldFlatfileHandle extends CpEnv
{
	/**
	 * The owning cpld instance, used to resolve connections by id and as the parent of each
	 * CpldSource built here.
	 */
	cpld cpldInst;
	
	/**
	 * Static, so all handles share one NetworkAES for encrypting outgoing passwords and decrypting
	 * returned values.
	 */
	private static NetworkAES networkAES = new NetworkAES();

	/**
	 * Takes the session and connection from the given cpld, so every command issued here runs on
	 * that cpld's connection.
	 */
	CpldFlatfileHandle(cpld _cpld) 
	{
		super(_cpld.getSession(), _cpld.getConnection());
		cpldInst=_cpld;
	}
	
	public void  createAndExploreFlatFileConnection(String connName, String url,
		  String userName, String password, FFConnectionOption options)throws CPException
	{
		// Only the encrypted password is placed in the generated CPL text.
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = options.generateConnectAndExploreCPL(connName, url, userName, encPassword, true);
		CplNativeInterface.executeVoidExpression(this, cplCmd);
	}
	
	public void addFlatFileToExistingConnection(ConnectionEntity connEnt, ArrayList<FFFile> fileList) 
		  throws CPException
	{
		// The %s placeholder is filled with the connection id from the argument array, and the
		// returned tree is extended with the new files.
		String cplCommand = "send 'flatfile'::'GetBasicFFConnOptTree' (%s.object);";
		
		PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[]{connEnt.getId()});
		FFConnectionOption ffConnObj = FFConnectionOption.createFromPropertyValue(connEnt.getName(), propVal);
		
		// Files are appended in list order, and the command is then generated from the extended
		// tree using the connection's name.
		Iterator<FFFile> fileIter = fileList.iterator();
		while (fileIter.hasNext())
		{
			FFFile currFile = fileIter.next();
			ffConnObj.addChildren(currFile);
		}
		
		String cplCmd = ffConnObj.generateExploreOnlyCPL(connEnt.getName());
		CplNativeInterface.executeVoidExpression(this, cplCmd);
	}
	
	public FFConnectionOption getFFConnectionOption(ConnectionEntity connEnt) throws CPException
	{
		String cplCommand = "send 'flatfile'::'GetFullFFConnOptTree' (%s.object);";
		
		PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[]{connEnt.getId()});
		FFConnectionOption ffConnObj = FFConnectionOption.createFromPropertyValue(connEnt.getName(), propVal);
		
		return ffConnObj;
	}
	
	/**
	 * Returns the FFColumnValue objects bound to a class. For each binding item (connId, srcName,
	 * scName) it loads that connection's full tree, finds files named srcName and, inside them,
	 * columns named scName. It returns null rather than an empty list when the server value is
	 * unset or nothing matches. Every match is added, so files or columns that share a name yield
	 * several entries.
	 */
	public ArrayList<FFColumnValue> getBoundFFColumnValueOfClass(cpldClass theClass) throws CPException
	{
		ArrayList<FFColumnValue> retVal = null;
		
		String cplCommand = "send 'flatfile'::'GetClassColumnBindingsExternal' (%s.object);";
		
		PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[]{theClass.getId()});
		
		if (propVal.isSet())
		{
			int size = propVal.getItemCount();
			
		 	int i = 0;
		 	for (i = 0; i < size; i++)
		 	{
		 		PropertyValue currProp = propVal.getItem(i);
		 		String connId = currProp.getPropertyDisplayValue("connId");
		 		String srcName = currProp.getPropertyDisplayValue("srcName");
		 		String scName = currProp.getPropertyDisplayValue("scName");
		 		
		 		// The full tree is fetched once per binding item, so several items on the same
		 		// connection each cost a separate server call.
		 		ConnectionEntity connEnt = cpldInst.getConnectionById(connId);
		 		FFConnectionOption ffConnObj = getFFConnectionOption(connEnt);
		 		ArrayList<DataSourceBase> fileList = ffConnObj.getChildren();

		 		Iterator<DataSourceBase> dsbIter = fileList.iterator();
		 		while (dsbIter.hasNext())
		 		{
		 			DataSourceBase dsb = dsbIter.next();
		 			// Children that are not FFFile, and children of a file that are not
		 			// FFColumnValue, are skipped.
		 			if (dsb instanceof FFFile)
		 			{
			 			FFFile currFile = (FFFile)dsb;
			 			String currName = currFile.getName();
			 			
			 			if (currName.equals(srcName))
			 			{
			 				ArrayList<DataSourceBase> compList = currFile.getChildren();
			 				Iterator<DataSourceBase> compIter = compList.iterator();
			 				
			 				while (compIter.hasNext())
			 				{
			 					DataSourceBase dsbComp = compIter.next();
			 					if (dsbComp instanceof FFColumnValue)
			 					{ 			
			 						FFColumnValue currColVal = (FFColumnValue)dsbComp;
			 						String currColValName = currColVal.getName();
			 						if (currColValName.equals(scName))
			 						{
			 							// The list is created only on the first match, which is
			 							// why a class with no matching columns gets null.
			 							if (retVal == null)
			 								retVal = new ArrayList<FFColumnValue>();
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
	
	public String getFFConnectionEnabler(ConnectionEntity connEnt) throws CPException
	{
		String cplCommand = "send 'flatfile'::'GetFFEnabler' (%s.object);";
		
		// The server returns the enabler encrypted, and it is decrypted with the shared NetworkAES
		// before being returned.
		String encRetVal = CplNativeInterface.executeStringExpression(this, cplCommand, new Object[]{connEnt.getId()});
		String retVal = networkAES.netDecrypt(encRetVal);
		
		return retVal;
	}
	
	/**
	 * The path goes through CpldUtil.STR before it fills the placeholder, and the server's string
	 * array is returned unchanged; listDirectories and listFiles follow the same pattern.
	 */
	public String[] listAll(String path) throws CPException
	{
		String cplCommand = "send 'flatfile'::'ListAllExternal' (%s);";
		
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[]{CpldUtil.STR(path)});
		
		return outArray;
	}
	
	public String[] listDirectories(String path) throws CPException
	{
		String cplCommand = "send 'flatfile'::'ListDirectoriesExternal' (%s);";
		
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[]{CpldUtil.STR(path)});
		
		return outArray;
	}
	
	public String[] listFiles(String path) throws CPException
	{
		String cplCommand = "send 'flatfile'::'ListFilesExternal' (%s);";
		
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand, new Object[]{CpldUtil.STR(path)});
		
		return outArray;
	}
	
	public String[] readFile(String path, int skipLines, int numLines) throws CPException
	{
		// skipLines and numLines are boxed so that, after the path, they fill the second and third
		// placeholders in order.
		String cplCommand = "send 'flatfile'::'ReadFileExternal' (%s, %s, %s);";
		
		String[] outArray = CplNativeInterface.executeStringArrayExpression(this, cplCommand,
				new Object[]{CpldUtil.STR(path), Integer.valueOf(skipLines), Integer.valueOf(numLines)});
		
		return outArray;
	}
	
	public CpldSource getCpldSource(String connName, String fileName) throws CPException
	{
		// Builds an expression that starts with a single backslash and has the form conn::file.id,
		// with each name passed through CpldUtil.CAT. The source is then fetched over the
		// inherited session and connection.
		String cplCmd = "\\" + CpldUtil.CAT(connName) + "::" + CpldUtil.CAT(fileName) + ".id";
		SourceEntity se = LanguageInterface.fetchSourceById(session, connection, cplCmd);
		
		// The fetched entity is wrapped in a SourceStructure and then in a CpldSource tied to
		// cpldInst.
		SourceStructure ss = new SourceStructure(se);
		CpldSource cs = new CpldSource(cpldInst, ss);
		
		return cs;
	}
	
	/**
	 * Errors from connect or login are caught and not rethrown, and the proxy is returned either
	 * way, so callers test isConnected() before using it.
	 */
	private FTPLocationProxy connectToFTP(String host, String name, String password) throws CPException
	{
		FTPLocationProxy proxy = new FTPLocationProxy();
	
		proxy.setHost(host);
		proxy.setUserName(name);
		proxy.setPassword(password);
		
		try
		{
			proxy.connect();
			proxy.login();
		}
		catch (LocationProxyException e)
		{
		}
		return proxy;
	}
	
	//property keys read from the validation structure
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
	
	/**
	 * Separates the scheme from the host and path in a binding URI.
	 */
	private static String V_PROTO_SEP = "://";
	
	/**
	 * Splits the text after the scheme into host and directory names, and joins names when the
	 * remote path is built.
	 */
	private static String V_PATH_SEP = "/";
	
	/**
	 * Always returns false, so a failing check can disconnect and report failure in one return
	 * statement; errors from disconnect are ignored.
	 */
	private boolean disconnectAndFail(FTPLocationProxy proxy)
	{
		try
		{
			proxy.disconnect();
		}
		catch (LocationProxyException e)
		{
		}
		return false;
	}
	
	/**
	 * Checks each FTP entry in turn and returns true only if all of them pass; an empty array
	 * passes. After an entry passes, its proxy is disconnected before the next entry is checked.
	 */
	private boolean validateFtpTree(PropertyValue[] ftpTree) throws CPException
	{
		
		int treeLen = ftpTree.length;
		
		int ii = 0;
		for (ii = 0; ii < treeLen; ii++)
		{
			PropertyValue currProp = ftpTree[ii];
			
			String currURI = (String)currProp.getPropertyValue(V_URI);
			String currUserName = (String)currProp.getPropertyValue(V_USERNAME);
			String currEncPassword = (String)currProp.getPropertyValue(V_PASSWORD);
			// Passwords arrive encrypted in the structure and are decrypted only for the login.
			String currPassword = networkAES.netDecrypt(currEncPassword);
			
			 //parse currURI
			String protoChop = currURI.substring(currURI.indexOf(V_PROTO_SEP)+V_PROTO_SEP.length());
			String dirPath[] = protoChop.split(V_PATH_SEP);
			String currHost = dirPath[0];
			
			//now, connect 
			FTPLocationProxy proxy = connectToFTP(currHost, currUserName, currPassword);
			
			// Later false returns disconnect the proxy before returning.
			if (!proxy.isConnected())
				return false;
			
			int dirInt = 1;
			int dirLen = dirPath.length;
			
			// The walk starts from the proxy's current path after login, so directory names are
			// matched relative to that path.
			String pathStr = proxy.getPath();
			// Each name must appear among the directories listed at the current path before it is
			// appended; with a start path P, the path grows to P/a and then to P/a/b.
			for (dirInt = 1; dirInt < dirLen; dirInt++)
			{
				try
				{
					FileProxy[] currPhysDirs = proxy.getDirectoriesFor(pathStr);
					int jj = 0;
					int numDirs = currPhysDirs.length;
					
					boolean isFound = false;
					
					for (jj = 0; jj < numDirs; jj++)
					{
						FileProxy currPhysDir = currPhysDirs[jj];
						
						String currPhysName = currPhysDir.getName();
						// Names are compared with equals, so a match must be exact, including
						// case.
						if (currPhysName.equals(dirPath[dirInt]))
						{
							pathStr = pathStr + V_PATH_SEP + dirPath[dirInt];
							isFound = true;
							break;
						}
					}
					if (!isFound)
						return disconnectAndFail(proxy);
				}
				catch (LocationProxyException e)
				{
					//a portion of the path didn't exist
					return disconnectAndFail(proxy);
				}	
			}
			
			FileProxy currPhysFiles[] = null;
			try
			{
				// Files are listed once per entry, in the final directory, and that list is reused
				// for every cataloged file.
				currPhysFiles = proxy.getFilesFor(pathStr);
			}
			catch (LocationProxyException e)
			{
				return disconnectAndFail(proxy);
			}
				
			PropertyValue fileValues[] = (PropertyValue[]) currProp.getPropertyValue(V_FILES);
			int numFiles = fileValues.length;
			int fileInt = 0;
			
			for (fileInt = 0; fileInt < numFiles; fileInt++)
			{
				PropertyValue currFile = fileValues[fileInt];
				String fileName = (String)currFile.getPropertyValue(V_FILENAME);
				
				boolean isFound = false;
				int kk = 0;
				int physLen = currPhysFiles.length;
				FileProxy currPhysFile = null;
				// The loop stops at the first match, so currPhysFile keeps the entry that was
				// found, and that is the file sampled below.
				for (kk = 0; kk < physLen; kk++)
				{
					currPhysFile = currPhysFiles[kk];
					String currPhysName = currPhysFile.getName();
					
					if (currPhysName.equals(fileName))
					{
						isFound = true;
						break;
					}
				}
				
				if (!isFound)
					return disconnectAndFail(proxy);
				
				// Per-file options arrive as a map wrapped in PropertiesHolder. The delimiter,
				// skip count and header flag control how the sample line is read and split.
				HashMap<String, PropertyValue> currFileMap = (HashMap<String, PropertyValue>) currFile.getPropertyValue(V_OPTIONS); 
				
				PropertiesHolder currFileOpts = new PropertiesHolder(currFileMap);
				
				String delimiter = (String)currFileOpts.getPropertyValue(V_DELIMITER);
				Integer skipLines = (Integer)currFileOpts.getPropertyValue(V_SKIPLINES);
				Boolean isHeader = (Boolean)currFileOpts.getPropertyValue(V_HEADER);
				
				String physSample = null;
				try
				{

					physSample = proxy.getOneSampleLine(currPhysFile, skipLines, isHeader);
				}
				catch (LocationProxyException e)
				{
					return disconnectAndFail(proxy);
				}
				// The delimiter is quoted before String.split, so characters such as "|" or "."
				// match literally.
				String slicedSample[] = physSample.split(Pattern.quote(delimiter));
				// split drops trailing empty strings, so "a,b,," with the delimiter "," counts 2
				// fields, not 4.
				int numPhysCols = slicedSample.length;
				
				PropertyValue catColArray[] = (PropertyValue[]) currFile.getPropertyValue(V_COLUMNVALUES);
				int catColCount = catColArray.length;
				
				int mm = 0;
				for (mm = 0; mm < catColCount; mm++)
				{
					PropertyValue currCol = catColArray[mm];	
				
					// Each bound column's index must be below the field count; with 3 fields,
					// indexes 0 to 2 pass and 3 fails the whole validation.
					Integer currIndex = (Integer)currCol.getPropertyValue(V_INDEX);
					
					if (currIndex >= numPhysCols)
					{
						return disconnectAndFail(proxy);
					}
	
				}
			}
			
			// Disconnect errors after an entry passes are ignored, and the loop moves on to the
			// next entry.
			try
			{
				proxy.disconnect();
			}
			catch (LocationProxyException e)
			{
				
			}
		}
		
		return true;
	}
	
	private static String V_SERVERSTATUS = "serverStatus";
	private static String V_FTPTREE = "ftpTree";
	
	/**
	 * Asks the server to validate the bindings of objId. A false serverStatus returns false
	 * without any FTP work. A true status with no ftpTree returns true. Otherwise the result comes
	 * from the FTP checks.
	 */
	public boolean validatePhysicalFlatfileBindings(String objId) throws CPException
	{
		String cplCommand = "send 'flatfile'::'ValidatePhysicalFlatfileBindingsExternal' (%s);";
		PropertyValue validateStruct = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[]{objId});
		
		//get server status
		Boolean serverStatus = (Boolean)validateStruct.getPropertyValue(V_SERVERSTATUS);
		if (serverStatus)
		{
			//if server is true, parse ftpTree
			
			PropertyValue treeValues[] = (PropertyValue[]) validateStruct.getPropertyValue(V_FTPTREE);
			if (treeValues != null)
			{
				boolean retVal = validateFtpTree(treeValues);
				return retVal;
			}
			else
				return true;
		}
		else
		{
			return false;	
		}
		
	}

	/**
	 * Builds one CPL script that declares $idArray, adds each id in list order, and then sends the
	 * array to ValidateChainExternal; the whole script runs as a single boolean expression. A
	 * repeated id is added once per occurrence, and an empty list sends an empty array.
	 */
	public boolean validateChainIsFromSingleSource(ArrayList<String> chainIds) throws CPException
	{
		String cplCommand = "$idArray = 'id[]':{};";
		Iterator<String> strIter = chainIds.iterator();
		
		while (strIter.hasNext())
		{
			String currStr = strIter.next();
			cplCommand += "add item " + CpldUtil.STR(currStr) + " to $idArray;";
		}
		
		cplCommand += "send 'flatfile'::'ValidateChainExternal' ($idArray);";
		
		boolean retVal = CplNativeInterface.executeBooleanExpression(this, cplCommand);
		return retVal;
	}
}
