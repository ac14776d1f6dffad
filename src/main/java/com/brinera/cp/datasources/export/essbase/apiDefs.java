package com.brinera.cp.datasources.export.essbase;

public class apiDefs 
{
	// Essbase Database Access API constants
	public static final int ESS_DBFTYPE_GEN              = 1;// Generation
	public static final int ESS_DBFTYPE_DUPGEN           = 2;// Duplicate generation
	public static final int ESS_DBFTYPE_ALIAS            = 3;// Alias
	public static final int ESS_DBFTYPE_ATTRIBUTE        = 4;// Attribute
	public static final int ESS_DBFTYPE_FORMULA          = 5;// Formula
	public static final int ESS_DBFTYPE_LEVEL            = 6;// Level
	public static final int ESS_DBFTYPE_DUPLEVEL         = 7;// Duplicate Level
	public static final int ESS_DBFTYPE_PARENT           = 8;// Parent
	public static final int ESS_DBFTYPE_CHILD            = 9;// Child
	public static final int ESS_DBFTYPE_DUPGENALIAS      = 10;// Duplicate Generation for alias
	public static final int ESS_DBFTYPE_DUPLEVELALIAS    = 11;// Duplicate Level for alias
	public static final int ESS_DBFTYPE_CURNAME          = 12;// Partition: label
	public static final int ESS_DBFTYPE_CURCAT           = 13;// Partition: category
	public static final int ESS_DBFTYPE_USERATTR         = 14;// User-def attribute
	/**
	 * Count of the fixed field types 1 to 14, so it equals ESS_DBFTYPE_USERATTR; a type code t is
	 * in the fixed range when 1 <= t <= ESS_DBFTYPE_NUMTYPES. Adding a fixed type would mean
	 * raising this count as well.
	 */
	public static final int ESS_DBFTYPE_NUMTYPES         = 14;
	// fixed values (expensive) above this point, on demand below
	public static final int ESS_DBFTYPE_ATTRDIMLABEL     = 15;// AttrDim label: for char records
	public static final int ESS_DBFTYPE_ATTRDIM          = 16;// AttrDim name:  for char records
	public static final int ESS_DBFTYPE_ATTRPARENT       = 17;// Parent
	public static final int ESS_DBFTYPE_SOLVEORDER      = 18;// Solve order
	public static final int ESS_DBFTYPE_DUPGENCAPTION   = 19;// Duplicate Generation for caption
	public static final int ESS_DBFTYPE_DUPLEVELCAPTION = 20;// Duplicate Level for caption
	public static final int ESS_DBFTYPE_MEMBERID         = 21;// Unique member Id number
	public static final int ESS_DBFTYPE_AGGLEVELUSAGE    = 22;// Usage values for aggregation under a level
	public static final int ESS_DBFTYPE_ATTRASSOCIATE    = 23;// Associated attribute: for control records
	public static final int ESS_DBFTYPE_REFMEMBER        = 24;// reference member
	public static final int ESS_DBFTYPE_GEN_RIGHTJOIN	 = 25;// Gen for right-join
	public static final int ESS_DBFTYPE_COMMENT			 = 26;// The comment
	public static final int ESS_DBFTYPE_SHAREDGEN		 = 27;// Shared fact member under transaction dimension generation
	public static final int ESS_DBFTYPE_GEN_NATUREJOIN	 = 28;// Gen for nature-join
	public static final int ESS_DBFTYPE_GEN_LEFTJOIN	 = 29;// Gen for left-join
	public static final int ESS_DBFTYPE_GEN_OTLMBR		 = 30;// Gen for member under Time children but not under Time member	
	public static final int ESS_DBFTYPE_COMMENT_EX		 = 31;// Extended comment
	public static final int ESS_DBFTYPE_REFMEMBERID		 = 32;// reference member Id, -1 for non reference member
	public static final int ESS_DBFTYPE_SMARTLISTID		 = 33;// SmartList member Id or -1
	public static final int ESS_DBFTYPE_SMARTLISTTEXT	 = 34;// SmartList Label member string or null
	public static final int ESS_DBFTYPE_FORMATSTRING	 = 35;// stringized format spec for member
	
	/**
	 * Reference targets run 1 to 4; their numbers overlap other groups in this class, so a value
	 * only has meaning next to its field.
	 */
	public static final int eSS_REFERENCE_DIM        = 1;// Dimension to delete reference records under, or to put reference records into
	public static final int eSS_REFERENCE_GEN        = 2;
	public static final int eSS_REFERENCE_LEVEL      = 3;
	public static final int eSS_REFERENCE_MEMBER_ID  = 4;
	
