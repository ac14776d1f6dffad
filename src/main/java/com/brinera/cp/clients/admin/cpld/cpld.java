package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.CPLDUnsupportedException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.cpld.cg.CGDriver;
import com.brinera.cp.clients.admin.cpld.datasource.CpldMiniSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RData;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployErrorOpts;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployIncremental;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployOptions;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDimension;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLoadStatus;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbasePVHistory;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseUMC;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.cpld.essmodel.util.CubeOperations;
import com.brinera.cp.clients.admin.cpld.lineage.LineageBpmaDataSourceCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageBpmaHierarchyCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageClassCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDataSetCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDataSourceCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageDeployedCubeCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageHierarchyCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageLooseMeasuresCenter;
import com.brinera.cp.clients.admin.cpld.lineage.LineageModelCenter;
import com.brinera.cp.clients.admin.cpld.metric.Indicator;
import com.brinera.cp.clients.admin.cpld.metric.IndicatorBin;
import com.brinera.cp.clients.admin.cpld.metric.MetricClass;
import com.brinera.cp.clients.admin.cpld.metric.RelatedAnalysis;
import com.brinera.cp.clients.admin.cpld.metric.Status;
import com.brinera.cp.clients.admin.cpld.metric.Target;
import com.brinera.cp.clients.admin.dtclient.dtClient;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.clients.admin.helper.PropertyHelper;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.MessageResult;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.ClientFactory;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.FilterEntity;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.HierarchyEntityReference;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.MemberNode;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.OrderingStructure;
import com.brinera.cp.results.client.PropertiesHolder;
import com.brinera.cp.results.client.QueryableEntity;
import com.brinera.cp.results.client.ReferenceEntity;
import com.brinera.cp.results.client.RestrictionRelationship;
import com.brinera.cp.results.client.TwinSetEntity;
import com.brinera.cp.results.client.UnitEntity;
import com.brinera.cp.transport.util.NetworkAES;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/*
 * Central class that implements administration API.
 */

public class cpld extends CpEnv {
    /**
     * This is a static flag, so it is shared by every instance in the process.
     */
    static boolean gDebug = false;
    /**
     * One shared encryptor is used for every password sent by any instance.
     */
    private static NetworkAES networkAES = new NetworkAES();

    /**
     * Each call returns a new handle bound to this environment. Nothing is cached here.
     */
    public CubeOperations getCubeOperationsHandle() throws CPException {
        return new CubeOperations(this);
    }

    public CpldFlatfileHandle getFlatfileHandle() throws CPException {
        return new CpldFlatfileHandle(this);
    }

    /**
     * This handle is built from the current session and connection, so it must be requested after
     * svrConnect. It keeps the references it was given at creation, including null ones from
     * before connecting.
     */
    public dtClient getDTHandle() throws CPException {
        return new dtClient(session, connection);
    }

    public CGDriver getCGHandle() throws CPException {
        return new CGDriver(session, connection);
    }

    public CpldBpmaHandle getBpmaHandle() throws CPException {
        return new CpldBpmaHandle(this);
    }

    public CpldTimeActions getTimeActionHandle() throws CPException {
        return new CpldTimeActions(this);
    }

    public CpldAnalysis getAnalysisHandle() throws CPException {
        return new CpldAnalysis(this);
    }

    /**
     * Connect to a Server directly.
     *
     * @param svrURL  The strings passed are in the form host:port or host
     * @param cssToken The Service token for the CSS Server.
     * @throws CPException if an error occurs
     */

