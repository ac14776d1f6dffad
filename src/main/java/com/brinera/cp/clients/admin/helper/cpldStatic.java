/*
 * Shared enums for load, driver, operation and metadata-type choices, plus string constants. The
 * ESS_DEPLOY_ names are the keys of the deployment properties that defEssbaseDeploymentProperties
 * creates and that propertyHelper matches by exact name. The CPL_TYPE_ values are metadata type
 * names.
 */
package com.brinera.cp.clients.admin.helper;

public class cpldStatic 
{
   //Database constant definition
   public enum LoadOption {MEMBER, DATA, MEMBERDATA};
   public enum DriverOption {NONE, ODBC, OCI};   
   public enum CpldOpType{CREATE, MODIFY, DELETE};
   public enum ModifyClassSpecificOp{NONE, UNIT};
   public enum MetadataDataType {BOOL, INTEGER, DATETIME, DOUBLE, STRING, STRINGARRAY};  

   //Used in property definitions
   public static String ESS_DEPLOY_SERVER      = "server";
   public static String ESS_DEPLOY_PORT        = "port";
   public static String ESS_DEPLOY_USER        = "user";
   public static String ESS_DEPLOY_PASSWORD    = "password";
   public static String ESS_DEPLOY_APP         = "app";
   public static String ESS_DEPLOY_DB          = "db";
   public static String ESS_DEPLOY_DATASET     = "dataset";
   public static String ESS_DEPLOY_DESC        = "desc";

   //Metadata Types
   public static String CPL_TYPE_INTEGER     = "integer";
   /**
    * CPL_TYPE_STRINGARRAY includes the brackets, so a comparison must use string[] exactly.
    */
   public static String CPL_TYPE_BOOLEAN     = "boolean";
   public static String CPL_TYPE_STRING      = "string";
   public static String CPL_TYPE_STRINGARRAY = "string[]";
}