	/**
	 * Same -1 / 1 / 2 scheme as the ESS_DIM_* uniqueness codes below, but typed short instead of
	 * int.
	 */
	public static final short ESS_DEFAULT_OR_NON_UNIQUE = -1;
	public static final short UNIQUE                    = 1;
	public static final short NON_UNIQUE                = 2;
	
	/**
	 * These build methods and the ESS_DIMBUILD_MERGE/REPLACE/REMOVE modes below both start at 1. A
	 * bare value does not show which group it belongs to.
	 */
	public static final int ESS_DIMBUILD_GEN             = 1;// by generation
	public static final int ESS_DIMBUILD_ADDLOW          = 2;// Add as lowest sibling
	public static final int ESS_DIMBUILD_ADD             = 3;// Add as lowest child
	public static final int ESS_DIMBUILD_MATCH           = 4;// Match generation
	public static final int ESS_DIMBUILD_LEVEL           = 5;// By level
	public static final int ESS_DIMBUILD_PARENT          = 6;// By parent field
	public static final int ESS_DIMBUILD_GEN_NULLS       = 7;// Generation with null fields
	public static final int ESS_DIMBUILD_LEVEL_NULLS     = 8;// Level with null fields
	
	/**
	 * Build modes, not build methods; their numbers overlap ESS_DIMBUILD_GEN, ADDLOW and ADD.
	 */
	public static final int ESS_DIMBUILD_MERGE           = 1;// Update dim. hierarchy/attributes, no deletions
	public static final int ESS_DIMBUILD_REPLACE         = 2;// Replace dimension contents
	public static final int ESS_DIMBUILD_REMOVE          = 3;// Build dim in existing members, remove existing children
	
	public static final int ESS_SORT_NONE                = 1;// Dimension not sorted
	public static final int ESS_SORT_ASCEND              = 2;// Ascending dim sort
	public static final int ESS_SORT_DESCEND             = 3;// Descending dim sort
	
	/**
	 * NOTOK is 0 and the default; the other settings run 1 to 4.
	 */
	public static final int ESS_ALLOWMOVES_NOTOK         = 0;// Default setting
	public static final int ESS_ALLOWMOVES_OK            = 1;// Allow movement anywhere
	public static final int ESS_ALLOWMOVES_IGNORE        = 2;// Ignore level and gen moves, else allow
	public static final int ESS_ALLOWMOVES_GEN2          = 3;// Allow movement under Gen1 or Gen2
	public static final int ESS_ALLOWMOVES_NOTGEN2       = 4;// Movement anywhere other than under Gen1 or Gen2
	
	public static final int ESS_COL_SHARE_DEFAULT        = 0;
	public static final int ESS_COL_SHARE_OK             = 1;
	public static final int ESS_COL_SHARE_ERROR          = 2;
	
	public static final int ESS_MULTIPLE_HIERARCHY_NOT_ENABLED	= 3;// Multiple hierarchies is not enabled
	public static final int ESS_MULTIPLE_HIERARCHY_IS_ENABLED	= 4;// Multiple hierarchies is enabled
	public static final int ESS_NOT_HIERARCHY_MEMBER			= 5;// The member is not a hierarchy member
	public static final int ESS_STORED_HIERARCHY				= 6;// Stored Hierarchy. An alternate, non-dangling member hierarchy for a standard dimension, where input and calc data is allowed.
	public static final int ESS_DYNAMIC_HIERARCHY				= 7;// Dynamic Hierarchy. A dangling member or an alternate member hierarchy for a dense attribute dimension.

	/**
	 * 255 lies just above the 1 to 254 range used for new definitions, so it cannot clash with a
	 * real definition number. The same 255 marks hierarchy, solve order and duplicate solve order
	 * alike, so only the field it is read from tells them apart.
	 */
	public static final int ESS_HIER_EXISTING_DEFN       = 255;// indicates that this hier already has a defn.
	                                                           // defns are numbered 1-254 if they don't exist.
	public static final int ESS_SO_EXISTING_DEFN         = 255;// indicates that this solve order already has a defn.
	                                                           // defns are numbered 1-254 if they don't exist.
	public static final int ESS_DSO_EXISTING_DEFN        = 255;// indicates that this duplicate so already has a defn.
	                                                           // defns are numbered 1-254 if they don't exist.
	public static final int ESS_DIM_EXISTING_OR_NONUNIQUE= -1;
	public static final int ESS_DIM_UNIQUE               = 1;
	public static final int ESS_DIM_NON_UNIQUE           = 2;
	                                                      
