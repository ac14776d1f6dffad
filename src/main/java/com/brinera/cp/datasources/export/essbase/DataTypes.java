/*
 * Defines integer- and string-coded enumerations for an export layer, most pairing each constant
 * with a stored id plus a static lookup that maps a raw id back to a constant. Each lookup never
 * throws on an unknown id; it returns a fixed fallback constant instead, and that fallback differs
 * per enum. A caller can round-trip a constant through its id, for example DataLoadUpdateType.ADD
 * to 2 and back, but an out-of-range id silently turns into the default. MetadataDataType and
 * PropertyKind carry no id or lookup.
 */
package com.brinera.cp.datasources.export.essbase;

public interface DataTypes {
	/**
	 * Ids run 0 to 10 in declaration order, so each id here equals the constant's ordinal;
	 * getKindByID relies on that same numbering in its switch.
	 */
	public enum ComponentKind {
		NONE(0), METACUBE(1), DIMENSION(2), MEMBERSET(3), RECURSIVE_MEMBERSET(
				4), DIRECT_MEMBERSET(5), MEASURE(6), PROPERTY(7), INSTANCE(8), HIERARCHY(
				9), SMARTLIST(10);

		private ComponentKind(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * Compares by stored id, not by reference. Its parameter is ComponentKind, not Object, so
		 * it overloads rather than overrides equals; callers passing an Object still get Enum
		 * identity. A null kind throws NullPointerException on getId.
		 */
		public boolean equals(ComponentKind kind) {
			return this.id == kind.getId();
		}

		private int id;

		/**
		 * Any id outside 0 to 10 maps to NONE, so getKindByID(11) and getKindByID(-1) both return
		 * the same constant as getKindByID(0).
		 */
		public static ComponentKind getKindByID(int id) {

			switch (id) {
			case 0:
				return NONE;
			case 1:
				return METACUBE;
			case 2:
				return DIMENSION;
			case 3:
				return MEMBERSET;
			case 4:
				return RECURSIVE_MEMBERSET;
			case 5:
				return DIRECT_MEMBERSET;
			case 6:
				return MEASURE;
			case 7:
				return PROPERTY;
			case 8:
				return INSTANCE;
			case 9:
				return HIERARCHY;
			case 10:
				return SMARTLIST;
			default:
				return NONE;
			}
		}
	}

	// DataTypes of Metadata , multi data types support
	public enum MetadataDataType {
		BOOL, INTEGER, DATETIME, DOUBLE, STRING
	}

	// PropertyKind with Metadata Item , like member formula, myMeasure formual,
	// account type
	public enum PropertyKind {
		/**
		 * Unlike the neighbouring enums, these constants have no numeric id or lookup method, so
		 * only their name and declaration order identify them.
		 */
		NONE, ALIAS, ALIASTABLE, CONSOLIDATION, DIM_STORAGE_TYPE, MBR_STORAGE_TYPE, DIM_TYPE, FORMULA, COMMENT, DIM_SOLVE_ORDER, MBR_SOLVE_ORDER, TWOPASSCALC, TIMEBALANCE, SKIP, VARIANCE_REPORTING, EXPENSE, CURCONVERSION, UDA, UNIQUENESS, EMC, ASO_HIERARCHY_TYPE, MEMBERTYEP,FORMATSTR
	}

	public enum CubeConstructOption {
		// Cube construct option:
		// Dimension build only
		// Data load only
		// Both
		DimBuildOnly(0), DataLoadOnly(1), Both(2);

		private CubeConstructOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Unknown ids fall back to Both rather than to the first constant, so
		 * getCubeConstructOptionById(7) returns Both, the same as id 2.
		 */
		public static CubeConstructOption getCubeConstructOptionById(int _id) {
			switch (_id) {
			case 0:
				return DimBuildOnly;
			case 1:
				return DataLoadOnly;
			case 2:
				return Both;
			default:
				return Both;
			}
		}
	}

	public enum XXXfixOption {
		PREFIX(0), SUFFIX(1);

		private XXXfixOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Only 0 and 1 are distinct; every other id, such as 5, returns PREFIX.
		 */
		public static XXXfixOption getXXXfixById(int _id) {
			switch (_id) {
			case 0:
				return PREFIX;
			case 1:
				return SUFFIX;
			default:
				return PREFIX;
			}
		}
	}

