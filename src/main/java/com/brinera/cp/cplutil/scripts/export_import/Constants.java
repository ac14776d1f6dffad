/*
 * Holds the shared strings and one count used by the export/import code: XML element names, start
 * and end tag pairs, XML and script punctuation, and keyword fragments joined together to build
 * script statements. Every field is a static final String or int set from a constant expression,
 * so the compiler inlines each value and builds each composite from smaller constants declared in
 * the same class. Tag pairs follow one naming rule: a trailing underscore marks the closing half.
 * Keyword and punctuation values mostly carry their own surrounding spaces, so callers can join
 * them without adding separators.
 */
package com.brinera.cp.cplutil.scripts.export_import;

public final class Constants 
{
	public static final int MAX_STATEMENTS = 30;
	
	/**
	 * The delimiter's literal text is a newline, the marker, then another newline. Text joined
	 * with this value can be cut back apart with the pattern on the next line.
	 */
	public static final String REGEX_DELIMITER = "\n" + "^[-DELIM-]^" + "\n" ;
	/**
	 * Holds the same text as the line above, written as a regular expression: each ^, [ and ] is
	 * escaped so it matches itself, and \n matches a newline. If the marker in either field
	 * changes, the other must be changed to match, or splitting will not find the joins.
	 */
	public static final String REGEX_DELIMITER_PATTERN = "\\n" + "\\^\\[-DELIM-\\]\\^" + "\\n" ;
	
	/**
	 * A slash-separated path that mirrors this package's directory. If the package is renamed or
	 * the XML file is moved, this path must be changed as well.
	 */
	public static final String EXPORT_TEMPLATES_FILENAME = "com/brinera/cp/cplutil/scripts/export_import/export_templates.xml" ;
	public static final String TEMPLATES = "templates" ;
	public static final String ID_ARRAY = "ids" ;
	public static final String ARGS_PARAMETER = "args" ;
	public static final String XML_STRING = "xml" ;
	/**
	 * Has the same value as TAG_DATA and TAG. Comparing a string against these three cannot tell
	 * them apart.
	 */
	public static final String TAG_USER_DEFINED = "tag" ;
	public static final String VALUE_USER_DEFINED = "value" ;
	public static final String KIND_PARAMETER = "kind" ;
	/**
	 * Equal to NAME, and VALUE_USER_DEFINED is equal to VALUE. Each pair names the same text.
	 */
	public static final String NAME_PARAMETER = "name" ;
	public static final String TYPE_PARAMETER = "type" ;
	public static final String EXPORT_ESSBASE_MODELS_PARAMETER = "exportEssbaseModels" ;
	public static final String OPEN = "<" ;
	public static final String END = ">" ;
	public static final String CLOSE = "</" ;
	
	public static final String XML_OPEN = OPEN + "?xml" ;
	public static final String XML_END = "?" + END;
	public static final String XML_VERSION = "version=\"1.0\"" ;
	public static final String XML_ENCODING = "encoding=\"UTF-8\"" ;
	/**
	 * Joins the pieces above into <?xml version="1.0" encoding="UTF-8" ?>. The space before ?>
	 * comes from the single spaces placed between the parts.
	 */
	public static final String XML_HEADER = XML_OPEN + " " + XML_VERSION + " " + XML_ENCODING + " " + XML_END ;
	