	public static final int ESS_VARREP_NONEXP            = 1; 
	public static final int ESS_VARREP_EXP               = 2; 
	
	/**
	 * Each option is its own power-of-two bit, so options combine with bitwise OR and are tested
	 * with AND. For example, READONLYSS | SQL = 1 | 16 = 17.
	 */
	public static final long ESS_OPTIONS_READONLYSS           = 1;// Open as read only
	public static final long ESS_OPTIONS_SSMACROS             = 2;// Enables sandbox macros
	public static final long ESS_OPTIONS_ROSSMACROS           = 4;// Enables read-only macros
	public static final long ESS_OPTIONS_CURRENCY             = 8;// Enables currency conversion
	public static final long ESS_OPTIONS_SQL                  = 16;// Enables SQL interface
	public static final long ESS_OPTIONS_EVALUATION           = 32;// Enables interface evaluation period
	public static final long ESS_OPTIONS_PMUCONFIGURABLE      = 64;// Enables optional enhancements
	public static final long ESS_OPTIONS_EMBEDPORTS           = 128;// Enables embedded ports
	public static final long ESS_OPTIONS_SQLDRILL             = 256;// SQL drill-thru
	public static final long ESS_OPTIONS_SMP                  = 512;// Enables SMP
	public static final long ESS_OPTIONS_NOSPREADSHEET        = 1024;// Disables spreadsheet
	public static final long ESS_OPTIONS_NOAPPMAN             = 2048;// Disables application manager
	public static final long ESS_OPTIONS_PERSONALUSE          = 4096;// Single user/personal use
	public static final long ESS_OPTIONS_API                  = 8192;// Used with Application Manager SKU
	public static final long ESS_OPTIONS_ESSWEB               = 16384;// Essbase/Web
	public static final long ESS_OPTIONS_LIMITEDSKUSS         = 32768;// Limited SKU Spreadsheet
	public static final long ESS_OPTIONS_LIMITEDSKUAPPMAN     = 65536;// Limited SKU Application Manager
	public static final long ESS_OPTIONS_MULTICUBE            = 131072;// Multiple Cube server
	public static final long ESS_OPTIONS_ONEAPP               = 262144;// Application Manager is coresident
	
	public static final long ESS_OPTIONS_HAM                  = 524288;// Enables AppBuilder
	public static final long ESS_OPTIONS_ESSBASEOBJECTS       = 1048576;// Enables Objects
	public static final long ESS_OPTIONS_AEISOPTION           = 2097152;// Enables AEIS 
	public static final long ESS_OPTIONS_MULTISTORAGE         = 4194304;// Enables Multistorage 
	public static final long ESS_OPTIONS_DB2RELATIONAL        = 8388608;// Only displays in SERVER_OPTIONS
	public static final long ESS_OPTIONS_ORACLERELATIONAL     = 16777216;// Always displayed in SERVER_OPTIONS
	public static final long ESS_OPTIONS_HAR                  = 33554432;
	public static final long ESS_OPTIONS_UNUSED17             = 67108864;
	public static final long ESS_OPTIONS_UNUSED18             = 134217728;
	public static final long ESS_OPTIONS_UNUSED19             = 268435456;
	public static final long ESS_OPTIONS_UNUSED20             = 536870912;
	public static final long ESS_OPTIONS_UNUSED21             = 1073741824;
	/**
	 * This is 2^31, one past Integer.MAX_VALUE, so it needs the L suffix. That is why the option
	 * flags are long rather than int.
	 */
	public static final long ESS_OPTIONS_UNUSED22             = 2147483648L; // 80 00 00 00
	
	public static final int eSS_DATAVALUE_OVERWRITE           = 1;
	public static final int eSS_DATAVALUE_ADD                 = 2;
	public static final int eSS_DATAVALUE_SUBTRACT            = 3;
	
