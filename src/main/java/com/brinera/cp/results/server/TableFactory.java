/*
 * Turns catalog objects, values, typed sets and multi-axis data set results into TableResultImpl
 * tables made of typed headers and rows. Most catalog kinds are first converted by CatalogMethods
 * into a TableableObject entity, which write lays out as one row, or as one row per item when the
 * entity is a TableableSet. Tuples, values and sets of them take their headers from a tuple
 * signature or unit through the buildHeaders overloads, and their cells are filled by renderTuple,
 * renderTupleValue, renderScalarValue and renderSetValue. Data set results are stacked as slices
 * of anchor rows, column-axis captions and data rows, all padded to a width fixed when the cursor
 * is made. Writers mostly drive a TableResultCursor in one pattern: addRow, then a put and
 * nextColumn for each cell, then nextRow.
 */
package com.brinera.cp.results.server;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.BaseMember;
import com.brinera.cp.objects.Category;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.FactSet;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Reference;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.TupleSignature;
import com.brinera.cp.objects.TwinSet;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.User;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.VirtualConnection;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.metadatum.UnitMetadatum;
import com.brinera.cp.objects.rules.AssociationRule;
import com.brinera.cp.objects.rules.AttributeRule;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.EquivalenceRule;
import com.brinera.cp.objects.rules.JoinRule;
import com.brinera.cp.objects.rules.MappingRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.RestrictionRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.RuleSet;
import com.brinera.cp.objects.security.Authority;
import com.brinera.cp.objects.security.Group;
import com.brinera.cp.objects.security.Permission;
import com.brinera.cp.objects.security.Role;
import com.brinera.cp.objects.security.privilege.AccessPrivilege;
import com.brinera.cp.objects.values.BinaryValue;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DatePeriodValue;
import com.brinera.cp.objects.values.DateTimeValue;
import com.brinera.cp.objects.values.DateValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.ScalarValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.results.AxisResultIterator;
import com.brinera.cp.results.DataSetResult;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.Odometer;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes.ContentType;
import com.brinera.cp.results.ResultTypes.ObjectType;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.AssociationRelationship;
import com.brinera.cp.results.client.AttributeRelationship;
import com.brinera.cp.results.client.BindingRelationship;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassInstance;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.DomainEntity;
import com.brinera.cp.results.client.EntityAlias;
import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.FactSetEntity;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.FormEntity;
import com.brinera.cp.results.client.GroupEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.JoinRelationship;
import com.brinera.cp.results.client.MappingRelationship;
import com.brinera.cp.results.client.MemberNode;
import com.brinera.cp.results.client.OrderingRelationship;
import com.brinera.cp.results.client.ReferenceEntity;
import com.brinera.cp.results.client.RelationshipBase;
import com.brinera.cp.results.client.RestrictionRelationship;
import com.brinera.cp.results.client.SchemaEntity;
import com.brinera.cp.results.client.SecurityAuthority;
import com.brinera.cp.results.client.SecurityPermission;
import com.brinera.cp.results.client.SecurityPrivilege;
import com.brinera.cp.results.client.SecurityRole;
import com.brinera.cp.results.client.SourceElementEntity;
import com.brinera.cp.results.client.SourceEntity;
import com.brinera.cp.results.client.TwinSetEntity;
import com.brinera.cp.results.client.UnitEntity;
import com.brinera.cp.results.client.UserEntity;
import com.brinera.cp.util.date.Period;
import com.brinera.cp.vm.VmUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds only static methods and no fields, so calls share no state beyond the cursor each call
 * creates and passes down. Overloads of createResult are chosen by the argument's static type,
 * while createObjectResult chooses among them at run time from a datum's kind.
 */
public class TableFactory {

    /**
     * Hands back the shared TableResult.NULL_RESULT constant, so every caller gets the same
     * object.
     */
    public static TableResultImpl createNullResult() {
        return TableResult.NULL_RESULT;
    }

    /**
     * Lets a caller that filled a cursor itself take the finished table, the same way the tuple
     * and value paths below end.
     */
    public static TableResultImpl createResult(TableResultCursor cursor) {
        return cursor.getResult();
    }

    /**
     * Like most catalog overloads that follow, this maps a null argument to NULL_RESULT instead of
     * throwing, converts the object to its client entity, and lets write lay that entity out as a
     * single row under the entity's own headers.
     */
    public static TableResultImpl createResult(Clazz clazz) {
        if (clazz == null)
            return TableResult.NULL_RESULT;
        ClassEntity entity = CatalogMethods.toClassEntity(clazz);
        return write(entity);
    }

    public static TableResultImpl createResult(Hierarchy hierarchy) {
        if (hierarchy == null)
            return TableResult.NULL_RESULT;
        HierarchyEntity entity = CatalogMethods.toHierarchyEntity(hierarchy);
        return write(entity);
    }

    public static TableResultImpl createResult(Category category) {
        if (category == null)
            return TableResult.NULL_RESULT;
        CategoryEntity entity = CatalogMethods.toCategoryEntity(category);
        return write(entity);
    }

    public static TableResultImpl createResult(AliasSet set) {
        if (set == null)
            return TableResult.NULL_RESULT;
        AliasSetEntity setEntity = CatalogMethods.toAliasSetEntity(set);
        return write(setEntity);
    }

    public static TableResultImpl createResult(TwinSet set) {
        if (set == null)
            return TableResult.NULL_RESULT;
        TwinSetEntity setEntity = CatalogMethods.toTwinSetEntity(set);
        return write(setEntity);
    }

    public static TableResultImpl createResult(FactSet set) {
        if (set == null)
            return TableResult.NULL_RESULT;
        FactSetEntity setEntity = CatalogMethods.toFactSetEntity(set);
        return write(setEntity);
    }

    public static TableResultImpl createResult(DataSet set) {
        if (set == null)
            return TableResult.NULL_RESULT;
        DataSetEntity setEntity = CatalogMethods.toDataSetEntity(set);
        return write(setEntity);
    }

    public static TableResultImpl createResult(Form form) {
        if (form == null)
            return TableResult.NULL_RESULT;
        FormEntity entity = CatalogMethods.toFormEntity(form);
        return write(entity);
    }

    /**
     * A member is shown as a list of MemberNode rows rather than as one entity, so write treats it
     * as a set: one row per node, or EMPTY_SET_RESULT when the member yields no nodes.
     */
    public static TableResultImpl createResult(BaseMember memberSet) {
        if (memberSet == null)
            return TableResult.NULL_RESULT;
        ArrayList<MemberNode> nodes = CatalogMethods.getMemberNodes(memberSet);
        return write(new TableableSet(nodes, MemberNode.class));
    }

    public static TableResultImpl createResult(VirtualConnection connection) {
        if (connection == null)
            return TableResult.NULL_RESULT;
        ConnectionEntity entity = CatalogMethods.toConnectionEntity(connection);
        return write(entity);
    }

    public static TableResultImpl createResult(Reference reference) {
        if (reference == null)
            return TableResult.NULL_RESULT;
        ReferenceEntity entity = CatalogMethods.toReferenceEntity(reference);
        return write(entity);
    }

    public static TableResultImpl createResult(SourceComponent component) {
        if (component == null)
            return TableResult.NULL_RESULT;
        SourceElementEntity entity = CatalogMethods.toSourceElementEntity(component);
        return write(entity);
    }

