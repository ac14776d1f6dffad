package com.brinera.cp.results.client;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.cpld.CpldLogicalElement;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;
import com.brinera.cp.util.date.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***
 * A utility class to run Cpl on the server and extract the results in the form of tabled results. This class
 * allows Tabled results to be viewed in low level form without processing them as an object. It abstracts
 * the connection to simplify and reduce the need to deal directly with Cpl.
 *
 */
public class LanguageInterface {
    /**
     * A single backslash character. Folder paths carry it at both ends, e.g. "\sales\".
     */
    private static final String FOLDER_SEPARATOR = "\\";

    /**
     * Only static methods, so no instances are made.
     */
    private LanguageInterface() {
    }


    public static void fetchVoid(Session session, Connection connection, String cplExpression)
            throws CPException {
        // The expression runs exactly as written. Unlike the fetch methods, no send is added.
        final CpEnv cpEnv = new CpEnv(session, connection);
        CplNativeInterface.executeVoidExpression(cpEnv,  cplExpression);
    }

    /***
     * Given a CPL expression, fetch a single String result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a string result.
     * @return The string result.
     * @throws CPException In case of problems running the expression.
     */
    public static String fetchString(Session session, Connection connection, String cplExpression)
            throws CPException {
        // Example: cplExpression "$a.name" is run as "send $a.name;".
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeStringExpression(new CpEnv(session, connection), cpl);
    }

    public static String[] fetchStringArray(Session session, Connection connection, String cplExpression)
            throws CPException {
        // Same send wrapping as fetchString.
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeStringArrayExpression(new CpEnv(session, connection), cpl);
    }