    public void svrConnect(String svrURL, String cssToken) throws CPException {
        try {
            // If createSession throws, the new connection has already replaced the old field value
            // and is left open. The catch only rethrows the exception.
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Connect to a Server directly.
     *
     * @param svrURL  The strings passed are in the form host:port or host
     * @param cssToken The Service token for the CSS Server.
     * @param clientLocale The Locale to use for Session
     * @throws CPException if an error occurs
     *
     */
    public void svrConnect(String svrURL, String cssToken, Locale clientLocale)
        throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Connect to a Server directly.
     *
     * @param svrURL  The strings passed are in the form host:port or host
     * @param user User Id
     * @param password Password for the given user id.
     * @throws CPException if an error occurs
     */
    public void svrConnect(String svrURL, String user, String password)
        throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Connect to a Server directly.
     *
     * @param svrURL  The strings passed are in the form host:port or host
     * @param user User Id
     * @param password Password for the given user id.
     * @param clientLocale The Locale to use for Session
     * @throws CPException if an error occurs
     *
     */
    public void svrConnect(String svrURL, String user, String password, Locale clientLocale)
        throws CPException {
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password, clientLocale);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Close a Server connection.
     */
    public void svrClose() {
        // Logs out before closing, because logout needs the connection to be open. Calling this
        // before svrConnect fails on the null session.
        session.logout(connection);
        connection.close();
    }

    /**
     * Runs any CP command.
     * Use this with care. This is to be used only if there
     * is no explicit method available to complete the
     * operation at hand.
     * 
     * @param cplCmd The Cp Command to execute.
     * @throws CPException if an error occurs on the server.
     * 
     *
     */
    public void runCPLCommand(String cplCmd) throws CPException {
        // Every command is printed before it runs. Because of this, the callers that take
        // passwords encrypt them before building the command string.
        print(cplCmd);
        CplNativeInterface.executeVoidExpression(this, cplCmd);
    }

    /**
     * Creates a folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param folderName Name of the new folder you want to create. if Info is not present, pass null value to it.
     * @param info Description pertaining to the new folder.
     * @throws CPException if an error occurs on the server.
     *
     */
    public void createFolder(String parentFolderName, String folderName,
                             String info) throws CPException {

        // Construct a "create folder" CPL Script.
        String cplCmd =
                "" + FLDR(parentFolderName) + "create folder " + CAT(folderName);
        // A null info leaves the "with info" clause out, so the server keeps its default
        // description. An empty string still emits an empty info value.
        if (info != null)
            cplCmd += " with info " + STR(info);
        cplCmd += ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Builds the same command as the string-based createFolder, using the folder, name and info
     * fields of the object.
     */
    private String createFolderAsString(CpldFolder pFolder) {
        StringBuilder b = new StringBuilder();
        b.append(FLDR(pFolder.getFolder()));
        b.append("create folder ");
        b.append(CAT(pFolder.getName()));
        if (pFolder.getInfo() != null) {
            b.append(" with info ");
            b.append(STR(pFolder.getInfo()));
        }
        b.append(";");
        return b.toString();
    }

    /**
     * Creates a naw folder as specified in CpldFolder.
     * 
     * @param pFolder CpldFolder object containing details of the new folder to crate.
     * @throws CPException if an error occurs on the server.
     */
    public void createFolder(CpldFolder pFolder) throws CPException {
        runCPLCommand(createFolderAsString(pFolder));
    }

    /**
     * Modify folder Info property.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param folderName Folder Name to modify. if Info is not present, pass null value to it.
     * @param info New description for the existing folder.
     * @throws CPException if an error occurs on the server.
     */
    public void modifyFolder(String parentFolderName, String folderName,
                             String info) throws CPException {
        // Construct a "modify folder " CPL Script.
        String cplCmd =
                "" + FLDR(parentFolderName) + "modify folder " + CAT(folderName);
        // With a null info the command has no "with info" clause and changes nothing on the
        // folder.
        if (info != null)
            cplCmd += " with info " + STR(info);
        cplCmd += ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Modify folder Info property.
     * 
     * @param pFolder A CPLD Folder object contain Info property of the folder to modify.
     * @throws CPException if an error occurs on the server.
     */
    public void modifyFolder(CpldFolder pFolder) throws CPException {
        String cplCmd =
            FLDR(pFolder.getFolder()) + "modify folder " + CAT(pFolder.getName());
        if (pFolder.getInfo() != null)
            cplCmd += " with info " + STR(pFolder.getInfo());
        cplCmd += ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Destroy the folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param folderName Folder Name to destroy.
     * @throws CPException if an error occurs on the server.
     */
    public void destroyFolder(String parentFolderName,
                              String folderName) throws CPException {
        // Construct a destroy folder CPL Script.
        String cplCmd =
                "" + FLDR(parentFolderName) + "destroy folder " + CAT(folderName) +
                ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Destroy the folder.
     * 
     * @param _id A CP id to the folder to destroy.
     * @throws CPException if an error occurs on the server.
     */
    public void destroyFolder(String _id) throws CPException {
        // The id is used raw with ".object" appended, so no folder activation happens and the id
        // must address the folder globally.
        String cplCmd = "destroy folder " + _id + ".object;";
        runCPLCommand(cplCmd);
    }

    /**
     * Rename an existing folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param oldName Previous Folder name
     * @param newName New folder name.
     * @throws CPException if an error occurs on the server.
     */
    public void renameFolder(String parentFolderName, String oldName,
                             String newName) throws CPException {
        String cplCmd =
                "" + FLDR(parentFolderName) + "rename folder " + CAT(oldName) + " to " +
                CAT(newName) + ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Fetch the Folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param folderName Folder Name to fetch.
     * @return FolderEntity object.
     * @throws CPException if an error occurs on the server.
     */
    public FolderEntity getFolder(String parentFolderName,
                                  String folderName) throws CPException {
        FolderEntity fe = null;
        try {
            fe =
                    LanguageInterface.fetchFolder(session, connection, parentFolderName,
                                                  folderName);
        } catch (CPException e) {
            throw e;
        }
        return fe;
    }

    /**
     * Fetch the Folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param folderName Folder Name to fetch.
     * @return CpldFolder object.
     * @throws CPException if an error occurs on the server.
     */
    public CpldFolder getFolderCPLD(String parentFolderName,
                                    String folderName) throws CPException {
        CpldFolder cf = null;
        FolderEntity fe = null;
        try {
            fe =
                    LanguageInterface.fetchFolder(session, connection, parentFolderName,
                                                  folderName);
            // The fetched entity is wrapped without a null check, unlike getFolderByIdCPLD.
            cf = new CpldFolder(fe);
        } catch (CPException e) {
            throw e;
        }
        return cf;
    }

    /**
     * Fetch the Folder.
     * 
     * @param folderId A CP id to the folder to fetch.
     * @return FolderEntity object.
     * @throws CPException if an error occurs on the server.
     */
    public FolderEntity getFolderById(String folderId) throws CPException {
        FolderEntity fe = null;
        try {
            fe = LanguageInterface.fetchFolderById(session, connection, folderId);
        } catch (CPException e) {
            throw e;
        }
        return fe;
    }

    /**
     * Fetch the Folder.
     * 
     * @param folderId A CP id to the folder to fetch.
     * @return CpldFolder object.
     * @throws CPException if an error occurs on the server.
     */
    public CpldFolder getFolderByIdCPLD(String folderId) throws CPException {
        CpldFolder cf = null;
        try {
            FolderEntity fe = getFolderById(folderId);
            // A null entity yields a null CpldFolder rather than an exception. getFolderCPLD has
            // no such guard and wraps whatever comes back.
            if (fe != null)
                cf = new CpldFolder(fe);
        } catch (CPException e) {
            throw e;
        }
        return cf;
    }

    /**
     * Fetch the Sub Folder Names under any folder.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @throws CPException if an error occurs on the server.
     * @return the list of sub folder names.
     */
    public ArrayList<String> getFolderNames(String parentFolderName) throws CPException {
        ArrayList<String> lList = new ArrayList<String>();

        ArrayList<FolderEntity> fel = getFolders(parentFolderName);

        // This assumes getFolders never returns null, which holds because it always builds a fresh
        // list.
        for (int i = 0; i < fel.size(); i++) {
            FolderEntity fe = fel.get(i);
            lList.add(fe.getName());
        }
        return lList;
    }

    /**
     * Fetch Folders.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @throws CPException if an error occurs on the server.
     * @return the list of folders under parentFolderName.
     */
    public ArrayList<FolderEntity> getFolders(String parentFolderName) throws CPException {
        ArrayList<FolderEntity> fel = new ArrayList<FolderEntity>();
        try {
            ArrayList<FolderEntity> l =
                LanguageInterface.fetchFolders(session, connection, parentFolderName);
            // A null result from fetchFolders is treated as empty, so callers always get a
            // non-null list.
            for (int i = 0; l != null && i < l.size(); i++) {
                fel.add(l.get(i));
            }
        } catch (CPException e) {
            throw e;
        }
        return fel;
    }

    public ArrayList<CpldFolder> getCpldFolders(String parentFolderName) throws CPException {
        ArrayList<CpldFolder> cpldList = new ArrayList<CpldFolder>();
        try {
            ArrayList<FolderEntity> lst = getFolders(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++) {
                CpldFolder obj = new CpldFolder(lst.get(i));
                cpldList.add(obj);
            }
        } catch (CPException e) {
            throw e;
        }
        return cpldList;
    }

    /**
     * Lists the root folders, because a null parent means the root, and keeps only those whose
     * name starts with the case-sensitive prefix "biv". An empty root returns an empty list.
     */
    public ArrayList<CpldFolder> getCpldBIV() throws CPException {
        ArrayList<CpldFolder> cpldList = new ArrayList<CpldFolder>();
        try {
            ArrayList<FolderEntity> lst = getFolders(null);
            for (int i = 0; lst != null && i < lst.size(); i++) {
                if (lst.get(i).getName().startsWith("biv")) {
                    CpldFolder obj = new CpldFolder(lst.get(i));
                    cpldList.add(obj);
                }
            }
        } catch (CPException e) {
            throw e;
        }
        return cpldList;
    }

    /*
     * Generic Connection Operations
     */

     /**
      * Create a connection.
      * 
      * @param connName Connection Name to create.
      * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
      * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
      * @param password Password for the supplied User Name.
      * @throws CPException if an error occurs on the server.
      */

     public void createSQLConnection(String connName, String url, String userName,
                                      String password) throws CPException {

         // The password is encrypted on the client and sent as "encrypted password", so the plain
         // text never appears in the CPL string that runCPLCommand prints.
         String encPassword = networkAES.netEncrypt(password);
         String cplCmd =
                 ROOT_FLDR() + "create connection " + CAT(connName) + " with url " +
                 STR(url) + " username " + STR(userName) + " encrypted password " +
                 STR(encPassword) + ";";

        runCPLCommand(cplCmd);

                // A failed credential check does not throw. The connection has already been
                // created by the command above, so it stays in place and only a message on stderr
                // reports the problem.
                boolean stat = checkSQLConnection(connName);
                if (stat == false) {
                       System.err.println("Connection:" + connName + " - " + "Invalid credentials.");
                }
    }

    /**
     * Create a connection.
     * 
     * @param connName Connection Name to create.
     * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param info Description for the connection.
     * @throws CPException if an error occurs on the server.
     */
    public void createSQLConnection(String connName, String url, String userName,
                                     String password, String info)
            throws CPException {

        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
                ROOT_FLDR() + "create connection " + CAT(connName) + " with url " +
                STR(url) + " username " + STR(userName) + " encrypted password " +
                STR(encPassword) + " info " + STR(info) + ";";

        runCPLCommand(cplCmd);

        boolean stat = checkSQLConnection(connName);
        if (stat == false) {
            System.err.println("Connection:" + connName + " - " + "Invalid credentials.");
        }
    }

    /**
     * Create a connection.
     * 
     * @param connName Connection Name to create.
     * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param oracleDbName Oracle Database name used for specific Oracle catalog
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param info Description for the connection.
     * @throws CPException if an error occurs on the server.
     *
     */
    public void createSQLConnectionWithOracleDbName(String connName, String url, String oracleDbName, 
                                                    String userName, String password, String info)
        throws CPException {

        // The Oracle database name is stored as a static string property on the connection, placed
        // after the info clause.
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
            ROOT_FLDR() + "create connection " + CAT(connName) + " with url " +
            STR(url) + " username " + STR(userName) + " encrypted password " +
            STR(encPassword) + " info " + STR(info) + " static property('oracleDbName' as string:"+STR(oracleDbName)+");";

        runCPLCommand(cplCmd);

        boolean stat = checkSQLConnection(connName);
        if (stat == false) {
            System.err.println("Connection:" + connName + " - " + "Invalid credentials.");
        }
    }    

    /**
     * Create an OBI Model connection.
     * 
     * @param connName Connection Name to create.
     * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param info Description for the connection.
     * @throws CPException if an error occurs on the server.
     */
    public void createOBIModelConnection(String connName, String url, String userName,
                                         String password, String info)
        throws CPException {

        // The "logical layer" static property is what distinguishes this from a plain SQL
        // connection. The statement is otherwise the same as createSQLConnection with info.
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
            ROOT_FLDR() + "create connection " + CAT(connName) + " with url " +
            STR(url) + " username " + STR(userName) + " encrypted password " +
            STR(encPassword) + " static property ('logical layer' as true) info " + STR(info) +
            ";";

        runCPLCommand(cplCmd);

        boolean stat = checkSQLConnection(connName);
        if (stat == false) {
            System.err.println("Connection:" + connName + " - " +
                               "Invalid credentials.");
        }
    }

    /**
     * Check SQL Info used to make connections to new or existing connection.
     * 
     * @param _url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @throws CPException if an error occurs on the server.
     * @return boolean true for valid information.
     */
    public boolean checkSQLInfo(String _url, String userName,
                                String password) throws CPException {

        boolean stat = false;
        try {
            String encPassword = networkAES.netEncrypt(password);
            stat =
                    LanguageInterface.checkSQLConnection(session, connection, _url,
                                                         userName, encPassword, true);
        } catch (CPException e) {
            throw e;
        }

        return stat;
    }

    /**
     * Fetch the Catalog Names for given parameters.
     * 
     * @param _url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Catalog Names
     */
    public ArrayList<String> getRCatalogNames(String _url, String userName,
                                             String password) throws CPException {

        String encPassword = networkAES.netEncrypt(password);
        // The trailing true goes with the encrypted password, marking it as encrypted in the same
        // way as in checkSQLInfo.
        String cplCmd =
                "sql::'getSqlCatalogNames'(" + STR(_url) + "," + STR(userName) + "," +
                STR(encPassword) + "," + " true" + ")";

        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);

        ArrayList<String> mlist = new ArrayList<String>();

        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /**
     * Fetch the Schema Names for given parameters.
     * 
     * @param _url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param catalog Catalog Name
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Schema Names for that catalog.
     */
    public ArrayList<String> getRSchemaNames(String _url, String userName,
                                           String password,
                                           String catalog) throws CPException {
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
                "sql::'getSqlSchemaNames'(" + STR(_url) + "," + STR(userName) + "," +
                STR(encPassword) + "," + " true," + STR(catalog) + ")";

        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /**
     * Fetch the Table names for given parameters.
     * 
     * @param _url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param catalog Catalog Name
     * @param schema Schema Name
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Table Names given as many parameters.
     */
    public ArrayList<String> getRTableNames(String _url, String userName,
                                          String password, String catalog,
                                          String schema) throws CPException {
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
                "sql::'getSqlTableNames'(" + STR(_url) + "," + STR(userName) + "," +
                STR(encPassword) + "," + " true," + STR(catalog) + "," + STR(schema) +
                ")";

        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /**
     * Fetch the Catalog names for the given connection.
     * 
     * @param connName Name of the connection.
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Catalog Names for the given connection.
     */
    public ArrayList<String> getRConnCatalogNames(String connName) throws CPException {

        // The double backslash in Java source becomes a single backslash in CPL, which marks a
        // root path to the connection object.
        String cplCmd =
                "sql::'getConnSqlCatalogNames'(connection: \\" + CAT(connName) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /**
     * Fetch the Schema names for given parameters.
     * 
     * @param connName Connection Name
     * @param catalog Catalog Name
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Schema Names for that catalog.
     */
    public ArrayList<String> getRConnSchemaNames(String connName, String catalog) throws CPException {

        String cplCmd =
            "sql::'getConnSqlSchemaNames'(connection: \\" + CAT(connName) + "," + STR(catalog) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /**
     * Fetch the Table names for given parameters.
     * 
     * @param connName Connection Name
     * @param catalog Catalog Name
     * @param schema Schema Name
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of all Table Names given as many parameters.
     */
    public ArrayList<String> getRConnTableNames(String connName, String catalog,
                                             String schema) throws CPException {
        String cplCmd =
            "sql::'getConnSqlTableNames'(connection: \\" + CAT(connName) + "," + STR(catalog) + "," + STR(schema) +
            ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }

    /** 
     * Fetch the Table names for given parameters.
     * 
     * @param connName Connection Name
     * @param catalog Catalog Name
     * @param schema Schema Name
     * @param types Table Types
     * @throws CPException if an error occurs on the server.
     * @return ArrayList of Table Names given as many parameters.     
     */
    public ArrayList<String> getRConnTableNamesByTypes(String connName, String catalog,
                                                       String schema, String types) throws CPException {
        String cplCmd =
            "sql::'getConnSqlTableNamesByTypes'(connection: \\" + CAT(connName) + "," + STR(catalog) + "," + 
            STR(schema) + "," + STR(types) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);
        ArrayList<String> mlist = new ArrayList<String>();
        for (int i = 0; sa != null && i < sa.length; i++) {
            mlist.add(sa[i]);
        }

        return mlist;
    }      

    /**
     * Fetch the Database name for given Connection.
     * 
     * @param connName Connection Name
     * @throws CPException if an error occurs on the server.
     * @return Database name
     */
    public String getRConnDatabaseName(String connName) throws CPException {
        // Unlike the sibling calls, the package name here is quoted ('sql').
        String cplCmd = "'sql'::'getConnSqlDatabaseName'(connection: \\" + CAT(connName) + ")";
        String databse = LanguageInterface.fetchString(session, connection, cplCmd);
        return databse;
    }

    public CpldReturnStatus testConnection(String connName) throws CPException {
        // Unlike the other connection commands, connName is wrapped in literal single quotes
        // rather than passed through CAT. A name that contains a quote would therefore break the
        // expression.
        String cplCommand =
            "send 'util' :: 'testConnection'(connection: \\'" + connName + "');";
        PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCommand);
        return new CpldReturnStatus(result);
    }

    public CpldReturnStatus testConnection(String connUrl, String username,
                                  String password) throws CPException {
        String encPassword = networkAES.netEncrypt(password);
        String cplCommand =
            "send 'util' :: 'testConnectionParams'(" + STR(connUrl) + ", " + STR(username) + ", " + STR(encPassword) + ", true);";
        PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCommand);
        return new CpldReturnStatus(result);
    }

    /**
     * Checks SQL Info for given parameters.
     * 
     * @param connName name of the connection to check.
     * @throws CPException if an error occurs on the server.
     * @return boolean true if can be connected and has access.
     */
    public boolean checkSQLConnection(String connName) throws CPException {

        boolean stat = false;
        try {
            stat = LanguageInterface.checkSQLConnection(session, connection, connName);
        } catch (CPException e) {
            throw e;
        }

        return stat;
    }

    /**
     * Modify SQL Info for given parameters.
     * 
     * @param connName name of the connection to check.
     * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @throws CPException if an error occurs on the server.
     */
    public void modifySQLConnection(String connName, String url, String userName,
                                    String password) throws CPException {
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
                "" + ROOT_FLDR() + "modify connection " + CAT(connName) + " with url " +
                STR(url) + " username " + STR(userName) + " encrypted password " +
                STR(encPassword) + ";";

        runCPLCommand(cplCmd);
        // The result of the check is discarded. Both branches end the method the same way, so an
        // invalid connection is left as modified and nothing is reported.
        boolean stat = checkSQLConnection(connName);
        if (stat == false) {
            return;
        }
    }

    /**
     * Modify SQL Info for given parameters.
     * 
     * @param connName name of the connection to check.
     * @param url URL for the connection. See CP API help for the URL specification for the different CJDBC bridges.
     * @param userName User Name that CP Server will use to connect through the CJDBC bridge.
     * @param password Password for the supplied User Name.
     * @param info Description for the connection.
     * @throws CPException if an error occurs on the server.
     */
    public void modifySQLConnection(String connName, String url, String userName,
                                    String password, String info) throws CPException {


        String encPassword = networkAES.netEncrypt(password);
        String cplCmd =
                "" + ROOT_FLDR() + "modify connection " + CAT(connName) + " with url " +
                STR(url) + " username " + STR(userName) + " encrypted password " +
                STR(encPassword) + " info " + STR(info) + ";";
        runCPLCommand(cplCmd);
        // The check runs only for its side effects on the server. Its boolean result is ignored.
        checkSQLConnection(connName);
    }

     /**
     * Sets the Connection cache pool size and the maximum pool size on the given connection object.
     * 
     * @param connectionName Name of the connection.
     * @param maxPoolSize Maximum Pool Size
     * @param cachePoolSize Cache Pool Size
     * @throws CPException if an error occurs on the server.
     */
    public void setSQLConnectionPoolConstants(String connectionName,
                                              int maxPoolSize,
                                              int cachePoolSize) throws CPException {
        // The pool sizes are inserted as integer literals without range checks, so the server
        // decides whether the values are valid.
        String cplCmd =
                "call 'sql'::'setConnectionPoolConstants'(connection:\\" + CAT(connectionName) +
                ", " + maxPoolSize + ", " + cachePoolSize + ");";
        runCPLCommand(cplCmd);
    }

    /**
     * Find out Cache Pool Size of the given connection.
     * 
     * @param connectionName Connection Name.
     * @throws CPException if an error occurs on the server.
     * @return Connection Cache pool size for given connection.
     */
    public int getSQLConnectionPoolCacheSize(String connectionName) throws CPException {
         String cplCmd =
                 "send 'sql'::'getCacheSize'(connection:\\" + CAT(connectionName) + ");";

         return CplNativeInterface.executeIntegerExpression(this, cplCmd);
    }

    /**
     * Find out the Max pool size for the given connection.
     * 
     * @param connectionName Connection Name.
     * @throws CPException if an error occurs on the server.
     * @return Maximum Pool size for given connection.
     */
    public int getSQLConnectionPoolMaxSize(String connectionName) throws CPException {
         String cplCmd =
                 "send 'sql'::'getMaximumPoolSize'(connection:\\" + CAT(connectionName) + ");";

         return CplNativeInterface.executeIntegerExpression(this, cplCmd);
    }

    /**
     * Obtain the default cache pool size for the given protocol.
     * 
     * @param protocol Protocol
     * @throws CPException if an error occurs on the server.
     * @return default cache pool size for given protocol.
     *
     */
    public int getDefaultCachePoolSize(String protocol) throws CPException  {
        // The protocol is placed inside $[[ ... ]]$ delimiters without any quoting, so the text
        // must not contain the closing delimiter.
        String cplCmd = 
            "send 'sql'::'getDefaultCachePoolSize'($[["+protocol+"]]$);";
            
        return CplNativeInterface.executeIntegerExpression(this, cplCmd);  
    }

    /**
     * Obtain the default maximum pool size for the given protocol.
     * 
     * @param protocol Protocol
     * @throws CPException if an error occurs on the server.
     * @return default maximum pool size for given protocol.
     *
     */   
    public int getDefaultMaxPoolSize(String protocol) throws CPException  {
        String cplCmd = 
            "send 'sql'::'getDefaultMaxPoolSize'($[["+protocol+"]]$);";
            
        return CplNativeInterface.executeIntegerExpression(this, cplCmd);  
    }    

    /**
     * Destroys the connection given the name.
     * 
     * @param parentFolderName A CP id to the existing folder (in the previous line) or a folder name.
     * @param connName name of the connection to delete.
     * @throws CPException if an error occurs on the server.
     */
    public void destroyConnection(String parentFolderName,
                                  String connName) throws CPException {
        String cplCmd =
                "" + FLDR(parentFolderName) + "destroy connection " + CAT(connName) +
                ";";

        runCPLCommand(cplCmd);
    }

    /**
     * Destroys the connection given the id.
     * 
     * @param _id A CP id to the connection to delete.
     * @throws CPException if an error occurs on the server.
     */
    public void destroyConnection(String _id) throws CPException {
        String cplCmd = "destroy connection " + _id + ".object;";
        runCPLCommand(cplCmd);
    }

    /**
     * Adds a  user defined sql statement as a Object of type table ( Catalog/Schema/Object)
     * inside a SQL Connection Folder.
     * 
     * @param connName SQL Connection Name
     * @param tblName Table Name to be added
     * @param tblDefn Definition of the Table. This is a SQL Statement
     * @throws CPException if an error occurs on the server.
     */
    public void addUserDefinedTable(String connName, String tblName,
                                    String tblDefn) throws CPException {

        // The SQL definition goes inside $[[ ]]$ verbatim, so statements that contain quotes need
        // no escaping, but they must not contain "]]$".
        String cplCmd =
                "" + ROOT_FLDR() + "modify connection " + CAT(connName) + " add source " +
                CAT(tblName) + " with definition " + " $[[ " + tblDefn + " ]]$" + ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Destroys a table object that was earlier created using addUserDefinedTable method.
     * 
     * @param connName SQL Connection Name
     * @param tblName Table Name that was earlier created
     * @throws CPException if an error occurs on the server.
     */
    public void destroyUserDefinedTable(String connName,
                                        String tblName) throws CPException {
        // The table path is built as {connName::tblName}. Only the connection name is quoted with
        // CAT, so tblName must already be a valid CPL token.
        String cplCmd =
                "" + ROOT_FLDR() + "modify connection " + CAT(connName) + " delete {" +
                CAT(connName) + "::" + tblName + "}" + ";";
        runCPLCommand(cplCmd);
    }

    /**
     * Get the SQL Definition of the Table that was created using addUserDefinedTable method.
     * 
     * @param connName SQL Connection Name
     * @param tblName Table Name that was earlier created
     * @throws CPException if an error occurs on the server.
     * @return the SQL definition as defined in the addUserDefinedTable method.
     */
    public String getUserDefinedTable(String connName,
                                      String tblName) throws CPException {
        // This reads back the statement stored by addUserDefinedTable. Here both parts of the path
        // are quoted, unlike in destroyUserDefinedTable.
        String cplCmd =
                "dsrc::" + "getUserDefinedStatement" + "(connection:\\" + CAT(connName) +
                "::" + CAT(tblName) + ")";
        return LanguageInterface.fetchString(session, connection, cplCmd);
    }

    // Builds the "activate folder" prefix for a folder id, path or name; empty for the root.
    String FLDR(String _folder) {
        // A null, empty or "/" folder yields an empty prefix, so the command that follows runs in
        // whatever folder is currently active rather than being forced to the root.
        if (_folder == null || _folder.compareTo("/") == 0 ||
            _folder.equals(""))
            return "";
        // An "@" prefix is treated as an object id and gets ".object" appended. A leading
        // backslash is treated as an already formed path and is passed through as is. Anything
        // else is taken as a plain name under the root and is quoted with CAT.
        if (_folder.startsWith("@"))
            return "activate folder " + _folder + ".object" + ";";
        else if (_folder.startsWith("\\"))
            return "activate folder " + _folder + ";";
        else {
            return "activate folder " + "\\" + CAT(_folder) + ";";
        }
    }

    /**
     * Always activates the root folder. The connection create and modify commands use this instead
     * of FLDR, so connections are addressed from the root and never from the caller's current
     * folder.
     */
    String ROOT_FLDR() {
        return "activate folder \\;";
    }

    /**
     * Creates the rule binding.
     * @throws CPException if an error occurs on the server.
     */
     public void createRuleBinding(CpldBinding pBind) throws CPException {
         //
         // Create the CP Command String....
         //
        StringBuilder cpl = new StringBuilder(200);

        // Set the folder ....
        cpl.append(FLDR(pBind.getFolder()));

        // Set the Type of Object Creation..
        cpl.append("create rule ");

        // Set the Name of the Object we create ( like bindname )
        cpl.append(CAT(pBind.getName()));

        // Identify the Class - like hsp.object
        cpl.append(" as ");
        // An empty filter and a null filter both produce no where clause. The where clause is
        // appended last, after the bindsTo expression.
        String filter = pBind.getFilter();
        if ((filter != null) && (filter.length() > 0))
            filter = " where " + pBind.getFilter();
        else
            filter = "";
        // The class is referenced by its id plus ".object", so the binding must carry a resolved
        // class entity reference. A null reference throws before any command is sent.
        cpl.append(pBind.getClassEntityReference().getId());
        cpl.append(".object bindsTo ");
        cpl.append(pBind.getExpression());
        cpl.append(filter);
        cpl.append(";");

        //
        // Run Command.....and we are done....
        //
        runCPLCommand(cpl.toString());
     }

     /**
      * Returns the server's answer to whether the class with this id is marked as a metric. The id
      * is spliced in raw with ".object" appended, so it must already be a CP id rather than a
      * quoted name.
      */
     public boolean isMetricClass(String _id) throws CPException{
        // Construct a "is metric" CPL Script.
        String cplCmd = "'met'::'Is metric' ("+ _id +".object)";
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);

     }

     /**
      * Returns whatever boolean the server's mark operation yields. A false result does not throw.
      */
     public boolean addAsMetricClass(String _id) throws CPException{
        //Create as metric
        String cplCmd = "'met'::'Mark as metric' ("+ _id +".object)";
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
     }

     /**
      * The command returns no value, so success is known only by the absence of a CPException.
      */
     public void deleteMetricClass(String _id) throws CPException{
        String cplCmd = "'met'::'Unmark as metric' ("+ _id +".object)";
        LanguageInterface.fetchVoid(session, connection, cplCmd);
    }
    /**
     * Modifies an existing rule binding.
     * @throws CPException if an error occurs on the server.
     */
     public void modifyRuleBinding(CpldBinding pBind) throws CPException {
         //
         // Create the CP Command String....
         //
        StringBuilder cpl = new StringBuilder(200);

        // Set the Type of Object Modification..
        cpl.append("modify rule ");

        // Set the id of the Object we modify
        cpl.append(pBind.getId());
        // A modify command addresses the rule only by id, so the binding's folder and name are not
        // used here, unlike in createRuleBinding.
        cpl.append(".object "); 

        // Identify the Class - like hsp.object
        cpl.append(" as ");
        String filter = pBind.getFilter();
        if ((filter != null) && (filter.length() > 0))
            filter = " where " + pBind.getFilter();
        else
            filter = "";
        cpl.append(pBind.getClassEntityReference().getId());
        cpl.append(".object bindsTo ");
        cpl.append(pBind.getExpression());
        cpl.append(filter);
        cpl.append(";");

        //
        // Run Command.....and we are done....
        //
        runCPLCommand(cpl.toString());
     }

    /**
     * Builds and runs CPL commands that create, modify and destroy classes,
     * smart lists and rule bindings.
     */
	public void destroyRuleBinding(CpldBinding pBind) throws CPException {
		String cplCmd = "destroy rule " + pBind.getId() + ".object;";
		runCPLCommand(cplCmd);
	}

	//-----------------SMARTLIST--------------------------------

	public void saveSmartList(cpldSmartList pSmartList) throws CPException {

		// A smart list is saved through the class path, so it gets the class creation CPL,
		// including the varyingAttr properties.
		cpldClass pClass = pSmartList.convertToCpldClass();
		if (classExist(pClass)) {
			modifyClass(pClass);
		} else {
			createClass(pClass);
		}
	}

	//-----------------CLASS-------------------------------------

	public void saveClass(cpldClass pClass) throws CPException {
		if (classExist(pClass)) {
			modifyClass(pClass);
		} else {
			createClass(pClass);
		}
	}

	boolean classExist(cpldClass pC) throws CPException {
		try {
			ClassEntity c = getClass(pC.getFolder(), CpldUtil.handleSplChars(pC.getName()));
			// getClass may resolve a name that differs from the requested one, so an exact,
			// case-sensitive name match is required before the class counts as existing.
			if (c.getName().compareTo(pC.getName()) != 0)
				return false;
		} catch (CPException e) {
			// Any lookup failure, not just "not found", is treated as the class being absent, so
			// saveClass then attempts a create.
			return false;
		}
		return true;
	}
	
	/**
	 * turns a cpldClass into the CPL string that creates it as a class
	 * @param pClass
	 * @return
	 */
	private String createClassAsString(cpldClass pClass) {
		return createClassAsStringImpl(pClass, false /*isSmartList*/);
		
	}

	/**
	 * turns a cpldClass into the CPL string that creates it as a smart list.
	 * NOTE: this is not very different from createClassAsString().  SmartList and Class creation CPL
	 * looks identical.  Only difference is that smart lists do not get the varyingAttrFrom/varyingAttrTo properties.
	 * @param pClass
	 * @return
	 */
	private String createSmartListAsString(cpldClass pClass) {
		return createClassAsStringImpl(pClass, true /*isSmartList*/);
	}
	

	
	/**
	 * This method will be called to create the cpl string for either a 'CREATE CLASS' or 'CREATE SMARTLIST'.
	 * Given that the CPL looks basically identical the only difference is that classes which are not smart lists
	 * automatically get the 'varyingAttrFrom' and 'varyingAttrTo' properties in the CPL. 
	 * 
	 * @param pClass
	 * @param isSmartList
	 * @return
	 */
	private String createClassAsStringImpl(cpldClass pClass, boolean isSmartList) {
		boolean bWithOption = false;
		StringBuilder b = new StringBuilder();
		if (!pClass.isIgnoreFolder())
			b.append(FLDR(pClass.getFolder()));
		b.append("create class ");
		b.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
		// Each referenced id is written with ".object"; ids A and B give " as {A.object, B.object } ".
		if (pClass.getRefClassIds() != null && pClass.getRefClassIds().size() > 0) {
			b.append(" based on class ");
			if (pClass.getRefClassIds().size() > 0) {
				b.append(" as {");
				for (int i = 0; i < pClass.getRefClassIds().size(); i++) {
					if (i != 0)
						b.append(", ");
					b.append(pClass.getRefClassIds().get(i));
					b.append(".object");
				}
				b.append(" } ");			}
		}
		// An expression takes priority: when set, column bindings and associations are not written
		// at all.
		if (pClass.getExpression() != null) {
			b.append(" = " + pClass.getExpression());
		}
		// for smartList with binding and expr
		else if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			// will use binding instead of expression
			
			//starting construction of "with" expr with cpldSmartList
			bWithOption = true;
			b.append(" with schema ");
			b.append(getSchemaString(pClass));

		}
		// This clause is independent of the schema clause above, so a class with both column and
		// string bindings gets two "with schema" parts.
		if (pClass.getStringExpressionBindingList().size() > 0) {// for smartList
														// with string binding
			boolean firstItem = true;

			b.append(" with schema {");
			for (int ii = 0; ii < pClass.getStringExpressionBindingList().size(); ii++) {
				if (firstItem)
					firstItem = false;
				else {
					b.append(", ");
				}
				String strBind = (String) pClass.getStringExpressionBindingList().get(ii);
				b.append(CAT(strBind) + ".caption bindsTo " 
						+ "\"" + strBind + "\"");
				// Each string binding always gets a caption binding; the plain binding is added
				// only when the unit is null or anything other than "number" (case-insensitive).
				if (pClass.getUnit() == null)
				{
					b.append(" , ");
					b.append(CAT(strBind) + " bindsTo " 
							+ "\"" + strBind + "\"");
				}
				else if (!pClass.getUnit().equalsIgnoreCase("number"))
				{
					b.append(" , ");
					b.append(CAT(strBind) + " bindsTo "
							+ "\"" + strBind + "\"");
				}
			}
			b.append("} ");
			bWithOption = true;
		}
		// A single "with" keyword must come before the first unit, info or property clause, and
		// none may follow when a schema clause already supplied it.
		if (!bWithOption
				&& (pClass.getUnit() != null || pClass.getInfo() != null
						|| pClass.getProperties().size() > 0 || pClass.getPropertiesDynamic().size() > 0)) {
			b.append(" with ");
			bWithOption = true;
		}
		if (pClass.getUnit() != null) {
			b.append(" unit ");
			b.append(pClass.getUnit());
		}
		
		// if unit is blank, then by default it will set to string.
		if (pClass.getUnit() == null) {
			if (!bWithOption) {
				b.append(" with ");
				bWithOption = true;
			}
			b.append(" unit string ");
		}
		if (pClass.getInfo() != null) {
			b.append(" info ");
			b.append(STR(pClass.getInfo()));
		}
		b.append(cplDynamicProperty(pClass.getPropertiesDynamic()));
		b.append(cplStaticProperty(pClass.getProperties()));
		if (pClass.getSuperClasses() != null
				&& pClass.getSuperClasses().size() > 0) {
			b.append(" extending ");
			for (int i = 0; i < pClass.getSuperClasses().size(); i++) {
				if (i > 0)
					b.append(", ");
				b.append(((ClassEntityReference) pClass.getSuperClasses().get(i)).getId());
				b.append(".object");
			}
		}
		// smart lists get no extra property
		if (!isSmartList)
		{
			if (!bWithOption)
				b
						.append(" with ");
			b.append(" property ('varyingAttrFrom' as string, 'varyingAttrTo' as string)");
		}
		b.append(";");
		return b.toString();
	}

	public void createClass(cpldClass pClass) throws CPException {

		runCPLCommand(createClassAsString(pClass));
	}

	/**
	 * create a smart list
	 * 
	 * @param pSmartList
	 * @throws CPException
	 */
	public void createSmartList(cpldSmartList pSmartList) throws CPException {
		cpldClass pClass = pSmartList.convertToCpldClass();
		runCPLCommand(createSmartListAsString(pClass));
	}

	/**
	 * modify a class
	 * 
	 * @param pClass
	 * @throws CPException
	 */
	public void modifyClass(cpldClass pClass) throws CPException {
		boolean bWithOption = false;
		// Any specific operation other than NONE bypasses the full rebuild below and sends only
		// that operation.
		if (pClass.getUpdateSpecificOp() != CpldStatic.ModifyClassSpecificOp.NONE) {
			modifyClassSpecific(pClass);
			return;
		}
		StringBuilder cplCmd = new StringBuilder(2000);
		cplCmd.append(FLDR(pClass.getFolder()));
		cplCmd.append("modify class ");
		cplCmd.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
		// for class with expression
		if (pClass.getExpression() != null) {
			cplCmd.append(" = ");
			cplCmd.append(pClass.getExpression());
		} else if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			// will use binding instead of expression, bindings(not class) Add schema {}
			bWithOption = true;
			cplCmd.append(" with schema ");
			cplCmd.append(getSchemaString(pClass));

		}
		
		// for smartList with string binding
		if (pClass.getStringExpressionBindingList().size() > 0) {
			boolean firstItem = true;

			cplCmd.append(" with schema {");
			for (int ii = 0; ii < pClass.getStringExpressionBindingList().size(); ii++) {
				if (firstItem)
					firstItem = false;
				else {
					cplCmd.append(", ");
				}
				String strBind = (String) pClass.getStringExpressionBindingList().get(ii);
				// the plain binding is left out when the unit is number
				if (pClass.getUnit() == null
						|| !pClass.getUnit().equalsIgnoreCase("number")) {
					cplCmd.append(CAT(strBind));
					cplCmd.append(" bindsTo ");
					cplCmd.append("\"");
					cplCmd.append(strBind);
					cplCmd.append("\"");
					cplCmd.append(" , ");
				}
					cplCmd.append(CAT(strBind));
					cplCmd.append(".caption bindsTo ");
					cplCmd.append("\"");
					cplCmd.append(strBind);
					cplCmd.append("\"");
			}
			cplCmd.append("} ");
			bWithOption = true;
		}
		// "with" is only written when one of these parts is present, but the flag is set
		// regardless, so a null unit later adds " unit string " with no preceding "with" on this
		// path.
		if (!bWithOption) {
			if (pClass.getUnit() != null || pClass.getInfo() != null || pClass.getProperties().size() > 0
							|| pClass.getPropertiesDynamic().size() > 0)
				cplCmd.append(" with ");
			bWithOption = true;
		}
		if (pClass.getUnit() != null) {
			cplCmd.append(" unit ");
			cplCmd.append(pClass.getUnit());
		}

		// if unit is blank, then by default it will set to string.
		if (pClass.getUnit() == null) {
			if (!bWithOption) {
				cplCmd.append(" with ");
				bWithOption = true;
			}
			cplCmd.append(" unit string ");
		}
		if (pClass.getInfo() != null) {
			cplCmd.append(" info ");
			cplCmd.append(STR(pClass.getInfo()));
		}
		cplCmd.append(cplDynamicProperty(pClass.getPropertiesDynamic()));
		cplCmd.append(cplStaticProperty(pClass.getProperties()));
		cplCmd.append(";");

		runCPLCommand(cplCmd.toString());
	}

	/**
	 * returns the braced schema part of the with schema clause - the {} are included 
	 * 
	 * @param pClass
	 * @return
	 */
	public String getSchemaString(cpldClass pClass) {
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("{");
		
		
		// When neither column bindings nor associations exist, the result is only "{" with no
		// closing brace; callers reach this method only when one of them is present.
		if (pClass.getColExpressionBindingList().size() > 0 || pClass.getAssociations().size() > 0) {
			
			boolean firstItem = true;
			for (int ii = 0; ii < pClass.getColExpressionBindingList().size(); ii++) {
						if (firstItem) {
							firstItem = false;
						}
						else if (!pClass.isTextMeasure())
							cpl.append(", ");

						CpldBinding bind = (CpldBinding) pClass.getColExpressionBindingList().get(ii);
						
						// a bind that has a name (aka varname) just references that name
						// instead of building a binding expression
						if (bind.getName() != null && bind.getName().length() > 0) {
							cpl.append(CAT(bind.getName()));
						} else {
							
							StringBuilder filter = new StringBuilder("");
							
							String bindFilter = bind.getFilter();
							
							//only append filter if non-null and non-empty
							if (bindFilter != null && bindFilter.length() > 0) {
								filter.append(" where ");
								filter.append(bindFilter);
							}
							
							StringBuilder context = new StringBuilder("");
							String bindContext = bind.getContext();
							
							//only append context expression syntax if non-null and non-empty
							if (bindContext != null && bindContext.length() > 0) {
								context.append(" for (");
								context.append(bind.getContext());
								context.append(")");
							}
							
							StringBuilder property = new StringBuilder("");
							String prp = bind.getProperty();
							
							//only append property if non-null and non-empty
							if (prp != null && prp.length() > 0) {
								property.append(".");
								property.append(bind.getProperty());
							}
							
							// Text-measure bindings are rewritten as a range-to-label expression
							// and also stored as class properties; caption bindings are skipped
							// entirely in this mode.
							if (pClass.isTextMeasure()) {
							
								if (!bind.isCaptionBinding()) {
									
										// Remove any existing text range properties
										ArrayList<cpldProperty> staticPrpList = pClass.getProperties();
										Iterator<cpldProperty> itr = staticPrpList.iterator();
										while(itr.hasNext()) {
											String prpName = itr.next().getName();
											if (prpName.equalsIgnoreCase("__fromPrp") ||
												prpName.equalsIgnoreCase("__toPrp") ||
												prpName.equalsIgnoreCase("__labelPrp") ||
												prpName.equalsIgnoreCase("__bindExprPrp")) {
												
												itr.remove();
												
											}
										}
										
										cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
										cpl.append(" bindsTo ");
										
										String bindExpr = bind.getExpression();
										StringBuilder closeQuotes = new StringBuilder(50);
										
										
										ArrayList<CpldTxtRangeItem> TxtRangeList = bind.getTxtRangeItems();
										String[] fromRange = new String[TxtRangeList.size()];
										String[] toRange = new String[TxtRangeList.size()];
										String[] labelRange = new String[TxtRangeList.size()];
										
										for (int m = 0; m <  TxtRangeList.size(); m++) {
											fromRange[m] =  TxtRangeList.get(m).getFromValue();
											toRange[m] = TxtRangeList.get(m).getToValue();
											labelRange[m] = TxtRangeList.get(m).getLabel();
										}
										
										// With no range items the old range properties are still
										// removed and none are added back.
										if (TxtRangeList.size() > 0) {
											
											
											cpldProperty fromPrp = new cpldProperty("__fromPrp");
											fromPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											fromPrp.setStringArray(fromRange);
											pClass.addProperty(fromPrp);
											
											cpldProperty toPrp = new cpldProperty("__toPrp");
											toPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											toPrp.setStringArray(toRange);
											pClass.addProperty(toPrp);
											
											cpldProperty labelPrp = new cpldProperty("__labelPrp");
											labelPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
											labelPrp.setStringArray(labelRange);
											pClass.addProperty(labelPrp);
											
											cpldProperty bindExprPrp = new cpldProperty("__bindExprPrp");
											bindExprPrp.setType(CpldStatic.MetadataDataType.STRING);
											bindExprPrp.setValue(bindExpr);
											pClass.addProperty(bindExprPrp);
										}
										
										// nested conditional mapping each range to its label
										StringBuilder slCmd = new StringBuilder("");
										// Builds a nested conditional: with ranges below 10 "Low"
										// and 10 to 20 "Mid", it yields ( e <= 10 ) ? "Low" | (( e
										// >= 10 and e < 20 ) ? "Mid" | ("OutOfRange")) with one
										// closing parenthesis per range.
										for (int m = 0; m <  TxtRangeList.size(); m++) {
											String fromValue = TxtRangeList.get(m).getFromValue();
											String toValue = TxtRangeList.get(m).getToValue();
											String label = TxtRangeList.get(m).getLabel();
											// "below" in the from value means an open lower end
											// and "above" in the to value an open upper end;
											// middle ranges include the lower bound and exclude
											// the upper.
											if (fromValue.equalsIgnoreCase("below")) {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" <= ");
												slCmd.append(toValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											else if (toValue.equalsIgnoreCase("above")) {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" > ");
												slCmd.append(fromValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											else {
												slCmd.append("( ");
												slCmd.append(bindExpr);
												slCmd.append(" >= ");
												slCmd.append(fromValue);
												slCmd.append(" and ");
												slCmd.append(bindExpr);
												slCmd.append(" < ");
												slCmd.append(toValue);
												slCmd.append(" ) ? \"");
												slCmd.append(label);
												slCmd.append("\" | (");
												
											}
											closeQuotes.append(")");
										}
										slCmd.append("\"OutOfRange\"");
										slCmd.append(closeQuotes);
										
										cpl.append(slCmd);
								
								}
							}
							
							else {
								cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
								cpl.append(property);
								cpl.append(" bindsTo ");
								cpl.append(bind.getExpression());
								cpl.append(filter);
								cpl.append(context);
							}
					}
				}
				
					// Each ordering relationship is rendered as "[tag as ]id.object orderedBy expr
					// dir & expr dir".
					if (pClass.getOrderings() != null)
					{
						ArrayList<OrderingRelationship> orderings = pClass.getOrderings();
						
						Iterator<OrderingRelationship> iterator = orderings.iterator();
						
						while(iterator.hasNext())
						{
							if(firstItem)
							{
								firstItem = false;
							}
							else
								cpl.append(", ");
							OrderingRelationship orderingRelationship = iterator.next();
							
							Iterator<OrderingStructure> iter = orderingRelationship.getOrderings().iterator();
							
							StringBuilder strOrderings = null;
							
							while(iter.hasNext()){
								OrderingStructure orderingStructure = iter.next();
								
								String expression = orderingStructure.getExpression().getExpressionString();
								
								String orderingType = orderingStructure.getDirection() == ResultTypes.OrderingType.ASCENDING ? "asc" : "desc";
								
								StringBuilder strOrdering = new StringBuilder(expression);
								strOrdering.append(" ");
								strOrdering.append(orderingType);
								
								// A relationship with no ordering structures leaves this null, and
								// "null" is then appended as text.
								if(strOrderings == null){
									strOrderings = new StringBuilder(strOrdering);
								}else{
									strOrderings.append(" & ");
									strOrderings.append(strOrdering);
								}								
							}
							
							QueryableEntity anchor = orderingRelationship.getAnchor();
							
							StringBuilder tag = new StringBuilder(100);
							String anchorTag = anchor.getTag();
							
							// The anchor tag is quoted once; a tag that already starts and ends
							// with a single quote is used as is.
							if((anchorTag != null) &&  !(anchorTag.startsWith("'") && anchorTag.endsWith("'"))){
								tag.append("'");
								tag.append(anchorTag);
								tag.append("'");
							} else if (anchorTag != null) {
								tag.append(anchorTag);
							}
							
							String id = anchor.getId();
							
							// When there is a tag, the tag builder itself is reused and extended
							// with " as "; otherwise the rule starts empty.
							StringBuilder strRule = !"".equals(tag.toString()) ? tag.append(" as ") : new StringBuilder("");
							strRule.append(id);
							strRule.append(".object orderedBy ");
							strRule.append(strOrderings);
							
							cpl.append(strRule);							
						}
					}
				 
				// Associations go into the same schema braces as one "name associatedWith { ids }"
				// entry.
				if (pClass.getAssociations().size() > 0){
					if (firstItem)
						firstItem = false;
					else
						cpl.append(", ");
					
					cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));
					cpl.append(" associatedWith { ");
					}
					for (int ii = 0; ii < pClass.getAssociations().size(); ii++) {

						if (ii > 0)
							// needed comma
							cpl.append(", ");					
						cpl.append(((ClassEntityReference) pClass.getAssociations().get(ii)).getId());
						cpl.append(".object ");
					}
					if (pClass.getAssociations().size() > 0)
						cpl.append("} ");
					
				// Closes the schema brace opened at the start of the method.
				cpl.append("} ");
			
			}
		
		return cpl.toString();
		
	}
	
	/**
	 * specific modify class implementation
	 * 
	 * @param pClass
	 * @throws CPException
	 */
	public void modifyClassSpecific(cpldClass pClass) throws CPException {
		StringBuilder cpl = new StringBuilder(200);

		cpl.append(FLDR(pClass.getFolder()));
		cpl.append("modify class ");
		cpl.append(CAT(CpldUtil.handleSplChars(pClass.getName())));

		// ADD HERE ANY NEW SPECIFIC OPERATION
		if (pClass.getUpdateSpecificOp() == CpldStatic.ModifyClassSpecificOp.UNIT) {
			// A UNIT operation with a null unit still sends "modify class name;" with no change
			// clause.
			if (pClass.getUnit() != null) {
				cpl.append(" with unit ");
				cpl.append(pClass.getUnit());
			}
		}
		else {
			// An unsupported operation is only printed; the bare modify command is still run.
			String s = "modify class operation:" + pClass.getUpdateSpecificOp() + " not implemented.";
			print(s);
		}
		cpl.append(";");
		//prevent future problems by preventing accidental re-usage of old value
		pClass.resetUpdateSpecificOp();
		runCPLCommand(cpl.toString());
	}

	//
	// DESTROY routines
	
	public void destroySmartList(String parentFolderName, String slName)
			throws CPException {
		destroyClassImpl(parentFolderName, slName, false /* redirect */);
	}

	public void destroySmartList(String _id) throws CPException {
		destroyClassImpl(_id, false /* redirect */);
	}

	public void destroyClass(String parentFolderName, String className)
	throws CPException {
		destroyClassImpl(parentFolderName, className, false /* redirect */);
	}

	public void destroyClass(String _id) throws CPException {
		destroyClassImpl(_id, false /* redirect */);
	}

	public void destroyClassWithRedirect(String parentFolderName, String className)
	throws CPException {
		destroyClassImpl(parentFolderName, className, true /* redirect */);
	}

	public void destroyClassWithRedirect(String _id) throws CPException {
		destroyClassImpl(_id, true /* redirect */);
	}

	// class or smartlist being destroyed may be referenced by another object.
	// If so, the server returns an objects.ObjectInUseException that lists the
	// object making the reference.  When that object is a class carrying a
	// sysDepRedirect property, this routine rewrites the message of the exception
	// in the cause chain so that it names the redirect hierarchy instead, and
	// returns the inbound exception.

	private CPException generateRedirectedXCP(CPException inXCP) throws CPException {

		// first, check for objects.ObjectInUseException and that we have a cp exception
		String objInUseStr = "objects.ObjectInUseException";
		int objInUseParams = 4;

		// Walks the whole cause chain, so an ObjectInUse exception wrapped at any depth is
		// rewritten in place; the same inXCP instance is always returned, never a new exception.
		Throwable currXCP = inXCP;
		do {
			String currMessage = currXCP.getMessage();
			if (objInUseStr.equals(currMessage) && currXCP instanceof CPException) {
				CPException currCPX = (CPException) currXCP;

				// parameters 2 and 3 are of note
				// params[2] will indicate the type of the using object
				// params[3] will give us the using object
				// if params[2] == class and it has a redirect, substitute the hierarchy
				Object[] oldParams = currCPX.getParameters();
				// Assumes an ObjectInUse exception carries at least four parameters with strings
				// at index 2 and 3; fewer parameters or other types throw a runtime exception
				// here, which the callers' CPException handler does not catch.
				String oldUsingType = (String) oldParams[2];
				String oldUsingObj = (String) oldParams[3];
				// The using object is turned into an id expression by appending ".id" before the
				// lookup by id.
				String oldUsingId = oldUsingObj + ".id";

				if (oldUsingType.equalsIgnoreCase("class")) {

					ClassEntity usingClass = getClassById(oldUsingId);
					String redirectObj = null;

					// gets the static properties of the classes referencing the object being deleted
					HashMap<String, com.brinera.cp.results.PropertyValue> staticProps = usingClass.getStaticProperties();

					PropertyValue sysDepRedirect = null;
					if (staticProps != null)
						sysDepRedirect = staticProps.get("sysDepRedirect");
					if (sysDepRedirect != null) {
						// extract the hierarchy id
						String redirectId = sysDepRedirect.getPropertyValueString();
						HierarchyEntity newHier = getHierarchyById(redirectId);
						if (newHier != null) {
							String folder = newHier.getFolder();
							// Only a folder of exactly "\\" is put in front of the path; for any
							// other folder the redirect text holds the bare path without its
							// folder.
							if (folder.equals("\\"))
								redirectObj = "hierarchy : " + folder + newHier.getPath();
							else
								redirectObj = "hierarchy : " + newHier.getPath();
						}
					}
					// else is a best effort - just go with what you were
					// passed through
					if (redirectObj != null) {
						// Parameters past index 3 are left null in the new array rather than
						// copied from the old one.
						Object[] newParams = new Object[oldParams.length];
						newParams[0] = oldParams[0];
						newParams[1] = oldParams[1];
						newParams[2] = "hierarchy";
						newParams[3] = redirectObj;
						// The message is rebuilt on the existing exception object, so later
						// readers of the cause chain see the redirected hierarchy.
						currCPX.refreshExceptionMessage(newParams);
					}
				}
				// else we need to do nothing except
				// throw it back
			}

			currXCP = currXCP.getCause();

		} while (currXCP != null);
		return inXCP;
	}

	private void destroyClassImpl(String parentFolderName, String className,
			boolean redirect) throws CPException {

		StringBuilder cplBldr = new StringBuilder();
		cplBldr.append(FLDR(parentFolderName));

		// Same guard as the id-based variant, here addressed by folder and class name; the name is
		// passed through CAT but, unlike in create and modify, not through handleSplChars.
		cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'( class:");
		cplBldr.append(CAT(className));
		cplBldr.append(".id); ");

		cplBldr.append("destroy class ");
		cplBldr.append(CAT(className));
		cplBldr.append(";");

		String cplCmd = cplBldr.toString();
		try {
			runCPLCommand(cplCmd);
		} catch (CPException e) {
			if (!redirect)
				throw e;

			CPException newException = null;
			try {
				// if this hits an error, the original exception
				// is thrown out of this method instead.
				newException = generateRedirectedXCP(e);
			} catch (CPException xcpException) {
				// If building the redirected message itself fails, the caller gets the original
				// destroy failure rather than the lookup failure.
				throw e;
			}
			throw newException;
		}
	}

	private void destroyClassImpl(String _id, boolean redirect)
			throws CPException {
		StringBuilder cplBldr = new StringBuilder();

		// The dependency check runs in the same command before the destroy, so a dependent model
		// stops the call before anything is removed.
		cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
		cplBldr.append(_id);
		cplBldr.append("); ");

		cplBldr.append("call 'met'::'Destroy instrumented class' ( ");
		cplBldr.append(_id);
		cplBldr.append(".object );");

		String cplCmd = cplBldr.toString();
		try {
			runCPLCommand(cplCmd);
		} catch (CPException e) {

			if (!redirect)
				throw e;

			CPException newException = null;
			try {
				// if this hits an error, the original exception
				// is thrown out of this method instead.
				newException = generateRedirectedXCP(e);
			} catch (CPException xcpException) {
				throw e;
			}
			throw newException;
		}
	}

	public ClassEntity getClass(String parentClassName, String className)
			throws CPException {
		ClassEntity ce = null;
		try {
			ce = LanguageInterface.fetchClass(session, connection,
					parentClassName, className);
		} catch (CPException e) {
			// The exception is rethrown unchanged, so callers see the same exception fetchClass
			// raised.
			throw e;
		}
		return ce;
	}

    public cpldClass getClassCPLD(String parentClassName, String className)
            throws CPException
    {
        cpldClass cc = null;
        try {
            ClassEntity ce = getClass(parentClassName, className);

            cc = new cpldClass(ce);
            return cc;
        } catch (CPException e) {
            throw e;
        }

    }

    public cpldSmartList getSmartListCPLD(String folderName, String smartListName) throws CPException
    {
        cpldClass cc = this.getClassCPLD(folderName, smartListName);
        cpldSmartList sl = new cpldSmartList(cc);
        return sl;
    }

    public ClassEntity getClassById(String classId)
            throws CPException
    {
        ClassEntity ce = null;
        try {
            ce = LanguageInterface.fetchClassById(session,connection,classId);

            return ce;
        } catch (CPException e) {
            throw e;
        }

    }

    public cpldClass getClassByIdCPLD(String classId) throws CPException
    {
        cpldClass cc = null;
        try
        {
            ClassEntity ce = getClassById(classId);
            // Returns null when no class is found for the id; getSmartListByIdCPLD then wraps that
            // null in a cpldSmartList.
            if (ce != null) {
                cc = new cpldClass(ce);
            }
            return cc;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public cpldSmartList getSmartListByIdCPLD(String smartListId) throws CPException
    {
        cpldClass cc = getClassByIdCPLD(smartListId);
        cpldSmartList csl = new cpldSmartList(cc);
        return csl;
    }


    public ArrayList<String> getClassNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getClasses(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            // A class counts as a smart list only if its static properties contain "isSmartList";
            // the property's value is not checked.
            if (staticProps == null || !staticProps.containsKey("isSmartList"))
                lList.add(ce.getName());
        }
        return lList;
    }

    public ArrayList<String> getSmartListNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getSmartListsAsClassEntities(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            // With null static properties a class is treated as a smart list here, while the class
            // filters also accept it, so such a class can appear in both lists.
            if (staticProps == null || staticProps.containsKey("isSmartList"))
                lList.add(ce.getName());
        }
        return lList;
    }

    public ArrayList<String> getClassNames(String parentFolderName, ClassType pType)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getClasses(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            if (staticProps == null || !staticProps.containsKey("isSmartList"))
            {
                // CLASS keeps classes whose unit is not "number"; MEASURE keeps only those whose
                // unit is "number"; ALL keeps both. getUnit must not return null for the first two
                // types.
                switch (pType)
                {
                    case CLASS:
                        // --- only regular classes
                        if (ce.getUnit().compareTo("number") == 0)
                        {
                            continue;
                        }
                        break;
                    case MEASURE:
                        // -- only measure classes
                        if (ce.getUnit().compareTo("number") != 0)
                        {
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                lList.add(ce.getName());
            }
        }
        return lList;
    }

    public ArrayList<ClassEntity> getClasses(String parentFolderName)
            throws CPException
    {
        ArrayList<ClassEntity> cel = new ArrayList<ClassEntity>();

        try
        {
            ArrayList<ClassEntity> l = LanguageInterface.fetchClasses(session,connection,parentFolderName);
            for (int i = 0; l != null && i < l.size(); i++)
            {
                ClassEntity ce = l.get(i);
                // System classes are dropped before the smart list test, both here and in
                // getSmartListsAsClassEntities.
                if (isSystemClass(ce)) continue;
                HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
                if (staticProps == null || !staticProps.containsKey("isSmartList"))
                {
                    cel.add(ce);
                }
            }
            return cel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    ArrayList<ClassEntity> getSmartListsAsClassEntities(String parentFolderName)
            throws CPException
    {
        ArrayList<ClassEntity> cel = new ArrayList<ClassEntity>();

        try
        {
            ArrayList<ClassEntity> l = LanguageInterface.fetchClasses(session,connection,parentFolderName);
            for (int i = 0; l != null && i < l.size(); i++)
            {
                ClassEntity ce = l.get(i);
                if (isSystemClass(ce)) continue;
                HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
                if (staticProps == null || staticProps.containsKey("isSmartList"))
                {
                    cel.add(ce);
                }
            }
            return cel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldClass> getCpldClasses(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldClass> cpldList = new ArrayList<cpldClass>();
        try
        {
            ArrayList<ClassEntity> lst = getClasses(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                cpldClass obj = new cpldClass(lst.get(i));

                // getClasses has already filtered by the "isSmartList" property; this second check
                // uses cpldClass's own test.
                if (!obj.isSmartList())
                    cpldList.add(obj);
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldSmartList> getCpldSmartLists(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldSmartList> cpldList = new ArrayList<cpldSmartList>();
        try
        {
            ArrayList<ClassEntity> lst = getSmartListsAsClassEntities(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                cpldClass obj = new cpldClass(lst.get(i));
                if (obj.isSmartList())
                    cpldList.add(new cpldSmartList(obj));
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public void saveHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // check if this hierarchy exists, then modify else create
        if (hierarchyExist(pHier))
        {
            modifyHierarchy(pHier);
        } else
        {
            createHierarchy(pHier);
        }
    }

    public ArrayList<CpldHierarchySample> previewHierarchyandDelete(cpldHierarchy pHier, int _size)
            throws CPException
    {
        return previewHierarchyandDelete(pHier,_size,true);
    }

    public ArrayList<CpldHierarchySample> previewHierarchyandDelete(cpldHierarchy pHier, int _size, boolean isCaptionPreview)
            throws CPException
    {
        // To preview, we create a temp hierarchy in a system folder, sample it and delete the folder again.
        String origFldr = pHier.getFolder();
        String sysHrchyFldr = generateSystemFolderName();
        ArrayList<CpldHierarchySample> sample = null;
        try
        {
            // The temporary hierarchy is built in a freshly named folder under 'system', so a
            // preview never collides with or overwrites a real hierarchy of the same name in the
            // caller's folder.
            createFolder("\\'system'", sysHrchyFldr, "dummy folder");
            // createHierarchy reads the folder from pHier, so the folder has to be switched before
            // that call and restored afterwards in the finally block.
            pHier.setFolder("\\'system'\\"+sysHrchyFldr);
            createHierarchy(pHier);
            HierarchyEntity h = getHierarchy(pHier.getFolder(), CpldUtil.handleSplChars(pHier.getName()));
            sample = getHierarchySampleList(h.getId(), _size,isCaptionPreview);
        } finally
        {
            deleteFolder("\\'system'\\"+sysHrchyFldr, true);
            pHier.setFolder(origFldr);
        }
        return sample;
    }

    boolean hierarchyExist(cpldHierarchy pH) throws CPException
    {
        try
        {
            HierarchyEntity h = getHierarchy(pH.getFolder(), CpldUtil.handleSplChars(pH.getName()));
            // A lookup can return a hierarchy whose name differs from the requested one, since the
            // lookup uses the escaped name; only an exact match of the unescaped name counts as
            // existing.
            if (h.getName().compareTo(pH.getName()) != 0)
            {
                return false;
            } else
            {
                return true;
            }
        } catch (CPException e)
        {
            return false;
        }
    }

    public void createHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // Measure hierarchies are created by a different CPL statement.

        if (pHier.isMeasureHierarchy()) {
            createMeasuresHierarchy(pHier);
            return;
        }

        String cplTimeCalBuf = "";
        if (pHier.isTimeCalDefn())
        {
            // The time spec is assigned to a CPL variable first so the 'cal' generator call and
            // the 'Time Spec' static property later in the same command can refer to $timeSpec;
            // this ordering must be kept.
            cplTimeCalBuf = "$timeSpec = "+ pHier.getTimeCalDefn().getCplStatement() + ";";
        }
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(cplTimeCalBuf);
        cpl.append(FLDR(pHier.getFolder()));
        cpl.append("create hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" ");
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(".'Time Spec') ");
        }
        cpl.append(" with ");
        // With no children the schema is still written, as an empty pair of braces, so the
        // statement stays well formed.
        if (pHier.getTreeRoot().hasChildren())
        {
            cpl.append(" schema {");
            // walk the tree top down and generate the expression
            String treeGeneratingString = pHier.getTreeRoot().walkTreeAndGenerateCreationString(this,pHier);
            cpl.append(treeGeneratingString);
            // walk through the column bindings and set them accordingly
            for (int ii = 0; pHier.getColExpressionBindingList() != null && ii < pHier.getColExpressionBindingList().size(); ii++)
            {
                cpl.append(", ");
                CpldBinding bind = (CpldBinding) pHier.getColExpressionBindingList().get(ii);
                // A null binding map is passed on create; on modify the hierarchy's existing
                // binding tag map is passed so the existing bindings can be matched.
                cpl.append(constructBindingBuffer(bind,null));
            }
            cpl.append(" } ");
        }
        else
        {
            // when there are no children
            cpl.append(" schema { }");
        }
        if (pHier.getInfo() != null)
        {
            cpl.append(" info " + STR(pHier.getInfo()));
        }
        // Time calendar hierarchies get the fixed 'Time Spec' static property and the member
        // properties; their own static properties are not written in that case.
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" static property ('Time Spec' as $timeSpec) ");
            cpl.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
        } else
        {
            // if it is not time cal, the hierarchy's own static properties are written
            if (pHier.getProperties().size() > 0)
            {
                cpl.append(cplStaticProperty(pHier.getProperties()));
            }
        }
        // The statement is terminated before the utility call is appended, so both run as one
        // command in order: the hierarchy first, then its class bindings.
        cpl.append(";");

        // Time calendar hierarchies skip the class binding update; every other hierarchy has it
        // run right after creation.
        if (!pHier.isTimeCalDefn())
        {
            // call the utility function that updates all the class bindings for that current hierarchy
            cpl.append("call util::updateHierarchySchemaWithSystemGeneratedClassBindings(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(");");
        }
        runCPLCommand(cpl.toString());
    }

    public void modifyHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // Measure hierarchies are created by a different CPL statement.

        if (pHier.isMeasureHierarchy()) {
            createMeasuresHierarchy(pHier);
            return;
        }

        String cplTimeCalBuf = "";
        if (pHier.isTimeCalDefn())
        {
            cplTimeCalBuf = "$timeSpec = "+ pHier.getTimeCalDefn().getCplStatement() + ";";
        }
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(cplTimeCalBuf);
        cpl.append(FLDR(pHier.getFolder()));
        cpl.append("modify hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" ");
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(".'Time Spec') ");
        }

        // the schema is written even when there are no children
        cpl.append(" with schema {");
        // walk the tree top down and generate the expression
        String treeGeneratingString = pHier.getTreeRoot().walkTreeAndGenerateModificationString(this,pHier);
        cpl.append(treeGeneratingString);
        // walk through the column bindings and set them accordingly,
        // using the existing binding tag map
        HashMap<String, String> bindingMap = pHier.getBindingTagMap();
        // An empty map replaces a missing one so constructBindingBuffer always receives a non-null
        // map on modify.
        if (bindingMap == null)
        {
            bindingMap = new HashMap<String, String>();
        }
        for (int ii = 0; pHier.getColExpressionBindingList() != null && ii < pHier.getColExpressionBindingList().size(); ii++)
        {
            cpl.append(", ");
            CpldBinding bind = (CpldBinding) pHier.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind,bindingMap));
        }
        cpl.append(" } ");

        if (pHier.getInfo() != null)
        {
            cpl.append(" info " + STR(pHier.getInfo()));
        }
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" static property ('Time Spec' as $timeSpec) ");
            cpl.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
        } else
        {
            // if it is not time cal, the hierarchy's own static properties are written
            if (pHier.getProperties().size() > 0)
            {
                cpl.append(cplStaticProperty(pHier.getProperties()));
            }
        }
        cpl.append(";");
        if (!pHier.isTimeCalDefn())
        {
            // call the utility function that updates all the class bindings for that current hierarchy
            cpl.append("call util::updateHierarchySchemaWithSystemGeneratedClassBindings(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(");");
        }
        runCPLCommand(cpl.toString());
    }

    public void destroyHierarchy(String parentFolderName, String hierarchyName)
            throws CPException
    {
        String cplCmd = FLDR(parentFolderName) + "destroy hierarchy " + CAT(hierarchyName) + ";";
        runCPLCommand(cplCmd);
    }

    public void destroyHierarchy(String _id)
            throws CPException
    {
        StringBuilder cplBldr = new StringBuilder();
        // The dependency check is run first in the same command so the destroy call is not reached
        // when a model still depends on the object.
        cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
        // The id is inserted into the CPL text as is, with no quoting.
        cplBldr.append(_id);
        cplBldr.append("); ");
        cplBldr.append("call 'util'::'destroyHierarchyFullCPLD'( ");
        cplBldr.append(_id);
        cplBldr.append(".object );");
        String cplCmd = cplBldr.toString();
        runCPLCommand(cplCmd);
    }

    /***
     * Calls the CPL utility util::fixAffectedHierarchies for the given id.
     */
    public void fixAffectedHierarchies(String _id)
            throws CPException
    {
        String cplCmd = "call 'util'::'fixAffectedHierarchies'( "+ _id+ " );";
        runCPLCommand(cplCmd);
    }

    public List<String> getClassHierarchies(String _id)
            throws CPException
    {
        String cplCmd = "send 'util'::'getClassHierarchies'( "+ _id+ " );";
        // The result list is backed by the returned array and has a fixed size; adding or removing
        // elements throws.
        return Arrays.asList(CplNativeInterface.executeIdArrayExpression(this,cplCmd));
    }

    public HierarchyEntity getHierarchy(String parentFolderName, String hierarchyName)
            throws CPException
    {
        HierarchyEntity he = null;
        try
        {
            he = LanguageInterface.fetchHierarchy(session,connection,parentFolderName,hierarchyName);

            return he;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public cpldHierarchy getHierarchyCPLD(String parentFolderName, String hierarchyName)
            throws CPException
    {
        cpldHierarchy hc = null;
        try
        {
            // The name is escaped for the lookup the same way hierarchyExist and
            // previewHierarchyandDelete do it.
            HierarchyEntity he = getHierarchy(parentFolderName, CpldUtil.handleSplChars(hierarchyName));
            // Returns null when no hierarchy entity is found rather than throwing.
            if (he != null)
            {
                // Measure hierarchies come back with their bindings flipped by walking the tree. A
                // Bpma hierarchy is flipped only when it is itself a Bpma measure; every other
                // measure hierarchy is always flipped. The same rule is repeated in
                // getHierarchyByIdCPLD and getCpldHierarchies and must stay in step across all
                // three.
                hc = cpldHierarchy.getNewInstance(he,this);
                if (hc.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (hc instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) hc;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = hc.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,hc);
                    }
                }

            }
            return hc;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public HierarchyEntity getHierarchyById(String hierarchyId) throws CPException
    {
        HierarchyEntity he = null;
        try
        {
            he = LanguageInterface.fetchHierarchyById(session,connection,hierarchyId);

            return he;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public cpldHierarchy getHierarchyByIdCPLD(String hierarchyId) throws CPException
    {
        cpldHierarchy hc = null;
        try
        {
            HierarchyEntity he = getHierarchyById(hierarchyId);
            if (he != null)
            {
                hc = cpldHierarchy.getNewInstance(he,this);
                if (hc.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (hc instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) hc;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = hc.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,hc);
                    }
                }

            }
            return hc;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<String> getHierarchyNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<HierarchyEntity> hel = getHierarchies(parentFolderName);

        for (int i = 0; i < hel.size(); i++)
        {
            HierarchyEntity he = hel.get(i);
            // Names starting with "SQL " are left out of the name list only; getHierarchies still
            // returns them unless isSystemHierarchy filters them.
            if (!he.getName().startsWith("SQL "))
                lList.add(he.getName());
        }
        return lList;
    }

    public ArrayList<HierarchyEntity> getHierarchies(String parentFolderName)
            throws CPException
    {
        ArrayList<HierarchyEntity> hel = new ArrayList<HierarchyEntity>();
        try
        {
            ArrayList<HierarchyEntity> lst = LanguageInterface.fetchHierarchies(session,connection,parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                HierarchyEntity obj = lst.get(i);
                if (!isSystemHierarchy(obj.getName()))
                    hel.add(obj);
            }
            return hel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldHierarchy> getCpldHierarchies(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldHierarchy> cpldList = new ArrayList<cpldHierarchy>();
        try
        {
            ArrayList<HierarchyEntity> lst = getHierarchies(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                // skip hierarchies that are not supported and move on
                cpldHierarchy obj = null;
                try
                {
                    // A hierarchy that cannot be represented is skipped, so the returned list may
                    // be shorter than getHierarchies for the same folder.
                    obj = cpldHierarchy.getNewInstance(lst.get(i),this);
                } catch (CPLDUnsupportedException ex)
                {
                    // ignore this unsupported hierarchy
                    continue;
                }

                if (obj.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (obj instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) obj;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = obj.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,obj);
                    }
                }

                cpldList.add(obj);
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public void saveCategory(cpldCategory pCat)
            throws CPException
    {
        // check if this catagory exists, then modify else create
        if (categoryExist(pCat))
        {
            modifyCategory(pCat);
        } else
        {
            createCategory(pCat);
        }
    }

    boolean categoryExist(cpldCategory pCat) throws CPException
    {
        try
        {
            // Unlike hierarchyExist, the category name is looked up without escaping, and any
            // lookup error counts as not existing.
            CategoryEntity c = getCategory(pCat.getFolder(), pCat.getName());
            if (c.getName().compareTo(pCat.getName()) != 0)
            {
                return false;
            } else
            {
                return true;
            }
        } catch (CPException e)
        {
            return false;
        }
    }

    public void createCategory(cpldCategory pCat)
            throws CPException
    {
        StringBuilder cpl = new StringBuilder(100);
        cpl.append(FLDR(pCat.getFolder()));
        cpl.append("create category ");
        cpl.append(CAT(pCat.getName()));
        cpl.append(" ");
        for (int i = 0; i < pCat.getHierarchies().size(); i++)
        {
            // The first hierarchy opens the "as {" list and later ones are comma separated; the
            // brace is closed only if at least one hierarchy was written. Example: ids A and B
            // give " as {A.object, B.object } ".
            if (i == 0)
            {
                cpl.append(" as {");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            } else
            {
                cpl.append(", ");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            }
        }
        if (pCat.getHierarchies().size() > 0)
        {
            cpl.append(" } ");
        }
        // "with" is written only when info or static properties follow, so an empty category
        // yields a bare "create category" statement.
        if (pCat.getInfo() != null || pCat.getProperties().size() > 0)
        {
            cpl.append(" with ");
        }
        if (pCat.getInfo() != null)
        {
            cpl.append(" info ");
            cpl.append(STR(pCat.getInfo()));
        }
        if (pCat.getProperties().size() > 0)
        {
            cpl.append(cplStaticProperty(pCat.getProperties()));
        }
        cpl.append(";");
        runCPLCommand(cpl.toString());
    }

    public void modifyCategory(cpldCategory pCat)
            throws CPException
    {
        StringBuilder cpl = new StringBuilder(100);
        cpl.append(FLDR(pCat.getFolder()));
        cpl.append("modify category ");
        cpl.append(CAT(pCat.getName()));
        cpl.append(" ");
        for (int i = 0; i < pCat.getHierarchies().size(); i++)
        {
            if (i == 0)
            {
                cpl.append(" as {");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            } else
            {
                cpl.append(", ");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            }
        }
        if (pCat.getHierarchies().size() > 0)
        {
            cpl.append(" } ");
        }
        if (pCat.getInfo() != null || pCat.getProperties().size() > 0)
        {
            cpl.append(" with ");
        }
        if (pCat.getInfo() != null)
        {
            cpl.append(" info ");
            cpl.append(STR(pCat.getInfo()));
        }
        if (pCat.getProperties().size() > 0)
        {
            cpl.append(cplStaticProperty(pCat.getProperties()));
        }
        cpl.append(";");
        runCPLCommand(cpl.toString());
    }

    public void destroyCategory(String parentFolderName, String categoryName)
            throws CPException
    {
        String cplCmd = FLDR(parentFolderName) + "destroy category " + CAT(categoryName) + ";";
        runCPLCommand(cplCmd);
    }

    /**  A utility class for CPL commands dealing with modifying metadata
     * Note that the main class operates on a Session and Connection to a CP.
     *
     */
    /** destroys a category given its object identifier.
     * @param _id the identification of the category within the CP
     * @throws com.brinera.cp.api.CPException if the destroy command fails
     */
    public void destroyCategory(String _id)
    throws CPException {
        String cplCmd = "destroy category " + _id + ".object;";
        runCPLCommand(cplCmd);
    }

    /** get a category object given it's identification in the server
     * @param parentFolderName the folder where the category resides
     * @param categoryName the name to fetch
     * @return the category fetched from the server
     * @throws com.brinera.cp.api.CPException 
     */
    public CategoryEntity getCategory(String parentFolderName, String categoryName)
    throws CPException {
        CategoryEntity ce = null;
        try {
            ce = LanguageInterface.fetchCategory(this.session, this.connection, parentFolderName, categoryName);
        } catch (CPException ex) {
            throw ex;
        }
        return ce;
    }


    /** get a category object given it's identification in the server
     * @param parentFolderName the folder where the category resides
     * @param categoryName the name to fetch
     * @return the category wrapped as a cpldCategory
     * @throws com.brinera.cp.api.CPException 
     */
    public cpldCategory getCategoryCPLD(String parentFolderName, String categoryName)
    throws CPException {

        cpldCategory cc = null;
        try {
            CategoryEntity ce = getCategory(parentFolderName, categoryName);
            cc = new cpldCategory(ce);
        } catch (CPException ex) {
            throw ex;
        }
        return cc;
    }



    /** get a category object given it's oid (object identifier) in the server
     * @param categoryId the identification of the object within the CP
     * @return the category fetched from the server
     * @throws com.brinera.cp.api.CPException 
     */
    public CategoryEntity getCategoryById(String categoryId)
    throws CPException {
        CategoryEntity ce = null;
        try {
            ce = LanguageInterface.fetchCategory(this.session, this.connection, categoryId);
        } catch (CPException ex) {
            throw ex;
        }
        return ce;
    }


    /** get a category object given it's oid (object identifier) in the server
     * @param categoryId the identification of the object within the CP
     * @return the category, or null if one does not exist
     * @throws com.brinera.cp.api.CPException 
     */
    public cpldCategory getCategoryByIdCPLD(String categoryId)
    throws CPException {
        cpldCategory cc = null;
        try {
            CategoryEntity ce = getCategoryById(categoryId);
            if (ce != null) cc = new cpldCategory(ce);
        } catch (CPException ex) {
            throw ex;
        }
        return cc;
    }


    /** get a list of the names of the categories  which exists in a folder
     * the returned ArrayList contains Strings
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of names of categories, empty if no categories were located
     * @throws com.brinera.cp.api.CPException 
     */

    public ArrayList<String> getCategoryNames(String parentFolderName)
    throws CPException {

        ArrayList<String> lList = new ArrayList<String>();

        ArrayList<CategoryEntity> cel = getCategories(parentFolderName);

        // Assumes getCategories returns a non-null list; getCpldCategories checks for null, this
        // method does not.
        for ( int i = 0; i < cel.size(); i++) {
            CategoryEntity ce = cel.get(i);
            lList.add(ce.getName());
        }
        return lList;
    }


    /** get a list of the categories which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link com.brinera.cp.results.client.CategoryEntity}
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of CategoryEntity objects
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<CategoryEntity> getCategories(String parentFolderName)
    throws CPException {
        ArrayList<CategoryEntity> cel = null;
        try {
            cel = LanguageInterface.fetchCategories(this.session, this.connection, parentFolderName);
        } catch (CPException ex) {
            throw ex;
        }
        return cel;
    }



    
    /** get a list of the categories which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldCategory}
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of cpldCategory objects, empty if no categories were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldCategory> getCpldCategories(String parentFolderName)
    throws CPException {
        ArrayList<cpldCategory>  cpldList = new ArrayList<cpldCategory>();
        try {
            ArrayList<CategoryEntity> lst = getCategories(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldCategory obj = new cpldCategory(lst.get(i));
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }



    public void saveDataset(cpldDataSet pDataset) throws CPException {
      
        // Any failure during the lookup is reported by datasetExist as "not found", so a lookup
        // error sends the dataset down the create path instead of surfacing here.
        if (datasetExist(pDataset))
           modifyDataset(pDataset);
        else
           createDataset(pDataset);
       
    }
    
    public boolean datasetExist(cpldDataSet pDataset) throws CPException {
        try {
            //a failed lookup is treated as a missing dataset
            DataSetEntity c = getDataSet(pDataset.getFolder(), pDataset.getName());
            // A dataset counts as present only when the fetched name equals the requested name
            // exactly, so a lookup that resolves to a differently cased or other name leads
            // saveDataset to create rather than modify.
            if ((c != null) && (c.getName().compareTo(pDataset.getName())== 0))
                return true;  // dataset found
            else 
                return false; // no dataset
        } catch (CPException ex) {
            return false;  //Dataset is not exist
        }
    }
    
    
    private String cplStaticPropertyForDataset(cpldDataSet pDataset, CpldStatic.CpldOpType opType) {
        String cplStr = "";

        ArrayList<cpldProperty> props = pDataset.getProperties();
        int propSize = props.size();
        StringBuilder cplStrBldr = new StringBuilder();
        
        //static properties are only written when the dataset is created
        if (opType==CpldStatic.CpldOpType.MODIFY) {
            cplStr = cplStrBldr.toString();
            return cplStr;
        }
        // With no properties the clause is still written, holding the empty model array property,
        // so a created dataset always carries a static property clause.
        if (propSize == 0 ) {
            String emptyModelArrayProp = cpldDataSet.generateEmptyModelArrayProp();

            cplStrBldr.append(" static property (");
            cplStrBldr.append(emptyModelArrayProp) ;
            cplStrBldr.append(")");
        }
        else {
            for (int i = 0; i<propSize; i++) {

                // The opening " static property (" is written before the first property and ", "
                // before each later one, giving for three properties: " static property (a, b,
                // c)".
                if (i==0)
                    cplStrBldr.append(" static property (");
                else
                    cplStrBldr.append(", ");

                cpldProperty aPrp = props.get(i);
                boolean isModelArrayProperty  = cpldDataSet.isModelArrayProp(aPrp);
                // Model array properties are rendered by cpldDataSet; every other property goes
                // through addBasicStaticProperty.
                if (isModelArrayProperty){
                    String modelArrayProp = cpldDataSet.generateModelArrayProp(aPrp);
                    cplStrBldr.append(modelArrayProp);
                }
                else  //it's a basic property so add like normal:
                    cplStrBldr.append(this.addBasicStaticProperty(aPrp));
            }

            cplStrBldr.append(")");
        }
        cplStr = cplStrBldr.toString();
        return cplStr;
    }
    
    
     /** create a new dataset on the server.
     * @param pDataset the dataset to create - must not be null
     * Remember to call setFolder() on the dataset before calling this method.
     * @throws com.brinera.cp.api.CPException
     */
    public void createDataset(cpldDataSet pDataset)
    throws CPException {
        
         StringBuilder cpl = new StringBuilder(1000);

        // The folder prefix comes first so that the dataset name that follows is resolved inside
        // pDataset.getFolder().
        cpl.append(FLDR(pDataset.getFolder()));

        cpl.append("create dataset ");
        cpl.append(CAT(pDataset.getName()));
        cpl.append(" ");
        cpl.append(" with schema { ");
        // firstItem is shared by the schema bindings and the rules, so the separator ", " is
        // placed between every entry of the schema block whichever list it comes from.
        boolean firstItem = true;

        for (int ii = 0; ii < pDataset.getColExpressionBindingList().size(); ii++) {

            if (firstItem)
            {
                firstItem = false;
            }
            else
            {
                cpl.append(", ");//add trailing comma to previous row
            }
            CpldBinding bind = (CpldBinding)pDataset.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind, null));

        }

        //each rule maps its category members to its measure members, with its own bindings

        if ( (pDataset.getDataSetRules()== null) || (pDataset.getDataSetRules().size() == 0) )
            pDataset.initDataSetRule();

        for (int ii = 0; ii < pDataset.getDataSetRules().size(); ii++) {
            if (firstItem)
                firstItem = false;
            else
                cpl.append(", ");

            CpldDataSetRule rule = (CpldDataSetRule)pDataset.getDataSetRules().get(ii);

            // The rule name and " as " are written only for a non-empty name; an unnamed rule
            // starts directly with its member list.
            if (rule.getName() != null && rule.getName().length() > 0) {
                cpl.append(CAT(rule.getName()));
                cpl.append( " as ");
            }

            // Category members are written as "<<id1.object, id2.object >> "; the clause is left
            // out when the rule has none.
            if (rule.getCategoryMembers().size() > 0) {
                cpl.append(" <<");
                for (int i = 0; i < rule.getCategoryMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }

            // mapsTo or mapsToRef is chosen by rule.isMapTo(), and only when the rule has measure
            // members.
            if (rule.getMeasureMembers().size() > 0)  {
                if (rule.isMapTo())
                    cpl.append(" mapsTo <<");
                else
                    cpl.append(" mapsToRef <<");
            }

            if (rule.getMeasureMembers().size() > 0) {
                for (int i = 0; i < rule.getMeasureMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }


            
            //for each Dimension bind that belongs to this rule
            int kk = 0;
            // The rule's own bindings go into a " from {...} " block; a null or empty list writes
            // no block, which kk staying 0 detects below.
            for (kk = 0; (rule.getColExpressionBindingList() != null) && (kk < rule.getColExpressionBindingList().size()); kk++) {
                if (kk == 0) {
                    cpl.append(" from {");
                } else {

                    cpl.append(", ");//add trailing comma to previous row
                }
                CpldBinding bind = (CpldBinding)rule.getColExpressionBindingList().get(kk);
                cpl.append(constructBindingBuffer(bind, null));

            }
            if (kk > 0) cpl.append(" } ");

        }
        // Closes the "with schema {" block opened above, after all bindings and rules.
        cpl.append("} ");
        
        if (pDataset.getInfo() != null ) {
            cpl.append(" info ");
            cpl.append(STR(pDataset.getInfo()));
        }
        
        
        // Static properties come after the optional info clause and before the final semicolon.
        cpl.append(this.cplStaticPropertyForDataset(pDataset, CpldStatic.CpldOpType.CREATE));
        
        
        cpl.append(";");

        runCPLCommand(cpl.toString());
    }

    
     
     /** modifies a dataset with a new set of members and bindings
     * @param pDataset the dataset to modify - must not be null 
     * @throws com.brinera.cp.api.CPException
     */
    public void modifyDataset(cpldDataSet pDataset)
    throws CPException {
         
        StringBuilder cpl = new StringBuilder(1000);

        // modifyDataset builds the same schema text as createDataset, differing only in the verb
        // and in leaving out static properties.
        cpl.append(FLDR(pDataset.getFolder()));

        cpl.append("modify dataset ");
        cpl.append(CAT(pDataset.getName()));
        cpl.append(" ");
        cpl.append(" with schema { ");
        boolean firstItem = true;

        for (int ii = 0; ii < pDataset.getColExpressionBindingList().size(); ii++) {

            if (firstItem) {
                firstItem = false;
            } else {
                cpl.append(", ");//add trailing comma to previous row
            }
            CpldBinding bind = (CpldBinding)pDataset.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind, null));

        }

            if ((pDataset.getDataSetRules() == null) || (pDataset.getDataSetRules().size() == 0) ){
                // As in createDataset, an empty rule list is replaced by a default rule on the
                // caller's dataset before the schema is written.
                pDataset.initDataSetRule();
            }
            for (int ii = 0; ii < pDataset.getDataSetRules().size(); ii++) {
            if (firstItem) {
                firstItem = false;
            } else {
                cpl.append(", ");
            }


            CpldDataSetRule rule = (CpldDataSetRule)pDataset.getDataSetRules().get(ii);

            if (rule.getName() != null && rule.getName().length() > 0) {
                cpl.append(CAT(rule.getName()));
                cpl.append( " as ");
            }

            if (rule.getCategoryMembers().size() > 0) {
                cpl.append(" <<");
                for (int i = 0; i < rule.getCategoryMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }

            if (rule.getMeasureMembers().size() > 0)  {
                if (rule.isMapTo())
                    cpl.append(" mapsTo <<");
                else
                    cpl.append(" mapsToRef <<");
            }

            if (rule.getMeasureMembers().size() > 0) {
                for (int i = 0; i < rule.getMeasureMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }

            int kk = 0;
            for (kk = 0; (rule.getColExpressionBindingList() != null) && (kk < rule.getColExpressionBindingList().size()); kk++) {
                if (kk == 0) {
                    cpl.append(" from {");
                } else {

                    cpl.append(", ");//add trailing comma to previous row
                }
                CpldBinding bind = (CpldBinding)rule.getColExpressionBindingList().get(kk);
                cpl.append(constructBindingBuffer(bind, null));

            }
            if (kk > 0) cpl.append(" } ");

        }
        cpl.append(" } ");
        
        if (pDataset.getInfo() != null ) {
            cpl.append(" info ");
            cpl.append(STR(pDataset.getInfo()));
        }
        
        cpl.append(this.cplStaticPropertyForDataset(pDataset, CpldStatic.CpldOpType.MODIFY));
        
        
        cpl.append(";");

        runCPLCommand(cpl.toString());

    }





    







    /** Builds the CPL text for a binding.
     *  A named binding is written by its name; otherwise the bindsTo expression is built,
     *  prefixed with the tag found for the binding id in tagMap, if any.
     * @param bind the binding
     * @param tagMap binding ids mapped to tags, may be null
     * @return the CPL text of the binding
     */
    String constructBindingBuffer(CpldBinding bind, HashMap<String, String> tagMap) {
        StringBuilder cpl = new StringBuilder(200);

        // A named binding is written only by its name; filter, context, property and tag are then
        // ignored.
        if (bind.getName()!=null&&bind.getName().length()>0)
            cpl.append(CAT(bind.getName()));
        else {

            // Each optional part becomes an empty string when absent, so the appends below need no
            // further checks; e.g. filter "x>1" gives " where x>1".
            String filter = bind.getFilter();
            if (filter != null && filter.length() > 0) {
                filter = " where " + bind.getFilter();
            } else {
                filter = "";
            }

            String context = bind.getContext();
            if (context != null && context.length() > 0) {
                context = " for (" + bind.getContext() + ")";
            } else {
                context = "";
            }

            String prp = bind.getProperty();
            if (prp != null && prp.length() > 0) {
                prp = "." + bind.getProperty();
            } else {
                prp = "";
            }

           String bindTag = null;
           // A null tagMap means no tag is looked up; a tag is used only when the binding id is a
           // key of the map.
           if (tagMap != null) { //then search it
               String bindId = bind.getId();
               if (tagMap.containsKey(bindId))
                   bindTag = tagMap.get(bindId);
           }

           // The tagged form is the untagged form prefixed with "<tag> as ", e.g. "T as
           // id.object.p bindsTo expr where f for (c)".
           if (bindTag != null) { //we have a valid tag!
                cpl = new StringBuilder(200);
               
               
               cpl.append(CAT(bindTag));
               cpl.append( " as ");
               cpl.append(bind.getClassEntityReference().getId());
               cpl.append(".object");
               cpl.append(prp);
               cpl.append(" bindsTo ");

               cpl.append(bind.getExpression());

               cpl.append(filter);
               cpl.append(context);
           } else {
                cpl = new StringBuilder(200);
                cpl.append(bind.getClassEntityReference().getId());
                cpl.append(".object");
                cpl.append(prp);
                cpl.append(" bindsTo ");

                cpl.append(bind.getExpression());

                cpl.append(filter);
                cpl.append(context);

           }

        }

        return cpl.toString();

    }





    public void destroyDataset(String parentFolderName, String datasetName)
    throws CPException {
        // The name is resolved inside the given folder; the id overload below addresses the object
        // directly instead.
        String cplCmd = FLDR(parentFolderName) + "destroy dataset " + CAT(datasetName) + ";";
        runCPLCommand(cplCmd);
    }

    public void destroyDataset(String _id)
    throws CPException {
        String cplCmd = "destroy dataset " + _id + ".object;";
        runCPLCommand(cplCmd);
    }


    public DataSetEntity getDataSet(String parentFolderName, String datasetName)
    throws CPException {
        DataSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchDataSet(this.session, this.connection, parentFolderName, datasetName);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;
    }


    /* Modeler version of Dataset**/
    public cpldDataSet getDataSetCPLD(String parentFolderName, String datasetName)
    throws CPException {
        cpldDataSet dsc = null;
        try {
            DataSetEntity dse = getDataSet(parentFolderName, datasetName);
            // The wrapper is built even when the fetch returns null, unlike getDataSetByIdCPLD,
            // which returns null in that case.
            dsc = new cpldDataSet(dse, this);
        } catch (CPException ex) {
            throw ex;
        }
        return dsc;
    }




    public DataSetEntity getDataSetById(String datasetId)
    throws CPException {
        DataSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchDataSetById(this.session, this.connection, datasetId);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;
    }

    /* Modeler version of Dataset**/
    public cpldDataSet getDataSetByIdCPLD(String datasetId)
    throws CPException {
        cpldDataSet dsc = null;
        try {
            DataSetEntity dse = getDataSetById(datasetId);
            if (dse != null) dsc = new cpldDataSet(dse, this);
        } catch (CPException ex) {
            throw ex;
        }
        return dsc;
    }




    public ArrayList<String> getDataSetNames(String parentFolderName)
    throws CPException {

        ArrayList<String> lList = new ArrayList<String>();

        ArrayList<DataSetEntity> dsl = getDataSets(parentFolderName);

        // Assumes getDataSets returns a non-null list; getCpldDataSets below checks for null, this
        // method does not.
        for ( int i = 0; i < dsl.size(); i++) {
            DataSetEntity ds = dsl.get(i);
            lList.add(ds.getName());
        }
        return lList;
    }

    public ArrayList<DataSetEntity> getDataSets(String parentFolderName)
    throws CPException {
        ArrayList<DataSetEntity> dslst = null;
        try {
            dslst = LanguageInterface.fetchDataSets(this.session, this.connection, parentFolderName);
        } catch (CPException ex) {
            throw ex;
        }
        return dslst;
    }

    

    
    /** get a list of the datasets which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldDataSet}
     * @param parentFolderName the folder to search for datasets
     * @return an ArrayList of cpldDataSet objects, empty if no datasets were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldDataSet> getCpldDataSets(String parentFolderName)
    throws CPException {
        ArrayList<cpldDataSet>  cpldList = new ArrayList<cpldDataSet>();
        try {
            ArrayList<DataSetEntity> lst = getDataSets(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldDataSet obj = new cpldDataSet(lst.get(i), this);
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }

    
    
     /** get a list of the alias sets which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldAliasSet}
     * @param parentFolderName the folder to search for alias sets
     * @return an ArrayList of cpldAliasSet objects, empty if no alias sets were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldAliasSet> getCpldAliasSets(String parentFolderName)
    throws CPException {
        ArrayList<cpldAliasSet>  cpldList = new ArrayList<cpldAliasSet>();
        try {
            ArrayList<AliasSetEntity> lst = getAliasSets(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldAliasSet obj = new cpldAliasSet(lst.get(i));
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }

    
    
    public ArrayList<cpldAliasSet> getCpldAliasSetsWithoutBindings(String parentFolderName)
    throws CPException {
        ArrayList<cpldAliasSet>  cpldList = new ArrayList<cpldAliasSet>();
        try {
            String innerCplCmd = "(folder: " + parentFolderName + ").aliassets";
            //If we're looking in the application folder, don't prepend the folder. Thus, parentfoldername = "".
            //So, then innerCplCmd = "\.aliassets"
            if (parentFolderName.equals(""))
            {
                innerCplCmd = "\\.aliassets";
            }
            String innerCmdStr = STR(innerCplCmd);
            String cplCmd = "send 'util'::'fetchBasicInfo'(" + innerCmdStr + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            // Only a set result is read; anything else gives an empty list, and items whose
            // property value is null are skipped.
            if (result.isSet()) {
                int numItems = result.getItemCount();
                for (int ii = 0; ii < numItems; ii++) {
                    // Only name, id and info are taken from each item, so the alias sets returned
                    // carry no bindings.
                    HashMap<String, PropertyValue> basicValues  = (HashMap<String, PropertyValue>) result.getItem(ii).getPropertyValue();
                    if (basicValues != null) {
                        PropertiesHolder currHolder = new PropertiesHolder(basicValues);
                        String name = currHolder.getPropertyDisplayValue("name");
                        String id = currHolder.getPropertyDisplayValue("id");
                        String info = currHolder.getPropertyDisplayValue("info");
                        cpldAliasSet newASet = new cpldAliasSet();
                        newASet.setName(name);
                        newASet.setId(id);
                        newASet.setInfo(info);
                        cpldList.add(newASet);
                    }
                }
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }
    
    
    public void renameAliasSet(String parentFolderName, String oldName, String newName)
    throws CPException {
        String cplCmd = FLDR(parentFolderName) + "rename aliasset " + CAT(oldName) + " to " + CAT(newName) + ";";
        runCPLCommand(cplCmd);
    }


    @Deprecated
    public String[] getModelsByAliasTableName(String parentFolderName, String aliasTableName) throws CPException {
        ArrayList<CpldModelLocation>  locArray = this.getModelLocationsByAliasTableName(parentFolderName, aliasTableName);
        ArrayList<String> retArray = new ArrayList<String>();
        Iterator<CpldModelLocation> locIter  = locArray.iterator();
        while (locIter.hasNext())
        {
            CpldModelLocation currLoc  = locIter.next();
            String currName = currLoc.getName();
            retArray.add(currName);
        }
        // Returns only the names of the model locations, dropping the rest of each location.
        return retArray.toArray(new String[0]);
    }

    public ArrayList<CpldModelLocation> getModelLocationsByAliasTableName(String parentFolderName, String aliasTableName) throws CPException {

        ArrayList<CpldModelLocation>  retVal = null;
        try {
            // The alias table name is trimmed before lookup, so surrounding spaces do not affect
            // the match.
            String cplCmd = FLDR(parentFolderName) + "send 'essutil'::'getModelsByAliasTableName'(" + STR(aliasTableName.trim()) + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            retVal = this.convertResultToCpldModelLocationArray(result);
        }catch (CPException ex) {
            throw ex;
        }
        return retVal;
     }

    public ArrayList<CpldModelLocation> getModelLocationsByAliasTableId(String aliasTableId) throws CPException {

        ArrayList<CpldModelLocation>  retVal = null;
        try {
            String cplCmd =  "send 'essutil'::'getModelsByAliasTableId'(" + aliasTableId + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            retVal = this.convertResultToCpldModelLocationArray(result);
        }catch (CPException ex) {
            throw ex;
        }
        return retVal;
     }


    


    public boolean destroyAliasSet(String parentFolderName, String aliasSetName)
    throws CPException {
        boolean bRet = true;
        ArrayList<CpldModelLocation> associatedModels = getModelLocationsByAliasTableName(parentFolderName, aliasSetName);
        // The alias set is destroyed only when no model refers to it; otherwise nothing is sent
        // and false is returned.
        if (associatedModels.size()==0)
        {
            StringBuilder cplBldr = new StringBuilder();
            cplBldr.append(FLDR(parentFolderName));
            // The dependency check runs in the same command just before the destroy, so a
            // dependency found on the server raises an exception and stops the destroy.
            cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'( aliasset:");
            cplBldr.append(CAT(aliasSetName));
            cplBldr.append(".id); ");
            cplBldr.append("destroy aliasset ");
            cplBldr.append(CAT(aliasSetName));
            cplBldr.append(";");
            String cplCmd = cplBldr.toString();
            runCPLCommand(cplCmd);
        }
        else
        {
            bRet = false;
        }
        return bRet;
    }

    public boolean destroyAliasSet(String _id)
    throws CPException {
        boolean bRet = true;

        // Same rule as the name-based overload, with the set addressed by its object identifier.
        ArrayList<CpldModelLocation> associatedModels = getModelLocationsByAliasTableId(_id);
        if (associatedModels.size()==0)
        {
            StringBuilder cplBldr = new StringBuilder();
            cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
            cplBldr.append(_id);
            cplBldr.append("); ");
            cplBldr.append("destroy aliasset ");
            cplBldr.append(_id);
            cplBldr.append(".object;");
            String cplCmd = cplBldr.toString();
            runCPLCommand(cplCmd);
        }
        else
        {
            bRet = false;
        }
        return bRet;
    }

    public AliasSetEntity getAliasSet(String parentFolderName, String aliasSetName)
    throws CPException {
        AliasSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchAliasSet(this.session, this.connection, parentFolderName, aliasSetName);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;

    }

    /* Modeler version of AliasSet */
    public cpldAliasSet getAliasSetCPLD(String parentFolderName, String aliasSetName)
    throws CPException {
        cpldAliasSet asc = null;
        try {
            AliasSetEntity aliasSet = getAliasSet(parentFolderName, aliasSetName);
            // The wrapper is built even when the fetch returns null.
            asc = new cpldAliasSet(aliasSet);
        } catch (CPException ex) {
            throw ex;
        }
        return asc;
    }

   
    

    /**
     * To create or modify an alias set
     * 1. create a cpldAliasSet
     * 2. fill in all required info, e.g. cpldAliasSet.setInfo("Info")
     * 3. Call saveAliasSet to commit changes
     */        
    public AliasSetEntity getAliasSetById(String aliasSetId) throws CPException {
        AliasSetEntity ase = null;
		try {
	        ase = LanguageInterface.fetchAliasSetById(session, connection, aliasSetId);
            return ase;
		} catch (CPException e) {
			throw e;
		}
    }
    
    /**
     * Returns null when no alias set with that id is found.
     */
    public cpldAliasSet getAliasSetByIdCPLD(String aliasSetId) throws CPException {
        cpldAliasSet asc = null ;
        try{
            AliasSetEntity ase =  getAliasSetById(aliasSetId);           
            if (ase!=null) {
             asc  = new cpldAliasSet(ase);
            }
            return asc;
        } catch ( CPException e) {
            throw e;
        }
    }
       
	/**
	 * Decides between create and modify by looking up the alias set by folder and name. A failed
	 * lookup leads to a create attempt.
	 */
	public void saveAliasSet(cpldAliasSet pAliasSet) throws CPException {
		if (aliasSetExist(pAliasSet))
			modifyAliasSet(pAliasSet);
		else
			createAliasSet(pAliasSet);
	}
	
	/**
	 * Any CPException during the lookup counts as "does not exist", so saveAliasSet falls through
	 * to create. A match also requires the returned name to equal the requested name exactly, with
	 * case taken into account.
	 */
	public boolean aliasSetExist(cpldAliasSet pAliasSet) throws CPException {
		try {
			// check whether the alias set exists
			AliasSetEntity c = getAliasSet(pAliasSet.getFolder(),pAliasSet.getName());
			if (c == null) 
				return false;
			if (c.getName().compareTo(pAliasSet.getName()) == 0) 
				return true;
		} catch ( CPException e) {
			return false;
		}
		return false;
	}

	public void createAliasSet(cpldAliasSet pAliasSet) throws CPException {
		StringBuilder cpl = new StringBuilder(500);
		
		cpl.append(FLDR(pAliasSet.getFolder()));
		
		
		cpl.append("create aliasset ");
		cpl.append(CAT(pAliasSet.getName()));
		boolean bWithOption = false;
		
		// collect bind expression collection
		if ( pAliasSet.getColExpressionBindingList().size() >0 ) {
			boolean firstItem = true;
			cpl.append(" with schema {");
			for (int ii=0; ii < pAliasSet.getColExpressionBindingList().size(); ii++) {
				if ( firstItem ) 
					firstItem = false;
				else
					cpl.append(", ");
				CpldBinding bind = (CpldBinding)pAliasSet.getColExpressionBindingList().get(ii);
				
				// A binding with a name is referenced by name only, and its filter, context, class
				// and expression are ignored. Otherwise the full form is written, e.g.
				// "<id>.object.<prop> bindsTo <expr> where <filter> for <<ctx>>".
				if ( bind.getName() != null && bind.getName().length() > 0 ) {
					cpl.append(CAT(bind.getName()));
				} else {
					String filter = bind.getFilter();
					if ( filter != null && filter.length() > 0 ) {
						filter = " where " +bind.getFilter();
					} else {
						filter = "";
					}
					
					String context = bind.getContext();
					if ( context != null && context.length() > 0 ) {
						context = " for <<" +bind.getContext()+">>";
					} else {
						context = "";
					}
					
					// The class entity reference must be non-null here, or this throws
					// NullPointerException. The property suffix is added only when the property is
					// non-empty.
					String fullName = bind.getClassEntityReference().getId()+".object";
					if ( bind.getProperty()!=null && bind.getProperty().length() > 0 ) {
						fullName += "." + CAT(bind.getProperty());
					}
					
					cpl.append(fullName);
					cpl.append(" bindsTo ");
					cpl.append(bind.getExpression());
					cpl.append(filter);
					cpl.append(context);
				}
			}
			
			cpl.append("} ");
			bWithOption = true;
		}
		
		// " with " is needed only when no schema block was written, because the schema block
		// already starts with " with ". Info and properties follow without a separator of their
		// own.
		if (!bWithOption && (pAliasSet.getInfo()!=null || pAliasSet.getProperties().size() >0 ) ) {
			cpl.append(" with ");
		}
		if (pAliasSet.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pAliasSet.getInfo()));
		}
		if (pAliasSet.getProperties().size()>0) {
			cpl.append(cplStaticProperty(pAliasSet.getProperties()));
		}
		
		cpl.append(";");
		runCPLCommand(cpl.toString());
	}


	public void modifyAliasSet(cpldAliasSet pAliasSet) throws CPException {
		StringBuilder cpl = new StringBuilder(500);
		
		cpl.append(FLDR(pAliasSet.getFolder()));
		
		cpl.append("modify aliasset ");
		cpl.append(CAT(pAliasSet.getName()));
		// Unlike createAliasSet, the schema block is always emitted, even when empty, so
		// bWithOption is already true. The bare " with " below is never added, because " with
		// schema {}" already opens the option list.
		boolean bWithOption = true;
		
		cpl.append(" with schema {");
		// collect bind expression collection
		if ( pAliasSet.getColExpressionBindingList().size() >0 ) {
			boolean firstItem = true;
			for (int ii=0; ii < pAliasSet.getColExpressionBindingList().size(); ii++) {
				if ( firstItem ) 
					firstItem = false;
				else
					cpl.append(", ");
				CpldBinding bind = (CpldBinding)pAliasSet.getColExpressionBindingList().get(ii);
				
				if ( bind.getName() != null && bind.getName().length() > 0 ) {
					cpl.append(CAT(bind.getName()));
				} else {
					String filter = bind.getFilter();
					if ( filter != null && filter.length() > 0 ) {
						filter = " where " +bind.getFilter();
					} else {
						filter = "";
					}
					
					String context = bind.getContext();
					if ( context != null && context.length() > 0 ) {
						context = " for <<" +bind.getContext()+">>";
					} else {
						context = "";
					}
					
					String fullName = bind.getClassEntityReference().getId()+".object";
					if ( bind.getProperty()!=null && bind.getProperty().length() > 0 ) {
						fullName += "." + CAT(bind.getProperty());
					}
					
					cpl.append(fullName);
					cpl.append(" bindsTo ");
					cpl.append(bind.getExpression());
					cpl.append(filter);
					cpl.append(context);
				}
			}
		
			bWithOption = true;
		}
		cpl.append("} ");
		
		if (!bWithOption && (pAliasSet.getInfo()!=null || pAliasSet.getProperties().size() >0 ) ) {
			cpl.append(" with ");
		}
		if (pAliasSet.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pAliasSet.getInfo()));
		}
		if (pAliasSet.getProperties().size()>0) {
			cpl.append(cplStaticProperty(pAliasSet.getProperties()));
		}
		
		cpl.append(";");
		// The model sync script is appended after the terminating semicolon of the modify
		// statement. Both run as one command string, so models using this alias table are synced
		// only after the modify.
		cpl.append(generateCplForModelAliasSync(pAliasSet.getName()));
		runCPLCommand(cpl.toString());
	}
	
    /**
     * Builds a script that looks up every model using the named alias table and runs an alias
     * table sync on each one. If the lookup returns no models, the loop does nothing.
     */
    private String generateCplForModelAliasSync(String aliasSetName) {
        StringBuilder cpl = new StringBuilder("");
        cpl.append("$modelList = 'essutil'::'getModelsByAliasTableName'(");
        cpl.append(STR(aliasSetName));
        cpl.append(");");
        cpl.append("for $currModLoc in $modelList do ");
        cpl.append("call 'essutil'::'AliasTableSyncFromLocation'($currModLoc);");
        cpl.append("enddo;");   
        return cpl.toString();
    }

	public void createReference(CpldReference pRef) throws CPException {
		StringBuilder cpl = new StringBuilder(100);
		cpl.append(FLDR(pRef.getFolder()));
		cpl.append("create reference ");
		cpl.append(CAT(pRef.getName()));
		cpl.append(" ");
		
		// Without a referenced id, the reference is created with no target.
		if (pRef.getReferencedId() != null) {
			cpl.append(" to ");
			cpl.append(pRef.getReferencedId());
			cpl.append(".object");
		}
		
		if (pRef.getInfo() != null) {
			cpl.append(" with info ");
			cpl.append(STR(pRef.getInfo()));
		}

		cpl.append(";");
		runCPLCommand(cpl.toString());
	}
	

	/**
	 * The reference is addressed by id, so no folder prefix is written. With neither a target nor
	 * info set, the command modifies nothing.
	 */
	public void modifyReference(CpldReference pRef) throws CPException {
		StringBuilder cpl = new StringBuilder(100);
		cpl.append("modify reference ");
		// the reference is addressed by its id
		cpl.append(pRef.getId());
		cpl.append(".object ");
		
		if ( pRef.getReferencedId()!=null || pRef.getInfo()!=null ) 
			cpl.append(" with ");
		if (pRef.getReferencedId() != null) {
			cpl.append(" object ");
			cpl.append(pRef.getReferencedId());
			cpl.append(".object");
		}
		
		if (pRef.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pRef.getInfo()));
		}

		cpl.append(";");
		runCPLCommand(cpl.toString());
	}

	public void destroyReference(String _id) throws CPException {
		// the reference is addressed by its id
		String cplCmd = "destroy reference "+_id+".object;";
		runCPLCommand(cplCmd);
	}
		

	public void moveReference(String parentFolderName, String _name, String tgtFolder) throws CPException {
		String cplCmd = FLDR(parentFolderName)+ "move reference " + CAT(_name)+ " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	public void renameReference(String parentFolderName, String oldName, String newName) throws CPException {
		String cplCmd =  FLDR(parentFolderName)+"rename reference " + CAT(oldName)+ " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}		
		
	public ArrayList<ReferenceEntity> getReferences(String parentFolderName) throws CPException {
		ArrayList<ReferenceEntity> lst = null;
		try {
			lst = LanguageInterface.fetchReferences(session, connection, parentFolderName);
			return lst;
		} catch ( CPException e) {
			throw e;
		}
	}		
	
	
	public ArrayList<CpldReference> getCpldReferences(String parentFolderName) throws CPException {
		ArrayList<CpldReference> cpldList = new ArrayList<CpldReference>();
		try {
			CpldReference obj;
			ArrayList<ReferenceEntity> lst = getReferences(parentFolderName);
			// A null list from the fetch gives an empty result list.
			for ( int i=0; lst!=null && i < lst.size(); i++) {
				obj = new CpldReference(lst.get(i));
				cpldList.add(obj);
			}
			return cpldList;
		} catch ( CPException e ) {
			throw e;
		}
	}	


	
	public ReferenceEntity getReference(String parentFolderName, String _Name) throws CPException {
		return (LanguageInterface.fetchReference(session, connection, parentFolderName, _Name));
	}
	
	
	/**
	 * A null lookup result is still passed to the CpldReference constructor, unlike
	 * getReferenceByIdCPLD, which returns null instead.
	 */
	public CpldReference  getReferenceCPLD(String parentFolderName, String _Name ) throws CPException {
		CpldReference obj = null;
		ReferenceEntity re   = getReference(parentFolderName, _Name);
		obj = new CpldReference(re);
		return obj;
	}
	

	
	public ReferenceEntity getReferenceById(String _Id) throws CPException {
		return (LanguageInterface.fetchReferenceById(session, connection, _Id));
	}
	
	
	public CpldReference  getReferenceByIdCPLD(String _Id ) throws CPException {
		CpldReference dsc = null ;
		ReferenceEntity dse = getReferenceById(_Id);
		if (dse!=null) {
			dsc = new CpldReference(dse);
		}
		return dsc;
	}
	
	public ArrayList<ConnectionEntity> getEssbaseConnectionEntities() throws CPException {
		ArrayList<ConnectionEntity> lList = new ArrayList<ConnectionEntity>();
		
		ArrayList<ConnectionEntity> entityList = getConnections();
		
		// getConnections must not return null, or this loop throws NullPointerException.
		for (ConnectionEntity entity : entityList) {
			if (!entity.isEssbase()) {
				continue;
			}
			lList.add(entity);
		}
		
		return lList;
	}
	
	//get only essbase connections
	public ArrayList<String> getEssbaseConnectionNames() throws CPException {
		ArrayList<String> lList = new ArrayList<String>();
		ArrayList<ConnectionEntity> hel = getConnections();
		for (int i=0; i < hel.size() ; i++ ) {
			ConnectionEntity he = hel.get(i);
			if (he.isEssbase() == true)
				lList.add(he.getName());
		}	
		return lList;
	}

    // get only sql connections
    public ArrayList<String> getSQLConnectionNames() throws CPException {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ConnectionEntity> hel = getConnections();
        for (int i=0; i < hel.size() ; i++ ) {
            ConnectionEntity he = hel.get(i);
            // Any connection that is neither Essbase nor flat file is treated as SQL.
            if (he.isEssbase() == false && he.isFlatfile() == false)
                lList.add(he.getName());
        }    
        return lList;
    }

    // get only flatfile connections
    public ArrayList<String> getFFConnectionNames() throws CPException {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ConnectionEntity> hel = getConnections();
        for (int i=0; i < hel.size() ; i++ ) {
            ConnectionEntity he = hel.get(i);
            if (he.isFlatfile() == true)
                lList.add(he.getName());
        }    
        return lList;
    }
       
	//get all connections.
	public ArrayList<ConnectionEntity> getConnections() throws CPException {
		ArrayList<ConnectionEntity> hel = null;		
		try {
			hel = LanguageInterface.fetchConnections(session, connection);
			return hel;
		} catch ( CPException e) {
			throw e;
		}
	}
	
	public ConnectionEntity getConnection(String connName) throws CPException {
		ConnectionEntity he = null;
		try {
			he = LanguageInterface.fetchConnection(session, connection, connName);
			return he;
		}catch (CPException e) {
			throw e;
		}
	}
	
    public ConnectionEntity getConnectionById(String connId) throws CPException {
        ConnectionEntity he = null;
        try {
            he = LanguageInterface.fetchConnectionById(session, connection, connId);
            return he;
        }catch (CPException e) {
            throw e;
        }
    }
    
	/**
	 * Returns null when no connection with that name exists.
	 */
	public String getConnectionId(String connName) throws CPException {
		try {
			ConnectionEntity ce = null;
			ce = LanguageInterface.fetchConnection(session, connection, connName);
			if (ce == null) 
				return null;		
			return ce.getId();
		}catch (CPException e) {
			throw e;
		}
	}
	

	/**
	 * A null types value omits the import clause, so exploration uses the defaults.
	 */
	public void scrapeSqlConnection(String connName, String types) throws CPException {
		String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName);
		if (types !=null) {
			cplCmd += " import $[[types="+types+"]]$";
		}
		cplCmd += ";";
		runCPLCommand(cplCmd);
	}
	
	public void scrapeSqlConnectionIncremental(String connName, String catName, String schemaName, String tableNames[]) throws CPException {
	    StringBuilder m_catName;
	    if ( catName == null || catName.equalsIgnoreCase("null") ) {
	        m_catName = new StringBuilder("null");
	    } else {
	        m_catName = new StringBuilder("\"");
	        m_catName.append(catName);
	        m_catName.append("\"");
	    }
	    
        StringBuilder m_schemaName;
	    if ( schemaName == null || schemaName.equalsIgnoreCase("null") ) {
	        m_schemaName = new StringBuilder("null");
	    } else {
	        m_schemaName = new StringBuilder("\"");
	        m_schemaName.append(schemaName);
	        m_schemaName.append("\"");
	    }
	    
	    // Table names become a typed string array literal, for example {"A" , "B"} for two names.
	    // An empty array yields {}, and a null array throws NullPointerException here.
	    StringBuilder m_tableNames = new StringBuilder("'string[]':{");
	    for ( int i= 0; i < tableNames.length; i++ ) {
	        m_tableNames.append("\"");
	        m_tableNames.append(tableNames[i]);
	        m_tableNames.append("\"");
	        if ( i < tableNames.length-1 ) {
	            m_tableNames.append(" , ");
	        }
	    }
	    m_tableNames.append("}");
	    
	    
	    StringBuilder cpl = new StringBuilder(200);
	    cpl.append(ROOT_FLDR());
	    cpl.append("send 'sql'::'performIncrementalExploration'(");
	    cpl.append(CAT(connName));
	    cpl.append(" , ");
	    cpl.append(m_catName);
	    cpl.append(" , ");
	    cpl.append(m_schemaName);
	    cpl.append(" , ");
	    cpl.append(m_tableNames);
	    cpl.append(");");
	    runCPLCommand(cpl.toString());
	}

	/**
	 * An empty tables array skips the import clause entirely, so the whole connection is explored.
	 * A null array throws NullPointerException. Table names and types are inserted verbatim,
	 * joined by commas.
	 */
	public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types) throws CPException {
		StringBuilder cpl = new StringBuilder(200);
		cpl.append(ROOT_FLDR());
		cpl.append("explore connection ");
		cpl.append(CAT(connName));
		if (tables.length > 0) {
			if (incremental) {
				cpl.append(" import $[[incremental=true");
			} else {
				cpl.append(" import $[[incremental=false");
			}
			if (tables.length > 0)
				cpl.append(";sources=");
			for (int i=0; i< tables.length; i++) {
				cpl.append(tables[i]);
				if (i <tables. length -1 ) {
					cpl.append(",");
				}
			}
			if(types!=null) {
				cpl.append(";types=");
				cpl.append(types);
			}

			cpl.append("]]$;");
		}
		runCPLCommand(cpl.toString());
	}
   
    public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types, boolean lockCatalog) throws CPException {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(ROOT_FLDR());
        cpl.append("explore connection ");
        cpl.append(CAT(connName));
        if (tables.length > 0) {
            if (incremental) {
                cpl.append(" import $[[incremental=true");
            } else {
                cpl.append(" import $[[incremental=false");
            }
            if (tables.length > 0 )  
                cpl.append(";sources=");
           
            for (int i=0; i< tables.length; i++) {
                cpl.append(tables[i]);
                if (i < tables.length -1) {
                    cpl.append(",");
                }
            }
            if(types!=null) {
                cpl.append(";types=");
                cpl.append(types);
            }
            cpl.append("]]$");
            
           // When lockCatalog is false, exploration returns XML instead of importing directly. The
           // import scripts built from it then run inside one transaction, skipping empty scripts,
           // so a failing script aborts the whole batch.
           if (lockCatalog) {
                cpl.append(";");
            } else {
                cpl.append(" with arguments 'xml' = true;");
                cpl.append("\n$scripts = 'export-import' :: 'importObjects' (task.'explorerXml');");
                cpl.append("\nstart transaction;");
    			cpl.append("\nfor $script in $scripts do");
                cpl.append("\n   if $script != $[[]]$ then interpret $script; endif;");
                cpl.append("\nenddo;");
    			cpl.append("\ncommit transaction;");
            }
        }
        runCPLCommand(cpl.toString());
    }


    public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types, boolean uniqueColumns, boolean lockCatalog) throws CPException {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(ROOT_FLDR());
        cpl.append("explore connection ");
        cpl.append(CAT(connName));
        if (tables.length > 0) {
            if (incremental) {
                cpl.append(" import $[[incremental=true");
            } else {
                cpl.append(" import $[[incremental=false");
            }
            if (tables.length > 0 )  
                cpl.append(";sources=");
           
            for (int i=0; i< tables.length; i++) {
                cpl.append(tables[i]);
                if (i < tables.length -1) {
                    cpl.append(",");
                }
            }
            if(types!=null) {
                cpl.append(";types=");
                cpl.append(types);
            }
            if (uniqueColumns) {
        	    cpl.append(";uniqueColumns=TRUE");
            }
            cpl.append("]]$");
           if (lockCatalog) {
                cpl.append(";");
            } else {
                cpl.append(" with arguments 'xml' = true;");
                cpl.append("\n$scripts = 'export-import' :: 'importObjects' (task.'explorerXml');");
                cpl.append("\nstart transaction;");
    			cpl.append("\nfor $script in $scripts do");
                cpl.append("\n   if $script != $[[]]$ then interpret $script; endif;");
                cpl.append("\nenddo;");
    			cpl.append("\ncommit transaction;");
            }
        }
        runCPLCommand(cpl.toString());
    }

	
	/**
	 * srcName is inserted verbatim as the single source.
	 */
	public void scrapeSqlConnection(String connName, String srcName,String types) throws CPException {
		String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + " import $[[sources="+srcName;
		if (types != null) {
			cplCmd += ";types="+types;
		}
		cplCmd += "]]$;";
		runCPLCommand(cplCmd);
	}
    
    public String[] getSqlCatalogNames(String connName) throws CPException {
        // connName must be non-null, because it is trimmed before quoting.
        String cplCmd = "send sql::getSqlCatalogs(connection: \\"+ CAT(connName.trim())+ ");";            
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    }

    public String[] getSqlSchemaNames(String connName, String catName) throws CPException {
        String cplCmd = "send sql::getSqlSchemas(\\"+ CAT(connName.trim())+ ", " + CpldUtil.STR(catName) + ");";
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    }

    public String[] getSqlTableNames(String connName, String catName, String schemaName) throws CPException {
        String cplCmd = "send sql::getSqlTables(\\" + CAT(connName.trim()) + ", " + CpldUtil.STR(catName) + ", " + CpldUtil.STR(schemaName) +");";
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    } 
    
    /*
     * Retrieve a list of fully qualified raw table names from the connection.
     */
    public ArrayList<String> getRconnFullTableNamesByTypes(String connName, String catalog, String types) throws CPException {
        // Lists tables across every schema of the catalog, running one table query per schema.
        ArrayList<String> tableNames = new ArrayList<String>();
        String schema, fullTableName;
        ArrayList<String> schemas = getRConnSchemaNames(connName, catalog);
        for (int j=0; j < schemas.size(); j++) {
            schema = schemas.get(j);
            ArrayList<String> m_allTables = getRConnTableNamesByTypes(connName, catalog, schema, types);
            for (int k=0; k < m_allTables.size(); k++) {
                fullTableName = "";
                // Catalog and schema prefixes are skipped when null or the literal "null", e.g.
                // catalog null, schema "dbo" and table "T" give "dbo.T".
                if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
                    fullTableName = catalog + ".";
                }
                if ( schema != null && !schema.equalsIgnoreCase("null")) {
                    fullTableName += schema + ".";
                }
                fullTableName += m_allTables.get(k);
                tableNames.add(fullTableName);
            }
        }

        return tableNames;
    }   
 
   /*
    * Retrieve a list of fully qualified raw table names from the connection.
    */
   public ArrayList<String> getRconnFullTableNames(String connName, String catalog) throws CPException {
       ArrayList<String> tableNames = new ArrayList<String>();
       String schema, fullTableName;
       ArrayList<String> schemas = getRConnSchemaNames(connName, catalog);
       for (int j=0; j < schemas.size(); j++) {
           schema = schemas.get(j);
           ArrayList<String> m_allTables = getRConnTableNames(connName, catalog, schema);
           for (int k=0; k < m_allTables.size(); k++) {
               fullTableName = "";
               if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
                   fullTableName = catalog + ".";
               }
               if ( schema != null && !schema.equalsIgnoreCase("null")) {
                   fullTableName += schema + ".";
               }
               fullTableName += m_allTables.get(k);
               tableNames.add(fullTableName);
           }
       }
       
       return tableNames;
   }   

   /*
    * Retrieve a list of fully qualified raw table names from the connection.
    */
   public ArrayList<String> getRconnFullTableNamesByTypes(String connName, String catalog, String schema, String types) throws CPException {
       ArrayList<String> tableNames = new ArrayList<String>();
       String fullTableName;

       ArrayList<String> m_allTables = getRConnTableNamesByTypes(connName, catalog, schema, types);
       for (int k=0; k < m_allTables.size(); k++) {
           fullTableName = "";
           if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
               fullTableName = catalog + ".";
           }
           if ( schema != null && !schema.equalsIgnoreCase("null")) {
               fullTableName += schema + ".";
           }
           fullTableName += m_allTables.get(k);
           tableNames.add(fullTableName);
       }
      
       return tableNames;
   }   

    //..............................................................
 		// Get Full Table Names from a Connection
 		//..............................................................

 	public ArrayList<String> getRconnFullTableNames(String connName, String catalog, String schema) throws CPException {
 		ArrayList<String> 	tableNames = new ArrayList<String>();

 		ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_allTables.size(); k++ ) {

 			String	fullTableName = "";
 			// A catalog or schema that is null, or the literal text "null" in any case, is left
 			// out of the qualified name; e.g. catalog null, schema "dbo", table "T" gives "dbo.T".
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_allTables.get(k);
 			tableNames.add(fullTableName);

 		}

 		return tableNames;
 	}

    //..............................................................
 		// Fill Table for Incremental Scrape
 		//..............................................................

 	public void fillTableForIncrementalScrape(String connName,
 			ArrayList<String> scrapedTables, ArrayList<String> allTables) throws CPException {

 		String[] catalogs = this.getSqlCatalogNames(connName);
 		for ( int i = 0; i < catalogs.length; i++ ) {

 			String catalog = catalogs[i];
 			String[] schemas = this.getSqlSchemaNames(connName, catalog);
 			for ( int j = 0; j < schemas.length; j++ ) {

 				String schema = schemas[j];
 				String[] m_scrapedTables = this.getSqlTableNames(connName, catalog, schema);
 				for ( int k = 0; k < m_scrapedTables.length; k++ ) {

 					String	fullTableName = "";
 					if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 					if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 					fullTableName += m_scrapedTables[k];
 					scrapedTables.add(fullTableName);

 				}

 			}

 			// Live schemas are listed per stored catalog only, so catalogs that exist on the
 			// connection but were never scraped are not covered.
 			ArrayList<String> allschemas =  this.getRConnSchemaNames(connName, catalog);
 			for ( int j = 0; j < allschemas.size(); j++ ) {

 				String schema = allschemas.get(j);
 				ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 				for ( int k = 0; k < m_allTables.size(); k++ ) {

 					String	fullTableName = "";
 					if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 					if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 					fullTableName += m_allTables.get(k);
 					allTables.add(fullTableName);

 				}

 			}

 		}
 	}

 	/**
 	 * Single catalog and schema form of the method above, with the same append-only,
 	 * same-qualification rules so that the two lists can be compared entry by entry.
 	 */
 	public void fillTableForIncrementalScrape(String connName,	String catalog, String schema,
 			ArrayList<String> scrapedTables, ArrayList<String> allTables) throws CPException {

 		String[] m_scrapedTables = this.getSqlTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_scrapedTables.length; k++ ) {

 			String	fullTableName = "";
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_scrapedTables[k];
 			scrapedTables.add(fullTableName);

 		}

 		ArrayList<String>	m_allTables = this.getRConnTableNames(connName, catalog, schema);
 		for ( int k = 0; k < m_allTables.size(); k++ ) {

 			String	fullTableName = "";
 			if ( catalog != null && !catalog.equalsIgnoreCase("null") ) fullTableName = catalog + ".";
 			if ( schema != null && !schema.equalsIgnoreCase("null") ) fullTableName += (schema + ".");
 			fullTableName += m_allTables.get(k);
 			allTables.add(fullTableName);

 		}

 	}