    public static TableResultImpl createResult(Source source) {
        if (source == null)
            return TableResult.NULL_RESULT;
        SourceEntity entity = CatalogMethods.toSourceEntity(source);
        return write(entity);
    }

    public static TableResultImpl createResult(LogicalElement element) {
        if (element == null)
            return TableResult.NULL_RESULT;
        return null;
    }

    public static TableResultImpl createResult(Unit unit) {
        if (unit == null)
            return TableResult.NULL_RESULT;
        UnitEntity entity = CatalogMethods.toUnitEntity(unit);
        return write(entity);
    }

    /**
     * Picks the relationship conversion from getRuleKind and casts the rule to the matching rule
     * class, so a rule whose kind and class disagree fails with ClassCastException. RULESET is the
     * one kind here that yields several rows; a kind not listed falls back to the generic
     * toRelationshipBase conversion.
     */
    public static TableResultImpl createResult(Rule rule) {
        if (rule == null)
            return TableResult.NULL_RESULT;
        RelationshipBase relationship;
        switch (rule.getRuleKind()) {
        case BINDING:
            relationship = CatalogMethods.toBindingRelationship((BindingRule) rule);
            return write(relationship);
        case ASSOCIATION:
            relationship = CatalogMethods.toAssociationRelationship((AssociationRule) rule);
            return write(relationship);
        case ATTRIBUTE:
            relationship = CatalogMethods.toAttributeRelationship((AttributeRule) rule);
            return write(relationship);
        case MAPPING:
        // REFERENCE_MAPPING falls through to MAPPING, so both are cast to MappingRule and
        // converted the same way.
        case REFERENCE_MAPPING:
            relationship = CatalogMethods.toMappingRelationship((MappingRule) rule);
            return write(relationship);
        case RESTRICTION:
            relationship = CatalogMethods.toRestrictionRelationship((RestrictionRule) rule);
            return write(relationship);
        case ORDERING:
            relationship = CatalogMethods.toOrderingRelationship((OrderingRule) rule);
            return write(relationship);
        case EQUIVALENCE:
            relationship = CatalogMethods.toEquivalenceRelationship((EquivalenceRule) rule);
            return write(relationship);
        case JOIN:
            relationship = CatalogMethods.toJoinRelationship((JoinRule) rule);
            return write(relationship);
        // A rule set becomes a table with one row per contained relationship instead of a single
        // row.
        case RULESET: {
            return createRuleSetResult((RuleSet) rule);
        }
        default:
            relationship = CatalogMethods.toRelationshipBase(rule);
            return write(relationship);
        }
    }

    public static TableResultImpl createResult(Schema schema) {
        if (schema == null)
            return TableResult.NULL_RESULT;
        SchemaEntity entity = CatalogMethods.toSchemaEntity(schema);
        return write(entity);
    }

    /**
     * Converts the rule set into a relationship list; write then gives one row per relationship,
     * or EMPTY_SET_RESULT when the list is empty.
     */
    public static TableResultImpl createRuleSetResult(RuleSet ruleset) {
        if (ruleset == null)
            return TableResult.NULL_RESULT;
        TableableSet<RelationshipBase> list = CatalogMethods.toRelationshipList(ruleset);
        return write(list);
    }

    public static TableResultImpl createResult(Domain domain) {
        if (domain == null)
            return TableResult.NULL_RESULT;
        DomainEntity entity = CatalogMethods.toDomainEntity(domain);
        return write(entity);
    }

    public static TableResultImpl createResult(User user) {
        if (user == null)
            return TableResult.NULL_RESULT;
        UserEntity entity = CatalogMethods.toUserEntity(user);
        return write(entity);
    }

    public static TableResultImpl createResult(Group group) {
        if (group == null)
            return TableResult.NULL_RESULT;
        GroupEntity entity = CatalogMethods.toGroupEntity(group);
        return write(entity);
    }

    /**
     * Privileges, roles, permissions and authorities follow the same null check and single-row
     * pattern, each with its own security entity class.
     */
    public static TableResultImpl createResult(AccessPrivilege privilege) {
        if (privilege == null)
            return TableResult.NULL_RESULT;
        SecurityPrivilege entity = CatalogMethods.toPrivilege(privilege);
        return write(entity);
    }

    public static TableResultImpl createResult(Role role) {
        if (role == null)
            return TableResult.NULL_RESULT;
        SecurityRole entity = CatalogMethods.toRole(role);
        return write(entity);
    }

    public static TableResultImpl createResult(Permission permission) {
        if (permission == null)
            return TableResult.NULL_RESULT;
        SecurityPermission entity = CatalogMethods.toPermission(permission);
        return write(entity);
    }

    public static TableResultImpl createResult(Authority authority) {
        if (authority == null)
            return TableResult.NULL_RESULT;
        SecurityAuthority entity = CatalogMethods.toAuthority(authority);
        return write(entity);
    }

    /**
     * A null tuple throws NullPointerException at getTupleSignature rather than giving
     * NULL_RESULT. The table has exactly one row whose cells come from the tuple's components,
     * under headers derived from its signature and titled with the tuple's name.
     */
    public static TableResultImpl createResult(Tuple tuple) {
        TupleSignature signature = tuple.getTupleSignature();
        String name = tuple.getName();
        TableResultCursor cursor = createTupleCursor(signature, name);
        cursor.addRow();
        renderTuple(cursor, tuple);
        return cursor.getResult();
    }

    /**
     * Returns an empty, named cursor whose columns follow the signature's tag order; rows are
     * added by the caller. When the signature has no tags the header array passed to the cursor is
     * null.
     */
    public static TableResultCursor createTupleCursor(TupleSignature signature, String name) {
        Header[] headers = buildHeaders(signature);
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        return new TableResultCursor(rows, headers, name);
    }

    /**
     * Yields null, not an empty array, when the signature has no tags. Column order is the
     * iteration order of the tag set, so cells must be looked up by tag, as renderTuple does,
     * rather than by position.
     */
    static Header[] buildHeaders(TupleSignature signature) {
        Set<String> tags = signature.getTupleTags();
        if (tags.isEmpty())
            return null;
        ArrayList<Header> list = new ArrayList<Header>();
        buildHeaders(signature, tags, list);
        Header[] headers = new Header[list.size()];
        return list.toArray(headers);
    }

