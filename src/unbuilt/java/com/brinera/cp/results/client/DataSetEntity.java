/*
 * Adds a list of mapping relationships to the collection data held by CollectionBase. The list is
 * exposed as the nested "mappings" column, is replaced wholesale through putField, and generate
 * returns an empty set of the same type. getPreimage and getImage read the preimage and image of
 * the single mapping rule the code expects.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

public class DataSetEntity extends CollectionBase implements ElementCollection
{
    /**
     * Holds the mapping rules. It is null after the no-arg constructor until "mappings" is put.
     */
    ArrayList< MappingRelationship > mappingRules;

    public DataSetEntity( String id, String path, String xName, String info, ExpressionStructure expression, String template, ArrayList< EntityProperty > elementProperties,
            HashMap< String, PropertyValue > staticProperties, ArrayList< RestrictionRelationship > restrictions, ArrayList< BindingRelationship > bindings,
            ArrayList< MappingRelationship > mappingRules, ArrayList< OrderingRelationship > orderings )
    {
        // Everything except the mapping rules goes to CollectionBase.
        super( id, path, xName, info, expression, template, elementProperties, staticProperties, restrictions, bindings, orderings );
        this.mappingRules = mappingRules;
    }

    public ArrayList< MappingRelationship > getMappingRules()
    {
        return mappingRules;
    }

    /**
     * The size assertion runs only when assertions are enabled. Otherwise an empty list throws
     * IndexOutOfBoundsException here, and with several rules only the first is used.
     */
    public DomainEntity getPreimage()
    {
        assert mappingRules.size() == 1;
        return mappingRules.get( 0 ).getPreimage();
    }

    /**
     * The same single-rule rule as getPreimage applies.
     */
    public DomainEntity getImage()
    {
        assert mappingRules.size() == 1;
        return mappingRules.get( 0 ).getImage();
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.client.ElementCollection#getCollectionKind()
     */
    @Override
    public CollectionKind getCollectionKind()
    {
        return CollectionKind.DATASET;
    }


    public ResultTypes.ObjectType getObjectType()
    {
        return ResultTypes.ObjectType.DATASET;
    }

    /**
     * The CollectionBase columns come first, followed by the nested mappings column.
     */
    private static ArrayList< Header > HEADERS = new ArrayList< Header >();
    static
    {
        HEADERS.addAll( CollectionBase.HEADERS );
        HEADERS.add( new Header( ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "mappings", "" ) );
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
        // Inherited tags are resolved first. A "mappings" request wraps the current list in a new
        // TableableSet on every call.
        Object obj = super.getField( tag );
        if( obj != null )
            return obj;
        else if( Util.isTrivial( tag ) )
            return null;
        else if( tag.equals( "mappings" ) )
            return new TableableSet< MappingRelationship >( mappingRules, MappingRelationship.class );
        else
            return null;
    }

    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#putField(java.lang.String, java.lang.Object)
     */
    public boolean putField( String tag, Object value )
    {
        if( super.putField( tag, value ) )
            return true;
        else if( tag.equals( "mappings" ) )
        {
            // The value must be a TableableSet, or the cast throws ClassCastException. Its list
            // becomes the new mapping rules.
            mappingRules = ( (TableableSet< MappingRelationship >)value ).getList();
            return true;
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.brinera.cp.results.TableableObject#generate(java.lang.String)
     */
    public TableableObject generate( String tag )
    {
        // CollectionBase gets the first chance. For "mappings" the result is an empty set of the
        // same type that putField takes for that tag.
        TableableObject obj = super.generate( tag );
        if( obj != null )
            return obj;
        else if( tag.equals( "mappings" ) )
            return new TableableSet< MappingRelationship >( new ArrayList< MappingRelationship >(), MappingRelationship.class );
        else
            return null;
    }
    
    /**
     * mappingRules stays null, so getPreimage, getImage and getField("mappings") need it set
     * through putField first.
     */
    public DataSetEntity()
    {
    }
   
}