    /***
     * Given a CPL expression, fetch a single integer result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return an integer result.
     * @return The integer result.
     * @throws CPException In case of problems running the expression.
     */
    public static int fetchInteger(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeIntegerExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Given a CPL expression, fetch a single date result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a date result.
     * @return The date result.
     * @throws CPException In case of problems running the expression.
     */
    public static Date fetchDate(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeDateExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Given a CPL expression, fetch a single period result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a period result.
     * @return The period result.
     * @throws CPException In case of problems running the expression.
     */
    public static Period fetchPeriod(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executePeriodExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Given a CPL expression, fetch a single long integer result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a long integer result.
     * @return The long integer result.
     * @throws CPException In case of problems running the expression.
     */
    public static long fetchLong(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeLongExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Given a CPL expression, fetch a single boolean result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a boolean result.
     * @return The boolean result.
     * @throws CPException In case of problems running the expression.
     */
    public static boolean fetchBoolean(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Given a CPL expression, fetch a floating point number result by sending the result of the expression.
     * @param session The user's session
     * @param connection A connection to the server.
     * @param cplExpression A CPL expression which when sent will return a floating point number result.
     * @return The floating point number result.
     * @throws CPException In case of problems running the expression.
     */
    public static double fetchNumber(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeNumberExpression(new CpEnv(session, connection), cpl);
    }

    /***
     * Get the Id of an object or alias.
     * @param session The user's session
     * @param connection A conneciton to the server
     * @param cplExpression A CPL expression which designates the object or alias
     * @return The object or alias Id
     * @throws CPException In case of problems running the expression
     */
    public static String fetchId(Session session, Connection connection, String cplExpression)
            throws CPException {
        final String cpl = "send " + cplExpression + ";";
        return CplNativeInterface.executeIdExpression(new CpEnv(session, connection), cpl);
    }



    /***
     * Fetch the object Id for the given expression.
     * @param session The session for the current user
     * @param connection A connection to the server.
     * @param objectSpec A specification for the object whose id is required. Can be an alias reference, a method call,
     *                   or any other valid expression that return an object.
     * @return The object's Id.
     * @throws CPException In case of problems running the expression.
     */
    public static String fetchObjectId(Session session, Connection connection, String objectSpec)
            throws CPException {
        // Example: objectSpec "$alias" becomes "$alias.id", which fetchId sends as "send
        // $alias.id;".
        return fetchId(session, connection, objectSpec + ".id");
    }

    public static String fetchObjectId(Session session, Connection connection, String cplCommand, String objectSpec)
            throws CPException {
        // Append a statement sending the id of the objectSpec to the end of the command
        String newCPLFormat = cplCommand + " send (%s).id;" ;
        final CpEnv cpEnv = new CpEnv(session, connection);
        // objectSpec fills the %s. Example: cplCommand "calculate aggregates;" with objectSpec
        // "$c" gives "calculate aggregates; send ($c).id;".
        return CplNativeInterface.executeIdExpression(cpEnv, true, newCPLFormat, new Object[] {objectSpec});
    }

    /**
     * Sends "send <id>.object;". A null result gives null, and the type is checked only by
     * assertion.
     */
    static TableResultIterator fetchObjectById(Session session, Connection connection, String id,
                                               ResultTypes.ObjectType type) throws CPException{
        String cplCommand = "send " + id + ".object;";
        // Exactly one table is expected. An empty list throws IndexOutOfBoundsException at get(0),
        // and with assertions off any extra tables are ignored.
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        // With assertions off, a result of another type is returned unchecked.
        assert result.getObjectType().equals(type);
        TableResultIterator iterator = result.getIterator();
        return iterator;
    }
    /**
     * Same lookup as fetchObjectById, but returns the whole result so createObject can map it.
     */
    static TableResult getObjectById(Session session, Connection connection, String id,
                                               ResultTypes.ObjectType type) throws CPException{
        String cplCommand = "send " + id + ".object;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType().equals(type);
        return result;
    }

    /**
     * The query is run exactly as given. Unlike the by-id lookups, no send is added.
     */
    static TableResultIterator fetchObjects(Session session, Connection connection, String query, ResultTypes.ObjectType type) throws CPException{
        String cplCommand = query;
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType().equals(type);
        TableResultIterator iterator = result.getIterator();
        return iterator;
    }
    /**
     * Same as the fetchObjects above, returning the result instead of its iterator.
     */
    static TableResult getObjects(Session session, Connection connection, String query, ResultTypes.ObjectType type) throws CPException{
        String cplCommand = query;
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType().equals(type);
        return result;
    }
    /**
     * Returns a boxed Long so that a null result can be reported as null.
     */
    public static Long fetchObjectCreationTimeAsLongById(Session session, Connection connection, String id)
            throws CPException {
        // Example: id "X" sends "send X.object.birthdate.milliseconds;".
        String cplCommand = "send " + id + ".object.birthdate.milliseconds;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getLong();

    }

    /**
     * Same pattern as the creation time, reading editdate instead of birthdate.
     */
    public static Long fetchObjectModificationTimeAsLongById(Session session, Connection connection, String id)
            throws CPException {
        String cplCommand = "send " + id + ".object.editdate.milliseconds;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getLong();
    }
    /**
     * Date form of the creation time. A null result gives null.
     */
    public static Date fetchObjectCreationTimeById(Session session, Connection connection, String id)
            throws CPException {
        String cplCommand = "send " + id + ".object.birthdate;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getDate();

    }

    /**
     * Date form of the modification time, read from editdate.
     */
    public static Date fetchObjectModificationTimeById(Session session, Connection connection, String id)
            throws CPException {
        String cplCommand = "send " + id + ".object.editdate;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getDate();
    }
    /**
     * The owner is read as a string from the result's iterator. A null result gives null.
     */
    public static String fetchObjectOwnerById(Session session, Connection connection, String id)
            throws CPException {
        String cplCommand = "send " + id + ".object.owner;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getString();
    }
    /**
     * Same as fetchObjectOwnerById, reading editor.
     */
    public static String fetchObjectEditorById(Session session, Connection connection, String id)
            throws CPException {
        String cplCommand = "send " + id + ".object.editor;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableResultIterator iterator = result.getIterator();
        return iterator.getString();
    }

    /**
     * Both alias fetches query type ALIAS. Only the client class used for mapping differs.
     */
    public static ClassInstance fetchInstanceAliasById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.ALIAS);
        return (ClassInstance) ClientFactory.createObject(result, InstanceAlias.class);
    }

    public static ClassInstance fetchEntityAliasById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.ALIAS);
        return (ClassInstance) ClientFactory.createObject(result, EntityAlias.class);
    }
    public static ClassInstance fetchInstanceById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.INSTANCE);
        return (ClassInstance) ClientFactory.createObject(result, ClassInstance.class);
    }
    public static ClassEntity fetchClassById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.CLASS);
        return (ClassEntity) ClientFactory.createObject(result, ClassEntity.class);
    }

    public static SourceEntity fetchSourceById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.SOURCE);
        return (SourceEntity) ClientFactory.createObject(result, SourceEntity.class);
    }

    /**
     * cplCommand is run as given. A null result gives null, and every other result, with no
     * separate empty-set case, is read into a typed set.
     */
    public static ArrayList<SourceEntity> fetchSources(Session session, Connection connection, String cplCommand) throws CPException {
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        TableableSet<SourceEntity> set = new TableableSet<SourceEntity>(new ArrayList<SourceEntity>(), SourceEntity.class);
        ClientFactory.read(set, result);
        return set.getList();
    }

    public static SourceElementEntity fetchSourceElementById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.SOURCECOMPONENT);
        return (SourceElementEntity) ClientFactory.createObject(result, SourceElementEntity.class);
    }

    public static ArrayList<SourceElementEntity> fetchSourceElements(Session session, Connection connection, String sourceId) throws CPException {
        // Cursor x is created, fetched and closed in one script, so the name is free again after a
        // successful run.
        String cplCommand = "create cursor x on " + sourceId + ".object; send fetch cursor x; close cursor x;";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        // An empty set gives an empty list, which is distinct from the null returned for a null
        // result.
        if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            return new ArrayList<SourceElementEntity>();
        }
        TableableSet<SourceElementEntity> set = new TableableSet<SourceElementEntity>(new ArrayList<SourceElementEntity>(), SourceElementEntity.class);
        ClientFactory.read(set, result);
        return set.getList();
    }


    public static AttributeRelationship fetchAttributeRuleById(Session session, Connection connection, String id)
            throws CPException {
        // All rule fetches query type RULE. The requested class decides which relationship the
        // rows become.
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.RULE);
        return (AttributeRelationship) ClientFactory.createObject(result, AttributeRelationship.class);

    }

    public static BindingRelationship fetchBindingRuleById(Session session, Connection connection, String id)
            throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.RULE);
        return (BindingRelationship) ClientFactory.createObject(result, BindingRelationship.class);

    }

    public static MappingRelationship fetchMappingRuleById(Session session, Connection connection, String id)
            throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.RULE);
        return (MappingRelationship) ClientFactory.createObject(result, MappingRelationship.class);

    }

    public static JoinRelationship fetchJoinRuleById(Session session, Connection connection, String id)
            throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.RULE);
        return (JoinRelationship) ClientFactory.createObject(result, JoinRelationship.class);

    }
    public static EquivalenceRelationship fetchEquivalenceRuleById(Session session, Connection connection, String id)
            throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.RULE);
       return (EquivalenceRelationship) ClientFactory.createObject(result, EquivalenceRelationship.class);

    }

    /***
     * A composite value by running the given Cpl expression.
     * @param session Logged in session for the current user.
     * @param connection A connection to the server
     * @param cplCall A Cpl expression enclosed in a method call. The last statement within the method
     *                call is an expression, which returns the required value result.
     * @return An instance of PropertyValue describing the composite value.
     * @throws CPException In case of problems running the expression.
     */
    public static PropertyValue fetchCompositeValue(Session session, Connection connection, String cplCall) throws CPException {
        // Example: cplCall "'calc'(1)" is run as "send 'calc'(1);".
        final String cplCommand = "send " + cplCall + ";";
        final CpEnv cpEnv = new CpEnv(session, connection);
        return CplNativeInterface.executeValueExpression(cpEnv, cplCommand);
    }

    //=============================================== Methods to fetch cube objects ================================


    private static String makeFolderPath(String folder) {
        // Examples: null or "" gives "\", "a" gives "\a\", and "\a\b" gives "\a\b\". The result
        // sits directly before a quoted name, as in class:\a\'x'.
        if (folder == null) {
            folder = "";
        }
        if (!folder.endsWith(FOLDER_SEPARATOR)) {
            folder += FOLDER_SEPARATOR;
        }
        if (!folder.startsWith(FOLDER_SEPARATOR)) {
            folder = FOLDER_SEPARATOR + folder;
        }
        return folder;
    }

    /**
     * Opposite trailing rule to makeFolderPath. Null, "" and "\" give "", "a\" gives "\a", and
     * "\a" stays as it is. An empty result stands for the root.
     */
    private static String makeFolder(String folder) {
        if (folder == null) {
            folder = "";
        }
        if (folder.endsWith(FOLDER_SEPARATOR)) {
            // Strips one separator only, so "a" followed by two backslashes becomes "\a\".
            folder = folder.substring(0, folder.length() - FOLDER_SEPARATOR.length());
        }
        // An empty folder stays empty so callers can detect the root.
        if (!folder.startsWith(FOLDER_SEPARATOR) && folder.length() > 0) {
            folder = FOLDER_SEPARATOR + folder;
        }
        return folder;
    }


    /***
     * Fetch a cube class by name in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the class.
     * @return The class instance, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ClassEntity fetchClass(Session session, Connection connection, String name) throws CPException {
        // The empty folder becomes the root path "\" in makeFolderPath.
        return fetchClass(session, connection, "", name);
    }

    /***
     * Fetch a cube class by name within the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the class.
     * @return The class instance, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ClassEntity fetchClass(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Example: folder "a" and name "Sales" send "send class:\a\'Sales';". The name is always
        // wrapped in single quotes.
        String cplCommand = "send class:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        // Checked only by assertion. With assertions off, a result of another type reaches
        // createObject.
        assert result.getObjectType() == ResultTypes.ObjectType.CLASS;
        return (ClassEntity) ClientFactory.createObject(result, ClassEntity.class);
    }

    /***
     * Fetch all cube classes in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return A list of classes in the root folder.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ClassEntity> fetchClasses(Session session, Connection connection) throws CPException {
        return fetchClasses(session, connection, "");
    }
    /***
     * Fetch all cube classes in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return The classes in the folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ClassEntity> fetchClasses(Session session, Connection connection, String folder)
            throws CPException {
        // makeFolder yields "" for the root, which selects the root form below.
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").classes;";
        // "(folder: )" would name no folder, so the root uses "send \.classes;" instead.
        if (folder.equals("")) {
            cplCommand = "send \\.classes;";
        }
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);
    }

    /**
     * Runs the command as given and maps its single table result. clazz is raw, so T is unchecked,
     * and a mismatch surfaces as ClassCastException where the elements are used.
     */
    public static <T extends TableableObject> ArrayList<T> fetchObjects(Session session, Connection connection, String cplCommand, Class clazz)
            throws CPException {
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        return fetchObjects(result, clazz);

    }

    /**
     * Null for a null result, an empty list for an empty set, otherwise the rows read into a set
     * of clazz.
     */
    public static <T extends TableableObject> ArrayList<T> fetchObjects(TableResult result, Class clazz) {
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            return new ArrayList<T>();
        }
        TableableSet<T> set = new TableableSet<T>(new ArrayList<T>(), clazz);
        ClientFactory.read(set, result);
        return set.getList();
    }

    /***
     * Fetch all cube classes which are numeric in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return The classes in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static  ArrayList<ClassEntity> fetchNumericClasses(Session session, Connection connection) throws CPException {
        // Root folder, passed as the empty string.
        return fetchNumericClasses(session, connection, "");
    }
    /***
     * Fetch all cube classes which are numeric in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the numeric classes, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ClassEntity> fetchNumericClasses(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        // The folder is passed as a double-quoted string argument. Example: the root gives
        // 'CatalogGetNumericClasses'("").
        String cplCommand = "send catexplore::'CatalogGetNumericClasses'(\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);
    }

    /**
     * Looks the object up as type HIERARCHY and maps it to HierarchyEntity.
     */
    public static HierarchyEntity fetchHierarchyById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.HIERARCHY);
        return (HierarchyEntity) ClientFactory.createObject(result, HierarchyEntity.class);
    }

    /***
     * Fetch a hierarchy by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the hierarchy
     * @return The hierarchy, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static HierarchyEntity fetchHierarchy(Session session, Connection connection, String name) throws CPException {
        return fetchHierarchy(session, connection, "", name);
    }

    public static HierarchyEntity fetchHierarchy(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the hierarchy: prefix, e.g. "send hierarchy:\'H1';" at the
        // root.
        String cplCommand = "send hierarchy:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.HIERARCHY;
        return (HierarchyEntity) ClientFactory.createObject(result, HierarchyEntity.class);
    }

    /***
     * Fetch all hierarchies in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the hierarchies in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<HierarchyEntity> fetchHierarchies(Session session, Connection connection) throws CPException {
        return fetchHierarchies(session, connection, "");
    }

    /***
     * Fetch all hierarchies in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the hierarchies, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<HierarchyEntity> fetchHierarchies(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").hierarchies;";
        // Root form, chosen because makeFolder gave "".
        if (folder.equals("")) {
            cplCommand = "send \\.hierarchies;";
        }
        return fetchObjects(session, connection, cplCommand, HierarchyEntity.class);
    }

    /***
     * Fetch all hierarchies in the root folder that use the given class.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param className The name of the class.
     * @return All the hierarchies in the root folder using the given class, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<HierarchyEntity> fetchHierarchiesUsingClass(Session session, Connection connection,
                                  String className) throws CPException {
        // The class name comes before the folder here, matching the four-argument overload.
        return fetchHierarchiesUsingClass(session, connection, className, "");
    }


    /***
     * Fetch all hierarchies in the given folder which use the given class.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param className The name of the class.
     * @param folder The folder to fetch from.
     * @return All the hierarchies, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<HierarchyEntity> fetchHierarchiesUsingClass(Session session, Connection connection,
                                  String className, String folder) throws CPException {
        folder = makeFolder(folder);
        // The folder is the first argument and the class name the second, the reverse of this
        // method's parameter order. Example: the root and "Sales" give ("", "Sales").
        String cplCommand = "send catexplore::'CatalogGetHierarchiesUsingClass'(\"" + folder + "\", " +
                "\"" + className + "\"" + ");";
        return fetchObjects(session, connection, cplCommand, HierarchyEntity.class);
    }

    public static CategoryEntity fetchCategoryById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.CATEGORY);
        return (CategoryEntity) ClientFactory.createObject(result, CategoryEntity.class);
    }

    /***
     * Fetch a category by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the category
     * @return The category, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static CategoryEntity fetchCategory(Session session, Connection connection, String name) throws CPException {
        return fetchCategory(session, connection, "", name);
    }

    public static CategoryEntity fetchCategory(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the category: prefix.
        String cplCommand = "send category:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.CATEGORY;
        return (CategoryEntity) ClientFactory.createObject(result, CategoryEntity.class);
    }

    /***
     * Fetch all categories in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the categories in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<CategoryEntity> fetchCategories(Session session, Connection connection) throws CPException {
        return fetchCategories(session, connection, "");
    }

    /***
     * Fetch all categories in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the categories, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<CategoryEntity> fetchCategories(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").categories;";
        if (folder.equals("")) {
            cplCommand = "send \\.categories;";
        }
        return fetchObjects(session, connection, cplCommand, CategoryEntity.class);
    }

    public static DataSetEntity fetchDataSetById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.DATASET);
        return (DataSetEntity) ClientFactory.createObject(result, DataSetEntity.class);
    }

    /***
     * Fetch a data set by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the dataset
     * @return The dataset, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static DataSetEntity fetchDataSet(Session session, Connection connection, String name) throws CPException {
        return fetchDataSet(session, connection, "", name);
    }

    public static DataSetEntity fetchDataSet(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the dataset: prefix.
        String cplCommand = "send dataset:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.DATASET;
        return (DataSetEntity) ClientFactory.createObject(result, DataSetEntity.class);
    }

    /***
     * Fetch all datasets in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the datasets in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<DataSetEntity> fetchDataSets(Session session, Connection connection) throws CPException {
        return fetchDataSets(session, connection, "");
    }

    /***
     * Fetch all datasets in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the datasets, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<DataSetEntity> fetchDataSets(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").datasets;";
        if (folder.equals("")) {
            cplCommand = "send \\.datasets;";
        }
        return fetchObjects(session, connection, cplCommand, DataSetEntity.class);
    }

    public static FactSetEntity fetchFactSetById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.FACTSET);
        return (FactSetEntity) ClientFactory.createObject(result, FactSetEntity.class);
    }

    /***
     * Fetch a factset by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the factset
     * @return The factset, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static FactSetEntity fetchFactSet(Session session, Connection connection, String name) throws CPException {
        return fetchFactSet(session, connection, "", name);
    }

    public static FactSetEntity fetchFactSet(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Example: folder null and name "F" send "send factset:\'F';".
        String cplCommand = "send factset:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.FACTSET;
        return (FactSetEntity) ClientFactory.createObject(result, FactSetEntity.class);
    }

    /***
     * Fetch all factsets in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the factsets in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<FactSetEntity> fetchFactSets(Session session, Connection connection) throws CPException {
        return fetchFactSets(session, connection, "");
    }

    /***
     * Fetch all factsets in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the factsets, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<FactSetEntity> fetchFactSets(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").factsets;";
        if (folder.equals("")) {
            cplCommand = "send \\.factsets;";
        }
        return fetchObjects(session, connection, cplCommand, FactSetEntity.class);
    }
    public static TwinSetEntity fetchTwinSetById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.TWINSET);
        return (TwinSetEntity) ClientFactory.createObject(result, TwinSetEntity.class);
    }

    /***
     * Fetch a twinset by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the twinset
     * @return The twinset, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static TwinSetEntity fetchTwinSet(Session session, Connection connection, String name)
            throws CPException {
        return fetchTwinSet(session, connection, "", name);
    }

    public static TwinSetEntity fetchTwinSet(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the twinset: prefix.
        String cplCommand = "send twinset:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.TWINSET;
        return (TwinSetEntity) ClientFactory.createObject(result, TwinSetEntity.class);
    }

    /***
     * Fetch all twinsets in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the twinsets in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<TwinSetEntity> fetchTwinSets(Session session, Connection connection) throws CPException {
        return fetchTwinSets(session, connection, "");
    }

    /***
     * Fetch all twinsets in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the twinsets, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<TwinSetEntity> fetchTwinSets(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").twinsets;";
        if (folder.equals("")) {
            cplCommand = "send \\.twinsets;";
        }
        return fetchObjects(session, connection, cplCommand, TwinSetEntity.class);
    }

    public static AliasSetEntity fetchAliasSetById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.ALIASSET);
        return (AliasSetEntity) ClientFactory.createObject(result, AliasSetEntity.class);
    }

    /***
     * Fetch an aliasset by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the aliasset
     * @return The aliasset, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static AliasSetEntity fetchAliasSet(Session session, Connection connection, String name) throws CPException {
        return fetchAliasSet(session, connection, "", name);
    }

    public static AliasSetEntity fetchAliasSet(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the aliasset: prefix.
        String cplCommand = "send aliasset:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.ALIASSET;

        return (AliasSetEntity) ClientFactory.createObject(result, AliasSetEntity.class);
    }

    /***
     * Fetch all aliassets in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the aliassets in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<AliasSetEntity> fetchAliasSets(Session session, Connection connection) throws CPException {
        return fetchAliasSets(session, connection, "");
    }

    /***
     * Fetch all aliassets in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the aliassets, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<AliasSetEntity> fetchAliasSets(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").aliassets;";
        if (folder.equals("")) {
            cplCommand = "send \\.aliassets;";
        }
        return fetchObjects(session, connection, cplCommand, AliasSetEntity.class);
    }

    public static ConnectionEntity fetchConnectionById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.CONNECTION);
        return (ConnectionEntity) ClientFactory.createObject(result, ConnectionEntity.class);
    }

    /***
     * Fetch a connection by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the connection
     * @return The connection, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static ConnectionEntity fetchConnection(Session session, Connection connection, String name) throws CPException {
        return fetchConnection(session, connection, "", name);
    }

    public static ConnectionEntity fetchConnection(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the connection: prefix.
        String cplCommand = "send connection:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.CONNECTION;
        return (ConnectionEntity) ClientFactory.createObject(result, ConnectionEntity.class);
    }

    /***
     * Fetch all connections in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the connections in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ConnectionEntity> fetchConnections(Session session, Connection connection) throws CPException {
        return fetchConnections(session, connection, "");
    }

    /***
     * Fetch all connections in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the connections, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ConnectionEntity> fetchConnections(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").connections;";
        if (folder.equals("")) {
            cplCommand = "send \\.connections;";
        }
        return fetchObjects(session, connection, cplCommand, ConnectionEntity.class);
    }

    public static ReferenceEntity fetchReferenceById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.REFERENCE);
        return (ReferenceEntity) ClientFactory.createObject(result, ReferenceEntity.class);
    }

    /***
     * Fetch a reference by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the reference
     * @return The reference, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static ReferenceEntity fetchReference(Session session, Connection connection, String name) throws CPException {
        return fetchReference(session, connection, "", name);
    }

    public static ReferenceEntity fetchReference(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the reference: prefix.
        String cplCommand = "send reference:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.REFERENCE;
        return (ReferenceEntity) ClientFactory.createObject(result, ReferenceEntity.class);
    }

    /***
     * Fetch all references in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the references in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ReferenceEntity> fetchReferences(Session session, Connection connection) throws CPException {
        return fetchReferences(session, connection, "");
    }

    /***
     * Fetch all references in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the reference, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<ReferenceEntity> fetchReferences(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").references;";
        if (folder.equals("")) {
            cplCommand = "send \\.references;";
        }
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static UnitEntity fetchUnitById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.UNIT);
        return (UnitEntity) ClientFactory.createObject(result, UnitEntity.class);
    }

    /***
     * Fetch a unit by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the unit
     * @return The unit, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static UnitEntity fetchUnit(Session session, Connection connection, String name) throws CPException {
        return fetchUnit(session, connection, "", name);
    }

    public static UnitEntity fetchUnit(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the unit: prefix.
        String cplCommand = "send unit:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.UNIT;
        return (UnitEntity) ClientFactory.createObject(result, UnitEntity.class);
    }

    /***
     * Fetch all units in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the units in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<UnitEntity> fetchUnits(Session session, Connection connection) throws CPException {
        return fetchUnits(session, connection, "");
    }

    /***
     * Fetch all units in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the units, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<UnitEntity> fetchUnits(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").units;";
        if (folder.equals("")) {
            cplCommand = "send \\.units;";
        }
        return fetchObjects(session, connection, cplCommand, UnitEntity.class);
    }

    public static FolderEntity fetchFolderById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.FOLDER);
        return (FolderEntity) ClientFactory.createObject(result, FolderEntity.class);
    }

    /***
     * Fetch a folder by name in the root folder.
     * @param session The current login session
     * @param connection A conection to the server
     * @param name The name of the folder
     * @return The folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */

    public static FolderEntity fetchFolder(Session session, Connection connection, String name) throws CPException {
        return fetchFolder(session, connection, "", name);
    }

    public static FolderEntity fetchFolder(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Same form as fetchClass with the folder: prefix, with the parent folder before the
        // quoted name.
        String cplCommand = "send folder:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.FOLDER;
        return (FolderEntity) ClientFactory.createObject(result, FolderEntity.class);
    }

    /***
     * Fetch all folders in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return All the folders in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<FolderEntity> fetchFolders(Session session, Connection connection) throws CPException {
        return fetchFolders(session, connection, "");
    }

    /***
     * Fetch all folders in the given root.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return All the folders, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<FolderEntity> fetchFolders(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").folders;";
        if (folder.equals("")) {
            cplCommand = "send \\.folders;";
        }
        return fetchObjects(session, connection, cplCommand, FolderEntity.class);
    }


    /***
     * Check if the given SQL connection is valid.
     * @param session The user's session
     * @param connection A connection to the server
     * @param url The JDBC connection string
     * @param userName The SQL user name
     * @param password The SQL password
     * @param isEncrypted True, if the password is encrypted
     * @return True, if the JDBC connection was good, false otherwise.
     * @throws CPException In case of problems running the check.
     */
    public static boolean checkSQLConnection(Session session, Connection connection, String url, String userName, String password,
                                             boolean isEncrypted)
        throws CPException {
        // The URL, user name and password each sit in double quotes, and isEncrypted appears as
        // true or false. Example: isEncrypted false ends the call with ", false)".
        String expression = "'sql' :: 'checkSqlUrl'(\"" + url + "\", \"" + userName + "\", " +
                "\"" + password + "\", " + isEncrypted + ")";
        return fetchBoolean(session, connection, expression);
    }


    /***
     * Check if the given SQL connection is valid.
     * @param session The user's session
     * @param connection A connection to the server
     * @param name The name of the connection as known to the server
     * @return True, if the JDBC connection was good, false otherwise.
     * @throws CPException In case of problems running the check.
     */
    public static boolean checkSQLConnection(Session session, Connection connection, String name)
            throws CPException {
        // The connection name sits in single quotes, unlike the double-quoted arguments of the
        // other overload.
        String expression = "'sql' :: 'checkSqlConnection'('" + name + "')";
        return fetchBoolean(session, connection, expression);

    }
    /**
     * Creates a server-side cursor called name over collectionName. closeCursor ends it.
     */
    public static void createCursor(Session session, Connection connection, String name, String collectionName)
            throws CPException {
        String cplCommand = "create cursor " + name + " on " + collectionName + ";";
        final CpEnv cpEnv = new CpEnv(session, connection);
        CplNativeInterface.executeVoidExpression(cpEnv, cplCommand);
    }
    public static void resetCursor(Session session, Connection connection, String name) throws CPException {
        // The cursor must already have been created with createCursor.
        String cplCommand = "reset cursor " + name + ";";
        final CpEnv cpEnv = new CpEnv(session, connection);
        CplNativeInterface.executeVoidExpression(cpEnv, cplCommand);
    }

    public static void closeCursor(Session session, Connection connection, String name) throws CPException {
        String cplCommand = "close cursor " + name + ";";
        final CpEnv cpEnv = new CpEnv(session, connection);
        CplNativeInterface.executeVoidExpression(cpEnv, cplCommand);
    }

    //=================================================== Methods to fetch filter members
    /***
     * Fetch a list of members which meet the filter associated with the given hierarchy id.
     * @param session The current user's session
     * @param connection A connection to the server
     * @param hierarchyId The id of the hierarchy
     * @return A list of members in the form of MemberNode instances. Each can be examined to get the
     * underlying class, alias, tag, etc for that member.
     */
    public static ArrayList<MemberNode> fetchMembersByHierarchyId(
            Session session, Connection connection, String hierarchyId) throws CPException {
        // Lists every member of the hierarchy object, and fetchMembers maps the rows.
        String cplCommand = "send {list of $m for $m in " + hierarchyId + ".object};";
        return fetchMembers(session, connection, cplCommand);
    }

    /***
     * Fetch a list of members using the given query or set expression.
     * @param session The current user's session
     * @param connection A connection to the server
     * @param cplCommand A CPL sequence of statements whose final statement is a query or set result.
     *                   Intermediate statements can have statement which update the server or its state.
     *                   An example is "calculate aggregates ...; send {list of $m in ...}".
     * @return A list of members in the form of MemberNode instances. Each can be examined to get the
     * underlying class, alias, tag, etc for that member.
     */
    public static ArrayList<MemberNode> fetchMembers(
            Session session, Connection connection, String cplCommand) throws CPException {
        // Unlike fetchMembersByCursor, the member-set type is not asserted here.
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            return new ArrayList<MemberNode>();
        }
        // MemberNodeSet fixes the element class, so no class argument is passed.
        MemberNodeSet set = new MemberNodeSet(new ArrayList<MemberNode>());
        ClientFactory.read(set, result);
        return set.getList();
    }

    /***
     * Fetch a list of members from the given cursor
     * @param session The current user's session
     * @param connection A connection to the server
     * @param cursorName The cursor whose members are to be fetched
     * @return A list of members in the form of MemberNode instances from the cursor.
     */
    public static ArrayList<MemberNode> fetchMembersByCursor(
            Session session, Connection connection, String cursorName) throws CPException {
        // Fetches from a cursor made earlier with createCursor.
        String cplCommand = "send fetch cursor " + cursorName + ";";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            return new ArrayList<MemberNode>();
        }
        assert result.getObjectType() == ResultTypes.ObjectType.MEMBERSET;
        MemberNodeSet set = new MemberNodeSet(new ArrayList<MemberNode>());
        ClientFactory.read(set, result);
        return set.getList();
    }



    /***
     * Fetch a set of data which samples native database using a query. The data is from a connection which
     * provides data from a native database created by a user in the given session.
     * @param session The current user's session
     * @param connection A connection to the server.
     * @param destination The connection entity through which  the query is run.
     * @param query The query to run.
     * @param size Retain these many rows.
     * @return An iterator for the retained rows
     * @throws CPException In case of problems fetching the data.
     */
    public static TableResultIterator sampleQueryData(Session session, Connection connection,
                                                      ConnectionEntity destination, String query, int size)
            throws CPException {
        // run a sample query
        String cplCommand = "send run \"" + query + "\" on " + destination.getId() + ".object retain " + size + ";";
        // Example: query "SELECT 1" with size 10 sends: send run "SELECT 1" on <id>.object retain
        // 10;. The query sits inside double quotes.
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        return result.getIterator();
    }

    public static TableResultIterator sampleTableData(Session session, Connection connection,
                                               ConnectionEntity destination, String table, int size)
                                                       throws CPException {
        // run a sample query
        String query = "SELECT * FROM " + table;
        // Example: table "orders" gives the query SELECT * FROM orders, which is then sampled like
        // any other query.
        return sampleQueryData(session, connection, destination, query, size);
    }


    /***
     * Fetch a sample of a given class
     * @param session The current user's session
     * @param connection A connection to the server.
     * @param clazz  The class whose sample is required.
     * @param size Not used.
     * @return An iterator for the sample.
     * @throws CPException In case of problems fetching the data
     */
    public static TableResultIterator sampleClass(Session session, Connection connection,
                                           ClassEntity clazz, int size)
           throws CPException {
       // size does not appear in the command, so the server routine decides the sample.
       String cplCommand = "send 'Sample class' (" + clazz.getId() + ".object);";
       ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
       assert results.size() == 1;
       TableResult result = results.get(0);
       if (result.equals(TableResult.NULL_RESULT)) {
           return null;
       }
       return result.getIterator();
    }


    /***
     * Fetch a sample of a given hierarchy.
     * @param session The current user's session
     * @param connection A connection to the server.
     * @param hierarchy The hierarchy for which the sample is required.
     * @param size Not used.
     * @return An iterator for the sample.
     * @throws CPException In case of problems fetching the data.
     */
    public static TableResultIterator sampleHierarchy(Session session, Connection connection,
                                               HierarchyEntity hierarchy, int size)
            throws CPException {
        // As in sampleClass, size does not appear in the command.
        String cplCommand = "send 'Sample hierarchy caption' (" + hierarchy.getId() + ".object);";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        return result.getIterator();
    }

    //=========================== Methods to fetch cubes stats ================================


    public static ArrayList<ClassEntity> fetchClassesCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        // Root folder, passed as the empty string.
        return fetchClassesCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<ClassEntity> fetchClassesCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        // Example: nDays 7 and folder "a" give 'CatalogGetClassesCreatedWithinNDays'(7, "\a").
        String cplCommand = "send catexplore::'CatalogGetClassesCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);

    }

    public static ArrayList<AliasSetEntity> fetchAliasSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchAliasSetsCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<AliasSetEntity> fetchAliasSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        // Same argument layout as the class variant: day count first, then the quoted folder.
        String cplCommand = "send catexplore::'CatalogGetAliasSetsCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, AliasSetEntity.class);

    }

    public static ArrayList<CategoryEntity> fetchCategoriesCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchCategoriesCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<CategoryEntity> fetchCategoriesCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetCategoriesCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, CategoryEntity.class);
    }

    public static ArrayList<DataSetEntity> fetchDataSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchDataSetsCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<DataSetEntity> fetchDataSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetDataSetsCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, DataSetEntity.class);
    }
    public static ArrayList<DataSetEntity> fetchAllCatalogDataSets(Session session, Connection connection)
            throws CPException {
        // Not scoped to a folder, so it takes no folder argument.
        String cplCommand = "send catexplore::'CatalogGetAllDataSets'();";
        return fetchObjects(session, connection, cplCommand, DataSetEntity.class);
    }


    public static ArrayList<FactSetEntity> fetchFactSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchFactSetsCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<FactSetEntity> fetchFactSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetFactSetsCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, FactSetEntity.class);
    }

    public static ArrayList<FolderEntity> fetchFoldersCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchFoldersCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<FolderEntity> fetchFoldersCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetFoldersCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, FolderEntity.class);
    }

    public static ArrayList<HierarchyEntity>fetchHierarchiesCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchHierarchiesCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<HierarchyEntity>fetchHierarchiesCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetHierarchiesCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, HierarchyEntity.class);
    }

    public static ArrayList<TwinSetEntity> fetchTwinSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchTwinSetsCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<TwinSetEntity> fetchTwinSetsCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetTwinSetsCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, TwinSetEntity.class);
    }

    public static ArrayList<UnitEntity> fetchUnitsCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchUnitsCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<UnitEntity> fetchUnitsCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetUnitsCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, UnitEntity.class);
    }

    public static ArrayList<ClassEntity> fetchClassesUsedInAtleastOneHierarchy(
            Session session, Connection connection) throws CPException {
        return fetchClassesUsedInAtleastOneHierarchy(session, connection, "");
    }

    public static ArrayList<ClassEntity> fetchClassesUsedInAtleastOneHierarchy(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        // The routine name is unquoted here, unlike the created-within calls. The folder is still
        // double-quoted.
        String cplCommand = "send catexplore::CatalogGetClassesUsedInAtleastOneHierarchy(\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);
    }

    public static ArrayList<UnitEntity> fetchUnitsUsedInAtleastOneHierarchy(
            Session session, Connection connection) throws CPException {
        return fetchUnitsUsedInAtleastOneHierarchy(session, connection, "");
    }

    public static ArrayList<UnitEntity> fetchUnitsUsedInAtleastOneHierarchy(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::CatalogGetUnitsUsedInAtleastOneHierarchy(\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, UnitEntity.class);
    }

    public static String [] fetchDeployedCubes(
            Session session, Connection connection) throws CPException {
        return fetchDeployedCubes(session, connection, "");
    }

    public static String [] fetchDeployedCubes(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        // The folder is activated in the same script before the listing runs.
        String cplCommand = "activate folder " + folder + ";" +
            "send catexplore::'List Deployed Cubes'();";
        if (folder.equals("")) {
            // "activate folder ;" would name no folder, so the root backslash is activated
            // instead.
            cplCommand = "activate folder \\; send catexplore::'List Deployed Cubes'();";
        }
        // The script already contains its own send, so it is run as given.
        return CplNativeInterface.executeStringArrayExpression(new CpEnv(session, connection), cplCommand);
    }

    public static ArrayList<HierarchyEntity> fetchDeployedHierarchies(
            Session session, Connection connection) throws CPException {
        return fetchDeployedHierarchies(session, connection, "");
    }

    public static ArrayList<HierarchyEntity> fetchDeployedHierarchies(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "activate folder " + folder + ";" +
                "send catexplore::'Get Deployed Hierarchies'();";
        if (folder.equals("")) {
            // Same root handling as fetchDeployedCubes, with the rows mapped to hierarchies.
            cplCommand = "activate folder \\; send catexplore::'Get Deployed Hierarchies'();";
        }
        return fetchObjects(session, connection, cplCommand, HierarchyEntity.class);
    }

    public static ArrayList<ClassEntity> fetchClassesUnusedInHigherElements(
            Session session, Connection connection) throws CPException {
        // Delegates to the NotUsedInAnyHigherElements variant with the root folder.
        return fetchClassesNotUsedInAnyHigherElements(session, connection, "");
    }

    public static ArrayList<ClassEntity> fetchClassesNotUsedInAnyHigherElements(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetClassesNotUsedInAnyHigherElements'(\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);
    }


    public static ArrayList<ClassEntity> fetchClassesMostDerivedFrom(
            Session session, Connection connection, int topN, boolean recurse) throws CPException {
        return fetchClassesMostDerivedFrom(session, connection, topN, recurse, "");
    }

    public static ArrayList<ClassEntity> fetchClassesMostDerivedFrom(
            Session session, Connection connection, int topN, boolean recurse, String folder) throws CPException {
        folder = makeFolder(folder);
        // topN and recurse appear as literals. Example: 5, true and the root give (5, true, "").
        String cplCommand = "send catexplore::'CatalogGetClassesMostDerivedFrom'(" + topN + ", " + recurse + ", " +
            "\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ClassEntity.class);
    }

    //================================ Methods to fetch entity stats  ====================

    public static ArrayList<ReferenceEntity> fetchEntitiesCreatedWithinNDays(
            Session session, Connection connection, int nDays) throws CPException {
        return fetchEntitiesCreatedWithinNDays(session, connection, nDays, "");
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesCreatedWithinNDays(
            Session session, Connection connection, int nDays, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::'CatalogGetEntitiesCreatedWithinNDays'(" + nDays + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesMostUsed(
            Session session, Connection connection, int topN) throws CPException {
        return fetchEntitiesMostUsed(session, connection, topN, "");
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesMostUsed(
            Session session, Connection connection, int topN, String folder) throws CPException {
        folder = makeFolder(folder);
        // topN goes in as a number, followed by the quoted folder.
        String cplCommand = "send catexplore::CatalogGetEntitiesMostUsed(" + topN + ", \"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesUsedInAtleastOneHierarchy(
            Session session, Connection connection) throws CPException {
        return fetchEntitiesUsedInAtleastOneHierarchy(session, connection, "");
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesUsedInAtleastOneHierarchy(
            Session session, Connection connection, String folder) throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::CatalogGetEntitiesUsedInAtleastOneHierarchy(\"" + folder + "\");";
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesWithMultiplePhysicalLinks(
            Session session, Connection connection) throws CPException {
        // Defaults are the root folder and multDef 1.
        return fetchEntitiesWithMultiplePhysicalLinks(session, connection, "", 1);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesWithMultiplePhysicalLinks(
            Session session, Connection connection, String folder, int multDef) throws CPException {
        // Always sent as false, so subfolders are not requested.
        final boolean recurse = false;
        folder = makeFolder(folder);
        String cplCommand = "send catexplore::CatalogGetEntitiesWithMultiplePhysicalLinks(\"" + folder + "\", " + recurse +
                ", " + multDef + ");";
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesWithPhysicalLinkOnServer(
           Session session, Connection connection, String serverName) throws CPException {
        return fetchEntitiesWithPhysicalLinkOnServer(session, connection, "", serverName);
    }

    public static ArrayList<ReferenceEntity> fetchEntitiesWithPhysicalLinkOnServer(
            Session session, Connection connection, String folder, String serverName) throws CPException {
        final boolean recurse = false;
        folder = makeFolder(folder);
        // serverName sits in double quotes after the false recurse flag.
        String cplCommand = "send catexplore::CatalogGetEntitiesWithLinkOnServer(\"" + folder + "\", " + recurse +
                ", \"" + serverName + "\");";
        return fetchObjects(session, connection, cplCommand, ReferenceEntity.class);
    }

    public static ArrayList<CpldLogicalElement> fetchLogicalElementsWithMultiplePhysicalLinks(
            Session session, Connection connection, String folderPath, int multipleDefinition) throws CPException {
        // recurse is unused, and boolStr carries the same false into the command.
        final boolean recurse = false;
        final String boolStr = "false";
        // folderPath, boolStr and multipleDefinition fill the three %s in order. folderPath is
        // used as given, without makeFolder.
        String cplCommand = "send 'catexplore'::'getLogicalElementsWithMultiplePhysicalLinks' " +
                "(\"%s\", %s, %s);";
        PropertyValue currPropVal = CplNativeInterface.executeValueExpression(
                new CpEnv(session, connection), cplCommand, new Object[] {folderPath, boolStr,
                        multipleDefinition});
        ArrayList<CpldLogicalElement> elemList = new ArrayList<CpldLogicalElement>();
        // The reply is expected to be a set of tuples, each holding one logical element's
        // properties. This is checked only by assertion.
        assert (currPropVal.isSet());
        int leCount = currPropVal.getItemCount();
        for (int leIndex = 0; leIndex < leCount; ++leIndex) {
            PropertyValue currElem = currPropVal.getItem(leIndex);
            assert(currElem.isTuple());
            CpldLogicalElement newElem = new CpldLogicalElement(
                    new PropertiesHolder((HashMap<String, PropertyValue>)currElem.getPropertyValue()));
            // Both the class id and the tag must be non-null, and an element missing either is
            // left out.
            if ((newElem.getClassId() != null) && (newElem.getTag() != null)) {
                // Skip elements that have no class and tag
                elemList.add(newElem);
            }
        }
        // Always a new list, possibly empty.
        return elemList;
    }


    public static ArrayList<CpldLogicalElement> fetchLogicalElementsWithMultiplePhysicalLinks(
            Session session, Connection connection) throws CPException {
        // Defaults are the root folder and multipleDefinition 1.
        return fetchLogicalElementsWithMultiplePhysicalLinks(session, connection, "", 1);
    }


    public static ArrayList<CpldLogicalElement> fetchLogicalElementsWithLinkOnServer(
            Session session, Connection connection, String serverName) throws CPException {
        return fetchLogicalElementsWithLinkOnServer(session, connection, "", serverName);
    }

    public static ArrayList<CpldLogicalElement> fetchLogicalElementsWithLinkOnServer(
            Session session, Connection connection, String folderPath, String serverName) throws CPException {
        final boolean recurse = false;
        final String boolStr = "false";
        // folderPath, "false" and serverName fill the three %s, the first and last inside double
        // quotes.
        String cplCommand = "send 'catexplore'::'getLogicalElementsWithLinkOnServer' (\"%s\", %s, \"%s\");";
        PropertyValue currPropVal = CplNativeInterface.executeValueExpression(
                new CpEnv(session, connection), cplCommand, new Object[] {folderPath, boolStr, serverName});
        ArrayList<CpldLogicalElement> elemList = new ArrayList<CpldLogicalElement>();
        assert (currPropVal.isSet());
        int leCount = currPropVal.getItemCount();
        for (int leIndex = 0; leIndex < leCount; ++leIndex) {
            PropertyValue currElem = currPropVal.getItem(leIndex);
            assert(currElem.isTuple());
            CpldLogicalElement newElem = new CpldLogicalElement(
                    new PropertiesHolder((HashMap<String, PropertyValue>)currElem.getPropertyValue()));
            if ((newElem.getClassId() != null) && (newElem.getTag() != null)) {
                // Skip elements that have no class and tag
                elemList.add(newElem);
            }
        }
        return elemList;
    }

    public static boolean isPureLogical(
            Session session, Connection connection, String objectId) throws CPException {
        // objectId is placed inside the call unquoted.
        String cpl = "send 'catexplore'::'CatalogIsPureLogical' (" + objectId + ");";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }
    //=============================================== Metrics related methods ============================
    public static boolean isMetric(Session session, Connection connection, String classId) throws CPException {
        String object = classId + ".object";
        // No send here, because fetchBoolean adds it, e.g. send (<id>.object instanceOf
        // \'system'\'bal'\'Metric');.
        String cpl = "(" + object + " instanceOf \\'system'\\'bal'\\'Metric')";
        return fetchBoolean(session, connection, cpl);
    }

    public static boolean markAsMetric(Session session, Connection connection, String classId) throws CPException {
        String object = classId + ".object";
        String cpl = "send 'met'::'Mark as metric' (" + object + ");";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }

    public static boolean unmarkAsMetric(Session session, Connection connection, String classId) throws CPException {
        String object = classId + ".object";
        String cpl = "send 'met'::'Unmark as metric' (" + object + ");";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }

    public static boolean addMetricTarget(Session session, Connection connection, ClassEntity clazz, String tag,
                                          ClassEntity target) throws CPException {
        String objectId = clazz.getId();
        String targetId = target.getId();
        // The target's unit becomes the type of the new property.
        String unit = target.getUnit();
        String targetPath = target.getPath();
        // Sends false, after a message, when the class is not a metric. Otherwise it adds a
        // property named tag, binds it to the target path through a new rule, and records the
        // target id, tag and rule id in the metric's 'targets'.
        String cpl =
                "$class = " + objectId + ".object; " +
                "$target = " + targetId + ".object;" +
                "if (not ('met'::'Is metric' ($class))) then " +
                "say $class.name || \" is not a metric\";" +
                "send false;" +
                "else " +
                "$instance = \\'system'\\'bal'\\'Metric' :: $class;" +
                "modify class $class add property ('%s' as %s);" +
                "$id = 'createBindingRule' ($class, \"%s\", \"" + targetPath + "\");" +
                "add item \\'system'\\'bal'\\'target' : <<'Id'= $target.id, 'Tag' = \"%s\", 'Rule id' = $id>> to $instance.'targets';" +
                "send true;" +
                "endif;";
        // These fill the %s in order: property name, property type, binding tag, and the recorded
        // 'Tag'. targetPath is concatenated rather than formatted.
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl,
                new Object [] {tag, unit, tag, tag});
    }

    public static boolean deleteMetricTarget(Session session, Connection connection,  ClassEntity clazz, String tag)
            throws CPException {
        String objectId = clazz.getId();
        // The target entry is found before its property and rule are deleted, because the rule id
        // comes from that entry.
        String cpl =
                "$class = %s.object; " +
                        "if (not ('met'::'Is metric' ($class))) then " +
                        "say $class.name || \" is not a metric\";" +
                        "send false;" +
                        "else " +
                        "$instance = \\'system'\\'bal'\\'Metric' :: $class;" +
                        "$target = 'met'::'Find target' ($class, \"%s\");" +
                        "modify class $class delete property ('%s');" +
                        "modify schema $class.schema delete {$target.'Rule id'};" +
                        "call 'met'::'delete target' ($instance.'targets', $target);" +
                        "send true;" +
                        "endif;";
        // objectId fills the object, then tag fills the lookup, then tag fills the property to
        // delete.
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl,
                new Object[] {objectId, tag, tag});
    }

    public static boolean replaceMetricTarget(Session session, Connection connection,  ClassEntity clazz, String tag,
                                          ClassEntity target) throws CPException {
        String objectId = clazz.getId();
        String targetId = target.getId();
        String unit = target.getUnit();
        String targetPath = target.getPath();
        // Sends false when the class is not a metric or has no target under tag. The property is
        // dropped and re-added only when the unit changes. A new binding rule is created, the old
        // one deleted, and the entry updated to the new target and rule id.
        String cpl =
                "$class = " + objectId + ".object;" +
                        "$target = " + targetId + ".object;" +
                        "if (not ('met'::'Is metric' ($class))) then " +
                        "say $class.name || \" is not a metric\";" +
                        "send false;" +
                        "else " +
                        "$instance = \\'system'\\'bal'\\'Metric' :: $class;" +
                        "$handle = 'met'::'Find target' ($class, \"%s\");" +
                        "if $handle == null then send false;"  +
                        "else "  +
                        "$oldTarget = $handle.'Id'.object;" +
                        "$unit = $target.unit;" +
                        "$oldUnit = $oldTarget.unit;" +
                        "if ($unit != $oldUnit) then " +
                        "modify class $class delete property ('%s');" +
                        "modify class $class add property ('%s' as %s);" +
                        "endif;" +
                        "$id = 'createBindingRule' ($class, \"%s\", \"" + targetPath + "\");" +
                        "modify schema $class.schema delete {$handle.'Rule id'.object};" +
                        "$handle.'Id'= $target.id;" +
                        "$handle.'Rule id' = $id;" +
                        "send true;" +
                        "endif;" +
                        "endif;";
        // Order: lookup tag, deleted property, added property and its unit, binding tag.
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl,
                new Object[] {tag, tag, tag, unit, tag});
    }

    public static boolean updateMetricIndicators(Session session, Connection connection,
                                                 ClassEntity clazz, String tag, PropertyValue indicators) throws CPException {
        String cpl = "send 'met'::'Update indicators' (%s.object, \"%s\", %s);";
        // The class id fills the object, tag the quoted name, and indicators the third slot.
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl,
                new Object[] {clazz.getId(), tag, indicators});
    }

    //================================= Methods to fetch and create rules ===========================================
    public static ArrayList<JoinRelationship> fetchJoins(Session session, Connection connection, String cplCommand)
            throws CPException{
        // cplCommand is run as given and its rows are mapped to JoinRelationship.
        return fetchObjects(session, connection, cplCommand, JoinRelationship.class);
    }

    public static ArrayList<RestrictionRelationship> fetchRestrictions(Session session, Connection connection, String cplCommand)
            throws CPException {
        return fetchObjects(session, connection, cplCommand, RestrictionRelationship.class);
    }
    //=========================================== Filters related methods ============================

    public static boolean isFilter(Session session, Connection connection, String schemaId) throws CPException {
        String object = schemaId + ".object";
        // Same check as isMetric, made against \'bal'\'Filter'.
        String cpl = "(" + object + " instanceOf \\'bal'\\'Filter')";
        return fetchBoolean(session, connection, cpl);
    }

    public static boolean markAsFilter(Session session, Connection connection, String schemaId) throws CPException {
        String object = schemaId + ".object";
        String cpl = "send 'flt'::'Mark as filter' (" + object + ");";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }

    public static boolean unmarkAsFilter(Session session, Connection connection, String schemaId) throws CPException {
        String object = schemaId + ".object";
        String cpl = "send 'flt'::'Unmark as filter' (" + object + ");";
        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection), cpl);
    }


    public static SchemaEntity fetchSchemaById(Session session, Connection connection, String id) throws CPException {
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.SCHEMA);
        return (SchemaEntity) ClientFactory.createObject(result, SchemaEntity.class);
    }

    /***
     * Fetch a schema by name in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the schema.
     * @return The schema, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static SchemaEntity fetchSchema(Session session, Connection connection, String name) throws CPException {
        return fetchSchema(session, connection, "", name);
    }

    /***
     * Fetch a schema by name within the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the schema.
     * @return The schema, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static SchemaEntity fetchSchema(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        String cplCommand = "send schema:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.SCHEMA;
        return (SchemaEntity) ClientFactory.createObject(result, SchemaEntity.class);    }


    /***
     * Fetch all schemas in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @return The schemas in the root folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<SchemaEntity> fetchSchemas(Session session, Connection connection) throws CPException {
        return fetchSchemas(session, connection, "");
    }
    /***
     * Fetch all schemas in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return The schemas in the folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<SchemaEntity> fetchSchemas(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand = "send (folder: " + folder + ").schemas;";
        if (folder.equals("")) {
            cplCommand = "send \\.schemas;";
        }
        return fetchObjects(session, connection, cplCommand, SchemaEntity.class);
    }

    public static FilterEntity fetchFilterById(Session session, Connection connection, String id) throws CPException {
        // Filters are fetched as SCHEMA objects. Only the mapping class differs from
        // fetchSchemaById.
        TableResult result = getObjectById(session, connection, id, ResultTypes.ObjectType.SCHEMA);
        return (FilterEntity) ClientFactory.createObject(result, FilterEntity.class);
    }

    /***
     * Fetch a filter by name in the root folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the filter.
     * @return The filter, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static FilterEntity fetchFilter(Session session, Connection connection, String name) throws CPException {
        return fetchFilter(session, connection, "", name);
    }

    /***
     * Fetch a filter by name within the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param name The name of the filter.
     * @return The filter, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static FilterEntity fetchFilter(Session session, Connection connection, String folder, String name)
            throws CPException {
        folder = makeFolderPath(folder);
        // Uses the schema: prefix because a filter is fetched as a schema.
        String cplCommand = "send schema:" + folder + "'" + name + "';";
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        assert result.getObjectType() == ResultTypes.ObjectType.SCHEMA;
        return (FilterEntity) ClientFactory.createObject(result, FilterEntity.class);
    }

    /***
     * Fetch all filters in the given folder.
     * @param session Open login session for the current user.
     * @param connection A connction to the server.
     * @param folder The folder to fetch from
     * @return The filters in the folder, or null, if not found.
     * @throws CPException In case of connection or other problems.
     */
    public static ArrayList<FilterEntity> fetchFilters(Session session, Connection connection, String folder)
            throws CPException {
        folder = makeFolder(folder);
        String cplCommand;
        // The root form avoids an empty folder. Both forms keep only schemas that 'flt'::'Is
        // filter' accepts.
        if (folder.equals("")) {
            cplCommand = "send {list of $schema for $schema in \\.schemas such that " +
                    "'flt'::'Is filter' ($schema)};";
        }
        else {
            cplCommand = "send {list of $schema for $schema in (folder: " + folder + ").schemas such that " +
                    "'flt'::'Is filter' ($schema)};";
        }
        return fetchObjects(session, connection, cplCommand, FilterEntity.class);

    }

    /***
     * Get the unit for a given expression. This uses an expression like (6 * $tag1) * $tag2 and fetches
     * its unit.
     * @param session The current user's session
     * @param connection A connection to the server
     * @param cplExpression The CPL expression for which the unit is required. This is an open expression
     *                      and the argument tags are labels like 'tag1', 'tag2'.
     * @return The CPL expression's unit or null, if none can be found.
     */
    public static UnitEntity getExpressionUnit(Session session, Connection connection, String cplExpression)
            throws CPException {
        // Binds 'tag1' to the expression in an inline schema and sends the unit of that binding.
        String cpl =
                "for $expr in schema : { 'tag1' as this bindsTo " + cplExpression +
                        " } :: 'tag1'.object do send $expr.unit; enddo;";
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        // Checked only by assertion. With assertions off, a non-unit result reaches createObject.
        assert result.getObjectType() == ResultTypes.ObjectType.UNIT;
        return (UnitEntity) ClientFactory.createObject(result, UnitEntity.class);
    }

    /***
     * Fetch a single tuple which is returned from a CPL statement. <br/>
     * For example:
     * obj order: $data;
     * $tuple = <<'a' = 1, 'b' = 2>>
     * send $tuple;
     * Similarly,
     * $tupleSet = {<<'a' = 1, 'b' = 2>>}
     * send $tupleSet;
     *
     * Here we fetch a tuple value and not a tuple set. To get the tuple set, use the method
     * fetchTupleSet(...)
     *
     * @param session The current session
     * @param connection A connection to the server
     * @param cplCommand The CPL command whose result is a single tuple.
     * @return The fetched tuple.
     */
    public static CompositeTuple fetchTuple(
            Session session, Connection connection, String cplCommand) throws CPException {
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        // Checked only by assertion before the tuple is built.
        assert result.getObjectType() == ResultTypes.ObjectType.TUPLE;
        return ClientFactory.createTuple(result);
    }



    /***
     * Fetch a tuple set which is returned from a CPL statement. <br/>
     * For example:
     * obj order: $data;
     * $tuple = <<'a' = 1, 'b' = 2>>
     * $tupleSet = {<<'a' = 1, 'b' = 2>>}
     * send $tupleSet;
     *
     * This is a similar but different from the operation performed in the method
     * fetchTuple(...). The latter fetches a single tuple value.
     *
     * @param session The current session
     * @param connection A connection to the server
     * @param cplCommand The CPL command whose result is a single tuple set.
     * @return The fetched tupleSet.
     */
    public static TupleSet fetchTupleSet(
            Session session, Connection connection, String cplCommand) throws CPException {
        ArrayList<TableResult> results=  ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
        assert results.size() == 1;
        TableResult result = results.get(0);
        if (result.equals(TableResult.NULL_RESULT)) {
            return null;
        }
        if (result.equals(TableResult.EMPTY_SET_RESULT)) {
            // An empty set gives an empty TupleSet rather than null.
            return new TupleSet(new HashMap<>(), new ArrayList<>());
        }
        assert result.getObjectType() == ResultTypes.ObjectType.TUPLE;
        return ClientFactory.createTupleSet(result);
    }

}
