package com.brinera.cp.clients.admin.cpld.minischema;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 This class is a wrapper for the mini-schema feature of CPLD.
 It addresses manipulation of a connection mini-schema.
 Each connection can have zero or more mini-schemas defined. Mini-schema is specified by
 the following properties:
 1. Name. It is how end-user refers to the mini-schema.
 2. Sources. A set of table IDs.
 3. Description.
 Minischema may be saved to the server and then later retrieved or deleted.
 Minischema is stored via the 'sql' CPL functions on the server. cpld should be connected
 to the server in order to perform these operations.
 */

public class Minischema
{
    /**
     * Every server call goes through this driver, so it must already be connected before save(),
     * load(), delete() or any of the join methods are called.
     */
    private cpld driverInstance;

    private String name;

    private String connection;

    private String description = "";

    /**
     * Sources keep the order they were added or loaded in, and toTupleValue() writes them in that
     * order. addSource() skips duplicates, but load() does not check for them.
     */
    private List<String> sources;

    /**
     * Retrieves list of mini-schemas registered on the server for given connection
     * 
     * @param driverInstance
     *            Connected cpld administration driver instance
     * @param connection
     *            Connection name
     * @return List of Minischema instances
     * @throws CPException
     */
    public static List<Minischema> getMinischemas(cpld driverInstance, String connection)
            throws CPException
    {
        List<Minischema> minischemas = new ArrayList<Minischema>();
        // The connection name goes into the script between quotes. The reply must hold exactly one
        // table result, and the assert checks this only when assertions are enabled; otherwise a
        // different reply fails at get(0) or at the cast.
        String script = "send 'sql' :: 'getMinischemaNames'(connection :\\'" + connection + "');";
        ArrayList<?> resultSet = CplNativeInterface.executeResultArrayExpression(driverInstance, script);
        assert (resultSet.size() == 1);
        Result result = (Result) resultSet.get(0);
        assert (result instanceof TableResultImpl);
        TableResultIterator resultIter = ((TableResultImpl) result).getIterator();
        // Each row holds one name. Minischemas made here have only a connection and a name, and
        // their sources and description stay empty until load() is called.
        while (resultIter.hasMoreRows())
        {
            String name = resultIter.getString();
            Minischema mns = new Minischema(driverInstance, connection, name);
            minischemas.add(mns);
            // nextRow() must follow each read, or hasMoreRows() never turns false.
            resultIter.nextRow();
        }

        return minischemas;
    }

    /**
     * Provides IDs of all tables that constitute connection schema
     * 
     * @param driverInstance
     *            Connected cpld administration driver instance
     * @param connection
     *            Connection name
     * @return List of table IDs
     * @throws CPException
     */
    public static List<String> getConnectionSources(cpld driverInstance, String connection)
            throws CPException
    {
        List<String> sourcesIds = new ArrayList<String>();
        String script = "send {list of $table.id for $table in connection:\\'" + connection + "'};";
        ArrayList<?> resultSet = CplNativeInterface.executeResultArrayExpression(driverInstance, script);
        assert (resultSet.size() == 1);
        Result result = (Result) resultSet.get(0);
        assert (result instanceof TableResultImpl);
        TableResultIterator resultIter = ((TableResultImpl) result).getIterator();
        while (resultIter.hasMoreRows())
        {
            String id = resultIter.getString();
            sourcesIds.add(id);
            resultIter.nextRow();
        }
        return sourcesIds;
    }
    
