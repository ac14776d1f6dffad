/*
 * Models a data-source connection as a table row: the constructors fill fixed string fields and
 * wrap level strings as string PropertyValues, and getField and putField map column tags onto
 * those fields after first deferring to EntityBase for id, name and xname. The URI drives the type
 * checks: getProtocol takes the text before "://", and the isFlatfile, isBpma, isOBI and isOracle
 * checks compare it ignoring case. getOracleDbName reads one tagged value out of extendedInfo, but
 * only for oracle URIs. A null levels array marks the connection as virtual.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;

import java.util.ArrayList;

/**
 * A connection to a data source, described by its URI, source info, user name, info,
 * extended info and optional levels.
 */
public class ConnectionEntity extends EntityBase 
{
    String uri;
    String info;
    String srcInfo;
    String userName;
    String extendedInfo;
    /**
     * Null whenever no level strings were given; isVirtual and getLevels both read null as "no
     * levels".
     */
    PropertyValue levels[];
    
    /**
     * Leaves uri, srcInfo, userName, extendedInfo and levels null, so the connection counts as
     * virtual and every protocol check returns false.
     */
    public ConnectionEntity( String id, String name, String info, String xName )
    {
        // The display name goes into EntityBase's path slot, which splits it into folder and short
        // name.
        super( name, id, xName );
        this.info = info;
    }
    
    public ConnectionEntity( String id, String name, String uri, String srcInfo, String userName, String info, String extendedInfo, String levels[], String xName )
    {
        super( name, id, xName );
        this.uri = uri;
        this.srcInfo = srcInfo;
        this.info = info;
        this.userName = userName;
        this.extendedInfo = extendedInfo;
        // A null array leaves levels null, which makes the connection virtual; an empty array
        // gives a non-virtual connection with no levels.
        if( levels != null )
        {
            int n = levels.length;
            this.levels = new PropertyValue[ n ];
            for( int i=0; i < n; i++ )
                this.levels[ i ] = new PropertyValue( PropertyDescriptor.STRING, levels[ i ] );
        } 
    }
    
    public boolean isVirtual()
    {
    	return levels == null;
    }
    
    public String getUri()
    {
        return uri;
    }
    
    public String getProtocol()
    {
    	if (uri == null) {
    		return null;
    	}
    	
    	int sepIndex = uri.indexOf("://");
    	if (sepIndex == -1) {
    		return null;
    	}
    	return uri.substring(0, sepIndex);
    }
    
    public boolean isFlatfile()
    {
    	String protocol = getProtocol();
    	
    	if (protocol == null) {
    		return false;
    	}
    	
    	return protocol.equalsIgnoreCase("ftp") || protocol.equalsIgnoreCase("server123");
    }
   
    public boolean isBpma()
    {
        String protocol = getProtocol();
    	
    	if (protocol == null) {
    		return false;
    	}
    	
    	return protocol.equalsIgnoreCase("bpma");
    }
    
    public boolean isOBI()
    {
    	String protocol = getProtocol();
    	
    	if (protocol == null) {
    		return false;
    	}
    	
    	return protocol.equalsIgnoreCase("oraclebi");
    }
    
    public boolean isOracle()
    {
    	String protocol = getProtocol();
    	
    	if (protocol == null) {
    		return false;
    	}
    	
    	return protocol.equalsIgnoreCase("oracle");
    }
    
    public String getSourceInfo()
    {
        return srcInfo;
    }
    
    public String getExtendedInfo()
    {
        return extendedInfo;
    }
    
    /**
     * Gives null for any non-oracle protocol, even when extendedInfo contains the tag.
     */
    public String getOracleDbName() 
    {
    	if (!isOracle()) {
    		return null;
    	}
    	
    	return parseExtendedInfo("oracleDbName");
    }
    