	public static final String VERSION_TAG_NAME = "serverVersion";
	/**
	 * The padded forms below wrap their punctuation in spaces, so COMMA gives " , " where
	 * COMMA_NO_SPACES gives ",". Choose the form that fits the spacing the output needs.
	 */
	public static final String COMMA_NO_SPACES = "," ;
	public static final String SPACE = " " ;
	public static final String COMMA = " , " ;
	public static final String CURLY_BRACKET = " { " ;
	public static final String CURLY_BRACKET_ = " } " ;
	/**
	 * This value and the next form a pair. A value placed between them comes out as " $[[value]]$
	 * ", with one space on the outer side of each marker.
	 */
	public static final String CPL_BRACKET = " $" + "[["; 
	public static final String CPL_BRACKET_ = "]]" + "$ " ;
	public static final String ANGLE_BRACKETS = " << " ;
	public static final String ANGLE_BRACKETS_ = " >> " ;
	public static final String QUOTE = "'" ;
	public static final String DOUBLE_QUOTE = "\"" ;
	/**
	 * The Java escape makes this a single backslash character.
	 */
	public static final String PATH_DELIM = "\\" ;
	public static final String EMPTY_STRING = "" ;
	public static final String DOUBLE_SQUARES = "[]";
	public static final String VAR_SIGN = " $";
	public static final String COLON = ":" ;
	/**
	 * Built from COLON twice, giving "::". The package-qualified call fragments further down use
	 * it between the quoted package name and the quoted procedure name.
	 */
	public static final String DOUBLE_COLON = COLON + COLON ;
	public static final String AMPERSAND = " & " ;
	public static final String ATTRIBUTEOF_SIGN = " -< " ;
	/**
	 * These three values are plain lowercase words with no padding, unlike the keyword fragments
	 * elsewhere in the class.
	 */
	public static final String UNIT_SCALAR = "scalar" ;
	public static final String UNIT_ARRAY = "array" ;
	public static final String UNIT_COMPOSITE = "composite" ;
	
	public static final String DELIM_N = "\n" ;							// new line (n)
	public static final String DELIM = DELIM_N + "\t" ;					// delimiter: new line + tab
	/**
	 * The trailing space comes from SPACE, so statements joined with this value read "a; b".
	 */
	public static final String SEMICOLON = ";" + SPACE ;
	/**
	 * An opening CDATA marker and its closing partner. Text between them needs no XML escaping,
	 * provided it does not itself contain the closing sequence ]]>.
	 */
	public static final String CDATA = "<![CDATA[" ;
	public static final String CDATA_ = "]]>" ;
	
	/**
	 * The XML element names below are bare words. The tag constants further down wrap them in < >
	 * or </ >.
	 */
	public static final String OBJECTS = "objects" ;
	public static final String ID = "id" ;
	public static final String NAME = "name" ;
	public static final String INFO = "info" ;
	public static final String PATH = "path" ;
	public static final String UNIT = "unit" ;
	public static final String TEMPLATE = "template" ;
	public static final String MANDATORY = "mandatory" ;
	public static final String NOT_MANDATORY = "nomandatory" ;
	public static final String CONTRADICTORY = "contradictory" ;
	public static final String INSTANCES = "instances" ;
	public static final String INSTANCE = "instance" ;
	public static final String VALUE = "value" ;
	public static final String STATIC_PROPERTIES = "staticProperties" ;
	public static final String STATIC_PROPERTY = "staticProperty" ;
	public static final String PROPERTIES = "properties" ;
	public static final String PROPERTY = "property" ;
	
