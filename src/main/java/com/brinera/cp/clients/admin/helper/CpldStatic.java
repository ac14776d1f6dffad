/*
 * Shared enums and string constants: operation, load, driver and metadata type choices, the
 * property names under which deployment settings are stored, and type names as strings.
 */
package com.brinera.cp.clients.admin.helper;

public class CpldStatic 
{
	public	enum	MetadataDataType
	{
		BOOL,
		INTEGER,
		DATETIME,	
		DOUBLE,
		STRING ,
		STRINGARRAY
	}

	public enum ModifyClassSpecificOp
	{
		NONE,
		UNIT
	}

	public	enum	CpldOpType
	{
		CREATE,
		MODIFY,
		DELETE
	}

	
	public enum LoadOption
	{
		MEMBER,
		DATA,
		MEMBERDATA,
	}

	
	public enum DriverOption
	{
		NONE,
		ODBC,
		OCI
	}

	/**
	 * Property names; DefEssbaseDeploymentProperties creates entries under every one of these
	 * except the dataset key, and lookups by tag must match them exactly.
	 */
	public static final String  ESS_DEPLOY_SERVER = "server" ;
	public static final String  ESS_DEPLOY_PORT = "port" ;
	public static final String  ESS_DEPLOY_USER = "user" ;
	public static final String  ESS_DEPLOY_PASSWORD = "password" ;
	public static final String  ESS_DEPLOY_APP = "app" ;
	public static final String  ESS_DEPLOY_DB = "db" ;
	public static final String  ESS_DEPLOY_DATASET = "dataset" ;
	public static final String  ESS_DEPLOY_DESC = "desc" ;
	
	public static final String	CPL_TYPE_INTEGER = "integer";
	public static final String	CPL_TYPE_BOOLEAN = "boolean";
	public static final String	CPL_TYPE_STRING = "string";
	public static final String	CPL_TYPE_STRINGARRAY = "string[]";
}
