/*
 * Builds, once at class load, a set of composite and array unit descriptions that mirror the
 * signatures of the catalog's datum classes, so subclasses can describe those objects through the
 * unit type system. A static initializer first hand-builds shared units (object reference,
 * expression, ordering, unit signature, unit, metadatum, privilege, procedure signature, value) in
 * a fixed order, because each builder reads fields set by earlier ones. It then introspects each
 * catalog class and VirtualConnection. Introspection calls a class's static getSignature by
 * reflection and generateUnit turns each signature tag into a component: some tags map to prebuilt
 * units, some are omitted, and others are resolved recursively through checkIntrospectionData.
 * Results are cached per class in INTROSPECTION_MAP and per datum kind in UNIT_MAP, and a depth
 * limit of 1 on uncached lookups bounds the recursion.
 */
package com.brinera.cp.cplutil.server;

import com.brinera.cp.catalog.ICatalogs;
import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.BaseMember;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Helper;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.VirtualConnection;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.rules.AssociationRule;
import com.brinera.cp.objects.rules.AttributeRule;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.ConversionRule;
import com.brinera.cp.objects.rules.DatumEquivalenceRule;
import com.brinera.cp.objects.rules.InstanceEquivalenceRule;
import com.brinera.cp.objects.rules.JoinRule;
import com.brinera.cp.objects.rules.MappingRule;
import com.brinera.cp.objects.rules.MemberEquivalenceRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.ReferenceMappingRule;
import com.brinera.cp.objects.rules.RestrictionRule;
import com.brinera.cp.objects.rules.RuleSet;
import com.brinera.cp.objects.security.Permission;
import com.brinera.cp.objects.security.privilege.AccessPrivilege;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static state and static builders; subclasses read the protected unit fields, and the
 * package-private TAG constants name the components those units contain.
 */
public class CplIntrospectionBase extends Helper
{
    /**
     * All state is static, so the constructor has nothing to set.
     */
    protected CplIntrospectionBase() {}

    /**
     * Units of the primitive types. They are declared above the static block, so Java's textual
     * initialization order sets them before any builder below reads them.
     */
    protected static SimpleUnit ID_UNIT = PrimitiveType.ID.getUnit();
    protected static SimpleUnit INTEGER_UNIT = PrimitiveType.INTEGER.getUnit();
    protected static SimpleUnit LONG_UNIT = PrimitiveType.LONG.getUnit();
    protected static SimpleUnit NUMBER_UNIT = PrimitiveType.NUMBER.getUnit();
    protected static SimpleUnit STRING_UNIT = PrimitiveType.STRING.getUnit();
    protected static SimpleUnit BOOLEAN_UNIT = PrimitiveType.BOOLEAN.getUnit();
    protected static SimpleUnit BINARY_UNIT = PrimitiveType.BINARY.getUnit();
    protected static SimpleUnit DATE_UNIT = PrimitiveType.DATE.getUnit();
    protected static SimpleUnit DATETIME_UNIT = PrimitiveType.DATETIME.getUnit();
    protected static SimpleUnit DATEPERIOD_UNIT = PrimitiveType.DATEPERIOD.getUnit();
    protected static SimpleUnit CALENDAR_UNIT = PrimitiveType.CALENDAR.getUnit();
    protected static SimpleUnit INTERVAL_UNIT = PrimitiveType.INTERVAL.getUnit();
    protected static SimpleUnit CATEGORICAL_UNIT = PrimitiveType.CATEGORICAL.getUnit();
    protected static SimpleUnit ORDINAL_UNIT = PrimitiveType.ORDINAL.getUnit();
    protected static SimpleUnit PERCENT_UNIT = PrimitiveType.PERCENT.getUnit();
    protected static SimpleUnit TIME_UNIT = PrimitiveType.TIME.getUnit();
    protected static SimpleUnit TERM_UNIT = PrimitiveType.TERM.getUnit();
    protected static SimpleUnit TIMEPERIOD_UNIT = PrimitiveType.TIMEPERIOD.getUnit();
    protected static SimpleUnit PERIODIC_UNIT = PrimitiveType.PERIODIC.getUnit();

    /**
     * SCALAR_UNIT, TUPLE_UNIT and SET_UNIT are set together by createValueUnit, UNIT_UNIT by
     * createUnitUnit, and UNIT_SIGNATURE_COMPONENT_UNIT by createUnitSignatureUnit; each is null
     * until its builder has run in the static block.
     */
    protected static CompositeUnit SCALAR_UNIT;
    protected static ArrayUnit TUPLE_UNIT;
    protected static ArrayUnit SET_UNIT;
    protected static CompositeUnit VALUE_UNIT;
    protected static CompositeUnit UNIT_UNIT;
    protected static CompositeUnit UNIT_SIGNATURE_COMPONENT_UNIT;
    protected static CompositeUnit VALUE_COMPONENT_UNIT;
    protected static CompositeUnit TUPLE_VALUE_COMPONENT_UNIT;
    protected static CompositeUnit SET_VALUE_ITEM_UNIT;

    /**
     * ORDERING_UNIT, EXPRESSION_UNIT, UNIT_SIGNATURE_UNIT, the PROC_* units, KIND_UNIT,
     * METADATUM_UNIT and PRIVILEGE_UNIT are built once in the static block and then reused as
     * component units, mostly by generateUnit.
     */
    protected static CompositeUnit ORDERING_UNIT;
    protected static CompositeUnit EXPRESSION_UNIT;
    protected static ArrayUnit UNIT_SIGNATURE_UNIT;
    protected static CompositeUnit PROC_SIGNATURE_COMPONENT_UNIT;
    protected static ArrayUnit PROC_SIGNATURE_COMPONENTS_UNIT;
    protected static CompositeUnit PROC_SIGNATURE_UNIT;
    protected static CompositeUnit KIND_UNIT;
    protected static CompositeUnit METADATUM_UNIT;
    protected static CompositeUnit PRIVILEGE_UNIT;