	public enum XXXfixValueOption {
		NO_XXXFIX(0), PARENT_NAME(1), GRAND_PARENT_NAME(2), ALL_ANCESTORS_NAME(
				3), DIMENSION_NAME(4);

		private XXXfixValueOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * For example id 3 returns ALL_ANCESTORS_NAME, while id 9 falls back to NO_XXXFIX, the
		 * same constant as id 0.
		 */
		public static XXXfixValueOption getXXXfixOptionById(int _id) {
			switch (_id) {
			case 0:
				return NO_XXXFIX;
			case 1:
				return PARENT_NAME;
			case 2:
				return GRAND_PARENT_NAME;
			case 3:
				return ALL_ANCESTORS_NAME;
			case 4:
				return DIMENSION_NAME;
			default:
				return NO_XXXFIX;
			}
		}
	}

	// numeric range option
	public enum NumericRangesOption {
		TOPS_OF_THE_RANGES(0), BOTTOMS_OF_THE_RANGES(1);

		private NumericRangesOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Only 0 and 1 are distinct; any other id returns TOPS_OF_THE_RANGES.
		 */
		public static NumericRangesOption getNumericRangesById(int _id) {
			switch (_id) {
			case 0:
				return TOPS_OF_THE_RANGES;
			case 1:
				return BOTTOMS_OF_THE_RANGES;
			default:
				return TOPS_OF_THE_RANGES;
			}
		}
	}

	// date format option

	public enum DateFormatOption {
		MONTH_FIRST(0), DATE_FIRST(1);

		private DateFormatOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Only 0 and 1 are distinct; any other id returns MONTH_FIRST.
		 */
		public static DateFormatOption getDateFormatById(int _id) {
			switch (_id) {
			case 0:
				return MONTH_FIRST;
			case 1:
				return DATE_FIRST;
			default:
				return MONTH_FIRST;
			}
		}
	}

	// DTS member name

	public enum DTSMemberName {
		DTS_HTD("H-T-D"), DTS_YTD("Y-T-D"), DTS_STD("S-T-D"), DTS_PTD("P-T-D"), DTS_QTD(
				"Q-T-D"), DTS_MTD("M-T-D"), DTS_WTD("W-T-D"), DTS_DTD("D-T-D"), DTS_NONE(
				"Invalid Name");

		private DTSMemberName(String _name) {
			name = _name;
		}

		public String getName() {
			return this.name;
		}

		private String name;

		/**
		 * Matches ignoring case, so "y-t-d" returns DTS_YTD. Any other text returns DTS_NONE, and
		 * a null name throws NullPointerException on the first equalsIgnoreCase call.
		 */
		public static DTSMemberName getDTSMemberByName(String _name) {
			if (_name.equalsIgnoreCase("H-T-D")) {
				return DTS_HTD;
			} else if (_name.equalsIgnoreCase("Y-T-D")) {
				return DTS_YTD;
			} else if (_name.equalsIgnoreCase("S-T-D")) {
				return DTS_STD;
			} else if (_name.equalsIgnoreCase("P-T-D")) {
				return DTS_PTD;
			} else if (_name.equalsIgnoreCase("Q-T-D")) {
				return DTS_QTD;
			} else if (_name.equalsIgnoreCase("M-T-D")) {
				return DTS_MTD;
			} else if (_name.equalsIgnoreCase("W-T-D")) {
				return DTS_WTD;
			} else if (_name.equalsIgnoreCase("D-T-D")) {
				return DTS_DTD;
			} else {
				return DTS_NONE;
			}
		}
	}

	// member move option for DRR
	public enum MemberMoveOption {
		MOVE_NOTOK(0), MOVE_OK(1), MOVE_IGNORE(2), MOVE_GEN2(3), MOVE_NOTGEN2(4);

