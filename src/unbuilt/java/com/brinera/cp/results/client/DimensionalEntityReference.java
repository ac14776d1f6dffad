/*
 * Refers to a dimensional entity by pairing an EntityBase (id, name path, xName) with a
 * DimensionalEntityKind. Getters and the id, name and xname columns go to the wrapped EntityBase,
 * and the kind is read and written as its enum constant name under "type". Equality is the wrapped
 * entity's id equality, which ContextComponent relies on when it replaces map entries.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.util.ArrayList;

/**
 * A reference to a dimensional entity. The "id", "name" and "xname" fields are delegated to the
 * referenced entity; the kind of the entity is exposed as the "type" field.
 */
public class DimensionalEntityReference extends TableableObject implements DimensionalEntity
{
    EntityBase referencedEntity;
    DimensionalEntityKind referencedType;
    
    /**
     * The name is passed as EntityBase's path, so folder and short name are split from it.
     */
    public DimensionalEntityReference( String _id, String _name, DimensionalEntityKind _type, String _xName )
    {
        referencedEntity = new EntityBase( _name, _id, _xName );
        referencedType = _type;
    }
    public DimensionalEntityKind getKind()
    {
        return referencedType;
    }
    public String getId()
    {
        return referencedEntity.getId();
    }
    public String getName()
    {
        return referencedEntity.getName();
    }
    public String getXName()
    {
        return referencedEntity.getXName();
    }
    public String getFolder()
    {
        return referencedEntity.getFolder();
    }
    public String getPath()
    {
        return referencedEntity.getPath();
    }
    /**
     * Only the ids are compared, through EntityBase.equals. Two references to the same id but of
     * different kinds are equal.
     */
    public boolean equals( Object o )
    {
        if( o instanceof DimensionalEntityReference )
        {
            DimensionalEntityReference ref = (DimensionalEntityReference)o;
            return referencedEntity.equals( ref.referencedEntity );
        }
        else
            return false;
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getField(java.lang.String)
     */
    public Object getField( String tag )
    {
        // The wrapped entity answers id, name and xname. "type" gives the constant name, for which
        // a kind must have been set.
        Object obj = referencedEntity.getField( tag );
        if( obj != null )
            return obj;
        else if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "type" ) )
            return getKind().name();
        else
            return null;
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // "type" needs the exact constant name. Any other string makes valueOf throw
        // IllegalArgumentException, and a non-String value throws ClassCastException.
        if( referencedEntity.putField( tag, value ) )
            return true;
        else if( tag.equals( "type" ) )
            referencedType = DimensionalEntityKind.valueOf( (String)value );
        else
            return false;
        return true;
    }
    /**
     * Package-visible so ContextComponent can build its columns on these.
     */
    static  ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.addAll( EntityBase.HEADERS );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "type", "string" ) );
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#getHeaders()
     */
    public ArrayList< Header > getHeaders()
    {
        return HEADERS;
    }
    /**
     * An empty EntityBase is created so getField and putField can delegate right away. The kind
     * stays null until "type" is put.
     */
    public DimensionalEntityReference()
    {
        referencedEntity = new EntityBase();
    }

}
