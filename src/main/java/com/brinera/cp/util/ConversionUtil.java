/*
 * Translates metadata option values between several representations: Essbase API enums, ADM enums
 * or strings, BPMA strings, rule-file codes, and integer codes. Each nested enum has one constant
 * per option, and that constant's fields hold the option's value in each representation; the
 * fields are set only by the constructor. Static getFrom* methods scan values() in declaration
 * order and compare one field with the input, so when two constants share a value the earlier
 * constant wins. Instance to* methods return another field. Most lookups raise
 * CpIllegalArgumentException on null or unmatched input, though a few fall back to a default
 * constant; a to* call whose field is null raises CpUnsupportedOperationException.
 */
package com.brinera.cp.util;

import com.essbase.api.metadata.IEssDimension.EEssAttributeDataType;
import com.essbase.api.metadata.IEssDimension.EEssDimensionCategory;
import com.essbase.api.metadata.IEssDimension.EEssDimensionStorageType;
import com.essbase.api.metadata.IEssMember.EEssConsolidationType;
import com.essbase.api.metadata.IEssMember.EEssShareOption;
import com.essbase.api.metadata.IEssMember.EEssTimeBalanceOption;
import com.essbase.api.metadata.IEssMember.EEssTimeBalanceSkipOption;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMDimAttrType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMDimStorageType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMDimTwoPassCalc;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMDimType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrConsolidationType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrCurrencyConversion;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrExpenseReport;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrStorageType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrTBAccountType;
import com.brinera.cp.datasources.exploration.udascraperanalyzer.IADMMetadata.ADMMbrTBSkip;
import com.brinera.cp.util.exceptions.CpIllegalArgumentException;
import com.brinera.cp.util.exceptions.CpUnsupportedOperationException;

/**
 * Conversion utility class which converts between various metadata options.
 */
public class ConversionUtil
{
	/**
	 * Pairs the two-pass flag with its BPMA letter (Y or N), its rule-file code (T or empty) and
	 * its ADM constant.
	 */
	public enum MemberTwoPass
	{
		TWO_PASS(true, "Y", "T", ADMDimTwoPassCalc.TWO_PASS),
		NON_TWO_PASS(false, "N", "", ADMDimTwoPassCalc.NON_TWO_PASS);

		private boolean essOption;
		private String bpmaOption;
		private String ruleFileOption;
		private ADMDimTwoPassCalc admOption;

		private MemberTwoPass(boolean essOption, String bpmaOption, String ruleFileOption, ADMDimTwoPassCalc admOption)
		{
			this.essOption = essOption;
			this.bpmaOption = bpmaOption;
			this.ruleFileOption = ruleFileOption;
			this.admOption = admOption;
		}

		/**
		 * Null is rejected before the scan because equalsIgnoreCase is called on the input.
		 * Matching ignores case, so "y" gives TWO_PASS and "n" gives NON_TWO_PASS. Any other text,
		 * including an empty string, throws CpIllegalArgumentException carrying the rejected
		 * value.
		 */
		public static MemberTwoPass getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberTwoPass i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * NON_TWO_PASS returns an empty string, not an exception, so callers writing rule files
		 * must accept an empty code; the exception applies only to a constant built with a null
		 * code.
		 */
		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public ADMDimTwoPassCalc toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};

	/**
	 * Pairs the expense-reporting flag with its BPMA name, its ADM constant and its rule-file code
	 * (E, or empty for NONEXPENSE).
	 */
	public enum MemberExpense
	{
		EXPENSE(true, "Expense", ADMMbrExpenseReport.EXPENSE, "E"), NONEXPENSE(false, "NonExpense",
				ADMMbrExpenseReport.NON_EXPENSE, "");

		private boolean essOption;
		private String bpmaOption;
		private ADMMbrExpenseReport admOption;
		private String ruleFileOption;