		private MemberMoveOption(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Any id outside 0 to 4 falls back to MOVE_NOTOK, the same constant as id 0.
		 */
		public static MemberMoveOption getmemberMoveOption(int _id) {
			switch (_id) {
			case 0:
				return MOVE_NOTOK;
			case 1:
				return MOVE_OK;
			case 2:
				return MOVE_IGNORE;
			case 3:
				return MOVE_GEN2;
			case 4:
				return MOVE_NOTGEN2;
			default:
				return MOVE_NOTOK;
			}
		}
	}

	// DOR restructure type

	public enum RestructureType {
		/**
		 * Ids start at 1, not 0; no constant has id 0.
		 */
		DOR_ALLDATA(1), DOR_NODATA(2), DOR_LOWDATA(3), DOR_INDATA(4);

		private RestructureType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * An id of 0 or anything above 4 falls to the default and returns DOR_ALLDATA, the same as
		 * id 1.
		 */
		public static RestructureType getRestructureType(int _id) {
			switch (_id) {
			case 1:
				return DOR_ALLDATA;
			case 2:
				return DOR_NODATA;
			case 3:
				return DOR_LOWDATA;
			case 4:
				return DOR_INDATA;
			default:
				return DOR_ALLDATA;
			}
		}
	}

	// data load update type
	public static enum DataLoadUpdateType {
		OVERWRITE(1), ADD(2), SUBTRACT(3);

		private DataLoadUpdateType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Ids start at 1; id 0 or any id above 3 returns OVERWRITE.
		 */
		public static DataLoadUpdateType getDataLoadUpdateType(int _id) {
			switch (_id) {
			case 1:
				return OVERWRITE;
			case 2:
				return ADD;
			case 3:
				return SUBTRACT;
			default:
				return OVERWRITE;
			}
		}
	}

	// ASO dataload slice type
	public static enum AsoDataloadSliceType {
		INCR_TO_MAIN_SLICE(0), INCR_TO_NEW_SLICE(1);

		private AsoDataloadSliceType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Any id other than 1 returns INCR_TO_MAIN_SLICE.
		 */
		public static AsoDataloadSliceType getAsoDataloadSliceType(int _id) {
			switch (_id) {
			case 0:
				return INCR_TO_MAIN_SLICE;
			case 1:
				return INCR_TO_NEW_SLICE;
			default:
				return INCR_TO_MAIN_SLICE;
			}
		}
	}

	// array value transform type
	public static enum FlatFileColTxType {
		COLUMN(0), SUBSTR(1), CONCAT(2), VALUE(3);

		private FlatFileColTxType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Any id outside 0 to 3 returns COLUMN.
		 */
		public static FlatFileColTxType getFlatFileColTxTypeById(int _id) {
			switch (_id) {
			case 0:
				return COLUMN;
			case 1:
				return SUBSTR;
			case 2:
				return CONCAT;
			case 3:
				return VALUE;
			default:
				return COLUMN;
			}
		}
	}

	// indep
	// dimension type
	public static enum IndepDimType {
		CONTINUOUS(0), DISCRETE(1);

		private IndepDimType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Any id other than 1 returns CONTINUOUS.
		 */
		public static IndepDimType getIndepDimType(int _id) {
			switch (_id) {
			case 0:
				return CONTINUOUS;
			case 1:
				return DISCRETE;
			default:
				return CONTINUOUS;
			}
		}
	}

	// indep association mode
	public static enum IndepAssocMode {
		NOOVERWRITE(0), OVERWRITE(1);

		private IndepAssocMode(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Any id other than 1 returns NOOVERWRITE.
		 */
		public static IndepAssocMode getAssocMode(int _id) {
			switch (_id) {
			case 0:
				return NOOVERWRITE;
			case 1:
				return OVERWRITE;
			default:
				return NOOVERWRITE;
			}
		}
	}

	// error file type
	public enum ErrorFileType {
		OVERWRITE(1), APPEND(2);

		private ErrorFileType(int _id) {
			id = _id;
		}

		public int getId() {
			return this.id;
		}

		private int id;

		/**
		 * Here the fallback is the second constant. An id of 0, 3 or anything else returns APPEND;
		 * only 1 yields OVERWRITE.
		 */
		public static ErrorFileType getErrorFileTypeById(int _id) {
			switch (_id) {
			case 1:
				return OVERWRITE;
			case 2:
				return APPEND;
			default:
				return APPEND;
			}
		}
	}
}
