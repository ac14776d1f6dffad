/*
 * Serves as the base entity row with id, path, short name, folder and external name. A path is
 * split into folder and name through QualifiedName, both at construction and when "name" is put.
 * The "name" column reads and writes the full path, not the short name. Equality depends on id
 * alone, and subclasses build their columns on HEADERS and defer to getField and putField here.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of all entities: an entity is identified by its id, has a path that is split into
 * folder and name, and an external name (xName).
 */
public class EntityBase extends TableableObject implements NamedObject, Serializable
{
	/**
	 * The identity used by equals, which requires a non-null id on the receiving object.
	 */
	String id;
    String name;
    String xName;
    String folder;
    String path;
    
    /**
     * name and folder are always recomputed from the new path, so they never lag behind it.
     */
    protected void setPath( String newPath, boolean isFolder )
    {
        path = newPath;
        QualifiedName qName = new QualifiedName( path, isFolder );
        name = qName.name;
        folder = qName.folder;
    }
    
    /**
     * An explicit name is kept. The path's short name is used only when name is null, and a null
     * path leaves folder null.
     */
    EntityBase( String path, String id, String name, String xName )
    {
        this.id = id;
        this.path = path;
        this.name = name;
        this.xName = xName;
        if (path != null)
        {
            QualifiedName qName = new QualifiedName( path, false );
            if( name == null )
                this.name = qName.name;
            folder = qName.folder;
        }
        else folder = null;
    }
    /**
     * The name always comes from the path here, because setPath overwrites it.
     */
    public EntityBase( String path, String id, String xName )
    {
        this.id = id;
        setPath( path, false );
        this.xName = xName;
 
    }
    public String getId()
    {
        return id;
    }
    public String getName()
    {
        return name;
    }
    public String getXName()
    {
        return xName;
    }
    public String getFolder()
    {
        return folder;
    }
    public String getPath()
    {
        return path;
    }
    /**
     * Only the ids are compared. A null id on this object throws NullPointerException.
     */
    public boolean equals( Object o )
    {
        if( o instanceof EntityBase )
        {
            EntityBase entity = (EntityBase)o;
            return id.equals( entity.id );
        }
        else
            return false;
    }

    /**
     * The id, name and xname columns. Subclass lists copy these first.
     */
    static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "id", "id" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "name", "string" ) );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "xname", "string" ) );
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
        // "name" returns the full path, not the short name, so a value read here and put back
        // through putField("name") restores the same path.
        if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "id" ) )
            return id;
        else if( tag.equals( "name" ) )
            return path;
        else if( tag.equals( "xname" ) )
            return xName;
        else
            return null;
    }
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        // TableableObject gets the first chance. "name" goes through setPath, so folder and short
        // name are re-derived from the new path.
        if( super.putField( tag, value ) )
            return true;
        else if( tag.equals( "id" ) )
            id = (String)value;
        else if( tag.equals( "name" ) )
            setPath( (String)value, false );
        else if( tag.equals( "xname" ) )
            xName = (String)value;
        else
            return false;
        return true;
    }
 
    
    /**
     * Every field stays null until set through putField or setPath.
     */
    public EntityBase()
    {
    }
    
    
}
