/*
 * Exposes repository object operations (create, update, get, delete, copy, move, list and
 * dependency links) over a pool of server connections. Each public operation checks its arguments,
 * takes a pooled Connection, resolves the Session cached for the caller's token, delegates the
 * work to AwbUtil, and maps CPXmlException and CPException onto AwbException types. The connection
 * is released in a finally block on every path. The pool is built lazily on first use or by
 * connect(), sized from the repository.maxconnections property, and holds a fixed set of
 * connections plus a per-token session cache. getConnection blocks until a connection is free, and
 * disconnect() logs out cached sessions before closing idle connections.
 */
package com.brinera.cp.clients.awb;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.util.xml.CPXmlException;
import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.util.Localization;
import com.brinera.cp.util.PropertyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

public class ObjectRepository {
  /**
   * Element types are single-bit flags, so a filter is an OR of them; for example ELEMENT_SYNCH |
   * ELEMENT_MAPPING is 32 + 64 = 96.
   */
  public static final int ELEMENT_IGNORE = (0);
  public static final int ELEMENT_FOLDER = (1 << 0);
  public static final int ELEMENT_DIMVIEW = (1 << 1);
  public static final int ELEMENT_APPVIEW_CONSOL = (1 << 2);
  public static final int ELEMENT_APPVIEW_PLANNING = (1 << 3);
  public static final int ELEMENT_APPVIEW_EAS = (1 << 4);
  public static final int ELEMENT_SYNCH = (1 << 5);
  public static final int ELEMENT_MAPPING = (1 << 6);
  public static final int ELEMENT_MAPPINGFORMAT = (1 << 7);
  public static final int ELEMENT_DATASTAGINGMAPPING = (1 << 8);

  public static final int ELEMENT_APPVIEW_EAS_ASO = (1<<10);
  public static final int ELEMENT_APPVIEW_EAS_BSO = (1<<11);
  /**
   * All 32 bits are set, which as a Java int is -1, so it matches every flag in a bitwise AND.
   */
  public static final int ELEMENT_ALL = 0xFFFFFFFF;
  /**
   * Evaluates to 4 + 8 + 2 + 1024 + 2048 = 3086; ELEMENT_APPVIEW_EAS (16) is not part of it.
   */
  public static final int APP_VIEWS = ELEMENT_APPVIEW_CONSOL | ELEMENT_APPVIEW_PLANNING |
    ELEMENT_DIMVIEW | ELEMENT_APPVIEW_EAS_ASO | ELEMENT_APPVIEW_EAS_BSO;
  /**
   * ELEMENT_DIMVIEW is already inside APP_VIEWS, so OR-ing it again changes nothing: 3086 + 32 +
   * 64 + 128 + 256 = 3566.
   */
  static final int ALL_TYPES = APP_VIEWS | ELEMENT_DIMVIEW | ELEMENT_SYNCH |
    ELEMENT_MAPPING | ELEMENT_MAPPINGFORMAT | ELEMENT_DATASTAGINGMAPPING;
  /**
   * 32 + 64 + 128 = 224.
   */
  public static final int ELEMENT_DATASYNC_ALL = (ELEMENT_SYNCH | ELEMENT_MAPPING |      ELEMENT_MAPPINGFORMAT);
  /**
   * View-status flags use bits 0 to 5, the same positions as the DATASYNC_ flags below, so a bare
   * number does not show which family it belongs to.
   */
  public static final int VIEWSTAT_NOT_DEPLOYED = (1 << 0);
  public static final int VIEWSTAT_DEPLOYED = (1 << 1);
  public static final int VIEWSTAT_DEPLOY_PENDING = (1 << 2);
  public static final int VIEWSTAT_DEPLOYED_WITH_ERR = (1 << 3);
  public static final int VIEWSTAT_CONNECTED = (1 << 4);
  public static final int VIEWSTAT_DELETE_PENDING = (1 << 5);
  /**
   * Bits 0 to 5 set, i.e. 63.
   */
  public static final int ALL_VIEWSTATS = (VIEWSTAT_NOT_DEPLOYED |
      VIEWSTAT_DEPLOYED | VIEWSTAT_DEPLOY_PENDING | VIEWSTAT_DEPLOYED_WITH_ERR |
      VIEWSTAT_CONNECTED | VIEWSTAT_DELETE_PENDING);
  public static final int DATASYNC_NEVER_SYNCRONIZED = (1 << 0);
  public static final int DATASYNC_SYNCRONIZED = (1 << 1);
  public static final int DATASYNC_SYNC_PENDING = (1 << 2);
  public static final int DATASYNC_SYNC_WITH_ERRORS = (1 << 3);
  public static final int DATASYNC_OUT_OF_SYNC = (1 << 4);
  public static final int DATASYNC_SYNC_EXECUTING = (1 << 5);
  /**
   * Also 63, the same bits as ALL_VIEWSTATS.
   */
  public static final int ALL_SYNCSTATS = (DATASYNC_NEVER_SYNCRONIZED |
      DATASYNC_SYNCRONIZED | DATASYNC_SYNC_PENDING | DATASYNC_SYNC_WITH_ERRORS |
      DATASYNC_OUT_OF_SYNC | DATASYNC_SYNC_EXECUTING);
  /**
   * Because both families share bits 0 to 5, the union is still 63.
   */
  public static final int ALL_STATUS = ALL_VIEWSTATS | ALL_SYNCSTATS;
  /**
   * These codes are the values enumObjectRelationships accepts for relationshipType; the
   * comparison is case-sensitive.
   */
  public static final String RELATIONSHIP_BOTH = "B";
  public static final String RELATIONSHIP_REFERENCED = "R";
  public static final String RELATIONSHIP_DEPENDENT = "D";
  private static ODLLogger logger =
    Localization.getLogger(ObjectRepository.class);