	public static final String TAG_DATA = "tag" ;
	public static final String ALIASSET = "aliasset" ;
	public static final String CLASS = "class" ;
	public static final String BASED_VALUE_TYPE = "basedValueType" ;
	public static final String DATASET = "dataset" ;
	public static final String MODEL_ARRAY = "modelArray" ;
	public static final String MODEL_EXTERNAL_TABLE = "externalTable" ;
	public static final String MODEL_SMART_LISTS = "smartLists" ;
	public static final String MODEL_ALIASSETS = "aliasSets" ;
	public static final String FOLDER = "folder" ;
	public static final String FOLDER_TYPE = "folderType" ;
	public static final String FORM = "form" ;
	/**
	 * Equal to ARGS_PARAMETER, so the parameter name and the element name are the same string.
	 */
	public static final String ARGS = "args" ;
	public static final String ARG = "arg" ;
	public static final String VALUE_TYPE = "valueType" ;
	public static final String EXPRESSION = "expression" ;
	public static final String CONDITION = "condition" ;
	public static final String SCHEMA = "schema" ;
	/**
	 * SCHEMA and SCHEMA_PROPERTY both hold "schema". SCHEMA_PROPERTY_TAG and the other schema tags
	 * are therefore ordinary <schema> elements.
	 */
	public static final String SCHEMA_PROPERTY = "schema" ;
	public static final String TYPE = "type" ;
	public static final String BASE_UNIT = "baseUnit" ;
	public static final String TAG_NAME = "tagName" ;
	public static final String TAGS = "tags" ;
	public static final String CONVERSION_RULE = "conversionRule";
	public static final String SOURCE_UNIT = "sourceUnit" ;
	public static final String TARGET_UNIT = "targetUnit" ;
	public static final String HIERARCHY = "hierarchy";
	public static final String SOURCE_COMPONENT = "sourceComponent";
	public static final String IS_NULLABLE = "isNullable";
	public static final String IS_UNIQUE = "isUnique";
	public static final String COMPONENT_PROPERTIES = "componentProperties";
	public static final String SOURCE = "source";
	public static final String CODE_ID = "codeId";
	public static final String LEVELS = "levels";
	public static final String SOURCE_TYPE = "sourceType";
	public static final String USER_SQL = "userSQL";
	public static final String SOURCE_COMPONENTS = "sourceComponents";	
	public static final String SOURCE_PROPERTIES = "sourceProperties";
		
	public static final String CONNECTION = "connection";
	public static final String URL = "url";
	public static final String USER_NAME = "userName";
	public static final String ENCRYPTED_PASSWORD = "encryptedPassword";
    public static final String SOURCES = "sources";
    public static final String SOURCE_INFO = "sourceInfo";
    public static final String INCREMENTAL_CREATION = "incrementalCreation";

	public static final String CLASS_CONTAINER = "classContainer";
	
	public static final String RULES = "rules" ;
	/**
	 * The third constant with the value "tag", alongside TAG_USER_DEFINED and TAG_DATA.
	 */
	public static final String TAG = "tag" ;
	public static final String PRIORITY = "priority" ;
	public static final String ATTRIBUTE = "attribute" ;
	public static final String BASE = "base" ;
	public static final String CARDINALITY = "cardinality" ;
	public static final String DERIVATION = "derivation" ;
	public static final String DIRECTION = "direction" ;
	public static final String FILTER = "filter" ;
	public static final String IMAGE = "image" ;
	public static final String ITEM = "item" ;
	public static final String MODALITY = "modality" ;
	public static final String RULE = "rule" ;
	public static final String RULEKIND = "ruleKind" ;
	public static final String PREIMAGE = "preimage" ;
	
	public static final String ASSOCIATIONS =  "associations";
	public static final String ASSOCIATION =  "association";
	public static final String BINDINGS =  "bindings";
	public static final String BINDING =  "binding";
	public static final String FOREIGNSOURCES =  "foreignSources";
	public static final String FOREIGNSOURCE =  "foreingSource";
	public static final String ORDERINGS =  "orderings";
	public static final String ORDERING =  "ordering";
	public static final String PRIMARYSOURCES =  "primarySources";
	public static final String PRIMARYSOURCE =  "primarySource";
	public static final String RESTRICTION =  "restriction";
	public static final String SUBJECT =  "subject";
	public static final String UNIT_TYPE = "unitType";
	/**
	 * SET is the unitType value that ESSBASE_EMPTY_MODEL writes.
	 */
	public static final String SET = "set";
	public static final String TUPLE = "tuple";
	public static final String COMPONENT = "component";
	public static final String VALUES = "values";
	public static final String COMPONENTS = "components";
	
	public static final String EXPRESSION_STRING_VALUE = " <<< Expression String Value >>> " ;

