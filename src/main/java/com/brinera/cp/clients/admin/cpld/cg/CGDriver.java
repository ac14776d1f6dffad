/*
 * Builds text commands for custom-group operations and sends them over the `session` and
 * `connection` fields, which the constructor passes to `CpEnv` and any `svrConnect` overload
 * replaces. Save, create, update and the three destroy calls send the command through
 * `LanguageInterface.fetchBoolean` and return the server's boolean. The list and member queries
 * run the command through `CplNativeInterface.executeResultArrayExpression`. They map the first
 * table result into `CustomGroup` or `CGMember` objects. Save, create and update share
 * `constructMaintainArgs`, and `print` echoes each command when the static debug flag is set.
 */
package com.brinera.cp.clients.admin.cpld.cg;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

public class CGDriver extends CpEnv {

    /**
     * Static, so one flag is shared by every instance; `setDebug` writes it and `print` reads it.
     */
    static boolean gDebug = false;
    
    public CGDriver (Session _session, Connection _connection) {
        super(_session, _connection);
    }

    /**
     * Connect to CSSserver. Create connection and session objects
     * Connection is the handle to the CSS Server
     * Session represents the user session.
     * Use the Session object to do further activities.
     *
     * @param svrURL       - server URL
     * @param cssToken       - CSS token
     *
     * @throws com.brinera.cp.api.CPException     in case of API errors
     */
    public void
    svrConnect(String svrURL, String cssToken)
    throws CPException
    {
        // The catch rethrows unchanged, so any `CPException` reaches the caller as is; if
        // `createSession` throws, `connection` already holds the new connection while `session`
        // keeps its previous value.
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(cssToken);
        } catch ( CPException _excp) {
            throw _excp;
        }
    }

    /**
     * Connect to CSSserver. Create connection and session objects
     * Connection is the handle to the CSS Server
     * Session represents the user session.
     * Use the Session object to do further activities.
     *
     * @param svrURL       - server URL
     * @param user       - username
     * @param password   - password 
     *
     * @throws com.brinera.cp.api.CPException     in case of API errors
     */
    public void
    svrConnect(String svrURL, String user, String password)
    throws CPException
    {
        // Same flow as the token overload; a failed `createSession` leaves the new `connection` in
        // place and the old `session` untouched.
        try {
            connection = ApiInstance.createConnection(svrURL);
            session = connection.createSession(user, password);
        } catch ( CPException _excp) {
            throw _excp;
        }
    }

    /**
     * - client already logged in to CSSDomain
     * - cpld handles exisitng connection/session
     * @param conn - Connection object
     * @param sess - Session object (send user token in the session object)
     */    
    public void
    svrConnect(Connection conn, Session sess) {
        // Stores the caller's objects without creating new ones, so a later `svrClose` logs out
        // and closes those same objects.
        connection = conn;
        session = sess;
    }
    
    /**
     * Close the server connection.
     */
    public void
    svrClose() {
        // Logout runs first because it needs the connection that the next line closes.
        session.logout(connection);
        connection.close();
    }
    
    /**
     * Sends `'cg'::'saveCustomGroup'` with the shared argument list; the result is whatever
     * boolean the server command evaluates to.
     */
    public boolean
    saveCG(String model, String hierId, String groupName, boolean isPublic, String mdxMbrQry, ArrayList<CGMember> cgMembers)
    throws CPException
    {
        String cplCmd = "'cg'::'saveCustomGroup'(";
        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic, mdxMbrQry,cgMembers); 
        cplCmd += ")";
        print(cplCmd);
        
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    public boolean
    createCG(String model, String hierId, String groupName, boolean isPublic, String mdxMbrQry, ArrayList<CGMember> cgMembers)
    throws CPException
    {
        String cplCmd = "'cg'::'createCustomGroup'(";
        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic, mdxMbrQry,cgMembers); 
        cplCmd += ")";
        print(cplCmd);
        
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    public boolean
    updateCG(String model, String hierId, String groupName, boolean isPublic, String mdxMbrQry, ArrayList<CGMember> cgMembers)
    throws CPException
    {
        String cplCmd = "'cg'::'updateCustomGroup'(";
        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic, mdxMbrQry,cgMembers); 
        cplCmd += ")";
        print(cplCmd);
        
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    /*
     * builds the argument list shared by save/create/update:
     * model, hierarchy, group name, public flag, mdx query and the member array
     */
    private String
    constructMaintainArgs(String model, String hierId, String groupName, boolean isPublic, String mdxMbrQry, ArrayList<CGMember> cgMembers)
    throws CPException
    {
        // Initial capacity of 1000 characters only avoids early resizing; longer member lists grow
        // the builder as usual.
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(CpldUtil.STR(model));
        cpl.append(", ");
        // `hierId` is appended unquoted, unlike model and group name; a null `hierId` becomes the
        // literal text null, as the test driver sends.
        cpl.append(hierId);
        cpl.append(", ");
        cpl.append(CpldUtil.STR(groupName));
        
        cpl.append(", ");
        // Appends the boolean as the bare word true or false.
        cpl.append(isPublic);
        
        cpl.append(", ");
        // A null query is sent as a quoted empty string rather than the text null.
        String lMdxQ = (mdxMbrQry == null) ? "" : mdxMbrQry;
        cpl.append(CpldUtil.STR(lMdxQ));
        
        cpl.append(", ");
        // Opens a typed array literal whose elements are member records; the brace appended after
        // the loop closes it.
        cpl.append("\\'system'\\'cg'\\'cgMember[]\':{");
            // A null or empty member list leaves the array as just an open and close brace; with
            // members "mbr-1" and "mbr-2" it holds two records separated by a single comma.
            for (int ii = 0; cgMembers != null && ii < cgMembers.size(); ++ii) {
                CGMember mbr = cgMembers.get(ii);
                
                // Puts a comma before every element except the first, so the array has no trailing
                // separator.
                if (ii > 0)
                    cpl.append(",");
                
                cpl.append("\\'system'\\'cg'\\'cgMember':<<");
                    
                    cpl.append("\'mname'=");
                    cpl.append(CpldUtil.STR(mbr.getName()));
                    
                    // A null formula is sent as a quoted empty string, so members built with only
                    // a name, as in the test, still give a complete record.
                    String lFormula = (mbr.getFormula() == null) ? "" : mbr.getFormula();
                    cpl.append(", ");
                    cpl.append("\'formula'=");
                    cpl.append(CpldUtil.STR(lFormula));
                
                cpl.append(">>");
            }
        cpl.append("}");

        return cpl.toString();
    }
    
    public boolean
    destroyCG(String model, String hierId, String groupName)
    throws CPException
    {
        // Only model, hierarchy and group name are sent; which user's group is removed is decided
        // by the server command.
        String cplCmd = "'cg'::'destroyCustomGroupForCurrentUser'(";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ")";
        print(cplCmd);
        
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    public boolean
    destroyCGOfOtherUser(String model, String hierId, String groupName, String userId)
    throws CPException
    {
        // The argument order differs from the parameters: `userId` comes before the group name,
        // and it is appended unquoted like `hierId`.
        String cplCmd = "'cg'::'destroyCustomGroupOfOtherUser'(";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ", ";
        cplCmd += userId;
        cplCmd += ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ")";
        print(cplCmd);
        
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    public boolean
    destroyCGAllForCurrentUser(String model, String hierId)
    throws CPException
    {
        // Sends only model and hierarchy, with the hierarchy unquoted.
        String cplCmd = "'cg'::'destroyCGAll4CurrentUser'(";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ")";
        print(cplCmd);
                
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }
    
    public ArrayList<CustomGroup>
    getCGList(String model, String hierId)
    throws CPException
    {
        ArrayList<Result> allResults;
        ArrayList<TableResult> results;
        TableResultIterator iterator;
        TableResult result;
        
        // Query commands use the send prefix and a trailing semicolon, unlike the boolean
        // commands.
        String cplCmd = "send 'cg'::'getCustomGroupList' (";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ");";
        print(cplCmd);
        
        allResults = com.brinera.cp.cplutil.client.CplNativeInterface.
                                                executeResultArrayExpression(this, cplCmd);
        results = ResultUtil.extractTableResults(allResults);
        
        // Only the first table result is read; with no table result the method returns null, while
        // a table with no rows gives an empty list.
        if (results.size() != 0) {
            result = results.get(0);
            iterator = result.getIterator();
            return setCGData(iterator);
        }
        
        return null;
    }
    
    public ArrayList<CustomGroup>
    getCGPublicList(String model, String hierId)
    throws CPException
    {
        ArrayList<Result> allResults;
        ArrayList<TableResult> results;
        TableResultIterator iterator;
        TableResult result;
        
        String cplCmd = "send 'cg'::'getCustomGroupPublicList' (";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ");";
        print(cplCmd);
        
        allResults = com.brinera.cp.cplutil.client.CplNativeInterface.
                                                executeResultArrayExpression(this, cplCmd);
        results = ResultUtil.extractTableResults(allResults);
        
        if (results.size() != 0) {
            result = results.get(0);
            iterator = result.getIterator();
            return setCGData(iterator);
        }
        
        return null;
    }
         
    /**
     * Walks every row and, within a row, every column in order, copying a value into the new
     * `CustomGroup` when the column header tag matches a known name; a column with no known tag is
     * skipped and a missing column leaves that field unset.
     */
    private ArrayList<CustomGroup>
    setCGData (TableResultIterator iterator) {
        CustomGroup cg;
        Header hdr;
        int knt = iterator.getColumnCount();
        ArrayList<CustomGroup> cglist = new ArrayList<CustomGroup>();
        
        for (;iterator.hasMoreRows(); iterator.nextRow()) {
            cg = new CustomGroup();
            
            for (int j = 0; j < knt; ++j) {
                hdr = iterator.getColumnHeader(j);

                if (hdr.getTag().compareTo("user") == 0)
                    cg.setUserId(iterator.getString());
                else if (hdr.getTag().compareTo("userName") == 0)
                    cg.setUserName(iterator.getString());
                else if (hdr.getTag().compareTo("gname") == 0)
                    cg.setGroupName(iterator.getString());
                else if (hdr.getTag().compareTo("isPublic") == 0)
                    cg.setPublic(iterator.getBoolean());
                else if (hdr.getTag().compareTo("mdxMbrQry") == 0)
                    cg.setMdxMemberQuery(iterator.getString());

                // Runs for every column, matched or not, so the iterator's column position stays
                // in step with index `j`.
                iterator.nextColumn();
            }
            
            cglist.add(cg);
        }
        
        return cglist;
    }
    
    public ArrayList<CGMember>
    getCGMembers(String model, String hierId, String groupName)
    throws CPException
    {
        ArrayList<Result> allResults;
        ArrayList<TableResult> results;
        TableResultIterator iterator;
        TableResult result;
        
        // The third argument is the literal null, written in the user position that the
        // four-argument overload fills with `userId`.
        String cplCmd = "send 'cg'::'getCGMembers' (";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ", ";
        cplCmd += "null";
        cplCmd += ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ");";
        print(cplCmd);
        
        allResults = com.brinera.cp.cplutil.client.CplNativeInterface.
                                                executeResultArrayExpression(this, cplCmd);
        results = ResultUtil.extractTableResults(allResults);
        
        if (results.size() != 0) {
            result = results.get(0);
            iterator = result.getIterator();
            return setCGMbrData(iterator);
        }
        
        return null;
    }
    
    public ArrayList<CGMember>
    getCGMembers(String model, String hierId, String groupName, String userId)
    throws CPException
    {
        ArrayList<Result> allResults;
        ArrayList<TableResult> results;
        TableResultIterator iterator;
        TableResult result;
        
        String cplCmd = "send 'cg'::'getCGMembers' (";
        cplCmd += CpldUtil.STR(model);
        cplCmd += ", ";
        cplCmd += hierId;
        cplCmd += ", ";
        // `userId` is unquoted, so passing null produces the same command as the three-argument
        // overload.
        cplCmd += userId;
        cplCmd += ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ");";
        print(cplCmd);
        
        allResults = com.brinera.cp.cplutil.client.CplNativeInterface.
                                                executeResultArrayExpression(this, cplCmd);
        results = ResultUtil.extractTableResults(allResults);
        
        if (results.size() != 0) {
            result = results.get(0);
            iterator = result.getIterator();
            return setCGMbrData(iterator);
        }
        
        return null;
    }
    
    /**
     * Same row and column walk as `setCGData`, but it fills only the member name and formula.
     */
    private ArrayList<CGMember>
    setCGMbrData (TableResultIterator iterator) {
        CGMember mbr;
        Header hdr;
        int knt = iterator.getColumnCount();
        ArrayList<CGMember> cglist = new ArrayList<CGMember>();
        
        for (;iterator.hasMoreRows(); iterator.nextRow()) {
            mbr = new CGMember();
            
            for (int j = 0; j < knt; ++j) {
                hdr = iterator.getColumnHeader(j);

                if (hdr.getTag().compareTo("mname") == 0)
                    mbr.setName(iterator.getString());
                else if (hdr.getTag().compareTo("formula") == 0)
                    mbr.setFormula(iterator.getString());

                iterator.nextColumn();
            }
            
            cglist.add(mbr);
        }
        
        return cglist;
    }
    
    /* 
     * debug helper apis
     */
    static void
    print(String cplCmd) {
        // Output goes to standard out only while the shared debug flag is true.
        if (gDebug)
            System.out.println("CPLDriver generated command :: " + cplCmd);
    }
        
    /**
     * Static, so it turns command echo on or off for all instances at once.
     */
    static void
    setDebug(boolean b) {
        gDebug = b;
    }
}