    //..............................................................
 		// Validate SQL Statement
 		//..............................................................

 	public String validateSqlStatement(String sql, String connName)	throws CPException {
 		// The SQL text is placed between $(( and ))$ delimiters, so the statement must not itself
 		// contain ))$.
 		String cplCmd =
 			"'drillthrough' :: 'validateSqlStatement'( $((" + sql + "))$, " +
 			" connection: \\" + CAT(connName) + " )";
 		return LanguageInterface.fetchString(this.session, this.connection, cplCmd);
 	}

 	/**
 	 * Same check, but the connection is resolved on the CPL side from the model inside the given
 	 * dataset instead of being named directly.
 	 */
 	public String validateSqlStatement(String sql, String datasetId, String modelName) throws CPException {
 		String cplCmd =
 			"'drillthrough' :: 'validateSqlStatement'( $((" + sql + "))$, " +
 			"'lin' :: 'getConnectionByModel'( " +
 			datasetId + ".object, $((" + modelName + "))$ ))";
 		return LanguageInterface.fetchString(this.session, this.connection, cplCmd);
 	}

 	//..............................................................
 		// Mini Schema Management Methods
 		//..............................................................

 	public CpldMiniSchema getMiniSchema( String _name ) throws CPException {
 		CpldMiniSchema ms = new CpldMiniSchema(this.session, this.connection, _name);
 		return ms;
 	}