		private MemberExpense(boolean essOption, String bpmaOption, ADMMbrExpenseReport admOption, String ruleFileOption)
		{
			this.essOption = essOption;
			this.bpmaOption = bpmaOption;
			this.admOption = admOption;
			this.ruleFileOption = ruleFileOption;
		}

		/**
		 * Unlike MemberTwoPass, an empty BPMA string is accepted and read as NONEXPENSE before the
		 * scan. So "", "nonexpense" and "NonExpense" all give NONEXPENSE, while null still throws.
		 */
		public static MemberExpense getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			// This check must stay ahead of the loop: NONEXPENSE's BPMA name is "NonExpense", so
			// the scan alone would reject an empty input.
			if ("".equals(option))
			{
				return NONEXPENSE;
			}
			for (MemberExpense i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public ADMMbrExpenseReport toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};

	/**
	 * Rule-file codes are M, B, Z, or empty for NONE. The integer codes returned by
	 * toApiDefsOption are NONE 0, MISSING 1, ZEROS 2 and MISSING_AND_ZEROS 3.
	 */
	public enum MemberTimeBalanceSkipOption
	{

		// @formatter:off
		/**
		 * Values that are missing are ignored for all periods in which they
		 * appear.
		 */
		MISSING(EEssTimeBalanceSkipOption.MISSING, "Missing", "M", "Missing", 1, ADMMbrTBSkip.MISSING),

		/**
		 * Values that are either missing or 0 are ignored.
		 */
		MISSING_AND_ZEROS(EEssTimeBalanceSkipOption.MISSING_AND_ZEROS, "Missing And Zeroes", "B",
				"Missing And Zeroes", 3, ADMMbrTBSkip.MISSING_AND_ZEROS),

		/**
		 * No members are ignored.
		 */
		NONE(EEssTimeBalanceSkipOption.NONE, "None", "", "None", 0, ADMMbrTBSkip.NONE),

		/**
		 * Values that are 0 are ignored.
		 */
		ZEROS(EEssTimeBalanceSkipOption.ZEROS, "Zeroes", "Z", "Zeroes", 2, ADMMbrTBSkip.ZEROS);
		//@formatter:on

		private EEssTimeBalanceSkipOption essOption;
		/**
		 * For every constant, bpmaOption and admOption hold the same string, so matching against
		 * either field picks the same constant.
		 */
		private String bpmaOption;
		private String ruleFileOption;
		private String admOption;
		/**
		 * Boxed so that the null guard in toApiDefsOption can report a missing code; every
		 * constant here supplies one.
		 */
		private Integer apiDefsOption;
		private ADMMbrTBSkip admOptionEx;

		private MemberTimeBalanceSkipOption(EEssTimeBalanceSkipOption essOption, String bpmaOption,
				String ruleFileOption, String admOption, Integer apiDefsOption, ADMMbrTBSkip admOptionEx)
		{
			this.essOption = essOption;
			this.bpmaOption = bpmaOption;
			this.ruleFileOption = ruleFileOption;
			this.admOption = admOption;
			this.apiDefsOption = apiDefsOption;
			this.admOptionEx = admOptionEx;
		}