    /**
     * Provides IDs of the tables related to the given table
     * 
     * @param driverInstance
     *            Connected cpld administration driver instance
     * @param sourceId
     *            Table ID
     * @return List of related table IDs
     * @throws CPException
     */
    public static List<String> getRelatedSources(cpld driverInstance, String sourceId)
            throws CPException
    {
        List<String> relatedSources = new ArrayList<String>();
        // sourceId is put into the script without quotes, so it must already be a table ID the
        // script language accepts as written.
        String script = "send 'sql' :: 'getRelatedSources'("+sourceId+");";
        ArrayList<?> resultSet = CplNativeInterface.executeResultArrayExpression(driverInstance, script);
        assert (resultSet.size() == 1);
        Result result = (Result) resultSet.get(0);
        assert (result instanceof TableResultImpl);
        TableResultIterator resultIter = ((TableResultImpl) result).getIterator();
        while (resultIter.hasMoreRows())
        {
            String id = resultIter.getString();
            relatedSources.add(id);
            resultIter.nextRow();
        }
        return relatedSources;
    }


    /**
     * 
     * @param cpldDriver
     *            Connected instance of cpldDriver
     * @param connection
     *            Connection name
     * @param name
     *            Minischema name
     */
    public Minischema(cpld cpldDriver, String connection, String name)
    {
        this.driverInstance = cpldDriver;
        this.connection = connection;
        this.name = name;
        // Sources always start as an empty list, never null.
        sources = new ArrayList<String>();
    }

    /**
     * Persistently saves definition of the minischema to cpld server
     * 
     * @throws CPException
     */
    public void save() throws CPException
    {
        StringBuilder script = new StringBuilder();
        script.append("$minischema = ");
        // The tuple is bound to $minischema and passed to saveMinischema in the same script, so
        // both statements run in one call.
        script.append(this.toTupleValue());
        script.append(";\n");
        script.append("call 'sql' :: 'saveMinischema'(connection :\\'" + connection + "', $minischema );");
        CplNativeInterface.executeVoidExpression(driverInstance, script.toString());
    }

    /**
     * This method arranges current minischema definition into tuple. Can be used to dump current settings.
     * 
     * @return Tuple that represents minischema
     */
    public String toTupleValue()
    {
        // For name "sales", sources [a, b] and an empty description this gives 'minischema' :
        // <<'name' = "sales", 'sources' = \'id[]' : {a, b}, 'description' = "">>. With no sources
        // the list is {}.
        StringBuilder result = new StringBuilder();
        result.append("'minischema' : <<");
        result.append("'name' = \"");
        result.append(name);
        result.append("\", 'sources' = \\'id[]\' : {");
        Iterator<String> sourceIter = sources.iterator();
        while (sourceIter.hasNext())
        {
            result.append(sourceIter.next());
            // The separator goes only between items, so the list never ends with a comma.
            if (sourceIter.hasNext())
                result.append(", ");
        }
        result.append("}, 'description' = \"");
        result.append(description);
        result.append("\"");
        result.append(">>");
        return result.toString();
    }

    /**
     * Loads definition of the minischema from cpld server
     * 
     * @return indicating whether it succeeded. False is returned if the server
     *         returns no result
     * @throws CPException
     */
    public boolean load() throws CPException
    {
        // The lookup uses the current name, so setName() before load() changes which minischema is
        // read.
        String script = "send 'sql' :: 'getMinischema'(connection :\\'" + connection + "', \"" + name + "\");";
        ArrayList<?> resultSet = CplNativeInterface.executeResultArrayExpression(driverInstance, script);
        assert (resultSet.size() == 1);
        Result result = (Result) resultSet.get(0);
        // A null result means nothing was found, and every field is left as it was.
        if (result == null)
            return false;
        assert (result instanceof TableResultImpl);
        TableResultIterator resultIter = ((TableResultImpl) result).getIterator();
        // Columns of the single row are matched by tag, and unknown tags are skipped. nextColumn()
        // must run for every column, matched or not, or the loop never ends.
        while (resultIter.hasMoreColumns())
        {
            String tag = resultIter.getColumnHeader().getTag();
            if ("name".equals(tag))
                name = resultIter.getString();
            else if ("sources".equals(tag))
            {
                // Loaded sources are added to whatever the list already holds; the list is not
                // cleared first.
                PropertyValue[] srcs = resultIter.getArray();
                for (PropertyValue value : srcs)
                    sources.add(value.getPropertyValueString());
            }
            else if ("description".equals(tag))
                description = resultIter.getString();

            resultIter.nextColumn();
        }
        return true;
    }