    //..............................................................
	// Essbase Management Methods
	//..............................................................

@Deprecated
public ArrayList<String> getEssbaseModelList() throws CPException {
	ArrayList<CpldModelLocation> locArray = this.getEssbaseModelLocationList();
	ArrayList<String> retVal = new ArrayList<String>();
	Iterator<CpldModelLocation> locIter = locArray.iterator();
	while (locIter.hasNext()) {
		CpldModelLocation currLoc = locIter.next();
		String currName = currLoc.getName();
		retVal.add(currName);
	}
	return retVal;
}
/**
 * Converts a property value containing location information for a collection
 * of location objects into actual instances of CpldModelLocation.
 *
 * @param result - PropertyValue containing an array of PropertyValue.
 *                 Each of these in turn would be assumed to contain
 *                 data for one instance of CpldModelLocation
 * @return - a list of converted objects
 */
private ArrayList<CpldModelLocation> convertResultToCpldModelLocationArray(PropertyValue result) {
	ArrayList<CpldModelLocation> retVal = new ArrayList<CpldModelLocation>();
	// An unset result yields an empty list, never null; items whose value is null are skipped.
	if (result.isSet()) {
		int numItems = result.getItemCount();
		int ii=0;
		for (ii=0; ii<numItems; ii++) {
      @SuppressWarnings("unchecked")
      HashMap<String,PropertyValue> locValues = (HashMap<String,PropertyValue>)result.getItem(ii).getPropertyValue();
			if (locValues != null) {
				CpldModelLocation currNewLoc = new CpldModelLocation(new PropertiesHolder(locValues));

        retVal.add(currNewLoc);
			}
		}
	}
	return retVal;
}
/**
 * Lists every Essbase model location. Rethrowing in the catch adds nothing, so failures propagate
 * unchanged.
 */
public ArrayList<CpldModelLocation> getEssbaseModelLocationList() throws	CPException {
	ArrayList<CpldModelLocation> retVal = null;

	try {
		String cplCmd =	"send 'essmodel'::'ListModels'();";
		PropertyValue result = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cplCmd);
		retVal = convertResultToCpldModelLocationArray(result);
	} catch (CPException e) {
		throw e;
	}
	return retVal;
}

@Deprecated
public ArrayList<String> getEssbaseModelList(String datasetId) throws CPException {
	ArrayList<CpldModelLocation> locArray = this.getEssbaseModelLocationList(datasetId);
	ArrayList<String> retVal = new ArrayList<String>();
	Iterator<CpldModelLocation> locIter = locArray.iterator();
	while (locIter.hasNext()) {
		CpldModelLocation currLoc = locIter.next();
		String currName = currLoc.getName();
		retVal.add(currName);
	}
	return retVal;
}
public ArrayList<CpldModelLocation> getEssbaseModelLocationList(	String datasetId) throws CPException {
	ArrayList<CpldModelLocation> retVal = null;
	try {
		// datasetId is spliced in raw and dereferenced as .object, so it must be a bare object id,
		// not a quoted name.
		String cplCmd = "send 'essmodel'::'ListModelsForDataset'(" +datasetId + ".object" + ");";
		PropertyValue result = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cplCmd);

		retVal = convertResultToCpldModelLocationArray(result);
	} catch (CPException e) {
		throw e;
	}
	return retVal;
}

@Deprecated
public CpldEssbaseModel getEssbaseModel(String modelName) throws CPException	{
	return CpldEssbaseModel.getEssbaseModel(this,modelName);
}

public CpldEssbaseModel getEssbaseModel(String modelName, String dsID)	throws CPException	{
	return CpldEssbaseModel.getEssbaseModel(this,modelName,dsID);
}

public	Boolean	doesEssbaseModelExist(String modelName, String dsId) throws CPException {
	CpldModelLocation modelLoc = new CpldModelLocation(modelName, dsId);
	return doesEssbaseModelExist(modelLoc);
}

public	Boolean doesEssbaseModelExist(CpldModelLocation modelLoc) throws	CPException {
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("send 'essmodel'::'DoesModelExist'(");
	cplCmdBldr.append(modelLoc.toCplString());
	cplCmdBldr.append(");");
	String cplCmd = cplCmdBldr.toString();
	Boolean retVal = com.brinera.cp.cplutil.client.CplNativeInterface.executeBooleanExpression(this,cplCmd);
	return retVal;
}

@Deprecated
public ArrayList<CpldEssbasePVHistory> getEssbaseModelHistory(String
modelName) throws CPException {
	CpldEssbaseModel mdl = CpldEssbaseModel.getEssbaseModel(this,modelName);
	// Returns null, not an empty list, when no model by that name is found; callers must check.
	if( mdl == null)
		return null;
	return mdl.getExportHistory();
}

public ArrayList<CpldEssbasePVHistory> getEssbaseModelHistory(CpldModelLocation modelLoc) throws	CPException {
	CpldEssbaseModel mdl = CpldEssbaseModel.getEssbaseModel(this, modelLoc);
	if( mdl == null)
		return null;
	return mdl.getExportHistory();
}


@Deprecated
public ArrayList<String> getEssbaseModelMeasures(String modelName) throws CPException {
		String cplCmd = "'essutil'::'GetModelMeasureNames_deprecated' " +
		"(" + STR(modelName) + ")";
		ArrayList<String> mlist = new ArrayList<String>();
		String[] sa = LanguageInterface.fetchStringArray(this.session, this.connection, cplCmd);
		// A null array from the server yields an empty list rather than null.
		for ( int i=0; (sa != null) && (i<sa.length); i++ ) {
			mlist.add(sa[i]);
		}

		return mlist;
}
public ArrayList<String> getEssbaseModelMeasureNames(
		CpldModelLocation modelLoc) throws CPException {
	String cplCmd = "'essutil'::'GetModelMeasureNames' " +
	"(" + modelLoc.toCplString() + ")";
	ArrayList<String> mlist = new ArrayList<String>();
	String[] sa = LanguageInterface.fetchStringArray(this.session, this.connection, cplCmd);
	for ( int i=0; (sa != null) && (i<sa.length); i++ ) {
		mlist.add(sa[i]);
	}
		return mlist;
}

/**
 * The order of dims is the new dimension order sent to the server; the result is the server's
 * boolean reply.
 */
public boolean reorderModelDimensions(CpldModelLocation modelLoc, ArrayList<CpldEssbaseDimension> dims) throws CPException {

	StringBuilder dimIdArray = new StringBuilder();
	dimIdArray.append("'id[]':{");
	for (CpldEssbaseDimension currDim : dims) {
		String currIdStr = currDim.getIdAsCplString();
		dimIdArray.append(currIdStr).append(",");
	}
	// drop the trailing comma
	if (!dims.isEmpty()) {
		dimIdArray.deleteCharAt(dimIdArray.length()-1);
	}
	dimIdArray.append("}");
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("'essutil'::'ReorderDimensions'(");
	cplCmdBldr.append(modelLoc.toCplString()).append(",");
	cplCmdBldr.append(dimIdArray).append(")");

	String cplCmd = cplCmdBldr.toString();
	print(cplCmd);
	return LanguageInterface.fetchBoolean(this.session, this.connection, cplCmd);
}
@Deprecated
public boolean reorderModelDimensionsByNames(String modelName, String[] dimNames)throws CPException {
	// NOT IMPLEMENTED
	return false;
}

public void exportModel4Essbase(String modelName, String dataSetId,	String odbcInfo, String acctsHchyId) throws Exception {
		this.exportModel4Essbase(modelName, dataSetId, odbcInfo, acctsHchyId, false);
	}

public void exportModel4Essbase(String modelName, String dataSetId,	String odbcInfo, String acctsHchyId, boolean isASO) throws Exception {

		String accountsHchy = "null";

		// A blank id or the literal text "null" (any case) is passed through as the bare CPL token
		// null rather than a quoted string, so the procedure receives no accounts hierarchy. A
		// null argument throws NullPointerException before this test.
		if (acctsHchyId.equalsIgnoreCase("null")	|| acctsHchyId.equalsIgnoreCase("")) {

			accountsHchy = "null";

		} else {

			// A real id is trimmed and suffixed, e.g. " 42 " becomes 42.object, so CPL resolves it
			// to the stored object instead of a string.
			accountsHchy = acctsHchyId.trim() + ".object";

		}

		String proc = "Create Essbase Export Model Without Membersets";

		if (isASO) {			proc = "Create ASO Essbase Export Model Without Membersets";		}

		CpldModelLocation modLoc = new CpldModelLocation(modelName, dataSetId);
		StringBuilder cpl = new StringBuilder(1000);
		// The alias-set list is always empty here, while fact and twin sets are taken from every
		// set the expression can reach; changing these three assignments changes what the exported
		// model contains.
		cpl.append("$getAliasSets = {}; $getFactSets = \\.allFactsets; $getTwinSets = \\.allTwinsets; $modLoc = ");
		cpl.append(modLoc.toCplString());
		cpl.append(";send 'essmodel'::");
		cpl.append(CAT(proc));
		cpl.append(" ($modLoc, $getAliasSets, $getFactSets, $getTwinSets, ");
		cpl.append(STR(odbcInfo));	cpl.append(", ");	cpl.append(accountsHchy);	cpl.append(");");
		try	{
			print(cpl.toString());
			PropertyValue status = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cpl.toString());
			// Unboxing assumes the status always carries a success flag; a missing flag throws
			// NullPointerException rather than being treated as failure.
			Boolean success = (Boolean)status.getPropertyValue("success");
			if (!success) {
				StringBuilder sb = new StringBuilder(100);	sb.append("Model creation failed. \n");
				// The message stack may be absent or empty; then the thrown message is only the
				// header line. Each entry is prefixed with a tab, and entries flagged isError also
				// get an "Error: " prefix.
				PropertyValue[] messages = (PropertyValue[])((PropertyValue[])status.getPropertyValue("messageStack"));
				if((messages!=null) && (messages.length!= 0)) {
					for(PropertyValue msg : messages) {
						sb.append("\t");
						Boolean isError = (Boolean)msg.getPropertyValue("isError");
						if( isError) {	sb.append("Error: ");	}
						sb.append(	msg.getPropertyValue("message"));
						sb.append("\n");
					}
				}
				// A reported failure surfaces as a plain Exception, not CPException, so it is not
				// caught and logged by the handler below; callers must catch Exception.
				throw new Exception(sb.toString());
			}	}	catch (CPException e) {
			System.err.println("exportModel4Essbase()::" + e);
			throw e;
		}
	}

public	void	exportModel4EssbaseForBPMA(String modelName, String dataSetId, String odbcInfo, String acctsHchyId, boolean isASO) throws Exception	{
		String accountsHchy = "null";
		if (acctsHchyId.equalsIgnoreCase("null") || acctsHchyId.equalsIgnoreCase("")) {
			accountsHchy = "null";
		} else {
			accountsHchy = acctsHchyId.trim() + ".object";
		}
		String proc = "Create Essbase Export Model Without Membersets for BPMA";
		CpldModelLocation modLoc = new CpldModelLocation(modelName, dataSetId);
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$getAliasSets = {}; $getFactSets = \\.allFactsets; $getTwinSets = \\.allTwinsets; $modLoc = ");
		cpl.append(modLoc.toCplString());	cpl.append(";send 'essmodel'::");	cpl.append(CAT(proc)); 	cpl.append(" ($modLoc, $getAliasSets, $getFactSets, $getTwinSets, ");
		// Unlike exportModel4Essbase, the ASO choice is sent as a trailing boolean argument to a
		// single procedure instead of choosing a different procedure name.
		cpl.append(STR(odbcInfo));	cpl.append(", ");	cpl.append(accountsHchy); cpl.append(", ");		cpl.append(isASO);	cpl.append(");");
		try	{
			print(cpl.toString());
			PropertyValue status = com.brinera.cp.cplutil.client.CplNativeInterface.executeValueExpression(this, cpl.toString());
			Boolean success = (Boolean)status.getPropertyValue("success");
			if (!success) {
				StringBuilder sb = new StringBuilder(100);	sb.append("Model creation failed. \n");
				PropertyValue[] messages = (PropertyValue[])((PropertyValue[])status.getPropertyValue("messageStack"));
				if((messages!=null) && (messages.length!= 0)) {
					for(PropertyValue msg : messages) {
						sb.append("\t");
						Boolean isError = (Boolean)msg.getPropertyValue("isError");
						if( isError) {	sb.append("Error: ");	}
						sb.append(	msg.getPropertyValue("message"));
						sb.append("\n");
					}
				}
				throw new Exception(sb.toString());
			}	}	catch (CPException e) {
			// The log prefix names exportModel4Essbase even though this is the BPMA variant.
			System.err.println("exportModel4Essbase()::" + e);
			throw e;
		}
	}

@Deprecated
public void deployModel4Essbase	(	String modelName, String essConnName) throws CPException {
	String proc = "EssbaseExport_deprecated";
	// The message is printed only when the export procedure returns true; a false result is silent
	// and no exception is raised.
	String cplCmd =
	"if 'essmodel'::" + CAT(proc) +
	" (" + STR(modelName) +
	", " + CAT(essConnName) +
	") then say " + STR("essbase export finished") + "; endif;";
	try
	{	runCPLCommand(cplCmd);
	}
	catch (CPException e)	{		System.err.println("deployModel4Essbase()::" + e);		throw e;	}
}

/**
 * Call CPL to generate a MaxL script to perform the specified Essbase load operation (Member,
 * Data, or Membser/Data - as indicated in the deployOpts object). The deployOpts object will be
 * used to control various aspects of the load operation.
 *
 * @param modelLoc - Identifies the Essbase model whose load is described in the MaxL script
 * @param essConnName
 * @param appName
 * @param dbName
 * @param deployOpts - A container for a variety of deploy options (incremental, load type,...)
 * @return - The generated MaxL script
 * @throws CPException
 */
