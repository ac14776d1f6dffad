/*
 * Groups option enumerations for this export code. Most pair each constant with an explicit
 * integer id or display text and offer a static lookup that maps an id or text back to a constant.
 * No integer lookup throws: any id that no constant holds falls back to a default, usually the
 * first constant. A caller therefore cannot tell an unknown id from the default. Because the ids
 * are explicit rather than ordinals, some sets start at 1, and reordering constants leaves getId
 * results unchanged.
 */
package com.brinera.cp.datasources.export.essbase;

/**
 * An interface to indicate an enumeration to set the default values for the settings.
 * 
 */
public interface DataTypes
{
    /**
	 * An enumeration to define the component kind standard.
	 */
	public enum ComponentKind {
		/**
		 * Id 0 is also the fallback, so getKindByID returns NONE both for 0 and for any id outside
		 * 0 to 10.
		 */
		NONE (0),
		METACUBE (1),
		DIMENSION (2),
		MEMBERSET (3),
		RECURSIVE_MEMBERSET (4),
		DIRECT_MEMBERSET (5),
		MEASURE (6),
		PROPERTY (7),
		INSTANCE (8),
		HIERARCHY (9),
		SMARTLIST (10);
		
		private int id;

		/**
		 * The value in parentheses in each constant declaration arrives here as the id.
		 */
		ComponentKind(int _id) {this.id = _id;}

		public int getId() { return this.id; }
		
		public static ComponentKind getKindByID(int _id)
		{
			// Must stay in step with the constructor ids; a constant added with id 11 would still
			// resolve to NONE until a matching case is added.
			switch ( _id )
			{
				case 0:	return ComponentKind.NONE;
				case 1: return ComponentKind.METACUBE;
				case 2: return ComponentKind.DIMENSION;
				case 3:	return ComponentKind.MEMBERSET;
				case 4: return ComponentKind.RECURSIVE_MEMBERSET;
				case 5: return ComponentKind.DIRECT_MEMBERSET;
				case 6: return ComponentKind.MEASURE;
				case 7: return ComponentKind.PROPERTY;
				case 8: return ComponentKind.INSTANCE;
				case 9: return ComponentKind.HIERARCHY;
				case 10: return ComponentKind.SMARTLIST;
				default: return ComponentKind.NONE;
			}
		}
	};
	
	/**
	 * An enumeration to define the metadata data types.
	 */
	public enum MetadataDataType {
		/**
		 * Has no ids or lookup, so only name() and ordinal() identify a constant, and reordering
		 * these changes their ordinal values.
		 */
		BOOL,
		INTEGER,
		DATETIME,
		DOUBLE,
		STRING
	};
	
	/**
	 * An enumeration to define the property kind.
	 */
	public enum PropertyKind {
		/**
		 * Has no id or lookup method, so conversion relies on the built-in name() and valueOf(),
		 * which match the constant names exactly as written here.
		 */
		NONE,
		ALIAS,
		ALIASTABLE,
		CONSOLIDATION,
		DIM_STORAGE_TYPE,
		MBR_STORAGE_TYPE,
		DIM_TYPE,
		FORMULA,
		COMMENT,
		DIM_SOLVE_ORDER,
		MBR_SOLVE_ORDER,
		TWOPASSCALC,
		TIMEBALANCE,
		SKIP,
		VARIANCE_REPORTING,
		EXPENSE,
		CURCONVERSION,
		UDA,
		UNIQUENESS,
		EMC,
		ASO_HIERARCHY_TYPE,
		MEMBERTYEP,
		FORMATSTR
	};
	
	/**
	 * An enumeration to define the cube construct options.
	 */
	public enum CubeConstructOption {
		/**
		 * DimBuildOnly holds id 0, but the lookup falls back to Both rather than to the first
		 * constant.
		 */
		DimBuildOnly (0),
		DataLoadOnly (1),
		Both (2);
		
		private int id;