	// SQLGetSQLConnectInfo
	public static final int ESS_SQLBIT_UID          = 0x01;
	public static final int ESS_SQLBIT_PWD          = 0x02;
	public static final int ESS_SQLBIT_DB           = 0x04;
	public static final int ESS_SQLBIT_SRVR         = 0x08;
	public static final int ESS_SQLBIT_APP          = 0x10;
	public static final int ESS_SQLBIT_DICT         = 0x20;
	public static final int ESS_SQLBIT_FILES        = 0x40;
	
	
	/**
	 * Comparison operators 1 to 6 are followed by string tests 7 to 12, each positive test paired
	 * with its negation.
	 */
	public static final int eSS_EQ                    = 1;
	public static final int eSS_NE                    = 2;
	public static final int eSS_GT                    = 3;
	public static final int eSS_LT                    = 4;
	public static final int eSS_GE                    = 5;
	public static final int eSS_LE                    = 6;
	public static final int eSS_HASSTR                = 7;
	public static final int eSS_HASNTSTR              = 8;
	public static final int eSS_HASSTRPREFIX          = 9;
	public static final int eSS_HASNTSTRPREFIX        = 10;
	public static final int eSS_HASSTRSUFFIX          = 11;
	public static final int eSS_HASNTSTRSUFFIX        = 12;
	
	public static final int eSS_BOOLTYPE_AND          = 1;
	public static final int eSS_BOOLTYPE_OR           = 2;
	
	// GTMBRINFO
	public static final int eSS_MBRINFO_INIT          = 1;          // init for failed info call
	public static final int eSS_MBRINFO_MBREXIST      = 2;          // member exists
	public static final int eSS_MBRINFO_MBRMATCH      = 3;          // member info matches
	public static final int eSS_MBRINFO_DIMINFO       = 4;          // parent changed
	public static final int eSS_MBRINFO_MBRSHARE      = 5;          // share member
	public static final int eSS_MBRINFO_TERM          = 6;          // no parent defs left
	    
	// GTMBRUPDATE
	public static final int eSS_MBRTRANS_ADD          = 1;          // add member
	public static final int eSS_MBRTRANS_DELETE       = 2;          // delete member
	public static final int eSS_MBRTRANS_ALIAS        = 3;          // add alias
	public static final int eSS_MBRTRANS_DELALL       = 4;          // delete all aliases
	public static final int eSS_MBRTRANS_ATTRIBUTE    = 5;          // add/change attribute
	public static final int eSS_MBRTRANS_FORMULA      = 6;          // add/change formula
	public static final int eSS_MBRTRANS_USERATTR     = 7;          // add user-defined attribute
	public static final int eSS_MBRTRANS_CURNAME      = 8;          // set partition name
	public static final int eSS_MBRTRANS_CURCAT       = 9;          // set partition category
	public static final int eSS_MBRTRANS_MOVE         = 10;         // move member
	public static final int eSS_MBRTRANS_ATTRASSOC    = 11;         // add/change associated attribute
	public static final int eSS_MBRTRANS_ADDNOSIB     = 12;         // add member that has no siblings
	
	// update attributes: combinable flags
	public static final int eSS_MBRATTR_ADD           = 0x00000001;
	public static final int eSS_MBRATTR_SUB           = 0x00000002;
	public static final int eSS_MBRATTR_MULT          = 0x00000004;
	public static final int eSS_MBRATTR_DIV           = 0x00000008;
	public static final int eSS_MBRATTR_PERCENT       = 0x00000010;
	public static final int eSS_MBRATTR_IGNORE        = 0x00000020;
	public static final int eSS_MBRATTR_EXPENSE       = 0x00000040;
	public static final int eSS_MBRATTR_TWOPASS       = 0x00000080;
	public static final int eSS_MBRATTR_FIRST         = 0x00000100;
	public static final int eSS_MBRATTR_LAST          = 0x00000200;
	public static final int eSS_MBRATTR_AVG           = 0x00000400;
	public static final int eSS_MBRATTR_MISSING       = 0x00000800;
	public static final int eSS_MBRATTR_ZEROS         = 0x00001000;
	/**
	 * BOTH is a bit of its own, 0x2000. It is not MISSING | ZEROS, which would be 0x1800, so test
	 * it on its own.
	 */
	public static final int eSS_MBRATTR_BOTH          = 0x00002000; 
	public static final int eSS_MBRATTR_LABEL         = 0x00004000;    
	public static final int eSS_MBRATTR_NEVER         = 0x00008000;
	
