package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.bpma.BpmaConnectionNode;
import com.brinera.cp.clients.admin.cpld.bpma.BpmaMemberNode;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.PropertiesHolder;
import com.brinera.cp.transport.util.NetworkAES;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client-side wrapper that builds BPMA commands as CPL text and runs them over the session and
 * connection taken from the owning cpld.
 */
public class CpldBpmaHandle extends CpEnv {
    cpld cpldInst;
    /**
     * One NetworkAES is shared by all instances; passwords are encrypted with it before they enter
     * command text.
     */
    private static NetworkAES networkAES = new NetworkAES();

    CpldBpmaHandle(cpld _cpld) {
        super(_cpld.getSession(), _cpld.getConnection());
        cpldInst = _cpld;
    }

    public void createAndExploreBpmaConnection(String connName, String url, String userName, String password) throws CPException {
        String encPassword = networkAES.netEncrypt(password);
        // isEncrypted is true because the password was just encrypted; passing false would drop
        // the "encrypted" keyword and send the ciphertext as a plain password.
        String cplCmd = generateCreateAndExploreCPL(connName, url, userName, encPassword, true);
        CplNativeInterface.executeVoidExpression(this, cplCmd);
    }

    /**
     * Generates CPL to (re)create a connection to BPMA and explore it.
     *
     * @param connName      name of the connection
     * @param connURI       the URL of the BPMA endpoint
     * @param userName      user name
     * @param password      password for the above user ID
     * @param isEncrypted   is the password encrypted?
     * @return              a string representing the CPL command to create the connection,
     *                      or null if no connection name is given
     */
    public String generateCreateAndExploreCPL(String connName, String connURI, String userName, String password, boolean isEncrypted) throws CPException {
        // Only null is rejected; an empty name still builds a full command.
        if (connName == null) {
            System.err.println("No valid name provided for bpma connection creation.");
            return null;
        }

        String startTxnCommand = "start transaction;";
        // Any connection with the same name is destroyed first, inside the same transaction, so
        // the create below does not meet an existing one. The name is quoted two ways:
        // cplInstrument inside double quotes for isConnection, handleSplChars inside single quotes
        // where it names the connection.
        String tempDeleteCommand = "if isConnection (\"" + CplUtil.cplInstrument(connName) + "\") then destroy connection '" + CpldUtil.handleSplChars(connName) + "'; endif;";
        String encOpt = "";
        if (isEncrypted) {
            encOpt = "encrypted ";
        }
        // The password goes in as given; when isEncrypted is set it is preceded by the "encrypted"
        // keyword.
        String createCommand = "create connection '" + CpldUtil.handleSplChars(connName) + "' with url \"" + CplUtil.cplInstrument(connURI) + "\" username \"" + CplUtil.cplInstrument(userName) + "\" " + encOpt + "password \"" + password + "\";";
        // explore takes a categorical name, so the name is first bound as a string and then
        // converted with toCategorical.
        String namePrepCommand = " $connNameStr = \"" + CplUtil.cplInstrument(connName) + "\"; $connName = $connNameStr.toCategorical;";
        String exploreCommand = " explore connection connection:$connName;";
        String endTxnCommand = "commit transaction;";

        // Order matters: delete, create, bind the name, explore, all between start and commit, so
        // explore always sees the connection just created.
        String cplCommand = startTxnCommand + tempDeleteCommand + createCommand + namePrepCommand + exploreCommand + endTxnCommand;
        return cplCommand;
    }

