/*
 * Gives an existing entity an alias. Reads try the wrapped entity first, then the alias's own id,
 * name and xname, then "alias". Writes go in a different order: own base fields first, then the
 * wrapped entity, then "alias". So a written id lands on the alias while a read id comes from the
 * wrapped entity. Headers and generated children come from the wrapped entity.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

/**
 * An entity that wraps another entity and gives it an alias. Field lookups go to the
 * wrapped entity first.
 */
public class EntityAlias extends EntityBase 
{
    EntityBase object;
    String alias;
    
    public EntityAlias( String id, String name, String xName, EntityBase object, String alias )
    {
        super( name, id, xName );
        // The assertion is checked only with assertions enabled. A null object otherwise makes
        // getHeaders, getField and putField throw NullPointerException.
        assert object != null;
        this.object = object;
        this.alias = alias;
    }
    
    public EntityAlias()
    {
        // The wrapped entity starts as an empty EntityBase so delegation works at once.
        object = new EntityBase();
    }

    protected static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "alias", "categorical" ) );
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getHeaders()
     */
    public ArrayList< Header > getHeaders()
    {
        // Returns a new list holding the wrapped entity's columns, so callers can change it
        // without touching that entity's static list.
        ArrayList< Header > headers = new ArrayList< Header >();
        headers.addAll( object.getHeaders() );
        return headers;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getField(java.lang.String)
     */
    public Object getField( String tag )
    {
        // The wrapped entity answers first, so its id, name and xname hide the alias's own.
        Object obj = object.getField( tag );
        if( obj != null )
            return obj;
        obj = super.getField( tag );
        if( obj != null )
            return obj;
        else if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "alias" ) )
            return alias;
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // The order is the reverse of getField, so an "id", "name" or "xname" write updates the
        // alias's own fields, not the wrapped entity's.
        if( super.putField( tag, value ) )
            return true;
        else if( object.putField( tag, value ) )
            return true;
        else if( tag.equals( "alias" ) )
        {
            alias = (String)value;
            return true;
        }
        else
            return false;
    }
 
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#generate(java.lang.String)
     */
    public TableableObject generate( String tag )
    {
        // "alias" is a plain string, so it has no child object. Other tags are generated by the
        // wrapped entity, which is created first if it is missing.
        if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "alias" ) )
            return null;
        else
        {
            if( object == null )
                object = new EntityBase();
            return object.generate( tag );
        }
    }
    
}
