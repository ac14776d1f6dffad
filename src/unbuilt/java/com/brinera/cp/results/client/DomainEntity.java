/*
 * Describes a domain as an EntityBase with an info string and a list of DimensionalEntityReference
 * components. The components are exposed as the nested "component" column, are replaced wholesale
 * through putField, and generate returns an empty set of that type.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;

public class DomainEntity extends EntityBase 
{
    String info;
    ArrayList< DimensionalEntityReference > components;
    
    /**
     * The path goes to EntityBase, which derives folder and name from it.
     */
    public DomainEntity( String id, String path, String xName, String info, ArrayList< DimensionalEntityReference > components )
    {
        super( path, id, xName );
        this.info = info;
        this.components = components;
    }
    
    public String getInfo()
    {
        return info;
    }
  
    public ArrayList< DimensionalEntityReference > getComponents()
    {
        return components;
    }

    public ResultTypes.ObjectType getObjectType()
    {
        return ResultTypes.ObjectType.DOMAIN;
    }

    /**
     * The EntityBase columns come first, then the nested components and the info string.
     */
    static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.addAll( EntityBase.HEADERS );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "component", "" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "info", "string" ) );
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
        // Base tags are tried first. "component" wraps the current list in a new TableableSet on
        // each call.
        Object obj = super.getField( tag );
        if( obj != null )
            return obj;
        else if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "info" ) )
            return info;
        else if( tag.equals( "component" ) )
            return new TableableSet< DimensionalEntityReference >( components, DimensionalEntityReference.class );
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // putField handles "component" plus the inherited tags. "info" is not among them, so
        // putting it returns false.
        if( super.putField( tag, value ) )
            return true;
        else if( tag.equals( "component" ) )
        {
            // The value must be a TableableSet, or the cast throws ClassCastException. Its list
            // replaces the components.
            components = ( (TableableSet< DimensionalEntityReference >)value ).getList();
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#generate(java.lang.String)
     */
    public TableableObject generate( String tag )
    {
        // EntityBase gets the first chance. For "component" the result is an empty set of the same
        // type putField accepts.
        TableableObject obj = super.generate( tag );
        if( obj != null )
            return obj;
        else if( tag.equals( "component" ) )
            return new TableableSet< DimensionalEntityReference >( new ArrayList< DimensionalEntityReference >(), DimensionalEntityReference.class );
        else
            return null;
    }
    
    public DomainEntity()
    {
        // Starting with an empty list means getField("component") wraps a list rather than null.
        components = new ArrayList< DimensionalEntityReference >();
    }

}