	/**
	 * Start and end tags for each element, built from OPEN, CLOSE and END. Some pairs also open
	 * CDATA after the start tag and close it before the end tag. For example, NAME_TAG + "x" +
	 * NAME_TAG_ gives <name><![CDATA[x]]></name>, while NAME_PROPERTY_TAG + "x" +
	 * NAME_PROPERTY_TAG_ gives <name>x</name>. Both write the same element but treat the text
	 * differently. The IS_UNIQUE_TAG element is closed by IS_UNIQUIE_TAG_, and the
	 * INCRFEMENTAL_CREATION_TAG pair writes incrementalCreation. Use the names exactly as they are
	 * declared.
	 */
	public static final String 
	OBJECTS_TAG = OPEN + OBJECTS + END,
			OBJECTS_TAG_ = CLOSE + OBJECTS + END,
			ID_TAG = OPEN + ID + END, 
			ID_TAG_ = CLOSE + ID + END, 
			CODE_ID_TAG = OPEN + CODE_ID + END, 
			CODE_ID_TAG_ = CLOSE + CODE_ID + END, 
			NAME_TAG = OPEN + NAME + END + CDATA,
			NAME_TAG_ = CDATA_ + CLOSE + NAME + END, 
			INFO_TAG = OPEN + INFO + END + CDATA,
			INFO_TAG_ = CDATA_ + CLOSE + INFO + END, 
			PATH_TAG = OPEN + PATH + END + CDATA,
			PATH_TAG_ = CDATA_ + CLOSE + PATH + END, 
			UNIT_TAG = OPEN + UNIT + END + CDATA,
			UNIT_TAG_ = CDATA_ + CLOSE + UNIT + END, 
			TEMPLATE_TAG = OPEN + TEMPLATE + END + CDATA,
			TEMPLATE_TAG_ = CDATA_ + CLOSE + TEMPLATE + END, 
			INSTANCES_TAG = OPEN + INSTANCES + END, 
			INSTANCES_TAG_ = CLOSE + INSTANCES + END, 
			INSTANCE_TAG = OPEN + INSTANCE + END, 
			INSTANCE_TAG_ = CLOSE + INSTANCE + END, 
			VALUE_TAG = OPEN + VALUE + END + CDATA,
			VALUE_TAG_ = CDATA_ + CLOSE + VALUE + END, 
			STATIC_PROPERTIES_TAG = OPEN + STATIC_PROPERTIES + END, 
			STATIC_PROPERTIES_TAG_ = CLOSE + STATIC_PROPERTIES + END, 
			STATIC_PROPERTY_TAG = OPEN + STATIC_PROPERTY + END, 
			STATIC_PROPERTY_TAG_ = CLOSE + STATIC_PROPERTY + END, 
			PROPERTIES_TAG = OPEN + PROPERTIES + END, 
			PROPERTIES_TAG_ = CLOSE + PROPERTIES + END, 
			SOURCE_PROPERTIES_TAG = OPEN + SOURCE_PROPERTIES + END, 
			SOURCE_PROPERTIES_TAG_ = CLOSE + SOURCE_PROPERTIES + END, 
			PROPERTY_TAG = OPEN + PROPERTY + END, 
			PROPERTY_TAG_ = CLOSE + PROPERTY + END, 