	/**
	 * No constant is defined for 0x00080000; the bits jump from VIRTNOSTORE, 0x00040000, to
	 * DYNAMIC, 0x00100000.
	 */
	public static final int eSS_MBRATTR_SHARE                    = 0x00010000;
	public static final int eSS_MBRATTR_VIRTSTORE                = 0x00020000;
	public static final int eSS_MBRATTR_VIRTNOSTORE              = 0x00040000;
	public static final int eSS_MBRATTR_DYNAMIC		             = 0x00100000;
	public static final int eSS_MBRATTR_STORED		             = 0x00200000;
	public static final int eSS_MBRATTR_MULHIERARCHY             = 0x00400000;
    public static final int eSS_MBRATTR_UCALCNEVER               = 0x00800000;
    public static final int eSS_MBRATTR_DATE				     = 0x01000000;
    	
	public static final int DATAPREP_ACTION_DELIM          = 1;   
	public static final int DATAPREP_ACTION_COLWIDTH       = 2;   
	public static final int DATAPREP_ACTION_DROPWHITE      = 3;   
	public static final int DATAPREP_ACTION_UNDERSCORE     = 4;   
	public static final int DATAPREP_ACTION_SPLIT          = 5;   
	public static final int DATAPREP_ACTION_JOIN           = 6;   
	public static final int DATAPREP_ACTION_CREATE         = 7;   
	public static final int DATAPREP_ACTION_ADDITEM        = 8;   
	public static final int DATAPREP_ACTION_REPLACE        = 9;   
	public static final int DATAPREP_ACTION_IGNORE         = 10;  
	public static final int DATAPREP_ACTION_SKIP           = 11;  
	public static final int DATAPREP_ACTION_PREFIX         = 12;  
	public static final int DATAPREP_ACTION_SUFFIX         = 13;  
	public static final int DATAPREP_ACTION_UPPER          = 14;  
	public static final int DATAPREP_ACTION_LOWER          = 15;  
	public static final int DATAPREP_ACTION_SCALE          = 16;  
	public static final int DATAPREP_ACTION_FIELDNAME      = 17;  
	public static final int DATAPREP_ACTION_FIELDGEN       = 18;  
	public static final int DATAPREP_ACTION_ORDER          = 19;  
	public static final int DATAPREP_ACTION_REJECTRECORD   = 20;  
	public static final int DATAPREP_ACTION_ACCEPTRECORD   = 21;  
	/**
	 * RULE and MOVE share the value 22. A switch over these codes cannot hold both as case labels,
	 * and a value of 22 cannot tell them apart.
	 */
	public static final int DATAPREP_ACTION_RULE           = 22;  
	public static final int DATAPREP_ACTION_MOVE           = 22;  
	public static final int DATAPREP_ACTION_IGNOREUPDATE   = 23;  
	public static final int DATAPREP_ACTION_DATACOLUMN     = 24;
	public static final int DATAPREP_ACTION_CREATETEXT     = 25;
	public static final int DATAPREP_ACTION_DATALOAD_REFERENCE = 26;
	public static final int DATAPREP_ACTION_BPM_FIELDGEN    = 27;
	public static final int DATAPREP_ACTION_DATECOLUMN      = 28;
	public static final int DATAPREP_ACTION_BPM_JOIN        = 29;
	public static final int DATAPREP_ACTION_BPM_SUBSTR       = 30;	
	//    Category for use with outline conversion     
	public static final int ESS_CAT_NONE               = 0   ;  
	public static final int ESS_CAT_ACCOUNTS           = 1   ;  
	public static final int ESS_CAT_TIME               = 2   ;  
	public static final int ESS_CAT_COUNTRY            = 3   ;  
	public static final int ESS_CAT_TYPE               = 4   ;  
	public static final int ESS_CAT_CURPARTITION       = 5   ;  
	public static final int ESS_CAT_ATTRIBUTE          = 6   ;  
	public static final int ESS_CAT_ATTRCALC           = 7   ;  
	/**
	 * 99 lies well outside the 0 to 7 outline categories, so it cannot be taken for one of them.
	 */
	public static final int ESS_CAT_ACCOUNTS_FROM_FACTTABLE  = 99;  
                                      
	public static final int ESS_SHARE_DATA            = 0 ;  
	public static final int ESS_SHARE_NEVER           = 1 ;  
	public static final int ESS_SHARE_LABEL           = 2 ;  
	public static final int ESS_SHARE_SHARE           = 3 ;  
	public static final int ESS_SHARE_DYNCALCSTORE    = 4 ;  
	public static final int ESS_SHARE_DYNCALCNOSTORE  = 5 ;  
                                      