public	String	essbaseLoadToMaxLScript(CpldModelLocation modelLoc, String essConnName, String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws	CPException {
	StringBuilder cplCmdBldr = new StringBuilder();
	cplCmdBldr.append("send 'essutil'::'GenerateMaxLDeployStmtFromLocation' (");

	cplCmdBldr.append(modelLoc.toCplString() + ", ");
	cplCmdBldr.append("connection: \\"+CAT(essConnName) + ", ");
	cplCmdBldr.append(STR(appName) + ", ");
	cplCmdBldr.append(STR(dbName) + ", ");
	cplCmdBldr.append(deployOpts.getCmd());
	cplCmdBldr.append(");");
	String cplCmd = cplCmdBldr.toString();
	String maxlCmd = com.brinera.cp.cplutil.client.CplNativeInterface.executeStringExpression(this, cplCmd);
	return maxlCmd;
}

/**
 * Deploy the model associated with the supplied model location to Essbase
 *
 * @param modelLoc - Identifies the model to be deployed to Essbase
 * @param essConnName
 * @throws CPException
 */
public void deployModel4Essbase(CpldModelLocation modelLoc, String essConnName) throws CPException {
	String proc = "EssbaseExport";
	String cplCmd =
			"if 'essmodel'::" + CAT(proc) +
			" (" + modelLoc.toCplString() +
			", " + CAT(essConnName) +
			") then say " + STR("essbase export finished") + "; endif;";
	try {
		runCPLCommand(cplCmd);
	} catch (CPException e) {
		System.err.println("deployModel4Essbase()::" + e);
		throw e;
	}
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadMember(String modelName, String essConnName, String appName,	String dbName, int dataloadType, boolean isRuleFileOnly, boolean deleteAllMbrs,
		boolean dropDatabase, boolean isIncremental, CpldEssbaseDeployIncremental incrObj,	Integer errorCount, CpldEssbaseDeployErrorOpts errorObj, ArrayList<String> ffDLTags,
		String odbcName) throws CPException {
	// The leading 0, 1 or 2 selects member, data or member-and-data load; the member-only form
	// always passes false for abort-on-error, since that flag has no parameter here.
	return essbaseLoad(0, modelName, essConnName, appName, dbName,	dataloadType,isRuleFileOnly, deleteAllMbrs, dropDatabase, isIncremental,
			errorCount, incrObj, errorObj, ffDLTags, false,	odbcName);
}

public CpldEssbaseLoadStatus essbaseLoadMember(CpldModelLocation modelLoc, String essConnName, String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws	CPException {
	// This overwrites any load type already set on deployOpts, so the caller's options object is
	// modified after the call.
	deployOpts.setLoadType(CpldStatic.LoadOption.MEMBER);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadData(String modelName, String essConnName, String appName,	String dbName, int dataloadType,	boolean isRuleFileOnly, boolean deleteAllMbrs,
			boolean dropDatabase, boolean isIncremental, CpldEssbaseDeployIncremental incrObj, Integer errorCount, CpldEssbaseDeployErrorOpts errorObj,
			ArrayList<String> ffDLTags, boolean	isdataloadAbortOnError,  String odbcName) throws CPException {
	return essbaseLoad(1,	modelName, essConnName,	appName, dbName, dataloadType, isRuleFileOnly,
			deleteAllMbrs, dropDatabase, isIncremental,	errorCount,	incrObj, errorObj, ffDLTags, isdataloadAbortOnError, odbcName);
}

public CpldEssbaseLoadStatus essbaseLoadData(CpldModelLocation modelLoc, String essConnName, String appName,
		String dbName, CpldEssbaseDeployOptions deployOpts) throws CPException {
	// The load type is forced to DATA on the caller's options object, replacing any earlier
	// setting.
	deployOpts.setLoadType(CpldStatic.LoadOption.DATA);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

@Deprecated
public CpldEssbaseLoadStatus essbaseLoadMemberData(	String modelName, String essConnName, String appName,	String dbName, int dataloadType,
			boolean isRuleFileOnly,	boolean deleteAllMbrs,	boolean dropDatabase,
			boolean	isIncremental,	CpldEssbaseDeployIncremental incrObj,	Integer	errorCount, CpldEssbaseDeployErrorOpts errorObj,
			ArrayList<String> ffDLTags,	boolean	isdataloadAbortOnError,  String odbcName) throws CPException {
	return essbaseLoad(2, modelName, essConnName, appName,
			dbName,	dataloadType, isRuleFileOnly,	deleteAllMbrs, dropDatabase, isIncremental,
			errorCount,	incrObj, errorObj, ffDLTags, isdataloadAbortOnError, odbcName);
	}

public CpldEssbaseLoadStatus essbaseLoadMemberData(CpldModelLocation modelLoc, String essConnName,
		String appName, String dbName, CpldEssbaseDeployOptions deployOpts) throws CPException {
	// The load type is forced to MEMBERDATA on the caller's options object, replacing any earlier
	// setting.
	deployOpts.setLoadType(CpldStatic.LoadOption.MEMBERDATA);
	return essbaseLoad(modelLoc, essConnName, appName, dbName, deployOpts);
}

    /**
     * cpld class provides a set of access functions for various CLF objects like class, hierarchy,  category  etc.
     */
	/**
	 * Exports an Essbase model through the deprecated export call
	 * @param loadOption
	 * @param modelName
	 * @param essConnName
	 * @param appName
	 * @param dbName
	 * @return load status
	 * @throws CPException
	 */
	@Deprecated
	 CpldEssbaseLoadStatus essbaseLoad(int loadOption, String 						modelName,  
						    String 						essConnName, String  appName, String dbName,  
						    int 						dataloadType, boolean isRuleFileOnly, boolean deleteAllMbrs, boolean dropDatabase, 
						    boolean 					isIncremental, Integer errorCount, CpldEssbaseDeployIncremental incrObj, 
						    CpldEssbaseDeployErrorOpts  errorObj, ArrayList<String> ffDLTags, boolean isdataloadAbortOnError,
						    String 						odbcName) throws CPException
	{
		CpldEssbaseLoadStatus stat = new CpldEssbaseLoadStatus();
		stat.setSuccess(false);

		String incrOptions= "$incOpt=";
		//incremental options are sent only for an incremental update
		if (isIncremental && incrObj != null)
		  incrOptions += incrObj.getCmd();
		else
		  incrOptions +="null";
		
		
		incrOptions += ";";
		//another part of deployment option
		String errorOptions= "$errOpt=";
		
		//error options are sent if present
		if (errorObj != null)
		   errorOptions += errorObj.getCmd();
		else
		   errorOptions += "null";
		
		errorOptions += ";";
		
		StringBuilder cpl = new StringBuilder(1000);
		
		cpl.append(errorOptions); //declare the error options
		cpl.append(incrOptions);//declare the incremental options

		cpl.append("$deploymentOpts = \\\'system\'\\\'essmodel\'\\\'essCubeDeploymentOptions\': << 'dataloadType'=");
			cpl.append(dataloadType);
			 cpl.append(", 'exportOption' = "); 
			 cpl.append(loadOption);
			 cpl.append(", 'isRuleFileOnly' = ");
			 cpl.append(isRuleFileOnly);
			 cpl.append(", 'deleteAllMbrs' = ");
			 cpl.append(deleteAllMbrs);
			 cpl.append(", 'dropDatabase' = ");
			 cpl.append(dropDatabase);
			 cpl.append(", 'isIncrementalUpdate' = ");
			 cpl.append(isIncremental);
			 if (errorCount != null)
			 {
		      cpl.append(", 'exportErrorCount' = ");
		      cpl.append(errorCount);
			 }
		cpl.append(", 'incOptions' = $incOpt, 'errorFileOpts' = $errOpt ");
		cpl.append(", 'dataloadAbortOnError' = ");
		cpl.append(isdataloadAbortOnError);
		
		if (odbcName != null && odbcName.length() != 0)
		{
		  cpl.append(", 'odbcDSN'=");
		  cpl.append(STR(odbcName));
		}		
		
		cpl.append(" >>; send \'essmodel\'::\'ExportModel_deprecated\' (");
		
		cpl.append(STR(modelName));
		cpl.append(", connection: \\" + CAT(essConnName) + ", ");
		cpl.append(STR(appName) +", " + STR(dbName) ); 
		cpl.append(", $deploymentOpts );");
		
		print(cpl.toString());
	    ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cpl.toString());

	    ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
	    int n = results.size();
	    for(int i=0;i<n;i++)
	    {
	      TableResult result = results.get(i);
	    	TableResultIterator iterator =  result.getIterator();
	    	int knt = iterator.getColumnCount();
	    	for(int j=0;j<knt;j++)
	    	{
	    		Header header = iterator.getColumnHeader(j);
	    		assert(header.getType() != ResultTypes.ContentType.NESTED && header.getType() != ResultTypes.ContentType.EXPRESSION);

	    		if (header.getTag().compareTo("success") == 0)
	    		   stat.setSuccess(iterator.getBoolean());
	    		else if (header.getTag().compareTo("memberLoadErrorMessage") == 0)
	    		   stat.setMemberLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("dataLoadErrorMessage") == 0)
	    		   stat.setDataLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("essbaseErrorMessage") == 0)
	    		   stat.setEssbaseErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("errorFileName") == 0)
		    		   stat.setServerErrorFileName((iterator.getString()));
	    		
	    		iterator.nextColumn();
	    	}
	    }	   
		
		return stat;
	}


	
	CpldEssbaseLoadStatus essbaseLoad(
			CpldModelLocation modelLoc, 
				String essConnName, 
				String appName, 
				String dbName,  
				
				CpldEssbaseDeployOptions deployOpts
				) throws CPException
	{

		CpldEssbaseLoadStatus stat = new CpldEssbaseLoadStatus();
		stat.setSuccess(false);

		StringBuilder deployOptsBldr = new StringBuilder();
		deployOptsBldr.append("$deploymentOpts = ");
		deployOptsBldr.append(deployOpts.getCmd());
		deployOptsBldr.append(";");
		
		StringBuilder cplCmdBldr = new StringBuilder();
		cplCmdBldr.append(deployOptsBldr).append("send 'essmodel'::'ExportModel' (");
		//----modelLoc, connection : \\connName, appName, dbName, deployopt	
		cplCmdBldr.append(modelLoc.toCplString() + ", ");
		cplCmdBldr.append("connection: \\" + CAT(essConnName) + ", ");
		cplCmdBldr.append(STR(appName) + ", ");
		cplCmdBldr.append(STR(dbName) + ", ");
		cplCmdBldr.append("$deploymentOpts );"); 

		String cplCmd = cplCmdBldr.toString();
		print(cplCmd);
		
	    ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

	    ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
	    int n = results.size();
	    for(int i=0;i<n;i++)
	    {
	      TableResult result = results.get(i);
	    	TableResultIterator iterator =  result.getIterator();
	    	int knt = iterator.getColumnCount();
	    	for(int j=0;j<knt;j++)
	    	{
	    		Header header = iterator.getColumnHeader(j);
	    		assert(header.getType() != ResultTypes.ContentType.NESTED && header.getType() != ResultTypes.ContentType.EXPRESSION);

	    		if (header.getTag().compareTo("success") == 0)
	    		   stat.setSuccess(iterator.getBoolean());
	    		else if (header.getTag().compareTo("memberLoadErrorMessage") == 0)
	    		   stat.setMemberLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("dataLoadErrorMessage") == 0)
	    		   stat.setDataLoadErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("essbaseErrorMessage") == 0)
	    		   stat.setEssbaseErrorMessage((iterator.getString()));
	    		else if (header.getTag().compareTo("errorFileName") == 0)
		    		   stat.setServerErrorFileName((iterator.getString()));
	    		
	    		iterator.nextColumn();
	    	}
	    }	   
		
		return stat;
	}
	
	/**
	 * Builds the command that removes export statistics; the command is only printed
	 * @param connName
	 * @param appName
	 * @param dbName
	 * @throws CPException
	 */
	public void removeExportStatistics(
			String connName,
			String appName,
			String dbName
			) throws CPException{
		
		String cplCmd = "send 'essutil'::'RemoveExportStatistics' (" ;
			 	cplCmd += "connection: \\" + CAT(connName) + ", " ;
			    cplCmd += STR(appName) + ", " + STR(dbName) +	");";
		print(cplCmd);
	}
	
	public CpldExportStatistics getExportStatistics(
					String connName,
					String appName,
					String dbName
					) throws CPException{

		String cplCmd = "send 'essutil'::'GetExportStatistics' (" ;
		 	cplCmd += "connection: \\" + CAT(connName) + ", " ;
		    cplCmd += STR(appName) + ", " + STR(dbName) +	");";
				CpldExportStatistics stats = null;
		  
		print(cplCmd);

    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    	
    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
    	stats = new CpldExportStatistics();
    	for(int i=0;i<results.size();i++)    	{
    		
    	  TableResult result = results.get(i);
    	   TableResultIterator iterator =  result.getIterator();
    	   int columnCount = iterator.getColumnCount();
    	  
    	   for(int j=0;j<columnCount;j++)
    	   {
    		Header header = iterator.getColumnHeader(j);
    		if(header.getTag().equals("currentTime")) 
    		stats.setCurrentTime(iterator.getLong());
    		
    		if (header.getTag().equals("deployState")) 
    		   stats.setDeployState(iterator.getBoolean());
    		  
    		else if(header.getTag().equals("dataloadStartTime")) 
    		   stats.setDataloadStartTime(iterator.getLong());	
    		    
    		else if(header.getTag().equals("dimensions")) 
     		 {
     			 PropertyValue propValues[] = iterator.getArray();
    						
     		 		List <String> dimensionList = new ArrayList<String>();     		 			
     			     for(PropertyValue pv: propValues)
     			    	 dimensionList.add(pv.getPropertyValueString());
     			     stats.setDimensions(dimensionList);
     		 }
    		 
    		else if(header.getTag().equals("dimbuildStartTimes")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Long> timeList = new ArrayList<Long>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 timeList.add(new Long (pv.getPropertyValueString()));
    			     stats.setDimbuildStartTimes(timeList);
    		 }
    		    		
     		else if(header.getTag().equals("processedDimbuildRecs")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Integer> recsList = new ArrayList<Integer>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 recsList.add(new Integer (pv.getPropertyValueString()));
    			     stats.setProcessedDimBuildRecs(recsList);
    		 }
     		    	
     		else if(header.getTag().equals("rejectedDimbuildRecs")) 
    		{
    			 PropertyValue propValues[] = iterator.getArray();
   						
    		 		List <Integer> recsList = new ArrayList<Integer>();     		 			
    			     for(PropertyValue pv: propValues)
    			    	 recsList.add(new Integer (pv.getPropertyValueString()));
    			     stats.setRejectedDimBuildRecs(recsList);
    		 }
    		 
    		else if(header.getTag().equals("processedDataloadRecs")) 
     		   stats.setProcessedDataloadRecs(iterator.getInteger());
     		
    		else if(header.getTag().equals("rejectedDataloadRecs")) 
      		   stats.setRejectedDataloadRecs(iterator.getInteger());
    		 
    		iterator.nextColumn();
    	   }
       }
    	return stats;
	}	

	/**
	 * copy ess model
	 * @param oldModelLoc
	 * @param newModelLoc
	 * @return
	 * @throws CPException
	 */
	public boolean copyEssbaseModel(CpldModelLocation oldModelLoc, CpldModelLocation newModelLoc) throws CPException{
		String cplCmd = "$oldModelLoc = " + oldModelLoc.toCplString()+ ";";
		cplCmd += "$newModelLoc = " + newModelLoc.toCplString()+ ";";

		cplCmd += "send 'essmodel'::'CopyModel' ($oldModelLoc, $newModelLoc);";
		print(cplCmd);
		Boolean retVal = CplNativeInterface.executeBooleanExpression(this, cplCmd);
		return retVal;
	}
	
	/**
	 * This function creates an Essbase connection from the given connection attributes
	 * @param essParam
	 * @throws CPException
	 */
	public void createEssbaseConnection(CpldEssbase essParam) throws CPException{
	
		String urlStr = "";
		String userName = "";
		String password = "";
		String info = "";
		
		ArrayList<cpldProperty> attrib = essParam.getAttributes();
		
		PropertyHelper ph = new PropertyHelper();  
		urlStr = "essbase://" + ph.getPropertyByTag(attrib, "server").getValue() + ":" + ph.getPropertyByTag(attrib, "port").getIntValue() + "/" + ph.getPropertyByTag(attrib, "app").getValue() + "." + ph.getPropertyByTag(attrib, "db").getValue();
		userName = ph.getPropertyByTag(attrib, "user").getValue();
		password = ph.getPropertyByTag(attrib, "password").getValue();
		info = ph.getPropertyByTag(attrib, "desc").getValue();
		String encPassword = networkAES.netEncrypt(password);
		
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(essParam.getName()) + " with url " + STR(urlStr) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + " ;";
		 
	    runCPLCommand(cplCmd);
   	}
	
	/**
	 * This function creates a connection with the given url
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @throws CPException
	 */
	public void createConnection(String connName, String url, 
			                      String userName, String password) throws CPException{
		
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + ";";
	    runCPLCommand(cplCmd);
	}
	
	
	/**
	 * This function creates a connection with the given url
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @param info
	 * @throws CPException
	 */
	public void createConnection(String connName, String url, 
                      String userName, String password, String info) throws CPException{

		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "create connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + ";";
	    runCPLCommand(cplCmd);
	}
	
	/**
	 * This function returns whether has access to Essbase based on url/userName/Password
	 * @param _url
	 * @param userName
	 * @param password
	 * @return
	 * @throws CPException
	 */
	public boolean checkEssbaseInfo(String _url, String userName, String password) throws CPException{
		
		boolean stat = false;
		
		try{
			String encPassword = networkAES.netEncrypt(password);
			String cplCmd = "'essutil'::'checkEssbaseUrl'(";
			cplCmd += STR(_url) +", " + STR(userName) + ", " + STR(encPassword) + ", " + "true)";
			stat = (LanguageInterface.fetchBoolean(session, connection, cplCmd));
			
		}catch(CPException e){
			throw e;
		}
		
		return stat;
	}
	
	/**
	 * This function returns whether has access to Essbase through the named connection
	 * @param connName
	 * @return
	 * @throws CPException
	 */
	public boolean checkEssbaseConnection(String connName) throws CPException{
		
		boolean stat = false;
		
		try{
			String cplCmd = "'essutil'::'checkEssbaseConnection'(";
			cplCmd += CAT(connName) + ")";
			stat = (LanguageInterface.fetchBoolean(session, connection, cplCmd));
			
		}catch(CPException e){
			throw e;
		}
		
		return stat;
	}

	
	/**
	 * This function modifies the connection 
	 * @param connName
	 * @param url
	 * @param userName
	 * @param password
	 * @param info
	 * @throws CPException
	 */
    public void modifyConnection(String connName, String url, 
                      String userName, String password, String info) throws CPException{
		
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd = ROOT_FLDR() + "modify connection ";
		cplCmd += CAT(connName) + " with url " + STR(url) +" username " + STR(userName) + " encrypted password " + STR(encPassword) + " info " + STR(info) + ";";
	    runCPLCommand(cplCmd);
	}
	
	/**
	 * Rename class
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameClass(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename class " + CAT(CpldUtil.handleSplChars(oldName)) + " to " + CAT(CpldUtil.handleSplChars(newName)) + ";";
		runCPLCommand(cplCmd);
	}

	public void renameSmartList(String parentFolderName, String oldName, String newName) throws CPException
	{
		renameClass(parentFolderName, oldName, newName);
	}
	
	/**
	 * Rename hierarchy
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameHierarchy(String parentFolderName, String oldName, String newName) throws CPException
	{
		cpldHierarchy hrchy =  getHierarchyCPLD(parentFolderName, oldName);
		String cplCmd = FLDR(parentFolderName);
		if(hrchy.isTimeCalDefn()){
			cplCmd += "call 'cal'::'Rename Hierarchy'('" + CpldUtil.handleSplChars(oldName) + "' , \"" + CpldUtil.handleSplChars(newName) +  "\");";
			}
		else
			cplCmd += "rename hierarchy " + CAT(CpldUtil.handleSplChars(oldName)) + " to " + CAT(CpldUtil.handleSplChars(newName)) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename category
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameCategory(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename category " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename data set
	 * @param parentFolderName
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameDataSet(String parentFolderName, String oldName, String newName) throws CPException
	{
		
		String cplCmd = FLDR(parentFolderName)+ "rename dataset " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Rename connection
	 * @param oldName
	 * @param newName
	 * @throws CPException
	 */
	public void renameConnection(String oldName, String newName) throws CPException
	{
		
		String cplCmd = ROOT_FLDR() + "rename connection " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Move class
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveClass(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move class " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	public void moveSmartList(String parentFolderName, String _name, String tgtFolder) throws CPException{
		moveClass(parentFolderName, _name, tgtFolder);
	}
	
	/**
	 * Move hierarchy
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveHierarchy(String parentFolderName, String _name, String tgtFolder) throws CPException{
		String cplCmd = FLDR(parentFolderName) + "move hierarchy " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Move category
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveCategory(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move category " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	/**
	 * Move DATA SET
	 * @param parentFolderName
	 * @param _name
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void moveDataSet(String parentFolderName, String _name, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(parentFolderName) + "move dataset " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	/**
	 * Copy class
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyClass(String _Id, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(tgtFolder) + "copy class " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}
	
	public void copySmartList(String _Id, String tgtFolder) throws CPException{
		copyClass(_Id, tgtFolder);
	}


	/**
	 * Copy hierarchy
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyHierarchy(String _Id, String tgtFolder) throws CPException{
		
		String cplCmd = FLDR(tgtFolder) + "copy hierarchy " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}

	/**
	 * Copy category
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyCategory(String _Id, String tgtFolder) throws CPException{
		String cplCmd = FLDR(tgtFolder) + "copy category " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}
	
	/**
	 * Copy data set
	 * @param _Id
	 * @param tgtFolder
	 * @throws CPException
	 */
	public void copyDataSet(String _Id, String tgtFolder) throws CPException{
		String cplCmd = FLDR(tgtFolder) + "copy dataset " + _Id + ".object to " + _Id + ".object.name;";
		runCPLCommand(cplCmd);
	}

	/**
	 * get SQL-RData object
	 * @param connName
	 * @param tableName
	 * @param _size
	 * @return
	 * @throws CPException
	 */
	   public RData getRTableData(String connName, String tableName, int _size) throws CPException
	   { 
       String cpl = "select * from " + tableName;
       return getRQueryData(connName, cpl, _size);
	   }
	
	   public RData getRQueryData(String connName, String queryBuf, int _size) throws CPException 	{
		String cplCmd = "send run "+ STR(queryBuf) + " on \\" + CAT(connName) + " retain " + _size + ";";
		
    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    	
    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
        RData rdata = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		int knt = iterator.getColumnCount();
    		rdata = new RData(knt);
    		rdata.setData(iterator);
    	}
    	return rdata;
	}

	public RData getRQueryDataAlternate(String connName, String queryBuf, int _size) throws CPException 	{
		
		StringBuilder b = new StringBuilder();
		b.append("create cursor \'cursor1\' on (");
		b.append(queryBuf);
		b.append(" with size items: ");
		b.append(_size);
		b.append(") with size items: ");
		b.append(_size);
		b.append("; send fetch cursor \'cursor1\'; close cursor \'cursor1\';");
		
    	ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, b.toString());

    	ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
    	
        RData rdata = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		int knt = iterator.getColumnCount();
    		rdata = new RData(knt);
    		rdata.setData(iterator);
    	}
    	return rdata;
	}

	/**
	 * Get class sample
	 * @param classId
	 * @param _size
	 * @return
	 * @throws CPException
	 */
	public CpldClassSample getClassSample(String classId, int _size) throws CPException{
		String cplCmd = "send 'Sample class caption' (" + classId + ".object, " + _size + ");";
		
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
		

		CpldClassSample data = null;
    	int n = results.size();
    	for(int i=0;i<n;i++){
    		TableResult result = results.get(i);
    		TableResultIterator iterator =  result.getIterator();
    		iterator.getColumnCount();
    		data = new CpldClassSample();
    		 data.setData(iterator);
    	}
    	return data;
	}

	/**
	 * Get hierarchy sample; always returns null
	 * @param _hierId
	 * @param _size
	 * @return
	 */
	public CpldHierarchySample getHierarchySample(String _hierId, int _size) throws CPException{
		return null;
	}

	/**
	 * Get list of hierarchy samples
	 * @param _hierId
	 * @param _size
	 * @return
	 */
	public ArrayList<CpldHierarchySample> getHierarchySampleList(String _hierId, int _size) throws CPException
	{
		return getHierarchySampleList(_hierId, _size, true);
	}

 
  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //get Hierarchy Samples
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  
  
  public ArrayList <CpldHierarchySample> getHierarchySampleList (String _hierId, int _size, boolean isCaptionPreview) throws CPException
  {
    
    cpldHierarchy hchy = getHierarchyByIdCPLD(_hierId);
    
    String cplCmd = "";
    // Time calendar definitions ignore isCaptionPreview and always use the 'cal' sample procedure.
    if(hchy.isTimeCalDefn())  //time calendar definitions are sampled through the 'cal' procedure
      cplCmd = "send 'cal'::'Sample hierarchy' (";
    else
      cplCmd = "send " + (isCaptionPreview?"'Sample hierarchy caption'" : "'Sample hierarchy'") + " (";
    
    // _hierId is pasted into the command unquoted as an object reference, so it must be a valid id
    // expression; _size is passed through as the sample row limit.
    cplCmd += _hierId + ".object, " + _size +");";
    ArrayList <Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    ArrayList <TableResult> results = ResultUtil.extractTableResults(allResults);
    ArrayList <CpldHierarchyTreeNode> leafArray;
    
    // Leaves are read from the locally built tree, so its leaf order has to match the order of
    // rows the server returns.
    leafArray = hchy.getTreeRoot().getLeafArray();
    
    ArrayList <CpldHierarchySample> dataList = new ArrayList<CpldHierarchySample>();
    // Every table result is walked, and j carries over between tables, so leaves keep being
    // consumed in sequence across results.
    int n = results.size();
    for (int i=0; i<n; i++)
    {
      TableResult result = results.get(i);
      TableResultIterator iterator = result.getIterator();  
      
      // j counts processed rows and indexes leafArray in step, so the hierarchy tree must have at
      // least as many leaves as the sample tables have rows in total; otherwise leafArray.get(j)
      // throws IndexOutOfBoundsException.
      for(int j =0; iterator.hasMoreRows(); )
      {
        CpldHierarchySample data = null;
        
        // Calendar samples come back as flat rows read straight from the outer iterator; other
        // hierarchies return each row as a nested table, which is unpacked below.
        if(hchy.isTimeCalDefn())
        {
          data = new CpldHierarchySample(iterator.getColumnCount());
          data.setData(iterator,false);
        }
        else 
        {
          TableResult tr = iterator.getTableResult();
          TableResultIterator tit = tr.getIterator();
          int knt = tit.getColumnCount();
          data = new CpldHierarchySample(knt);
          data.setData(tit,false);
        }
        
        
          // A recursion check runs only when the leaf and its parent both carry a level id and the
          // parent is a real node, not the tree root; every other case counts as not recursive.
          boolean checkRec =true;
          String id1, id2;
          CpldHierarchyTreeNode currLeaf = leafArray.get(j);
          
          id1 = currLeaf.getLevelId();
          id2 = null;
          if(id1!=null)
          {
            CpldHierarchyTreeNode parent = currLeaf.getParent();
            if(parent!=null && !(parent instanceof CpldHierarchyTreeRoot))
            {
              id2 = parent.getLevelId(); 
              if(id2==null) 
                checkRec =false;
            }
            else checkRec = false;
          }
          else checkRec=false;
          // executeBooleanExpression may return null, so the result stays a Boolean and a null
          // answer is read as false further down.
          Boolean result1 = null;
          if(checkRec)
          {
            // One server round trip per sampled row, so a large _size means that many isRecursive
            // calls.
            String cplCmd1 = "send 'isRecursive'(" + id1 + ".object , " + id2 + ".object );";
            result1 = CplNativeInterface.executeBooleanExpression(this, cplCmd1);
          }
          else
            result1 = false;
          
          boolean retVal = false;
          if(result1 != null)
            retVal = result1.booleanValue();
          
          // j is advanced only here, after the leaf lookup, so the next row is paired with the
          // next leaf.
          j++; 
          data.setIsRecursive(retVal);
          dataList.add(data);
        iterator.nextRow();
      }
      
      
    }
                        
    return dataList;
  }

  
  
  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //Scraping the Essbase databases
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  
  //scrapeId is not used.
  public void scrapeEssConnection(String connName, String scrapeId) throws CPException
  {
    // Overload kept for callers that still pass a scrape id; the id is dropped.
    scrapeEssConnection(connName);
  }
  
  public void scrapeEssConnection(String connName) throws CPException
  {
    // The connection name goes through CAT and the command is run under the root folder.
    String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + ";";
    runCPLCommand(cplCmd);
  }
  
  public void scrapeEssConnectionSpecific(String connName, String srcName) throws CPException
  {
    // Same as the full scrape, but limited to the one source named by srcName, which is quoted
    // through STR.
    String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + " import " + STR(srcName) + ";";
    runCPLCommand(cplCmd);
  }
   
  
  public ArrayList<String> getEssScrapeList() throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        String cplCmd = "olap::'getEssScrapeList_DEPRICATED_PROC'()";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        // A null array from the server gives an empty list rather than an error.
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  public ArrayList<String> getEssScrapeAppList(String connId) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // connId is used as an object reference and is not quoted; appName is quoted through STR.
        String cplCmd = "olap::'getEssApplications'(" + connId + ".object)";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssScrapeDbList(String connId, String appName) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        String cplCmd = "olap::'getEssDatabases'(" + connId + ".object," +  STR(appName) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  public String getEssScrapeExportModelName(String connId, String appName, String dbName) throws CPException
  {
    String mname = null;
    try 
    {
        String cplCmd = "olap::'getEssExportModelName'(" + connId + ".object," +  STR(appName) + "," + STR(dbName) + ")";
        mname = LanguageInterface.fetchString(session, connection,  cplCmd);

        
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mname;
  }
  
  @Deprecated
  public boolean deleteEssbaseModel(String _name) throws CPException
  {
    boolean b = false;
     // This only logs and runs the command by name; the overloads below go through a model
     // location instead.
     String cplCmd = "'essmodel'::'DeleteModel_deprecated'(" + STR(_name) + ")"; 
     print(cplCmd);
     b = LanguageInterface.fetchBoolean(session, connection, cplCmd);
    return b;
  }
  
  public boolean deleteEssbaseModel(String _name, String _dsId) throws CPException
  {
    CpldModelLocation modLoc = new CpldModelLocation(_name, _dsId);
    return deleteEssbaseModel(modLoc);
  }
  
  public boolean deleteEssbaseModel(CpldModelLocation modLoc) throws CPException
  {
    boolean b = false;
    
    // The location is bound to $modLoc first so DeleteModel gets it as a single argument.
    String cplCmd = "$modLoc = " + modLoc.toCplString() + ";"; 
    cplCmd += "send 'essmodel'::'DeleteModel'($modLoc);" ;
    
    print(cplCmd);
    b = CplNativeInterface.executeBooleanExpression(this, cplCmd);
    return b;
  }
  
  public ArrayList<String> getEssAppList(String url, String username, String password) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // The password is encrypted with the shared networkAES before it goes into the command
        // text, so only the encrypted form appears in the CPL string. The trailing true goes with
        // this.
        String encPassword = networkAES.netEncrypt(password);
        String cplCmd = "olap::'getEssApplicationNames'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true)";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssDbList(String url, String username, String password, String application) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
      String encPassword = networkAES.netEncrypt(password);
      // Argument order matters here: the encrypted password and its true flag come before the
      // application name.
      String cplCmd = "olap::'getEssDatabaseNames'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true," +  STR(application) + ")";
      String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
      
      for (int i = 0; sa != null && i < sa.length; i++) 
      {
        mlist.add(sa[i]); 
      }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public String getEssLang(String url, String username, String password) throws CPException
  {
    String essLang = "";
    try 
    {
      String encPassword = networkAES.netEncrypt(password);
      String cplCmd = "olap::'getEssLang'(" + STR(url) + "," + STR(username) + "," + STR(encPassword) + ", true)";
      essLang = LanguageInterface.fetchString(session, connection, cplCmd);   
    } 
    catch (CPException e) 
    {
      throw e;
    }
    
    return essLang;
  }
  
  public String getEssStudioProperty(String propKey) throws CPException
  {
    String propValue = "";
    try 
    {
      // propKey is wrapped in double quotes by hand rather than through STR, so any quote inside
      // the key ends up in the command as is.
      String cplCmd = "'util'::'getEssStudioProperty'(\"" + propKey + "\")";
      propValue = LanguageInterface.fetchString(session, connection, cplCmd);   
    } 
    catch (CPException e) 
    {
        throw e;
    }
    return propValue;
  }
  
  public ArrayList<String> getEssConnAppList(String connName) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
        // The connection is passed as a catalog path after "connection: \", not as an object id.
        String cplCmd = "olap::'getEssConnApplicationNames'(connection: \\" + CAT(connName) + ")";
        String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
        
        for (int i = 0; sa != null && i < sa.length; i++) 
        {
          mlist.add(sa[i]); 
        }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  public ArrayList<String> getEssConnDbList(String connName, String application) throws CPException
  {
    ArrayList<String> mlist = new ArrayList<String>();
    try 
    {
      String cplCmd = "olap::'getEssConnDatabaseNames'(connection: \\" + CAT(connName) + "," +  STR(application) + ")";
      String[] sa = LanguageInterface.fetchStringArray(session, connection, cplCmd);   
      
      for (int i = 0; sa != null && i < sa.length; i++) 
      {
        mlist.add(sa[i]); 
      }
    } 
    catch (CPException e) 
    {
        throw e;
    }
    
    return mlist;
  }
  
  
  
  public boolean checkEssAppDbNameLength(String connName, String name, int appOrDb) throws CPException
  {
    boolean result = false;
    try 
    {
      // appOrDb is passed on as a raw integer that picks whether an application or a database name
      // is checked.
      String cplCmd = "olap::'checkEssAppDbNameLength'(connection: \\" + CAT(connName) + ","  + STR(name) + ","  + String.valueOf(appOrDb) + ")";
      result = LanguageInterface.fetchBoolean(session, connection, cplCmd);
      
    } 
    catch (CPException e) 
    {
      throw e;
    }
    
    return result;
  }
  
  public ArrayList<UnitEntity> getUnits() throws CPException
  {
    ArrayList<UnitEntity> lst = null;
    try
    {
      lst = LanguageInterface.fetchUnits(session,connection);
    }
    catch(CPException e) { throw e; }
    return lst;
  }
  
  
  public ArrayList<AliasSetEntity> getAliasSets(String parentFolderName) throws CPException 
  {
    ArrayList<AliasSetEntity> lst = null;
    try
    {
      lst = LanguageInterface.fetchAliasSets(session, connection, parentFolderName);
    }
    catch(CPException e) { throw e; }
    
    return lst;
  }

  public void modifySqlTableProperties(String connName, String catalog, String schema,
                                       String table, int x, int y, int height, int width,
                                       boolean isFactTable, String comments) throws CPException {

    String lschema = null;

    // A schema that CpldUtil counts as null is sent as the CPL literal null rather than as a
    // quoted string.
    if (CpldUtil.isSchemaNull(schema))
      lschema = "null";
    else
      lschema = STR(schema);
    // The result is bound to $dummy and never read; the properties go in as a literal of type 'sql
    // table properties'.
    String cplCmd = "$dummy=SqlEss::modifySqlTableProperties(" +
                     CAT(connName) + "," + STR(catalog) + "," + lschema + "," + STR(table) +
                     ", \\'system'\\'essmodel'\\'sql table properties':<<" + "'Coord X'=" + x +
                     "," + "'Coord Y'=" + y + "," + "'Height'=" + height + "," + "'Width'=" + width +
                     "," + "'Is Fact Table'=" + isFactTable + "," + "'Comments'=" + STR(comments) +
                     ">>);";
    runCPLCommand(cplCmd);
  }
  
  /**
   * start, commit and rollback only send the command, so callers must pair them themselves.
   */
  public void startTransaction() throws CPException 
  {
    String cplCmd = "start transaction;";
    runCPLCommand(cplCmd);
  }
  
  public void commitTransaction() throws CPException 
  {
    String cplCmd = "commit transaction;";
    runCPLCommand(cplCmd);
  }
  
  public void rollbackTransaction() throws CPException 
  {
    String cplCmd = "rollback transaction;";
    runCPLCommand(cplCmd);
  }
  
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  //LINEAGE     HELPER METHODS
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  public boolean isLineageSupported(Object obj) throws CPException
  {
    // Only classes, hierarchies, data sets and Essbase models support lineage; a null obj gives
    // false.
    if( !(obj instanceof cpldClass)      && 
        !(obj instanceof cpldHierarchy)  && 
        !(obj instanceof cpldDataSet)    && 
        !(obj instanceof CpldEssbaseModel) )
      
      return false;
    else 
      return true;
  }
  
  
  /**
   * Each center is built anew on every call and takes this environment with it.
   */
  public LineageClassCenter getLineageClassCenter( String _id) throws CPException
  {
    LineageClassCenter obj = new LineageClassCenter(this, _id);
    return obj;
    
  }
  
  
  public LineageHierarchyCenter getLineageHierarchyCenter(String _id) throws CPException
  {
    LineageHierarchyCenter obj = new LineageHierarchyCenter(this, _id);
    return obj;    
  }
  
  public LineageBpmaHierarchyCenter getLineageBpmaHierarchyCenter(String _id) throws CPException
  {
    LineageBpmaHierarchyCenter obj = new LineageBpmaHierarchyCenter(this, _id);
    return obj;    
  }
  
  public LineageLooseMeasuresCenter getLineageLooseMeasuresCenter (String _id) throws CPException
  {
    LineageLooseMeasuresCenter obj = new LineageLooseMeasuresCenter(this, _id);
    return obj;    
  }
  
  public LineageDataSetCenter getLineageDataSetCenter(String _id) throws CPException
  {
    LineageDataSetCenter obj = new LineageDataSetCenter(this, _id);
    return obj;
  }
  
  public LineageDataSourceCenter getLineageDataSourceCenter(String _id) throws CPException
  {
    LineageDataSourceCenter obj = new LineageDataSourceCenter(this, _id);
    return obj;
  }
  
  public LineageBpmaDataSourceCenter getLineageBpmaDataSourceCenter(String _id) throws CPException
  {
    LineageBpmaDataSourceCenter obj = new LineageBpmaDataSourceCenter(this, _id);
    return obj;
  }
  
  public LineageModelCenter getLineageModelCenter(CpldModelLocation _modelLoc) throws CPException
  {
    LineageModelCenter obj = new LineageModelCenter(this, _modelLoc);
    return obj;
  }

  public LineageDeployedCubeCenter getLineageDeployedCubeCenter(String _dcName) throws CPException
  {
    LineageDeployedCubeCenter obj = new LineageDeployedCubeCenter(this, _dcName);
    return obj;
  }
  
  
  
  
  
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //twin set management
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
 public void createTwinSet(CpldTwinSet tse) throws CPException  
 {
    StringBuilder cpl = new StringBuilder (500);
    cpl.append(FLDR(tse.getFolder()));
    cpl.append("create twinset ");
    cpl.append(CAT(tse.getName()));
    cpl.append(" ");
    // " with " is added only when an info text or at least one equivalence is present, so the bare
    // form "create twinset name ;" stays valid.
    if(tse.getInfo()!= null || tse.getEquivalenceRelationships().size() > 0)
      cpl.append(" with ");
    // Equivalences go inside one schema block separated by commas; the brace opens on the first
    // item and closes after the loop. For two pairs, a~b and c~d, this gives: schema {a.object
    // equivalentTo b.object, c.object equivalentTo d.object}.
    for(int i=0; i<tse.getEquivalenceRelationships().size(); i++)
    {
      if(i==0)
        cpl.append(" schema {");
      else
        cpl.append(", ");
      
      EquivalenceRelationship er = (EquivalenceRelationship) tse.getEquivalenceRelationships().get(i);
      cpl.append(er.getFirstId());
      cpl.append(".object equivalentTo ");
      cpl.append(er.getSecondId());
      cpl.append(".object");
    }
    if(tse.getEquivalenceRelationships().size() > 0)
      cpl.append("} ");
    
    if(tse.getInfo() != null)
    {
      cpl.append(" info ");
      cpl.append(STR(tse.getInfo()));
    }

    
    cpl.append(";");

    runCPLCommand(cpl.toString());
  }
  
  
  public void modifyTwinSet(CpldTwinSet tse) throws CPException 
  {
    StringBuilder cpl = new StringBuilder (500);
    cpl.append(FLDR(tse.getFolder()));
    cpl.append("modify twinset ");
    cpl.append(CAT(tse.getName()));
    cpl.append(" ");
    // The same rules as createTwinSet apply here; only the verb differs.
    if(tse.getInfo()!= null || tse.getEquivalenceRelationships().size() > 0)
      cpl.append(" with ");
    
    for(int i=0; i<tse.getEquivalenceRelationships().size(); i++)
    {
      if(i==0)
        cpl.append(" schema {");
      else
        cpl.append(", ");
      
      EquivalenceRelationship er = (EquivalenceRelationship) tse.getEquivalenceRelationships().get(i);
      cpl.append(er.getFirstId());
      cpl.append(".object equivalentTo ");
      cpl.append(er.getSecondId());
      cpl.append(".object");
    }
    if(tse.getEquivalenceRelationships().size() > 0)
      cpl.append("} ");
    
    if(tse.getInfo() != null)
    {
      cpl.append(" info ");
      cpl.append(STR(tse.getInfo()));
    }

    cpl.append(";");

    runCPLCommand(cpl.toString());
  }

  
  public ArrayList<TwinSetEntity> getTwinSets(String parentFolderName) throws CPException 
  {
    return LanguageInterface.fetchTwinSets(session, connection, parentFolderName);
  }
  
  
  public TwinSetEntity getTwinSetById(String _Id) throws CPException 
  {
    return LanguageInterface.fetchTwinSetById(session, connection, _Id);
  }
  
  
  public CpldTwinSet getTwinSetByIdCPLD(String _Id) throws CPException 
  {
    return new CpldTwinSet(LanguageInterface.fetchTwinSetById(session, connection, _Id));
  }
  
  
  public void destroyTwinSet(String _id) throws CPException 
  {
    String cplCmd = "destroy twinset " + _id
                    + ".object;";
    runCPLCommand(cplCmd);
  }
  
  
  public void moveTwinSet(String parentFolderName, String _name, String tgtFolder) throws CPException 
  {
    // tgtFolder is added without CAT or quoting, so it must already be a valid folder expression.
    String cplCmd = FLDR(parentFolderName) + "move twinset " + CAT(_name) +
                    " to " + tgtFolder  + ";";
    runCPLCommand(cplCmd);
  }
  
  
  public void renameTwinSet(String parentFolderName, String oldName, String newName) throws CPException 
  {
    String cplCmd = FLDR(parentFolderName) + "rename twinset " + CAT(oldName)
                    + " to " + CAT(newName) + ";";
    runCPLCommand(cplCmd);
  }
  
  
  public void copyTwinSet(String _Id ,
                          String tgtFolder) throws CPException 
  {
    // The copy keeps the source name and lands in tgtFolder, which is set as the current folder by
    // FLDR.
    String cplCmd = FLDR(tgtFolder) + "copy twinset " + _Id
                    + ".object to " + _Id + ".object.name;";
    runCPLCommand(cplCmd);
  }
  
  
  
  
    
    // Metric Management - APIs

  public MetricClass getMetricClass(String classId) throws CPException 
  {
    // This has a side effect: a class that is not yet a metric gets marked as one before the
    // wrapper is returned.
    boolean exist = LanguageInterface.isMetric(session, connection, classId);
    if (!exist) { LanguageInterface.markAsMetric(session, connection, classId); }
    MetricClass mc = new MetricClass(this);
    mc.setClassId(classId);
    
    return mc;
  }
 
 public void getMetricRelatedAnalysis(MetricClass mObj) throws CPException
 {
   String cplCmd = "send met::'Get related analysis'( " +  mObj.getClassId() + ".object);"; 
   
    ArrayList <Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    ArrayList <TableResult> results = ResultUtil.extractTableResults(allResults);
    // Each table result replaces the related analysis list set by the one before it, so only the
    // last table is kept.
    int n = results.size();
    for (int i=0; i<n; i++)
    {
      TableResult result = results.get(i);
      TableResultIterator iterator = result.getIterator();
      int knt = iterator.getColumnCount();
      ArrayList<RelatedAnalysis> tupList = new ArrayList<RelatedAnalysis>();
      while(iterator.hasMoreRows())
      {
   
        RelatedAnalysis tup = new RelatedAnalysis();
        for(int j=0;j<knt;j++) {
          String v = "";
          
          // Column types not listed here leave v empty, and so do not set a description.
          switch (iterator.getColumnHeader(j).getType()) {
            case INTEGER:
                v = ""+ iterator.getInteger();
                break;
                
            case LONG:
              v = ""+ iterator.getLong();
              break;
              
            case NUMBER:
              v = ""+ iterator.getNumber();
              break;
              
            case BOOLEAN:
              v = "" + iterator.getBoolean();
              break;
              
            case STRING:
              v = "" + iterator.getString();
              break;
              
            default:
              break;
          }
          // A null value turned into text becomes the string "null", which is skipped so the
          // description is not set to it.
          if(v.compareTo("null") != 0)
          {
             if (iterator.getColumnHeader(j).getTag().compareTo("desc")==0)
               tup.setDesc(v);           
          }
          // The columns are read in order with nextColumn, so every column has to be advanced
          // past, even those without the desc tag.
          iterator.nextColumn();
        }
        tupList.add(tup);
        iterator.nextRow();
      }
      mObj.setRelatedAnalysis(tupList);
    }
 
 }  

    /**
     * Admin operations for metrics, filters and measure or user-defined hierarchies. Most calls pass
     * the inherited session and connection to LanguageInterface. The rest build CPL text and run it
     * through runCPLCommand.
     */
	/**
	 * Each table in the reply replaces the whole related-analysis list, so when several tables
	 * come back, the last one wins. Only the "desc" column is kept.
	 */
	public void getRelatedAnalysis(cpldClass mObj) throws CPException {
		String cplCmd = "send met::'Get related analysis'( " + mObj.getId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<RelatedAnalysis> tupList = new ArrayList<RelatedAnalysis>();
			while (iterator.hasMoreRows()) {
				RelatedAnalysis tup = new RelatedAnalysis();
				for (int j = 0; j < knt; j++) {
					// Column types outside the switch leave v empty, so that column sets nothing
					// on the row.
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					// A null value turns into the text "null" when it is joined to "", so this
					// check skips empty cells.
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("desc") == 0) {
							tup.setDesc(v);
						}
					}
					// Move the cursor for every column, matched or not. Otherwise the values and
					// headers drift out of step.
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setRelatedAnalysis(tupList);
		}
	}

	/**
	 * Sends the full list, which replaces what is stored. An empty list sends "{}", which clears
	 * every related analysis of the class.
	 */
	public void updateMetricRelatedAnalysis(MetricClass mObj) throws CPException {
		ArrayList<RelatedAnalysis> lst = mObj.getRelatedAnalysis();
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$inst = 'met'::'Update related analysis'("); 
		cpl.append(mObj.getClassId());
		cpl.append(".object, \\'system'\\'bal'\\'relatedAnalysis[]' : {");
		// A comma goes only before the second and later entries. Two descs X and Y give
		// "<<'desc'=X>>, ... <<'desc'=Y>>".
		for (int ii=0; ii<lst.size(); ii++) {
			if (ii>0)
				cpl.append(", ");
			cpl.append("\\'system'\\'bal'\\'relatedAnalysis' : <<'desc'=");
			cpl.append(STR(lst.get(ii).getDesc()));
			cpl.append(">>");
		}
		cpl.append("});"); 
		runCPLCommand(cpl.toString());
	}

	/**
	 * Same as updateMetricRelatedAnalysis, but keyed by getId instead of getClassId.
	 */
	public void updateRelatedAnalysis(cpldClass mObj) throws CPException {
		ArrayList<RelatedAnalysis> lst = mObj.getRelatedAnalysis();
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("$inst = 'met'::'Update related analysis'("); 
		cpl.append(mObj.getId());
		cpl.append(".object, \\'system'\\'bal'\\'relatedAnalysis[]' : {");
		for (int ii=0; ii<lst.size(); ii++) {
			if (ii>0)
				cpl.append(", ");
			cpl.append("\\'system'\\'bal'\\'relatedAnalysis' : <<'desc'=");
			cpl.append(STR(lst.get(ii).getDesc()));
			cpl.append(">>");
		}
		cpl.append("});"); 
		runCPLCommand(cpl.toString());
	}

	void __getMetricInstance(String _id) throws CPException {
		LanguageInterface.fetchInstanceById(session, connection, _id);
	}

	public boolean isMetric(String classId) throws CPException {
		return LanguageInterface.isMetric(session, connection, classId);
	}

	public boolean markAsMetric(String classId) throws CPException {
		return LanguageInterface.markAsMetric(session, connection, classId);
	}

	public boolean unmarkAsMetric(String classId) throws CPException {
		return LanguageInterface.unmarkAsMetric(session, connection, classId);
	}

	public boolean addMetricTarget(ClassEntity clazz, String tag, ClassEntity target) throws CPException {
		return LanguageInterface.addMetricTarget(session, connection, clazz, tag, target);
	}

	public boolean deleteMetricTarget(ClassEntity clazz, String tag) throws CPException {
		return LanguageInterface.deleteMetricTarget(session, connection, clazz, tag);
	}

	public boolean replaceMetricTarget(ClassEntity clazz, String tag, ClassEntity target) throws CPException {
		return LanguageInterface.replaceMetricTarget(session, connection, clazz, tag, target);
	}

	/**
	 * Each table in the reply replaces the target list, so the last table wins. Cells holding
	 * "null" are skipped. Tags are matched exactly, with case and spaces.
	 */
	public void getMetricTargets(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric targets'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Target> tupList = new ArrayList<Target>();
			while (iterator.hasMoreRows()) {
				Target tup = new Target();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("Id") == 0) {
							tup.setId(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Tag") == 0) {
							tup.setTag(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Rule id") == 0) {
							tup.setRuleId(v);
						}
					}
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setTargets(tupList);
		}
	}

	/**
	 * Reads the same "Id", "Tag" and "Rule id" columns as getMetricTargets, but stores them as
	 * statuses.
	 */
	public void getMetricStatuses(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric statuses'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Status> tupList = new ArrayList<Status>();
			while (iterator.hasMoreRows()) {
				Status tup = new Status();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
						case INTEGER :
							v = "" + iterator.getInteger();
							break;
						case LONG :
							v = "" + iterator.getLong();
							break;
						case NUMBER :
							v = "" + iterator.getNumber();
							break;
						case BOOLEAN :
							v = "" + iterator.getBoolean();
							break;
						case STRING :
							v = "" + iterator.getString();
							break;
					}
					if (v.compareTo("null") != 0) {
						if (iterator.getColumnHeader(j).getTag().compareTo("Id") == 0) {
							tup.setId(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Tag") == 0) {
							tup.setTag(v);
						} else if (iterator.getColumnHeader(j).getTag().compareTo("Rule id") == 0) {
							tup.setRuleId(v);
						}
					}
					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setStatuses(tupList);
		}
	}

	/**
	 * Unlike the other readers, only string columns are checked for "null" and mapped by tag.
	 * Array columns always become indicator bins, whatever their tag.
	 */
	public void getMetricIndicators(MetricClass mObj) throws CPException {
		String cplCmd = "send met::'Get metric indicators'( " + mObj.getClassId() + ".object);";
		ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
		ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);

		int n = results.size();
		for (int i = 0; i < n; i++) {
			TableResult result = results.get(i);
			TableResultIterator iterator = result.getIterator();
			int knt = iterator.getColumnCount();
			ArrayList<Indicator> tupList = new ArrayList<Indicator>();
			while (iterator.hasMoreRows()) {
				Indicator tup = new Indicator();
				for (int j = 0; j < knt; j++) {
					String v = "";
					switch (iterator.getColumnHeader(j).getType()) {
					case INTEGER:
						v = "" + iterator.getInteger();
						break;
					case LONG:
						v = "" + iterator.getLong();
						break;
					case NUMBER:
						v = "" + iterator.getNumber();
						break;
					case BOOLEAN:
						v = "" + iterator.getBoolean();
						break;
					case STRING:
						v = "" + iterator.getString();
						if (v.compareTo("null") != 0) {
							if (iterator.getColumnHeader(j).getTag().compareTo("status") == 0) {
								tup.setStatus(v);
								// This break only leaves the switch early. It does the same as the
								// break below.
								break;
							} else if (iterator.getColumnHeader(j).getTag().compareTo("statusId") == 0) {
								tup.setStatusId(v);
							}
						}
						break;
					case ARRAY:
						PropertyValue[] pvl = iterator.getArray();
						ArrayList<IndicatorBin> blst = new ArrayList<IndicatorBin>();
						// A null array gives an empty bin list rather than leaving the bins unset.
						for (int ii = 0; pvl != null && ii < pvl.length; ii++) {
							PropertyValue pv = pvl[ii];
							IndicatorBin ib = new IndicatorBin();
							// The casts unbox to int. A bin without "from" or "to" throws
							// NullPointerException, and a non-Integer value throws
							// ClassCastException.
							int from = (Integer) pv.getPropertyValue("from");
							int to = (Integer) pv.getPropertyValue("to");
							ib.setFrom(from);
							ib.setTo(to);
							blst.add(ib);
						}
						tup.setIndicatorBins(blst);
						break;
					}

					iterator.nextColumn();
				}
				tupList.add(tup);
				iterator.nextRow();
			}
			mObj.setIndicators(tupList);
		}
	}

	public boolean updateMetricIndicators(ClassEntity clazz, String tag, PropertyValue indicators) throws CPException {
		return LanguageInterface.updateMetricIndicators(session, connection, clazz, tag, indicators);
	}

	public ArrayList<RestrictionRelationship> fetchRestrictions(String cplCommand) throws CPException {

		return LanguageInterface.fetchRestrictions(session, connection, cplCommand);
	}

	public boolean isFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.isFilter(session, connection, schemaId);
	}

	boolean DELETE_markAsFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.markAsFilter(session, connection, schemaId);
	}

	boolean DELETE_unmarkAsFilter(Session session, Connection connection, String schemaId) throws CPException {
		return LanguageInterface.unmarkAsFilter(session, connection, schemaId);
	}

	public ArrayList<Filter> getFilters(String parentFolderName) throws CPException {
		ArrayList<Filter> lst = new ArrayList<Filter>();
		try {
			ArrayList<FilterEntity> l = LanguageInterface.fetchFilters(session, connection, parentFolderName);
			for (int ii = 0; ii < l.size(); ii++) {
				Filter f = new Filter(l.get(ii));
				lst.add(f);
			}
			return lst;
		} catch (CPException e) {
			throw e;
		}
	}

	/**
	 * The filter is unmarked while its schema still exists, and only then destroyed. If the unmark
	 * throws, nothing is destroyed.
	 */
	public void destroyFilter(String _id) throws CPException {
		LanguageInterface.unmarkAsFilter(session, connection, _id);
		String cplCmd = "destroy schema " + _id + ".object;";
		runCPLCommand(cplCmd);
	}

	public void moveFilter(String parentFolderName, String _name, String tgtFolder) throws CPException {
		// The target folder is used as given, while the filter name goes through CAT.
		String cplCmd = FLDR(parentFolderName) + "move schema " + CAT(_name) + " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}

	public void renameFilter(String parentFolderName, String oldName, String newName) throws CPException {
		String cplCmd = FLDR(parentFolderName) + "rename schema " + CAT(oldName) + " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}
		
	/**
	 * Everything is sent as one transaction in this order: empty the hierarchy, drop the old
	 * generation classes, add the level 0 class definitions, create one class per generation, then
	 * create or modify the hierarchy.
	 */
	public void createHierarchyForMeasuresAsRef(cpldHierarchy pHier) throws CPException {
		// For a hierarchy named Acct, the generation classes are named sysMSR_Acct_Gen0,
		// sysMSR_Acct_Gen1, and so on.
		String GEN_PREFIX = "sysMSR_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";

		StringBuilder cpl = new StringBuilder(1000);
		// Create classes for each level to hold the member
		ArrayList<String> classStr = new ArrayList<String>();
		classStr.add(""); // This holds classs for level 0
		ArrayList<String> hierStr = new ArrayList<String>();
		hierStr.add(""); // This holds hierarchy for level 0

		ArrayList<String> genList = new ArrayList<String>(); // This holds the
																// base classes
																// for each
																// generation
		int genDepth = pHier.getMaxGenDepthHierMbr();

		// Create item for each depth.
		// First depth maps to Top most level
		for (int i = 0; i < genDepth; i++) {
			// One slot per generation depth. The member actions fill each slot with that
			// generation's class body, so the list must be sized before they run.
			genList.add("");
		}

		for (int i = 0; i < pHier.getMembers().size(); i++) {
			((CpldHierarchyMember) pHier.getMembers().get(i)).createClassAction(GEN_PREFIX, classStr, genList, hierStr);
		}

		cpl.append("\nstart transaction;\n");

		cpl.append(FLDR(pHier.getFolder()));

		// Empty an existing hierarchy before its generation classes are destroyed
		cpl.append("\nif isHierarchy (");
		cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(") then \n    modify hierarchy ");
		cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(" as {} with schema {}; \nendif;\n");

		// Old generation classes are dropped only if they exist, so a first build does not fail.
		for (int i = 0; i < genList.size(); i++) {
			cpl.append("if isClass (");
			cpl.append(STR(GEN_PREFIX + i));
			cpl.append(") then \n    destroy class ");
			cpl.append(CAT(GEN_PREFIX + i));
			cpl.append("; \nendif;\n");
		}
		cpl.append(classStr.get(0));

		for (int i = 0; i < genList.size(); i++) {
			// The generation classes here are based on class, unlike the user-defined member
			// version.
			String refCmd = "create class " + CAT(GEN_PREFIX + i) + " based on class as {" + genList.get(i) + "};";
			cpl.append(refCmd);
			cpl.append("\n");
		}

		StringBuilder hierCpl = new StringBuilder(500);
		// A non-empty id means the hierarchy already exists, so it is modified. Otherwise it is
		// created.
		if (pHier.getId() != null && pHier.getId().length() > 0) {
			hierCpl.append("modify");
		} else {
			hierCpl.append("create");
		}

		hierCpl.append(" hierarchy ");
		hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		hierCpl.append(" as {");
		hierCpl.append(hierStr.get(0));

		hierCpl.append("} with schema {");

		// With depth 3 this gives "G0 attributeOf G1 attributeOf G2". With depth 0 the schema is
		// empty.
		for (int i = 0; i < genList.size(); i++) {
			if (i > 0) {
				hierCpl.append(" attributeOf ");
			}
			hierCpl.append(CAT(GEN_PREFIX + i));
		}
		hierCpl.append("} ");

		if (pHier.getInfo() != null) {
			hierCpl.append(" info ");
			hierCpl.append(STR(pHier.getInfo()));
		}

		if (pHier.getProperties().size() > 0) {
			hierCpl.append(cplStaticProperty(pHier.getProperties()));
		}
		hierCpl.append(";\n");

		cpl.append(hierCpl);

		cpl.append("commit transaction;\n");
		runCPLCommand(cpl.toString());
	}

	/**
	 * Rebuilds the member tree from a flat node list. This relies on the sorted nodes arriving one
	 * generation at a time, with the same attribute class kept together and parents before
	 * children.
	 */
	public cpldHierarchy getHierarchyForMeasuresAsRef(String hierarchyId) throws CPException {
		cpldHierarchy hc = getHierarchyByIdCPLD(hierarchyId);
		ArrayList<MemberNode> mbrNodes = null;

		try {
			mbrNodes = LanguageInterface.fetchMembersByHierarchyId(session, connection, hierarchyId);
			mbrNodes = getMemberNodesSorted(mbrNodes);

			ArrayList<CpldHierarchyMember> lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
			ArrayList<CpldHierarchyMember> lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();

			String prevAttributeClass = "";

			for (int i = 0; i < mbrNodes.size(); i++) {
				MemberNode node = mbrNodes.get(i);

				// A node with no attribute class starts over, so it cannot be linked to members
				// read earlier.
				if (node.getAttributeClass() == null) {
					lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
					lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
					prevAttributeClass = "";
				}

				// When the attribute class changes, the generation just read becomes the parent
				// generation for the nodes that follow.
				if (node.getAttributeClass() != null && node.getAttributeClass().getName() != null
						&& node.getAttributeClass().getName().compareTo(prevAttributeClass) != 0) {
					lParentGenMbrList = new ArrayList<CpldHierarchyMember>();

					for (int j = 0; j < lCurrentGenMbrList.size(); j++) {
						lParentGenMbrList.add(lCurrentGenMbrList.get(j));
					}
					lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
					prevAttributeClass = node.getAttributeClass().getName();
				}

				CpldHierarchyMember mbr = new CpldHierarchyMember();
				mbr.setName(node.getInstance());
				mbr.setClassId(node.getInstanceBase().getReferenced().getId());

				lCurrentGenMbrList.add(mbr);

				// The parent is found by member name, and the first match wins. A node whose named
				// parent is not in the previous generation is linked nowhere, though it can still
				// be a parent for the next generation.
				if (node.getAttribute() != null) {
					for (int j = 0; j < lParentGenMbrList.size(); j++) {
						CpldHierarchyMember parentMbr = lParentGenMbrList.get(j);
						if (parentMbr.getName().compareTo(node.getAttribute()) == 0) {
							parentMbr.addChildren(mbr);
							break;
						}
					}
				} else {
					// Nodes without an attribute are top-level members of the hierarchy.
					hc.addMember(mbr);
				}
			}
			return hc;
		} catch (CPException e) {
			throw e;
		}
	}

	
	/**
	 * Same sequence as createHierarchyForMeasuresAsRef, but with the sysUDD_ prefix, plain
	 * generation classes, and no separate level 0 class text.
	 */
	public void createHierarchyForUDMember(cpldHierarchy pHier) throws CPException {
		String GEN_PREFIX = "sysUDD_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";

		StringBuilder cpl = new StringBuilder(1000);
		ArrayList<String> hierStr = new ArrayList<String>();
		hierStr.add(""); // This holds hierarchy for level 0

		ArrayList<String> genList = new ArrayList<String>(); // This holds the
																// base classes
																// for each
																// generation
		int genDepth = pHier.getMaxGenDepthHierMbr();

		// Create item for each depth.
		// First depth maps to Top most level
		for (int i = 0; i < genDepth; i++) {
			genList.add("");
		}

		for (int i = 0; i < pHier.getMembers().size(); i++) {
			((CpldHierarchyMember) pHier.getMembers().get(i)).createMemberAction(GEN_PREFIX, genList, hierStr);
		}

		cpl.append("\nstart transaction;\n");

		cpl.append(FLDR(pHier.getFolder()));

		// Empty an existing hierarchy before its generation classes are destroyed
		cpl.append("\nif isHierarchy (");
		cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(") then \n    modify hierarchy ");
		cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		cpl.append(" as {} with schema {}; \nendif;\n");

		for (int i = 0; i < genList.size(); i++) {
			cpl.append("if isClass (");
			cpl.append(STR(GEN_PREFIX + i));
			cpl.append(") then \n    destroy class ");
			cpl.append(CAT(GEN_PREFIX + i));
			cpl.append("; \nendif;\n");
		}

		for (int i = 0; i < genList.size(); i++) {
			String refCmd = "create class " + CAT(GEN_PREFIX + i) + " as {" + genList.get(i) + "};";
			cpl.append(refCmd);
			cpl.append("\n");
		}

		StringBuilder hierCpl = new StringBuilder(1000);
		if (pHier.getId() != null && pHier.getId().length() > 0) {
			hierCpl.append("modify");
		} else {
			hierCpl.append("create");
		}

		hierCpl.append(" hierarchy ");
		hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
		hierCpl.append(" as {");
		hierCpl.append(hierStr.get(0));

		hierCpl.append("} with schema {");

		for (int i = 0; i < genList.size(); i++) {
			if (i > 0) {
				hierCpl.append(" attributeOf ");
			}
			hierCpl.append(CAT(GEN_PREFIX + i));
		}
		hierCpl.append("} ");

		if (pHier.getInfo() != null) {
			hierCpl.append(" info ");
			hierCpl.append(STR(pHier.getInfo()));
		}

		if (pHier.getProperties().size() > 0) {
			hierCpl.append(cplStaticProperty(pHier.getProperties()));
		}
		hierCpl.append(";\n");

		cpl.append(hierCpl);

		cpl.append("commit transaction;\n");
		runCPLCommand(cpl.toString());
	}

    /**
     * Driver that turns the client-side hierarchy, class, folder and property objects into CPL text
     * and runs it through the inherited CPL command runner.
     */
    /**
     * Builds the hierarchy tree from the stored member nodes; it sorts the list it is given in
     * place, so the caller's list is reordered.
     */
    public cpldHierarchy getHierarchyForUDMember(String hierarchyId)
            throws CPException {
        cpldHierarchy hc = getHierarchyByIdCPLD(hierarchyId);
        ArrayList<MemberNode> mbrNodes = null;
        try {
            mbrNodes = LanguageInterface.fetchMembersByHierarchyId(session, connection, hierarchyId);
            mbrNodes = getMemberNodesSorted(mbrNodes);
            ArrayList<CpldHierarchyMember> lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
            ArrayList<CpldHierarchyMember> lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
            String prevAttributeClass = "";
            // Nodes are walked in id order, and a node's parent is looked for only in the
            // generation just before its own, so a parent must appear before its children.
            for (int i = 0; i < mbrNodes.size(); i++) {
                MemberNode node = mbrNodes.get(i);
                // A node with no attribute class starts a fresh tree, so parents from an earlier
                // tree are never matched.
                if (node.getAttributeClass() == null) {
                    lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
                    lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
                    prevAttributeClass = "";
                }
                if (node.getAttributeClass() != null && node.getAttributeClass().getName() != null) {
                    // A change of attribute class marks a new generation: the finished current
                    // generation becomes the parent list and the current list starts empty.
                    if (node.getAttributeClass().getName().compareTo(prevAttributeClass) != 0) {
                        lParentGenMbrList = new ArrayList<CpldHierarchyMember>();
                        for (int j = 0; j < lCurrentGenMbrList.size(); j++) {
                            lParentGenMbrList.add(lCurrentGenMbrList.get(j));
                        }
                        lCurrentGenMbrList = new ArrayList<CpldHierarchyMember>();
                        prevAttributeClass = node.getAttributeClass().getName();
                    }
                }
                CpldHierarchyMember mbr = new CpldHierarchyMember();
                mbr.setName(node.getInstance());
                lCurrentGenMbrList.add(mbr);
                /*
                * Add this member in parents children list if present
                */
                if (node.getAttribute() != null) {
                    for (int j = 0; j < lParentGenMbrList.size(); j++) {
                        CpldHierarchyMember parentMbr = (CpldHierarchyMember) lParentGenMbrList
                                .get(j);
                        // Only the first parent with a matching name gets the child; later members
                        // with the same name in that generation are skipped.
                        if (parentMbr.getName().compareTo(node.getAttribute()) == 0) {
                            ((CpldHierarchyMember) parentMbr).addChildren(mbr);
                            break;
                        }
                    }
                } else {
                    // Members with no attribute become top-level members of the hierarchy.
                    hc.addMember(mbr);
                }
            }
        } catch (CPException e) {
            throw e;
        }
        return hc;
    }

    /**
     * Recreates a user-defined hierarchy in one transaction: it drops the old hierarchy and any
     * gen classes, creates one class per generation, then creates the hierarchy with a schema that
     * chains the gen classes.
     */
    void createHierarchyForUDM(cpldHierarchy pHier) throws CPException {
        // Gen classes are named by prefix plus index, e.g. "sysMSR_Sales_Gen0",
        // "sysMSR_Sales_Gen1" for a hierarchy "Sales" whose name needs no escaping.
        final String GEN_PREFIX = "sysMSR_" + CpldUtil.handleSplChars(pHier.getName()) + "_Gen";
        /*First write the CREATE CPL command*/
        StringBuilder cpl = new StringBuilder(1000);

        /*
        * For each member, create gen class list, create hierarchy and
        * create schema
        */
        ArrayList<String> hierStr = new ArrayList<String>();
        // Slot 0 collects the hierarchy body that the members append to.
        hierStr.add("");

        ArrayList<String> genList = new ArrayList<String>();
        ArrayList<String> genList2_Binds = new ArrayList<String>();
        // One class slot and one binds slot per generation, so the member code can fill each index
        // up to the deepest member.
        int genDepth = pHier.getMaxGenDepthHierMbr();
        for (int i = 0; i < genDepth; i++) {
            genList.add("");
            genList2_Binds.add("");
        }
        for (int i = 0; i < pHier.getMembers().size(); i++) {
            ((CpldHierarchyMember) pHier.getMembers().get(i))
                    .createMemberActionMix(GEN_PREFIX, genList2_Binds, genList, hierStr);
        }
        /*Append start transaction*/
        cpl.append("\nstart transaction;\n");

        /*Create Folder*/
        cpl.append(this.FLDR(pHier.getFolder()));

        /*if hierarchy exist, then destroy it*/
        cpl.append("\nif isHierarchy (");
        cpl.append(STR(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(") then \n    destroy hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append("; \nendif;\n");

        /*If gen classes exist, then destroy them*/
        for (int i = 0; i < genList.size(); i++) {
            cpl.append("if isClass (");
            cpl.append(STR(GEN_PREFIX + i));
            cpl.append(") then \n    destroy class ");
            cpl.append(CAT(GEN_PREFIX + i));
            cpl.append("; \nendif;\n");
        }

        /*Create gen classes*/
        for (int i = 0; i < genList.size(); i++) {
            String s1 = "create class " + CAT(GEN_PREFIX + i) + genList2_Binds.get(i) + " as {"
                    + (genList.get(i) + "};");
            cpl.append(s1);
            cpl.append("\n");
        }

        /*creating a hierarchy*/
        StringBuilder hierCpl = new StringBuilder(500);
        hierCpl.append("create hierarchy ");
        hierCpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        hierCpl.append(" as {");
        hierCpl.append((String) hierStr.get(0));
        hierCpl.append("} with schema {");
        int genListSize = genList.size();
        // The schema depends on depth: one gen is a single class, two gens give "Gen0 attributeOf
        // Gen1", and three or more give nested rulesets closed by one brace per gen.
        switch (genListSize) {
            case 0:
                break;
            case 1:
                hierCpl.append(CAT(GEN_PREFIX + 0));
                hierCpl.append(" with priority 1");
                break;
            case 2:
                //attr of native
                hierCpl.append(CAT(GEN_PREFIX + 0));
                hierCpl.append(" attributeOf ");
                hierCpl.append(CAT(GEN_PREFIX + 1));
                hierCpl.append(" with priority 1");
                break;
            default:
                for (int i = 0; i < genListSize; i++) {
                    hierCpl.append(" ruleset { ");
                    hierCpl.append(CAT(GEN_PREFIX + i));
                    hierCpl.append(" attributeOf ");
                    // For the last index this names Gen(n), one past the last class created; e.g.
                    // with 3 gens the final rule is Gen2 attributeOf Gen3.
                    hierCpl.append(CAT(GEN_PREFIX + (i + 1)));
                    hierCpl.append(" with priority 1");
                    if (i != genListSize - 1) {
                        hierCpl.append(",");
                    }
                }
                for (int j = 0; j < genListSize; j++) {
                    hierCpl.append(" } with priority 1");
                }
                break;
        }
        hierCpl.append("} ");
        if (pHier.getInfo() != null) {
            hierCpl.append(" info ");
            hierCpl.append(STR(pHier.getInfo()));
        }
        if (pHier.getProperties().size() > 0) {
            hierCpl.append(cplStaticProperty(pHier.getProperties()));
        }
        hierCpl.append(";\n");

        cpl.append(hierCpl);
        /*Append commit transaction*/
        cpl.append("commit transaction;\n");
        /*Invoke CPL command*/
        this.runCPLCommand(cpl.toString());
    }

    /**
     * Validates Essbase model. Deprecated; always returns false.
     *
     * @param _name - Model name.
     * @return false
     */
    @Deprecated
    public boolean isValidEssbaseModel(String _name) throws CPException {
        return false;
    }

    /**
     * Gets Essbase model dl. std query. Deprecated; always returns null.
     *
     * @param _name - Model name
     * @return null
     */
    @Deprecated
    public String getEssbaseModelDLStandardQuery(String _name)
            throws CPException {
        return null;
    }

    /**
     * Gets Essbase model dl. std queries.
     *
     * @param _name - Model name
     * @return array of Strings
     */
    @Deprecated
    public String[] getEssbaseModelDLStandardQueries(String _name)
            throws CPException {
        // The name is built into the CPL text with STR quoting; the result is whatever string
        // array the 'essutil' call sends back.
        String cplCmd = "$modLoc = 'essmodel'::'CreateModelLocationFromName_Deprecated' (" + STR(_name) + ");";
        cplCmd += "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
        cplCmd += " send 'essutil'::'GenerateEssbaseDataloadSQLStatements' ($modelTop);";
        String[] retVal = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
        return retVal;
    }

    /**
     * Gets Essbase model dl. std queries via model location.
     *
     * @param _modLoc     - ModelLocation generic instance
     * @return array of Strings
     */
    public String[] getEssbaseModelDLStandardQueries(CpldModelLocation _modLoc)
            throws CPException {
        // Same query as the name-based form, but the model location renders its own CPL
        // expression.
        StringBuilder cplCmdBldr = new StringBuilder();
        cplCmdBldr.append("$modLoc = " + _modLoc.toCplString() + ";");
        cplCmdBldr.append("$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);");
        cplCmdBldr.append("send 'essutil'::'GenerateEssbaseDataloadSQLStatements'($modelTop);");
        String cplCmd = cplCmdBldr.toString();
        String[] retVal = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
        return retVal;
    }

    /**
     * Creates one class per date member, each bound to its function over the hierarchy's binding
     * columns, then the hierarchy whose schema chains the members in list order.
     */
    public void createDateHierarchy(CpldDateHierarchy pHier)
            throws CPException {
        StringBuilder cpl = new StringBuilder(1000);
        /*Append start transaction*/
        cpl.append("\nstart transaction;\n");
        /*Create Folder*/
        cpl.append(this.FLDR(pHier.getFolder()));
        /*Append command */
        cpl.append("\n");
        ArrayList<CpldDateHierarchyMember> memList = pHier.getMembers();
        /* If only one or 2 members(Year and Month), then ruleset is not allowed
           as per definition
	   Schema {Yr, Mo}
	   Schema {Quarter attributeOf Yr, Month with priority 1}
	   Schema { ruleset {Year1 attributeOf Month1, Year1 attributeOf Month2
	             , Year2 attributeOf Month1}
	          }
		  Based on Year and Month members.
         */
        StringBuilder rules = null;
        // An empty member list leaves rules null, which is appended to the command as the text
        // "null".
        int memListSize = memList.size();
        CpldDateHierarchyMember prevObject = null;
        int memPos = 0;
        for (CpldDateHierarchyMember mbr : memList) {
            cpl.append("create class ");
            cpl.append(CAT(mbr.getTargetClassName()));
            cpl.append(" with schema {");
            cpl.append(CAT(mbr.getTargetClassName()));
            cpl.append(" bindsTo ");
            cpl.append(CAT(mbr.getFunctionName()));
            cpl.append("(");
            cpl.append(pHier.getFullBindingColumnString());
            cpl.append(")};\n");

            // One or two members give a plain "A attributeOf B"; three or more open a ruleset for
            // each member after the second and close them all at the end.
            switch (memListSize) {
                case 0:
                    break;
                case 1:
                case 2:
                    if (rules == null) {
                        rules = new StringBuilder(500);
                    } else {
                        rules.append(" attributeOf ");
                    }
                    rules.append(CAT(mbr.getTargetClassName()));
                    break;
                default:
                    //ruleset
                    if (rules == null) {
                        rules = new StringBuilder(500);
                        rules.append(" ruleSet { ");
                        rules.append(CAT(mbr.getTargetClassName()));
                    } else {
                        // The second member completes the first rule; after that each rule links
                        // the member before to the current one inside a new nested ruleset.
                        if (prevObject == null) {
                            rules.append(" attributeOf ");
                            rules.append(CAT(mbr.getTargetClassName()));
                            rules.append(" with priority 1");
                            prevObject = mbr;
                            // No comma after the last member, so the list inside the rulesets
                            // stays valid.
                            if (memPos != memListSize - 1)
                                rules.append(",");
                        } else {
                            rules.append(" ruleSet { ");
                            rules.append(CAT(prevObject.getTargetClassName()));
                            rules.append(" attributeOf ");
                            rules.append(CAT(mbr.getTargetClassName()));
                            rules.append(" with priority 1");
                            prevObject = mbr;
                            if (memPos != memListSize - 1)
                                rules.append(",");
                        }
                    }
                    break;
            }/*switch */
            memPos++;
        }

        /*Close the nested rulesets*/
        if (memListSize > 2) {
            // One closing brace per ruleset opened: every member but the second opens one.
            for (int ii = 0; ii < memListSize - 1; ++ii)
                rules.append(" } with priority 1");
        }

        cpl.append("create hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" with schema {");
        cpl.append(rules);
        cpl.append("} ");
        if (pHier.getInfo() != null) {
            cpl.append(" info ");
            cpl.append(STR(pHier.getInfo()));
        }
        cpl.append(";\n");
        /*Append commit transaction*/
        cpl.append("commit transaction;\n");
        /*Invoke CPL command*/
        this.runCPLCommand(cpl.toString());
    }

    /**
     * Renders a " static property (...)" clause; an empty or null list gives an empty string so
     * callers can append it without checking.
     */
    String cplStaticProperty(ArrayList<cpldProperty> prpList) {
        StringBuilder cpl = new StringBuilder(200);
        if (prpList == null || prpList.size() == 0) {
            return cpl.toString();
        }
        for (int i = 0; i < prpList.size(); i++) {
            if (i == 0) {
                cpl.append(" static property (");
            } else {
                cpl.append(", ");
            }
            cpldProperty aPrp = (cpldProperty) prpList.get(i);
            cpl.append(addBasicStaticProperty(aPrp));
        }
        cpl.append(")");
        return cpl.toString();
    }

    /*Helper for both Class Prop and Hier Prop rendering a single static property*/
    private String addBasicStaticProperty(cpldProperty aPrp) {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(CAT(aPrp.getName()));
        cpl.append(" as ");
        if (aPrp.getType() == CpldStatic.MetadataDataType.BOOL) {
            cpl.append("boolean");
            cpl.append(":");
            cpl.append(aPrp.getBoolValue());
            //implicit conversion takes care its value
        } else if (aPrp.getType() == CpldStatic.MetadataDataType.INTEGER) {
            cpl.append("integer");
            cpl.append(":");
            cpl.append(aPrp.getIntValue());
            //implicit conversion takes care its value
        }
        else if (aPrp.getType() == CpldStatic.MetadataDataType.STRINGARRAY) {
            cpl.append("'");
            cpl.append("string[]");
            cpl.append("'");
            cpl.append(" : {");
            String[] strList = aPrp.getStringArray();
            // A null string array fails here with a NullPointerException.
            for (int m = 0; m < strList.length; m++) {
                if (m != 0)
                    cpl.append(" , ");
                cpl.append(STR(strList[m]));
            }
            cpl.append("}");
        }
        else {
            cpl.append(STR(aPrp.getValue()));
        }
        return cpl.toString();
    }

    /**
     * Renders a " property (...)" clause with names and types only; any type other than boolean or
     * integer is declared as string.
     */
    String cplDynamicProperty(ArrayList<cpldProperty> prpList) {
        StringBuilder str = new StringBuilder(200);
        if (prpList == null || prpList.size() == 0) {
            return str.toString();
        }
        for (int i = 0; i < prpList.size(); i++) {
            if (i == 0) {
                // The buffer is replaced on the first entry so the clause starts at the opening
                // text.
                str = new StringBuilder(" property (");
            } else {
                str.append(", ");
            }
            cpldProperty aPrp = (cpldProperty) prpList.get(i);
            str.append(CAT(aPrp.getName()));
            str.append(" as ");
            if (aPrp.getType() == CpldStatic.MetadataDataType.BOOL) {
                str.append("boolean");
            } else if (aPrp.getType() == CpldStatic.MetadataDataType.INTEGER) {
                str.append("integer");
            }
            else {
                str.append("string");
            }
        }
        str.append(")");
        return str.toString();
    }

    /**
     * CAT and STR only delegate to CpldUtil, so quoting rules for names and strings live in one
     * place.
     */
    static String CAT(String in) {
        return CpldUtil.CAT(in);
    }

    public static String STR(String in) {
        return CpldUtil.STR(in);
    }

    static void print(String cplCmd) {
        System.out.println("CPLDriver generated command :: " + cplCmd);
        log(cplCmd);
    }

    /**
     * Setup hook that is not in use yet; it only sends an empty CPL command.
     */
    void not_used_yet_cpldSetup() throws CPException {
        String cplCmd = " ";
        runCPLCommand(cplCmd);
    }

    static PrintStream ps = null;

    /**
     * Logging is a no-op; print only writes to standard output.
     */
    static void log(String cplCmd) {
    }

    public static final String MEASUREUNIT = "number";
    public static final String INTEGERUNIT = "integer";
    public static final String LONGUNIT = "long";
    public static String CATUNIT = "categorical";
    public static String DATEUNIT = "date";
    public static String TIMEUNIT = "time";
    public static String DATETIME_UNIT = "datetime";
    public static final String STRINGUNIT = "string";
    public static final String GET_SOURCE_DIFFERENCES = " send 'sql'::'getSourceDifferences' ";
    public static final String GET_SOURCE_PROPERTIES = " send 'sql'::'getSourceProperties' ";
    public static final String IS_REMOVED = "is removed";
    public static final String NEW_COLUMNS = "new";
    public static final String DELETED_COLUMNS = "deleted";
    public static final String UPDATED_COLUMNS = "updated";
    public static final String LOGICAL_PROPERTIES = "logical";
    public static final String PHYSICAL_PROPERTIES = "physical";
    public static final String COLUMN = "column";
    public static final String DATA_TYPE = "data type";
    public static final String DIFFERENCES = "differences";

    public static enum ClassType {
        ALL,
        CLASS,
        MEASURE
    }

    static void setDebug(boolean _val) {
        gDebug = _val;
    }

    /**
     * Names with a sysUDD, sysMSR or sysMEA prefix are system classes; the folder test returns
     * false either way.
     */
    private boolean isSystemClass(ClassEntity ce) {
        if (ce.getName().startsWith("sysUDD") ||
                ce.getName().startsWith("sysMSR") ||
                ce.getName().startsWith("sysMEA"))
            return true;
        else if (ce.getFolder().compareTo("\\") != 0)
            return false;
        else
            return false;
    }

    private boolean isSystemHierarchy(String name) {
        if (name.compareTo("YQMCalendar") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts the given list in place by member id and returns that same list.
     */
    public ArrayList<MemberNode> getMemberNodesSorted(ArrayList<MemberNode> pMembers) {
        ArrayList<MemberNode> members = pMembers;
        Collections.sort(members, new MemberComparator());
        return members;
    }

    static class MemberComparator implements Comparator<MemberNode>, Serializable {
        @Override
        public int compare(MemberNode handle, MemberNode handle1) {
            return handle.getId().compareTo(handle1.getId());
        }
    }

    /**
     * This method expects exact object id in CPL terms and returns id.
     *
     * @param _fullQName object name
     * @return String object id
     */
    public String fetchObjectId(String _fullQName) throws CPException {
        // Looks the object up by the CPL name alone, with no type qualifier.
        return fetchObjectId(_fullQName, null);
    }

    /**
     * This method expects exact object id in CPL terms and returns id.
     * Type can be null.
     *
     * @param _fullQName object full name
     * @param objType    object type or null
     * @return String object id
     */
    public String fetchObjectId(String _fullQName, String objType)
            throws CPException {
        // With a type the command is "type:name.id", otherwise "name.id"; the name must already be
        // in CPL syntax.
        String cplCmd;
        if (objType == null) {
            cplCmd = _fullQName + ".id";
        } else {
            cplCmd = objType + ":" + _fullQName + ".id";
        }
        return LanguageInterface.fetchId(session, connection, cplCmd);
    }

    /*
     * Runs CPL incrementally for long lists for list of objects
     */
    public void createObjects(Object[] _objects)
            throws CPException {
        if (_objects == null || _objects.length == 0)
            return;

        StringBuilder b = new StringBuilder(4096);
        b.append("start transaction;\n");
        int cplStmtCnts = 0;
        for (Object obj : _objects) {
            StringBuilder cpl = null;
            if (obj instanceof CpldFolder) {
                if (cplStmtCnts > 3000) {
                    b.append("commit transaction;\n");
                    runCPLCommand(b.toString());
                    b = new StringBuilder(4096);
                    b.append("start transaction;\n");
                    cplStmtCnts = 0;
                }
                cpl = new StringBuilder(500);
                cpl.append(this.createFolderAsString((CpldFolder) obj));

                // Root folders get a path of "\'name'", others the parent path followed by
                // "\'name'".
                if (((CpldFolder) obj).getFolder().equalsIgnoreCase("\\"))
                    cpl.append(FLDR("\\\'" + ((CpldFolder) obj).getName() + "\'"));
                else
                    cpl.append(FLDR(((CpldFolder) obj).getFolder() + "\\\'" + ((CpldFolder) obj).getName() + "\'"));
            } else if (obj instanceof cpldClass) {
                ((cpldClass) obj).setIgnoreFolder(true);
                cpl = new StringBuilder(500);
                cpl.append(this.createClassAsString((cpldClass) obj));
                ((cpldClass) obj).setIgnoreFolder(false);
            }
            if (cpl != null && cpl.length() != 0) {
                b.append(cpl);
                b.append("\n");
            }
            // Every object counts toward the batch limit, even one that produced no CPL.
            cplStmtCnts++;
        }
        b.append("commit transaction;\n");
        runCPLCommand(b.toString());
    }

    /**
     * Gets ClassInstance for a given classId
     *
     * @param classId - class id of the class for which the instance is requested
     * @return ClassInstance
     */
    public ClassInstance getClassInstance(String classId)
            throws CPException {
        String cplCmd = "send " + classId + ".object.instances;";

        ArrayList<TableResult> results = ResultUtil.extractTableResults(
                CplNativeInterface.executeResultArrayExpression(this, cplCmd));

        // The assert runs only with assertions enabled; otherwise only the first result is used.
        assert (results.size() == 1);
        TableResult result = results.get(0);
        // A null table result means the class has no instance, and null is returned.
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }

        ClassInstance returnValue = (ClassInstance) ClientFactory.createObject(result, ClassInstance.class);
        return returnValue;
    }

    /**
     * Returns the name which should be used when creating system
     * folders dynamically. The name will have the following
     * format:
     * system_&lt;timestamp&gt;_&lt;random number&gt;
     *
     * @return name to be used for a system folder.
     */
    protected String generateSystemFolderName() {
        // Uniqueness rests on the millisecond time plus a random number, e.g.
        // "system_1700000000000_12345".
        String uniqueName = "";
        uniqueName += ("system_");

        Calendar cal = Calendar.getInstance();
        long milliTime = cal.getTimeInMillis();
        String timeStr = String.valueOf(milliTime);
        uniqueName += (timeStr + "_");

        Random rand = new Random();
        int randNum = rand.nextInt();
        // Integer.MIN_VALUE stays negative after this, so the suffix can carry a minus sign.
        if (randNum < 0) {
            randNum *= -1;
        }
        String randStr = String.valueOf(randNum);
        uniqueName += randStr;

        return uniqueName;
    }

	public void createMeasuresHierarchy( cpldHierarchy pHier ) throws CPException
	{
	    StringBuilder cpl = new StringBuilder(1000);
	    
	    // Generate a system folder to hold the info that needs to be hidden
	    
	    String bindCmd = "";
	    cpl.append( "start transaction;\n" );
	    
        String checkSysMEA = pHier.getSysMeaPath();
        String sysMEAStore = "\\'system'\\'sysMEAStore'";
        String sysMEAPath = null;
	    
        if ( ( checkSysMEA == null ) )
        {
            String sysMEAUnique = generateSystemFolderName(); 

            cpl.append( FLDR(sysMEAStore) );
            cpl.append( "create folder ");
            cpl.append( CAT(sysMEAUnique) );
            cpl.append( ";" );

            sysMEAPath = sysMEAStore + "\\" + CAT(sysMEAUnique);
            //And also set the path in Cpl Model
            pHier.setSysMEAPath( sysMEAPath );
        }
        else
        {
            sysMEAPath = checkSysMEA;
        }
	    
	    cpl.append( FLDR(pHier.getFolder()) );
	    cpl.append("\n");

	    String refClassPrefix = "sysMEA_" + pHier.getName().trim() + "_";
	    
	    StringBuilder cplCmd = new StringBuilder(1000);
	    String cplTimeCalBuf = "";
	    
	    String cplIsMsrHchy = " static property ('isMeasuresHchy' as \"Y\", 'sysMEAPath' as " + STR(sysMEAPath) + ") ";

	    if ( pHier.isTimeCalDefn()== true)
	        cplTimeCalBuf = "$timeSpec = " + pHier.getTimeCalDefn().getCplStatement() + ";";
	    
	    // Generate hierarchy CPL command
	        if (hierarchyExist(pHier))
	        {
	            cplCmd.append(cplTimeCalBuf);
	            cplCmd.append("modify hierarchy ");
	            cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
	            cplCmd.append(" ");
	        }
	        else
	        {
                cplCmd.append(cplTimeCalBuf);
                cplCmd.append("create hierarchy ");
                cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
                cplCmd.append(" ");
            }
	        
	        if ( pHier.isTimeCalDefn()== true )
	        {
	            cplCmd.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
	            cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
	            cplCmd.append(".'Time Spec') ");
	        }
	        
	        cplCmd.append(" with ");
	        
	        if (pHier.getTreeRoot().hasChildren() == true)
	        {
	            cplCmd.append(" schema {");
	            String [] outputCmds =  pHier.getTreeRoot().walkTreeAndGenerateMeasuresCreationString(this, refClassPrefix, pHier);
	            
	            cpl.append( FLDR(sysMEAPath) );
	            cpl.append("\n");
	            cpl.append( outputCmds[0] );
	            cpl.append( FLDR(pHier.getFolder()) );
	            
	            cplCmd.append(outputCmds[1]);
	            bindCmd = pHier.getTreeRoot().walkTreeAndGenerateBindings(this, refClassPrefix); 
	            cplCmd.append(" } ");
	        }
	        else
	            cplCmd.append(" schema { } ");
	        
	        if (pHier.getInfo() != null)
	        {
	            cplCmd.append(" info ");
	            cplCmd.append(STR(pHier.getInfo()));
	        }
	        
	        for(int i = 0; i < pHier.getProperties().size();i++)
	        {
	            if(((cpldProperty)pHier.getProperties().get(i)).getName().equalsIgnoreCase("isMeasuresHchy"))
	            {
	            	pHier.getProperties().remove(i);
	                break;
	            }
	        }
	    
	        for(int i = 0; i < pHier.getProperties().size();i++)
	        {
	            if(((cpldProperty)pHier.getProperties().get(i)).getName().equalsIgnoreCase("sysMEAPath"))
	            {
	            	pHier.getProperties().remove(i);
	                break;
	            }
	        }
	        
	        // Specify the static properties of hierarchies
	        
	        if ( pHier.isTimeCalDefn()== true)
	        {
	            cplCmd.append(" static property ('Time Spec' as $timeSpec) ");
	            
	            cplCmd.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
	        }
	        else
	        {
	            if( pHier.getProperties().size() > 0 )
	                cplCmd.append(cplStaticProperty(pHier.getProperties()));
	        }
	        
	        
	        cplCmd.append(cplIsMsrHchy);

            cplCmd.append(";");

            cpl.append( cplCmd );
            
	        cpl.append("\ncommit transaction;");

	        runCPLCommand( cpl.toString() );
	}
	
	/**
	 * Check the binding list of the class and return true if, does not have
	 * any user defined and is not a com package class. 
	 * 
	 * @param theClass
	 * @return
	 * @throws CPException
	 */
	public boolean isClassUserDefined( cpldClass theClass ) throws CPException
	{
		String cplCommand = 
			"send 'essutil'::'checkClassBindingsForSingleStringConstant' (%s.object);";
		Boolean result = 
			CplNativeInterface.executeBooleanExpression( this, 
				cplCommand, new Object[] { theClass.getId() } );
		boolean retVal = false;
		if ( result != null )
			retVal = result;
		return retVal;
	}

    /**
     * Validates the essbase model specified.
     * 
     * @param modelName
     * @return
     * @throws CPException
     */
    @Deprecated
    public CpldReturnStatus validateModel( String modelName
            ) throws CPException
    {
        String cplCmd = "$modLoc = 'essmodel'::'CreateModelLocationFromName_Deprecated' (" +
            STR(modelName) + ");";
        cplCmd += "send 'essmodel'::'ValidateModel' ($modLoc);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        return new CpldReturnStatus( result );
    }
    
    /**
     * Finds the models with dynamic properties or measure reference hierarchy for the given dataset or model.
     * idStr is in the formate : "DatasetID@ModelName"
     * @param idStr in the formate : "DatasetID@ModelName"
     * @return ArrayList<CpldModelLocation> models with dynamic properties or measure reference hierarchy.
     * @throws CPException
     */
    public ArrayList<CpldModelLocation> findModelsWithDynamicProperty( String idStr
            ) throws CPException
    {
        ArrayList<CpldModelLocation> retVal = null;
        String cplCmd = "send 'essutil'::'getModelsByDynamicEssPropertyId'(" +
             idStr + ");";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        retVal = convertResultToCpldModelLocationArray(result);
        return retVal;
    }
    
    /**
     * Validates the essbase model specified.
     * 
     * @param modelLoc
     * @return
     * @throws CPException
     */
    public CpldReturnStatus validateModel( CpldModelLocation modelLoc
            ) throws CPException
    {
        String cplCmd = "$modLoc = " + modelLoc.toCplString() + ";";
        cplCmd += "send 'essmodel'::'ValidateModel'($modLoc);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        return new CpldReturnStatus( result );
    }
	
    /**
     * Validates the drill through report specified.
     * 
     * @param dtrName
     * @return
     * @throws CPException
     */
    public CpldReturnStatus validateDtr( String dtrName
            ) throws CPException
    {
        String cplCommand = "send 'drillthrough'::'validateReport' ("
            + dtrName + ");";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
    
    /**
     * Deletes the folder specified.
     * 
     * @param folderName
     * @param forced
     * @return
     * @throws CPException
     */
    public CpldReturnStatus deleteFolder( String folderName, boolean forced
            ) throws CPException
    {
        String cplCommand = "send 'util'::'deleteFolder' ("
            + folderName + "," + forced
            + " );";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
        
    public String getDataSetIdforModel( String modelName) throws CPException
    {
        CpldEssbaseModel mdl = getEssbaseModel( modelName ); 
        return mdl.getPropertyByName("dataSetId").getValue().getValue();
    }
    
    /**
     * Validates a SCA binding expression.
     * 
     * @param bindingExpression
     * @return
     * @throws CPException
     */
    public CpldReturnStatus checkSCABindingType( String bindingExpression
            ) throws CPException
    {
        String cplCommand = 
            "send 'essutil'::'checkSCABindingType'( $[[" +
            bindingExpression
            + "]]$);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
    
    public CpldReturnStatus validateBinding( cpldClass pClass ) throws CPException
    {
        if ( pClass.getColExpressionBindingList().size() > 0 )
        {
            String cplCommand = 
                FLDR(pClass.getFolder()) + 
                "send util::validateBinding("
                + getSchemaString(pClass) + ", " + pClass.getFullName() + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression
                ( this, cplCommand );
            return new CpldReturnStatus( result );
        }
        else
        {
            return new CpldReturnStatus();
        }
    }
    
    public void copyClass(String targetFolder, String sourceClassId,
            String destinationClassName) throws CPException
    {
        String cplCmd = FLDR( targetFolder ) + " copy class " + 
            sourceClassId + ".object to " + CAT(destinationClassName) + ";";
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public void copySmartList(String targetFolder, String sourceClassId,
            String destinationClassName) throws CPException
    {
        copyClass( targetFolder, sourceClassId, destinationClassName );
    }

 
    public void copyHierarchy(String targetFolder, String sourceHierarchyId, String destinationHierarchyName) throws CPException
    {
        cpldHierarchy hrchy = getHierarchyByIdCPLD( sourceHierarchyId );
        
        String cplCmd = FLDR(targetFolder);
        
        if(hrchy.isTimeCalDefn())
            cplCmd = cplCmd + "call 'cal'::'Copy Hierarchy'(" + sourceHierarchyId + ".object , " + STR(destinationHierarchyName) + ");";
        else if(hrchy.isMeasureHierarchy())
        {
        	cpldHierarchy copyHier = getHierarchyByIdCPLD( sourceHierarchyId );
        	copyHier.setSysMEAPath( null );
        	copyHier.setFolder( targetFolder );
        	copyHier.setName( destinationHierarchyName );
            createMeasuresHierarchy( copyHier );
        }
        else
        	cplCmd = cplCmd + " copy hierarchy " + sourceHierarchyId + ".object to " + CAT(destinationHierarchyName) + ";";
        
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public void copyDataset(String targetFolder,String sourceDatasetId, String destinationDatasetName) throws CPException
    {
        StringBuilder cmdBuff = new StringBuilder();
        cmdBuff.append("start transaction;");
        cmdBuff.append( FLDR(targetFolder) );
        cmdBuff.append(" copy dataset ");
        cmdBuff.append(sourceDatasetId);
        cmdBuff.append(".object to ");
        cmdBuff.append(CAT(destinationDatasetName));
        cmdBuff.append(";");
        cmdBuff.append("$newDS = dataset:");
        cmdBuff.append(CAT(destinationDatasetName));
        cmdBuff.append(";");
        cmdBuff.append("call 'essutil'::'ResetDataSetIdForAllModels'($newDS);");
        cmdBuff.append("call 'essutil'::'ResetDeploymentHistoryForAllModels'($newDS);");
        cmdBuff.append("commit transaction;");
        String cplCmd = cmdBuff.toString();
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public ArrayList<String[]> getSrcTableCols( String conn, String catalog, String schema ) throws CPException
    {
        ArrayList<String[]>	tabCols = new ArrayList<String[]>();
        if (catalog.equalsIgnoreCase("") )
            catalog = "null";
        else
            catalog = STR(catalog);
        if (schema.equalsIgnoreCase(""))
            schema = "null";
        else
            schema = STR(schema);

        String cpl1 = "send {list of <<'NAME' = $item >>  for $item in sql::getSqlTables(" 
        	+ conn + ", " + catalog + " , " + schema + ") };";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression( this, cpl1 );         
        
        // Extract all TableResults
        ArrayList<TableResult> results1 = ResultUtil.extractTableResults( allResults );
        
        int n1 = results1.size();
        for( int l = 0; l < n1; l++ )
        {
            // For each TableResult, walk its rows.
            TableResult result = results1.get( l );
            TableResultIterator iterator = result.getIterator();
            int knt = iterator.getColumnCount();
            while( iterator.hasMoreRows() )
            {
                // For each row, examine each cell.
                for( int k = 0; k < knt; k++ )
                {
                    // get the tag of the returned column
                    Header header = iterator.getColumnHeader( k );
                    String hdrTag = header.getTag();
                    // if the tag is NAME, extract the name of table
                    if( hdrTag.equalsIgnoreCase("NAME") && 
                        iterator.getObject() != null && 
                        iterator.getString() != null)
                    {
                        String colName = iterator.getString( );
                        // fire the query for fetching columns
                        String cpl2 = 
                            "send {list of <<'COLUMN' = $item >> for " +
                            " $item in sql::getSqlColumns(" + conn + " , " + catalog + ", " + 
                            schema + ", " + STR(colName) + ")};";
                            
                        ArrayList<Result> allResults1 = CplNativeInterface.executeResultArrayExpression( this, cpl2 );
                        
                        // fetch out column values from the resultArray
                        ArrayList<TableResult> results2 = ResultUtil.extractTableResults( allResults1 );                        
                        
                        int n2 = results2.size();
                        for( int m = 0; m < n2; m++ )
                        {
                            TableResult result2 = results2.get( m );
                            TableResultIterator iterator2 = result2.getIterator();
                            int knt2 = iterator2.getColumnCount();
                            while( iterator2.hasMoreRows() )
                            {
                                // For each row, examine each cell.
                                for( int k2 = 0; k2 < knt2; k2++ )
                                {
                                    // get the tag of the returned column
                                    Header header2 = iterator2.getColumnHeader( k2 );
                                    String hdrTag2 = header2.getTag();
                                    // if the tag is COLUMN, extract the name of the column
                                    if( hdrTag2.equalsIgnoreCase("COLUMN") && 
                                            iterator2.getObject() != null && 
                                            iterator2.getString() != null)
                                    {
                                        String colName2 = iterator2.getString( );
                                        String [] tc = new String[2];
                                        tc[0] =  colName.trim();
                                        tc[1] = colName2.trim();
                                        tabCols.add( tc );
                                    }
                                    // next column
                                    iterator2.nextColumn();
                                }
                                // next row
                                iterator2.nextRow();
                            }
                        }
                    }
                    // next column
                    iterator.nextColumn( );
                }
                // next row
                iterator.nextRow( );
            }
        }
        return tabCols;
    }
    
    public String getSourceColumnUnit( String column ) throws CPException
    {
        String cpl = "send connection:" + column + ".unit.name;";
        return 
            CplNativeInterface.executeStringExpression( this, cpl ); 
    }
    
    public String getUnitByExpresssionString( String exprString ) throws CPException
    {
        String cpl = "send getUnitByExprString($[[" + exprString + "]]$).name;";
        return 
            CplNativeInterface.executeStringExpression( this, cpl ); 
    }
    
    public boolean isStringConstant( String expression ) throws CPException
    {
        String cplCmd = "'isStringConstant' ($((" + expression + "))$)";
        return LanguageInterface.fetchBoolean( session, connection, cplCmd );
    }
    
    /**
     * Save UMC information such as hostname, port, etc. into the map hierarchy in the underline database.
     * 
     * @param umc Object that holds UMC information to be saved
     * @throws CPException unlikely error
     * @return True if UMC information is saved and false if the map hierarchy has different dataSetId
     */
    public boolean setUMCInfo( CpldEssbaseUMC umc ) throws CPException
    {
        // step 1: Create $umcInfo: \\'system'\\'essmodel'\\'essUmcInfo' in CPL
        String cplCmd = "$umcInfo = \\'system'\\'essmodel'\\'essUmcInfo': " +
        " << 'bpmServerName' = " + STR(umc.getBpmServerName()) + "," +
             "'bpmServerTcpPort' = " + STR(umc.getTcpPort()) + "," +
             "'bpmServerHttpPort' = " + STR(umc.getHttpPort()) + "," +
             "'dataSourceUserName' = " + STR(umc.getDataSoureUserName()) + "," +
             "'dataSourcePassword' = " + STR(umc.getDataSourcePassword()) + "," +
             "'isEncrypted' = " + umc.getIsEncrypted() + "," +
             "'modelName' = " + STR(umc.getDataSetID() + umc.getModelName()) +
             ">>;";
        
        // step 2: Call 'essutil'::'setUmcInfo'
        cplCmd += "send 'essutil'::'setUmcInfo'(connection: \\" + CAT(umc.getConnection()) + " , " + 
                                             STR(umc.getApp()) + " , " + 
                                             STR(umc.getDb()) + " , $umcInfo);" ;
        return CplNativeInterface.executeBooleanExpression( this, cplCmd );
    }
    
    /**
     * Retrieve UMC information from the map hierarchy in the underline database
     * 
     * @param umc Object that holds UMC information to be retrieved from database
     * @throws CPException unlikely error
     */
    public void getUMCInfo( CpldEssbaseUMC umc ) throws CPException
    {
        // step 1: Call 'essutil'::'getUmcInfo' and return a table
        String cplCmd = "send 'essutil'::'getUmcInfo'(connection: \\" + CAT(umc.getConnection()) + " , " + 
                                                       STR(umc.getApp()) + " , " + 
                                                       STR(umc.getDb()) + ");";

        // step 2: get the results coming back
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression( this, cplCmd );         
        // Extract all TableResults
        ArrayList<TableResult> results = ResultUtil.extractTableResults( allResults );
        
        int n = results.size();
        // step 3: Iterate the table and store the UMC data into the umc object
        for( int i = 0; i < n; i++ )
        {
            TableResult result = results.get( i );
            TableResultIterator iterator = result.getIterator();
            int knt = iterator.getColumnCount();
            String tempPassword = null;
            Boolean tempEncr = null;
            for( int j = 0; j < knt; j++ )
            {
                Header header = iterator.getColumnHeader( j );
                assert ( header.getType() == ResultTypes.ContentType.NESTED ||
                         header.getType() == ResultTypes.ContentType.EXPRESSION ) == false;
                if( header.getTag().compareTo("bpmServerName") == 0 )
                    umc.setBpmServerName( iterator.getString());
                
                if( header.getTag().compareTo("bpmServerTcpPort") == 0 )
                    umc.setTcpPort( iterator.getString());

                if( header.getTag().compareTo("bpmServerHttpPort") == 0 )
                    umc.setHttpPort( iterator.getString());
                
                if( header.getTag().compareTo("dataSourceUserName") == 0 )
                    umc.setDataSoureUserName( iterator.getString());
                
                if( header.getTag().compareTo("dataSourcePassword") == 0 )
                    tempPassword =  iterator.getString();
                
                if( header.getTag().compareTo("isEncrypted") == 0 )
                    tempEncr = iterator.getBoolean();
                
                if( header.getTag().compareTo("modelName") == 0 )
                {
                    // step 3.1: Retrieve dataSetID and model name 
                    String modelName = iterator.getString();
                    String dataSetId = null;
                    if( modelName.length() > 9 )
                    {
                        int pos = modelName.indexOf( "@", 1 );
                        if( pos != 0 )
                        {
                            dataSetId = modelName.substring( 0, pos+1 );
                            modelName = modelName.substring( pos+1 );
                        }
                    }
                    umc.setDataSetID( dataSetId );                    
                    umc.setModelName( modelName );
                }
                
                iterator.nextColumn();
            }
            umc.setDataSourcePassword( tempPassword, tempEncr );
        }
    }

    
    public void isOperandsBelongToTheSameDataSource( String expression
            ) throws CPException
    {
        String cplCmd = "$test = (make select " + expression + ");"; 
        runCPLCommand( cplCmd );
    }

    public void isOperandsInDTReportBelongToTheSameDataSource( String expression, String context
            ) throws CPException
    {
        String cplCmd = "$test = (make select " + expression + " from " + context + ");"; 
        runCPLCommand( cplCmd );
    }
    
	public boolean isFlatFileDataSource( String expression) throws CPException
    {
	    String cplCmd = "send (make select " + expression + ");";    
	    String result = CplNativeInterface.executeStringExpression(this, cplCmd);            
	    return (result.substring( 0, 9 ).equals("FLATFILE:"));
    }
	
    public String [] getLoadedDrivers() throws CPException
    {
        String cplCmd = "send dsrc::getLoadedDrivers();";
        return CplNativeInterface.executeStringArrayExpression( this, cplCmd );
    }

    /**
     * Cancels tasks running in a session.
     *
     * @param sessionId id of the session
     * @return Return message of this operation
     * @throws CPException
     */
    public String cancelTasksInSession(int sessionId) throws  CPException
    {
        return ( (MessageResult) session.cancelTasks(connection, sessionId).
                                           get(0) ).getMessage();
    }

	
	public void removeUnusedRefIds(ArrayList<String> unusedRefIds)
    		throws CPException
    {
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("start transaction;\n");
		for(String id : unusedRefIds)
		{
			cpl.append("destroy class ");
			cpl.append(id);
			cpl.append(".object;\n");	
		}
		cpl.append("commit transaction;");
		runCPLCommand(cpl.toString());
    }
	
	public String exportCatalogToXML(String description)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[catalog]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[catalog]]$ >>, " +
        			"<< 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }
		 String cpl = "send 'export-import'::'exportCatalog'(" + args + ");";
		 return CplNativeInterface.executeStringExpression(this, cpl);
	}
	
	public String exportDescendentObjectsToXML(String id, String description)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>," +
        			" << 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }

        String cpl = "send 'export-import'::'exportAllObjectsInLineage'(" + id + ", " + args + ", true );";
		return CplNativeInterface.executeStringExpression(this, cpl);
	}
	
	public String exportDescendentObjectsToXML(String id, String description, Boolean exportEssbaseModels)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>," +
        			" << 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }
        
        String exportModels =  exportEssbaseModels.toString();

        String cpl = "send 'export-import'::'exportAllObjectsInLineage'(" + id + ", " + args + ", " + exportModels + ");";
		return CplNativeInterface.executeStringExpression(this, cpl);
	}

    public String exportDescendentObjectsToXML(ArrayList<String> ids, String description) throws CPException
    {
        StringBuilder args = new StringBuilder(1000);
        if (description == null || description.equals(""))
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }");
        }
        else
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>, << 'tag' = $[[description]]$, 'value' = ");
            args.append(STR("<![CDATA[" + description + "]]>"));
            args.append(" >> }");
        }

        StringBuilder setIds = new StringBuilder(1000);
        setIds.append("{ ");
        boolean first = true;
        for (String id : ids)
        {
            if (first)
                first = false;
            else
                setIds.append(", ");
            setIds.append(id);
        }
        setIds.append(" }");

        String cpl = "send 'export-import'::'exportAllObjectsInLineageBySet'(" + setIds + ", " + args + ", true );";
        // description is passed as a CPL string literal built by STR
        return CplNativeInterface.executeStringExpression(this, cpl);
    }

    public String exportDescendentObjectsToXML(ArrayList<String> ids, String description, Boolean exportEssbaseModels) throws CPException
    {
        StringBuilder args = new StringBuilder(1000);
        if (description == null || description.equals(""))
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }");
        }
        else
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>, << 'tag' = $[[description]]$, 'value' = ");
            args.append(STR("<![CDATA[" + description + "]]>"));
            args.append(" >> }");
        }

        StringBuilder setIds = new StringBuilder(1000);
        setIds.append("{ ");
        boolean first = true;
        for (String id : ids)
        {
            if (first)
                first = false;
            else
                setIds.append(", ");
            setIds.append(id);
        }
        setIds.append(" }");

        String exportModels = exportEssbaseModels.toString();

        String cpl = "send 'export-import'::'exportAllObjectsInLineageBySet'(" + setIds + ", " + args + ", " + exportModels + ");";
        return CplNativeInterface.executeStringExpression(this, cpl);
    }


    public void importObjects(String xml) throws CPException
    {
        String cpl = "call 'export-import'::'importObjectsByXML'( " + STR(xml) + " );";
        runCPLCommand(cpl);
    }

    public void importObjects(String xml, ImportType importType) throws CPException
    {
        String cpl =
            "call 'export-import'::'importObjectsByXMLWithType'( "
            + STR(xml)
            + ", $(("
            + importType.toString()
            + "))$ );"
            + "call 'util'::'cleanUpOrphanedFolders'();";
        runCPLCommand(cpl);
    }
    public enum ImportType {OVERWRITE, NEW, SKIP};

    public boolean isRecursive(String classId1, String classId2) throws CPException {
         String cplCmd = "send 'isRecursive' (" + classId1 + ".object, " + classId2 + ".object);";
        return CplNativeInterface.executeBooleanExpression(this, cplCmd);
    }

    public long getDimBuildStartTime(String connName, String appName, String dbName) throws CPException {
    	long startTime = 0;
		try {
        	String cplCmd = "'essutil'::'GetExportStatistics'(connection: \\" + CAT(connName) + "," + STR(appName) + "," + STR(dbName) + ").dimbuildStartTime";

			startTime  = LanguageInterface.fetchLong(session, connection, cplCmd);
		} catch (CPException e) {
			throw e;
		}
		return startTime;

	}


    public long getDataLoadStartTime(String connName, String appName, String dbName) throws CPException {
    	long startTime = 0;
    	try {
    		String cplCmd = "'essutil'::'GetExportStatistics'(connection: \\" + CAT(connName) + "," + STR(appName) + "," + STR(dbName) + ").dataloadStartTime";
    		startTime  = LanguageInterface.fetchLong(session, connection, cplCmd);
    	} catch (CPException e) {
    		throw e;
    	}
    	return startTime;

    }


   public ArrayList<String> getOBIModelCatalogNames(String url, String userName, String password) throws CPException {
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd =
				"'sqlOBI' ::'getBusinessModelsNames'(" + STR(url) + ", " + STR(userName) +
						", " + STR(encPassword) + ", " + "true" + ")";


		String[] result  = LanguageInterface.fetchStringArray(session, connection, cplCmd);
		ArrayList<String> resultList = new ArrayList<String>();
		for (String name : result) {
			resultList.add(name);
		}
		return resultList;
	}

    public ArrayList<String> getOBILogicalTableNames(String connName, String catName) throws CPException {
    	String cplCmd =
    			"send 'sqlOBI'::'getLogicalTablesNames'(connection: \\"+ CAT(connName.trim()) + ", " + CpldUtil.STR(catName) + ");";

    	String[] result  = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
		ArrayList<String> resultList = new ArrayList<String>();
		for (String name : result) {
			resultList.add(name);
		}
		return resultList;
	}

    public ArrayList<String> getDimensionsFromOBIModel(String catalog, String connName) throws CPException  {
    	String con="connection: \\" + CAT(connName);
    	String cplCmd =
				"'sqlOBI'::'getDimensions'( " + STR(catalog) + ", " + con + " )";

		String[] sa  = LanguageInterface.fetchStringArray(session, connection, cplCmd);
		ArrayList<String> mlist = new ArrayList<String>();
		for (int i=0; sa != null && i < sa.length; i++)
			mlist.add(sa[i]);
		return mlist;
	}

    public void importOBIDimensions(String folder, String connectionName,  String catalog, ArrayList<String> dimensions, String xml) throws CPException {
    	StringBuilder list = new StringBuilder(1000);
		if (dimensions == null){
			list.append("null");
		}
		else
		{
			list.append("unit: \\'string[]': { ");
			boolean first = true;
			for (String dimension : dimensions)
			{
				if (first)
					first = false;
				else
					list.append(", ");
				list.append(STR(dimension));
			}
			list.append("}");
		}

		String cplCmd =	"call 'sqlOBI'::'importOBIDimensions'( " + STR(folder) + ", "+
			   STR(catalog) + ", " +	list + ", " + STR(connectionName) + ", " +
				STR(xml) + " );";

		runCPLCommand(cplCmd);
    }

    public void importOBIDimensions(String folder, String connectionName, String catalog, ArrayList<String> dimensions) throws CPException {
    	StringBuilder list = new StringBuilder(1000);
		if (dimensions == null){
			list.append("null");
		}
		else
		{
			list.append("unit: \\'string[]': { ");
			boolean first = true;
			for (String dimension : dimensions)
			{
				if (first)
					first = false;
				else
					list.append(", ");
				list.append(STR(dimension));
			}
			list.append("}");
		}
		String cplCmd =	"call 'sqlOBI'::'importOBIDimensions'( " + STR(folder) + ", "+
			   STR(catalog) + ", " +	list + ", " + STR(connectionName) + " );";

		runCPLCommand(cplCmd);
	}

    public boolean isOBIBusinessModelConnection(String connectionName) throws CPException
    {
        String cplCmd = "send $[[logical layer]]$ itemOf connection: \\" + CAT(connectionName) + ".staticTags;";
        return CplNativeInterface.executeBooleanExpression(this, cplCmd);
    }

    public String getOBIBusinessModelCatalogName(String connectionName) throws CPException
    {
        String cplCmd = "for $item in connection: \\" + CAT(connectionName) + " do send $item.name; leave; enddo;";
        String sourceName = CplNativeInterface.executeStringExpression(this, cplCmd);
        String[] levels = sourceName.split("\\.");
        return levels[0];
    }

    public static class JoinRule {
        public String id;
        public String[] primarySources;
        public String[] foreignSources;
        public String expression;

        public JoinRule(String id, String[] primarySources, String[] foreignSources, String expression) {
            this.id = id;
            this.primarySources = primarySources;
            this.foreignSources = foreignSources;
            this.expression = expression;
        }
    }

    public ArrayList<JoinRule> getSourceJoinRules(String sourceId) throws CPException {
        String cplCmd = "send 'sql'::'getSourceJoinRules' (" + sourceId + ".object);";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        TableResultIterator iterator = results.get(0).getIterator();
        ArrayList<JoinRule> joinRules = new ArrayList<JoinRule>();

        while (iterator.hasMoreRows()) {
            String id = null;
            String[] primarySources = null;
            String[] foreignSources = null;
            String expression = null;
            while (iterator.hasMoreColumns()) {
                String tag = iterator.getColumnHeader().getTag();
                if (tag.equals("id"))
                    id = iterator.getString();
                if (tag.equals("expr"))
                    expression = iterator.getString();
                else if (tag.equals("primarySources")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    primarySources = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        primarySources[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                } else if (tag.equals("foreignSources")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    foreignSources = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        foreignSources[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                }
                iterator.nextColumn();
            }
            joinRules.add(new JoinRule(id, primarySources, foreignSources, expression));
            iterator.nextRow();
        }
        return joinRules;
    }

    public static class RelatedObjects {
        public String kind;
        public String[] names;

        public RelatedObjects(String kind, String[] names) {
            this.kind = kind;
            this.names = names;
        }
    }

    public ArrayList<RelatedObjects> getSourceRelatedObjects(String sourceId) throws CPException {
        String cplCmd = "send 'sql'::'getSourceRelatedObjectsDescription' (" + sourceId + ".object);";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        TableResultIterator iterator = results.get(0).getIterator();
        ArrayList<RelatedObjects> objects = new ArrayList<RelatedObjects>();
        while (iterator.hasMoreRows()) {
            String kind = null;
            String[] names = null;
            while (iterator.hasMoreColumns()) {
                String tag = iterator.getColumnHeader().getTag();
                if (tag.equals("kind"))
                    kind = iterator.getString();
                else if (tag.equals("names")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    names = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        names[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                }
                iterator.nextColumn();
            }
            objects.add(new RelatedObjects(kind, names));
            iterator.nextRow();
        }
        return objects;
    }

    public void deleteSourceWithJoins(String sourceId) throws CPException{
    	String cplCmd = "call 'sql'::'deleteSourceWithJoins' (" + sourceId + ".object);";
    	CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    }

	public void deleteSourcesWithJoins(String[] sourceIds) throws CPException {
		StringBuilder sources = new StringBuilder(200);
		for (String sourceId : sourceIds) {
			if (sources.length() != 0)
				sources.append(", ");
			sources.append(sourceId);
			sources.append(".object");
        }
		String cplCmd = "call 'sql'::'deleteSourcesWithJoins' ( { " + sources + " } );";
		CplNativeInterface.executeResultArrayExpression(this, cplCmd);
	}

    public static class JoinRuleData
    {
        private String primarySources;
        private String foreignSources;
        private String expr;

        JoinRuleData(String primarySources, String foreignSources, String expr) {
            this.primarySources = primarySources;
            this.foreignSources = foreignSources;
            this.expr = expr;
        }

        public String getPrimarySource(){
            return primarySources;
        }
        public String getForeignSource(){
            return foreignSources;
        }
        public String getExpression(){
            return expr;
        }
    }

    public static class SourceDifferences {

        public boolean isRemoved;
        public SourceComponent[] newComponents;
        public SourceComponent[] deletedComponents;
        public UpdatedSourceComponent[] updatedComponents;

        SourceDifferences(SourceComponent[] newComponents, SourceComponent[] deletedComponents,
                UpdatedSourceComponent[] updatedComponents, boolean isRemoved) {
            this.newComponents = newComponents;
            this.deletedComponents = deletedComponents;
            this.updatedComponents = updatedComponents;
            this.isRemoved = isRemoved;
        }
    }

    public static class SourceComponent {
        public SourceComponent (String name, String dataType) {
            this.name = name;
            this.dataType = dataType;
        }
        public String name;
        public String dataType;
    }

    public static class UpdatedSourceComponent {
        UpdatedSourceComponent (String name, String oldDataType, String newDataType, String[] differences) {
            this.name = name;
            this.oldDataType = oldDataType;
            this.newDataType = newDataType;
            this.differences = differences;
        }
        public String name;
        public String oldDataType;
        public String newDataType;
        public String[] differences;
    }

    public SourceDifferences getSourceDifferences(String sourceId) throws CPException{
    	StringBuilder script = new StringBuilder(" send 'sql'::'getSourceDifferences'  ( ");
    	script.append(sourceId);
    	script.append(".object )  ; ");

    	ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
    	SourceComponent[] components = null;
    	SourceComponent[] newComponents = null;
    	SourceComponent[] deletedComponents = null;
    	UpdatedSourceComponent[] updatedComponents = null;
    	boolean isRemoved = false;
    	assert resultSet.size() == 1;

    	Result objects = resultSet.get(0);
    	assert objects instanceof TableResultImpl;
        TableResultIterator kindIter = ((TableResultImpl)objects).getIterator();

    	//the first level of iterators includes "kind"s "new", "deleted", "is removed" and "updated" if exist
    	while (kindIter.hasMoreColumns()){
    		String kindTag = kindIter.getColumnHeader().getTag();
    		if ("is removed".equals(kindTag)) {
    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
    			isRemoved = columnIter.getBoolean();
    		}
    		else {
	    		if ("updated".equals(kindTag)) {
	    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
	    			int columnsNumber = columnIter.getRowCount();
	
	    			updatedComponents = new UpdatedSourceComponent[columnsNumber];
	    			int index = 0;
	    			while (index < columnsNumber) {
	    				String name = "";
	    				String oldDataType = "";
	    				String newDataType = "";
	    				String[] differences = null;
	    				//second level of iterators is for: column, logical, physical, differences properties
	    				int columnHeadersNumber = columnIter.getTableResult().getIterator().getColumnCount();
	    				for (int index2 = 0; index2 < columnHeadersNumber; index2++){
	    					String propertiesTag = columnIter.getColumnHeader().getTag();
	    					if("column".equals(propertiesTag)) {
	    						name = columnIter.getString();
	    					}
	    					else if ("physical".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						//third level of iteration is searched for the data type
	    						while (propertyIter.hasMoreColumns()) {
	    							if ("data type".equals(propertyIter.getColumnHeader().getTag())){
	    								newDataType = propertyIter.getString();
	    								break;
	    							}
	    							propertyIter.nextColumn();
	    						}
	        				}
	    					else if ("logical".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						//third level of iteration is searched for the data type
	    						while (propertyIter.hasMoreColumns()) {
	    							if ("data type".equals(propertyIter.getColumnHeader().getTag())){
	    								oldDataType = propertyIter.getString();
	    								break;
	    							}
	    							propertyIter.nextColumn();
	    						}
	        				}
	    					else if ("differences".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						int rows = propertyIter.getRowCount();
								differences = new String[rows];
								for (int index3 = 0; index3< rows; index3++ ){
									differences[index3]=propertyIter.getString();
									propertyIter.nextRow();
								}
	    					}
	    					columnIter.nextColumn();
	    				}
	
	    				updatedComponents[index] = new UpdatedSourceComponent(name, oldDataType, newDataType, differences);
	
	    				columnIter.nextRow();
	    				index++;
	    			}
	    		}
	    		else {
	    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
	    			int columnsNumber = columnIter.getRowCount();
	    			components = new SourceComponent[columnsNumber];
	    			int index = 0;
	    			while(index < columnsNumber) {
	    				String name = "";
	    				String dataType = "";
	    				//second and last level of iterators includes "data type" and "column"
	    				int columnHeadersNumber = columnIter.getColumnCount();
	    				for (int index2 = 0; index2 < columnHeadersNumber; index2++) {
	    					if ("data type".equals(columnIter.getColumnHeader().getTag())) {
	    						dataType = columnIter.getString();
	    					}
	    					else if ("column".equals(columnIter.getColumnHeader().getTag())){
	    						name = columnIter.getString();
	    					}
	    					columnIter.nextColumn();
	    				}
	    				components[index] = new SourceComponent(name, dataType);
	    				columnIter.nextRow();
	    				index++;
	    			}
	    			if ("new".equals(kindTag)){
	    				newComponents = components;
	    			}
	    			else if ("deleted".equals(kindTag)) {
	    				deletedComponents = components;
	    			}
	    		}
    		}
    		kindIter.nextColumn();
    	}
    	SourceDifferences sourceDifferences =
    			new SourceDifferences(newComponents, deletedComponents, updatedComponents, isRemoved);
    	return sourceDifferences;

    }

    public Map<String, RelatedObjects> getSourceProperties(String sourceId) throws CPException{
    	StringBuilder script = new StringBuilder(" send 'sql'::'getSourceProperties'  ( ");
    	script.append(sourceId);
    	script.append(".object )  ; ");

    	ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
    	assert resultSet.size() == 1;
    	Boolean isNullable = null;
    	Boolean isUnique= null;
    	String column = null;
    	Object value = null;
    	String name = null;
    	String[] names = null;
    	HashMap<String, RelatedObjects> objectsMap = new HashMap<String, RelatedObjects>();

    	Result objects = resultSet.get(0);
    	assert objects instanceof TableResultImpl;
        TableResultIterator kindsIter = ((TableResultImpl)objects).getIterator();

        while (kindsIter.hasMoreRows()){
	        while (kindsIter.hasMoreColumns()) {
	        	if ("is nullable".equals(kindsIter.getColumnHeader().getTag())) {
	        		isNullable= kindsIter.getBoolean();
	        		kindsIter.nextColumn();
	        	} else if ("data type".equals(kindsIter.getColumnHeader().getTag())) {
	        		TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
	    			while (objectsIter.hasMoreColumns()) {
	    				if ("name".equals(objectsIter.getColumnHeader().getTag())) {
	    					name = objectsIter.getString();
	    					break;
	    				}
	    				objectsIter.nextColumn();
	    			}
	    			assert name != null;
	        		kindsIter.nextColumn();
	        	} else if ("column".equals(kindsIter.getColumnHeader().getTag())){
	        		column = kindsIter.getString();
	        		kindsIter.nextColumn();
	        	} else if ("value".equals(kindsIter.getColumnHeader().getTag())) {
	        			HashMap<String, PropertyValue> values = kindsIter.getComposite();
	        			for (PropertyValue aValue: values.values()) {
	        			}
	        		kindsIter.nextColumn();
	        	} else if ("is unique".equals(kindsIter.getColumnHeader().getTag())){
	        		isUnique = kindsIter.getBoolean();
	        		kindsIter.nextColumn();
	        	}
	        }
	        RelatedObjects relatedObjects = new RelatedObjects(name, names);
	        objectsMap.put(name, relatedObjects);
	        kindsIter.nextRow();
        }

        return objectsMap;
    }

    static public String START_TRANSACTION = " start transaction; ";
    static public String COMMIT_TRANSACTION = " commit transaction; ";
    static public String ACTIVATE_FOLDER = " activate folder ";
    static public final String COMMA = " , ";
    static public final String DOUBLE_COLON = " :: ";
    static public final String SEMICOLON = " ; ";
    static public final String QUOTE = "'";
    static public final String EQUAL = " = ";
    static public final String DELIM = " ";
    static public final String REFRESH = " refresh ";
    static public final String _FOLDER = ".folder";
    static public final String _NAME  = ".name";
    static public final String _FULL_NAME  = ".fullname";
    static public final String _SCHEMA  = ".schema";
    static public final String _OBJECT = ".object";
    static public final String _CONNECTION = ".connection ";
    static public final String CURLY_BRACKET = " { ";
    static public final String CURLY_BRACKET_ = " } ";
    static public final String ROUND_BRACKET = " ( ";
    static public final String ROUND_BRACKET_ = " ) ";
    static public final String ANGLE_BRACKETS = " << ";
 

    public final static String ANGLE_BRACKETS_ = " >> ";
    public final static String STRING_QUOTE = "$[[";
    public final static String STRING_QUOTE_ = "]]$";
    public final static String PRIMARY_SOURCE = "primarySources";
    public final static String FOREIGN_SOURCE = "foreignSources";
    public final static String EXPRESSION = "expr";
    public final static String MODIFY_CONNECTION = " modify connection ";
    public final static String GET_INCONSISTENT_OBJECTS_DESCRIPTION = " send 'sql'::'getInconsistentObjectsDescription' ";
    public final static String GET_INCONSISTENT_JOIN_RULES = " send 'sql'::'getInconsistentJoinRules' ";
    public final static String CALL_DELETE_INCONSISTENT_JOIN_RULES = " call 'sql'::'deleteInconsistentJoinRules' ";
    public final static String GET_REFRESH_SOURCES = " send 'sql'::'refreshSources' ";
    public final static String GET_NEW_JOIN_RULES = " send 'sql'::'getNewJoinRules' ";
    public final static String CALL_ADD_NEW_JOIN_RULES = " call 'sql'::'addNewJoinRules' ";



    public String[] refreshConnection(String sourceIds[]) throws CPException {

        StringBuilder script = new StringBuilder(GET_REFRESH_SOURCES);
        script.append(" ( ");
        script.append(appendSources(sourceIds));
        script.append(" )  ; ");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
        assert resultSet.size() == 1;

        ArrayList<String> refreshedSourceIds = new ArrayList<String>();

        Result objects = resultSet.get(0);
        assert objects instanceof TableResultImpl;

        TableResultIterator kindsIter = ((TableResultImpl) objects).getIterator();
        while (kindsIter.hasMoreRows()) {
            // We expect only one colum returned in the result set. Just ignore the tag.
            String id = kindsIter.getString();
            refreshedSourceIds.add(id);
            kindsIter.nextRow();
        }

        return refreshedSourceIds.toArray(new String[refreshedSourceIds.size()]);
    }

    public void addNewJoinRules(String sourceId, JoinRuleData[] joinRules) throws CPException {

        StringBuilder script = new StringBuilder(CALL_ADD_NEW_JOIN_RULES);
        script.append(" ( ");
        script.append(sourceId);
        script.append(".object");
        script.append(" , ");
        script.append(appendJoinRulesTuple(joinRules));
        script.append(" )  ; ");

        CplNativeInterface.executeVoidExpression(this, script.toString());
    }

    public Map<String, RelatedObjects> getInconsistentRelatedObjects(String sourceIds[]) throws CPException {
        StringBuilder script = new StringBuilder(GET_INCONSISTENT_OBJECTS_DESCRIPTION);
        script.append(" ( ");
        script.append(appendSources(sourceIds));
        script.append(" )  ; ");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
        assert resultSet.size() == 1;

        String name = null;
        String[] names = null;
        HashMap<String, RelatedObjects> objectsMap = new HashMap<String, RelatedObjects>();

        com.brinera.cp.results.Result objects = resultSet.get(0);
        assert objects instanceof TableResultImpl;
        TableResultIterator kindsIter = ((TableResultImpl) objects).getIterator();
        while (kindsIter.hasMoreRows()) {
            while (kindsIter.hasMoreColumns()) {
                if ("names".equals(kindsIter.getColumnHeader().getTag())) {

                    TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
                    names = new String[objectsIter.getRowCount()];
                    for (int index = 0; index < objectsIter.getRowCount(); index++) {
                        names[index] = objectsIter.getString();
                        objectsIter.nextRow();
                    }

                    kindsIter.nextColumn();
                } else if ("kind".equals(kindsIter.getColumnHeader().getTag())) {
                    name = kindsIter.getString();
                    kindsIter.nextColumn();
                }
            }
            assert name != null && names != null;
            RelatedObjects relatedObjects = new RelatedObjects(name, names);
            objectsMap.put(name, relatedObjects);

            kindsIter.nextRow();
        }

        return objectsMap;
    }

    public List<JoinRuleData> getInconsistentJoinRules(String[] sourceIds) throws CPException {
        StringBuilder script = new StringBuilder(GET_INCONSISTENT_JOIN_RULES);
        script.append(" ( ");
        script.append(appendSources(sourceIds));
        script.append(" )  ; ");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
        assert resultSet.size() == 1;

        List<JoinRuleData> rules = new ArrayList<JoinRuleData>();
        String primarySource = null;
        String foreignSource = null;
        String expression = null;

        com.brinera.cp.results.Result objects = resultSet.get(0);
        assert objects instanceof TableResultImpl;
        TableResultIterator kindsIter = ((TableResultImpl) objects).getIterator();
        while (kindsIter.hasMoreRows()) {
            while (kindsIter.hasMoreColumns()) {
                if ("id".equals(kindsIter.getColumnHeader().getTag())) {
                    kindsIter.nextColumn();
                } else if (PRIMARY_SOURCE.equals(kindsIter.getColumnHeader().getTag())) {
                    TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
                    primarySource = objectsIter.getString();
                    kindsIter.nextColumn();

                } else if (EXPRESSION.equals(kindsIter.getColumnHeader().getTag())) {
                    expression = kindsIter.getString();
                    kindsIter.nextColumn();
                } else if (FOREIGN_SOURCE.equals(kindsIter.getColumnHeader().getTag())) {
                    TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
                    foreignSource = objectsIter.getString();
                    kindsIter.nextColumn();
                }
            }
            assert primarySource != null && foreignSource != null && expression != null;
            JoinRuleData joinRule = new JoinRuleData(primarySource, foreignSource, expression);
            rules.add(joinRule);

            kindsIter.nextRow();

        }

        return rules;
    }

    public List<JoinRuleData> getNewJoinRules(String[] sourceIds) throws CPException {
        StringBuilder script = new StringBuilder(GET_NEW_JOIN_RULES);
        script.append(" ( ");
        script.append(appendSources(sourceIds));
        script.append(" )  ; ");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
        assert resultSet.size() == 1;

        ArrayList<JoinRuleData> rules = new ArrayList<JoinRuleData>();
        String primarySource = null;
        String foreignSource = null;
        String expression = null;

        com.brinera.cp.results.Result objects = resultSet.get(0);
        assert objects instanceof TableResultImpl;
        TableResultIterator kindsIter = ((TableResultImpl) objects).getIterator();
        while (kindsIter.hasMoreRows()) {
            while (kindsIter.hasMoreColumns()) {
                if ("id".equals(kindsIter.getColumnHeader().getTag())) {
                    kindsIter.nextColumn();
                } else if (PRIMARY_SOURCE.equals(kindsIter.getColumnHeader().getTag())) {
                    TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
                    primarySource = objectsIter.getString();
                    kindsIter.nextColumn();

                } else if (EXPRESSION.equals(kindsIter.getColumnHeader().getTag())) {
                    expression = kindsIter.getString();
                    kindsIter.nextColumn();
                } else if (FOREIGN_SOURCE.equals(kindsIter.getColumnHeader().getTag())) {
                    TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
                    foreignSource = objectsIter.getString();
                    kindsIter.nextColumn();
                }
            }
            assert primarySource != null && foreignSource != null && expression != null;
            JoinRuleData joinRule = new JoinRuleData(primarySource, foreignSource, expression);
            rules.add(joinRule);

            kindsIter.nextRow();

        }

        return rules;
    }

    private CharSequence appendSources(String[] sourceIds) {
        StringBuilder script = new StringBuilder(" { ");
        boolean first = true;
        for (String sourceId : sourceIds) {
            if (first) {
                first = false;
            } else {
                script.append(" , ");
            }

            script.append(sourceId);
            script.append(".object");
        }

        script.append(" } ");

        return script;
    }

    private CharSequence appendJoinRulesTuple(JoinRuleData[] joinRules) {
        boolean first = true;
        StringBuilder script = new StringBuilder(" { ");
        for (JoinRuleData rule : joinRules) {
            if (first) {
                first = false;
            } else {
                script.append(" , ");
            }

            script.append(" << ");
            script.append("'" + PRIMARY_SOURCE + "'");
            script.append(" = ");
            script.append(STRING_QUOTE);
            script.append(rule.primarySources);
            script.append(STRING_QUOTE_);
            script.append(" , ");
            script.append("'" + FOREIGN_SOURCE + "'");
            script.append(" = ");
            script.append(STRING_QUOTE);
            script.append(rule.foreignSources);
            script.append(STRING_QUOTE_);
            script.append(" , ");
            script.append("'" + EXPRESSION + "'");
            script.append(" = ");
            script.append(STRING_QUOTE);
            script.append(rule.expr);
            script.append(STRING_QUOTE_);
            script.append(ANGLE_BRACKETS_);

        }

        script.append(" } ");
        return script;
    }

    /**
     * call 'migration'::'migrateToTalleyrand'( $~~ ~~$ );
     */
    public void migrateToTalleyrand(String xml) throws CPException {
        String cpl = "call 'migration'::'migrateToTalleyrand'( $~~" + xml + "~~$ );";
        runCPLCommand(cpl);
    }

    public void migrateToTalleyrandFromFile(String file) throws CPException {
        String cpl = "call 'migration'::'migrateToTalleyrandFromFile'( $~~" + file + "~~$ );";
        runCPLCommand(cpl);
    }

    public String getRoleName() throws CPException {
        String cplCmd = "'getRoleName'()";
        String role = LanguageInterface.fetchString(session, connection, cplCmd);
        return role;
    }

    public String getWebServerAddressFromRegistry() throws CPException {
        String cplCmd = "'essutil'::'GetWebServerAddressFromRegistry'()";
        String role = LanguageInterface.fetchString(session, connection, cplCmd);
        return role;
    }

    ///////////////////////////////////////
    //
    // CPLD REHOST SECTION
    //
    ///////////////////////////////////////

    public static class CpldRehostURLSubstitution
    {
        public CpldRehostURLSubstitution (String _oldHost, Integer _oldPort, String _newHost, Integer _newPort )
        {
            oldHost = _oldHost;
            oldPort = _oldPort;
            newHost = _newHost;
            newPort = _newPort;
        }

        public String oldHost;
        public Integer oldPort;
        public String newHost;
        public Integer newPort;
    }

    private String convertToSubstSet(ArrayList<CpldRehostURLSubstitution> substs)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("{ ");

        Iterator<CpldRehostURLSubstitution> substIter = substs.iterator();

        boolean firstItem = true;
        while (substIter.hasNext())
        {
            CpldRehostURLSubstitution currSub = substIter.next();

            if (!firstItem)
            {
                sb.append(", ");
            }
            else
            {
                firstItem = false;
            }

            sb.append("<< ");

            if (currSub.oldHost != null)
            {
                sb.append("'old host' = \"" + currSub.oldHost + "\", ");
            }

            if (currSub.oldPort != null)
            {
                sb.append("'old port' = " + currSub.oldPort + ", ");
            }

            if (currSub.newHost != null)
            {
                sb.append("'new host' = \"" + currSub.newHost + "\", ");
            }

            if (currSub.newPort != null)
            {
                sb.append("'new port' = " + currSub.newPort);
            }

            sb.append(" >>");
        }

        sb.append(" }");

        return sb.toString();
    }

    public static class CpldRehostReplaceURLResult
    {
        public String dataSet;
        public String model;
        public String url;

        CpldRehostReplaceURLResult(String _dataSet, String _model, String _url)
        {
            dataSet = _dataSet;
            model = _model;
            url = _url;
        }
    }

    public ArrayList<CpldRehostReplaceURLResult> replaceUrlsInDeploymentHistory(ArrayList<CpldRehostURLSubstitution> substs) throws CPException
    {
        String substSet = convertToSubstSet(substs);

        StringBuilder sb = new StringBuilder();

        sb.append("$subs = ");
        sb.append(substSet);
        sb.append(";");
        sb.append("send 'util'::'replaceUrlsInDeploymentHistory'($subs);");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, sb.toString());

        if (resultSet.size() != 1)
        {
            return null;
        }

        ArrayList<CpldRehostReplaceURLResult> results = new ArrayList<CpldRehostReplaceURLResult>();

        com.brinera.cp.results.Result objects = resultSet.get(0);

        if (!(objects instanceof TableResultImpl))
        {
            return null;
        }

        TableResultIterator resultIter = ((TableResultImpl) objects).getIterator();
        while (resultIter.hasMoreRows())
        {
            String dataset = null;
            String model = null;
            String url = null;

            while (resultIter.hasMoreColumns())
            {
                if ("dataset".equals(resultIter.getColumnHeader().getTag()))
                {
                    dataset = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("model".equals(resultIter.getColumnHeader().getTag()))
                {
                    model = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("url".equals(resultIter.getColumnHeader().getTag()))
                {
                    url = resultIter.getString();

                    resultIter.nextColumn();
                }
            }

            if (dataset != null && model != null && url != null)
            {
                CpldRehostReplaceURLResult replaceResult = new CpldRehostReplaceURLResult(dataset, model, url);
                results.add(replaceResult);
            }

            resultIter.nextRow();
        }

        return results;
    }

    ///////////////////////////////////////
    //
    // CPLD DUPLICATE URL SECTION
    //
    ///////////////////////////////////////

    public static class CpldRehostDuplicateURLResult
    {
        public String dataSet;
        public String model;
        public String url;
        public String appName;
        public String dbName;

        CpldRehostDuplicateURLResult(String _dataSet, String _model, String _url, String _appName, String _dbName)
        {
            dataSet = _dataSet;
            model = _model;
            url = _url;
            appName = _appName;
            dbName = _dbName;
        }
    }

    public ArrayList<CpldRehostDuplicateURLResult> duplicateUrlsInDeploymentHistory(ArrayList<CpldRehostURLSubstitution> substs) throws CPException
    {
        String substSet = convertToSubstSet(substs);

        StringBuilder sb = new StringBuilder();

        sb.append("$subs = ");
        sb.append(substSet);
        sb.append(";");
        sb.append("send 'util'::'duplicateUrlsInDeploymentHistory'($subs);");

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, sb.toString());

        if (resultSet.size() != 1)
        {
            return null;
        }

        ArrayList<CpldRehostDuplicateURLResult> results = new ArrayList<CpldRehostDuplicateURLResult>();

        com.brinera.cp.results.Result objects = resultSet.get(0);

        if (!(objects instanceof TableResultImpl))
        {
            return null;
        }

        TableResultIterator resultIter = ((TableResultImpl) objects).getIterator();
        while (resultIter.hasMoreRows())
        {
            String dataset = null;
            String model = null;
            String url = null;
            String appName = null;
            String dbName = null;

            while (resultIter.hasMoreColumns())
            {
                if ("dataset".equals(resultIter.getColumnHeader().getTag()))
                {
                    dataset = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("model".equals(resultIter.getColumnHeader().getTag()))
                {
                    model = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("url".equals(resultIter.getColumnHeader().getTag()))
                {
                    url = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("appName".equals(resultIter.getColumnHeader().getTag()))
                {
                    appName = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("dbName".equals(resultIter.getColumnHeader().getTag()))
                {
                    dbName = resultIter.getString();

                    resultIter.nextColumn();
                }
            }

            if (dataset != null && model != null && url != null && appName != null && dbName != null)
            {
                CpldRehostDuplicateURLResult dupResult = new CpldRehostDuplicateURLResult(dataset, model, url, appName, dbName);
                results.add(dupResult);
            }

            resultIter.nextRow();
        }

        return results;
    }

    ////////////////////////////////////////////
    //
    // CPLD UPDATE CUBE LINKAGE BY DEPLOYMENT HISTORY SECTION
    //
    ////////////////////////////////////////////

    public static class CpldRehostUpdateCubeLinkageResult
    {
        public String dataSet;
        public String model;
        public String host;
        public String app;
        public String db;
        public CpldReturnStatus status;

        CpldRehostUpdateCubeLinkageResult(String _dataSet, String _model, String _host, String _app, String _db, CpldReturnStatus _status)
        {
            dataSet = _dataSet;
            model = _model;
            host = _host;
            app = _app;
            db = _db;
            status = _status;
        }
    }

    public ArrayList<CpldRehostUpdateCubeLinkageResult> updateCubeLinkageByDeploymentHistory(boolean stopEssbaseServer) throws CPException
    {
        String cplCommand = "send 'util'::'updateCubeLinkageByDeploymentHistory'(" + stopEssbaseServer + ");";

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, cplCommand);

        if (resultSet.size() != 1)
        {
            return null;
        }

        ArrayList<CpldRehostUpdateCubeLinkageResult> results = new ArrayList<CpldRehostUpdateCubeLinkageResult>();

        com.brinera.cp.results.Result objects = resultSet.get(0);

        if (!(objects instanceof TableResultImpl))
        {
            return null;
        }

        TableResultIterator resultIter = ((TableResultImpl) objects).getIterator();
        while (resultIter.hasMoreRows())
        {
            String dataset = null;
            String model = null;
            String host = null;
            String app = null;
            String db = null;
            CpldReturnStatus status = null;

            while (resultIter.hasMoreColumns())
            {
                if ("dataset".equals(resultIter.getColumnHeader().getTag()))
                {
                    dataset = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("model".equals(resultIter.getColumnHeader().getTag()))
                {
                    model = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("host".equals(resultIter.getColumnHeader().getTag()))
                {
                    host = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("app".equals(resultIter.getColumnHeader().getTag()))
                {
                    app = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("db".equals(resultIter.getColumnHeader().getTag()))
                {
                    db = resultIter.getString();

                    resultIter.nextColumn();
                }
                else if ("status".equals(resultIter.getColumnHeader().getTag()))
                {
                    HashMap<String, PropertyValue> map = resultIter.getComposite();
                    if (map != null)
                    {
                        PropertiesHolder propVal = new PropertiesHolder(map);
                        status = new CpldReturnStatus(propVal);
                    }

                    resultIter.nextColumn();
                }
            }

            if (dataset != null && model != null && host != null && app != null && db != null && status != null)
            {
                CpldRehostUpdateCubeLinkageResult clResult = new CpldRehostUpdateCubeLinkageResult(dataset, model, host, app, db, status);
                results.add(clResult);
            }

            resultIter.nextRow();
        }

        return results;
    }

    ////////////////////////////////////////////
    //
    // CPLD REPLACE HOSTS IN CONNECTION URLS SECTION
    //
    ////////////////////////////////////////////

    public static class CpldRehostReplaceHostsResult
    {
        public String connection;
        public String oldUrl;
        public String newUrl;
        public CpldReturnStatus status;

        CpldRehostReplaceHostsResult(String _connection, String _oldUrl, String _newUrl, CpldReturnStatus _status)
        {
            connection = _connection;
            oldUrl = _oldUrl;
            newUrl = _newUrl;
            status = _status;
        }
    }

    public ArrayList<CpldRehostReplaceHostsResult> replaceHostsInConnectionUrls(String protocol, ArrayList<CpldRehostURLSubstitution> substs, boolean testConnection) throws CPException
    {
        String substSet = convertToSubstSet(substs);

        if (protocol == null)
        {
            protocol = "essbase";
        }

        String cplCommand = "$subs = " + substSet + ";" +
                "send 'util'::'replaceHostsInConnectionUrls'(\"" + protocol + "\", $subs, " + testConnection + ");";

        ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, cplCommand);

        if (resultSet.size() != 1)
        {
            return null;
        }

        ArrayList<CpldRehostReplaceHostsResult> results = new ArrayList<CpldRehostReplaceHostsResult>();

        com.brinera.cp.results.Result objects = resultSet.get(0);

        if (!(objects instanceof TableResultImpl))
        {
            return null;
        }

        TableResultIterator resultIter = ((TableResultImpl) objects).getIterator();
        while (resultIter.hasMoreRows())
        {
            String connStr = null;
            String oldUrl = null;
            String newUrl = null;
            CpldReturnStatus status = null;

            while (resultIter.hasMoreColumns())
            {
                if ("connection".equals(resultIter.getColumnHeader().getTag()))
                {
                    connStr = resultIter.getString();
                    resultIter.nextColumn();
                }
                else if ("old url".equals(resultIter.getColumnHeader().getTag()))
                {
                    oldUrl = resultIter.getString();
                    resultIter.nextColumn();
                }
                else if ("new url".equals(resultIter.getColumnHeader().getTag()))
                {
                    newUrl = resultIter.getString();
                    resultIter.nextColumn();
                }
                else if ("status".equals(resultIter.getColumnHeader().getTag()))
                {
                    HashMap<String, PropertyValue> map = resultIter.getComposite();
                    if (map != null)
                    {
                        PropertiesHolder propVal = new PropertiesHolder(map);
                        status = new CpldReturnStatus(propVal);
                    }
                    resultIter.nextColumn();
                }
            }

            if (connStr != null && oldUrl != null && newUrl != null && status != null)
            {
                CpldRehostReplaceHostsResult rhResult = new CpldRehostReplaceHostsResult(connStr, oldUrl, newUrl, status);
                results.add(rhResult);
            }

            resultIter.nextRow();
        }

        return results;
    }
}