    /**
     * Appends one header per tag. A tag whose metadatum is a UnitMetadatum gets a content type
     * from the kind of its unit; any other metadatum becomes a NESTED column whose ObjectType is
     * looked up by the name of the metadatum's object kind. That lookup uses Enum.valueOf, so a
     * kind with no ObjectType constant of the same name throws IllegalArgumentException.
     */
    private static void buildHeaders(TupleSignature signature, Set<String> tags, ArrayList<Header> list) {
        String name;
        for (String tag : tags) {
            Metadatum meta = signature.getComponentMetadatum(tag);
            // The kind name is the default column name and, for non-unit components, also the
            // ObjectType key; for unit components it is replaced by the unit's name below.
            name = meta.getObjectKind().name();
            if (meta instanceof UnitMetadatum) {
                Unit component = ((UnitMetadatum) meta).getType();
                // A unit outside any folder is captioned by its bare name, one inside a folder by
                // its qualified name from CatalogMethods.
                if (component.getFolder() == null)
                    name = component.getName();
                else
                    name = CatalogMethods.createQualifiedName(component);

                // Composite units become COMPOSITE columns, simple units get a column typed by
                // their primitive type, and any other unit gets an ARRAY column.
                if (component instanceof CompositeUnit)
                    list.add(new Header(ObjectType.NONE, ContentType.COMPOSITE, tag, name));
                else if (component instanceof SimpleUnit) {
                    SimpleUnit simple = (SimpleUnit) component;
                    // DATE and DATETIME share the DATE content type, ID is shown as STRING, and a
                    // primitive type not listed here also falls back to STRING.
                    switch (simple.getPrimitiveType()) {
                    case BINARY:
                        list.add(new Header(ObjectType.NONE, ContentType.BINARY, tag, name));
                        break;
                    case BOOLEAN:
                        list.add(new Header(ObjectType.NONE, ContentType.BOOLEAN, tag, name));
                        break;
                    case DATE:
                    case DATETIME:
                        list.add(new Header(ObjectType.NONE, ContentType.DATE, tag, name));
                        break;
                    case DATEPERIOD:
                        list.add(new Header(ObjectType.NONE, ContentType.PERIOD, tag, name));
                        break;
                    case ID:
                        list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                        break;
                    case INTEGER:
                        list.add(new Header(ObjectType.NONE, ContentType.INTEGER, tag, name));
                        break;
                    case LONG:
                        list.add(new Header(ObjectType.NONE, ContentType.LONG, tag, name));
                        break;
                    case NUMBER:
                        list.add(new Header(ObjectType.NONE, ContentType.NUMBER, tag, name));
                        break;
                    case STRING:
                        list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                        break;
                    default:
                        list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                        break;
                    }
                } else
                    list.add(new Header(ObjectType.NONE, ContentType.ARRAY, tag, name));
            } else
                list.add(new Header(ObjectType.valueOf(name), ContentType.NESTED, tag, name));
        }
    }

    /**
     * Fills the current row column by column in header order, looking each column's tag up in the
     * tuple's component map. A tag with no component leaves that cell unwritten but the column
     * still advances, so later cells stay under their own headers. A null tuple returns before
     * touching the cursor, leaving the row the caller opened empty.
     */
    static void renderTuple(TableResultCursor cursor, Tuple tuple) {
        if (tuple == null)
            return;
        HashMap<String, Datum> components = tuple.getComponents();
        while (cursor.hasMoreColumns()) {
            String tag = cursor.getColumnHeader().getTag();
            Datum component = components.get(tag);
            if (component != null) {
                // Composite values go in as a tag-to-value map, scalars as a typed cell, sets as
                // an array of property values, and any other datum, such as a catalog object held
                // in the tuple, as a nested table.
                if (component instanceof TupleValue) {
                    HashMap<String, PropertyValue> map = CatalogMethods
                            .toCompositeValue((TupleValue) component);
                    cursor.putComposite(map);
                } else if (component instanceof ScalarValue)
                    TableFactory.renderScalarValue(cursor, (ScalarValue) component);
                else if (component instanceof SetValue) {
                    PropertyValue[] values = CatalogMethods.toArrayValue((SetValue) component);
                    cursor.putArray(values);
                } else {
                    // Nesting goes through createObjectResult, so a tuple inside a tuple recurses
                    // back into createResult(Tuple) and gets its own cursor and table.
                    TableResult nested = createObjectResult(component);
                    cursor.putTableResult(nested);
                }
            }
            cursor.nextColumn();
        }
    }

    /**
     * Dispatches on the datum's object kind to the matching typed overload, casting to that
     * overload's parameter class; the cast relies on the kind and the runtime class agreeing,
     * otherwise ClassCastException is thrown.
     */
    static TableResultImpl createObjectResult(Datum object) {
        DatumKind kind = object.getObjectKind();
        switch (kind) {
        case ALIAS:
            return createResult((Alias) object);
        case ALIASSET:
            return createResult((AliasSet) object);
        case AUTHORITY:
            return createResult((Authority) object);
        case CATEGORY:
            return createResult((Category) object);
        case CLASS:
            return createResult((Clazz) object);
        case CONNECTION:
            return createResult((VirtualConnection) object);
        case DATASET:
            return createResult((DataSet) object);
        case DOMAIN:
            return createResult((Domain) object);
        case FACTSET:
            return createResult((FactSet) object);
        case FOLDER:
            return createResult((Folder) object);
        case FORM:
            return createResult((Form) object);
        case GROUP:
            return createResult((Group) object);
        case HIERARCHY:
            return createResult((Hierarchy) object);
        case INSTANCE:
            return createResult((Instance) object);
        case LOGICALELEMENT:
            return createResult((LogicalElement) object);
        case MEMBER:
            return createResult((BaseMember) object);
        case PERMISSION:
            return createResult((Permission) object);
        case PRIVILEGE:
            return createResult((AccessPrivilege) object);
        case REFERENCE:
            return createResult((Reference) object);
        case ROLE:
            return createResult((Role) object);
        case RULE:
            return createResult((Rule) object);
        case SCHEMA:
            return createResult((Schema) object);
        // The catalog Set is written fully qualified because java.util.Set is imported under the
        // short name.
        case SET:
            return createResult((com.brinera.cp.objects.Set) object);
        case SOURCE:
            return createResult((Source) object);
        case SOURCECOMPONENT:
            return createResult((SourceComponent) object);
        case TUPLE:
            return createResult((Tuple) object);
        case TWINSET:
            return createResult((TwinSet) object);
        case UNIT:
            return createResult((Unit) object);
        case USER:
            return createResult((User) object);
        // A value's table shape depends on its unit: one row for composite or simple units, one
        // row per item for arrays.
        case VALUE:
            return createResult((Value) object);
        default:
            assert false : "Not implemented";
            return null;
        }

    }

    /**
     * Folders, instances and aliases use the same null check and single-row entity pattern;
     * instances convert to ClassInstance and aliases to EntityAlias.
     */
    public static TableResultImpl createResult(Folder folder) {
        if (folder == null)
            return TableResult.NULL_RESULT;
        FolderEntity entity = CatalogMethods.toFolderEntity(folder);
        return write(entity);
    }

    public static TableResultImpl createResult(Instance instance) {
        if (instance == null)
            return TableResult.NULL_RESULT;
        ClassInstance inst = CatalogMethods.toClassInstance(instance);
        return write(inst);
    }

    public static TableResultImpl createResult(Alias alias) {
        if (alias == null)
            return TableResult.NULL_RESULT;
        EntityAlias inst = CatalogMethods.toEntityAlias(alias);
        return write(inst);
    }

    /**
     * Sentinel results are matched with equals before any layout: DataSetResult.NULL_RESULT maps
     * to TableResult.NULL_RESULT and EMPTY_CUBE_RESULT to EMPTY_SET_RESULT. Any other result first
     * gets a cursor whose width is fixed from its axes, then is rendered slice by slice into it;
     * the width must exist first because the anchor rows pad themselves to the cursor's column
     * count.
     */
    public static TableResultImpl createResult(DataSetResult result) {
        if (result == null)
            return TableResult.NULL_RESULT;
        if (result.equals(DataSetResult.NULL_RESULT))
            return TableResult.NULL_RESULT;
        if (result.equals(DataSetResult.EMPTY_CUBE_RESULT))
            return TableResult.EMPTY_SET_RESULT;
        TableResultCursor cursor = createDataSetResultCursor(result);
        TableFactory.renderDataSetResult(cursor, result);
        return cursor.getResult();
    }