  private static final String SERVER_DEFAULT_URL = "localhost";
  private static final String REPOSITORY_MAXCONNECTIONS =
      "repository.maxconnections";
  private static final String DEFAULT_MAXCONNECTIONS = "20";
  private static final String MAPPING_CLASS =
      "\\'system'\\'awb'\\'mappingTable'";
  private static final String APPLICATION_VIEW_CLASS =
      "\\'system'\\'awb'\\'applicationView'";
  private static final String DATA_SYNC_CLASS =
      "\\'system'\\'awb'\\'dataSync'";
  private static final String EXTERNAL_FILE_CLASS =
      "\\'system'\\'awb'\\'externalFlatFile'";
  private static final String STAGING_AREA_CLASS =
      "\\'system'\\'awb'\\'dataStagingAreaMapping'";
  /**
   * Fallback pool size, used when the configured value is missing or not a number.
   */
  private static final int MAX_CONNECTIONS = 20;

  /**
   * Read by connect() for every new pool; set once by the static initializer.
   */
  private static int maxConnections = MAX_CONNECTIONS;
  private static Boolean awbCplInitialized = false;

  /**
   * Server address handed to ApiInstance.createConnection for every connection in the pool.
   */
  private String URL = SERVER_DEFAULT_URL;
  /**
   * Volatile because getSession and releaseConnection read it without the lock that connect,
   * disconnect and getConnection hold.
   */
  private volatile ConnectionPool pool = null;

  static {
    // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
    // an absent property also falls back to 20.
    String connectionLimit =
        PropertyManager.getProperty(REPOSITORY_MAXCONNECTIONS);
    try {
      // Any parsed value is used as is; 0 or a negative number makes the pool create no
      // connections at all.
      maxConnections = Integer.parseInt(connectionLimit);
    } catch (NumberFormatException e) {
      maxConnections = MAX_CONNECTIONS;
    }
  }

  /**
   * Public constructor for a ObjectRepository.
   * 
   * @param url String url of the server.
   */
  public ObjectRepository(String url) {
    URL = url;
  }

