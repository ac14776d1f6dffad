package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class cpldStaticOld {
	/**
	 * Plain enums, not marked deprecated, unlike the property enums below.
	 */
	public enum ModifyClassSpecificOp {NONE, UNIT};
	public enum MetadataDataType {BOOL, INTEGER, DATETIME, DOUBLE, STRING, STRINGARRAY};

	/* -----------------------------------------
	 * deployment related constants
	 * -----------------------------------------*/
	public static String ESS_DEPLOY_SERVER = "server";
	/**
	 * Key names for deployment settings, looked up by string.
	 */
	public static String ESS_DEPLOY_PORT = "port";
	public static String ESS_DEPLOY_USER = "user";
	public static String ESS_DEPLOY_PASSWORD = "password";
	public static String ESS_DEPLOY_APP	= "app";
	public static String ESS_DEPLOY_DB	= "db";
	public static String ESS_DEPLOY_DATASET = "dataset";
	public static String ESS_DEPLOY_DESC	= "desc";

	// property type name constants used in CPL
	public static String CPL_TYPE_INTEGER = "integer";
	public static String CPL_TYPE_BOOLEAN = "boolean";
	public static String CPL_TYPE_STRING = "string";
	public static String CPL_TYPE_STRINGARRAY = "string[]";
	
	/**
	 * this enumeration is provided to distinguish the different kinds of property values 
	 * being represented or fetched through the SDK.
	 */
	@Deprecated
	public enum EssbasePropertyType {
		BOOL,
		INTEGER, 
		DATETIME,
		DOUBLE, 
		STRING, 
		ESSBOOL,
		ESSINTEGER,
		ESSSTRING, 
		STRING_ARRAY,
		ESSSTRING_ARRAY,
		ESSALIASTABLE_ARRAY,
		ID, 
		ID_ARRAY,
		EXPORT_HISTORY,
		GLOBAL_ATTR,
		ATTR_NUM_RANGE,
		REPLACEMENT_RULE,
		REPLACEMENT_RULE_ARRAY,
		NAME_XFORM,
		DTS_MEMBER,
		DTS_MEMBER_ARRAY,
		ALIAS_SET,
		ESSMEMBERALIAS,
		ESSMEMBERALIAS_ARRAY,
		ESSINDEPLEVEL,
		ESSINDEPLEVEL_ARRAY,
		ESSNAMEDLAYER,
		ESSNAMEDLAYER_ARRAY,
		ESSMEMBERSMARTLIST
	}
	
	/**
	 * this type of a property value represents where the values are stored
	 * in the current chain element
	 */
	@Deprecated
	public enum PropertyValueKind {
		/**
		 * Tells where a value is stored in the chain element; BOTH covers the class and component
		 * places together.
		 */
		STATIC,
		CLASS,
		COMPONENT,
		BOTH
	}
	
	/**
	 * this enumeration defines different kinds of complex notify values
	 * that  could come back from the server while registering notifications
	 */
	@Deprecated
	public enum ComplexNotifyKind {
		ALIASTABLES
	}
}
