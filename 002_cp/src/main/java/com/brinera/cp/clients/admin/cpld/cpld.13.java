package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class cpld extends CpEnv {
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

    public static class RelatedObjects {
        public String kind;
        public String[] names;

        public RelatedObjects(String kind, String names[]) {
            this.kind = kind;
            this.names = names;
        }
    }

    public static class JoinRuleData {

        private String primarySources;
        private String foreignSources;
        private String expr;

        JoinRuleData(String primarySources, String foreignSources, String expr) {
            this.primarySources = primarySources;
            this.foreignSources = foreignSources;
            this.expr = expr;
        }

        public String getPrimarySource() {
            return primarySources;
        }

        public String getForeignSource() {
            return foreignSources;
        }

        public String getExpression() {
            return expr;
        }
    }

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