    /**
     * Return bpma connection tree.
     *
     * @param connEnt       A literal object representing the ConnectionEntity for
     * the bpma connection. Cannot be null.
     *
     * @return a BpmaConnectionNode object representing the top node of the connection tree
     * returned by the BPMA endpoint referenced in the connEnt object.
     */
    public BpmaConnectionNode getBpmaConnectionTree (ConnectionEntity connEnt) throws CPException {
        // The connection id is substituted for %s; the whole tree is fetched in one call and built
        // into nodes on this side.
        String cplCommand = "send 'bpma'::'GetFullBpmaConnTree' (%s.object);";
        PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {connEnt.getId()});
        BpmaConnectionNode bpmaConnObj = BpmaConnectionNode.createFromPropertyValue(propVal);
        return bpmaConnObj;
    }

    /**
     * Returns the id of the source with the given name.
     *
     * @param connEnt       A literal object representing the ConnectionEntity for
     * the bpma connection. Cannot be null.
     * @param sourceName    a String representing the name of the source in the
     * BpmaConnectionNode for which the id is needed.
     */
    public String getBpmaSourceId(ConnectionEntity connEnt, String sourceName) throws CPException {
        // The connection id is substituted first and the source name second; the name sits in
        // single quotes as a member of the connection object.
        String cplCommand = "send %s.object::'%s'.id;";
        PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {connEnt.getId(), sourceName});
        return propVal.getPropertyValueString();
    }

    /**
     * Import a single dimension that belongs to a single source.
     *
     * @param connEnt       the connection from which the dimension is to be imported.
     * @param dimId         the id of the dimension to be imported.
     * @param srcId         the id of the source from which the dimension is to be imported.
     * @param folder        the destination folder.
     *
     */
    public void importDimension(ConnectionEntity connEnt, int dimId, String srcId, FolderEntity folder) throws CPException {
        // Delegates with the folder's id, so a null folder fails here before any command is sent.
        importDimension(connEnt, dimId, srcId, folder.getId());
    }

    /**
     * Import a single dimension that belongs to a single source.
     *
     * @param connEnt       the connection from which the dimension is to be imported.
     * @param dimId         the id of the dimension to be imported.
     * @param srcId         the id of the source from which the dimension is to be imported.
     * @param folderId      the id of the destination folder; "\" stands for the root folder.
     *
     */
    public void importDimension(ConnectionEntity connEnt, int dimId, String srcId, String folderId) throws CPException {
        // dimId and srcId are spliced into one-element typed arrays, so one call imports one
        // dimension from one source; for example, dimId 7 gives 'integer[]':{7}.
        String cplCommand = "send 'bpma'::'ImportDimension' (%s.object, 'integer[]':{" + dimId + "}, 'id[]':{" + srcId + "}, %s.object);";
        // The root folder "\" is sent as the expression \.id instead of a bare backslash; any
        // other folder id passes through unchanged.
        CplNativeInterface.executeValueExpression(this, cplCommand, new Object[] {connEnt.getId(), "\\".equals(folderId) ? "\\.id" : folderId});
    }

    /**
     * Returns null, not an empty list, when the result is not a set. Items whose value is null are
     * skipped, so the list can be shorter than the item count. Every member is tagged with the
     * given sourceId.
     */
    private ArrayList<BpmaMemberNode> convertPropertyToMemberArray(PropertyValue propVal, String sourceId) throws CPException {
        ArrayList<BpmaMemberNode> retVal = new ArrayList<BpmaMemberNode>();
        if (propVal.isSet()) {
            HashMap<String,PropertyValue> memValues = null;
            int numItems = propVal.getItemCount();
            int ii = 0;
            for (ii = 0; ii < numItems; ii++) {
                // Unchecked cast: each item must hold a map of property name to value, otherwise a
                // ClassCastException is thrown.
                memValues = (HashMap<String,PropertyValue>) propVal.getItem(ii).getPropertyValue();
                if (memValues != null) {
                    BpmaMemberNode currNewMem = BpmaMemberNode.createFromPropertyValue(new PropertiesHolder(memValues), sourceId);
                    retVal.add(currNewMem);
                }
            }
        }
        else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Get the list of immediate descendants of a single source.
     *
     * @param sourceId      the id of the single source for which to retrieve the immediate descendants.
     * @return              returns a list of immediate descendants in the form of a list of BpmaMemberNode
     * objects, or null if the result is not a set.
     */
    public ArrayList<BpmaMemberNode> getChildMembers(String sourceId) throws CPException {
        // sourceId is spliced into the argument list as written, without quotes.
        String cplCommand = "send 'bpma'::'getChildMembersFromSourceExternal'(" + sourceId + ");";

        PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand);
        ArrayList<BpmaMemberNode> retVal = convertPropertyToMemberArray(propVal, sourceId);

        return retVal;
    }

    /**
     * Get the list of immediate descendants of a single member.
     *
     * @param theMember     the BPMA member for which the immediate descendants are to be returned.
     * @return              returns a list of immediate descendants in the form of a list of BpmaMemberNode
     * objects, or null if the result is not a set.
     */
    public ArrayList<BpmaMemberNode> getChildMembers(BpmaMemberNode theMember) throws CPException {
        // The children are tagged with the parent member's source id.
        String sourceId = theMember.getSrcId();
        Integer dimId = theMember.getDimensionID();
        Integer memId = theMember.getMemberID();
        Integer parId = theMember.getParentID();
        // Unset Integer ids concatenate as the text null; for example dim 2, member 5 and no
        // parent give (2, 5, null, src).
        String cplCommand = "send 'bpma'::'getChildMembersFromMemberExternal'(" + dimId + ", " + memId + ", " + parId + ", " + sourceId + ");";

        PropertyValue propVal = CplNativeInterface.executeValueExpression(this, cplCommand);
        ArrayList<BpmaMemberNode> retVal = convertPropertyToMemberArray(propVal, sourceId);

        return retVal;
    }
}
