package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cg.CGDriver;
import com.brinera.cp.clients.admin.cpld.essmodel.util.CubeOperations;
import com.brinera.cp.clients.admin.dtclient.dtClient;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.transport.util.NetworkAES;
import java.util.ArrayList;
import java.util.Locale;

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
}
