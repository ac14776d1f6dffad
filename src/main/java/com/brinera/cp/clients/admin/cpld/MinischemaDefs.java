package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.cplutil.CplDNA;

/**
 * Names the units and property tags of the minischema layout. The tag strings are also repeated as
 * literals in the element and source accessors, so renaming a tag here without changing those
 * lookups breaks them.
 */
public interface MinischemaDefs {

	//The minischema folder
	public final static String MINISCHEMA_FOLDER = "\\'system'\\'bal'\\";
	
	//The join unit
	public final static String JOIN_UNIT = "\\'system'\\'bal'\\'join'";
	
	//The mini schema node unit
	public final static String SOURCE_UNIT = "\\'system'\\'bal'\\'source'";
	
	//The mini schema node properties unit
	public final static String SOURCE_PROPERTIES_UNIT = "\\'system'\\'bal'\\source properties";
	
	//The mini schema node element array unit
	public final static String ELEMENTS_UNIT = "\\'system'\\'bal'\\source element[]";
	
	//An element
	public final static String ELEMENT_UNIT = "\\'system'\\'bal'\\source element";
	
	//An element's properties
	public final static String ELEMENT_PROPERTIES_UNIT = "\\'system'\\'bal'\\source element properties";
	
	//Id of primary source connection
	public final static String PRIMARY_CONNECTION_ID_TAG = "Primary connection id";
	
	//Primary source
	public final static String PRIMARY_SOURCE_TAG = "Primary source";
	
	//Id of foreign source connection
	public final static String FOREIGN_CONNECTION_ID_TAG = "Foreign connection id";
	
	//Foreign source
	public final static String FOREIGN_SOURCE_TAG = "Foreign source";

	//Id of primary source
	public final static String PRIMARY_SOURCE_ID_TAG = "Primary source id";

	//Id of foreign source
	public final static String FOREIGN_SOURCE_ID_TAG = "Foreign source id";
	
	//Expression in a join
	public final static String EXPRESSION_TAG = "Expression";
	
	//Type of join
	public final static String JOIN_TYPE_TAG = "Join Type";

	//Connection Id of a mini schema node
	public final static String CONNECTION_ID_TAG = "Connection id";
	
	//Name of mini schema node
	public final static String NAME_TAG = "Name";
	
	//Path of an element or mini schema node
	public final static String PATH_TAG = "Path";

	//Coord X position of mini schema node view
	public final static String COORD_X_TAG = "Coord X";
	
	//Coord Y position of mini schema node view
	public final static String COORD_Y_TAG = "Coord Y";
	
	//Height of mini schema node view
	public final static String HEIGHT_TAG = "Height";
	
	//Width of mini schema node view
	public final static String WIDTH_TAG = "Width";
	
	//Boolean indication if minischema node is minimized
	public final static String IS_MINIMIZED_TAG = "isMinimized";	

	//Boolean indication if minischema node is a "fact table"
	public final static String IS_FACT_TABLE_TAG = "Is Fact Table";	

	//Comments of minischema node
	public final static String COMMENTS_TAG = "Comments";	

	//Color of header background in minischema node view
	public final static String COLOR_HEADER_BG_TAG =  "colorHeaderBG";	

	//Color of header foreground in minischema node view
	public final static String COLOR_HEADER_FG_TAG =  "colorHeaderFG";	

	//Color of border in minischema node view
	public final static String COLOR_BORDER_TAG =  "colorBorder";	

	//Properties array of a minischema node
	public final static String PROPERTIES_TAG = "Properties";	

	//Element Array of a minischema node
	public final static String ELEMENTS_TAG = "Elements";	

	//Source Array of a minischema
	public final static String SOURCES_TAG = "Sources";	

	//Join Array of a minischema
	public final static String JOINS_TAG = "Joins";
	
	//Id of join or minischema node
	public final static String ID_TAG = "Id";

	//SQL data type of element
	public final static String DATA_TYPE_TAG = "Data Type";
	
	//SQL type name of element 
	public final static String TYPE_NAME_TAG = "Type Name";

	//SQL column size of element
	public final static String COLUMN_SIZE_TAG = "Column Size";
	
	//SQL number of decimals of element
	public final static String DECIMAL_DIGITS_TAG = "Decimal Digits";
	
	//SQL numeric precision radix of element
	public final static String NUM_PREC_RADIX_TAG = "Num Prec Radix";
	
	//SQL nullable indication of element
	public final static String NULLABLE_TAG = "Nullable";
	
	//SQL comments of element
	public final static String REMARKS_TAG = "Remarks";	
	
	//SQL default value for element (String)
	public final static String COLUMN_DEF_TAG = "Column Def";
	
	//SQL character length of element
	public final static String CHAR_OCTET_LENGTH_TAG = "Char Octet Length";
	
	//SQL ordinal position of element
	public final static String ORDINAL_POSITION_TAG = "Ordinal Position";
	
	//SQL nullable string indication of element
	public final static String IS_NULLABLE_TAG = "Is Nullable";	
	
	//SQL primary key sequence of element
	public final static String PK_KEY_SEQ_TAG = "Pk Key Seq";