    /**
     * REFERENCE_UNIT is built first in the static block. LOGICAL_ELEMENTS_UNIT is built lazily by
     * generateUnit, and RULE_UNIT by createRuleUnit. RULES_UNIT and SCHEMA_UNIT are set when a
     * schema signature is introspected. PRIVILEGES_UNIT and PERMISSIONS_UNIT are rebuilt each time
     * a privileges or permissions tag is met.
     */
    protected static CompositeUnit REFERENCE_UNIT;
    protected static ArrayUnit LOGICAL_ELEMENTS_UNIT;
    protected static CompositeUnit RULE_UNIT;
    protected static ArrayUnit RULES_UNIT;
    protected static CompositeUnit SCHEMA_UNIT;
    protected static ArrayUnit PRIVILEGES_UNIT;
    protected static ArrayUnit PERMISSIONS_UNIT;

    /**
     * Array of ORDERING_UNIT items, built by createOrderingUnit and used by generateUnit for every
     * orderings tag.
     */
    protected static ArrayUnit ORDERINGS_UNIT;

    protected static CompositeUnit CONVERSION_UNIT;
    protected static CompositeUnit RESTRICTION_UNIT;
    protected static CompositeUnit ATTRIBUTE_UNIT;
    protected static CompositeUnit MAPPING_UNIT;
    protected static CompositeUnit REF_MAPPING_UNIT;
    protected static CompositeUnit BINDING_UNIT;
    protected static CompositeUnit JOIN_UNIT;
    protected static CompositeUnit EQUIVALENCE_UNIT;
    protected static CompositeUnit DATUM_EQUIVALENCE_UNIT;
    protected static CompositeUnit MEMBER_EQUIVALENCE_UNIT;
    protected static CompositeUnit RULESET_UNIT;
    /**
     * TAGS_UNIT, PRIORITIES_UNIT, TAGGED_RULE_UNIT and PRIORITIZED_RULE_UNIT are set by
     * generateUnit while it processes a schema signature, and they are replaced on each such pass.
     */
    protected static ArrayUnit TAGS_UNIT;
    protected static ArrayUnit PRIORITIES_UNIT;
    protected static CompositeUnit TAGGED_RULE_UNIT;
    protected static CompositeUnit PRIORITIZED_RULE_UNIT;

    /**
     * Component names for the units built here. generateUnit also compares signature tags against
     * several of them (relationships, orderings, properties, source, value, tags, rules and
     * others), so those must equal the tags that the datum signatures return.
     */
    final static String TAG_ID = "id";
    final static String TAG_STRING = "string";
    final static String TAG_EXPRESSION = "expression";
    final static String TAG_KIND = "kind";
    final static String TAG_PATH = "path";
    final static String TAG_RELATIONSHIPS = "relationships";
    final static String TAG_LOGICAL_ELEMENTS = "logicalElements";
    final static String TAG_TAG = "tag";
    final static String TAG_UNIT = "unit";
    final static String TAG_ITEM_UNIT = "itemUnit";
    final static String TAG_METADATUM = "metadatum";
    final static String TAG_KIND_METADATUM = "kindMetadatum";
    final static String TAG_UNIT_METADATUM = "unitMetadatum";
    final static String TAG_CLASS_METADATUM = "classMetadatum";
    final static String TAG_COMPLEX_METADATUM = "complexMetadatum";
    final static String TAG_CLASS = "class";
    final static String TAG_COMPLEX = "complex";
    final static String TAG_TYPES = "types";
    final static String TAG_COMPONENT = "component";
    final static String TAG_COMPONENTS = "components";
    final static String TAG_CONDITION = "condition";
    final static String TAG_SPEC = "spec";
    final static String TAG_TAGS = "tags";
    final static String TAG_PRIORITY = "priority";
    final static String TAG_PRIORITIES = "priorities";
    final static String TAG_RULE = "rule";
    final static String TAG_RULES = "rules";
    final static String TAG_STATIC_PROPERTIES_UNIT = "staticPropertiesUnit";
    final static String TAG_PROPERTIES_UNIT = "propertiesUnit";
    final static String TAG_PROP_UNIT = "propUnit";
    final static String TAG_STATIC_PROPERTIES = "staticProperties";
    final static String TAG_SCALAR = "scalar";
    final static String TAG_TUPLE = "tuple";
    final static String TAG_SET = "set";
    final static String TAG_VALUE = "value";
    final static String TAG_TAGGED_VALUE = "taggedValue";
    final static String TAG_IS_VOID = "isVoid";
    final static String TAG_REFERENCE = "reference";
    final static String TAG_INDEX = "index";
    final static String TAG_INDEXED_VALUE = "indexedValue";
    final static String TAG_SIMPLE = "simple";
    final static String TAG_COMPOSITE = "composite";
    final static String TAG_ARRAY = "array";
    final static String TAG_ORDERING = "ordering";
    final static String TAG_ORDERINGS = "orderings";
    final static String TAG_CONVERSION = "conversion";
    final static String TAG_RESTRICTION = "restriction";
    final static String TAG_ATTRIBUTE = "attribute";
    final static String TAG_MAPPING = "mapping";
    final static String TAG_REFMAPPING = "refmapping";
    final static String TAG_BINDING = "binding";
    final static String TAG_JOIN = "join";
    final static String TAG_EQUIVALENCE = "equivalence";
    final static String TAG_DATUM_EQUIVALENCE = "datumEquivalence";
    final static String TAG_MEMBER_EQUIVALENCE = "memberEquivalence";
    final static String TAG_RULESET = "ruleset";
    final static String TAG_ASSOCIATION = "association";
    final static String TAG_PROPERTIES = "properties";
    final static String TAG_VALUEHASH = "valuehash";
    final static String TAG_PRIVILEGE = "privilege";
    final static String TAG_PRIVILEGES = "privileges";
    final static String TAG_ACCESS = "accessLevel";
    final static String TAG_OBJECT = "object";
    final static String TAG_PERMISSIONS = "permissions";
    final static String TAG_SOURCE = "source";
    final static String TAG_DESCRIPTOR = "descriptor";
    final static String TAG_ITEM = "item";
    final static String TAG_SIZE = "size";
    final static String TAG_ROOT = "root";
    final static String TAG_SEQ = "seq";
    final static String TAG_DIRECTION = "direction";