			TAG_DATA_TAG = OPEN + TAG_DATA + END + CDATA,
			TAG_DATA_TAG_ = CDATA_ + CLOSE + TAG_DATA + END,
			BASED_VALUE_TYPE_TAG = OPEN + BASED_VALUE_TYPE + END, 
			BASED_VALUE_TYPE_TAG_ = CLOSE + BASED_VALUE_TYPE + END, 
			FOLDER_TYPE_TAG = OPEN + FOLDER_TYPE + END,	
			FOLDER_TYPE_TAG_ = CLOSE + FOLDER_TYPE + END, 
			ARGS_TAG = OPEN + ARGS + END,
			ARGS_TAG_ = CLOSE + ARGS + END, 
			ARG_TAG = OPEN + ARG + END,
			ARG_TAG_ = CLOSE + ARG + END, 
			NAME_PROPERTY_TAG = OPEN + NAME +END,
			NAME_PROPERTY_TAG_ = CLOSE + NAME + END,
			VALUE_TYPE_TAG = OPEN + VALUE_TYPE + END + CDATA,
			VALUE_TYPE_TAG_ = CDATA_ + CLOSE + VALUE_TYPE + END, 
			EXPRESSION_TAG = OPEN + EXPRESSION + END + CDATA,
			EXPRESSION_TAG_ = CDATA_ + CLOSE + EXPRESSION + END, 
			CONDITION_TAG = OPEN + CONDITION + END + CDATA,
			CONDITION_TAG_ = CDATA_ + CLOSE + CONDITION + END, 
			SCHEMA_PROPERTY_TAG = OPEN + SCHEMA_PROPERTY + END, 
			SCHEMA_PROPERTY_TAG_ = CLOSE + SCHEMA_PROPERTY + END, 
			TYPE_TAG = OPEN + TYPE + END, 
			TYPE_TAG_ = CLOSE + TYPE + END, 
			BASE_UNIT_TAG = OPEN + BASE_UNIT + END + CDATA,
			BASE_UNIT_TAG_ = CDATA_ + CLOSE + BASE_UNIT + END, 
			TAG_NAME_TAG = OPEN + TAG_NAME + END + CDATA,
			TAG_NAME_TAG_ = CDATA_ + CLOSE + TAG_NAME + END, 
			TAGS_TAG = OPEN + TAGS + END, 
			TAGS_TAG_ = CLOSE + TAGS + END, 
			TAG_PROPERTY_TAG = OPEN + TAG + END, 
			TAG_PROPERTY_TAG_ = CLOSE + TAG + END, 

			SOURCE_UNIT_TAG = OPEN + SOURCE_UNIT + END + CDATA,
			SOURCE_UNIT_TAG_ = CDATA_ + CLOSE + SOURCE_UNIT + END, 
			TARGET_UNIT_TAG = OPEN + TARGET_UNIT + END + CDATA,
			TARGET_UNIT_TAG_ = CDATA_ + CLOSE + TARGET_UNIT + END, 
			URL_TAG = OPEN + URL + END + CDATA,
			URL_TAG_ = CDATA_ + CLOSE + URL + END, 
			USER_NAME_TAG = OPEN + USER_NAME + END + CDATA,
			USER_NAME_TAG_ = CDATA_ + CLOSE + USER_NAME + END, 
			ENCRYPTED_PASSWORD_TAG = OPEN + ENCRYPTED_PASSWORD + END + CDATA,
			ENCRYPTED_PASSWORD_TAG_ = CDATA_ + CLOSE + ENCRYPTED_PASSWORD + END, 
			SOURCES_TAG = OPEN + SOURCES + END, 
			SOURCES_TAG_ = CLOSE + SOURCES + END, 
			SOURCE_INFO_TAG = OPEN + SOURCE_INFO + END + CDATA,
			SOURCE_INFO_TAG_ = CDATA_ + CLOSE + SOURCE_INFO + END, 
			INCRFEMENTAL_CREATION_TAG = OPEN + INCREMENTAL_CREATION + END, 
			INCRFEMENTAL_CREATION_TAG_ = CLOSE + INCREMENTAL_CREATION + END, 

			LEVELS_TAG = OPEN + LEVELS + END, 
			LEVELS_TAG_ = CLOSE + LEVELS + END, 
			SOURCE_TYPE_TAG = OPEN + SOURCE_TYPE + END, 
			SOURCE_TYPE_TAG_ = CLOSE + SOURCE_TYPE + END, 
			USER_SQL_TAG = OPEN + USER_SQL + END + CDATA,
			USER_SQL_TAG_ = CDATA_ + CLOSE + USER_SQL + END, 
			
			SOURCE_COMPONENTS_TAG = OPEN + SOURCE_COMPONENTS + END, 
			SOURCE_COMPONENTS_TAG_ = CLOSE + SOURCE_COMPONENTS + END, 