		CubeConstructOption(int _id) {this.id = _id;}

		public int getId() { return this.id; }

		public static CubeConstructOption getCubeConstructOptionById(int _id)
		{
			switch ( _id )
			{
				case 0: return CubeConstructOption.DimBuildOnly;
				case 1: return CubeConstructOption.DataLoadOnly;
				case 2: return CubeConstructOption.Both;
				// For example, getCubeConstructOptionById(7) returns Both, the same as id 2.
				default: return CubeConstructOption.Both;
			}
		}
	};
	
	/**
	 * An enumeration to define the xxxfix options.
	 */
	public enum XXXfixOption {
		PREFIX (0),
		SUFFIX (1);
		
		private int id;

		XXXfixOption(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }		
		
		public static XXXfixOption getXXXfixById(int _id)
		{
			switch ( _id )
			{
				case 0: return XXXfixOption.PREFIX;
				case 1: return XXXfixOption.SUFFIX;
				// Any id other than 1 resolves to PREFIX, so -1 and 5 both give PREFIX.
				default: return XXXfixOption.PREFIX;
			}
		}
	};
	
	/**
	 * An enumeration to define the xxxfix value options.
	 */
	public enum XXXfixValueOption {
		NO_XXXFIX (0),
		PARENT_NAME (1),
		GRAND_PARENT_NAME (2),
		ALL_ANCESTORS_NAME (3),
		DIMENSION_NAME (4);
		
		private int id;

		XXXfixValueOption(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static XXXfixValueOption getXXXfixOptionById(int _id)
		{
			switch (_id)
			{
				case 0: return XXXfixValueOption.NO_XXXFIX;
				case 1: return XXXfixValueOption.PARENT_NAME;
				case 2: return XXXfixValueOption.GRAND_PARENT_NAME;
				case 3: return XXXfixValueOption.ALL_ANCESTORS_NAME;
				case 4: return XXXfixValueOption.DIMENSION_NAME;
				// Unknown ids, such as 9, give NO_XXXFIX, the same as id 0.
				default: return XXXfixValueOption.NO_XXXFIX;
			}
		}
	};

	/**
	 * An enumeration to define the numeric ranges options.
	 */
	public enum NumericRangesOption {
		TOPS_OF_THE_RANGES (0),
		BOTTOMS_OF_THE_RANGES (1);
		
		private int id;

		NumericRangesOption(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static NumericRangesOption getNumericRangesById(int _id)
		{
			switch ( _id )
			{
				case 0: return NumericRangesOption.TOPS_OF_THE_RANGES;
				case 1: return NumericRangesOption.BOTTOMS_OF_THE_RANGES;
				// Any id other than 1 yields TOPS_OF_THE_RANGES.
				default: return NumericRangesOption.TOPS_OF_THE_RANGES;
			}
		}	
	};
	
	/**
	 * An enumeration to define the date format options.
	 */
	public enum DateFormatOption {
		MONTH_FIRST (0),
		DATE_FIRST (1);
		
		private int id;

		DateFormatOption(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static DateFormatOption getDateFormatById(int _id)
		{
			switch ( _id )
			{
				case 0: return DateFormatOption.MONTH_FIRST;
				case 1: return DateFormatOption.DATE_FIRST;
				// Any id other than 1 yields MONTH_FIRST.
				default: return DateFormatOption.MONTH_FIRST;
			}
		}
	};
	
	/**
	 * An enumeration to define the DTS member names.
	 */
	public enum DTSMemberName {
		/**
		 * These constants carry display text instead of an integer id; DTS_NONE is returned for
		 * every unmatched name, so its own text plays no part in the lookup.
		 */
		DTS_HTD ("H-T-D"),
		DTS_YTD ("Y-T-D"),
		DTS_STD ("S-T-D"),
		DTS_PTD ("P-T-D"),
		DTS_QTD ("Q-T-D"),
		DTS_MTD ("M-T-D"),
		DTS_WTD ("W-T-D"),
		DTS_DTD ("D-T-D"),
		DTS_NONE ("Invalid Name");
		