    /**
     * Persistently deletes previously saved minischema from cpld server
     * 
     * @throws CPException
     */
    public void delete() throws CPException
    {
        StringBuilder script = new StringBuilder();
        script.append("call 'sql' :: 'deleteMinischema'(connection :\\'" + connection + "', \"" + name + "\");");
        CplNativeInterface.executeVoidExpression(driverInstance, script.toString());
    }

    /**
     * Retrieves table IDs that constitute sources for minischema
     * 
     * @return list of table IDs
     */
    public List<String> getSources()
    {
        // This returns the live list, so changes to it change this minischema directly.
        return sources;
    }

    /**
     * This method changes local (in memory) representation of minischema
     * Please save() minischema after making updates to its constituent tables
     * 
     * @param sourceId
     *            New table to be added to this minischema
     */
    public void addSource(String sourceId)
    {
        // Keeps the list free of duplicates; contains() compares with equals().
        if (!sources.contains(sourceId))
            sources.add(sourceId);
    }

    /**
     * This method changes local (in memory) representation of minischema
     * Please save() minischema after making updates to its constituent tables
     * 
     * @param sourceId
     *            Table to be deleted from this minischema
     */
    public void deleteSource(String sourceId)
    {
        // Only the first equal entry is removed, and an ID that is not present is ignored.
        if (sources.contains(sourceId))
            sources.remove(sourceId);
    }

    /**
     * Adds a join rule to the connection schema on the server
     * 
     * @param joinRule
     *            Join rule to be added
     * @throws CPException
     */
    public void addJoinRule(cpld.JoinRuleData joinRule) throws CPException
    {
        StringBuilder script = new StringBuilder();
        // For primary "t1", foreign "t2" and expression "x" this gives "t1 joinsTo t2 on x".
        String ruleString = joinRule.getPrimarySource() + " joinsTo " + joinRule.getForeignSource() + " on "
                + joinRule.getExpression();
        // Join changes are applied to the server schema at once. They do not touch sources and
        // need no save().
        script.append("modify schema connection :'" + connection + "'.schema add {" + ruleString + "};");
        CplNativeInterface.executeVoidExpression(driverInstance, script.toString());
    }

    /**
     * Creates a user defined join rule in the connection schema on the server
     * 
     * @param tag
     * @param primarySourceId
     * @param foreignSourceId
     * @param type
     * @param expression
     * @throws CPException
     */
    public void addUserDefinedJoin(String tag, String primarySourceId, String foreignSourceId, String type, String expression)
            throws CPException
    {
        // The six %s placeholders match the six array entries in order. The connection and the two
        // source IDs go in unquoted, while tag, type and expression go in double quotes.
        CplNativeInterface.executeVoidExpression(driverInstance,
                "send 'createJoinRule' (%s.schema, \"%s\", %s.object, %s.object, \"%s\", \"%s\");",
                new Object[] { connection, tag, primarySourceId, foreignSourceId, type, expression });
    }

    /**
     * Deletes a join rule from the connection schema on the server
     * 
     * @param joinRule
     *            Join rule to be deleted
     * @throws CPException
     */
    public void deleteJoinRule(cpld.JoinRule joinRule) throws CPException
    {
        StringBuilder script = new StringBuilder();
        // The rule is referred to by its id followed by .object.
        script.append("modify schema connection :'" + connection + "'.schema delete {" + joinRule.id + ".object};");
        CplNativeInterface.executeVoidExpression(driverInstance, script.toString());
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // Only the local name changes. save() then writes under the new name, and load() and
        // delete() use it as well.
        this.name = name;
    }
}