    /**
     * Maps a datum kind to its unit. checkIntrospectionData only fills a missing kind, so the
     * first class introspected for a kind wins. The hand-built builders put unconditionally and so
     * replace any earlier entry for their kind.
     */
    static HashMap<DatumKind, Unit> UNIT_MAP = new HashMap<>();
    /**
     * Pairs a generated unit with the signature it was generated from; the signature supplies the
     * datum kind that checkIntrospectionData uses as the UNIT_MAP key.
     */
    static class IntrospectionData
    {
        Unit unit;
        Signature signature;
        IntrospectionData(Unit unit, Signature signature) { this.unit = unit; this.signature = signature; }
        IntrospectionData(Unit unit) { this.unit = unit; }
    }
    /**
     * Cache of introspection results by class. Hand-built entries put here ahead of time
     * (AccessPrivilege, Expression) make later lookups reuse those units instead of introspecting
     * the class.
     */
    static HashMap<Class, IntrospectionData> INTROSPECTION_MAP = new HashMap<>();
    /**
     * Order matters: each builder reads units set by the ones before it. For example, ordering
     * needs EXPRESSION_UNIT, and metadatum needs UNIT_UNIT and REFERENCE_UNIT. Catalog
     * introspection runs only after all shared units exist.
     */
    static
    {
        // Built first because the unit signature, unit, metadatum and rule-source components all
        // point at REFERENCE_UNIT.
        createReferenceUnit();
        createExpressionUnit();
        // Needs EXPRESSION_UNIT from the previous line for its expression component.
        createOrderingUnit();
        createUnitSignatureUnit();
        // Introspects SimpleUnit, CompositeUnit and ArrayUnit this early. Any of their components
        // whose storage kind is METADATUM would find METADATUM_UNIT still null here and be dropped
        // by generateUnit's null check.
        createUnitUnit();
        // Follows createUnitUnit because its unitMetadatum variant reads UNIT_UNIT.
        createMetadatumUnit();
        // Needs METADATUM_UNIT for the object component, so it runs after createMetadatumUnit.
        createPrivilegeUnit();
        // Needs METADATUM_UNIT, and the Expression entry cached by createExpressionUnit for its
        // condition.
        createProcSignatureUnit();
        // Runs before catalog introspection so that properties, value and staticProperties tags
        // find VALUE_UNIT already set.
        createValueUnit();
        IntrospectionData introspection;
        // Starting at depth 0 lets each catalog class resolve nested datum classes one level
        // deeper. Classes already cached by an earlier iteration are returned without being
        // introspected again.
        for (Class clazz: ICatalogs.catalogs)
        {
            checkIntrospectionData(clazz, 0);
        }
        // Introspected after the catalog classes, so its nested lookups can hit their cached
        // entries. The explicit put stores the same result that checkIntrospectionData returned.
        introspection = checkIntrospectionData(VirtualConnection.class, 0);
        INTROSPECTION_MAP.put(VirtualConnection.class, introspection);
    }

    /**
     * Plain cache lookup. It returns null both for classes never introspected and for classes
     * whose introspection failed.
     */
    static IntrospectionData getIntrospectionData(Class clazz)
    {
        return INTROSPECTION_MAP.get(clazz);
    }

    /**
     * Returns the cached data, or introspects the class when it is missing and depth is 0 or 1.
     * Deeper uncached requests return null without introspecting, which is how recursive
     * signatures stop.
     */
    static IntrospectionData checkIntrospectionData(Class clazz, int depth)
    {
        IntrospectionData idata = getIntrospectionData(clazz);
        // Example: a catalog class at depth 0 with a logicalElements tag asks for LogicalElement
        // at depth 1, which is introspected. If LogicalElement then needs an uncached Schema at
        // depth 2, it gets null.
        if ((idata == null) && (depth <= 1))
        {
            idata = introspectDatumClass(clazz, depth);
            // A failed introspection stores null. Because get also returns null for that entry,
            // the next call tries the class again.
            INTROSPECTION_MAP.put(clazz, idata);
            if ((idata != null) && (idata.signature != null))
            {
                DatumKind kind = idata.signature.getKind();
                // First wins. A later class with the same kind keeps its own INTROSPECTION_MAP
                // entry but does not replace the kind's unit.
                if (!UNIT_MAP.containsKey(kind))
                {
                    UNIT_MAP.put(kind, idata.unit);
                }
            }
        }
        return idata;
    }