    /**
     * Expects extendedInfo wrapped in one character on each side with "tag = value" pairs split by
     * commas. For "(a = 1, oracleDbName = ORCL)" and tag "oracleDbName" the result is "ORCL". A
     * null extendedInfo, or one shorter than two characters, gives null.
     */
    private String parseExtendedInfo(String tag) 
    {
    	if (tag == null) {
    		return null;
    	}
    	
    	// The tag must be followed by exactly one space, "=", and one space. "oracleDbName=ORCL"
    	// does not match.
    	String searchStr = tag + " = ";
    	if (extendedInfo == null || extendedInfo.length() < 2) {
    		return null;
    	}
    	// The first and last characters are dropped whatever they are. With exactly two characters
    	// the remaining text is empty, so the search finds nothing.
    	String extWork = new String(extendedInfo);
    	
    	// 1) cut off the left paren
    	extWork = extWork.substring(1);
    	
    	// 2) cut off the right paren
    	int currLen = extWork.length();
    	
    	extWork = extWork.substring(0, currLen - 1);
    	
    	// 3) find the beginning of the tag
    	int searchIndex = extWork.indexOf(searchStr);
    	
    	if (searchIndex == -1) {
    		return null;
    	}
    	
    	int searchLen = searchStr.length();
    	
    	extWork = extWork.substring(searchIndex + searchLen);
    	
        String comma = ",";
    	// The value runs to the next comma, or to the end of the remaining text, and is not
    	// trimmed. For "(a = 1, oracleDbName = ORCL , b = 2)" the result is "ORCL " with its
    	// trailing space.
    	int commaPos = extWork.indexOf(comma);
    	
    	if (commaPos == -1) {
    		// 4a) not found so its potentially the last value
    		return extWork;
    	} 
    	
    	// 4b) found in the middle so need to cut it off from any trailing values
    	extWork = extWork.substring(0, commaPos);
    	
    	return extWork;  	
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public String getInfo()
    {
        return info;
    }
    
    /**
     * Builds a new list on each call, so changes to it do not reach the entity. It returns null,
     * not an empty list, for a virtual connection.
     */
    public ArrayList<String> getLevels()
    {
        if( levels == null )
            return null;
        ArrayList<String> levs = new ArrayList<String>();
        for( PropertyValue level: levels )
            levs.add( level.getPropertyValueString() );
        return levs;
    }
    
    public boolean isEssbase()
    {
        if (getUri() != null && getUri().startsWith("essbase")) {
            return true;
        }
        
        return false;
    }
    
    public ResultTypes.ObjectType getObjectType()
    {
        return ResultTypes.ObjectType.CONNECTION;
    }

    /**
     * Starts with the EntityBase columns (id, name, xname) and then adds one column per own field.
     * Each added tag is handled by getField and putField below.
     */
    private static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.addAll( EntityBase.HEADERS );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "uri", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "srcInfo", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "username", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "extendedInfo", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.ARRAY, "levels", "" ) );
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getHeaders()
     */
    public ArrayList< Header > getHeaders()
    {
        return HEADERS;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getField(java.lang.String)
     */
    public Object getField( String tag )
    {
        // Base tags are tried first. Because none of this class's tags clash with them, the order
        // only decides who handles id, name and xname.
        Object obj = super.getField( tag );
        if( obj != null )
            return obj;
        else if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "srcInfo" ) )
            return srcInfo;
        else if( tag.equals( "username" ) )
            return userName;
        else if( tag.equals( "info" ) )
            return info;
        else if( tag.equals( "uri" ) )
            return uri;
        else if( tag.equals( "levels" ) )
            return levels;
        else if( tag.equals( "extendedInfo" ) )
            return extendedInfo;
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // Each branch casts without checking, so a value of the wrong type throws
        // ClassCastException. For "levels" the value must be a PropertyValue[], not the String[]
        // the constructor takes.
        if( super.putField( tag, value ) )
            return true;
        else if( tag.equals( "info" ) )
            info = (String)value;
        else if( tag.equals( "srcInfo" ) )
            srcInfo = (String)value;
        else if( tag.equals( "username" ) )
            userName = (String)value;
        else if( tag.equals( "levels" ) )
            levels = (PropertyValue[])value;
        else if( tag.equals( "uri" ) )
            uri = (String)value;
        else if( tag.equals( "extendedInfo" ) )
            extendedInfo = (String)value;
        else
            return false;
        return true;
    }
    
    /**
     * Leaves every field null, ready to be filled through putField.
     */
    public ConnectionEntity()
    {
    }
    
    public void print()
    {
        // Levels are not printed.
        System.out.println( "ConnectionEntity->\tName:" + getName() 
                + "\tURI:" + getUri() 
                + "\tInfo:" + getInfo()
                + "\tSourceInfo:" + getSourceInfo()
                + "\tExtendedInfo:" + getExtendedInfo() 
                + "\tUserName:" + getUserName() );
    }
}