		/**
		 * Null throws. Matching ignores case, so "missing and zeroes" gives MISSING_AND_ZEROS. An
		 * empty string matches no constant and throws, unlike getFromAdm.
		 */
		public static MemberTimeBalanceSkipOption getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberTimeBalanceSkipOption i : values())
			{
				if (option.equalsIgnoreCase(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Lenient counterpart to getFromBpma: null or empty input gives NONE instead of throwing,
		 * so "" yields NONE with integer code 0. Other unmatched text still throws.
		 */
		public static MemberTimeBalanceSkipOption getFromAdm(String option)
		{
			if (option == null || "".equals(option))
			{
				return NONE;
			}
			for (MemberTimeBalanceSkipOption i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public String toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}

		/**
		 * Returns the ADM enum form; toAdmOption returns the ADM name as a string.
		 */
		public ADMMbrTBSkip toAdmOptionEx()
		{
			if (admOptionEx == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOptionEx;
		}

		/**
		 * The null check runs before the stored Integer is unboxed into the int result, so a
		 * missing code becomes CpUnsupportedOperationException rather than a NullPointerException.
		 */
		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}
	};

	/**
	 * The storage type of a dimension.
	 * 
	 * @see #SPARSE
	 * @see #DENSE
	 * @see #NONE
	 */
	public enum DimensionStorageType
	{
		/**
		 * Dense storage.
		 */
		DENSE(EEssDimensionStorageType.DENSE, ADMDimStorageType.DENSE, "Dense"),

		/**
		 * Aggregate storage.
		 */
		NONE(EEssDimensionStorageType.NONE, ADMDimStorageType.NONE, "Aggregate"),

		/**
		 * Sparse storage; getFromModel also returns it for both model codes 1 and -1.
		 */
		SPARSE(EEssDimensionStorageType.SPARSE, ADMDimStorageType.SPARSE, "Sparse");

		private EEssDimensionStorageType essOption;
		private ADMDimStorageType admOption;
		private String bpmaOption;
		private Integer apiDefsOption;

		private DimensionStorageType(EEssDimensionStorageType essOption, ADMDimStorageType admOption, String bpmaOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
		}

		/**
		 * The BPMA names are Dense, Aggregate and Sparse. Because matching ignores case,
		 * "aggregate" gives NONE.
		 */
		public static DimensionStorageType getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionStorageType i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Compares the input with each constant's Essbase value using equals; null is rejected
		 * first so that equals can be called on the input.
		 */
		public static DimensionStorageType getFromEss(EEssDimensionStorageType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionStorageType i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Same scan keyed on the ADM storage type; an ADM value carried by no constant throws.
		 */
		public static DimensionStorageType getFromADM(ADMDimStorageType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionStorageType i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Maps the integer model code: 0 gives DENSE, and both 1 and -1 give SPARSE. No code leads
		 * to NONE, and any other value, for example 2, throws.
		 */
		public static DimensionStorageType getFromModel(Integer option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			switch (option)
			{
			case 0:
				return DENSE;
			case 1:
				return SPARSE;
			case -1:
				return SPARSE;
			default:
				throw new CpIllegalArgumentException("Util.InvalidOption", option);
			}
		}

		public ADMDimStorageType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}

		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}
	};

	/**
	 * The data type of an attribute dimension.
	 * 
	 * @see #BOOLEAN
	 * @see #DATE
	 * @see #NUMERIC
	 * @see #TEXT
	 * @see #NONE
	 */
	public enum DimensionAttributeDataType
	{
		/**
		 * Boolean data.
		 */
		BOOLEAN(EEssAttributeDataType.BOOLEAN, ADMDimAttrType.BOOLEAN, "Boolean"),

		/**
		 * Date time data.
		 */
		DATE(EEssAttributeDataType.DATE, ADMDimAttrType.DATE, "DateTime"),

		/**
		 * Attribute dimension is not valid.
		 */
		NONE(EEssAttributeDataType.NONE, ADMDimAttrType.NONE, "None"),

		/**
		 * Numeric data.
		 */
		NUMERIC(EEssAttributeDataType.NUMERIC, ADMDimAttrType.NUMERIC, "Double"),

		/**
		 * Text data.
		 */
		TEXT(EEssAttributeDataType.TEXT, ADMDimAttrType.TEXT, "Text");

		/**
		 * Two BPMA names differ from their constant names: DATE is DateTime and NUMERIC is Double.
		 */
		private EEssAttributeDataType essOption;
		private ADMDimAttrType admOption;
		private String bpmaOption;

		private DimensionAttributeDataType(EEssAttributeDataType essOption, ADMDimAttrType admOption, String bpmaOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
		}

		/**
		 * Case-insensitive match on the BPMA name, so "double" returns NUMERIC and "datetime"
		 * returns DATE.
		 */
		public static DimensionAttributeDataType getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionAttributeDataType i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public static DimensionAttributeDataType getFromEss(EEssAttributeDataType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionAttributeDataType i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Only three model codes are recognised: 0 gives NONE, 9 gives BOOLEAN and 10 gives TEXT.
		 * DATE and NUMERIC cannot be reached through this method, and any other code throws.
		 */
		public static DimensionAttributeDataType getFromModel(Integer option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			switch (option)
			{
			case 0:
				return NONE;
			case 9:
				return BOOLEAN;
			case 10:
				return TEXT;
			default:
				throw new CpIllegalArgumentException("Util.InvalidOption", option);
			}
		}

		public ADMDimAttrType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};

	/**
	 * The consolidation type of a member.
	 * 
	 * @see #ADDITION
	 * @see #SUBTRACTION
	 * @see #MULTIPLICATION
	 * @see #DIVISION
	 * @see #PERCENT
	 * @see #IGNORE
	 */
	public enum MemberConsolidationType
	{
		/**
		 * Value added to aggregate.
		 */
		ADDITION(EEssConsolidationType.ADDITION, ADMMbrConsolidationType.ADD, "+", 1),

		/**
		 * Value divided into aggregate.
		 */
		DIVISION(EEssConsolidationType.DIVISION, ADMMbrConsolidationType.DIV, "/", 8),

		/**
		 * This member is ignored when the database outline is being aggregated.
		 */
		IGNORE(EEssConsolidationType.IGNORE, ADMMbrConsolidationType.NONE, "~", 32),

		/**
		 * Value multiplied into aggregate.
		 */
		MULTIPLICATION(EEssConsolidationType.MULTIPLICATION, ADMMbrConsolidationType.MULT, "*", 4),

		/**
		 * Percent of parent of aggregate over the children of the aggregated
		 * member.
		 */
		PERCENT(EEssConsolidationType.PERCENT, ADMMbrConsolidationType.PERCENT, "%", 16),

		/**
		 * Value subtracted from aggregate.
		 */
		SUBTRACTION(EEssConsolidationType.SUBTRACTION, ADMMbrConsolidationType.SUB, "-", 2),

		/**
		 * Never do dynamic calculation against an aggregate (currency database
		 * only).
		 */
		NEVER(EEssConsolidationType.NEVER, ADMMbrConsolidationType.NEVER, "^", 32768);

		/**
		 * The integer codes are distinct powers of two, from 1 for ADDITION through 32 for IGNORE,
		 * with 32768 for NEVER.
		 */
		private EEssConsolidationType essOption;
		private ADMMbrConsolidationType admOption;
		private String bpmaOption;
		private String ruleFileOption;
		private Integer apiDefsOption;

		private MemberConsolidationType(EEssConsolidationType essOption, ADMMbrConsolidationType admOption,
				String bpmaOption, Integer apiDefsOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
			// The rule-file code is copied from the BPMA symbol, so SUBTRACTION returns "-" from
			// both toRuleFileOption and toBpmaOption.
			this.ruleFileOption = bpmaOption;
			this.apiDefsOption = apiDefsOption;
		}

		/**
		 * Looks up a constant by its one-character symbol; ignoring case has no effect on these
		 * symbols. For example, "+" gives ADDITION, "~" gives IGNORE, and an unlisted symbol
		 * throws.
		 */
		public static MemberConsolidationType getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberConsolidationType i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public static MemberConsolidationType getFromEss(EEssConsolidationType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberConsolidationType i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * IGNORE carries ADM NONE, so getFromADM(ADMMbrConsolidationType.NONE) returns IGNORE
		 * rather than a constant named NONE.
		 */
		public static MemberConsolidationType getFromADM(ADMMbrConsolidationType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberConsolidationType i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public ADMMbrConsolidationType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}

		/**
		 * Returns the power-of-two code after the null guard, for example 16 for PERCENT.
		 */
		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}

		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public String toBpmaOption()
		{
			if (bpmaOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return bpmaOption;
		}
	};

	/**
	 * The category of a dimension.
	 * 
	 * @see #ACCOUNTS
	 * @see #TIME
	 * @see #ATTRIBUTE
	 * @see #CURRENCY_PARTITION
	 * @see #TYPE
	 * @see #CURRENCY
	 * @see #COUNTRY
	 * @see #NONE
	 */
	public enum DimensionCategory
	{
		/**
		 * Accounts dimension.
		 */
		ACCOUNTS(EEssDimensionCategory.ACCOUNTS, ADMDimType.ACCOUNTS, "Accounts"),

		/**
		 * Attribute dimension.
		 */
		ATTRIBUTE(EEssDimensionCategory.ATTRIBUTE, ADMDimType.ATTRIBUTE, "Attribute"),

		/**
		 * Attribute Calculations dimension.
		 */
		ATTRIBUTE_CALC(EEssDimensionCategory.ATTRIBUTE_CALC, ADMDimType.ATTRIBUTE_CALC, "AttributeCalculation"),

		/**
		 * Country dimension.
		 */
		COUNTRY(EEssDimensionCategory.COUNTRY, ADMDimType.COUNTRY, "Country"),

		/**
		 * Currency Partition dimension.
		 */
		CURRENCY_PARTITION(EEssDimensionCategory.CURRENCY_PARTITION, ADMDimType.CURRENCY_PARTITION, "CurrencyPartition"),

		/**
		 * Dimension category type that does not support an essbase category
		 * association.
		 */
		NONE(EEssDimensionCategory.NONE, ADMDimType.STANDARD, "None"),

		/**
		 * Time dimension.
		 */
		TIME(EEssDimensionCategory.TIME, ADMDimType.TIME, "Time"),

		/**
		 * Type dimension.
		 */
		TYPE(EEssDimensionCategory.TYPE, ADMDimType.TYPE, null),

		/**
		 * Currency dimension.
		 */
		CURRENCY(null, ADMDimType.CURRENCY, "Currency");

		/**
		 * TYPE has no BPMA name and CURRENCY has no Essbase constant. The lookups call
		 * equalsIgnoreCase or equals on the input with the stored null, which is false, so
		 * getFromBpma never returns TYPE and getFromEss never returns CURRENCY.
		 */
		private EEssDimensionCategory essOption;
		private ADMDimType admOption;
		private String bpmaOption;

		private DimensionCategory(EEssDimensionCategory essOption, ADMDimType admOption, String bpmaOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
		}

		/**
		 * BPMA "None" gives NONE, whose toAdmOption yields ADMDimType.STANDARD, not an ADM
		 * constant named NONE.
		 */
		public static DimensionCategory getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionCategory i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public static DimensionCategory getFromEss(EEssDimensionCategory option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (DimensionCategory i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Model code -1 gives NONE, 1 gives ACCOUNTS and 2 gives TIME. Any other code, for example
		 * 0, throws, so the remaining categories cannot be reached this way.
		 */
		public static DimensionCategory getFromModel(Integer option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			switch (option)
			{
			case -1:
				return NONE;
			case 1:
				return ACCOUNTS;
			case 2:
				return TIME;
			default:
				throw new CpIllegalArgumentException("Util.InvalidOption", option);
			}
		}

		/**
		 * Every constant supplies an ADM type, so this returns a value for all categories,
		 * including TYPE and CURRENCY.
		 */
		public ADMDimType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};

	/**
	 * The shareability of a member.
	 * 
	 * @see #SHARED_MEMBER
	 * @see #DYNAMIC_CALC
	 * @see #DYNAMIC_CALC_AND_STORE
	 * @see #STORE_DATA
	 * @see #LABEL_ONLY
	 * @see #NEVER_SHARE
	 * @see #EXTENDED_SHARED_MEMBER
	 */
	public enum MemberShare
	{
		/**
		 * Dynamic Calculation and not store.
		 */
		DYNAMIC_CALC(EEssShareOption.DYNAMIC_CALC, ADMMbrStorageType.DYNCALCNOSTORE, "DynamicCalc", "X", 5),

		/**
		 * Dynamic Calculation and store.
		 */
		DYNAMIC_CALC_AND_STORE(EEssShareOption.DYNAMIC_CALC_AND_STORE, ADMMbrStorageType.DYNCALCSTORE,
				"DynamicCalcAndStore", "V", 4),

		/**
		 * Extended shared member.
		 */

		EXTENDED_SHARED_MEMBER(EEssShareOption.EXTENDED_SHARED_MEMBER, null, null, null, null),

		/**
		 * Label only. This is also known as dynamic storage.
		 */
		LABEL_ONLY(EEssShareOption.LABEL_ONLY, ADMMbrStorageType.LABEL, "LabelOnly", "O", 2),

		/**
		 * Never share.
		 */
		NEVER_SHARE(EEssShareOption.NEVER_SHARE, ADMMbrStorageType.NEVER, "NeverShare", "N", 1),

		/**
		 * Shared member. This indicates that this member is a shared member and
		 * shares all information with its stored counterpart.
		 */
		SHARED_MEMBER(EEssShareOption.SHARED_MEMBER, ADMMbrStorageType.SHARE, "ShareData", null, 3),

		/**
		 * Store data. This is also known as stored storage.
		 */
		STORE_DATA(EEssShareOption.STORE_DATA, ADMMbrStorageType.DATA, "StoreData", "S", 0);

		/**
		 * EXTENDED_SHARED_MEMBER carries only its Essbase constant, so each of its to* methods
		 * throws and only getFromEss can return it. SHARED_MEMBER has no rule-file code, so
		 * toRuleFileOption throws for it.
		 */
		private EEssShareOption essOption;
		private ADMMbrStorageType admOption;
		private String bpmaOption;
		private String ruleFileOption;
		/**
		 * Holds the code returned by toApiDefsOption, ranging from STORE_DATA 0 to DYNAMIC_CALC 5
		 * (NEVER_SHARE 1, LABEL_ONLY 2, SHARED_MEMBER 3, DYNAMIC_CALC_AND_STORE 4).
		 */
		private Integer admDefsOption;

		private MemberShare(EEssShareOption essOption, ADMMbrStorageType admOption, String bpmaOption,
				String ruleFileOption, Integer admDefsOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
			this.ruleFileOption = ruleFileOption;
			this.admDefsOption = admDefsOption;
		}

		/**
		 * BPMA names are matched ignoring case, so "labelonly" gives LABEL_ONLY and "sharedata"
		 * gives SHARED_MEMBER.
		 */
		public static MemberShare getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberShare i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public static MemberShare getFromEss(EEssShareOption option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberShare i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Finds the constant for an ADM storage type; for example,
		 * ADMMbrStorageType.DYNCALCNOSTORE gives DYNAMIC_CALC.
		 */
		public static MemberShare getFromADM(ADMMbrStorageType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberShare i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public ADMMbrStorageType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}

		/**
		 * Returns single-letter codes such as X for DYNAMIC_CALC or S for STORE_DATA, and throws
		 * for the two constants without one.
		 */
		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		/**
		 * Reads admDefsOption, which is null for EXTENDED_SHARED_MEMBER, so this throws for that
		 * constant.
		 */
		public int toApiDefsOption()
		{
			if (admDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admDefsOption;
		}
	};

	/**
	 * The valid time-balance property of a member.
	 * 
	 * @see #AVERAGE
	 * @see #FIRST
	 * @see #LAST
	 * @see #NONE
	 */

	public enum MemberTimeBalance
	{
		/**
		 * Average the value.
		 */
		AVERAGE(EEssTimeBalanceOption.AVERAGE, ADMMbrTBAccountType.AVG, "Average", "A", 3),

		/**
		 * Take the value at the first period of the time period.
		 */
		FIRST(EEssTimeBalanceOption.FIRST, ADMMbrTBAccountType.FIRST, "First", "F", 1),

		/**
		 * Take the value at the last period of the time period.
		 */
		LAST(EEssTimeBalanceOption.LAST, ADMMbrTBAccountType.LAST, "Last", "L", 2),

		/**
		 * No time-balance is specified.
		 */
		NONE(EEssTimeBalanceOption.NONE, ADMMbrTBAccountType.NONE, "None", "", 0);

		/**
		 * Rule-file codes are A, F, L, and empty for NONE. Integer codes run NONE 0, FIRST 1, LAST
		 * 2 and AVERAGE 3.
		 */
		private EEssTimeBalanceOption essOption;
		private ADMMbrTBAccountType admOption;
		private String bpmaOption;
		private String ruleFileOption;
		private Integer apiDefsOption;

		private MemberTimeBalance(EEssTimeBalanceOption essOption, ADMMbrTBAccountType admOption, String bpmaOption,
				String ruleFileOption, Integer apiDefsOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
			this.ruleFileOption = ruleFileOption;
			this.apiDefsOption = apiDefsOption;
		}

		/**
		 * Keyed on the ADM account type, for example ADMMbrTBAccountType.AVG gives AVERAGE; null
		 * or an unmatched value throws.
		 */
		public static MemberTimeBalance getFromAdm(ADMMbrTBAccountType option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberTimeBalance i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Unlike the other BPMA lookups, an unmatched name falls back to NONE instead of throwing,
		 * so both "" and "X" give NONE; only null throws.
		 */
		public static MemberTimeBalance getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberTimeBalance i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			return NONE;
		}

		public static MemberTimeBalance getFromEss(EEssTimeBalanceOption option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (MemberTimeBalance i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}

		public ADMMbrTBAccountType toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};

	/**
	 * The hierarchy type of a dimension. Several BPMA values map to the same
	 * stored hierarchy type.
	 */

	public enum HierarchyType
	{
		/**
		 * Four constants share Essbase, ADM and integer code 6 and rule-file code C, and differ
		 * only in BPMA name (Stored, Disabled, empty, None). Each of those names therefore
		 * converts to the same stored codes. Reordering the constants changes which one the
		 * integer lookups return.
		 */
		STORED_AT_DIM_LEVEL(6, 6, "Stored", "C", 6), STORED_AT_DIM_LEVEL2(6, 6, "Disabled", "C", 6), STORED_AT_DIM_LEVEL3(
				6, 6, "", "C", 6), STORED_AT_DIM_LEVEL4(6, 6, "None", "C", 6), DYNAMIC_AT_DIM_LEVEL(7, 7, "Dynamic",
				"D", 7), MULTIPLE_HIER_ENABLED(4, 4, "Enabled", null, 4);

		private Integer essOption;
		private Integer admOption;
		private String bpmaOption;
		private String ruleFileOption;
		private Integer apiDefsOption;

		private HierarchyType(Integer essOption, Integer admOption, String bpmaOption, String ruleFileOption,
				Integer apiDefsOption)
		{
			this.essOption = essOption;
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
			this.ruleFileOption = ruleFileOption;
			this.apiDefsOption = apiDefsOption;
		}

		/**
		 * The first match in declaration order wins, so code 6 always returns STORED_AT_DIM_LEVEL
		 * and never one of the other three stored variants. Code 7 gives DYNAMIC_AT_DIM_LEVEL and
		 * 4 gives MULTIPLE_HIER_ENABLED.
		 */
		public static HierarchyType getFromAdm(Integer option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (HierarchyType i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Null defaults to STORED_AT_DIM_LEVEL rather than throwing, and an empty string matches
		 * STORED_AT_DIM_LEVEL3. Both results have rule-file code C and integer code 6.
		 */
		public static HierarchyType getFromBpma(String option)
		{
			if (option == null)
			{
				return STORED_AT_DIM_LEVEL;
			}
			for (HierarchyType i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * Follows the same first-match rule as getFromAdm, since essOption equals admOption for
		 * every constant.
		 */
		public static HierarchyType getFromEss(Integer option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("");
			}
			for (HierarchyType i : values())
			{
				if (option.equals(i.essOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * MULTIPLE_HIER_ENABLED has no rule-file code, so this throws for it; every other constant
		 * returns C or D.
		 */
		public String toRuleFileOption()
		{
			if (ruleFileOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return ruleFileOption;
		}

		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}

		public Integer toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}
	};
	
	/**
	 * NONE and NONE2 share integer code 0 and ADM constant NONE, and differ only in their string
	 * forms (empty versus None).
	 */
	public enum CurrencyConversion
	{
		NONE("", "", 0, ADMMbrCurrencyConversion.NONE),
		NONE2("None", "None", 0, ADMMbrCurrencyConversion.NONE),
		CATEGORY("Category", "Category", 1, ADMMbrCurrencyConversion.CATEGORY),
		NO_CONVERSION("NoConversion", "NoConversion", 2, ADMMbrCurrencyConversion.NO_CONVERSION);

		private String admOption;
		private String bpmaOption;
		private Integer apiDefsOption;
		/**
		 * Package-private, unlike the other fields; holds the ADM enum form returned by
		 * toAdmOptionEx.
		 */
		ADMMbrCurrencyConversion admOptionEx;
		
		private CurrencyConversion(String admOption, String bpmaOption, Integer apiDefsOption, ADMMbrCurrencyConversion admOptionEx)
		{			
			this.admOption = admOption;
			this.bpmaOption = bpmaOption;
			this.apiDefsOption = apiDefsOption;
			this.admOptionEx = admOptionEx;		
		}

		/**
		 * Null maps to NONE. Matching is case-sensitive, so "" gives NONE, "None" gives NONE2 and
		 * "none" throws.
		 */
		public static CurrencyConversion getFromAdm(String option)
		{
			if (option == null)
			{
				return NONE;
			}
			for (CurrencyConversion i : values())
			{
				if (option.equals(i.admOption))
				{
					return i;
				}
			}			
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}
		
		/**
		 * Null throws here instead of defaulting. Matching ignores case, so "none" gives NONE2 and
		 * "" gives NONE, the only constant with an empty name.
		 */
		public static CurrencyConversion getFromBpma(String option)
		{
			if (option == null)
			{
				throw new CpIllegalArgumentException("Util.InvalidOption", option);				
			}
			for (CurrencyConversion i : values())
			{
				if (option.equalsIgnoreCase(i.bpmaOption))
				{
					return i;
				}
			}
			throw new CpIllegalArgumentException("Util.InvalidOption", option);
		}

		/**
		 * NONE and NONE2 both return 0, so this code cannot tell them apart; CATEGORY gives 1 and
		 * NO_CONVERSION gives 2.
		 */
		public int toApiDefsOption()
		{
			if (apiDefsOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return apiDefsOption;
		}

		public String toAdmOption()
		{
			if (admOption == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOption;
		}

		/**
		 * For NONE and NONE2 this returns the same ADMMbrCurrencyConversion.NONE, so converting
		 * back through the ADM enum loses the distinction between them.
		 */
		public ADMMbrCurrencyConversion toAdmOptionEx()
		{
			if (admOptionEx == null)
			{
				throw new CpUnsupportedOperationException("Util.NoConversionRule", name());
			}
			return admOptionEx;
		}
	};
}
