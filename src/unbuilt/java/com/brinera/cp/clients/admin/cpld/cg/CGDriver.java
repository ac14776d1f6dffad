package com.brinera.cp.clients.admin.cpld.cg;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

/**
 * Builds CPL command strings for custom-group operations and runs them over the session and
 * connection held in the inherited fields.
 */
public class CGDriver extends CpEnv {

    public CGDriver(Session _session, Connection _connection) {
        super(_session, _connection);
    }

    /**
     * Replaces the connection and then the session. If session creation throws, the connection
     * field already holds the new connection while the session field keeps its previous value.
     */
    public void svrConnect(String svrURL, String cssToken) throws CPException {
        try {
            this.connection = ApiInstance.createConnection(svrURL);
            this.session = this.connection.createSession(cssToken);
        } catch (CPException e) {
            throw e;
        }
    }

    public void svrConnect(String svrURL, String user, String password)
            throws CPException {
        try {
            this.connection = ApiInstance.createConnection(svrURL);
            this.session = connection.createSession(user, password);
        } catch (CPException e) {
            throw e;
        }
    }

    /**
     * Adopts an existing connection and session as given, without opening or checking either.
     */
    public void svrConnect(Connection conn, Session sess) {
        connection = conn;
        session = sess;
    }

    /**
     * Logout is passed the connection, so it runs before the connection is closed.
     */
    public void svrClose() {
        session.logout(connection);
        connection.close();
    }

    /**
     * Save the members of a custom group.
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The group name
     * @param isPublic - Flag indicating whether the group is public
     * @param mdxMbrQry - The MDX query
     * @param cgMembers - The list of members of the custom group
     * @return The save status
     * @throws com.brinera.cp.api.CPException
     */
    public boolean saveCG(String model, String hierId, String groupName,
            boolean isPublic, String mdxMbrQry,
            ArrayList<CGMember> cgMembers)
            throws CPException {
        String cplCmd = "'cg'::'saveCustomGroup'(";

        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic,
                mdxMbrQry, cgMembers);

        cplCmd += ")";

        print(cplCmd);

        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    /**
     * Create the custom group.
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The group name
     * @param isPublic - Flag indicating whether the group is public
     * @param mdxMbrQry - The MDX query
     * @param cgMembers - The list of members of the custom group
     * @return The creation status
     * @throws com.brinera.cp.api.CPException
     */
    public boolean createCG(String model, String hierId, String groupName,
            boolean isPublic, String mdxMbrQry,
            ArrayList<CGMember> cgMembers)
            throws CPException {
        String cplCmd = "'cg'::'createCustomGroup'(";

        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic,
                mdxMbrQry, cgMembers);

        cplCmd += ")";