    /**
     * Adds one header per signature component in component-index order, tagged with the
     * component's tag; the content-type mapping is the same as for tuple signatures.
     */
    private static void buildHeaders(CompositeUnit unit, ArrayList<Header> list) {
        UnitSignature signature = unit.getUnitSignature();
        int n = signature.getComponentCount();
        for (int i = 0; i < n; i++) {
            Unit component = signature.getComponentUnit(i);
            String tag = signature.getComponentTag(i);
            String name;
            if (component.getFolder() == null)
                name = component.getName();
            else
                name = CatalogMethods.createQualifiedName(component);

            if (component instanceof CompositeUnit)
                list.add(new Header(ObjectType.NONE, ContentType.COMPOSITE, tag, name));
            else if (component instanceof SimpleUnit) {
                SimpleUnit simple = (SimpleUnit) component;
                switch (simple.getPrimitiveType()) {
                case BINARY:
                    list.add(new Header(ObjectType.NONE, ContentType.BINARY, tag, name));
                    break;
                case BOOLEAN:
                    list.add(new Header(ObjectType.NONE, ContentType.BOOLEAN, tag, name));
                    break;
                case DATE:
                case DATETIME:
                    list.add(new Header(ObjectType.NONE, ContentType.DATE, tag, name));
                    break;
                case DATEPERIOD:
                    list.add(new Header(ObjectType.NONE, ContentType.PERIOD, tag, name));
                    break;
                case ID:
                    list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                    break;
                case INTEGER:
                    list.add(new Header(ObjectType.NONE, ContentType.INTEGER, tag, name));
                    break;
                case LONG:
                    list.add(new Header(ObjectType.NONE, ContentType.LONG, tag, name));
                    break;
                case NUMBER:
                    list.add(new Header(ObjectType.NONE, ContentType.NUMBER, tag, name));
                    break;
                case STRING:
                    list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                    break;
                default:
                    list.add(new Header(ObjectType.NONE, ContentType.STRING, tag, name));
                    break;
                }
            } else
                list.add(new Header(ObjectType.NONE, ContentType.ARRAY, tag, name));
        }
    }

    /**
     * Returns null for a unit with no components, as the tuple-signature overload does, so a
     * cursor built from it has null headers.
     */
    static Header[] buildHeaders(CompositeUnit unit) {
        if (unit.getUnitSignature().getComponentCount() == 0)
            return null;
        ArrayList<Header> list = new ArrayList<Header>();
        buildHeaders(unit, list);
        Header[] headers = new Header[list.size()];
        return list.toArray(headers);
    }

    /**
     * Gives a single column tagged "item", typed after the array's item unit. Unlike the composite
     * case, the caption is the item unit's qualified name whether or not the unit sits in a
     * folder.
     */
    static Header[] buildHeaders(ArrayUnit unit) {
        String name;
        Unit itemUnit = unit.getItemUnit();
        name = CatalogMethods.createQualifiedName(itemUnit);
        Header header;
        ArrayList<Header> list = new ArrayList<Header>();
        if (itemUnit instanceof SimpleUnit) {
            SimpleUnit simple = (SimpleUnit) itemUnit;
            switch (simple.getPrimitiveType()) {
            case BINARY:
                header = new Header(ObjectType.NONE, ContentType.BINARY, "item", name);
                break;
            case BOOLEAN:
                header = new Header(ObjectType.NONE, ContentType.BOOLEAN, "item", name);
                break;
            case DATE:
            case DATETIME:
                header = new Header(ObjectType.NONE, ContentType.DATE, "item", name);
                break;
            case DATEPERIOD:
                header = new Header(ObjectType.NONE, ContentType.PERIOD, "item", name);
                break;
            case ID:
                header = new Header(ObjectType.NONE, ContentType.STRING, "item", name);
                break;
            case INTEGER:
                header = new Header(ObjectType.NONE, ContentType.INTEGER, "item", name);
                break;
            case LONG:
                header = new Header(ObjectType.NONE, ContentType.LONG, "item", name);
                break;
            case NUMBER:
                header = new Header(ObjectType.NONE, ContentType.NUMBER, "item", name);
                break;
            case STRING:
                header = new Header(ObjectType.NONE, ContentType.STRING, "item", name);
                break;
            default:
                header = new Header(ObjectType.NONE, ContentType.STRING, "item", name);
                break;
            }
            list.add(header);
        } else if (itemUnit instanceof CompositeUnit) {
            header = new Header(ObjectType.NONE, ContentType.COMPOSITE, "item", name);
            list.add(header);
        } else {
            header = new Header(ObjectType.NONE, ContentType.ARRAY, "item", name);
            list.add(header);
        }
        Header[] headers = new Header[list.size()];
        return list.toArray(headers);
    }