    /**
     * Needs a public static no-argument getSignature on the class. getMethod only finds public
     * methods, and invoke(null) only works for a static one. Any failure, such as a missing
     * method, a wrong return type or a null signature, is caught and turned into a null result.
     */
    static IntrospectionData introspectDatumClass(Class clazz, int depth)
    {
        try
        {
            Method method = clazz.getMethod("getSignature");
            Signature signature = (Signature) method.invoke(null);
            // The kind's enum name becomes the unit name. generateUnit lowercases it, except for
            // schema, which gets a fixed name.
            String name = signature.getKind().name();
            CompositeUnit unit = generateUnit(name, signature, depth);
            return new IntrospectionData(unit, signature);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Builds the privilege unit {accessLevel: integer, object: metadatum}. It must run after
     * createMetadatumUnit.
     */
    static void createPrivilegeUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        components.add(new UnitSignatureComponent(TAG_ACCESS, INTEGER_UNIT));
        components.add(new UnitSignatureComponent(TAG_OBJECT, METADATUM_UNIT));
        UnitSignature signature = new UnitSignature(components);
        PRIVILEGE_UNIT = createCompositeUnit(TAG_PRIVILEGE, signature);
        // Pre-registering AccessPrivilege means the privileges branch of generateUnit gets this
        // hand-built unit and a non-null entry instead of introspecting the class.
        INTROSPECTION_MAP.put(AccessPrivilege.class, new IntrospectionData(PRIVILEGE_UNIT, AccessPrivilege.getSignature()));
        UNIT_MAP.put(DatumKind.PRIVILEGE, PRIVILEGE_UNIT);
    }
    /**
     * The expression unit has a single string component. Registering Expression here makes the
     * lookups in generateUnit and createProcSignatureUnit return EXPRESSION_UNIT from the cache.
     */
    static void createExpressionUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        components.add(new UnitSignatureComponent(TAG_STRING, STRING_UNIT));
        UnitSignature signature = new UnitSignature(components);
        EXPRESSION_UNIT = createCompositeUnit(TAG_EXPRESSION, signature);
        INTROSPECTION_MAP.put(Expression.class, new IntrospectionData(EXPRESSION_UNIT, Expression.getSignature()));
        UNIT_MAP.put(DatumKind.EXPRESSION, EXPRESSION_UNIT);
    }
    /**
     * A unit is described as a composite with one component per form: simple, composite, array, or
     * a reference to another unit.
     */
    static void createUnitUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        // The .unit field is read without a null check, so each of the three unit classes must be
        // introspectable here; a null result would throw during class initialization.
        Unit unit = checkIntrospectionData(SimpleUnit.class, 0).unit;
        components.add(new UnitSignatureComponent(TAG_SIMPLE, unit));
        unit = checkIntrospectionData(CompositeUnit.class, 0).unit;
        components.add(new UnitSignatureComponent(TAG_COMPOSITE, unit));
        unit = checkIntrospectionData(ArrayUnit.class, 0).unit;
        components.add(new UnitSignatureComponent(TAG_ARRAY, unit));
        components.add(new UnitSignatureComponent(TAG_REFERENCE, REFERENCE_UNIT));
        UnitSignature signature = new UnitSignature(components);
        UNIT_UNIT = createCompositeUnit(TAG_UNIT, signature);
        UNIT_MAP.put(DatumKind.UNIT, UNIT_UNIT);
    }
    /**
     * Builds VALUE_UNIT as {unit, isVoid, scalar, tuple, set}. The tuple and set forms contain
     * VALUE_UNIT itself, which makes the value description recursive.
     */
    static void createValueUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_UNIT, UNIT_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_IS_VOID, BOOLEAN_UNIT);
        components.add(component);
        ArrayList<UnitSignatureComponent> subComponents = new ArrayList<>();
        // Primitive types whose getUnit returns null are skipped; each remaining type becomes a
        // scalar component named after its unit.
        for (PrimitiveType pType: PrimitiveType.values())
        {
            Unit unit = pType.getUnit();
            if (unit != null)
            {
                component = new UnitSignatureComponent(unit.getName(), unit);
                subComponents.add(component);
            }
        }
        UnitSignature unitSignature = new UnitSignature(subComponents);
        // SCALAR_UNIT has one component per primitive type with a unit, so a scalar value fills
        // the component of its own type.
        SCALAR_UNIT = new CompositeUnit(TAG_SCALAR, unitSignature);
        component = new UnitSignatureComponent(TAG_SCALAR, SCALAR_UNIT);
        components.add(component);
        UnitSignature signature = new UnitSignature(components);
        VALUE_UNIT = new CompositeUnit(TAG_VALUE, signature);
        subComponents = new ArrayList<>();
        component = new UnitSignatureComponent(TAG_TAG, STRING_UNIT);
        subComponents.add(component);
        component = new UnitSignatureComponent(TAG_VALUE, VALUE_UNIT);
        subComponents.add(component);
        unitSignature = new UnitSignature(subComponents);
        TUPLE_VALUE_COMPONENT_UNIT = new CompositeUnit(TAG_TAGGED_VALUE, unitSignature);
        // A tuple is an array of taggedValue items {tag: string, value: VALUE_UNIT}.
        TUPLE_UNIT = createArrayUnit(TAG_TUPLE, TUPLE_VALUE_COMPONENT_UNIT);
        component = new UnitSignatureComponent(TAG_TUPLE, TUPLE_UNIT);
        // Tuple and set are appended to the same signature object given to VALUE_UNIT, because
        // their item units need VALUE_UNIT to exist first.
        signature.appendComponent(component);
        subComponents = new ArrayList<>();
        component = new UnitSignatureComponent(TAG_INDEX, INTEGER_UNIT);
        subComponents.add(component);
        component = new UnitSignatureComponent(TAG_VALUE, VALUE_UNIT);
        subComponents.add(component);
        unitSignature = new UnitSignature(subComponents);
        SET_VALUE_ITEM_UNIT = new CompositeUnit(TAG_INDEXED_VALUE, unitSignature);
        // A set is an array of indexedValue items {index: integer, value: VALUE_UNIT}.
        SET_UNIT = createArrayUnit(TAG_SET, SET_VALUE_ITEM_UNIT);
        component = new UnitSignatureComponent(TAG_SET, SET_UNIT);
        signature.appendComponent(component);
        UNIT_MAP.put(DatumKind.VALUE, VALUE_UNIT);
    }
    /**
     * Builds RULE_UNIT with one component per rule class (thirteen in all), each holding that
     * class's introspected unit. It is called only from generateUnit when a schema signature has a
     * rules tag.
     */
    static void createRuleUnit(int depth)
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        // The depth here is at most 1, because generateUnit only runs for lookups that passed the
        // depth limit, so each uncached rule class is introspected. The .unit reads still require
        // every rule class to yield a non-null result.
        IntrospectionData idata = checkIntrospectionData(ConversionRule.class, depth);
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_CONVERSION, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(RestrictionRule.class, depth);
        component = new UnitSignatureComponent(TAG_RESTRICTION, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(AttributeRule.class, depth);
        component = new UnitSignatureComponent(TAG_ATTRIBUTE, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(MappingRule.class, depth);
        component = new UnitSignatureComponent(TAG_MAPPING, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(ReferenceMappingRule.class, depth);
        component = new UnitSignatureComponent(TAG_REFMAPPING, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(BindingRule.class, depth);
        component = new UnitSignatureComponent(TAG_BINDING, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(JoinRule.class, depth);
        component = new UnitSignatureComponent(TAG_JOIN, idata.unit);
        components.add(component);
        // The instance equivalence rule is stored under the plain equivalence tag, next to
        // separate datum and member equivalence tags.
        idata = checkIntrospectionData(InstanceEquivalenceRule.class, depth);
        component = new UnitSignatureComponent(TAG_EQUIVALENCE, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(DatumEquivalenceRule.class, depth);
        component = new UnitSignatureComponent(TAG_DATUM_EQUIVALENCE, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(MemberEquivalenceRule.class, depth);
        component = new UnitSignatureComponent(TAG_MEMBER_EQUIVALENCE, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(AssociationRule.class, depth);
        component = new UnitSignatureComponent(TAG_ASSOCIATION, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(OrderingRule.class, depth);
        component = new UnitSignatureComponent(TAG_ORDERING, idata.unit);
        components.add(component);
        idata = checkIntrospectionData(RuleSet.class, depth);
        component = new UnitSignatureComponent(TAG_RULESET, idata.unit);
        components.add(component);
        UnitSignature signature = new UnitSignature(components);
        // A new RULE_UNIT replaces any earlier one. generateUnit then appends ruleSchema to this
        // newest instance once the schema unit is done.
        RULE_UNIT = new CompositeUnit(TAG_RULE, signature);
        UNIT_MAP.put(DatumKind.RULE, RULE_UNIT);
    }
    /**
     * Turns a datum signature into a composite unit with one component per tag. A tag can map to a
     * prebuilt unit, be omitted, or resolve through checkIntrospectionData. The kind flags pick
     * per-kind overrides before the generic path, which works from the component's storage kind.
     */
    static CompositeUnit generateUnit(String name, Signature signature, int depth)
    {
        // The name comes from a DatumKind name, so the case-insensitive compares amount to exact
        // matches on the kind.
        boolean isSchema = name.equalsIgnoreCase(DatumKind.SCHEMA.name());
        boolean isInstance = name.equalsIgnoreCase(DatumKind.INSTANCE.name());
        boolean isMember = name.equalsIgnoreCase(DatumKind.MEMBER.name());
        boolean isSource = name.equalsIgnoreCase(DatumKind.SOURCE.name());
        boolean isSourceComponent = name.equalsIgnoreCase(DatumKind.SOURCECOMPONENT.name());
        boolean isRule = name.equalsIgnoreCase(DatumKind.RULE.name());

        String[] tags = signature.getTags();
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        for (String tag: tags)
        {
            // A relationships tag never becomes a component, whatever the kind.
            if (!tag.equals(TAG_RELATIONSHIPS))
            {
                if (tag.equals(TAG_ORDERINGS))
                {
                    UnitSignatureComponent unitComponent = new UnitSignatureComponent(tag, ORDERINGS_UNIT);
                    components.add(unitComponent);
                }
                else if (tag.equals(TAG_LOGICAL_ELEMENTS))
                {
                    // Built once and shared by every kind with a logicalElements tag.
                    // LogicalElement is looked up one level deeper than the current signature, and
                    // a null result there would throw when .unit is read.
                    if (LOGICAL_ELEMENTS_UNIT == null)
                    {
                        IntrospectionData idata = checkIntrospectionData(LogicalElement.class, depth + 1);
                        LOGICAL_ELEMENTS_UNIT = createArrayUnit(TAG_LOGICAL_ELEMENTS, idata.unit);
                    }
                    UnitSignatureComponent unitComponent = new UnitSignatureComponent(tag, LOGICAL_ELEMENTS_UNIT);
                    components.add(unitComponent);
                }
                else if (signature.getKind().equals(DatumKind.LOGICALELEMENT) && tag.equals(TAG_COMPONENT))
                {
                    components.add(new UnitSignatureComponent(tag, UNIT_SIGNATURE_COMPONENT_UNIT));
                }
                else if (tag.equals(TAG_STATIC_PROPERTIES))
                {
                    components.add(new UnitSignatureComponent(tag, VALUE_UNIT));
                }
                else if ((isMember || isSource) && tag.equals(TAG_PROPERTIES))
                {
                    UnitSignatureComponent component = new UnitSignatureComponent(tag, VALUE_UNIT);
                    components.add(component);
                }
                else
                {
                    // For a source component, source is a reference rather than an embedded source
                    // unit, and properties is a value. Other tags continue to the checks below.
                    if (isSourceComponent)
                    {
                        if (tag.equals(TAG_SOURCE))
                        {
                            UnitSignatureComponent component = new UnitSignatureComponent(tag, REFERENCE_UNIT);
                            components.add(component);
                            continue;
                        }
                        if (tag.equals(TAG_PROPERTIES))
                        {
                            UnitSignatureComponent component = new UnitSignatureComponent(tag, VALUE_UNIT);
                            components.add(component);
                            continue;
                        }
                    }
                    // For an instance, value and properties map to VALUE_UNIT, and valuehash is
                    // omitted from the unit entirely.
                    if (isInstance)
                    {
                        if (tag.equals(TAG_VALUE) || tag.equals(TAG_PROPERTIES))
                        {
                            UnitSignatureComponent component = new UnitSignatureComponent(tag, VALUE_UNIT);
                            components.add(component);
                            continue;
                        }
                        if (tag.equals(TAG_VALUEHASH))
                        {
                            continue;
                        }
                    }
                    if (isSchema)
                    {
                        // Schema tags become an array of {rule: id, tag: string} items. For
                        // example, two tagged rules appear as two items, each naming a rule id and
                        // its tag.
                        if (tag.equals(TAG_TAGS))
                        {
                            ArrayList<UnitSignatureComponent> subComponents = new ArrayList<>();
                            UnitSignatureComponent component = new UnitSignatureComponent(TAG_RULE, ID_UNIT);
                            subComponents.add(component);
                            component = new UnitSignatureComponent(TAG_TAG, STRING_UNIT);
                            subComponents.add(component);
                            UnitSignature unitSignature = new UnitSignature(subComponents);
                            TAGGED_RULE_UNIT = createCompositeUnit(TAG_TAG, unitSignature);
                            TAGS_UNIT = createArrayUnit(TAG_TAGS, TAGGED_RULE_UNIT);
                            component = new UnitSignatureComponent(tag, TAGS_UNIT);
                            components.add(component);
                            continue;
                        }
                        // Schema priorities become an array of {rule: id, priority: integer}
                        // items.
                        if (tag.equals(TAG_PRIORITIES))
                        {
                            ArrayList<UnitSignatureComponent> subComponents = new ArrayList<>();
                            UnitSignatureComponent component = new UnitSignatureComponent(TAG_RULE, ID_UNIT);
                            subComponents.add(component);
                            component = new UnitSignatureComponent(TAG_PRIORITY, INTEGER_UNIT);
                            subComponents.add(component);
                            UnitSignature unitSignature = new UnitSignature(subComponents);
                            PRIORITIZED_RULE_UNIT = createCompositeUnit(TAG_PRIORITY, unitSignature);
                            PRIORITIES_UNIT = createArrayUnit(TAG_PRIORITIES, PRIORITIZED_RULE_UNIT);
                            component = new UnitSignatureComponent(TAG_PRIORITIES, PRIORITIES_UNIT);
                            components.add(component);
                            continue;
                        }
                        // Building the rule unit here introspects every rule class at the current
                        // depth. RULES_UNIT is then an array of RULE_UNIT items.
                        if (tag.equals(TAG_RULES))
                        {
                            createRuleUnit(depth);
                            RULES_UNIT = createArrayUnit(TAG_RULES, RULE_UNIT);
                            UnitSignatureComponent component = new UnitSignatureComponent(TAG_RULES, RULES_UNIT);
                            components.add(component);
                            continue;
                        }
                    }
                    // AccessPrivilege is pre-registered, so this lookup returns the hand-built
                    // privilege unit. The array is built under the TAG_LOGICAL_ELEMENTS name,
                    // while the component keeps the privileges tag.
                    if (tag.equals(TAG_PRIVILEGES))
                    {
                        IntrospectionData idata = checkIntrospectionData(AccessPrivilege.class, 1);
                        PRIVILEGES_UNIT = createArrayUnit(TAG_LOGICAL_ELEMENTS, idata.unit);
                        UnitSignatureComponent unitComponent = new UnitSignatureComponent(tag, PRIVILEGES_UNIT);
                        components.add(unitComponent);
                    }
                    else if (tag.equals(TAG_PERMISSIONS))
                    {
                        // Permission is introspected at fixed depth 1 and its .unit is read
                        // directly, so Permission must yield a non-null result.
                        IntrospectionData idata = checkIntrospectionData(Permission.class, 1);
                        PERMISSIONS_UNIT = createArrayUnit(TAG_LOGICAL_ELEMENTS, idata.unit);
                        UnitSignatureComponent unitComponent = new UnitSignatureComponent(tag, PERMISSIONS_UNIT);
                        components.add(unitComponent);
                    }
                    else
                    {
                        // Generic path: the unit is chosen from the storage kind of the
                        // signature's own component for this tag, and the signature modifier
                        // decides whether it is wrapped in an array.
                        Unit unit = null;

                        SignatureComponent component = signature.getComponent(tag);
                        DataTypes.SignatureModifier modifier = component.getModifier();

                        DataTypes.StorageKind sKind = component.getKind();
                        // Only the metadatum, unit-signature and procedure-signature object kinds
                        // have units. Other object kinds leave unit null, so the tag is dropped.
                        if (sKind instanceof DataTypes.ObjectKind)
                        {
                            DataTypes.ObjectKind kind = (DataTypes.ObjectKind)sKind;
                            switch (kind)
                            {
                                case METADATUM: unit = METADATUM_UNIT; break;
                                case UNIT_SIGNATURE: unit = UNIT_SIGNATURE_UNIT; break;
                                case PROCEDURE_SIGNATURE: unit = PROC_SIGNATURE_UNIT; break;
                            }
                        }
                        else if (sKind instanceof DatumKind)
                        {
                            DatumKind dKind = (DatumKind)sKind;
                            // Inside a rule, a source is stored as a reference. Source is still
                            // introspected so that its cache and UNIT_MAP entries exist.
                            if (isRule && dKind == DatumKind.SOURCE)
                            {
                                checkIntrospectionData(Source.class, 1);
                                unit = REFERENCE_UNIT;
                            }
                            else {
                                IntrospectionData idata;
                                switch (dKind)
                                {
                                    case SCHEMA:
                                        // Nested schemas go one level deeper, so a schema met at
                                        // depth 1 asks at depth 2 and gets a unit only if Schema
                                        // is already cached.
                                        idata = checkIntrospectionData(Schema.class, depth + 1);
                                        if (idata != null)
                                        {
                                            unit = idata.unit;
                                        }
                                        break;
                                    // Rule and logical-element components get no unit on this
                                    // path, so they are dropped from the generated unit.
                                    case RULE:
                                    case LOGICALELEMENT:
                                        break;
                                    case INSTANCE:
                                        // Instance, source, member and expression use a fixed
                                        // depth of 1 rather than depth + 1. Even from a nested
                                        // signature, an uncached target class is still
                                        // introspected.
                                        idata = checkIntrospectionData(Instance.class, 1);
                                        if (idata != null)
                                        {
                                            unit = idata.unit;
                                        }
                                        break;
                                    case SOURCE:
                                        idata = checkIntrospectionData(Source.class, 1);
                                        if (idata != null)
                                        {
                                            unit = idata.unit;
                                        }
                                        break;
                                    case MEMBER:
                                        idata = checkIntrospectionData(BaseMember.class, 1);
                                        if (idata != null)
                                        {
                                            unit = idata.unit;
                                        }
                                        break;
                                    case EXPRESSION:
                                        idata = checkIntrospectionData(Expression.class, 1);
                                        if (idata != null) unit = idata.unit;
                                        break;
                                    default:
                                        // Any other datum kind is described by a reference (kind,
                                        // id, path) instead of an embedded unit.
                                        unit = REFERENCE_UNIT;
                                        break;
                                }
                            }
                        }
                        else if (sKind instanceof PrimitiveType)
                        {
                            PrimitiveType type = (PrimitiveType)sKind;
                            // A KIND primitive is described with the INTEGER unit; every other
                            // primitive uses its own unit.
                            if (type.equals(PrimitiveType.KIND))
                                unit = PrimitiveType.INTEGER.getUnit();
                            else
                                unit = type.getUnit();
                        }
                        else
                        {
                            // With assertions disabled, an unknown storage kind leaves unit null
                            // and the tag is dropped below.
                            assert (false);
                        }

                        // Tags whose unit is still null are left out. Example: a STRING component
                        // with a modifier other than NONE becomes an array unit named after the
                        // tag, with STRING_UNIT items.
                        if (unit != null) {
                            if (!modifier.equals(DataTypes.SignatureModifier.NONE)) {
                                unit = createArrayUnit(tag, unit);
                            }
                            UnitSignatureComponent unitComponent = new UnitSignatureComponent(tag, unit);
                            components.add(unitComponent);
                        }
                    }
                }
            }
        }
        UnitSignature unitSignature = new UnitSignature(components);
        // The schema unit gets the fixed name "schema" and is added to RULE_UNIT as ruleSchema.
        // RULE_UNIT must exist by now; this signature's rules tag, or an earlier schema pass,
        // ensures that.
        if (isSchema)
        {
            SCHEMA_UNIT = createCompositeUnit("schema", unitSignature);
            UnitSignature ruleUnitSignature = RULE_UNIT.getUnitSignature();
            ruleUnitSignature.appendComponent(new UnitSignatureComponent("ruleSchema", SCHEMA_UNIT));
            return SCHEMA_UNIT;
        }
        else
        {
            // Example: kind SOURCECOMPONENT produces a unit named "sourcecomponent".
            return createCompositeUnit(name.toLowerCase(), unitSignature);
        }
    }
    /**
     * Builds METADATUM_UNIT from a kind string plus four variants: kindMetadatum {kind},
     * unitMetadatum {unit}, classMetadatum {class reference} and complexMetadatum {types array of
     * kind units}. It needs UNIT_UNIT and REFERENCE_UNIT to be built first.
     */
    static void createMetadatumUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        ArrayList<UnitSignatureComponent> subComponents = new ArrayList<>();
        // The same kind component object goes into both the top-level list and KIND_UNIT's list.
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_KIND, STRING_UNIT);
        components.add(component);
        subComponents.add(component);
        UnitSignature unitSignature = new UnitSignature(subComponents);
        KIND_UNIT = createCompositeUnit(TAG_KIND_METADATUM, unitSignature);
        component = new UnitSignatureComponent(TAG_KIND_METADATUM, KIND_UNIT);
        components.add(component);
        subComponents = new ArrayList<>();
        // UNIT_UNIT must already be set, or the unitMetadatum variant would hold a null unit.
        component = new UnitSignatureComponent(TAG_UNIT, UNIT_UNIT);
        subComponents.add(component);
        unitSignature = new UnitSignature(subComponents);
        Unit unit = createCompositeUnit(TAG_UNIT_METADATUM, unitSignature);
        component = new UnitSignatureComponent(TAG_UNIT_METADATUM, unit);
        components.add(component);
        subComponents = new ArrayList<>();
        // The class variant points at another object through the reference unit rather than
        // embedding it.
        component = new UnitSignatureComponent(TAG_CLASS, REFERENCE_UNIT);
        subComponents.add(component);
        unitSignature = new UnitSignature(subComponents);
        unit = createCompositeUnit(TAG_CLASS_METADATUM, unitSignature);
        component = new UnitSignatureComponent(TAG_CLASS_METADATUM, unit);
        components.add(component);
        subComponents = new ArrayList<>();
        // Complex metadatum lists its member types as an array of KIND_UNIT items.
        unit = createArrayUnit(TAG_TYPES, KIND_UNIT);
        component = new UnitSignatureComponent(TAG_TYPES, unit);
        subComponents.add(component);
        unitSignature = new UnitSignature(subComponents);
        unit = createCompositeUnit(TAG_COMPLEX_METADATUM, unitSignature);
        component = new UnitSignatureComponent(TAG_COMPLEX_METADATUM, unit);
        components.add(component);
        unitSignature = new UnitSignature(components);
        METADATUM_UNIT = createCompositeUnit("complex metadatum", unitSignature);
    }
    /**
     * References describe an object by kind string, id and path. This is the fallback unit used by
     * generateUnit for datum kinds that are not embedded.
     */
    static void createReferenceUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_KIND, STRING_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_ID, ID_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_PATH, STRING_UNIT);
        components.add(component);
        UnitSignature unitSignature = new UnitSignature(components);
        REFERENCE_UNIT = createCompositeUnit("object reference", unitSignature);
    }
    /**
     * An ordering is {direction: string, expression}. ORDERINGS_UNIT is the array form that
     * generateUnit reuses for every orderings tag.
     */
    static void createOrderingUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_DIRECTION, STRING_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_EXPRESSION, EXPRESSION_UNIT);
        components.add(component);
        UnitSignature unitSignature = new UnitSignature(components);
        ORDERING_UNIT = createCompositeUnit(TAG_ORDERING, unitSignature);
        ORDERINGS_UNIT = createArrayUnit(TAG_ORDERINGS, ORDERING_UNIT);
    }
    /**
     * A unit signature is an array of {tag, unit} components. The unit is a reference because
     * UNIT_UNIT is not yet built at this point in the static block.
     */
    static void createUnitSignatureUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_TAG, STRING_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_UNIT, REFERENCE_UNIT);
        components.add(component);
        UnitSignature unitSignature = new UnitSignature(components);
        UNIT_SIGNATURE_COMPONENT_UNIT = createCompositeUnit("unit signature component", unitSignature);
        UNIT_SIGNATURE_UNIT = createArrayUnit("unit signature", UNIT_SIGNATURE_COMPONENT_UNIT);
    }
    /**
     * A procedure signature is {components: array of {tag, metadatum}, condition: expression,
     * spec: one component}. It needs METADATUM_UNIT and the cached Expression entry.
     */
    static void createProcSignatureUnit()
    {
        ArrayList<UnitSignatureComponent> components = new ArrayList<>();
        UnitSignatureComponent component = new UnitSignatureComponent(TAG_TAG, STRING_UNIT);
        components.add(component);
        component = new UnitSignatureComponent(TAG_METADATUM, METADATUM_UNIT);
        components.add(component);
        UnitSignature unitSignature = new UnitSignature(components);
        PROC_SIGNATURE_COMPONENT_UNIT = createCompositeUnit("proc signature component", unitSignature);
        PROC_SIGNATURE_COMPONENTS_UNIT = createArrayUnit("proc signature components", PROC_SIGNATURE_COMPONENT_UNIT);

        components = new ArrayList<>();
        component = new UnitSignatureComponent(TAG_COMPONENTS, PROC_SIGNATURE_COMPONENTS_UNIT);
        components.add(component);
        // This returns the entry cached by createExpressionUnit (EXPRESSION_UNIT), so Expression
        // is not introspected here.
        component = new UnitSignatureComponent(TAG_CONDITION, checkIntrospectionData(Expression.class, 0).unit);
        components.add(component);
        component = new UnitSignatureComponent(TAG_SPEC, PROC_SIGNATURE_COMPONENT_UNIT);
        components.add(component);
        unitSignature = new UnitSignature(components);
        PROC_SIGNATURE_UNIT = createCompositeUnit("proc signature", unitSignature);
    }
}