  /**
   * Each call builds a new pool and eagerly opens maxConnections connections, then replaces
   * whatever pool the field held.
   */
  public synchronized void connect() throws AwbException {
    try {
      this.pool = new ConnectionPool(URL, maxConnections);
    } catch (CPException e) {
      throw new AwbException(e);
    }
  }

  /**
   * Creates an object in the repository.
   * 
   * @param token The user session token.
   * @param folder The id of a folder to create the object in.
   * @param instance An XML representation of an ObjectAttributes object 
   *                 describing the object to create
   * @param objectId Receives the created object id.
   * @throws AwbException.ExceptionType.INVALID_SESSION_TOKEN, INVALID_FOLDER_ID,
   *         INVALID_OBJECT_PROPERTIES
   */
  public void createObject(String token, String folder, String instance, StringHolder objectId) throws AwbException {
    // The token is logged as "***" so the session credential never reaches the log.
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "createObject", new Object[] { "***", folder, instance });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (folder == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_FOLDER_ID);
    if (instance == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    // A missing out-holder is reported as an AwbException wrapping a NullPointerException, not as
    // a typed error.
    if (objectId == null)
      throw new AwbException(new NullPointerException());

    Session session = null;
    // May block until another caller releases a connection; throws NOT_CONNECTED if the pool
    // cannot be built.
    Connection connection = getConnection();

    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      // The connection is released here only when no session was obtained, that is on the
      // exception path; on success it stays checked out for the work below and the second finally
      // returns it.
      if ((session == null) && (connection != null)) {
        releaseConnection(connection);
      }
    }