		private String name;
		
		DTSMemberName(String _name) {this.name = _name;}
		
		/**
		 * Returns the display text, while the built-in name() returns the constant name, e.g.
		 * "Y-T-D" versus "DTS_YTD".
		 */
		public String getName() { return this.name; }
		
		public static DTSMemberName getDTSMemberByName(String _name)
		{
			// Matching ignores case, so "y-t-d" returns DTS_YTD, but "YTD" without hyphens falls
			// through to DTS_NONE; a null argument throws NullPointerException here.
			if (_name.equalsIgnoreCase("H-T-D")) return DTSMemberName.DTS_HTD;
			else if (_name.equalsIgnoreCase("Y-T-D")) return DTSMemberName.DTS_YTD;
			else if (_name.equalsIgnoreCase("S-T-D")) return DTSMemberName.DTS_STD;
			else if (_name.equalsIgnoreCase("P-T-D")) return DTSMemberName.DTS_PTD;
			else if (_name.equalsIgnoreCase("Q-T-D")) return DTSMemberName.DTS_QTD;
			else if (_name.equalsIgnoreCase("M-T-D")) return DTSMemberName.DTS_MTD;
			else if (_name.equalsIgnoreCase("W-T-D")) return DTSMemberName.DTS_WTD;
			else if (_name.equalsIgnoreCase("D-T-D")) return DTSMemberName.DTS_DTD;
			else return DTSMemberName.DTS_NONE;
		}
	};
	
	/**
	 * An enumeration to define the member move options.
	 */
	public enum MemberMoveOption {
		MOVE_NOTOK (0),
		MOVE_OK (1),
		MOVE_IGNORE (2),
		MOVE_GEN2 (3),
		MOVE_NOTGEN2 (4);
		
		private int id;

		MemberMoveOption(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static MemberMoveOption getmemberMoveOption(int _id)
		{
			switch ( _id )
			{
				case 0: return MemberMoveOption.MOVE_NOTOK;
				case 1: return MemberMoveOption.MOVE_OK;
				case 2: return MemberMoveOption.MOVE_IGNORE;
				case 3: return MemberMoveOption.MOVE_GEN2;
				case 4: return MemberMoveOption.MOVE_NOTGEN2;
				// Unknown ids resolve to MOVE_NOTOK, the same as id 0.
				default: return MemberMoveOption.MOVE_NOTOK;
			}
		}
	};
	
	/**
	 * An enumeration to define the restructure types.
	 */
	public enum RestructureType {
		/**
		 * Ids start at 1; id 0 names no constant and, like any other unknown id, resolves to
		 * DOR_ALLDATA.
		 */
		DOR_ALLDATA		 	(1),
		DOR_NODATA		 	(2),
		DOR_LOWDATA			(3),
		DOR_INDATA			(4);
		
		private int id;

		RestructureType(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static RestructureType getRestructureType(int _id)
		{
			switch ( _id )
			{
				case 1: return RestructureType.DOR_ALLDATA;
				case 2: return RestructureType.DOR_NODATA;
				case 3: return RestructureType.DOR_LOWDATA;
				case 4: return RestructureType.DOR_INDATA;
				default: return RestructureType.DOR_ALLDATA;

			}
		}
	};
	
	/**
	 * An enumeration to define the data load update types.
	 */
	public enum DataLoadUpdateType {
		/**
		 * Ids start at 1, so getDataLoadUpdateType(0) falls back to OVERWRITE.
		 */
		OVERWRITE (1),
		ADD (2),
		SUBTRACT (3);
		
		private int id;

		DataLoadUpdateType(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static DataLoadUpdateType getDataLoadUpdateType(int _id)
		{
			switch ( _id )
			{
				case 1: return DataLoadUpdateType.OVERWRITE;
				case 2: return DataLoadUpdateType.ADD;
				case 3: return DataLoadUpdateType.SUBTRACT;
				default: return DataLoadUpdateType.OVERWRITE;
			}
		}
		
	};
	
