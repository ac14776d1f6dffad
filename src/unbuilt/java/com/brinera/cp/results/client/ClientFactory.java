/*
 * Turns TableResult data into client objects by walking a TableResultIterator cell by cell. read
 * fills a TableableObject in the order of that object's own headers, recursing into nested columns
 * through generate and putField, and fills a TableableSet with one generated element per row.
 * createTuple and createTupleSet instead take the column headers from the result, map each tag to
 * an object type and, through getClass, to a class, and build CompositeTuple maps whose nested
 * cells become tuples or reflectively created entities. The iterator position is shared state:
 * every reader advances it with nextColumn and nextRow.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class ClientFactory is a utility class for converting TableResult to entities
 * and tuples
 */
public class ClientFactory {
    static void read ( TableableObject entity, TableResult result )
    {
        // A null or NULL_RESULT input leaves the entity unchanged.
        if (result == null || result.equals(TableResult.NULL_RESULT))
            // cannot fill an entity with an empty result
            return;

        TableResultIterator iterator = result.getIterator();
        if (entity instanceof TableableSet)
        {
            // store each row in a separate entity
            TableableSet set = (TableableSet) entity;
            // Each row gets a fresh element from generate(null), is read column by column, and
            // only then is the iterator moved to the next row.
            while (iterator.hasMoreRows())
            {
                TableableObject obj = set.generate(null);
                read(obj, iterator);
                iterator.nextRow();
            }
        }
        else
        {
            // convert only the first row
            read(entity, iterator);
        }
    }

    static void read ( TableableObject entity, TableResultIterator iterator )
    {
        // Columns are matched to headers by position, not by tag: the i-th header consumes the
        // i-th cell of the current row.
        ArrayList<Header> headers = entity.getHeaders();
        for (Header header : headers)
        {
            String tag = header.getTag();
            ResultTypes.ContentType contentType = header.getType();

            if (!contentType.equals(ResultTypes.ContentType.NESTED))
            {
                // Plain cells go straight to putField, which converts or casts them as the entity
                // needs.
                entity.putField(tag, iterator.getObject());
            }
            else if (iterator.isAtNull())
            {
                // A null nested cell is passed on as null, letting putField decide, e.g.
                // ClassInstanceBase ignores a null referenced column.
                entity.putField(tag, null);
            }
            else
            {
                // A nested cell is its own TableResult: the entity supplies a container for the
                // tag, it is filled recursively, then stored back.
                TableResult nested = iterator.getTableResult();
                TableableObject obj = entity.generate(tag);
                read(obj, nested);
                entity.putField(tag, obj);
            }
            // Advances once per header on every branch, keeping cells aligned with headers.
            iterator.nextColumn();
        }
    }