    try {
      // The id returned by the server is written into the caller's holder; on failure the holder
      // keeps its previous value.
      objectId.value = AwbUtil.createObject(session, connection, instance);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } catch (Exception e) {
    	// Unlike the sibling methods, every other exception type is wrapped as well, so only
    	// AwbException leaves this method.
    	throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE)) {
        // Runs on failure too, and then logs whatever the holder contained before the call.
        logger.exiting(ObjectRepository.class.getName(), "createObject %s", objectId.value);
      }
    }
  }

  /**
   * Updates an object's properties.
   * 
   * @param token A session token.
   * @param instance An XML represention of an ObjectAttributes object with 
   *                 updated properties.
   * @throws AwbException.ExceptionType.INVALID_SESSION_TOKEN, INVALID_OBJECT_PROPERTIES
   */
  public void updateObject(String token, String instance) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "updateObject", new Object[] { "***", instance });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (instance == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);

    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null)) {
        releaseConnection(connection);
      }
    }
    try {
      // XML that cannot be parsed or applied comes back as CPXmlException and is reported as
      // INVALID_OBJECT_PROPERTIES.
      AwbUtil.updateObject(session, connection, instance);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } catch (RuntimeException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "updateObject");
    }
  }

  /**
   * Gets an object's properties.
   * 
   * @param token A session token.
   * @param objectList The object ids to look up.
   * @param xmlInstance Receives a string contatining an XML represention of an ObjectAttributes.
   * @throws AwbException.ExceptionType.INVALID_SESSION_TOKEN, INVALID_OBJECT_ID
   * @exception AwbException 
   */
  public void getObject(String token, String objectList, StringHolder xmlInstance) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "getObject", new Object[] { "***", objectList });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (objectList == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    if (xmlInstance == null) {
      throw new AwbException(new NullPointerException());
    }
    Session session = null;
    Connection connection = getConnection();

    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }

    // Held in a local so the holder is written only after the server call succeeds.
    String xmlResult = null;
    try {
      xmlResult = AwbUtil.getObject(session, connection, objectList);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } catch (RuntimeException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "getObject", xmlResult);
    }
    if (logger.isLoggable(Level.FINE)) {
      logger.exiting(ObjectRepository.class.getName(), "getObject", xmlResult);
    }
    // On any exception above this line the caller's holder is left untouched.
    if (xmlInstance != null) {
      xmlInstance.value = xmlResult;
    }
  }

  /**
   * Deletes an object in the repository.
   * 
   * @param token A session token.
   * @param objectId An object Id of an object to delete.
   * @param deleteDependentObjects Only logged; dependent objects are not deleted.
   * @throws AwbException.ExceptionType.INVALID_SESSION_TOKEN INVALID_OBJECT_ID
   */
  public void deleteObject(String token, String objectId, boolean deleteDependentObjects) throws AwbException {
    // deleteObject passes only the id to AwbUtil; the deleteDependentObjects flag appears nowhere
    // but in this log entry.
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "deleteObject", new Object[] { "***", objectId, "deleteDependent= " + (deleteDependentObjects ? Boolean.TRUE.toString() : Boolean.FALSE.toString()) });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (objectId == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null)) {
        releaseConnection(connection);
      }
    }
    try {
      AwbUtil.deleteObject(session, connection, objectId);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "deleteObject");
    }
  }

  /**
   * Copies an object in the repository.
   * 
   * @param token A session token.
   * @param objectId An object id of an object to copy from.
   * @param newName The name of the resulting object copy.
   * @param folder A folder to place new object.
   * @param newId Receives the resulting object id
   * @throws AwbException  INVALID_SESSION_TOKEN, INVALID_OBJECT_ID, INVALID_FOLDER_ID
   */
  public void copyObject(String token, String objectId, String newName, String folder, StringHolder newId) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "copyObject", new Object[] { "***", objectId, newName, folder });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (objectId == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    if (folder == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_FOLDER_ID);
    if (newId == null)
      throw new AwbException(new NullPointerException());
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      // newName is passed after folder, matching the AwbUtil.copyObject parameter order.
      newId.value = AwbUtil.copyObject(session, connection, objectId, folder, newName);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "copyObject", newId.value);
    }
  }

  /**
   * Moves an object to a new folder: the object is created in the target folder under its own
   * name, then the original is deleted.
   * 
   * @param token A session token.
   * @param objectId An object id of an object to move. 
   * @param folder The target folder.
   * @throws AwbException  INVALID_SESSION_TOKEN, INVALID_OBJECT_ID, INVALID_FOLDER_ID 
   */
  public void moveObject(String token, String objectId, String folder) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "moveObject", new Object[] { "***", objectId });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (objectId == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    if (folder == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_FOLDER_ID);
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      // The object is read first so its full XML description can be recreated in the target
      // folder.
      String objectXml = AwbUtil.getObject(session, connection, XmlSupport.getStringElement(objectId));
      if (objectXml != null) {
        // The new object keeps the name taken from the "name" attribute of the fetched XML.
        // Creation comes before deletion, so a failed create throws before the original is
        // touched.
        AwbUtil.createObject(session, connection, folder, XmlSupport.getStringElement(objectXml).getAttribute("name"), objectXml);
        // If the server returns no XML for the id, neither step runs and the method returns
        // without error.
        AwbUtil.deleteObject(session, connection, objectXml);
      }
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
    }
    if (logger.isLoggable(Level.FINE))
      logger.exiting(ObjectRepository.class.getName(), "moveObject");
  }

  /**
   * Lists the objects whose type matches the type bit mask and whose status matches the status
   * mask, within the start to end range; for example type = ELEMENT_DATASYNC_ALL (224) asks for
   * sync, mapping and mapping-format objects.
   */
  public void enumObjects(String token, int type, int status, String folder, long start, long end, StringHolder result) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "enumObjects ", new Object[] { "***", Integer.valueOf(type), Long.valueOf(start), Long.valueOf(end) });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    // folder is checked here but is not passed to listObjects, so it does not narrow the listing.
    if (folder == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_FOLDER_ID);
    if (result == null) {
      throw new AwbException(new NullPointerException());
    }
    // Zero passes this check; only negative bounds are refused, and that happens before a
    // connection is taken.
    if (start < 0L || end < 0L) {
      throw new AwbException(new IllegalArgumentException("illegal date"));
    }
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      // The status mask is the last argument to listObjects, after the range.
      result.value = AwbUtil.listObjects(session, connection, type, start, end, status);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null) {
        releaseConnection(connection);
      }
      if (logger.isLoggable(Level.FINE)) {
        logger.exiting(ObjectRepository.class.getName(), "enumObjects", result.value);
      }
    }
  }

  /**
   * Adds one object as a dependent on another referenced object;
   * 
   * @param token A session token.
   * @param dependentRepresentation The dependent object. 
   * @param referencedRepresentation The referenced object.
   * @throws AwbException  INVALID_SESSION_TOKEN, INVALID_OBJECT_PROPERTIES, DEPENDENCY_EXISTS
   */
  public void addObjectDependency(String token, String dependentRepresentation, String referencedRepresentation) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "enumObjects ", new Object[] { "***", dependentRepresentation, referencedRepresentation });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (dependentRepresentation == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    if (referencedRepresentation == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      boolean success = AwbUtil.addDependency(session, connection, dependentRepresentation, referencedRepresentation);
      // A false result from the server means the link was not added and is reported as
      // DEPENDENCY_EXISTS.
      if (!success)
        throw new AwbException(AwbException.ExceptionType.DEPENDENCY_EXISTS);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "addObjectDependency");
    }
  }

  public void removeObjectDependency(String token, String dependentId, String referencedId) throws AwbException {
    if (logger.isLoggable(Level.FINE))
      logger.entering(ObjectRepository.class.getName(), "removeObjectDependency", new Object[] { "***", dependentId, referencedId });
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (dependentId == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    if (referencedId == null) {
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    }
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      boolean success = AwbUtil.removeDependency(session, connection, dependentId, referencedId);
      // A false result means there was no such link to remove.
      if (!success)
        throw new AwbException(AwbException.ExceptionType.DEPENDENCY_DOES_NOT_EXIST);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "removeObjectDependency");
    }
  }

  public void enumObjectRelationships(String token, String objectId, String relationshipType, int typeFilter, StringHolder results) throws AwbException {
    if (logger.isLoggable(Level.FINE)) {
      logger.entering(ObjectRepository.class.getName(), "enumObjectRelationships", new Object[] { "***", objectId, relationshipType, Integer.valueOf(typeFilter) });
    }
    if (token == null)
      throw new AwbException(AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    if (objectId == null) {
      throw new AwbException(AwbException.ExceptionType.INVALID_OBJECT_ID);
    }
    // Maps the one-letter code to an enum before any connection is taken, so a bad code costs no
    // pool slot. relationshipType itself must not be null, since equals is called on it directly.
    AwbUtil.RelationshipType type = AwbUtil.RelationshipType.INVALID;
    if (relationshipType.equals("D"))
      type = AwbUtil.RelationshipType.DEPENDENT;
    else if (relationshipType.equals("R"))
      type = AwbUtil.RelationshipType.REFERENCE;
    else if (relationshipType.equals("B")) {
      type = AwbUtil.RelationshipType.BOTH;
    }
    // Any code other than "D", "R" or "B", including lower case, ends here. typeFilter is only
    // logged and is not passed to the server call.
    if (type == AwbUtil.RelationshipType.INVALID)
      throw new AwbException(AwbException.ExceptionType.INVALID_RELATIONSHIP_TYPE);
    Session session = null;
    Connection connection = getConnection();
    try {
      session = getSession(connection, token);
    } catch (CPException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_SESSION_TOKEN);
    } finally {
      if ((session == null) && (connection != null))
        releaseConnection(connection);
    }
    try {
      results.value = AwbUtil.enumerateObjectRelationships(session, connection, type, objectId);
    } catch (CPXmlException e) {
      throw new AwbException(e, AwbException.ExceptionType.INVALID_OBJECT_PROPERTIES);
    } catch (CPException e) {
      throw new AwbException(e);
    } finally {
      if (connection != null)
        releaseConnection(connection);
      if (logger.isLoggable(Level.FINE))
        logger.exiting(ObjectRepository.class.getName(), "enumObjectRelationships", results.value);
    }
  }

  /**
   * Clearing the field after the pool shuts down makes the next operation build a fresh pool
   * through getConnection.
   */
  public synchronized void disconnect() {
    if (this.pool != null) {
      this.pool.disconnect();
      this.pool = null;
    }
  }

  /**
   * Connects lazily on first use. Any failure to connect is reported as NOT_CONNECTED and the
   * original cause is dropped. Synchronized, as connect and disconnect are, so two first calls
   * build one pool and a disconnect cannot clear the pool between the test and its use.
   */
  private synchronized Connection getConnection() throws AwbException {
    if (this.pool == null) {
      try {
        connect();
      } catch (AwbException e) {
    	  AwbException awbe = new AwbException(AwbException.ExceptionType.NOT_CONNECTED);
    	  throw(awbe);
      }
    }
    // While this waits inside the pool, the repository's own lock stays held, so other callers of
    // getConnection, connect and disconnect queue behind it. releaseConnection takes only the
    // pool's lock and can still hand a connection back.
    return this.pool.getConnection();
  }

  private Session getSession(Connection connection, String token) throws AwbException, CPException {
    // The volatile field is copied once so the null check and the call use the same pool even if
    // disconnect runs in between.
    ConnectionPool pool = this.pool;
    if (pool == null)
      throw new AwbException(AwbException.ExceptionType.NOT_CONNECTED);
    Session session = pool.getSession(connection, token);
    return session;
  }

  /**
   * If the pool has been cleared by disconnect, the connection is not returned anywhere.
   */
  private void releaseConnection(Connection connection) {
    ConnectionPool pool = this.pool;
    if (pool != null)
      pool.releaseConnection(connection);
  }

  /**
   * Reads a classpath resource as text in the platform default charset, rebuilding it line by line
   * so each line, the last one included, ends in "\n". Returns null if an IOException occurs.
   */
  private static String getStringFromResource(String resource) {
    String resourceString = null;
    BufferedReader reader = null;
    try {
      ClassLoader cl = ObjectRepository.class.getClassLoader();
      // A class loaded by the bootstrap loader reports a null class loader, hence the fallback to
      // the system loader.
      if (cl == null) {
        cl = ClassLoader.getSystemClassLoader();
      }
      InputStream is = cl.getResourceAsStream(resource);
      reader = new BufferedReader(new InputStreamReader(is));

      String line = (String) null;

      StringBuffer sb = new StringBuffer();
      while ((line = reader.readLine()) != null)
        sb.append(line + "\n");
      reader.close();
      resourceString = sb.toString();
    } catch (IOException ex) {
      // Read errors are logged only at FINEST; the caller sees a null result.
      logger.log(Level.FINEST, ex.getMessage());
    } finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException ex) {
        logger.log(Level.FINEST, ex.getMessage());
      }
    }
    return resourceString;
  }

  /**
   * Shuts the pool down when the repository object is collected.
   */
  protected void finalize() throws Throwable {
    disconnect();
    super.finalize();
  }

  /**
   * Inner (non-static) class; its methods synchronize on the pool object, which is separate from
   * the enclosing ObjectRepository's lock.
   */
  protected class ConnectionPool {
    /**
     * Overwritten by the constructor; the value 10 is never used by a constructed pool.
     */
    private int maxConnections = 10;

    /**
     * Idle connections: releases go to the front and fetches take from the back, so the connection
     * idle longest is handed out next. Created c1, c2, c3 gives [c3, c2, c1]; c1 goes out first,
     * and once it is released the list is [c1, c3, c2], so c2 goes out next.
     */
    private LinkedList<Connection> availableConnections = new LinkedList<Connection>();
    /**
     * Number of connections currently handed out; releaseConnection compares it with
     * maxConnections to decide whether to wake waiters.
     */
    private int checkedOut = 0;
    private Session adminSession = null;
    /**
     * One Session per token, created on first use and kept until disconnect clears the map.
     */
    private HashMap<String, Session> sessionMap = new HashMap<String, Session>();

    /**
     * Opens every connection before returning; a CPException from any of them propagates, so
     * connect() reports the whole pool as failed.
     */
    protected ConnectionPool(String url, int maxConnections) throws CPException {
      this.maxConnections = maxConnections;
      initializePool(url);
    }

    private synchronized void initializePool(String url) throws CPException {
      for (int i = 0; i < this.maxConnections; i++)
        this.availableConnections.addFirst(ApiInstance.createConnection(url));
    }

    /**
     * Synchronized so that two callers with the same token create one session between them. The
     * session is created on the connection of whichever caller arrives first, and later callers
     * reuse it with their own connections.
     */
    protected synchronized Session getSession(Connection connection, String token) throws CPException {
      Session session = null;
      try {
        // Both branches end the same way: look up the token, create and cache a session on a miss.
        // The empty-map branch only skips the lookup.
        if (this.sessionMap.size() == 0) {
          session = connection.createSession(token);
          this.sessionMap.put(token, session);
        } else {
          session = this.sessionMap.get(token);
          if (session == null) {
            session = connection.createSession(token);
            this.sessionMap.put(token, session);
          }
        }
      } catch (CPException e) {
        // Creation failures pass through unchanged; the caller maps them to INVALID_SESSION_TOKEN.
        throw e;
      }
      return session;
    }

    /**
     * Not synchronized itself; it is called only from getConnection, which holds the pool lock.
     */
    private Connection fetchConnection() {
      Connection connection = null;
      if (this.availableConnections.size() > 0) {
        connection = this.availableConnections.removeLast();
      }
      if (connection != null) {
        this.checkedOut++;
      }
      return connection;
    }

    /**
     * Loops until a connection is available, releasing the pool lock while waiting so
     * releaseConnection can run. An interrupt does not end the wait; the loop simply waits again.
     */
    protected synchronized Connection getConnection() {
      Connection connection = null;
      while ((connection = fetchConnection()) == null)
        try {
          wait();
        } catch (InterruptedException e) {
        }
      return connection;
    }

    /**
     * A null connection is ignored, which lets callers release unconditionally.
     */
    protected synchronized void releaseConnection(Connection connection) {
      if (connection == null) {
        return;
      }
      this.availableConnections.addFirst(connection);
      // Waiters are woken only when the pool was fully checked out, the only state in which
      // getConnection can start waiting. All of them wake, so that a second release before the
      // first waiter runs, which sees 19 of 20 out and wakes none, leaves no waiter asleep.
      if (this.checkedOut == this.maxConnections) {
        notifyAll();
      }
      // Decremented after the check so the comparison sees the count from before this release:
      // with 20 of 20 out, this release wakes the waiters and leaves 19.
      this.checkedOut -= 1;
    }

    /**
     * Holds the pool lock for the whole shutdown, so no connection can be fetched or returned
     * partway through.
     */
    protected synchronized void disconnect() {
      // One connection is borrowed for the logouts; this can wait if every connection is out. The
      // re-entrant lock lets the nested synchronized calls proceed.
      Connection c = getConnection();
      for (Session s : this.sessionMap.values()) {
        s.logout(c);
      }
      releaseConnection(c);
      c = null;
      // The borrowed connection is back in the list by now, so it is closed along with the other
      // idle ones; only connections present in the list are closed.
      for (Connection ci : this.availableConnections) {
        ci.close();
      }
      this.availableConnections.clear();
      this.sessionMap.clear();
      // Resetting the counter and emptying both collections leaves the pool unusable, which is why
      // the enclosing disconnect drops its reference to it.
      this.checkedOut = 0;
    }
  }
}
