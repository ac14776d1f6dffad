/*
 * Turns XML descriptions of awb objects into CPL scripts run through a Session and Connection, and
 * turns the instances those scripts return back into XML strings. The numeric type attribute is
 * the key: getClassFromBitmask maps it to a fully qualified class path, element2properties turns
 * the element body into a comma-separated property list, and makeQualifiedName and makeInstance
 * build the name-and-folder tuple that identifies one instance. The public create, get, update,
 * delete, copy, list and dependency methods take either XML strings or DOM Elements. String forms
 * parse and delegate to the Element forms, which delegate to private script builders. Reads return
 * <object> elements, wrapped in <objects> where several may come back.
 */
package com.brinera.cp.clients.awb;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.util.xml.CPXmlException;
import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.cplutil.XmlDNA;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.TableableSet;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.ClientFactory;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, and the only state changed after loading is the XmlSupport debug switch.
 */
public class AwbUtil
    {
    /**
     * Selects which relationship list enumerateRelationships fetches: DEPENDENT runs
     * awbEnumerateDependencies, REFERENCE runs awbEnumerateReferences, and BOTH runs references
     * and then dependencies and merges them; scripts are built only for these three.
     */
    public enum RelationshipType
        {
        DEPENDENT,
        REFERENCE,
        BOTH,
        INVALID
        }

    /**
     * Fully qualified class paths. Each public one pairs with a type value in getClassFromBitmask
     * and getBitmaskFromClass; OBJECT_CLASS has no type value there. element2properties,
     * instance2xml and shortNameFromLongName compare against these exact strings, so any change
     * must be mirrored in the short forms below and in PREFIX and SUFFIX.
     */
    static final String OBJECT_CLASS = "\\\'system'\\'awb\'\\\'object\'";
    public static final String APPLICATION_VIEW_CLASS = "\\\'system'\\'awb\'\\\'applicationView\'";
    public static final String MAPPING_CLASS = "\\\'system'\\'awb\'\\\'mappingTable\'";
    public static final String HFM_APPLICATION_VIEW_CLASS = "\\\'system'\\'awb\'\\\'hfmApplicationView\'";
    public static final String HP_APPLICATION_VIEW_CLASS = "\\\'system'\\'awb\'\\\'hpApplicationView\'";
    public static final String HE_APPLICATION_VIEW_CLASS = "\\\'system'\\'awb\'\\\'heApplicationView\'";
    public static final String DATA_SYNC_CLASS = "\\\'system'\\'awb\'\\\'dataSync\'";
    public static final String EXTERNAL_FILE_CLASS = "\\\'system'\\'awb\'\\\'externalFlatFile\'";
    public static final String STAGING_AREA_CLASS = "\\\'system'\\'awb\'\\\'dataStagingAreaMapping\'";

    /**
     * Short class names returned by shortNameFromLongName, placed between AWB_FOLDER and PATH when
     * makeQualifiedName builds an instance path; tagFromShortName checks the three specialised
     * view names.
     */
    static final String MAPPING_CLASS_SHORT = "\'mappingTable\'";
    static final String APPLICATION_VIEW_CLASS_SHORT = "\'applicationView\'";
    static final String HFM_APPLICATION_VIEW_CLASS_SHORT = "\'hfmApplicationView\'";
    static final String HP_APPLICATION_VIEW_CLASS_SHORT = "\'hpApplicationView\'";
    static final String HE_APPLICATION_VIEW_CLASS_SHORT = "\'heApplicationView\'";
    static final String DATA_SYNC_CLASS_SHORT = "\'dataSync\'";
    static final String EXTERNAL_FILE_CLASS_SHORT = "\'externalFlatFile\'";
    static final String STAGING_AREA_CLASS_SHORT = "\'dataStagingAreaMapping\'";

    /**
     * Element tag shared by the application-view classes; tagFromLongName returns it for the three
     * specialised views, so their properties are read under one key.
     */
    static final String APPLICATION_VIEW_TAG = "applicationView";
    static final String MAPPING = "mapping";
    /**
     * Leading folder of every qualified instance path built by makeQualifiedName.
     */
    static final String AWB_FOLDER = "\\\'system'\\\'awb\'\\";
    /**
     * longNameFromShortName wraps a bare class word in PREFIX and SUFFIX, and tagFromLongName
     * strips them by length, so both must match the start and end of every class constant above;
     * instance2xml asserts this.
     */
    static final String PREFIX = "\\\'system'\\\'awb\'\\\'";
    static final String SUFFIX = "\'";

    static final String UNIT_PREFIX = "\\\'system'\\\'awb\'\\\'";
    static final String UNIT_SUFFIX = "\'";

    /**
     * COMMON_PATH_PREFIX is handed to CplUtil.element2cpl with each property list;
     * COMMON_PATH_SUFFIX, a single space, ends every qualified name.
     */
    static final String COMMON_PATH_PREFIX = "\\\'system'\\\'awb\'\\";
    static final String COMMON_PATH_SUFFIX = " ";

    static final String AWB_UNIT_SHORT = "awbUnit";
    static final String AWB_UNIT = "\\\'system'\\\'awb\'\\\'awbUnit'";

    static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Wrapper around lists of <object> elements returned by the list, multi-get and relationship
     * methods.
     */
    static final String OBJECTS_TAG_START = "<objects>";
    static final String OBJECTS_TAG_END = "</objects>";
    /**
     * Attribute and child names of the <object> element; GUID names the id attribute, which the
     * dependency and enumeration methods read.
     */
    static final String FOLDER = "folderId";
    static final String NAME = "name";
    static final String GUID = "id";
    static final String TYPE_TAG = "type";
    static final String OWNER_TAG = "owner";
    static final String CREATED_TAG = "created";
    static final String MODIFIED_TAG = "modified";
    static final String STATUS_TAG = "status";
    static final String DESCRIPTION = "description";

    /**
     * Script tokens concatenated into CPL statements by the builders below.
     */
    static final String TYPE = ":";
    static final String PATH = "::";
    static final String SEMICOLON = ";";
    static final String TUPLE_OPEN = "<<";
    static final String TUPLE_CLOSE = ">>";
    static final String COMMA = ", ";
    static final String ARRAY_OPEN = "{";
    static final String ARRAY_CLOSE = "}";
    static final String QUOTE = "\'";
    static final String DOUBLE_QUOTE = "\"";
    static final String MODIFY_CLASS = "modify class ";
    static final String ADD_INSTANCE = " add instance";
    static final String DELETE_INSTANCE = " delete ";
    static final String MODIFY_INSTANCE = "modify instance ";
    /**
     * Appended to an instance id to refer to the object itself, as in id.object.
     */
    static final String ID_END = ".id";
    static final String OBJECT_END = ".object";
    /**
     * INSTANCE_FIRST, INSTANCE_SECOND and INSTANCE_THIRD are the fixed pieces around the name and
     * the folder, so makeInstance yields an awbUnit tuple with 'name' and 'folderId' filled in as
     * double-quoted strings.
     */
    static final String INSTANCE_FIRST = " \\\'system'\\\'awb\'\\\'awbUnit\':<<\'name\'=\"";
    static final String INSTANCE_FIRST_SHORT = " \\\'system'\\\'awb\'\\\'awbUnit\':<<\'name\'=\"";
    static final String INSTANCE_SECOND = "\", \'folderId\'=\"";
    static final String INSTANCE_THIRD = "\">>";
    /**
     * Wrap the list from element2properties when an instance is added.
     */
    static final String WITH_PROPERTY = " with property (";
    static final String PROPERTY_END = ");";
    static final String WITH = " with ";
    static final String WITH_END = ";";

    /**
     * SEND_LIST opens a list comprehension over a class; listObjects closes it with LIST_END and
     * SEMICOLON.
     */
    static final String SEND = "send ";
    static final String SEND_PACKAGE = "send awb::";
    static final String SEND_LIST = "send {list of $x for $x in class:";
    static final String LIST_END = "}";
    static final String FILTER = " such that ";
    static final String EQUALS = " == ";
    static final String OPERATOR_AND = " and ";
    static final String OPERATOR_OR = " or ";
    static final String OPERATOR_NOT = " not ";
    static final String OPERATOR_IN = " in ";
    static final String AS = " as ";

    /**
     * Filter fragments that refer to the loop variable $x and to $status, $start and $end, which
     * listObjects assigns at the top of the same script. The creation filter uses strict
     * comparisons, so an object created exactly at start or at end is left out.
     */
    static final String INSTANCE_EQUAL_STATUS_FILTER = "($x.\'status\' == $status)";
    static final String INSTANCE_BITMASK_STATUS_FILTER = "\'bitmaskMatch\'($x.\'status\',$status)";
    static final String INSTANCE_CREATION_FILTER =
        "(\'getInstanceCreationDateAsLong\'($x) > $start and \'getInstanceCreationDateAsLong\'($x) < $end)";

    /**
     * Random GUID placed in the sample XML below; a new one is drawn each time the class loads.
     */
    private static UUID testGUID = UUID.randomUUID();

    /**
     * Sample mapping object XML: type 64, one source and one destination dimension, and one
     * mapping rule of * to *.
     */
    private static final String test =
        "<object " + " name=\"b\"" + " folderId=\"a\"" + " GUID=" + "\"" + testGUID + "\"" + " type" + "=\"" + "64"
        + "\"" + ">\n" + "  <description>test</description>\n" + "  <mappingTable>\n" + "    <sourceDims>\n" +
            "        <dimension label=\"dimlabel\"/>\n" +
            "    </sourceDims>\n" + "    <destDims>\n" + "        <dimension label=\"dimlabel\"/>\n" +
            "    </destDims>\n" +
            "    <mappings>\n" + "        <mapping>\n" + "           <inputs>\n" +
            "              <source dimLabel=\"Scenario\">\n" +
            "                 <rule>*</rule>\n" + "              </source>\n" + "           </inputs>\n" +
            "           <outputs>\n" +
            "              <destination dimLabel=\"Scenario\">\n" + "                 <rule>*</rule>\n" +
            "              </destination>\n" + "           </outputs>\n" +
            "        </mapping>\n" + "    </mappings>\n" + "  </mappingTable>\n" + "</object>";

    /**
     * Runs once at class load and turns XmlSupport debugging off; xml2cpl later turns it on and
     * leaves it on.
     */
    static
    {
        XmlSupport.setDebug(false);
        }

    /**
     * Maps one type value to its class path by exact match, not by bit test, so a combined value
     * such as 66 (64 plus 2) returns null, as does any value not listed. Both 1024 and 2048 give
     * the HE application-view class.
     */
    public static String getClassFromBitmask(int bitmask)
    {
        switch (bitmask)
        {
        case 2:
        {
            return APPLICATION_VIEW_CLASS;
        }

        case 32:
        {
            return DATA_SYNC_CLASS;
        }

        case 64:
        {
            return MAPPING_CLASS;
        }

        case 4:
        {
            return HFM_APPLICATION_VIEW_CLASS;
        }

        case 8:
        {
            return HP_APPLICATION_VIEW_CLASS;
        }

        case 1024:
        case 2048:
        {
            return HE_APPLICATION_VIEW_CLASS;
        }

        case 128:
        {
            return EXTERNAL_FILE_CLASS;
        }

        case 256:
        {
            return STAGING_AREA_CLASS;
        }

        default:
        {
            return null;
        }
        }
        }

    /**
     * Inverse of getClassFromBitmask for the eight public classes. Null and any other string,
     * including OBJECT_CLASS, give 0. The HE class always gives 2048, so 1024 does not survive a
     * round trip: getClassFromBitmask(1024) followed by this method yields 2048.
     */
    public static int getBitmaskFromClass(String className)
        {
        if (className == null)
            {
            return 0;
            }

        if (className.equals(DATA_SYNC_CLASS))
        {
            return 32;
        }

        if (className.equals(MAPPING_CLASS))
        {
            return 64;
        }

        if (className.equals(APPLICATION_VIEW_CLASS))
        {
            return 2;
        }

        if (className.equals(HFM_APPLICATION_VIEW_CLASS))
        {
            return 4;
        }

        if (className.equals(HP_APPLICATION_VIEW_CLASS))
        {
            return 8;
        }

        if (className.equals(HE_APPLICATION_VIEW_CLASS))
            {
            return 2048;
            }

        if (className.equals(EXTERNAL_FILE_CLASS))
        {
            return 128;
        }

        if (className.equals(STAGING_AREA_CLASS))
        {
            return 256;
        }

        return 0;
        }

    /**
     * Tests each known bit and collects every matching class in a fixed order: data sync, mapping,
     * application view, HFM, HP, HE, external file, staging area. Example: 322 is 256 + 64 + 2,
     * giving mapping, application view and staging area in that order. Bits not listed, such as 1
     * or 16, are ignored, and 0 gives an empty list.
     */
    public static ArrayList<String> getClassesFromBitmask(int bitmask)
    {
        ArrayList<String> classes = new ArrayList();

        if ((bitmask & 32) != 0)
        {
            classes.add(DATA_SYNC_CLASS);
        }

        if ((bitmask & 64) != 0)
        {
            classes.add(MAPPING_CLASS);
        }

        if ((bitmask & 2) != 0)
        {
            classes.add(APPLICATION_VIEW_CLASS);
        }

        if ((bitmask & 4) != 0)
        {
            classes.add(HFM_APPLICATION_VIEW_CLASS);
        }

        if ((bitmask & 8) != 0)
        {
            classes.add(HP_APPLICATION_VIEW_CLASS);
        }

        // Both HE application view bits (1024 and 2048) map to the same class.
        int heAppViews = 3072;
        // Testing against 3072 adds the HE class only once, even when both bits are set.
        if ((bitmask & heAppViews) != 0)
            {
            classes.add(HE_APPLICATION_VIEW_CLASS);
            }

        if ((bitmask & 128) != 0)
        {
            classes.add(EXTERNAL_FILE_CLASS);
        }

        if ((bitmask & 256) != 0)
        {
            classes.add(STAGING_AREA_CLASS);
        }

        return classes;
    }

    /**
     * Create an object from XML representation.
     */
    public static String createObject(Session session, Connection connection,
                                      String xml) throws CPException, CPXmlException
    {
          // Parses the whole string into a DOM Element; the Element overload then takes name and
          // folder from the element's own attributes.
          return createObject(session, connection, XmlSupport.getStringElement(xml));
        }

    /**
     * Class and properties come from the XML, but the given folder and name replace the element's
     * folderId and name attributes; copyObject relies on this to create a copy under a new name.
     * The type attribute must be a decimal integer, otherwise Integer.parseInt throws
     * NumberFormatException.
     */
    public static String createObject(Session session, Connection connection, String folder, String name, String xml) throws CPException, CPXmlException
    {
        Element element = XmlSupport.getStringElement(xml);
        String typeString = element.getAttribute("type");
        int bitmask = Integer.parseInt(typeString);
        String clazz = getClassFromBitmask(bitmask);
        String properties = element2properties(element);

        return createObject(session, connection, clazz, name, folder, properties);
    }

    /**
     * Create an object from DOM Element representation of the XML.
     */
    public static String createObject(Session session, Connection connection,
                                      Element element) throws CPException
    {
        // Reads the type, name and folderId attributes. element2properties parses type again for
        // its own use, and the private createObject runs the script and returns the new instance's
        // id.
        String typeString = element.getAttribute("type");
        int bitmask = Integer.parseInt(typeString);
        String clazz = getClassFromBitmask(bitmask);
        String name = element.getAttribute("name");
        String folder = element.getAttribute("folderId");
        String properties = element2properties(element);

        return createObject(session, connection, clazz, name, folder, properties);
    }

    /**
     * Finds the instance by class, name and folderId through its qualified path and deletes it;
     * the private deleteObject builds its script from the class and that path.
     */
    public static void deleteObject (Session session, Connection connection, Element element) throws CPException
    {
        String typeString = element.getAttribute("type");
        int bitmask = Integer.parseInt(typeString);
        String clazz = getClassFromBitmask(bitmask);
        String name = element.getAttribute("name");
        String folder = element.getAttribute("folderId");
        String id = element.getAttribute ("id");

        deleteObject(session, connection, clazz, name, folder, id);
    }

    public static void deleteObject(Session session, Connection connection,
                                    String xml) throws CPException, CPXmlException
    {
        // Parses the string and deletes the instance described by the root element.
        deleteObject(session, connection, XmlSupport.getStringElement(xml));
    }

    /**
     * Rebuilds the property list from the element and applies it with a modify-instance script;
     * name and folderId pick which instance is modified, so they must match an existing one.
     */
    public static void updateObject(Session session, Connection connection, Element element) throws CPException, CPXmlException
    {
        String typeString = element.getAttribute("type");
        int bitmask = Integer.parseInt(typeString);
        String clazz = getClassFromBitmask(bitmask);
        String name = element.getAttribute("name");
        String folder = element.getAttribute("folderId");
        String id = element.getAttribute ("id");
        String properties = element2properties(element);

        updateObject(session, connection, clazz, name, folder, id, properties);
    }

    public static void updateObject(Session session, Connection connection,
                                    String xml) throws CPException, CPXmlException
    {
        // Parses the string and updates the instance described by the root element.
        updateObject(session, connection, XmlSupport.getStringElement(xml));
    }

    /**
     * Picks the lookup route: with a non-empty type attribute the instance is found by class, name
     * and folderId, otherwise by the id attribute alone.
     */
    public static String getObject (Session session, Connection connection, Element element) throws CPException
    {
        boolean useClass = false;
        String objectDef = null;
        String clazz = null;
        String name = null;
        String folder = null;

        String typeString = element.getAttribute("type");
        // DOM getAttribute returns an empty string for an absent attribute, so the length test is
        // what selects the id route.
        if (typeString != null && typeString.length() > 0)
        {
            int bitmask = Integer.parseInt(typeString);
            clazz = AwbUtil.getClassFromBitmask(bitmask);
            name = element.getAttribute("name");
            folder = element.getAttribute("folderId");
            useClass = true;
        }
        String id = element.getAttribute("id");

        if (useClass)
        {
            objectDef = getObject(session, connection, clazz, name, folder, id);
        }
        else
        {
            objectDef = getObjectById (session, connection, id);
        }

        return objectDef;
    }

    /**
     * Fetches id.object, and when an instance comes back it runs a second script of three sends
     * for owner, creation time and modification time. Returns the full XML from instance2xml, or
     * null when no instance is found.
     */
    public static String getObjectById (Session session, Connection connection, String id) throws CPException
    {
        String cpl = null;
        String qualifiedValue = id + OBJECT_END;
        cpl = SEND + qualifiedValue + SEMICOLON;
        // runScript output is split into table results, one per send.
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert (results.size() == 1);
        TableResult result = results.get(0);

        ClassInstance instance = ClientFactory.createObject(result, ClassInstance.class);
        if (instance != null)
        {
            // The three sends run in one runScript call, and their tables are read by position
            // (owner string first, then creation and modification longs), so reordering the sends
            // would misread the metadata.
            cpl = SEND + "\'getInstanceOwner\'" + " (" + id + OBJECT_END + ")" + SEMICOLON +
                SEND + "\'getInstanceCreationDateAsLong\'" + " (" + id + OBJECT_END + ")" + SEMICOLON +
                SEND + "\'getInstanceModificationDateAsLong\'" + " (" + id + OBJECT_END + ")" + SEMICOLON;
            results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
            assert (results.size() == 3);
            result = results.get(0);
            // Each table is read through its iterator's current value; the asserts check column
            // types only when assertions are enabled.
            TableResultIterator iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.STRING));
            String owner = iterator.getString();
            result = results.get(1);
            iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.LONG));
            long timeStamp = iterator.getLong();

            result = results.get(2);
            iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.LONG));
            long timeStamp2 = iterator.getLong();

            return instance2xml(instance, owner, timeStamp, timeStamp2);
        }
        else
        {
            return null;
        }
    }

    /**
     * Retrieve one or more objects represented as XML.
     *
     * @return                   An XML list representing the requested objects.
     * @throws CPException
     */
    public static String getObject(Session session, Connection connection,
                                   String xml) throws CPException, CPXmlException
    {
        // Collects every <object> element beneath the parsed root, at any depth, and appends each
        // one's XML from the Element getObject. getElementsByTagName does not include the root
        // itself, so the objects must be wrapped in an outer element; a lone <object> string
        // yields an empty <objects></objects>.
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        Element objectsElement = XmlSupport.getStringElement(xml);
        NodeList nodeList = objectsElement.getElementsByTagName("object");
        int nodeCount = nodeList.getLength();

        for (int ii = 0; ii < nodeCount; ii++)
        {
            // Keeps only non-null element nodes; the double negation reads as item not null and
            // node type equal to ELEMENT_NODE.
            if (!(nodeList.item(ii) == null) && !(nodeList.item(ii).getNodeType() != Node.ELEMENT_NODE))
            {
                Element element = (Element)nodeList.item(ii);
                buffer.append(getObject(session, connection, element));
            }
        }

        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * objectId is parsed as XML, an element whose attributes let getObject find the source: type,
     * name and folderId, or id alone. The fetched XML is recreated under folder and newName by the
     * folder-and-name createObject, which reads its type and body. Returns the new id, or null
     * when the source is not found.
     */
    public static String copyObject(Session session, Connection connection,
                                    String objectId, String folder,
                                    String newName) throws CPException, CPXmlException
    {
        String copyId = null;
        String objectXml = getObject(session, connection, XmlSupport.getStringElement(objectId));

        if (objectXml != null)
        {
            copyId = createObject(session, connection, folder, newName, objectXml);
        }

        return copyId;
    }

    /**
     * Get a list of all objects within a time window.
     *
     * @throws CPException
     */
    public static String listObjects(Session session, Connection connection,
                                     long start, long end) throws CPException
    {
        // Lists six classes: mapping, the HFM, HP and HE views, data sync and external file; the
        // plain application-view and staging-area classes are not part of this set. Status -1
        // turns status filtering off.
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        buffer.append(listObjects(session, connection, MAPPING_CLASS, start, end, -1));
        buffer.append(listObjects(session, connection, HFM_APPLICATION_VIEW_CLASS, start, end, -1));
        buffer.append(listObjects(session, connection, HP_APPLICATION_VIEW_CLASS, start, end, -1));
        buffer.append(listObjects(session, connection, HE_APPLICATION_VIEW_CLASS, start, end, -1));
        buffer.append(listObjects(session, connection, DATA_SYNC_CLASS, start, end, -1));
        buffer.append(listObjects(session, connection, EXTERNAL_FILE_CLASS, start, end, -1));
        buffer.append(OBJECTS_TAG_END);
        return buffer.toString();
    }

    /**
     * Same six classes as the overload above, with status applied to each; a negative status turns
     * the status filter off, and start and end both 0 turn the time filter off.
     */
    public static String listObjects(Session session, Connection connection, long start, long end, int status) throws CPException
    {
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        buffer.append(listObjects(session, connection, MAPPING_CLASS, start, end, status));
        buffer.append(listObjects(session, connection, HFM_APPLICATION_VIEW_CLASS, start, end, status));
        buffer.append(listObjects(session, connection, HP_APPLICATION_VIEW_CLASS, start, end, status));
        buffer.append(listObjects(session, connection, HE_APPLICATION_VIEW_CLASS, start, end, status));
        buffer.append(listObjects(session, connection, DATA_SYNC_CLASS, start, end, status));
        buffer.append(listObjects(session, connection, EXTERNAL_FILE_CLASS, start, end, status));
        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Bitmask -1 means the fixed six-class list of listObjects(start, end, status) with no
     * filters; any other value is expanded by getClassesFromBitmask. So -1 is never expanded bit
     * by bit: it gives six classes although all eight bits are set in it. A mask with no known
     * bits returns <objects></objects>.
     */
    public static String listObjects(Session session, Connection connection, int bitmask) throws CPException
    {
        if (bitmask == -1)
        {
            return listObjects(session, connection, 0L, 0L, -1);
        }
        ArrayList<String> classes = getClassesFromBitmask(bitmask);
        int n = classes.size();
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        for (int i = 0; i < n; i++)
        {
            buffer.append(listObjects(session, connection, classes.get(i),
                                      0L, 0L, -1));
        }
        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Same class selection as the bitmask-only form, with status passed to every class and no time
     * filter.
     */
    public static String listObjects(Session session, Connection connection, int bitmask, int status) throws CPException
    {
        if (bitmask == -1)
        {
            return listObjects(session, connection, 0L, 0L, status);
        }
        ArrayList<String> classes = getClassesFromBitmask(bitmask);
        int n = classes.size();
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        for (int i = 0; i < n; i++)
        {
            buffer.append(listObjects(session, connection, classes.get(i),
                                      0L, 0L, status));
        }
        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Same class selection as the bitmask-only form, with the time window passed to every class
     * and no status filter.
     */
    public static String listObjects(Session session, Connection connection, int bitmask, long start, long end) throws CPException
    {
        if (bitmask == -1)
        {
            return listObjects(session, connection, start, end, -1);
        }
        ArrayList<String> classes = getClassesFromBitmask(bitmask);
        int n = classes.size();
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        for (int i = 0; i < n; i++)
        {
            buffer.append(listObjects(session, connection, classes.get(i),
                                      start, end, -1));
        }
        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * @throws CPException
     */
    public static String listObjects(Session session, Connection connection,
                                     int bitmask, long start,
                                     long end,
                                     int status) throws CPException
    {
        if (bitmask == -1)
        {
            return listObjects(session, connection, start, end, status);
        }
        ArrayList<String> classes = getClassesFromBitmask(bitmask);
        int n = classes.size();
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);
        for (int i = 0; i < n; i++)
        {
            buffer.append(listObjects(session, connection, classes.get(i), start, end, status));
        }
        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Builds one script: optional assignments of $start and $end as long literals and of $status,
     * then a list comprehension over clazz with a such-that clause joining the active filters.
     * Example: start 100, end 200, status 4 gives $start = 100L; $end = 200L; $status = 4; then
     * the list with the creation filter and bitmaskMatch joined by and. Returns the concatenated
     * short <object> elements with no wrapper.
     */
    public static String listObjects(Session session, Connection connection, String clazz, long start, long end, int status) throws CPException
    {
        String cpl = "";
        boolean filterByTime = true;
        boolean filterByStatus = true;

        // Time filtering is off only when both bounds are 0; start 0 with end 500 still filters to
        // creation times strictly between 0 and 500.
        if (start == 0 && end == 0)
        {
            filterByTime = false;
        }
        // Status 0 still filters; only negative values turn status filtering off.
        if (status < 0)
        {
            filterByStatus = false;
        }

        if (filterByTime)
        {
            cpl = cpl + "$start = " + Long.toString(start) + "L" + SEMICOLON + "\n";
            cpl = cpl + "$end = " + Long.toString(end) + "L" + SEMICOLON + "\n";
        }

        if (filterByStatus)
        {
            cpl = cpl + "$status = " + Integer.toString(status) + SEMICOLON + "\n";
        }

        cpl = cpl + SEND_LIST + clazz;

        if (filterByTime || filterByStatus)
        {
            cpl = cpl + "  such that ";
            if (filterByTime)
            {
                cpl += INSTANCE_CREATION_FILTER;
            }
            // The and goes in only when both fragments are present, so the clause never starts or
            // ends with it.
            if (filterByTime && filterByStatus)
            {
                cpl = cpl + OPERATOR_AND;
            }
            if (filterByStatus)
            {
                cpl += INSTANCE_BITMASK_STATUS_FILTER;
            }
        }

        cpl = cpl + LIST_END + SEMICOLON;

        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert (results.size() == 1);
        TableResult result = results.get(0);
        // fetchObjects turns the single result table into instances, and TableableSet supplies the
        // list that is iterated.
        TableableSet<ClassInstance> set = new TableableSet(LanguageInterface.fetchObjects(result, ClassInstance.class), ClassInstance.class);

        StringBuffer buffer = new StringBuffer();
        for (ClassInstance instance: set.getList())
        {
            // Short form: only id, name, folderId, type and status, with no owner, dates,
            // description or class properties.
            String xmlString = instance2xml(instance);
            buffer.append (xmlString);
        }
        return buffer.toString();
    }

    /**
     * Parses both strings into elements and delegates; the dependent-then-referenced order is kept
     * through to the awbAddDependency call.
     */
    public static boolean addDependency(Session session, Connection connection,
                                        String dependent,
                                        String referenced) throws CPException, CPXmlException
          {
          return addDependency(session, connection, XmlSupport.getStringElement(dependent),
                               XmlSupport.getStringElement(referenced));
}

    /**
     * Only each element's id attribute is used; its other attributes are ignored.
     */
    public static boolean addDependency(Session session, Connection connection,
                                        Element dependent,
                                        Element referenced) throws CPException
    {
        String dependentId = dependent.getAttribute(GUID);
        String referencedId = referenced.getAttribute(GUID);

        return addDependencyById(session, connection, dependentId, referencedId);
    }

    /**
     * Parses both strings and delegates, keeping the dependent-then-referenced order for
     * awbRemoveDependency.
     */
    public static boolean removeDependency(Session session,
                                           Connection connection,
                                           String dependent,
                                           String referenced) throws CPException, CPXmlException
          {
          return removeDependency(session, connection, XmlSupport.getStringElement(dependent),
                               XmlSupport.getStringElement(referenced));
        }

    /**
     * Only the id attributes are used.
     */
    public static boolean removeDependency(Session session,
                                           Connection connection,
                                           Element dependent,
                                           Element referenced) throws CPException
    {
        String dependentId = dependent.getAttribute(GUID);
        String referencedId = referenced.getAttribute(GUID);

        return removeDependencyById(session, connection, dependentId, referencedId);
    }

    /**
     * objectId is parsed as XML, and only the root's id attribute is used.
     */
    public static String enumerateObjectRelationships(Session session,
                                                      Connection connection,
                                                      RelationshipType type,
                                                      String objectId) throws CPException, CPXmlException
    {
        return enumerateObjectRelationships(session, connection, type, XmlSupport.getStringElement(objectId));
    }

    /**
     * Reads the id attribute and lists the related objects for the chosen type, wrapped in
     * <objects>.
     */
    public static String enumerateObjectRelationships(Session session,
                                                      Connection connection,
                                                      RelationshipType type,
                                                      Element element) throws CPException
    {
        String objectId = element.getAttribute(GUID);

        return enumerateRelationships(session, connection, type, objectId);
    }

    /**
     * Parses referenced and lists, in short XML, the objects awbEnumerateDependencies returns for
     * it.
     */
    public static String enumerateDependencies(Session session, Connection connection,
                                               String referenced) throws CPException, CPXmlException
          {
                      return enumerateDependencies(session, connection, XmlSupport.getStringElement(referenced));
}

    /**
     * Only the id attribute of referenced is used.
     */
    public static String enumerateDependencies(Session session, Connection connection,
                                               Element referenced) throws CPException
    {
        String referencedId = referenced.getAttribute(GUID);

        return enumerateDependenciesById(session, connection, referencedId);
    }

    /**
     * Parses dependent and lists, in short XML, the objects awbEnumerateReferences returns for it.
     */
    public static String enumerateReferences(Session session, Connection connection,
                                             String dependent) throws CPException, CPXmlException
          {
          return enumerateReferences(session, connection, XmlSupport.getStringElement(dependent));
        }

    /**
     * Only the id attribute of dependent is used.
     */
    public static String enumerateReferences(Session session, Connection connection,
                                             Element dependent) throws CPException
    {
        String dependentId = dependent.getAttribute(GUID);

        return enumerateReferencesById(session, connection, dependentId);
    }

    /**
     * Builds modify class <clazz> add instance <tuple>, adding the property list in parentheses
     * when there is one and otherwise just ending the statement. LanguageInterface.fetchObjectId
     * runs it and resolves qualifiedValue, the path of the instance just added, to the id
     * returned. element2properties, whenever it returns, starts with type and status, so the
     * callers here take the property branch.
     */
    private static String createObject(Session session, Connection connection,
                                       String clazz, String name, String folder,
                                       String properties) throws CPException
    {
        String value = makeInstance(name, folder);
        String qualifiedValue = makeQualifiedName(clazz, name, folder);
        String cpl = MODIFY_CLASS + clazz + ADD_INSTANCE + value;

        if (properties.length() > 0)
        {
            cpl = cpl + WITH_PROPERTY + properties + PROPERTY_END;
        }
        else
        {
            cpl = cpl + SEMICOLON;
        }
        String id = LanguageInterface.fetchObjectId(session, connection, cpl, qualifiedValue);

        return id;
    }

    /**
     * Fills the class and the qualified instance path into the template and runs it as a void
     * expression through CplNativeInterface, with a fresh CpEnv for the session and connection.
     */
    private static void deleteObject(Session session, Connection connection,
                                     String clazz, String name, String folder,
                                     String id) throws CPException
    {
        String qualifiedValue = makeQualifiedName(clazz, name, folder);
        // The Object array supplies the placeholders in order: clazz, then qualifiedValue inside
        // the braces.
        String cpl = "modify class %s delete {%s};";
        CplNativeInterface.executeVoidExpression(new CpEnv(session, connection),
                                                 true, cpl,
                                                 new Object[] { clazz, qualifiedValue });
    }

    /**
     * Runs a modify-instance statement on the instance found by its qualified path.
     */
    private static void updateObject(Session session, Connection connection,
                                     String clazz, String name, String folder,
                                     String id, String properties) throws CPException
    {
        String qualifiedValue = makeQualifiedName(clazz, name, folder);
        // Placeholders take the qualified path and then the property list from element2properties,
        // such as 'type' as 64, 'status' as 1, followed by the class properties.
        String cpl = "modify instance %s with %s;";

        CplNativeInterface.executeVoidExpression(new CpEnv(session, connection),
                                                 true, cpl,
                                                 new Object[] { qualifiedValue, properties });
    }

    /**
     * Like getObjectById, but it finds the instance by its qualified path. The metadata sends
     * still use id.object, so owner and dates describe the instance with that id, which matters
     * whenever it differs from the one found by path. These sends name the functions without the
     * quotes used in getObjectById.
     */
    private static String getObject(Session session, Connection connection, String clazz, String name, String folder, String id) throws CPException
    {
        String qualifiedValue = makeQualifiedName(clazz, name, folder);
        String cpl = SEND + qualifiedValue + SEMICOLON;
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert (results.size() == 1);
        TableResult result = results.get(0);
        ClassInstance instance = ClientFactory.createObject(result, ClassInstance.class);

        if (instance != null)
        {
            cpl = "send getInstanceOwner (" + id + ".object);" +
                "send " + "getInstanceCreationDateAsLong (" + id + OBJECT_END + ");" +
                "send " + "getInstanceModificationDateAsLong (" + id + OBJECT_END + ");";
            results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
            assert (results.size() == 3);
            result = results.get(0);
            TableResultIterator iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.STRING));
            String owner = iterator.getString();
            result = results.get(1);
            iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.LONG));
            long timeStamp = iterator.getLong();

            result = results.get(2);
            iterator = result.getIterator();
            assert (iterator.getColumnHeader().getType().equals(ResultTypes.ContentType.LONG));
            long timeStamp2 = iterator.getLong();

            return instance2xml(instance, owner, timeStamp, timeStamp2);
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds the path that names one instance: AWB_FOLDER, the short class name, PATH, then the
     * awbUnit tuple with name and folder, and a trailing space. Name and folder go through
     * CplUtil.cplInstrument before being placed inside double quotes. makeInstance uses the same
     * tuple pieces, so the two must stay in step for fetchObjectId to find a newly added instance.
     */
    private static String makeQualifiedName(String clazz, String name, String folder)
        {
        String qName = AWB_FOLDER + shortNameFromLongName(clazz) + PATH +
             INSTANCE_FIRST + CplUtil.cplInstrument(name) + INSTANCE_SECOND + CplUtil.cplInstrument(folder) +
             INSTANCE_THIRD + COMMON_PATH_SUFFIX;

        return qName;
    }

    /**
     * The tuple alone, used as the value added by the add-instance statement.
     */
    private static String makeInstance(String name, String folder)
    {
        return INSTANCE_FIRST + CplUtil.cplInstrument(name) + INSTANCE_SECOND + CplUtil.cplInstrument(folder) +
            INSTANCE_THIRD;
    }

    /**
     * Produces a comma-separated list of 'key' as value pairs: type and status copied raw from the
     * attributes, description in double quotes after cplInstrument when a <description> child
     * exists, then class properties appended by CplUtil.element2cpl with the DNA chosen for the
     * class. Example: type 64, status 1 and description test give 'type' as 64, 'status' as 1,
     * 'description' as "test", followed by the mapping properties.
     */
    private static String element2properties(Element root)
        {
        assert (root != null);

        // The type value must be one getClassFromBitmask knows, since the class it yields selects
        // the DNA below.
        String typeString = root.getAttribute(TYPE_TAG);
        int bitmask = Integer.parseInt(typeString);
        String type = getClassFromBitmask(bitmask);
        assert (type != null);

        StringBuffer buffer = new StringBuffer();
        buffer.append("'type' as ");
        buffer.append(typeString);

        String statusString = root.getAttribute(STATUS_TAG);
        buffer.append(COMMA);
        buffer.append("'status' as ");
        buffer.append(statusString);

        Element descriptionElement = XmlSupport.getElement(root, DESCRIPTION);
        String description = null;

        if (descriptionElement != null)
        {
            description = XmlSupport.getElementText(descriptionElement);
            buffer.append(COMMA);
            buffer.append ("'description' as ");
            buffer.append (DOUBLE_QUOTE + CplUtil.cplInstrument(description) + DOUBLE_QUOTE);
        }

        // The separator before the class properties is always written, because element2cpl appends
        // straight after it.
        buffer.append(COMMA);

        String tag = type;
        XmlDNA[] dna = null;

        // The four application-view classes share one DNA, and the chain covers the same classes
        // getClassFromBitmask returns.
        if (tag.equals(MAPPING_CLASS))
        {
            dna = AwbDefs.MAPPING_DNAS;
        }
        else if (tag.equals(HFM_APPLICATION_VIEW_CLASS) ||
                 tag.equals(HP_APPLICATION_VIEW_CLASS) ||
                 tag.equals(HE_APPLICATION_VIEW_CLASS) ||
                 tag.equals(APPLICATION_VIEW_CLASS))
        {
            dna = AwbDefs.APPLICATION_VIEW_DNAS;
        }
        else if (tag.equals(DATA_SYNC_CLASS))
        {
            dna = AwbDefs.DATA_SYNC_DNAS;
        }
        else if (tag.equals(EXTERNAL_FILE_CLASS))
        {
            dna = AwbDefs.EXTERNAL_FILE_DNAS;
        }
        else if (tag.equals(STAGING_AREA_CLASS))
        {
            dna = AwbDefs.STAGING_AREA_DNAS;
        }
        else
        {
            assert (false);

            return null;
        }

        // element2cpl appends the element's properties in the layout the DNA gives, using ' as '
        // between key and value.
        CplUtil.element2cpl(root, dna, buffer, " as ", COMMON_PATH_PREFIX);

        return buffer.toString();
    }

    /**
     * The three specialised views share APPLICATION_VIEW_TAG; any other class path yields the text
     * between PREFIX and the closing SUFFIX, cut by length alone, so the input must start with
     * PREFIX and end with SUFFIX.
     */
    private static String tagFromLongName(String name)
    {
        if (name.equals(HFM_APPLICATION_VIEW_CLASS) ||
            name.equals(HP_APPLICATION_VIEW_CLASS) ||
            name.equals(HE_APPLICATION_VIEW_CLASS))
        {
            return APPLICATION_VIEW_TAG;
        }
        else
        {
            String tag = name.substring(PREFIX.length(), name.length() - SUFFIX.length());

            return tag;
        }
    }

    /**
     * Short-form counterpart: specialised view names map to APPLICATION_VIEW_TAG, and any other
     * name is returned unchanged.
     */
    private static String tagFromShortName(String name)
    {
        if (name.equals(HFM_APPLICATION_VIEW_CLASS_SHORT) ||
            name.equals(HP_APPLICATION_VIEW_CLASS_SHORT) ||
            name.equals(HE_APPLICATION_VIEW_CLASS_SHORT))
        {
            return APPLICATION_VIEW_TAG;
        }
        else
        {
            return name;
        }
    }

    /**
     * Wraps a bare class word in PREFIX and SUFFIX; instance2xml applies it to the class reference
     * name.
     */
    private static String longNameFromShortName(String name)
    {
        return PREFIX + name + SUFFIX;
    }

    /**
     * Maps each of the eight public class paths to its short constant for makeQualifiedName. Any
     * other input is returned wrapped in PREFIX and SUFFIX rather than shortened.
     */
    private static String shortNameFromLongName(String name)
    {
        if (name.equals(MAPPING_CLASS))
        {
            return MAPPING_CLASS_SHORT;
        }
        if (name.equals(DATA_SYNC_CLASS))
        {
            return DATA_SYNC_CLASS_SHORT;
        }
        else if (name.equals(HFM_APPLICATION_VIEW_CLASS))
        {
            return HFM_APPLICATION_VIEW_CLASS_SHORT;
        }
        else if (name.equals(HP_APPLICATION_VIEW_CLASS))
        {
            return HP_APPLICATION_VIEW_CLASS_SHORT;
        }
        else if (name.equals(HE_APPLICATION_VIEW_CLASS))
        {
            return HE_APPLICATION_VIEW_CLASS_SHORT;
        }
        else if (name.equals(APPLICATION_VIEW_CLASS))
        {
            return APPLICATION_VIEW_CLASS_SHORT;
        }
        else if (name.equals(EXTERNAL_FILE_CLASS))
        {
            return EXTERNAL_FILE_CLASS_SHORT;
        }
        else if (name.equals(STAGING_AREA_CLASS))
        {
            return STAGING_AREA_CLASS_SHORT;
        }
        else
        {
            return longNameFromShortName(name);
        }
    }

    /**
     * Full XML of one instance: id, name and folderId from the instance's value; type, status and
     * description from its properties; owner as given; and the two times formatted by
     * CplUtil.toCplString as long values. The class recovered from the class reference picks the
     * DNA, and the property map stored under the class's tag becomes child elements. Returns null
     * for a null instance.
     */
    private static String instance2xml(ClassInstance instance, String owner,
                                       long timeStamp, long timeStamp2)
    {
        if (instance == null)
        {
            return null;
        }

        String clazz, tag;
        XmlDNA[] dna = null;
        // The class reference gives the bare class word, and wrapping it must reproduce one of the
        // class constants for the DNA chain below to match.
        clazz = longNameFromShortName(instance.getClassReference().getName());

        assert (clazz.startsWith(PREFIX) && clazz.endsWith(SUFFIX));
        tag = tagFromLongName(clazz);

        Document doc = XmlSupport.newDocument("object");
        Element main = doc.getDocumentElement();

        main.setAttribute(GUID, instance.getId());
        // Name and folderId come from getValue, the identifying tuple, while type, status and
        // description come from getProperties.
        main.setAttribute(NAME, (String)instance.getValue().getPropertyValue(NAME));
        main.setAttribute(FOLDER, (String)instance.getValue().getPropertyValue(FOLDER));
        // type and status are cast to Integer, so the stored properties must be integers.
        main.setAttribute(TYPE_TAG, ((Integer)instance.getProperties().getPropertyValue(TYPE_TAG)).toString());
        main.setAttribute(STATUS_TAG, ((Integer)instance.getProperties().getPropertyValue(STATUS_TAG)).toString());
        main.setAttribute(OWNER_TAG, owner);
        main.setAttribute(CREATED_TAG, CplUtil.toCplString(Long.toString(timeStamp), "long"));
        main.setAttribute(MODIFIED_TAG, CplUtil.toCplString(Long.toString(timeStamp2), "long"));
        String description = (String)instance.getProperties().getPropertyValue(DESCRIPTION);
        // The description child is always added, ahead of the class-specific children.
        Element child = XmlSupport.newElementWithText(main.getOwnerDocument(), DESCRIPTION, description);
        main.appendChild(child);

        if (clazz.equals(MAPPING_CLASS))
        {
            dna = AwbDefs.MAPPING_DNAS;
        }
        else if (clazz.equals(APPLICATION_VIEW_CLASS))
        {
            dna = AwbDefs.APPLICATION_VIEW_DNAS;
        }
        else if (clazz.equals(HFM_APPLICATION_VIEW_CLASS))
        {
            dna = AwbDefs.APPLICATION_VIEW_DNAS;
        }
        else if (clazz.equals(HP_APPLICATION_VIEW_CLASS))
        {
            dna = AwbDefs.APPLICATION_VIEW_DNAS;
        }
        else if (clazz.equals(HE_APPLICATION_VIEW_CLASS))
        {
            dna = AwbDefs.APPLICATION_VIEW_DNAS;
        }
        else if (clazz.equals(DATA_SYNC_CLASS))
        {
            dna = AwbDefs.DATA_SYNC_DNAS;
        }
        else if (clazz.equals(EXTERNAL_FILE_CLASS))
        {
            dna = AwbDefs.EXTERNAL_FILE_DNAS;
        }
        else if (clazz.equals(STAGING_AREA_CLASS))
        {
            dna = AwbDefs.STAGING_AREA_DNAS;
        }
        else
        {
            assert (false);

            return null;
        }

        // Class properties are stored under the tag key, so all three specialised views are read
        // from the applicationView entry; when the entry is absent the XML holds only the
        // attributes and description.
        HashMap<String, PropertyValue> properties =
            (HashMap)instance.getProperties().getPropertyValue(tag);

        if (properties != null)
        {
            // Only the children of the first DNA entry drive the conversion, with tag naming the
            // element that holds them.
            CplUtil.properties2xml(properties, main, dna[0].getChildren(), tag);
        }

        String result = XmlSupport.writeDocumentToString(doc);

        return result;
    }

    /**
     * Short XML used by the list and relationship methods: id, name, folderId, type and status
     * only, with no description or class properties.
     */
    private static String instance2xml(ClassInstance instance)
        {
        Document doc = XmlSupport.newDocument("object");
        Element main = doc.getDocumentElement();

        main.setAttribute(GUID, instance.getId());
        main.setAttribute(NAME, (String)instance.getValue().getPropertyValue(NAME));
        main.setAttribute(FOLDER, (String)instance.getValue().getPropertyValue(FOLDER));
        main.setAttribute(TYPE_TAG, ((Integer)instance.getProperties().getPropertyValue(TYPE_TAG)).toString());
        main.setAttribute(STATUS_TAG, ((Integer)instance.getProperties().getPropertyValue(STATUS_TAG)).toString());

        String result = XmlSupport.writeDocumentToString(doc);

        return result;
    }

    /**
     * Calls awbAddDependency on dependentId.object and referencedId.object, in that order, and
     * returns its boolean result.
     */
    private static boolean addDependencyById(Session session,
                                             Connection connection,
                                             String dependentId,
                                             String referencedId) throws CPException
          {
        // The two ids fill the %s slots in order, each followed by OBJECT_END.
        String cpl = "send 'awb'::'awbAddDependency' (%s" + OBJECT_END + ", %s" + OBJECT_END + ");";

        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection),
                                                           cpl, new Object[] { dependentId, referencedId });
    }

      /**
       * Calls awbRemoveDependency with the same argument order as addDependencyById and returns
       * its boolean result.
       */
      private static boolean removeDependencyById(Session session,
                                                Connection connection, String dependentId,
                                                String referencedId) throws CPException
          {
                String cpl = "send 'awb'::'awbRemoveDependency' (%s" + OBJECT_END + ", %s" + OBJECT_END + ");";

        return CplNativeInterface.executeBooleanExpression(new CpEnv(session, connection),
                                                           cpl, new Object[] { dependentId, referencedId });
    }

    /**
     * Runs awbEnumerateDependencies on referencedId.object, expects one table of instances, and
     * writes each in short XML inside <objects>.
     */
    private static String enumerateDependenciesById(Session session,
                                                    Connection connection, String referencedId) throws CPException
          {
          String cpl = SEND_PACKAGE + "awbEnumerateDependencies" + " (" + referencedId + OBJECT_END +
            ")" + SEMICOLON;
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert (results.size() == 1);
        TableResult result = results.get(0);
        TableableSet<ClassInstance> set = new TableableSet(LanguageInterface.fetchObjects(result, ClassInstance.class), ClassInstance.class);
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);

        for (ClassInstance instance: set.getList())
        {
            buffer.append(instance2xml(instance));
        }

        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Runs awbEnumerateReferences on dependentId.object, expects one table of instances, and
     * writes each in short XML inside <objects>.
     */
    private static String enumerateReferencesById(Session session,
                                                  Connection connection, String dependentId) throws CPException
          {
          String cpl = SEND_PACKAGE + "awbEnumerateReferences" + " (" + dependentId + OBJECT_END + ")" +
            SEMICOLON;
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        assert (results.size() == 1);
        TableResult result = results.get(0);
        TableableSet<ClassInstance> set = new TableableSet(LanguageInterface.fetchObjects(result, ClassInstance.class), ClassInstance.class);
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);

        for (ClassInstance instance: set.getList())
        {
            buffer.append(instance2xml(instance));
        }

        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    /**
     * Builds the script for the chosen type; BOTH places the references send before the
     * dependencies send, so references come first in the merged list.
     */
    private static String enumerateRelationships(Session session,
                                                 Connection connection,
                                                 RelationshipType type,
                                                 String objectId) throws CPException
    {
        String cpl = null;

        if (type == RelationshipType.DEPENDENT)
        {
            cpl = SEND_PACKAGE + "awbEnumerateDependencies" + " (" + objectId + OBJECT_END + ")" +
                SEMICOLON;
        }
        else if (type == RelationshipType.REFERENCE)
        {
            cpl = SEND_PACKAGE + "awbEnumerateReferences" + " (" + objectId + OBJECT_END + ")" +
                SEMICOLON;
        }
        else if (type == RelationshipType.BOTH)
        {
            cpl = SEND_PACKAGE + "awbEnumerateReferences" + " (" + objectId + OBJECT_END + ")" +
                SEMICOLON + SEND_PACKAGE + "awbEnumerateDependencies" + " (" + objectId + OBJECT_END + ")" +
                SEMICOLON;
        }
        ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));
        // One table is expected per send: two for BOTH, one otherwise.
        assert (results.size() == (type == RelationshipType.BOTH ? 2 : 1));
        // BOTH runs two statements, so the objects of every result are listed.
        ArrayList<ClassInstance> instances = new ArrayList<ClassInstance>();
        for (TableResult result : results)
            instances.addAll(LanguageInterface.<ClassInstance>fetchObjects(result, ClassInstance.class));
        TableableSet<ClassInstance> set = new TableableSet(instances, ClassInstance.class);
        StringBuffer buffer = new StringBuffer(OBJECTS_TAG_START);

        for (ClassInstance instance: set.getList())
        {
            buffer.append(instance2xml(instance));
        }

        buffer.append(OBJECTS_TAG_END);

        return buffer.toString();
    }

    // Debug helper: builds the "add instance" cpl for an object XML and prints it.
    private static String xml2cpl(String xml) throws CPXmlException
        {
        // Switches XmlSupport debugging on and leaves it on for later calls, overriding the static
        // initializer.
        XmlSupport.setDebug(true);
        Element element = XmlSupport.getStringElement(xml);
        String clazzString = element.getAttribute(TYPE_TAG);
        int bitmask = Integer.parseInt(clazzString);

        String clazz = getClassFromBitmask(bitmask);
        String name = element.getAttribute(NAME);
        String folder = element.getAttribute(FOLDER);
        String properties = element2properties(element);
        // Same statement shape as the private createObject, but always with the property clause,
        // and the script is returned rather than run.
        String cpl = MODIFY_CLASS + clazz + ADD_INSTANCE +
                     makeInstance(name, folder) + WITH_PROPERTY + properties + PROPERTY_END;
        System.out.println("Modify cpl\n" + cpl);

        return cpl;
        }

    }