	//SQL id of primary key, if any
	public final static String PK_NAME_TAG = "Pk Name";
	
	//SQL foreign key sequence of element
	public final static String FK_KEY_SEQ_TAG = "Fk Key Seq";
	
	//SQL id of foreign key, if any
	public final static String FK_NAME_TAG = "Fk Name";
	
	//SQL uniqueness indication of element
	public final static String IS_UNIQUE_TAG = "Is Unique";
	
	//OLAP : measure indication
	public final static String IS_MEASURE_TAG = "IsMeasure";
	
	//OLAP : children levels of dimension element
	public final static String CHILD_LEVELS_TAG = "Child levels";
	
	//OLAP : parent levels of dimension element
	public final static String PARENT_LEVELS_TAG = "Parent levels";
	
	/**
	 * Property layout for elements of SQL sources. Each entry pairs a tag with its value type, and
	 * the SQLElementEntity getters cast to the matching Java type (integer to Integer, string to
	 * String, boolean to Boolean), so changing a type here must be matched there.
	 */
	public static final CplDNA SQL_ELEMENT_PROPERTIES_DNA = new CplDNA(
		PROPERTIES_TAG, ELEMENT_PROPERTIES_UNIT, new CplDNA[] {
				new CplDNA(DATA_TYPE_TAG, "integer"),
				new CplDNA(TYPE_NAME_TAG, "string"),
				new CplDNA(COLUMN_SIZE_TAG, "integer"),
				new CplDNA(DECIMAL_DIGITS_TAG, "integer"),
				new CplDNA(NUM_PREC_RADIX_TAG, "integer"),
				new CplDNA(NULLABLE_TAG, "integer"),
				new CplDNA(REMARKS_TAG, "string"),
				new CplDNA(COLUMN_DEF_TAG, "string"),
				new CplDNA(CHAR_OCTET_LENGTH_TAG, "integer"),
				new CplDNA(ORDINAL_POSITION_TAG, "integer"),
				new CplDNA(IS_NULLABLE_TAG, "string"),
				new CplDNA(IS_UNIQUE_TAG, "boolean"),
				new CplDNA(PK_NAME_TAG, "string"),
				new CplDNA(PK_KEY_SEQ_TAG, "integer"),
				new CplDNA(FK_NAME_TAG, "string"),
				new CplDNA(FK_KEY_SEQ_TAG, "integer"),
				new CplDNA(COMMENTS_TAG, "string")
		});
	
	/**
	 * Property layout for elements of OLAP sources. The two level lists are "string[]", which
	 * OLAPElementEntity reads as a PropertyValue array.
	 */
	public static final CplDNA OLAP_ELEMENT_PROPERTIES_DNA = new CplDNA(
		PROPERTIES_TAG, ELEMENT_PROPERTIES_UNIT, new CplDNA[] {
		    new CplDNA(IS_MEASURE_TAG, "boolean"),
		    new CplDNA(CHILD_LEVELS_TAG, "string[]"),
		    new CplDNA(PARENT_LEVELS_TAG, "string[]")
		});

	/**
	 * Layout of one source node. SourceStructure fills every field when it builds a node, and its
	 * int and boolean getters unbox without a null check, so a field added here needs a default
	 * set there too.
	 */
	public static final CplDNA SOURCE_DNA = new CplDNA(
			"item",
			SOURCE_UNIT,
			new CplDNA[] {
				new CplDNA(ID_TAG, "id"),
				new CplDNA(COORD_X_TAG, "integer"),
				new CplDNA(COORD_Y_TAG, "integer"),
				new CplDNA(HEIGHT_TAG, "integer"),
				new CplDNA(WIDTH_TAG, "integer"),
				new CplDNA(IS_MINIMIZED_TAG, "boolean"),
				new CplDNA(IS_FACT_TABLE_TAG, "boolean"),
				new CplDNA(COMMENTS_TAG, "string"),
				new CplDNA(COLOR_HEADER_BG_TAG, "string"),
				new CplDNA(COLOR_HEADER_FG_TAG, "string"),
				new CplDNA(COLOR_BORDER_TAG, "string"),
			}
	);
	
	/**
	 * Layout of one join: its own id, the ids of the primary and foreign sources, the join
	 * expression and the join type.
	 */
	public static final CplDNA JOIN_DNA = new CplDNA(
			"item",
			JOIN_UNIT,
			new CplDNA[] {	
				new CplDNA(ID_TAG, "id"),
				new CplDNA(PRIMARY_SOURCE_ID_TAG, "id"),
				new CplDNA(FOREIGN_SOURCE_ID_TAG, "id"),
				new CplDNA(EXPRESSION_TAG, "string"),
				new CplDNA(JOIN_TYPE_TAG, "string")
			}
	);
	
	/**
	 * Layout of a bare list of ids: an unnamed entry of unit "'id[]'" whose items are of type
	 * "id".
	 */
	public final static CplDNA ID_LIST_DNA = new CplDNA(
			"",
			"'id[]'",
			new CplDNA[] {
					new CplDNA("item", "id")
			}
	);
	
}