    static public <T extends TableableObject> T createObject (
            TableResult result, Class clazz )
    {
        if (result.equals(TableResult.NULL_RESULT)) return null;
        // The class needs an accessible no-argument constructor; any exception during creation,
        // casting or reading gives null instead of a partly built object.
        try
        {
            T entity = (T) clazz.newInstance();
            read(entity, result);
            return entity;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Reads only the current row; typeMap gets every tag, while classMap skips NONE and TUPLE
     * columns.
     */
    static CompositeTuple createTuple ( TableResult result )
    {
        TableResultIterator iterator = result.getIterator();

        int n = iterator.getColumnCount();
        HashMap<String, ResultTypes.ObjectType> typeMap = new HashMap<String, ResultTypes.ObjectType>(n);
        HashMap<String, Class> classMap = new HashMap<String, Class>(n);
        for (int i = 0; i < n; i++)
        {
            Header header = iterator.getColumnHeader(i);
            String tag = header.getTag();
            ResultTypes.ObjectType objectType = header.getObjectType();
            typeMap.put(tag, objectType);
            // NONE cells are taken as raw objects and TUPLE cells recurse through createTuple, so
            // neither needs a class.
            if (objectType == ResultTypes.ObjectType.NONE
                    || objectType == ResultTypes.ObjectType.TUPLE) continue;
            classMap.put(tag, getClass(objectType));
        }
        return createTupleComponents(iterator, typeMap, classMap);
    }

    static TupleSet createTupleSet ( TableResult result )
    {
        TableResultIterator iterator = result.getIterator();

        // initialize the header maps
        int n = iterator.getColumnCount();
        // The maps come from the header row and are built once, then shared by every tuple of the
        // set.
        HashMap<String, ResultTypes.ObjectType> typeMap = new HashMap<String, ResultTypes.ObjectType>(n);
        HashMap<String, Class> classMap = new HashMap<String, Class>(n);
        for (int i = 0; i < n; i++)
        {
            Header header = iterator.getColumnHeader(i);
            String tag = header.getTag();
            ResultTypes.ObjectType objectType = header.getObjectType();
            typeMap.put(tag, objectType);
            if (objectType == ResultTypes.ObjectType.NONE
                    || objectType == ResultTypes.ObjectType.TUPLE) continue;
            classMap.put(tag, getClass(objectType));
        }

        // create and return the tuple set
        ArrayList<CompositeTuple> tuples = new ArrayList<CompositeTuple>();
        while (iterator.hasMoreRows())
        {
            // Each row becomes one CompositeTuple, read before nextRow moves on.
            tuples.add(createTupleComponents(iterator, typeMap, classMap));
            iterator.nextRow();
        }
        return new TupleSet(typeMap, tuples);
    }

    static CompositeTuple createTupleComponents (
            TableResultIterator iterator, HashMap<String, ResultTypes.ObjectType> typeMap,
            HashMap<String, Class> classMap )
    {
        // The count only sizes the map; the loop runs on hasMoreColumns.
        int n = iterator.getColumnCount(); // used to size the hashmap
        HashMap<String, Object> map = new HashMap<String, Object>(n);
        while (iterator.hasMoreColumns())
        {
            // Null cells are skipped, so their tags are absent from the tuple map rather than
            // mapped to null.
            if (!iterator.isAtNull())
            {
                Header header = iterator.getColumnHeader();
                String tag = header.getTag();
                ResultTypes.ObjectType type = typeMap.get(tag);

                Object obj = null;
                switch (type)
                {
                case NONE:
                    obj = iterator.getObject();
                    break;
                case TUPLE:
                    TableResult nested = iterator.getTableResult();
                    obj = createTuple(nested);
                    break;
                case SET:
                    assert (false) : "not supported";
                    break;
                default:
                    // Other object types become entities of the class from getClass, filled from
                    // the nested result; createObject may give null.
                    Class T = classMap.get(tag);
                    nested = iterator.getTableResult();
                    obj = createObject(nested, T);
                }
                map.put(tag, obj);
            }
            iterator.nextColumn();
        }
        return new CompositeTuple(typeMap, map);
    }

    /**
     * Maps each entity object type to the class createObject instantiates; types not listed, such
     * as NONE, return null. INSTANCE maps to ClassInstanceBase, so instance property columns are
     * not read here.
     */
    static protected Class getClass ( ResultTypes.ObjectType objectType )
    {
        switch (objectType)
        {
        case TUPLE:
            return CompositeTuple.class;
        case UNIT:
            return UnitEntity.class;
        case CLASS:
            return ClassEntity.class;
        case INSTANCE:
            return ClassInstanceBase.class;
        case RULE:
            return RelationshipBase.class;
        case SCHEMA:
            return SchemaEntity.class;
        case FACTSET:
            return FactSetEntity.class;
        case TWINSET:
            return TwinSetEntity.class;
        case MEMBERSET:
            return MemberNode.class;
        case HIERARCHY:
            return HierarchyEntity.class;
        case CATEGORY:
            return CategoryEntity.class;
        case ALIASSET:
            return AliasSetEntity.class;
        case DOMAIN:
            return DomainEntity.class;
        case DATASET:
            return DataSetEntity.class;
        case USER:
            return UserEntity.class;
        case GROUP:
            return GroupEntity.class;
        case PRIVILEGE:
            return SecurityPrivilege.class;
        case ROLE:
            return SecurityRole.class;
        case PERMISSION:
            return SecurityPermission.class;
        case AUTHORITY:
            return SecurityAuthority.class;
        case CONNECTION:
            return ConnectionEntity.class;
        case EXPRESSION:
            return ExpressionStructure.class;
        case FORM:
            return FormEntity.class;
        case SOURCE:
            return SourceEntity.class;
        case FOLDER:
            return FolderEntity.class;
        case REFERENCE:
            return ReferenceEntity.class;
        case SOURCECOMPONENT:
            return SourceElementEntity.class;
        }
        return null;
    }

}