	public static final int ESS_DIMTYPE_DENSE         = 0;  
	public static final int ESS_DIMTYPE_SPARSE        = 1;  
	/**
	 * No value 2 is defined, so NONE is 3 rather than the next number in sequence.
	 */
	public static final int ESS_DIMTYPE_NONE          = 3;  
                                      
	public static final int ESS_CONV_NONE             = 0;  
	public static final int ESS_CONV_CATEGORY         = 1;  
	public static final int ESS_CONV_NOCONV           = 2;  
                                      
	public static final int ESS_TIMEBAL_NONE          = 0;  
	public static final int ESS_TIMEBAL_FIRST         = 1;  
	public static final int ESS_TIMEBAL_LAST          = 2;  
	public static final int ESS_TIMEBAL_AVG           = 3;  
                                      
	public static final int ESS_SKIP_NONE             = 0;  
	public static final int ESS_SKIP_MISSING          = 1;  
	public static final int ESS_SKIP_ZEROS            = 2;  
	/**
	 * Unlike the attribute bits, BOTH here equals MISSING | ZEROS: 1 | 2 = 3.
	 */
	public static final int ESS_SKIP_BOTH             = 3;  
                                      
	/**
	 * NONE is 0, so it matches no mask test. The other types are single bits and can be ORed into
	 * a mask; no constants use 0x1000 or 0x2000.
	 */
	public static final int ESS_OBJTYPE_NONE          = 0;
	public static final int ESS_OBJTYPE_OUTLINE       = 0x0001;
	public static final int ESS_OBJTYPE_CALCSCRIPT    = 0x0002;
	public static final int ESS_OBJTYPE_REPORT        = 0x0004;
	public static final int ESS_OBJTYPE_RULES         = 0x0008;
	public static final int ESS_OBJTYPE_ALIAS         = 0x0010;
	public static final int ESS_OBJTYPE_STRUCTURE     = 0x0020;
	public static final int ESS_OBJTYPE_ASCBACKUP     = 0x0040;
	public static final int ESS_OBJTYPE_BINBACKUP     = 0x0080;
	public static final int ESS_OBJTYPE_EXCEL         = 0x0100;
	public static final int ESS_OBJTYPE_LOTUS2        = 0x0200;
	public static final int ESS_OBJTYPE_LOTUS3        = 0x0400;
	public static final int ESS_OBJTYPE_TEXT          = 0x0800;
	public static final int ESS_OBJTYPE_SQL           = 0x4000;
	public static final int ESS_OBJTYPE_LOTUS4        = 0x8000;
                                      
	/**
	 * The data type codes start at 8; nothing below 8 is defined here.
	 */
	public static final int ESS_DT_DOUBLE             = 8;  
	public static final int ESS_DT_BOOL               = 9;  
	public static final int ESS_DT_STRING             = 10; 
	public static final int ESS_DT_DATETIME           = 11; 
                                      
	/**
	 * These codes repeat the DATAPREP_ACTION_* values one for one, 1 to 30. Keep the two sets in
	 * step when either changes.
	 */
	public static final int eSS_ACTION_DELIM          = 1;  
	public static final int eSS_ACTION_COLWIDTH       = 2;  
	public static final int eSS_ACTION_DROPWHITE      = 3;  
	public static final int eSS_ACTION_UNDERSCORE     = 4;  
	public static final int eSS_ACTION_SPLIT          = 5;  
	public static final int eSS_ACTION_JOIN           = 6;  
	public static final int eSS_ACTION_CREATE         = 7;  
	public static final int eSS_ACTION_ADDITEM        = 8;  
	public static final int eSS_ACTION_REPLACE        = 9;  
	public static final int eSS_ACTION_IGNORE         = 10; 
	public static final int eSS_ACTION_SKIP           = 11; 
	public static final int eSS_ACTION_PREFIX         = 12; 
	public static final int eSS_ACTION_SUFFIX         = 13; 
	public static final int eSS_ACTION_UPPER          = 14; 
	public static final int eSS_ACTION_LOWER          = 15; 
	public static final int eSS_ACTION_SCALE          = 16; 
	public static final int eSS_ACTION_FIELDNAME      = 17; 
	public static final int eSS_ACTION_FIELDGEN       = 18; 
	public static final int eSS_ACTION_ORDER          = 19; 
	public static final int eSS_ACTION_REJECTRECORD   = 20; 
	public static final int eSS_ACTION_ACCEPTRECORD   = 21; 
	/**
	 * Same pairing as the DATAPREP_ACTION codes: RULE and MOVE are both 22.
	 */
	public static final int eSS_ACTION_RULE           = 22; 
	public static final int eSS_ACTION_MOVE           = 22; 
	public static final int eSS_ACTION_IGNOREUPDATE   = 23; 
	public static final int eSS_ACTION_DATACOLUMN     = 24; 
	public static final int eSS_ACTION_CREATETEXT     = 25; 
	public static final int eSS_ACTION_DATALOAD_REFERENCE = 26; 
	public static final int eSS_ACTION_BPM_FIELDGEN   = 27; 
	public static final int eSS_ACTION_DATECOLUMN     = 28;
	public static final int eSS_ACTION_BPM_JOIN       = 29;
	public static final int eSS_ACTION_BPM_SUBSTR     = 30;
	                                  
