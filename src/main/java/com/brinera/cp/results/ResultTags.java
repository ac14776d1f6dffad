/*
 * Shared string constants naming fields, types and separators. As interface fields they are
 * implicitly public, static and final, and as compile-time constants their values are copied into
 * each class that reads them, so a changed value takes effect only where those classes are
 * recompiled. Callers such as PropertyValue match them with String.equals, so matching is exact
 * and case-sensitive. No two constants here share a value, so no tag can be taken for another.
 */
package com.brinera.cp.results;

/**
 * XML format tags
 */
public interface ResultTags
{
    /**
     * PropertyValue reports its held value under this tag. getField returns the raw value for it,
     * putField replaces the value with whatever object is passed, and getHeaders adds a header
     * with this tag whose content type follows the value's Java class.
     */
    String TAG_VALUE                = "value";
    String TAG_TAG                  = "tag";
    String TAG_PRIORITY             = "priority";
    String TAG_KIND                 = "kind";
    String TAG_ACCESS               = "access";
    String TAG_PRIVILEGES           = "privileges";
    String TAG_ROLE                 = "role";
    String TAG_PERMISSIONS          = "permissions";
    String TAG_USERS                = "users";
    String TAG_FOR                	= "for";
    String TAG_ID                   = "id";
    String TAG_LIST                 = "list";
    String TAG_NAME                 = "name";
    String TAG_XNAME                = "xname";
    String TAG_CONTEXT              = "context";
    String TAG_CLASS                = "class";
    String TAG_INSTANCE             = "instance";
    /**
     * PropertyValue's static header list holds a STRING header under this tag, so that header
     * comes first in every getHeaders result. getField returns the descriptor's unit for this tag,
     * and putField builds a new PropertyDescriptor from the old descriptor's tag (or null when
     * there is none) and the given string.
     */
    String TAG_UNIT                 = "unit";
    String TAG_INDEX                = "index";
    String TAG_PROPERTIES		   = "properties";
    String TAG_ELEMENT_PROPERTIES   = "elementProperties";
    String TAG_PROPERTY 		   = "property";
    String TAG_EXPRESSION           = "expression";
    String TAG_EXPSTRING            = "expString";
    String TAG_INSTANCES            = "instances";
    String TAG_TEMPLATE             = "template";
    String TAG_INFO                 = "info";
    String TAG_RESTRICTIONS 	    = "restrictions";
    String TAG_ORDERINGS 		    = "orderings";
    String TAG_ATTRIBUTES 	    	= "attributes";
    String TAG_EQUIVALENCES 	    = "equivalences";
    String TAG_MAPPINGS 		    = "mappings";
    String TAG_SEPARATOR 		    = "_";
    String TAG_LENGTH 		        = "length";
    String TAG_BINDINGS 		    = "bindings";
    String TAG_URI                  = "uri";
    String TAG_MAPPING              = "mapping";
    String TAG_SUPERCLASSES 	    = "superclasses";
    String TAG_ASSOCIATIONS 	    = "associations";
    String TAG_CHAINS               = "chains";
    String TAG_CHAINIDS             = "chainIds";
    String TAG_CHAIN                = "chain";
    String TAG_HIERARCHIES          = "hierarchies";
    String TAG_HIERARCHY            = "hierarchy";
    String TAG_COMPONENT            = "component";
    String TAG_PREIMAGE             = "preimage";
    String TAG_IMAGE                = "image";
    String TAG_FIRST                = "first";
    String TAG_SECOND               = "second";
    String TAG_BASE                 = "base";
    String TAG_ATTRIBUTE            = "attribute";
    String TAG_DOMAIN               = "domain";
    /**
     * The string is shorter than the constant's name, and lookups compare the string, so the data
     * carries srcInfo.
     */
    String TAG_SOURCEINFO           = "srcInfo";
    String TAG_EXTENDEDINFO         = "extendedInfo";
    String TAG_TYPE                 = "type";
    String TAG_CONNECTION 	        = "connection";
    String TAG_USERNAME             = "username";
    String TAG_SUPERUNIT            = "superunit";
    String TAG_STRUCTURE            = "structure";
    String TAG_FORMULA              = "formula";
    String TAG_ITEM                 = "item";
    String TAG_AUXTERM              = "auxTerm";
    String TAG_AUXTAG               = "auxTag";
    String TAG_AUXEXPRESSION        = "auxExpression";
    String TAG_FILTER               = "filter";
    String TAG_FILTERTAG            = "filterTag";
    String TAG_FILTEREXPRESSION     = "filterExpression";
    String TAG_SOURCE               = "source";
    String TAG_TARGET               = "target";
    String TAG_REFERENCED           = "referenced";
    String TAG_REFERENCEDID         = "referencedId";
    String TAG_REFERENCEDTYPE       = "referencedType";
    String TAG_LEVELS               = "levels";
    String TAG_SOURCES              = "sources";
    String TAG_JOINS                = "joins";
    String TAG_SCHEMAID             = "schemaId";
    String TAG_ISNULLABLE           = "isNullable";
    String TAG_ISUNIQUE             = "isUnique";
    String TAG_ELEMENTS             = "elements";
    /**
     * These three constants are named with HOLDS but carry strings built on condition. A field
     * written under TAG_HOLDSTAG appears as conditionTag, and TAG_HOLDS and TAG_HOLDSEXPRESSION
     * likewise appear as condition and conditionExpression.
     */
    String TAG_HOLDSTAG             = "conditionTag";
    String TAG_HOLDS                = "condition";
    String TAG_HOLDSEXPRESSION      = "conditionExpression";
    String TAG_RULES                = "rules";
    String TAG_RULE                 = "rule";
    String TAG_ALIAS                = "alias";
    String TAG_DIRECTION            = "direction";
    String TAG_PARENTKIND           = "parentKind";
    String TAG_PARENTSCHEMAID       = "parentSchemaId";
    String TAG_NESTEDDEPTH          = "nestedDepth";
    String TAG_ATTRSTRUCT           = "attributeStruct";
    String TAG_STRUCTKIND           = "structKind";
    String TAG_IDTAGMAP             = "idTagMap";

    // types
    String TYPE_COMPOSITE = "composite";
    /**
     * These type strings are plain text, separate from the COMPOSITE and ARRAY constants of
     * ResultTypes.ContentType that PropertyValue.getHeaders gives to tuple and set values.
     */
    String TYPE_ARRAY     = "array";

    String TAG_SUBJECT = "subject";
    String TAG_OBJECT  = "object";
    String TAG_RULEKIND  = "ruleKind";

    String CHAIN_SEPARATOR = "-<";
}