	/**
	 * An enumeration to define the data load slice types.
	 */
	public enum AsoDataloadSliceType {
		INCR_TO_MAIN_SLICE (0),
		INCR_TO_NEW_SLICE (1);

		private int id;
		AsoDataloadSliceType(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static AsoDataloadSliceType getAsoDataloadSliceType (int _id)
		{
			switch ( _id )
			{
				case 0: return AsoDataloadSliceType.INCR_TO_MAIN_SLICE;
				case 1: return AsoDataloadSliceType.INCR_TO_NEW_SLICE;
				// Any id other than 1 yields INCR_TO_MAIN_SLICE.
				default: return AsoDataloadSliceType.INCR_TO_MAIN_SLICE;
			}	
		}	
	};
	
	/**
	 * An enumeration to define the flat file column transformation types.
	 */
	public enum FlatFileColTxType {
		COLUMN (0),
		SUBSTR (1),
		CONCAT (2),
		VALUE (3);
		
		private int id;
		
		FlatFileColTxType(int _id) {this.id = _id;}
		
		public int getId() { return this.id; }
		
		public static  FlatFileColTxType getFlatFileColTxTypeById(int _id)
		{
			switch ( _id )
			{
				case 0: return FlatFileColTxType.COLUMN;
				case 1: return FlatFileColTxType.SUBSTR;
				case 2: return FlatFileColTxType.CONCAT;
				case 3: return FlatFileColTxType.VALUE;
				// Unknown ids resolve to COLUMN, the same as id 0.
				default: return FlatFileColTxType.COLUMN;
			}
		}
	};
	
	/**
	 * An enumeration to define the Independent dimension Types.
	 */
	public enum IndepDimType {
		CONTINUOUS (0),
		DISCRETE (1);
		
		private int id;
		
		IndepDimType(int _id) {this.id = _id;}
		
		public int getId() { return this.id;}
		
		public static IndepDimType getIndepDimType(int _id)
		{
			switch ( _id )
			{
				case 0: return IndepDimType.CONTINUOUS;
				case 1: return IndepDimType.DISCRETE;	
				// Any id other than 1 yields CONTINUOUS.
				default: return IndepDimType.CONTINUOUS;
			}
		}
	};
	
	/**
	 * An enumeration to define the independent dimension association mode.
	 */
	public enum IndepAssocMode {
		NOOVERWRITE (0),
		/**
		 * Shares the constant name OVERWRITE with DataLoadUpdateType and ErrorFileType; these are
		 * distinct types with different ids, so references must be qualified.
		 */
		OVERWRITE (1);
		
		private int id;
		
		IndepAssocMode(int _id) {this.id = _id;}
		
		public int getId() { return this.id;}
		
		public static IndepAssocMode getAssocMode(int _id)
		{
			switch ( _id)
			{
				case 0: return IndepAssocMode.NOOVERWRITE;
				case 1: return IndepAssocMode.OVERWRITE;	
				// Any id other than 1 yields NOOVERWRITE.
				default: return IndepAssocMode.NOOVERWRITE;
			}
		}
	};
	
	/**
	 * An enumeration to define the error file type. 
	 */
	public enum ErrorFileType {
		OVERWRITE (1),
		APPEND (2);
		
		private int id;
		
		ErrorFileType(int _id) {this.id = _id;}
			
		public int getId() { return this.id;}
		
		public static ErrorFileType getErrorFileTypeById(int _id)
		{
			switch ( _id )
			{
				// Ids start at 1, and the fallback is APPEND, so id 0 gives APPEND and OVERWRITE
				// is returned only for exactly 1.
				case 1: return ErrorFileType.OVERWRITE;
				case 2: return ErrorFileType.APPEND;	
				default: return ErrorFileType.APPEND;
			}
		}
	};
};