    /**
     * Produces a single column tagged "value" with ObjectType VALUE, typed by the primitive type;
     * the mapping matches the other header builders, with ID and unlisted types shown as STRING.
     */
    public static Header[] buildHeaders(SimpleUnit unit) {
        Header[] headers = null;
        String name = CatalogMethods.createQualifiedName(unit);
        switch (unit.getPrimitiveType()) {
        case INTEGER:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.INTEGER, "value",
                    name) };
            break;
        case DATE:
        case DATETIME:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.DATE, "value", name) };
            break;
        case DATEPERIOD:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.PERIOD, "value",
                    name) };
            break;
        case LONG:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.LONG, "value", name) };
            break;
        case NUMBER:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.NUMBER, "value",
                    name) };
            break;
        case BOOLEAN:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.BOOLEAN, "value",
                    name) };
            break;
        case BINARY:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.BINARY, "value",
                    name) };
            break;
        case STRING:
        case ID:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.STRING, "value", name) };
            break;
        default:
            headers = new Header[] { new Header(ObjectType.VALUE, ContentType.STRING, "value", name) };
            break;
        }
        return headers;
    }

    /**
     * A cursor for a lone scalar or a column of scalars: one "value" column, rows left to the
     * caller, and no table name.
     */
    public static TableResultCursor createSimpleResultCursor(SimpleUnit unit) {
        Header[] headers = buildHeaders(unit);
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        return new TableResultCursor(ObjectType.VALUE, rows, headers);
    }

    /**
     * Cursor for tuple values of a composite unit, one column per component, named by the
     * qualified name when the unit is in a folder and by the bare name otherwise. Headers are null
     * when the unit has no components.
     */
    public static TableResultCursor createTupleResultCursor(CompositeUnit unit) {
        Header[] headers = buildHeaders(unit);
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        String name;
        if (unit.getFolder() != null)
            name = unit.getQualifiedName();
        else
            name = unit.getName();
        return new TableResultCursor(rows, headers, name);
    }

    /**
     * One ARRAY column tagged "item" and captioned with the given unit name, so each row holds a
     * whole array in a single cell.
     */
    public static TableResultCursor createArrayResultCursor(String unit) {
        Header[] headers = { new Header(ObjectType.NONE, ContentType.ARRAY, "item", unit) };
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        return new TableResultCursor(ObjectType.NONE, rows, headers);
    }

    /**
     * Cursor for showing one array value as rows, one per item. Simple items get the plain
     * one-column value cursor, returned early without the array's names; composite items spread
     * across one column per component; nested arrays keep each inner array in one ARRAY cell. Only
     * the last two cursors carry the array's and item unit's qualified names.
     */
    public static TableResultCursor createExtendedArrayResultCursor(ArrayUnit unit) {
        Unit itemUnit = unit.getItemUnit();
        Header[] headers = null;
        if (itemUnit instanceof SimpleUnit)
            return createSimpleResultCursor((SimpleUnit) itemUnit);
        else if (itemUnit instanceof CompositeUnit)
            headers = buildHeaders((CompositeUnit)itemUnit);
        else
            headers = buildHeaders((ArrayUnit)itemUnit);
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        String name = unit.getQualifiedName();
        String itemName = itemUnit.getQualifiedName();
        return new TableResultCursor(rows, headers, name, itemName);

    }
    
    /**
     * The header count must equal the widest row any slice writes, because every row is padded to
     * the cursor's column count. The row-axis columns come first, then two spacer columns, then
     * one column per row of the column axis. For example, a row axis with 2 columns and a column
     * axis with 3 rows gives 2 + 2 + 3 = 7 headers. With zero axes the width is fixed at 3, which
     * is enough for the tag, "->" and value triple written by the anchor rows and for the one cell.
     */
    private static TableResultCursor createDataSetResultCursor(DataSetResult result) {
        String[] axes;
        AxisResultIterator columns;
        AxisResultIterator rows;
        int nHeaders = 0;
        int nAxes = result.getAxesCount();
        axes = result.getAxesNames();

        if (nAxes == 0)
            nHeaders = 3;
        else if (nAxes == 1) {
            columns = result.getIterator(axes[0]);
            nHeaders = 2 + columns.getRowCount();
        } else {
            columns = result.getIterator(axes[0]);
            rows = result.getIterator(axes[1]);
            // Axis 0 is read for its row count and axis 1 for its column count; axes from index 2
            // on are written as label rows by renderAnchor, so they add rows but no width.
            nHeaders = rows.getColumnCount() + 2 + columns.getRowCount();
        }
        // Every header is an untagged, unnamed STRING column because the captions are written as
        // ordinary data rows by renderColumns and every cell in this layout is put as a string.
        ArrayList<Header> headers = new ArrayList<Header>();
        for (int i = 0; i < nHeaders; i++)
            headers.add(new Header(ObjectType.NONE, ContentType.STRING, "", ""));
        ArrayList<Object[]> rows1 = new ArrayList<Object[]>();
        return new TableResultCursor(ObjectType.NONE, rows1, headers.toArray(new Header[nHeaders]));
    }

    /**
     * Picks the put method from the unit's primitive type, not from the value's class, and casts
     * the value to the matching value class; a value whose class does not match its unit type
     * throws ClassCastException. Only the current cell is written; advancing the column is left to
     * the caller.
     */
    private static void renderScalarValue(TableResultCursor cursor, ScalarValue value) {
        SimpleUnit unit = value.getUnit();
        switch (unit.getPrimitiveType()) {
        case BINARY:
            cursor.putBinary(((BinaryValue) value).getValue());
            break;
        case BOOLEAN:
            cursor.putBoolean(((BooleanValue) value).getValue());
            break;
        case DATE:
            // Both date kinds go through CatalogMethods.fromDate and land in DATE cells, matching
            // the DATE header both kinds get.
            cursor.putDate(CatalogMethods.fromDate(((DateValue) value).getValue()));
            break;
        case DATETIME:
            cursor.putDate(CatalogMethods.fromDate(((DateTimeValue) value).getValue()));
            break;
        case DATEPERIOD:
            cursor.putPeriod(CatalogMethods.fromDatePeriod(((DatePeriodValue) value).getValue()));
            break;
        case ID:
            // IDs are written as their display string, which fits the STRING header that ID
            // columns get.
            cursor.putString(((IdValue) value).getValue().toDisplayString());
            break;
        case INTEGER:
            cursor.putInteger(((IntegerValue) value).getValue());
            break;
        case LONG:
            cursor.putLong(((LongValue) value).getValue());
            break;
        case NUMBER:
            cursor.putNumber(((NumberValue) value).getValue());
            break;
        case STRING:
            cursor.putString(value.toString());
            break;
        default:
            cursor.putString(value.toString());
            break;
        }
    }

    /**
     * Writes one component per column in the unit signature's order, leaving a cell blank when the
     * value lacks that component. The column advances only between components, not after the last,
     * so the cursor stays on the final column. A null value returns without writing, and
     * components that are neither tuples nor scalars are cast to SetValue.
     */
    static void renderTupleValue(TableResultCursor cursor, TupleValue value) {
        if (value == null)
            return;
        Iterator<UnitSignatureComponent> iter = value.getUnit().getUnitSignature().getComponents().iterator();
        while (iter.hasNext()) {
            Value component = value.getComponent(iter.next().getTag());
            if (component != null) {
                if (component instanceof TupleValue) {
                    HashMap<String, PropertyValue> map = CatalogMethods
                            .toCompositeValue((TupleValue) component);
                    cursor.putComposite(map);
                } else if (component instanceof ScalarValue)
                    TableFactory.renderScalarValue(cursor, (ScalarValue) component);
                else {
                    PropertyValue[] values = CatalogMethods.toArrayValue((SetValue) component);
                    cursor.putArray(values);
                }
            }
            if (iter.hasNext())
                cursor.nextColumn();
        }
    }

    /**
     * Writes one item per row. The caller must have opened the first row; this method opens each
     * later one and none after the last item. For example, a set of 3 items writes item 0 into the
     * caller's row, then calls addRow and nextRow before items 1 and 2, giving 3 rows. Null items
     * become a null string cell, and tuple items spread across the component columns.
     */
    static void renderSetValue(TableResultCursor cursor, SetValue value) {
        int n = value.getSize();
        for (int i = 0; i < n; i++) {
            Value v = value.getItem(i);
            if (v == null)
                cursor.putString(null);
            else if (v instanceof ScalarValue)
                renderScalarValue(cursor, (ScalarValue) v);
            else if (v instanceof TupleValue)
                renderTupleValue(cursor, (TupleValue) v);
            else {
                PropertyValue[] values = CatalogMethods.toArrayValue((SetValue) v);
                cursor.putArray(values);
            }
            // Guarding on n - 1 keeps an empty row from being left after the last item.
            if (i < n - 1) {
                cursor.addRow();
                cursor.nextRow();
            }
        }
    }

    /**
     * Lays out a data set result as stacked slices. Axes 0 and 1 become the column and row axes of
     * each slice. Every axis from index 2 upward is a slicing axis, and the odometer steps through
     * every combination of their positions, rendering one slice for each combination. The slice
     * rendered when there are two or fewer axes carries no odometer positions and is the only
     * slice.
     */
    private static void renderDataSetResult(TableResultCursor cursor, DataSetResult result) {
        int count = result.getAxesCount();

        if (count > 2) {
            // One size per slicing axis, taken as that axis's row count; for example, axes 2 and 3
            // with 4 and 5 rows give sizes {4, 5} and 4 * 5 = 20 slices.
            int[] sizes = new int[count - 2];
            String[] axes = result.getAxesNames();
            for (int i = 2; i < count; i++) {
                AxisResultIterator axis = result.getIterator(axes[i]);
                sizes[i - 2] = axis.getRowCount();
            }
            Odometer odometer = new Odometer(sizes);
            while (odometer.hasData()) {
                TableFactory.renderSlice(result, cursor, odometer);
                odometer.next();
            }
        } else {
            // A result with zero, one or two axes gets one slice.
            renderSlice(result, cursor);
        }
    }

    /**
     * Passing a null odometer makes renderAnchor skip the slice-position rows and write only
     * anchor rows and the separator.
     */
    private static void renderSlice(DataSetResult result, TableResultCursor cursor) {
        renderSlice(result, cursor, null);
    }

    /**
     * The three parts each append rows, so this order fixes the slice's vertical layout: label
     * rows and a blank separator, then column captions, then data rows.
     */
    private static void renderSlice(DataSetResult result, TableResultCursor cursor, Odometer odometer) {
        renderAnchor(result, cursor, odometer);
        renderColumns(result, cursor);
        renderRows(result, cursor);
    }

    /**
     * Writes the data rows of one slice. With two or more axes there is one row per row-axis
     * position: that position's row-axis values, two blank spacer cells, then one value per
     * column-axis row. For example, 2 row-axis columns and 3 column-axis rows give rows of 2 + 2 +
     * 3 = 7 cells, the cursor width. With one axis there is a single row of two spacers followed
     * by the values.
     */
    private static void renderRows(DataSetResult result, TableResultCursor cursor) {
        String[] axes;
        AxisResultIterator rows;
        AxisResultIterator columns;
        axes = result.getAxesNames();
        if (axes.length == 0) {
            // With no axes the result is its one cell, written under the value column.
            cursor.addRow();
            cursor.putString("");
            cursor.nextColumn();
            cursor.putString("");
            cursor.nextColumn();
            cursor.putString(result.get().getPropertyValueString());
            cursor.nextColumn();
            cursor.nextRow();
            return;
        }
        // Only axes 0 and 1 are read here; for sliced results renderAnchor has already moved each
        // slicing axis iterator to this slice's position.
        columns = result.getIterator(axes[0]);
        if (axes.length > 1) {
            rows = result.getIterator(axes[1]);
            // Resetting starts each slice from the first row-axis position, since earlier slices
            // leave the iterator advanced.
            rows.reset();
            while (rows.hasMoreRows()) {
                cursor.addRow();
                while (rows.hasMoreColumns()) {
                    String s = rows.getString();
                    cursor.putString(s);
                    cursor.nextColumn();
                    rows.nextColumn();
                }
                cursor.putString("");
                cursor.nextColumn();
                cursor.putString("");
                cursor.nextColumn();
                // The column axis is rewound for every row so each row reads across all
                // column-axis positions, pairing one result.get() with each nextRow of that axis.
                columns.reset();
                while (columns.hasMoreRows()) {
                    PropertyValue value = result.get();
                    cursor.putString(value.getPropertyValueString());
                    cursor.nextColumn();
                    columns.nextRow();
                }
                cursor.nextRow();
                rows.nextRow();
            }
        } else {
            cursor.addRow();
            cursor.putString("");
            cursor.nextColumn();
            cursor.putString("");
            cursor.nextColumn();
            columns.reset();
            while (columns.hasMoreRows()) {
                PropertyValue value = result.get();
                cursor.putString(value.getPropertyValueString());
                cursor.nextColumn();
                columns.nextRow();
            }
            cursor.nextRow();
        }
    }

    /**
     * Builds the caption block as a grid of n + 3 rows by k columns, n being the column axis's
     * column count, then writes it row by row. Each of the first n rows transposes one column of
     * the column axis: blanks under the row-axis columns, that column's tag, "->", then its value
     * at each column-axis row. The last three rows hold the row-axis tags above "|" and "v"
     * markers. For example, 2 row-axis columns and a column axis of 1 column and 3 rows give 4
     * rows of 7 cells.
     */
    private static void renderColumns(DataSetResult result, TableResultCursor cursor) {
        String[] axes;
        AxisResultIterator rows;
        AxisResultIterator columns;
        Header header;
        axes = result.getAxesNames();
        // With no axes there is no column axis to caption.
        if (axes.length == 0)
            return;
        columns = result.getIterator(axes[0]);
        int i, j;
        int k, m, n;

        String[][] headers;
        n = columns.getColumnCount();
        // The extra 3 rows hold the captions for the row axis, or stay blank when there is only
        // one axis.
        headers = new String[n + 3][];

        if (result.getAxesCount() > 1) {
            rows = result.getIterator(axes[1]);
            m = rows.getColumnCount();

            // k equals the width chosen in createDataSetResultCursor, so caption rows line up with
            // the data rows beneath them.
            k = m + 2 + columns.getRowCount();

            // i - columns index
            for (i = 0; i < n; i++) {
                headers[i] = new String[k];
                for (j = 0; j < m; j++)
                    headers[i][j] = "";
                header = columns.getColumnHeader(i);
                headers[i][m] = header.getTag();
                headers[i][m + 1] = "->";
            }
            // j- rows index
            j = m + 1;
            // j starts one before the first value column and is incremented before each write, so
            // the first column-axis row lands at index m + 2, right after the "->" cell.
            columns.reset();
            while (columns.hasMoreRows()) {
                // i - columns index
                i = 0;
                j++;
                while (columns.hasMoreColumns()) {
                    headers[i][j] = columns.getString();
                    i++;
                    columns.nextColumn();
                }
                columns.nextRow();
            }
            // Row n names each row-axis column; rows n + 1 and n + 2 draw "|" and "v" under those
            // names, pointing down at the row labels of the data rows.
            headers[n] = new String[k];
            for (j = 0; j < m; j++)
                headers[n][j] = rows.getColumnHeader(j).getTag();
            headers[n + 1] = new String[k];
            for (j = 0; j < m; j++)
                headers[n + 1][j] = "|";
            headers[n + 2] = new String[k];
            for (j = 0; j < m; j++)
                headers[n + 2][j] = "v";
            // The trailing rows are blank from the spacer columns onward.
            for (i = n; i < n + 3; i++) {
                for (j = m; j < k; j++)
                    headers[i][j] = "";
            }
        } else {
            // With one axis there are no row-axis columns, so the tag sits at index 0, "->" at 1
            // and values from 2, and k matches the width 2 + row count set for one axis.
            k = 2 + columns.getRowCount();
            // i - columns index
            for (i = 0; i < n; i++) {
                headers[i] = new String[k];
                header = columns.getColumnHeader(i);
                headers[i][0] = header.getTag();
                headers[i][1] = "->";
            }
            // j- rows index
            j = 1;
            columns.reset();
            while (columns.hasMoreRows()) {
                // i - columns index
                i = 0;
                j++;
                while (columns.hasMoreColumns()) {
                    headers[i][j] = columns.getString();
                    i++;
                    columns.nextColumn();
                }
                columns.nextRow();
            }
            // The three trailing rows are all blank here, which keeps the caption block the same
            // height in both layouts.
            for (i = n; i < n + 3; i++) {
                headers[i] = new String[k];
                for (j = 0; j < k; j++)
                    headers[i][j] = "";
            }
        }
        // Each grid row becomes one cursor row of exactly k string cells.
        for (i = 0; i < n + 3; i++) {
            cursor.addRow();
            for (j = 0; j < k; j++) {
                cursor.putString(headers[i][j]);
                cursor.nextColumn();
            }
            cursor.nextRow();
        }

    }

    /**
     * Writes the slice's label rows: one row per anchor property as tag, "->" and display value,
     * then, when an odometer is given, one row per column of each slicing axis at its current
     * position, and finally a blank separator row. Each label row pads with blank cells from index
     * 3 up to the cursor's column count so it spans the full width.
     */
    private static void renderAnchor(DataSetResult result, TableResultCursor cursor,
            Odometer odometer) {
        int j;
        String[] axes;
        AxisResultIterator it;
        PropertyValue anchor;
        int nCols = cursor.getColumnCount();
        // A null anchor adds no property rows; the position rows and the separator still follow.
        anchor = result.getAnchor();
        if (anchor != null) {
            Iterator<String> iterator = anchor.getTagIterator();
            while (iterator.hasNext()) {
                String tag = iterator.next();
                cursor.addRow();
                cursor.putString(tag);
                cursor.nextColumn();
                cursor.putString("->");
                cursor.nextColumn();
                cursor.putString(anchor.getPropertyDisplayValue(tag));
                cursor.nextColumn();
                for (j = 3; j < nCols; j++) {
                    cursor.putString("");
                    cursor.nextColumn();
                }
                cursor.nextRow();
            }
        }
        if (odometer != null) {
            axes = result.getAxesNames();
            int index;
            // axes beyond the first two are the slicing axes tracked by the odometer
            int i, n = axes.length;
            // offsets[i - 2] pairs with sizes[i - 2] in renderDataSetResult, so with 4 axes, axis
            // 2 takes the odometer's position 0 and axis 3 its position 1.
            int[] offsets = odometer.getPositions();
            for (i = 2; i < n; i++) {
                index = offsets[i - 2];
                it = result.getIterator(axes[i]);
                // setRow moves the slicing axis to this slice's position, so the columns walked
                // next describe that position.
                it.setRow(index);
                while (it.hasMoreColumns()) {
                    cursor.addRow();
                    cursor.putString(it.getColumnHeader().getTag());
                    cursor.nextColumn();
                    cursor.putString("->");
                    cursor.nextColumn();
                    cursor.putString(it.getString());
                    cursor.nextColumn();
                    it.nextColumn();
                    for (j = 3; j < nCols; j++) {
                        cursor.putString("");
                        cursor.nextColumn();
                    }
                    cursor.nextRow();
                }
            }
        }
        // The blank row separates the label rows from the column captions written next.
        cursor.addRow();
        for (j = 0; j < nCols; j++) {
            cursor.putString("");
            cursor.nextColumn();
        }
        cursor.nextRow();
    }

    /**
     * Chooses the layout from the value's unit: a composite unit gives one row spread across
     * component columns, a simple unit a one-cell row, and any other unit is taken as an array
     * shown one item per row. The casts assume the value's class matches its unit kind.
     */
    public static TableResultImpl createResult(Value value) {
        if (value == null)
            return TableResult.NULL_RESULT;
        Unit unit = value.getUnit();
        if (unit instanceof CompositeUnit) {
            TableResultCursor cursor = createTupleResultCursor((CompositeUnit) unit);
            cursor.addRow();
            TableFactory.renderTupleValue(cursor, (TupleValue) value);
            return cursor.getResult();
        } else if (unit instanceof SimpleUnit) {
            TableResultCursor cursor = createSimpleResultCursor((SimpleUnit) unit);
            cursor.addRow();
            TableFactory.renderScalarValue(cursor, (ScalarValue) value);
            return cursor.getResult();
        } else {
            assert value instanceof SetValue;
            TableResultCursor cursor = createExtendedArrayResultCursor((ArrayUnit)unit);
            // renderSetValue needs its first row opened by the caller, so checking the size first
            // keeps an empty array from producing one blank row; the table then has headers and no
            // rows.
            if (((SetValue)value).getSize() > 0) {
                cursor.addRow();
                TableFactory.renderSetValue(cursor, (SetValue) value);
            }
            return cursor.getResult();
        }
    }

    /**
     * A null set falls through to NULL_RESULT at the end, and a set with no item spec is taken as
     * empty. Tuple and value sets are rendered here row by row with headers from the item type,
     * while sets of catalog objects go to createSetResult. Each set iterator opened here is closed
     * in a finally block, so an exception while rendering still closes it.
     */
    public static TableResultImpl createResult(com.brinera.cp.objects.Set set) {
        if (set != null) {
            if (set.getItemSpec() == null) {
            	assert set.size() == 0;
                return TableResult.EMPTY_SET_RESULT;
            }
            DatumKind datumKind = set.getItemSpec().getObjectKind();
            switch (datumKind) {
            case TUPLE: {
                // Headers come from the set's item tuple signature, and the set's name titles the
                // table.
                TupleSignature signature = set.getItemTupleSignature();
                String sName = set.getName();
                TableResultCursor cursor = TableFactory.createTupleCursor(signature, sName);
                ReadIterator<Datum> container = set.iterator();
                try {
                    while (container.hasNext()) {
                        cursor.addRow();
                        Tuple tuple = (Tuple) container.next();
                        // Each tuple is passed through VmUtil.convertTuple with the set's
                        // signature and the returned tuple supplies the cells, which renderTuple
                        // looks up by the header tags built from that same signature.
                        tuple = VmUtil.convertTuple(tuple,signature);
                        TableFactory.renderTuple(cursor, tuple);
                        cursor.nextRow();
                    }
                } finally {
                    container.close();
                }
                return cursor.getResult();
            }
            case VALUE: {
                Datum unit = set.getItemSpec().getType();
                // The name is used only as the caption of the array column below.
                String name = unit.getName();
                if (unit instanceof CompositeUnit) {
                    TableResultCursor cursor = createTupleResultCursor((CompositeUnit) unit);
                    ReadIterator<Datum> container = set.iterator();
                    try {
                        while (container.hasNext()) {
                            cursor.addRow();
                            TupleValue tupleValue = (TupleValue) container.next();
                            TableFactory.renderTupleValue(cursor, tupleValue);
                            cursor.nextRow();
                        }
                    } finally {
                        container.close();
                    }
                    return cursor.getResult();
                } else if (unit instanceof SimpleUnit) {
                    TableResultCursor cursor = createSimpleResultCursor((SimpleUnit) unit);
                    ReadIterator<Datum> container = set.iterator();
                    try {
                        while (container.hasNext()) {
                            cursor.addRow();
                            TableFactory.renderScalarValue(cursor, (ScalarValue) container.next());
                            cursor.nextRow();
                        }
                    } finally {
                        container.close();
                    }
                    return cursor.getResult();
                } else if (unit instanceof ArrayUnit) {
                    // Unlike createResult(Value), an array item of a set stays whole in one ARRAY
                    // cell per row instead of being expanded into rows.
                    TableResultCursor cursor = createArrayResultCursor(name);
                    ReadIterator<Datum> container = set.iterator();
                    try {
                        while (container.hasNext()) {
                            cursor.addRow();
                            PropertyValue[] values = CatalogMethods.toArrayValue((SetValue) container
                                    .next());
                            cursor.putArray(values);
                            cursor.nextRow();
                        }
                    } finally {
                        container.close();
                    }
                    return cursor.getResult();
                } else {
                    assert false;
                    return null;
                }
            }
            default:
                return createSetResult(set);
            }
        }
        return TableResult.NULL_RESULT;
    }

    /**
     * Empty sets are answered before the item spec is read. Most catalog kinds become an entity
     * list written with one row per item; a set of sets becomes one NESTED "elements" column
     * holding each inner set's own table. A kind not handled here leaves list null, which write
     * turns into NULL_RESULT.
     */
    public static TableResultImpl createSetResult(com.brinera.cp.objects.Set set) {
        if (set == null)
            return TableResult.NULL_RESULT;
        if (set.size() == 0)
            return TableResult.EMPTY_SET_RESULT;
        TableableSet list = null;
        DatumKind datumKind = set.getItemSpec().getObjectKind();
        ReadIterator iterator = null;
        switch (datumKind) {
        // Aliases, instances and members have dedicated list converters; the other kinds go
        // through the generic toList with their entity class.
        case ALIAS:
            list = CatalogMethods.toAliasList(set);
            break;
        case ALIASSET:
            list = CatalogMethods.toList(set, AliasSetEntity.class);
            break;
        case CATEGORY:
            list = CatalogMethods.toList(set, CategoryEntity.class);
            break;
        case CLASS:
            list = CatalogMethods.toList(set, ClassEntity.class);
            break;
        case CONNECTION:
            list = CatalogMethods.toList(set, ConnectionEntity.class);
            break;
        case DATASET:
            list = CatalogMethods.toList(set, DataSetEntity.class);
            break;
        case DOMAIN:
            list = CatalogMethods.toList(set, DomainEntity.class);
            break;
        case FACTSET:
            list = CatalogMethods.toList(set, FactSetEntity.class);
            break;
        case FOLDER:
            list = CatalogMethods.toList(set, FolderEntity.class);
            break;
        case FORM:
            list = CatalogMethods.toList(set, FormEntity.class);
            break;
        case GROUP:
            list = CatalogMethods.toList(set, GroupEntity.class);
            break;
        case HIERARCHY:
            list = CatalogMethods.toList(set, HierarchyEntity.class);
            break;
        case INSTANCE:
            list = CatalogMethods.toInstanceList(set);
            break;
        case MEMBER:
            list = CatalogMethods.toMemberList(set);
            break;
        case REFERENCE:
            list = CatalogMethods.toList(set, ReferenceEntity.class);
            break;
        case ROLE:
            list = CatalogMethods.toList(set, SecurityRole.class);
            break;
        case RULE:
            list = CatalogMethods.toList(set, RelationshipBase.class);
            break;
        case SCHEMA:
            list = CatalogMethods.toList(set, SchemaEntity.class);
            break;
        // Each inner set goes back through createResult, so it is rendered by its own item kind
        // and may itself hold further nested sets.
        case SET: {
            iterator = set.iterator();
            ArrayList<Object[]> rows = new ArrayList<Object[]>();
            try {
                while (iterator.hasNext()) {
                    com.brinera.cp.objects.Set item = (com.brinera.cp.objects.Set) iterator.next();
                    TableResultImpl nested = createResult(item);
                    rows.add(new Object[] { nested });
                }
            } finally {
                iterator.close();
            }
            // The outer table is built directly rather than through a cursor: one NESTED column,
            // one row per inner set.
            return new TableResultImpl(ObjectType.SET, new Header[] { new Header(ObjectType.SET,
                    ContentType.NESTED, "elements", "") }, rows);
        }
        case SOURCE:
            list = CatalogMethods.toList(set, SourceEntity.class);
            break;
        case SOURCECOMPONENT:
            list = CatalogMethods.toList(set, SourceElementEntity.class);
            break;
        case TWINSET:
            list = CatalogMethods.toList(set, TwinSetEntity.class);
            break;
        case UNIT:
            list = CatalogMethods.toList(set, UnitEntity.class);
            break;
        case USER:
            list = CatalogMethods.toList(set, UserEntity.class);
            break;
        default:
            break;
        }
        return write(list);
    }

    /**
     * Lays an entity out as a table under its own headers. A TableableSet gives one row per item,
     * each written with that item's headers, so items must report headers in the same order as the
     * set for cells to sit under the right columns. Any other entity gives a single row.
     */
    static TableResultImpl write(TableableObject entity) {
        if (entity == null)
            return TableResult.NULL_RESULT;
        Iterator<TableableObject> iterator;
        ArrayList<Header> hList = entity.getHeaders();
        assert hList != null;
        Header[] headers = new Header[hList.size()];
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        TableResultCursor cursor = new TableResultCursor(entity.getObjectType(), rows, hList
                .toArray(headers));
        if (entity instanceof TableableSet) {
            TableableSet set = (TableableSet) entity;
            iterator = set.getIterator();
            // The emptiness check comes after the cursor is made but still returns the shared
            // EMPTY_SET_RESULT instead of a headed table with no rows.
            if (!iterator.hasNext())
                return TableResult.EMPTY_SET_RESULT;
            while (iterator.hasNext()) {
                cursor.addRow();
                TableableObject item = iterator.next();
                write(item, cursor);
                cursor.nextRow();
            }
        } else {
            cursor.addRow();
            write(entity, cursor);
            cursor.nextRow();
        }
        return cursor.getResult();
    }

    /**
     * Walks the entity's headers in order, fetches the field with the header's tag and writes it
     * with the put that matches the header's content type. The column advances after every header,
     * including content types not handled here, which leave their cell empty, so the columns stay
     * aligned. A field whose runtime type does not match its header's type throws
     * ClassCastException; NUMBER fields, for instance, are expected as Double.
     */
    private static void write(TableableObject entity, TableResultCursor cursor) {
        Object obj;
        ArrayList<Header> headers = entity.getHeaders();
        Iterator<Header> iterator = headers.iterator();
        while (iterator.hasNext()) {
            Header header = iterator.next();
            String tag = header.getTag();
            ContentType contentType = header.getType();
            obj = entity.getField(tag);
            switch (contentType) {
            case ARRAY:
                cursor.putArray((PropertyValue[])obj);
                break;
            case BINARY:
                cursor.putBinary((Binary)obj);
                break;
            case BOOLEAN:
                cursor.putBoolean((Boolean)obj);
                break;
            case COMPOSITE:
                cursor.putComposite((HashMap)obj);
                break;
            case DATE:
                cursor.putDate((Date)obj);
                break;
            case EXPRESSION:
                cursor.putExpression((ExpressionStructure)obj);
                break;
            case INTEGER:
                cursor.putInteger((Integer)obj);
                break;
            case LONG:
                cursor.putLong((Long)obj);
                break;
            // A NESTED field is a TableableObject written recursively into its own table; a null
            // one becomes NULL_RESULT through write's null check.
            case NESTED:
                cursor.putTableResult(write((TableableObject)obj));
                break;
            case NUMBER:
                cursor.putNumber((Double)obj);
                break;
            case PERIOD:
                cursor.putPeriod((Period)obj);
                break;
            case STRING:
                cursor.putString((String)obj);
                break;
            default:
                break;
            }
            cursor.nextColumn();
        }
    }

}