        print(cplCmd);

        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    /**
     * Update the custom group.
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The group name
     * @param isPublic - Flag indicating whether the group is public
     * @param mdxMbrQry - The MDX query
     * @param cgMembers - The list of members of the custom group
     * @return The update status
     * @throws com.brinera.cp.api.CPException
     */
    public boolean updateCG(String model, String hierId, String groupName,
            boolean isPublic, String mdxMbrQry,
            ArrayList<CGMember> cgMembers)
            throws CPException {
        String cplCmd = "'cg'::'updateCustomGroup'(";
        cplCmd += constructMaintainArgs(model, hierId, groupName, isPublic,
                mdxMbrQry, cgMembers);

        cplCmd += ")";

        print(cplCmd);

        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    /**
     * Builds the argument list in this order: model, hierId, groupName, isPublic, query, member
     * array. Only model, groupName, the query and member fields go through STR. hierId and
     * isPublic are spliced in raw, so hierId must already be valid CPL text. A null hierId becomes
     * the literal null.
     */
    private String constructMaintainArgs(String model, String hierId,
            String groupName, boolean isPublic, String mdxMbrQry,
            ArrayList<CGMember> cgMembers) throws CPException {
        String cplCmd = "";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId + ", ";
        cplCmd += CpldUtil.STR(groupName) + ", ";
        cplCmd += isPublic + ", ";

        // Maps a null query to an empty string, so STR never receives null here.
        String lMdxQ = mdxMbrQry == null ? "" : mdxMbrQry;
        cplCmd += CpldUtil.STR(lMdxQ) + ", ";
        // Opens a typed member-array literal. A null or empty list yields an empty {} array.
        cplCmd += "\\'system'\\'cg'\\'cgMember[]':{";
        for (int ii = 0; cgMembers != null && ii < cgMembers.size(); ii++) {
            CGMember mbr = cgMembers.get(ii);
            // The comma goes only between elements. Two members give {<<'mname'=...,
            // 'formula'=...>>,<<'mname'=..., 'formula'=...>>}.
            if (ii > 0)
                cplCmd += ",";
            cplCmd += "\\'system'\\'cg'\\'cgMember':<<";
            cplCmd += "'mname'=" + CpldUtil.STR(mbr.getName());

            // A null formula is sent as an empty string. The name is passed to STR unchanged.
            String lFormula = mbr.getFormula() == null ? "" : mbr.getFormula();
            cplCmd += ", 'formula'=" + CpldUtil.STR(lFormula);

            cplCmd += ">>";
        }
        cplCmd += "}";

        return cplCmd;
    }

    /**
     * Delete the custom group for the current user
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The group name
     * @return Whether the delete operation succeeded
     * @throws com.brinera.cp.api.CPException
     */
    public boolean destroyCG(String model, String hierId, String groupName)
            throws CPException {
        String cplCmd = "'cg'::'destroyCustomGroupForCurrentUser'(";
        cplCmd += CpldUtil.STR(model) + ", ";
        // Arguments are model, hierId and groupName; hierId is raw, as in the maintain commands.
        cplCmd += hierId + ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ")";

        print(cplCmd);

        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    /**
     * Delete the custom group belonging to other user for the hierId and
     * groupName
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The group name
     * @param userId - The group user
     * @return true if the delete operation succeeded
     * @throws com.brinera.cp.api.CPException
     */
    public boolean destroyCGOfOtherUser(String model, String hierId,
            String groupName, String userId) throws CPException {
        String cplCmd = "'cg'::'destroyCustomGroupOfOtherUser'(";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId + ", ";
        // userId is spliced raw, not through STR, and comes before groupName. A null userId
        // becomes the literal null.
        cplCmd += userId + ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ")";

        print(cplCmd);

        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    /**
     * Delete all the custom groups of the current user
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @return true if the delete operation succeeded
     * @throws com.brinera.cp.api.CPException
     */
    public boolean destroyCGAllForCurrentUser(String model, String hierId)
            throws CPException {
        String cplCmd = "'cg'::'destroyCGAll4CurrentUser'(";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId;
        cplCmd += ")";
        print(cplCmd);
        return LanguageInterface.fetchBoolean(session, connection, cplCmd);
    }

    public ArrayList<CustomGroup> getCGList(String model, String hierId)
            throws CPException {
        // Query commands carry the send prefix and a trailing semicolon. They run through
        // executeResultArrayExpression so that result tables come back, rather than a single
        // boolean.
        String cplCmd = "send 'cg'::'getCustomGroupList' (";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId;
        cplCmd += ");";
        print(cplCmd);
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        // Only the first table result is read, because the loop returns on its first pass. With no
        // table results the method returns null.
        for (int i = 0, n = results.size(); i < n; i++) {
            TableResult result = results.get(i);
            TableResultIterator iterator = result.getIterator();
            return setCGData(iterator);
        }
        return null;
    }

    public ArrayList<CustomGroup> getCGPublicList(String model, String hierId)
            throws CPException {
        String cplCmd = "send 'cg'::'getCustomGroupPublicList' (";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId;
        cplCmd += ");";
        print(cplCmd);
        ArrayList<Result> allResults
                = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

        ArrayList<TableResult> results
                = ResultUtil.extractTableResults(allResults);
        for (int i = 0, n = results.size(); i < n; i++) {
            TableResult result = results.get(i);
            TableResultIterator iterator = result.getIterator();
            return setCGData(iterator);
        }
        return null;
    }

    /**
     * Maps one CustomGroup per row by matching column header tags, so column order does not
     * matter. Columns with unknown tags are skipped. A field whose column is absent stays at the
     * CustomGroup default.
     */
    private ArrayList<CustomGroup> setCGData(TableResultIterator iterator) {
        int knt = iterator.getColumnCount();
        ArrayList<CustomGroup> cglist = new ArrayList<CustomGroup>();
        while (iterator.hasMoreRows()) {
            CustomGroup cg = new CustomGroup();
            for (int j = 0; j < knt; j++) {
                Header hdr = iterator.getColumnHeader(j);

                if (hdr.getTag().compareTo("user") == 0) {
                    cg.setUserId(iterator.getString());
                } else if (hdr.getTag().compareTo("userName") == 0) {
                    cg.setUserName(iterator.getString());
                } else if (hdr.getTag().compareTo("gname") == 0) {
                    cg.setGroupName(iterator.getString());
                } else if (hdr.getTag().compareTo("isPublic") == 0) {
                    cg.setPublic(iterator.getBoolean());
                } else if (hdr.getTag().compareTo("mdxMbrQry") == 0) {
                    cg.setMdxMemberQuery(iterator.getString());
                }
                // Advances for every column, including unmatched ones. Skipping this would make
                // later getString/getBoolean calls read the wrong column.
                iterator.nextColumn();
            }
            cglist.add(cg);
            iterator.nextRow();
        }
        return cglist;
    }

    /**
     * Retrieve the list of members of a custom group for current user
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The custom group name
     * @return The list of custom group members
     * @throws com.brinera.cp.api.CPException
     */
    public ArrayList<CGMember> getCGMembers(String model, String hierId,
            String groupName) throws CPException {
        String cplCmd = "send 'cg'::'getCGMembers' (";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId + ", ";
        // The literal null in the user position is the only difference from the four-argument
        // overload. Passing a null userId there builds the same command.
        cplCmd += "null, ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ");";
        print(cplCmd);
        ArrayList<Result> allResults
                = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

        ArrayList<TableResult> results
                = ResultUtil.extractTableResults(allResults);
        for (int i = 0, n = results.size(); i < n; i++) {
            TableResult result = results.get(i);
            TableResultIterator iterator = result.getIterator();
            return setCGMbrData(iterator);
        }
        return null;
    }

    /**
     * Retrieve the list of members of a custom group for a specific user
     *
     * @param model - mdl name
     * @param hierId - hier id
     * @param groupName - The custom group name
     * @param userId - The user id
     * @return The list of custom group members
     * @throws com.brinera.cp.api.CPException
     */
    public ArrayList<CGMember> getCGMembers(String model, String hierId,
            String groupName, String userId) throws CPException {
        String cplCmd = "send 'cg'::'getCGMembers' (";
        cplCmd += CpldUtil.STR(model) + ", ";
        cplCmd += hierId + ", ";
        cplCmd += userId + ", ";
        cplCmd += CpldUtil.STR(groupName);
        cplCmd += ");";
        print(cplCmd);
        ArrayList<Result> allResults
                = CplNativeInterface.executeResultArrayExpression(this, cplCmd);

        ArrayList<TableResult> results
                = ResultUtil.extractTableResults(allResults);
        for (int i = 0, n = results.size(); i < n; i++) {
            TableResult result = results.get(i);
            TableResultIterator iterator = result.getIterator();
            return setCGMbrData(iterator);
        }
        return null;
    }

    /**
     * Matches columns by tag like setCGData, taking only mname and formula.
     */
    private ArrayList<CGMember> setCGMbrData(TableResultIterator iterator) {
        int knt = iterator.getColumnCount();
        ArrayList<CGMember> cglist = new ArrayList<CGMember>();
        while (iterator.hasMoreRows()) {
            CGMember mbr = new CGMember();
            for (int j = 0; j < knt; j++) {
                Header hdr = iterator.getColumnHeader(j);
                if (hdr.getTag().compareTo("mname") == 0) {
                    mbr.setName(iterator.getString());
                } else if (hdr.getTag().compareTo("formula") == 0) {
                    mbr.setFormula(iterator.getString());
                }
                // Must advance even for unmatched tags to keep later reads aligned.
                iterator.nextColumn();
            }
            cglist.add(mbr);
            iterator.nextRow();
        }
        return cglist;
    }

    /**
     * gDebug is static, so enabling it through any instance prints commands for every CGDriver.
     */
    static void print(String cplCmd) {
        if (gDebug) {
            System.out.println("CPLDriver generated command :: " + cplCmd);
        }
    }

    void setDebug(boolean b) {
        gDebug = b;
    }

    static boolean gDebug = false;
}