            IS_NULLABLE_TAG = OPEN + IS_NULLABLE + END, 
            IS_NULLABLE_TAG_ = CLOSE + IS_NULLABLE + END, 
            IS_UNIQUE_TAG = OPEN + IS_UNIQUE + END, 
            IS_UNIQUIE_TAG_ = CLOSE + IS_UNIQUE + END, 
            COMPONENT_PROPERTIES_TAG = OPEN + COMPONENT_PROPERTIES + END, 
            COMPONENT_PROPERTIES_TAG_ = CLOSE + COMPONENT_PROPERTIES + END, 
            CLASS_CONTAINER_TAG = OPEN + CLASS_CONTAINER + END, 
            CLASS_CONTAINER_TAG_ = CLOSE + CLASS_CONTAINER + END
            
            ;
	
	/**
	 * Most keywords are padded on both sides, so a call can read, for example, " call
	 * 'export-import'::'saveObject'". EMPTY_SCHEMA gives "schema schema: {  } ". The IS_* values
	 * have no padding. SYSTEM_FOLDER_REGEX matches either an optional backslash, then system in
	 * single quotes, then anything, or an optional backslash, then a name starting with system or
	 * System. With String.matches, "System folder" matches and "mysystem" does not.
	 */
	public static final String CREATE = " create ",
								MODIFY = " modify ",
								ADD = " add ",
								ACTIVATE = " activate ",
								AS = " as ",
								WITH = " with ",
								IF = " if ",
								NOT = " not ",
								BRACKET = " ( ",
								BRACKET_ = " ) ",
								THEN = " then ",
								END_IF = " endif ; ",
								RAW_EMPTY_SCHEMA = "schema: {  } ",
								EMPTY_SCHEMA = "schema " + RAW_EMPTY_SCHEMA,
								SOURCE_PROPERTY_CPL = " source property ",
								
								IS_ALIASSET = "isAliasSet",
								IS_CONNECTION = "isConnection",
								IS_CLASS = "isClass",
								IS_DATASET = "isDataSet",
								IS_SOURCE = "isSource",
								IS_SOURCE_COMPONENT = "isSourceComponent",
								IS_FOLDER = "isFolderInCurrentFolder",
								IS_FORM = "isForm",
								IS_HIERARCHY = "isHierarchy",
								IS_RULE = "isRule",
								IS_SCHEMA = "isSchema",
								IS_UNIT = "isUnit",
								
								FOLDER_TYPE_CPL = " type ",
								PACKAGE_CPL = "'export-import'" ,
								SAVE_OBJECT_CPL = "'saveObject'",
								SAVE_OBJECT_CALL_CPL = " call " + PACKAGE_CPL + DOUBLE_COLON + SAVE_OBJECT_CPL ,
								CHECK_OBJECT_CPL = "'checkObject'",
								CHECK_OBJECT_CALL_CPL = " if " + PACKAGE_CPL + DOUBLE_COLON + CHECK_OBJECT_CPL ,
								SYSTEM_FOLDER_REGEX = "[\\\\]?[\\']system[\\'].*|[\\\\]?[sS]ystem.*",
								EXTENDING = " extending ",
								DEFINED_AS = " defined as ",
								STATIC_PROPERTY_CPL = " static property ",
								MEMBERSET_CPL = " memberset ",
								BASED_ON_CPL = " based on " ,
								CONVERSION_RULE_CPL = " conversion " ,
								FOR_CPL = " for " ,
								CONVERTS_TO_CPL = " convertsTo " ,
								EQUAL_CPL = " = " ,
								NULL = " null ",
								COMPONENT_PROPERTIES_CPL = "componentProperties",
								COMPONENTS_CPL = " components " ,
								USER_NAME_CPL = " username ",
								ENCRYPTED_PASSWORD_CPL = " encrypted password ",
								INFO_CPL = " info ",
								SOURCE_INFO_CPL = " sourceinfo ",
								TASK_VARIABLE = " task."
								;