	/**
	 * SERVER is 1 and CLIENT is 0, so CLIENT is the zero value.
	 */
	public static final int ODBC_SERVER            = 1; 
	public static final int ODBC_CLIENT            = 0; 

	/**
	 * Mode and file type both use 0 and 1, as two separate settings.
	 */
	public static final int DLOAD_MODE_INTERACTIVE   = 0;
	public static final int DLOAD_MODE_BATCH         = 1;
	public static final int DLOAD_FILETYPE_DATA      = 0;
	public static final int DLOAD_FILETYPE_SQL       = 1;
	
	// Native object name lengths
	public static final int ESS_OBJNAMELEN_NATIVE        =	9;
	public static final int ESS_UNICODEOBJNAMELEN_NATIVE =	31;

	// Incremental Dimension Build flags
	public static final short ESS_INCDIMBUILD_BUILD            =	0x00;
	public static final short ESS_INCDIMBUILD_VERIFY           =	0x01;
	public static final short ESS_INCDIMBUILD_SAVEOTL          =	0x02;
	/**
	 * ALL equals VERIFY | SAVEOTL, 0x01 | 0x02. BUILD is 0, so it adds no bit, and a plain build
	 * is simply the absence of the other flags.
	 */
	public static final short ESS_INCDIMBUILD_ALL              =	0x03; // all of the above        
	
	// Zero out data handling	
	public static final short eSS_DOR_ALLDATA                  =	1;
	public static final short eSS_DOR_NODATA                   =	2;
	public static final short eSS_DOR_LOWDATA                  =	3;
	public static final short eSS_DOR_INDATA                   =	4;
	public static final short eSS_DOR_FORCE_ALLDATA            =	10;
	
	 // name case action
	public static final short BPM_NAMECASE_ORIGINAL      =  0;
	public static final short BPM_NAMECASE_LOWER         =  1;
	public static final short BPM_NAMECASE_UPPER         =  2;
	public static final short BPM_NAMECASE_FIRST_CAPITAL =  3;
	
	/**
	 * A two-character delimiter. It is the only member here that is not final, so its value can be
	 * reassigned at run time.
	 */
	public static String BPM_CUID_DELIMITER = "#~";
	
	// Associate type
	public static final short ESS_ASSOCIATE_TYPE_CONTINUOUS		= 0;// continuous
	public static final short ESS_ASSOCIATE_TYPE_DISCRETE		= 1;// discrete
	
	// Associate mode
	public static final short ESS_ASSOCIATE_MODE_NOOVERWRITE	= 0;// no overwrite
	public static final short ESS_ASSOCIATE_MODE_OVERWRITE		= 1;// overwrite
	
    // olap server types
	public static final short SERVER_TYPE_DEFAULT				= 0;
	public static final short SERVER_TYPE_MULTIDIMENSIONAL		= 1;
	public static final short SERVER_TYPE_DB2RELATIONAL			= 2;
	public static final short SERVER_TYPE_ORACLERELATIONAL		= 3;
	public static final short SERVER_TYPE_ASO					= 4;
	public static final short SERVER_TYPE_ROLAP					= 5;

	/**
	 * 0 is the main slice and 1 a new slice.
	 */
	public static final short ESS_INCR_TO_MAIN_SLICE			= 0;
	public static final short ESS_INCR_TO_NEW_SLICE				= 1;
}