	/**
	 * MODALITY_GENERIC and CARDINALITY_GENERIC are empty, so appending either one adds nothing to
	 * a statement. The right, left and full values are identical in the two groups, so their
	 * values cannot show which group they came from.
	 */
	public static final String 
								ATTRIBUTE_OF = " attributeOf " ,
								FLAT = " flat " ,
								FROM = " from " ,
								ASSOCIATED_WITH = " associatedWith " ,
								BINDS_TO = " bindsTo " ,
								WHERE = " where " ,
								DERIVED_AS = " derivedAs " ,
								JOINS_TO = " joinsTo ",
								ON = " on " ,
								MAPS_TO = " mapsTo ",
								MAPS_TO_REF = " mapsToRef ",
								ORDERED_BY = " orderedBy ",
								ASC = " asc " ,
								DESC = " desc ",
								RESTRICTED_BY = " restrictedBy ",
								THIS = " this ",
								RULESET = " ruleset ",
								SUM = " sum ",
								COUNT = " count ",
								AVERAGE = " avg ",
								MIN = " min ",
								MAX = " max ",
								FIRST = " first ",
								LAST = " last ",
								
								MODALITY_GENERIC = "",
								MODALITY_RIGHT = " right ",
								MODALITY_LEFT = " left ",
								MODALITY_FULL = " full ",
								
								CARDINALITY_GENERIC = "",
								CARDINALITY_RIGHT = " right ",
								CARDINALITY_LEFT = " left ",
								CARDINALITY_FULL = " full ",
			
								FORM_QUALIFIER = " form : " ;
	
	public static final String REFRESH_LIST_VARIABLE_NAME = "'FormIdsRefreshList'";
	/**
	 * Joins TASK_VARIABLE, the quoted name and EQUAL_CPL into " task.'FormIdsRefreshList' = ". The
	 * expression to assign is expected to be appended after it.
	 */
	public static final String REFRESH_LIST_VARIABLE = TASK_VARIABLE + REFRESH_LIST_VARIABLE_NAME + EQUAL_CPL ;
	
	/**
	 * Unlike the CDATA pairs, this pair puts the text directly between plain tags, so
	 * <unitType>set</unitType> comes out as written.
	 */
	public static final String UNIT_TYPE_TAG = OPEN + UNIT_TYPE +END, UNIT_TYPE_TAG_ = CLOSE + UNIT_TYPE +END;
	
	/**
	 * Java turns \\ into a backslash and \' into a single quote. The value therefore reads unit :
	 * \'system'\'essmodel'\'essbaseModel[]'. The "unit : " prefix is part of the text, not an
	 * element name.
	 */
	public static final String ESSBASE_MODEL_UNIT = UNIT + " : \\\'system'\\'essmodel'\\'essbaseModel[]\'" ;
	
	/**
	 * Produces "<value>", then a newline and a tab before each following line:
	 * <unitType>set</unitType>, <unit><![CDATA[unit : ...]]></unit>, </value>, and a final newline
	 * plus tab. That final newline and tab indents whatever is appended next.
	 */
	public static final String ESSBASE_EMPTY_MODEL = 
			OPEN + VALUE + END + DELIM + UNIT_TYPE_TAG + SET + UNIT_TYPE_TAG_ + 
			DELIM + UNIT_TAG + ESSBASE_MODEL_UNIT + UNIT_TAG_ + 
			DELIM + CLOSE + VALUE + END +
			DELIM;

	/**
	 * The group names below are plural and lowercase. ALIASSETS ("aliassets") and MODEL_ALIASSETS
	 * ("aliasSets") differ only in case, and String.equals treats them as different strings.
	 */
	public static final String DATASETS = "datasets";
	public static final String ALIASSETS = "aliassets";
	public static final String FORMS = "forms";
	public static final String CATEGORIES = "categories";
	public static final String HIERARCHIES = "hierarchies";
	public static final String CLASSES = "classes";
	public static final String CONNECTIONS = "connections";
	public static final String FOLDERS = "folders";

}
