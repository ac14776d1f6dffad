/*
 * Turns catalog objects (units, values, rules, schemas, instances, sets and other datums) into
 * introspection values built from TupleValue and SetValue, or streams them as XML text through a
 * Writer. The value path starts at objectToValue, which handles values, expressions and sets
 * itself and sends other objects to getValues, getSchemaValues or getInstanceValues. Those walk
 * the tags of the class's composite unit and convert each record field by its Java type and
 * expected unit. The XML path mirrors this: objectToStream, writeValues and writeSchemaValues
 * write an element head, each component, then the tail. A level counter passed down the recursion
 * decides when nested objects shrink to reference tuples, and one units map is shared by every
 * ValueUtil call.
 */
package com.brinera.cp.cplutil.server;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.Record;
import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.objects.AbstractList;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.BaseMember;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ProcedureSignature;
import com.brinera.cp.objects.ReferenceInstance;
import com.brinera.cp.objects.RegularInstance;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.metadatum.ClassMetadatum;
import com.brinera.cp.objects.metadatum.KindMetadatum;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.metadatum.UnitMetadatum;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.security.Permission;
import com.brinera.cp.objects.security.privilege.Privilege;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.ScalarValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Binary;
import com.brinera.cp.util.serialize.ValueDeserializer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * API for CPL introspection.
 */
public class CplIntrospection extends CplIntrospectionBase
{
    /**
     * Not intended to be instantiated
     */
    protected CplIntrospection () {}

    /**
     * Represent a unit as a value.
     *
     * @param unit the unit
     * @param level depth level
     */
    static Value unitToValue (Unit unit, int level)
    {
        // Wraps the unit in a UNIT_UNIT tuple with a single tag that says how it is shown. The
        // void unit, any unit with an id below the top level, and built-in simple units get
        // "reference". Other units get "simple", "composite" or "array" holding the full object
        // value. A unit of any other class falls through to the bare object value. For example, at
        // level 1 a unit that has an id yields only {reference: ...}, whatever its class.
        if (unit == null) return null;
        HashMap<String,Value> map = new HashMap<String,Value>();
        // The void unit is tested first, so it is always shown as a reference, whatever the level
        // and whether or not it has an id.
        if (unit.equals(SystemWorkspace.VOID()))
        {
            map.put("reference",objectToReference(unit));
            return new TupleValue(UNIT_UNIT,map);
        }
        // Below the top level a unit with an id is cut to a reference, which keeps the recursion
        // from expanding every unit it meets. valueToValue calls with level 1, so a value's unit
        // is shown by reference whenever it has an id; a unit without an id is still expanded at
        // any level.
        if (level > 0 && unit.getId() != null)
        {
            map.put("reference",objectToReference(unit));
            return new TupleValue(UNIT_UNIT,map);
        }
        if (unit instanceof SimpleUnit)
        {
            // Built-in simple units are named only by reference, even at level 0 where other
            // simple units are expanded.
            if (unit.isBuiltIn())
            {
                map.put("reference",objectToReference(unit));
                return new TupleValue(UNIT_UNIT,map);
            }
            // The simple, composite and array branches differ only in the tag name, which tells
            // the reader of the tuple which kind of unit the nested object value describes.
            map.put("simple",objectToValue(unit,level));
            return new TupleValue(UNIT_UNIT,map);
        }
        else if (unit instanceof CompositeUnit)
        {
            map.put("composite",objectToValue(unit,level));
            return new TupleValue(UNIT_UNIT,map);
        }
        else if (unit instanceof ArrayUnit)
        {
            map.put("array",objectToValue(unit,level));
            return new TupleValue(UNIT_UNIT,map);
        }
        // Reached only for a unit that is none of the three unit classes; the result is then the
        // bare object value at the same level, not wrapped in a UNIT_UNIT tuple.
        return objectToValue(unit,level);
    }

    /**
     * Represent a value as a value.
     *
     * @param value the value
     */
    static Value valueToValue (Value value)
    {
        // Builds a VALUE_UNIT tuple for the value. The void value becomes {isVoid: true} with no
        // unit. Any other value gets its unit at level 1 plus exactly one of "scalar", "tuple" or
        // "set", and tuple components and set items are converted by recursion, so a nested value
        // is described to its full depth.
        if (value == null) return null;
        if (SystemWorkspace.VOID_VALUE().equals(value))
        {
            HashMap<String,Value> map = new HashMap<String,Value>();
            map.put("isVoid",SystemWorkspace.BOOLEAN_TRUE());
            return new TupleValue(VALUE_UNIT,map);
        }
        HashMap<String,Value> map = new HashMap<String,Value>();
        // Level 1 means the value's unit is shown as a reference whenever it has an id, instead of
        // repeating its full description inside every value.
        map.put("unit",unitToValue(value.getUnit(),1));
        if (value instanceof ScalarValue)
        {
            HashMap<String,Value> submap = new HashMap<String,Value>();
            ScalarValue val = (ScalarValue)value;
            Unit unit = val.getUnit();
            // The scalar is stored under its unit's name inside a SCALAR_UNIT tuple, so the tag
            // names which simple unit the scalar belongs to; the scalar value itself is kept as it
            // is, not converted.
            submap.put(unit.getName(),val);
            TupleValue scalar = new TupleValue(SCALAR_UNIT,submap);
            map.put("scalar",scalar);
        }
        else if (value instanceof TupleValue)
        {
            TupleValue val = (TupleValue)value;
            CompositeUnit unit = val.getUnit();
            UnitSignature sig = unit.getUnitSignature();
            int n = sig.getComponentCount();
            ArrayList<Value> components = new ArrayList<Value>(n);
            // Components are visited in the order of the composite unit's signature, and each one
            // that is present becomes a {tag, value} tuple. A tag whose component is null is
            // skipped, so the result may hold fewer entries than the signature has tags.
            for (int i=0; i<n; i++)
            {
                HashMap<String,Value> submap = new HashMap<String,Value>();
                String tag = sig.getComponentTag(i);
                Value v = val.getComponent(tag);
                if (v != null)
                {
                    submap.put("tag",new StringValue(tag));
                    submap.put("value",valueToValue(v));
                    components.add(new TupleValue(
                        TUPLE_VALUE_COMPONENT_UNIT,submap));
                }
            }
            SetValue tuple = new SetValue(TUPLE_UNIT,components);
            map.put("tuple",tuple);
        }
        else
        {
            // Any value that is neither scalar nor tuple is cast to SetValue here, so another kind
            // of value would fail the cast rather than reach a default.
            SetValue val = (SetValue)value;
            int n = val.getSize();
            ArrayList<Value> components = new ArrayList<Value>();
            for (int i=0; i<n; i++)
            {
                HashMap<String,Value> submap = new HashMap<String,Value>();
                Value v = val.getItem(i);
                // Null items are skipped but the 1-based numbering still counts them: items at
                // positions 0 and 2 with null at 1 produce index 1 and index 3, keeping each
                // item's place visible.
                if (v != null)
                {
                    submap.put("index",new IntegerValue(i+1));
                    submap.put("value",valueToValue(v));
                    components.add(
                        new TupleValue(SET_VALUE_ITEM_UNIT,submap));
                }
            }
            SetValue set = new SetValue(SET_UNIT,components);
            map.put("set",set);
        }
        return new TupleValue(VALUE_UNIT,map);
    }

    /**
     * Represent a rule as a value.
     *
     * @param rule the rule
     */
    static Value ruleToValue (Rule rule)
    {
        // The rule's full object value is stored under the lower-cased name of its rule kind, so
        // the RULE_UNIT tuple has exactly one tag and the tag tells which kind of rule it holds.
        // The object value is built at level 1, so deeper code treats it as nested rather than as
        // a top object.
        if (rule == null) return null;
        Value value = objectToValue(rule,1);
        String tag = rule.getRuleKind().name().toLowerCase();
        HashMap<String,Value> map = new HashMap<String,Value>();
        map.put(tag,value);
        return new TupleValue(RULE_UNIT,map);
    }

    /**
     * Deserialize a UnitSignatureComponent from a (Binary) value.
     *
     * @param bytes the value
     * @return the deserialized object
     */
    protected static UnitSignatureComponent getUnitSignatureComponent (
        Binary bytes)
    {
        // Reads one Java-serialized object from the binary's bytes and casts it to
        // UnitSignatureComponent. On an I/O or class-lookup failure the stack trace is printed and
        // null is returned instead of throwing.
        UnitSignatureComponent component = null;
        try
        {
            ObjectInputStream stream = new ObjectInputStream(
                new ByteArrayInputStream(bytes.binary));
            try
            {
                component = (UnitSignatureComponent)stream.readObject();
            }
            finally
            {
                // Closing in finally releases the object stream whether readObject returns or
                // throws; the outer catch clauses still see any exception that escapes.
                stream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return component;
    }

    /**
     * Represent a unit signature component as a value.
     *
     * @param component the component
     */
    static Value unitSignatureComponentToValue (UnitSignatureComponent
        component)
    {
        // Produces a two-tag tuple: the component's tag as a string and its unit as a reference
        // tuple, so the unit is named by kind, id and path rather than described in full.
        HashMap<String,Value> comp = new HashMap<String,Value>();
        String tag = component.getTag();
        comp.put("tag",new StringValue(tag));
        Unit unit = component.getUnit();
        comp.put("unit",objectToReference(unit));
        return new TupleValue(UNIT_SIGNATURE_COMPONENT_UNIT,comp);
    }

    /**
     * Represent an ordering as a value.
     *
     * @param ordering the ordering
     */
    static Value orderingToValue (Ordering ordering)
    {
        // The direction enum is stored by its constant name, and the expression through
        // expressionToValue, which carries only its string form.
        HashMap<String,Value> comp = new HashMap<String,Value>();
        String direction = ordering.getDirection().name();
        comp.put("direction",new StringValue(direction));
        Expression expression = ordering.getExpression();
        comp.put("expression",expressionToValue(expression));
        return new TupleValue(ORDERING_UNIT,comp);
    }

    /**
     * Represent a list of orderings as a value.
     *
     * @param orderings the orderings
     */
    static Value orderingsToValue (ArrayList<Ordering> orderings)
    {
        // Keeps the list order: the n-th ordering becomes the n-th ORDERING_UNIT tuple in the
        // ORDERINGS_UNIT set, and an empty list gives an empty set.
        int n = orderings.size();
        ArrayList<Value> vals = new ArrayList<Value>(n);
        for (int i=0; i<n; i++)
        {
            Value value = orderingToValue(orderings.get(i));
            vals.add(value);
        }
        return new SetValue(ORDERINGS_UNIT,vals);
    }

    /**
     * Represent a unit signature as a value.
     *
     * @param uSignature the unit signature
     */
    static Value unitSignatureToValue (UnitSignature uSignature)
    {
        // Each signature position becomes a {tag, unit} tuple with the unit as a reference, in
        // signature order. For a signature with tags a and b the result is a two-item set whose
        // first item holds tag "a".
        int n = uSignature.getComponentCount();
        ArrayList<Value> vals = new ArrayList<Value>(n);
        for (int i=0; i<n; i++)
        {
            HashMap<String,Value> comp = new HashMap<String,Value>();
            String componentTag = uSignature.getComponentTag(i);
            Unit component = uSignature.getComponentUnit(i);
            comp.put("tag",new StringValue(componentTag));
            comp.put("unit",objectToReference(component));
            TupleValue compValue =
                new TupleValue(UNIT_SIGNATURE_COMPONENT_UNIT,comp);
            vals.add(compValue);
        }
        return new SetValue(UNIT_SIGNATURE_UNIT,vals);
    }

    /**
     * Write a unit signature as an XML array under the given element.
     *
     * @param uSignature the unit signature
     * @param root the parent element
     * @param units the units already written
     */
    static void unitSignatureToXml (UnitSignature uSignature,Element root,
        HashMap<Unit,Integer> units)
    {
        // Writes the shape unitSignatureToValue builds, directly as DOM: one array element
        // carrying the size and the item unit's name, and per component an item with a 1-based
        // index and two component children tagged "tag" and "unit".
        int n = uSignature.getComponentCount();
        Element arrayElement = XmlSupport.createChildElement(root,"array");
        arrayElement.setAttribute("size",""+n);
        arrayElement.setAttribute("itemUnit",UNIT_SIGNATURE_COMPONENT_UNIT.
            getName());
        for (int i=0; i<n; i++)
        {
            Element itemElement = XmlSupport.createChildElement(arrayElement,
              "item");
            // The index attribute is 1-based, so the first component (position 0) is written with
            // index 1.
            itemElement.setAttribute("index",""+(i+1));
            String componentTag = uSignature.getComponentTag(i);
            Element tagElement = XmlSupport.createChildElement(itemElement,
                "component");
            tagElement.setAttribute("tag","tag");
            // The same units map is passed to every ValueUtil call, so all parts of one write
            // share the record of units already written.
            ValueUtil.value2xml(new StringValue(componentTag),tagElement,units);
            Unit component = uSignature.getComponentUnit(i);
            Element unitElement = XmlSupport.createChildElement(itemElement,
                "component");
            unitElement.setAttribute("tag","unit");
            // The component unit is written as a reference tuple, matching unitSignatureToValue,
            // so the XML names the unit instead of repeating its description.
            ValueUtil.value2xml(objectToReference(component),unitElement,units);
        }
    }

    /**
     * Represent a procedure signature as a value.
     *
     * @param pSignature the procedure signature
     */
    static Value procSignatureToValue (ProcedureSignature pSignature)
    {
        // Collects each parameter as a {tag, metadatum} tuple into a set, adds a "condition" only
        // when the signature has one, and stores the return type as a "spec" tuple. The parameter
        // count only sizes the first list and map; the result always has "components" and "spec".
        int n = pSignature.getComponentCount();
        ArrayList<Value> vals = new ArrayList<Value>(n);
        for (int i=0; i<n; i++)
        {
            HashMap<String,Value> comp = new HashMap<String,Value>();
            String componentTag = pSignature.getComponentTag(i);
            Metadatum component = pSignature.getComponentMetadatum(i);
            comp.put("tag",new StringValue(componentTag));
            comp.put("metadatum",metadatumToValue(component));
            TupleValue compValue = new TupleValue(
                PROC_SIGNATURE_COMPONENT_UNIT,comp);
            vals.add(compValue);
        }
        Value components = new SetValue(UNIT_SIGNATURE_UNIT,vals);
        HashMap<String,Value> values = new HashMap<String,Value>(n);
        values.put("components",components);
        Expression exp = pSignature.getCondition();
        // A signature without a condition has no "condition" tag at all, so readers must treat the
        // tag as optional.
        if (exp != null)
        {
            Value v = objectToValue(exp);
            values.put("condition",v);
        }
        Metadatum returnType = pSignature.getReturnType();
        HashMap<String,Value> ret = new HashMap<String,Value>();
        // The return type reuses the parameter tuple shape, with the procedure's name in place of
        // a parameter tag, so the same unit describes both.
        ret.put("tag",new StringValue(pSignature.getName()));
        ret.put("metadatum",metadatumToValue(returnType));
        TupleValue retValue =
            new TupleValue(PROC_SIGNATURE_COMPONENT_UNIT,ret);
        values.put("spec",retValue);
        return new TupleValue(PROC_SIGNATURE_UNIT,values);
    }

    /**
     * Represent a metadatum as a value.
     *
     * @param obj the metadatum
     */
    static Value metadatumToValue (Metadatum obj)
    {
        // The result always holds a "kind" string naming the branch taken and one matching
        // sub-tuple: "kindMetadatum", "unitMetadatum", "classMetadatum" or "complexMetadatum". The
        // instanceof tests run in this order, so the first matching class decides the branch.
        Map<String,Value> map = new HashMap<String,Value>();
        if (obj instanceof KindMetadatum)
        {
            map.put("kind",new StringValue("kind"));
            Map<String,Value> subMap = new HashMap<String,Value>();
            KindMetadatum kindMeta = (KindMetadatum)obj;
            // A kind metadatum is described only by the constant name of its object kind.
            subMap.put("kind",new StringValue(
                kindMeta.getObjectKind().name()));
            map.put("kindMetadatum",new TupleValue(KIND_UNIT,subMap));
        }
        else if (obj instanceof UnitMetadatum)
        {
            map.put("kind",new StringValue("unit"));
            Map<String,Value> subMap = new HashMap<String,Value>();
            UnitMetadatum unitMeta = (UnitMetadatum)obj;
            // A unit metadatum nests twice: the unit's reference goes under "reference" in a
            // REFERENCE_UNIT tuple, which is then placed under "unit" in a UNIT_UNIT tuple,
            // matching the shape unitToValue gives for units shown by reference.
            Value v = objectToReference(unitMeta.getType());
            subMap.put("reference",v);
            Value unitValue = new TupleValue(REFERENCE_UNIT,subMap);
            subMap = new HashMap<String,Value>();
            subMap.put("unit",unitValue);
            map.put("unitMetadatum",new TupleValue(UNIT_UNIT,subMap));
        }
        else if (obj instanceof ClassMetadatum)
        {
            map.put("kind",new StringValue("class"));
            Map<String,Value> subMap = new HashMap<String,Value>();
            ClassMetadatum classMeta = (ClassMetadatum)obj;
            // A class metadatum stores its class as a reference tuple under "class".
            subMap.put("class",objectToReference(classMeta.getType()));
            map.put("classMetadatum",new TupleValue(REFERENCE_UNIT,subMap));
        }
        else
        {
            // Any other metadatum is marked "complex" with an empty tuple, so no further detail of
            // it is carried in the value.
            map.put("kind",new StringValue("complex"));
            Map<String,Value> subMap = new HashMap<String,Value>();
            map.put("complexMetadatum",
                new TupleValue(REFERENCE_UNIT,subMap));
        }
        return new TupleValue(METADATUM_UNIT,map);
    }

    /**
     * Represent an expression as a value (its string form).
     *
     * @param expression the expression
     */
    static TupleValue expressionToValue (Expression expression)
    {
        // The composite unit for expressions comes from the introspection data registered for the
        // Expression class; when the expression's string form is null the result is null rather
        // than an empty tuple, and callers check for that before storing it.
        CompositeUnit expressionUnit = (CompositeUnit)
            getIntrospectionData(Expression.class).unit;
        HashMap<String,Value> map = getExpressionValues(expression);
        if (map == null) return null;
        return new TupleValue(expressionUnit,map);
    }

    /**
     * Represent an expression as a structure of values (its string form).
     *
     * @param expression the expression
     */
    static HashMap<String,Value> getExpressionValues (Expression expression)
    {
        // The map holds a single "string" tag with the expression's text; a null return is the
        // signal that there is nothing to write.
        String string = expression.toString();
        if (string == null) return null;
        StringValue sValue = new StringValue(string);
        HashMap<String,Value> map = new HashMap<String,Value>();
        map.put("string",sValue);
        return map;
    }

    /**
     * Represent an object as a value.
     * @param object the object
     * @param dna the CplDNA instance
     */
    public static Value objectToValue (Datum object, CplDNA dna)
    {
        // Values are returned as they are. Any other object is filled with introspection data
        // looked up by its runtime class at level 0; unlike objectToValue(Datum,int) there is no
        // set branch, so the object's unit must be composite.
        if (object == null) return null;
        if (object instanceof Value) return (Value)object;
        IntrospectionData idata = getIntrospectionData(object.getClass());
        Map<String,Value> values = getValues(object,idata,0);
        return new TupleValue((CompositeUnit)idata.unit,values);
    }

    /**
     * Build the introspection data for the items of a set; returns null
     * for sets of units, rules or classes.
     * @param set the set
     * @param level the nesting level
     */
    static IntrospectionData createIntrospectionData (Set set, int level)
    {
        // Chooses the item unit for a set from its item spec and wraps it as a "set" array unit.
        // Nested sets get a composite built from their actual subsets, value sets use the declared
        // unit, and other kinds use the introspection data for the kind's class at this level.
        // Units, rules and classes return null, which sends objectToValue and objectToStream to
        // their per-item tuple path.
        Unit unit;
        Signature signature = null;
        Metadatum spec = set.getItemSpec();
        DatumKind kind = spec.getObjectKind();
        if (kind.equals(DatumKind.SET))
        {
            ArrayList<UnitSignatureComponent> components =
                new ArrayList<UnitSignatureComponent>();
            // For a set of sets each subset contributes one component named after its own unit, so
            // the composite reflects the subsets actually present, not just the spec.
            ReadIterator<Datum> iterator = set.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Datum obj = iterator.next();
                    // The item spec says SET, so each item is cast to Set; createSetUnit then
                    // recurses for any deeper nesting.
                    Set subset = (Set)obj;
                    Unit subUnit = createSetUnit(subset);
                    UnitSignatureComponent component =
                        new UnitSignatureComponent(subUnit.getName(),subUnit);
                    components.add(component);
                }
            }
            finally
            {
                // The iterator is closed in finally, so it is released even if a cast or unit
                // build throws during the walk.
                iterator.close();
            }
            UnitSignature unitSignature = new UnitSignature(components);
            unit = createCompositeUnit("set",unitSignature);
        }
        else if (kind.equals(DatumKind.VALUE))
        {
            // For value items the spec is cast to UnitMetadatum, whose type is the item unit.
            unit = ((UnitMetadatum)spec).getType();
        }
        else if (kind.equals(DatumKind.UNIT) || kind.equals(DatumKind.RULE) ||
                kind.equals(DatumKind.CLASS))
        {
            return null;
        }
        else
        {
            // If no introspection data is found the item unit stays null and there is no
            // signature, but the array unit is still built around it below.
            IntrospectionData idata = checkIntrospectionData(
                kind.getKindClass(),level);
            if (idata != null)
            {
                unit = idata.unit;
                signature = idata.signature;
            }
            else
            {
                unit = null;
            }
        }
        // All non-null paths end here with the chosen item unit wrapped as a "set" array unit;
        // objectToValue casts this unit to ArrayUnit when building the SetValue.
        unit = createArrayUnit("set",unit);
        return new IntrospectionData(unit,signature);
    }

    /**
     * Build the array unit describing a set.
     * @param set the set
     */
    static Unit createSetUnit (Set set)
    {
        // Same selection as createIntrospectionData but returns the unit alone, has no null case
        // for units, rules or classes, and looks up introspection data for the kind's class
        // without a level. It recurses once per level of nested sets: a set of sets of values
        // gives a composite whose components are arrays of the value unit, wrapped again as a set
        // array.
        Unit unit;
        Metadatum spec = set.getItemSpec();
        DatumKind kind = spec.getObjectKind();
        if (kind.equals(DatumKind.SET))
        {
            ArrayList<UnitSignatureComponent> components =
                new ArrayList<UnitSignatureComponent>();
            ReadIterator<Datum> iterator = set.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Datum obj = iterator.next();
                    Set subset = (Set)obj;
                    Unit subUnit = createSetUnit(subset);
                    UnitSignatureComponent component =
                        new UnitSignatureComponent(subUnit.getName(),subUnit);
                    components.add(component);
                }
            }
            finally
            {
                iterator.close();
            }
            UnitSignature unitSignature = new UnitSignature(components);
            unit = createCompositeUnit("set",unitSignature);
        }
        else if (kind.equals(DatumKind.VALUE))
        {
            unit = ((UnitMetadatum)spec).getType();
        }
        else
        {
            IntrospectionData idata = getIntrospectionData(kind.getKindClass());
            if (idata != null)
            {
                unit = idata.unit;
            }
            else
            {
                unit = null;
            }
        }
        unit = createArrayUnit("set",unit);
        return unit;
    }

    /**
     * Represent an object as a value.
     *
     * @param object the object
     */
    public static Value objectToValue (Datum object)
    {
        // Starts at level 0, so the top object is expanded in full and only objects nested inside
        // it can be cut to references.
        return objectToValue(object,0);
    }

    /**
     * Write an object as XML under the document element.
     * @param object the object
     * @param doc the document
     * @param writer the output writer
     */
    public static void objectToStream (Datum object, Document doc,
        Writer writer) throws IOException
    {
        // A fresh units map is created for each call, so nothing written by earlier calls counts
        // as already written.
        Element root = doc.getDocumentElement();
        Element child = XmlSupport.createChildElement(root,"object");
        objectToStream (object,child,writer,new HashMap<Unit,Integer>());
    }

    /**
     * Write an object as XML into the given element.
     * @param object the object
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     */
    static void objectToStream (Datum object,Element element,Writer writer,
        HashMap<Unit,Integer> units) throws IOException
    {
        // Starts at level 0 and, through the five-argument form, writes no descriptor.
        objectToStream(object,0,element,writer,units);
    }

    /**
     * Write an object as XML under the document element.
     * @param object the object
     * @param doc the document
     * @param writer the output writer
     * @param needDescriptor whether to write the unit descriptor
     */
    public static void objectToStream (Datum object, Document doc,
        Writer writer, boolean needDescriptor) throws IOException
    {
        // Like the variant without the flag, but forwards needDescriptor so the top object's unit
        // description can be written with it.
        Element root = doc.getDocumentElement();
        Element child = XmlSupport.createChildElement(root,"object");
        objectToStream (object,child,writer,new HashMap<Unit,Integer>(),
            needDescriptor);
    }

    /**
     * Write an object as XML into the given element.
     * @param object the object
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     * @param needDescriptor whether to write the unit descriptor
     */
    static void objectToStream (Datum object,Element element,Writer writer,
        HashMap<Unit,Integer> units,boolean needDescriptor) throws IOException
    {
        // Only this top call carries the flag; items and components written further down use the
        // form that passes false.
        objectToStream(object,0,element,writer,units,needDescriptor);
    }

    /**
     * Write an object as XML under the "root" element.
     * @param object the object
     * @param doc the document
     * @param writer the output writer
     * @param units the units already written
     */
    public static void objectToStream (Datum object,Document doc,
        Writer writer, HashMap<Unit,Integer> units) throws IOException
    {
        // This variant looks up the element named "root" rather than the document element, and
        // uses the caller's units map, so several objects written into one document share it.
        Element root = XmlSupport.getElement(doc,"root");
        Element child = XmlSupport.createChildElement(root,"object");
        objectToStream (object,child,writer,units);
    }

    /**
     * Write an object as XML under the "root" element.
     * @param object the object
     * @param doc the document
     * @param writer the output writer
     * @param units the units already written
     * @param needDescriptor whether to write the unit descriptor
     */
    public static void objectToStream (Datum object,Document doc,
        Writer writer, HashMap<Unit,Integer> units, boolean needDescriptor)
        throws IOException
    {
        // Same as the variant above, but forwards needDescriptor for the top object.
        Element root = XmlSupport.getElement(doc,"root");
        Element child = XmlSupport.createChildElement(root,"object");
        objectToStream(object,child,writer,units,needDescriptor);
    }

    /**
     * Represent an object as a value.
     *
     * @param object the object
     * @param level the nesting level
     */
    static Value objectToValue (Datum object,int level)
    {
        // Dispatches by shape: values pass through unchanged, expressions become their string
        // tuple, sets become either a SetValue typed by the computed array unit or, when no array
        // unit applies, a composite tuple keyed by position, and any other object goes to
        // getValues with the introspection data for its class at this level.
        if (object == null) return null;
        if (object instanceof Value) return (Value)object;
        if (object instanceof Expression)
        {
            return expressionToValue((Expression)object);
        }
        DatumKind kind = object.getObjectKind();
        if (kind.equals(DatumKind.SET))
        {
            Set set = (Set)object;
            IntrospectionData idata = createIntrospectionData(set,level);
            if (idata != null)
            {
                // Items are converted at level+1; the order of the set's iterator is kept in the
                // list.
                ArrayList<Value> values = new ArrayList<Value>(set.size());
                ReadIterator<Datum> iterator = set.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Datum obj = iterator.next();
                        Value value = objectToValue(obj,level+1);
                        values.add(value);
                    }
                }
                finally
                {
                    iterator.close();
                }
                return new SetValue((ArrayUnit)idata.unit,values);
            }
            else
            {
                HashMap<String,Value> values = new HashMap<String,Value>(set.size());
                ArrayList<UnitSignatureComponent> components =
                    new ArrayList<UnitSignatureComponent>(set.size());
                // Tags are 0-based position strings, so three items get "0", "1" and "2", and a
                // composite unit is built on the fly from the items' units in the same order.
                int index = 0;
                ReadIterator<Datum> iterator = set.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Datum obj = iterator.next();
                        Unit unit;
                        String tag = Integer.toString(index);
                        Value value;
                        // Past level 1 a named item is cut to a reference tuple; at levels 0 and 1
                        // it is expanded in full at level+1, with its unit taken from its class's
                        // introspection data, or null when none is found.
                        if (level > 1 && obj instanceof NamedDatum)
                        {
                            unit = REFERENCE_UNIT;
                            value = objectToReference((NamedDatum)obj);
                        }
                        else
                        {
                            IntrospectionData iidata = getIntrospectionData(obj.getClass());
                            if (iidata != null)
                            {
                                unit = iidata.unit;
                            }
                            else
                            {
                                unit = null;
                            }
                            value = objectToValue(obj,level+1);
                        }
                        values.put(tag,value);
                        components.add(new UnitSignatureComponent(tag,unit));
                        index ++;
                    }
                }
                finally
                {
                    iterator.close();
                }
                UnitSignature signature = new UnitSignature(components);
                CompositeUnit unit = createCompositeUnit("set",signature);
                return new TupleValue(unit,values);
            }
        }
        else
        {
            // The level is passed to the introspection lookup; getValues then fills the tuple from
            // the object's record using the unit and signature found.
            IntrospectionData idata = checkIntrospectionData(object.getClass(),level);
            Map<String,Value> values = getValues(object,idata,level);
            return new TupleValue((CompositeUnit)idata.unit,values);
        }
    }

    /**
     * Write an object as XML into the given element, without descriptor.
     * @param object the object
     * @param level the nesting level
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     */
    static void objectToStream (Datum object,int level,Element element,
        Writer writer, HashMap<Unit,Integer> units) throws IOException
    {
        // Nested writes use this form, so a descriptor is written only where a caller asks for one
        // explicitly.
        objectToStream(object,level,element,writer,units,false);
    }

    /**
     * Write an object as XML into the given element.
     * @param object the object
     * @param level the nesting level
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     * @param needDescriptor whether to write the unit descriptor
     */
    public static void objectToStream (Datum object,int level,Element element,
        Writer writer, HashMap<Unit,Integer> units, boolean needDescriptor)
        throws IOException
    {
        // Sets the kind attribute, then either hands values and expression tuples to ValueUtil,
        // streams a set item by item, or writes the object's record components through
        // writeValues. Output goes out in pieces (element head, children, element tail), so
        // attributes must be set on the element before its head text is taken. A null object
        // writes nothing.
        if (object == null) return;
        String type = object.getObjectKind().name().toLowerCase();
        element.setAttribute("kind",type);
        if (object instanceof Value)
        {
            ValueUtil.value2xmlStream((Value)object,element,writer,units,
                needDescriptor);
            return;
        }
        if (object instanceof Expression)
        {
            // An expression whose string form is null writes nothing at all.
            Value val = expressionToValue((Expression)object);
            if (val != null)
                ValueUtil.value2xmlStream(val,element,writer,units,
                    needDescriptor);
            return;
        }
        DatumKind kind = object.getObjectKind();
        if (kind.equals(DatumKind.SET))
        {
            Set set = (Set)object;
            // The kind is reset to "set" and the size recorded before the head is produced, since
            // attributes set after the head text is written would not appear in it.
            element.setAttribute("kind","set");
            element.setAttribute("size",""+set.size());
            IntrospectionData idata = createIntrospectionData(set,level);
            if (idata != null)
            {
                // With an array unit, the item spec is converted to a metadatum value and added as
                // a child before the head is taken; each item is then written at level+1.
                Metadatum meta = set.getItemSpec();
                Value mv = metadatumToValue(meta);
                Element me = XmlSupport.createChildElement(element,"metadatum");
                ValueUtil.value2xml(mv,me,units);
                XmlSupport.purgeEmpties(element);
                String head = XmlSupport.outElementHead(element,"");
                writer.write(head);
                ReadIterator<Datum> iterator = set.iterator();
                int index = 1;
                try
                {
                    while (iterator.hasNext())
                    {
                        Datum obj = iterator.next();
                        // Child names carry a 1-based counter, so the third item is written inside
                        // an "item3" element.
                        Element child = XmlSupport.createChildElement(element,
                            "item"+index);
                        objectToStream(obj,level+1,child,writer,units);
                        index ++;
                    }
                    // The tail is written inside the try, after the last item; the finally clause
                    // only closes the iterator.
                    writer.write(XmlSupport.outElementTail(element,""));
                }
                finally
                {
                    iterator.close();
                }
            }
            else
            {
                // Without an array unit, null items are skipped but still use a number, so items
                // a, null, b are written as "item1" and "item3".
                int index = 1;
                String head = XmlSupport.outElementHead(element,"");
                writer.write(head);
                ReadIterator<Datum> iterator = set.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        Datum obj = iterator.next();
                        if (obj != null)
                        {
                            Element child = XmlSupport.createChildElement(element,
                                "item"+index);
                            // As in objectToValue, named items deeper than level 1 are written
                            // only as reference tuples; the rest are streamed in full at level+1.
                            if (level > 1 && obj instanceof NamedDatum)
                            {
                                Value value = objectToReference((NamedDatum)obj);
                                ValueUtil.value2xmlStream(value,child,writer,units);
                            }
                            else
                                objectToStream(obj,level+1,child,writer,units);
                        }
                        index ++;
                    }
                    writer.write(XmlSupport.outElementTail(element,""));
                }
                finally
                {
                    iterator.close();
                }
            }
        }
        else
        {
            // Non-set objects use the introspection data for their class at this level. A unit
            // also gets a unitKind attribute of simple, composite or array, where anything that is
            // neither simple nor composite is labelled array.
            IntrospectionData idata = checkIntrospectionData(
                    object.getClass(),level);
            element.setAttribute("kind",object.getObjectKind().name().
                toLowerCase());
            if (object.getObjectKind().equals(DatumKind.UNIT))
            {
                Unit u = (Unit)object;
                String unitKind = u instanceof SimpleUnit ? "simple" :
                    (u instanceof CompositeUnit ? "composite" : "array");
                element.setAttribute("unitKind",unitKind);
            }
            // The descriptor is the class's unit shown through unitToValue at level 0, so it is
            // expanded unless it is the void unit or a built-in simple unit.
            if (needDescriptor)
            {
                Value mv = unitToValue(idata.unit,0);
                Element me = XmlSupport.createChildElement(element,
                    "descriptor");
                ValueUtil.value2xml(mv,me,units);
            }
            writeValues(object,idata,level,element,writer,units);
        }
    }

    /**
     * Represent a logical element list as a value.
     *
     * @param les the list
     */
    static Value leListToValue (ArrayList<LogicalElement> les)
    {
        // Each element is converted through objectToValue(Datum) at level 0, keeping list order;
        // an empty list gives an empty set.
        ArrayList<Value> values = new ArrayList<Value>();
        for (LogicalElement le : les) values.add(objectToValue(le));
        return new SetValue(LOGICAL_ELEMENTS_UNIT,values);
    }

    /**
     * Represent a permission list as a value.
     *
     * @param ps the list
     */
    static Value permListToValue (ArrayList<Permission> ps)
    {
        // Each permission is converted at level 0 and gathered in list order under
        // PERMISSIONS_UNIT.
        ArrayList<Value> values = new ArrayList<Value>();
        for (Permission p : ps) values.add(objectToValue(p));
        return new SetValue(PERMISSIONS_UNIT,values);
    }

    /**
     * Represent a privilege list as a value.
     *
     * @param ps the list
     */
    static Value privListToValue (ArrayList<Privilege> ps)
    {
        // Each privilege is converted at level 0 and gathered in list order under PRIVILEGES_UNIT.
        ArrayList<Value> values = new ArrayList<Value>();
        for (Privilege p : ps) values.add(objectToValue(p));
        return new SetValue(PRIVILEGES_UNIT,values);
    }

    /**
     * Represent a properties value as a value.
     *
     * @param data the serialized properties
     * @param record the record holding the properties unit
     * @param unitTag the tag of the properties unit in the record
     */
    static TupleValue propertiesToValue (Binary data, Record record,
        String unitTag)
    {
        // The unit that decodes the bytes is read from another field of the same record, named by
        // unitTag. A void unit yields the void value without reading the bytes; a missing unit
        // yields null, which callers take as nothing to write.
        CompositeUnit cUnit = (CompositeUnit)record.getValue(unitTag);
        if (cUnit != null)
        {
            if (cUnit.equals(SystemWorkspace.VOID()))
                return SystemWorkspace.VOID_VALUE();
            else
                return ValueDeserializer.getValue(data.binary,cUnit);
        }
        return null;
    }

    /**
     * Gets a list of orderings from a binary.
     */
    static ArrayList<Ordering> getOrderings (Binary bin,
        ArrayList<Expression> expressions)
    {
        // Pairs each expression in the list with one direction read from the stream, in order,
        // until the stream ends. With a null expression list the bytes are not read and the result
        // is empty.
        ArrayList<Ordering> object = new ArrayList<Ordering>();
        if (expressions != null)
        {
            try
            {
                ObjectInputStream inp = new ObjectInputStream(
                    new ByteArrayInputStream(bin.binary));
                Iterator<Expression> iter = expressions.iterator();
                try
                {
                    // The loop ends only through an exception: end of stream is the normal stop
                    // and closes the input, while any other throwable closes it and is rethrown to
                    // the outer catch clauses.
                    while (true)
                    {
                        DataTypes.OrderingDirection direction =
                            (DataTypes.OrderingDirection)inp.readObject();
                        // The n-th direction read goes with the n-th expression, so the list needs
                        // at least as many expressions as there are directions in the bytes.
                        object.add(new Ordering(iter.next(),direction));
                    }
                }
                catch (EOFException e)
                {
                    inp.close();
                }
                catch (Throwable e)
                {
                    inp.close();
                    throw e;
                }
            }
            catch (IOException e)
            {
                // I/O and class-lookup failures only trip an assertion; with assertions disabled
                // the orderings paired before the failure are returned.
                assert false;
            }
            catch (ClassNotFoundException e)
            {
                assert false;
            }
        }
        return object;
    }

    /**
     * Gets a list of privileges from a binary.
     */
    static ArrayList<Privilege> getPrivileges (Binary bin)
    {
        // Reads a compact byte encoding until end of stream. Each record is a kind byte; for
        // object access it continues with a datum-kind byte, a flag, an optional int and long when
        // the flag is set, and an access-level int. Enum constants are chosen by ordinal, so the
        // encoding depends on the declaration order of those enums.
        ByteArrayInputStream stream = new ByteArrayInputStream(bin.binary);
        ArrayList<Privilege> privileges = new ArrayList<Privilege>();
        try
        {
            DataInputStream in = new DataInputStream(stream);
            while (true)
            {
                byte pk;
                try
                {
                    // End of stream is expected only here, between records; it ends the loop and
                    // the privileges read so far are returned.
                    pk = in.readByte();
                }
                catch (EOFException e)
                {
                    break;
                }
                DataTypes.PrivilegeKind privKind =
                    DataTypes.PrivilegeKind.values()[pk];
                switch (privKind)
                {
                    case OBJECT_ACCESS:
                        byte readDK = in.readByte();
                        DatumKind dk = DatumKind.values()[readDK];
                        boolean need = in.readBoolean();
                        Metadatum meta;
                        // When the flag is set, the metadatum comes from the Clazz the catalog
                        // returns for the id built from the kind, the long and the int; otherwise
                        // the datum kind's own metadatum is used.
                        if (need)
                        {
                            int wid = in.readInt();
                            long oid = in.readLong();
                            meta = ((Clazz)Catalog.getInstance().getObject(
                                Catalog.getInstance().getId(dk,oid,wid))).
                                getMetadatum();
                        }
                        else
                        {
                            meta = dk.getMetadatum();
                        }
                        int bt = in.readInt();
                        // The access-level ordinal picks which access privilege of the metadatum
                        // is added.
                        privileges.add(meta.getAccessPrivilege(
                            DataTypes.AccessLevel.values()[bt]));
                        break;
                    // Only object-access records are decoded here; any other kind trips an
                    // assertion.
                    default:
                        assert false;
                        break;
                }
            }
        }
        catch (IOException e)
        {
            // An I/O failure inside a record prints the trace and returns the privileges decoded
            // before it.
            e.printStackTrace();
        }
        return privileges;
    }

    /**
     * Get a reference of a named datum.
     *
     * @param obj the datum
     */
    static Value objectToReference (NamedDatum obj)
    {
        // Builds the reference tuple used across this code: the lower-cased kind, the id, and the
        // qualified name under "path" only when it is non-null. A null datum gives null.
        if (obj == null) return null;
        Value value;
        HashMap<String,Value> map = new HashMap<String,Value>(3);
        String kind = obj.getObjectKind().name().toLowerCase();
        value = new StringValue(kind);
        map.put("kind",value);
        value = new IdValue(obj.getId());
        map.put("id",value);
        String name = obj.getQualifiedName();
        if (name != null)
        {
            value = new StringValue(name);
            map.put("path",value);
        }
        return new TupleValue(REFERENCE_UNIT,map);
    }

    /**
     * Restore a procedure signature from a binary.
     *
     * @param data the binary data
     */
    private static ProcedureSignature procSignatureFromBinary (Binary data)
    {
        // Reads one serialized ProcedureSignature; a null binary, an I/O failure or a missing
        // class leaves the result null with no trace printed.
        ProcedureSignature signature = null;
        if (data != null)
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(data.binary);
            ObjectInputStream in;
            try
            {
                in = new ObjectInputStream(stream);
                signature = (ProcedureSignature)in.readObject();
                in.close();
            }
            catch (IOException e)
            {
            }
            catch (ClassNotFoundException e)
            {
            }
        }
        return signature;
    }

    /**
     * Get a map of component values for an object.
     *
     * @param object the object
     * @param idata the introspection data of the object's class
     * @param level the nesting level
     */
    static Map<String,Value> getValues (Datum object,IntrospectionData idata,
        int level)
    {
        // Schemas, instances and expressions have their own converters. For every other object the
        // record's fields are converted one per tag of the class's composite unit, picking a
        // conversion by the field's Java type first and then by the expected component unit. Tags
        // whose field is null are left out, except list components, which are filled from the
        // object's own iterator.
        if (object instanceof Schema)
            return getSchemaValues((Schema)object,idata);
        if (object instanceof Instance)
            return getInstanceValues((Instance)object,idata);
        if (object instanceof Expression)
            return getExpressionValues((Expression)object);
        Map<String,Value> map = new HashMap<String,Value>();
        CompositeUnit unit = (CompositeUnit)idata.unit;
        Signature signature = idata.signature;
        Record record = toRecord(object);
        UnitSignature unitSignature = unit.getUnitSignature();
        int count = unitSignature.getComponentCount();
        for (int index = 0; index < count; index++)
        {
            String tag = unitSignature.getComponentTag(index);
            // The signature may have no component for a tag; a null field with no component is
            // skipped outright.
            SignatureComponent component = signature.getComponent(tag);
            Unit subUnit = unitSignature.getComponentUnit(index);
            Object obj = record.getValue(tag);
            if (obj == null)
            {
                if (component != null)
                {
                    // A null field whose signature component has the LIST modifier is read from
                    // the object itself, which must be an AbstractList; if the cast fails the tag
                    // is skipped. Items are converted at level 1 and gathered under the array unit
                    // declared for that tag.
                    DataTypes.SignatureModifier modifier = component.getModifier();
                    if (modifier.equals(DataTypes.SignatureModifier.LIST))
                    {
                        AbstractList list;
                        try
                        {
                            list = (AbstractList)object;
                        }
                        catch (Exception e)
                        {
                            continue;
                        }
                        ArrayList<Value> subValues = new ArrayList<Value>();
                        ReadIterator iterator = list.iterator();
                        try
                        {
                            while (iterator.hasNext())
                            {
                                Datum item = (Datum)iterator.next();
                                Value value = objectToValue(item,1);
                                subValues.add(value);
                            }
                            Value value = new SetValue((ArrayUnit)subUnit,
                                subValues);
                            map.put(tag,value);
                        }
                        finally
                        {
                            iterator.close();
                        }
                    }
                }
            }
            else if (obj instanceof Value)
            {
                // Fields already held as values are stored unchanged, whereas getSchemaValues and
                // getInstanceValues re-express them through valueToValue.
                map.put(tag,(Value)obj);
            }
            else if (obj instanceof Metadatum)
            {
                map.put(tag,metadatumToValue((Metadatum)obj));
            }
            else if (obj instanceof Expression)
            {
                // An expression field with no string form leaves its tag out of the map.
                Value v = expressionToValue((Expression)obj);
                if (v != null)
                    map.put(tag,v);
            }
            else if (subUnit == UNIT_SIGNATURE_UNIT)
            {
                Value value = unitSignatureToValue((UnitSignature)obj);
                map.put(tag,value);
            }
            else if (subUnit == REFERENCE_UNIT)
            {
                NamedDatum datum = (NamedDatum)obj;
                Value value = objectToReference(datum);
                map.put(tag,value);
            }
            else if (subUnit == PROC_SIGNATURE_UNIT)
            {
                // Procedure signatures are stored in the record as serialized bytes and decoded
                // before conversion.
                ProcedureSignature ps = procSignatureFromBinary((Binary)obj);
                Value value = procSignatureToValue(ps);
                map.put(tag,value);
            }
            else if (subUnit == LOGICAL_ELEMENTS_UNIT)
            {
                ArrayList<LogicalElement> les = (ArrayList<LogicalElement>)obj;
                Value value = leListToValue(les);
                map.put(tag,value);
            }
            else if (subUnit == PRIVILEGES_UNIT)
            {
                // Privilege lists are stored as the byte encoding read by getPrivileges and
                // converted item by item after decoding.
                ArrayList<Privilege> ps = getPrivileges((Binary)obj);
                Value value = privListToValue(ps);
                map.put(tag,value);
            }
            else if (subUnit == PERMISSIONS_UNIT)
            {
                ArrayList<Permission> ps = (ArrayList<Permission>)obj;
                Value value = permListToValue(ps);
                map.put(tag,value);
            }
            else if (tag.equals("staticProperties"))
            {
                // Property fields are serialized bytes whose decoding unit sits in a sibling
                // field. "staticProperties" uses "staticPropertiesUnit" for any object, sources
                // use "propertiesUnit" and source components use "propUnit". A null result leaves
                // the tag out.
                TupleValue value = propertiesToValue((Binary)obj,record,
                    "staticPropertiesUnit");
                if (value != null)
                    map.put(tag,valueToValue(value));
            }
            else if (object instanceof Source && tag.equals("properties"))
            {
                TupleValue value = propertiesToValue((Binary)obj,record,
                    "propertiesUnit");
                if (value != null)
                    map.put(tag,valueToValue(value));
            }
            else if (object instanceof SourceComponent &&
                    tag.equals("properties"))
            {
                TupleValue value = propertiesToValue((Binary)obj,record,
                    "propUnit");
                if (value != null)
                    map.put(tag,valueToValue(value));
            }
            else if (signature.getKind().equals(DatumKind.LOGICALELEMENT) &&
                    subUnit.equals(UNIT_SIGNATURE_COMPONENT_UNIT))
            {
                // For a logical-element signature, a component of this unit is stored as
                // serialized bytes and decoded before it is converted to a {tag, unit} tuple.
                UnitSignatureComponent unitComponent =
                    getUnitSignatureComponent((Binary)obj);
                Value value = unitSignatureComponentToValue(unitComponent);
                map.put(tag,value);
            }
            else if (subUnit instanceof SimpleUnit)
            {
                // Byte fields are widened to Integer before the scalar is made; a stored byte 7
                // becomes the integer 7.
                if (obj instanceof Byte)
                    obj = new Integer(((Byte)obj).intValue());
                Value value = ScalarValue.createScalarValue(
                        (SimpleUnit)subUnit,obj);
                map.put(tag,value);
            }
            else if (subUnit instanceof CompositeUnit)
            {
                if (obj instanceof Datum)
                {
                    Datum datum = (Datum)obj;
                    // A nested datum is converted with the introspection data of its own runtime
                    // class, not the declared sub-unit, at level+1.
                    IntrospectionData isubdata = getIntrospectionData(obj.getClass());
                    Map<String,Value> subMap = getValues(datum,isubdata,
                            level+1);
                    TupleValue value = new TupleValue(
                            (CompositeUnit)isubdata.unit,subMap);
                    map.put(tag,value);
                }
                else
                {
                    assert false: "not implemented";
                }
            }
            else if (obj instanceof java.util.ArrayList)
            {
                // A Java list under an array unit is converted item by item in list order: items
                // of a reference unit become reference tuples, others full values at level+1.
                ArrayList list = (ArrayList)obj;
                ArrayUnit arrayUnit = (ArrayUnit)subUnit;
                Unit itemUnit = arrayUnit.getItemUnit();
                int n = list.size();
                ArrayList<Value> values = new ArrayList<Value>(n);
                for (int i=0; i<n; i++)
                {
                    Datum datum = (Datum)list.get(i);
                    Value item;
                    if (itemUnit.equals(REFERENCE_UNIT))
                    {
                        item = objectToReference((NamedDatum)datum);
                    }
                    else
                    {
                        item = objectToValue(datum,level+1);
                    }
                    values.add(item);
                }
                SetValue value = new SetValue(arrayUnit,values);
                map.put(tag,value);
            }
            else
            {
                assert false: "not implemented";
            }
        }
        return map;
    }

    /**
     * Get a map of values for a schema object.
     *
     * @param schema the schema object
     * @param idata the catalog data
     */
    static Map<String,Value> getSchemaValues (Schema schema,
        IntrospectionData idata)
    {
        // Follows the tag walk of getValues without a signature and adds schema-only components:
        // "rules" from the schema's rule iterator, a tags set pairing each rule tag with its
        // rule's id, and a priorities set pairing each rule's id with its priority.
        Map<String,Value> map = new HashMap<String,Value>();
        CompositeUnit unit = (CompositeUnit)idata.unit;
        Record record = toRecord(schema);
        UnitSignature unitSignature = unit.getUnitSignature();
        int count = unitSignature.getComponentCount();
        for (int index = 0; index < count; index++)
        {
            String tag = unitSignature.getComponentTag(index);
            Unit subUnit = unitSignature.getComponentUnit(index);
            Object obj = record.getValue(tag);
            // The rules tag is tested before the null check, since rules come from the schema's
            // iterator rather than from the record field.
            if (tag.equals("rules"))
            {
                ReadIterator<Rule> iter = schema.iterator();
                try
                {
                    ArrayList<Value> ruleValues = new ArrayList<Value>();
                    while (iter.hasNext())
                    {
                        Rule rule = iter.next();
                        Value v = ruleToValue(rule);
                        ruleValues.add(v);
                    }
                    SetValue value = new SetValue(RULES_UNIT,ruleValues);
                    map.put(tag,value);
                }
                finally
                {
                    iter.close();
                }
            }
            else if (obj == null)
            {
                // do nothing
            }
            else if (obj instanceof Value)
            {
                // Unlike getValues, value fields are re-expressed through valueToValue, so they
                // carry their unit and structure.
                map.put(tag,valueToValue((Value)obj));
            }
            else if (subUnit == REFERENCE_UNIT)
            {
                NamedDatum datum = (NamedDatum)obj;
                Value value = objectToReference(datum);
                map.put(tag,value);
            }
            else if (subUnit == PROC_SIGNATURE_UNIT)
            {
                ProcedureSignature ps = procSignatureFromBinary((Binary)obj);
                Value value = procSignatureToValue(ps);
                map.put(tag,value);
            }
            else if (subUnit == LOGICAL_ELEMENTS_UNIT)
            {
                ArrayList<LogicalElement> les = (ArrayList<LogicalElement>)obj;
                Value value = leListToValue(les);
                map.put(tag,value);
            }
            else if (subUnit == TAGS_UNIT)
            {
                Iterator<String> iter = schema.getTagIterator();
                ArrayList<Value> vals = new ArrayList<Value>();
                try
                {
                    while (iter.hasNext())
                    {
                        Map<String,Value> subMap = new HashMap<String,Value>();
                        String stag = (String)iter.next();
                        // Each tag is resolved back to its rule with find, and only the rule's id
                        // is kept beside the tag.
                        Rule rule = (Rule)schema.find(stag);
                        subMap.put("rule",new IdValue(rule.getId()));
                        subMap.put("tag",new StringValue(stag));
                        TupleValue value = new TupleValue(
                            TAGGED_RULE_UNIT,subMap);
                        vals.add(value);
                    }
                }
                finally
                {
                    // The tags set is stored in finally, so the tuples collected before any
                    // failure are put in the map.
                    SetValue value = new SetValue(TAGS_UNIT,vals);
                    map.put(tag,value);
                }
            }
            else if (subUnit == PRIORITIES_UNIT)
            {
                ReadIterator<Rule> iter = schema.iterator();
                ArrayList<Value> vals = new ArrayList<Value>();
                try
                {
                    while (iter.hasNext())
                    {
                        Map<String,Value> subMap = new HashMap<String,Value>();
                        Rule rule = (Rule)iter.next();
                        Integer prior = (Integer)schema.lookupPriority(rule);
                        // Rules without a priority are left out, so the priorities set may be
                        // smaller than the rule count.
                        if (prior != null)
                        {
                            subMap.put("rule",new IdValue(rule.getId()));
                            subMap.put("priority",new IntegerValue(prior.
                                    intValue()));
                            TupleValue value = new TupleValue(
                                PRIORITIZED_RULE_UNIT,subMap);
                            vals.add(value);
                        }
                    }
                }
                finally
                {
                    SetValue value =
                        new SetValue(PRIORITIES_UNIT,vals);
                    map.put(tag,value);
                    // The set is stored before the iterator is closed, both within finally.
                    iter.close();
                }
            }
            else if (subUnit instanceof SimpleUnit)
            {
                if (obj instanceof Byte)
                    obj = new Integer(((Byte)obj).intValue());
                Value value = ScalarValue.createScalarValue(
                        (SimpleUnit)subUnit,obj);
                map.put(tag,value);
            }
            else if (subUnit instanceof CompositeUnit)
            {
                if (obj instanceof Datum)
                {
                    Datum datum = (Datum)obj;
                    IntrospectionData subidata = getIntrospectionData(obj.getClass());
                    // Nested datums and list items here are converted at level 1, whatever depth
                    // the schema itself was reached at.
                    Map<String,Value> subMap = getValues(datum,subidata,1);
                    TupleValue value = new TupleValue(
                            (CompositeUnit)subidata.unit,subMap);
                    map.put(tag,value);
                }
                else
                {
                    assert false: "not implemented";
                }
            }
            else if (obj instanceof java.util.ArrayList)
            {
                ArrayList list = (ArrayList)obj;
                int n = list.size();
                ArrayList<Value> values = new ArrayList<Value>(n);
                for (int i=0; i<n; i++)
                {
                    Value item = objectToValue((Datum)list.get(i),1);
                    values.add(item);
                }
                SetValue value = new SetValue((ArrayUnit)subUnit,values);
                map.put(tag,value);
            }
            else
            {
                assert false: "not implemented";
            }
        }
        return map;
    }

    /**
     * Get a map of values for an Instance object.
     *
     * @param instance the instance object
     * @param idata the catalog data
     */
    static Map<String,Value> getInstanceValues (Instance instance,
            IntrospectionData idata)
    {
        // Walks the instance's unit like getValues, with three special tags: "value" is read from
        // the instance itself, "valuehash" is always left out, and "properties" comes from
        // getProperties rather than the record field.
        Map<String,Value> map = new HashMap<String,Value>();
        CompositeUnit unit = (CompositeUnit)idata.unit;
        Record record = toRecord(instance);
        UnitSignature unitSignature = unit.getUnitSignature();
        int count = unitSignature.getComponentCount();
        for (int index = 0; index < count; index++)
        {
            String tag = unitSignature.getComponentTag(index);
            Unit subUnit = unitSignature.getComponentUnit(index);
            Object obj = record.getValue(tag);
            if (tag.equals("value"))
            {
                Value value;
                // A regular instance holds its value directly; any other instance is cast to
                // ReferenceInstance and its target is reduced to an IdValue of its id, so "value"
                // then describes an id value.
                if (instance instanceof RegularInstance)
                {
                    value = ((RegularInstance)instance).getValue();
                }
                else
                {
                    Datum datum = ((ReferenceInstance)instance).getValue();
                    value = new IdValue(((SecureDatum)datum).getId());
                }
                map.put(tag,valueToValue(value));
            }
            else if (tag.equals("valuehash"))
            {
                // do nothing
            }
            else if (obj == null)
            {
                // do nothing
            }
            else if (subUnit == REFERENCE_UNIT)
            {
                NamedDatum datum = (NamedDatum)obj;
                Value value = objectToReference(datum);
                map.put(tag,value);
            }
            else if (tag.equals("properties"))
            {
                // The properties are taken from the instance; the record field only needs to be
                // non-null for this tag to be reached.
                Value value = instance.getProperties();
                map.put(tag,valueToValue(value));
            }
            else if (obj instanceof Value)
            {
                // Plain value fields are re-expressed through valueToValue, as in getSchemaValues.
                map.put(tag,valueToValue((Value)obj));
            }
            else if (subUnit instanceof SimpleUnit)
            {
                if (obj instanceof Byte)
                    obj = new Integer(((Byte)obj).intValue());
                Value value = ScalarValue.createScalarValue(
                        (SimpleUnit)subUnit,obj);
                map.put(tag,value);
            }
            else if (subUnit instanceof CompositeUnit)
            {
                if (obj instanceof Datum)
                {
                    Datum datum = (Datum)obj;
                    IntrospectionData subidata = getIntrospectionData(obj.getClass());
                    Map<String,Value> subMap = getValues(datum,subidata,1);
                    TupleValue value = new TupleValue(
                            (CompositeUnit)subidata.unit,subMap);
                    map.put(tag,value);
                }
                else
                {
                    assert false: "not implemented";
                }
            }
            else if (obj instanceof java.util.ArrayList)
            {
                ArrayList list = (ArrayList)obj;
                int n = list.size();
                ArrayList<Value> values = new ArrayList<Value>(n);
                for (int i=0; i<n; i++)
                {
                    Value item = objectToValue((Datum)list.get(i),1);
                    values.add(item);
                }
                SetValue value = new SetValue((ArrayUnit)subUnit,values);
                map.put(tag,value);
            }
            else
            {
                assert false: "not implemented";
            }
        }
        return map;
    }

    /**
     * Write the components of an object as XML into the given element.
     * @param object the object
     * @param idata the introspection data of the object's class
     * @param level the nesting level
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     */
    static void writeValues (Datum object,IntrospectionData idata,int level,
        Element element,Writer writer, HashMap<Unit,Integer> units)
        throws IOException
    {
        // XML counterpart of getValues: schemas go to writeSchemaValues, instances and expressions
        // are built as tuples and streamed whole, and any other object is written component by
        // component between its element's head and tail.
        if (object instanceof Schema)
        {
            writeSchemaValues((Schema)object,idata,element,writer,units);
            return;
        }
        if (object instanceof Instance)
        {
            Map<String,Value> map = getInstanceValues((Instance)object,idata);
            Value v = new TupleValue((CompositeUnit)idata.unit,map);
            ValueUtil.value2xmlStream(v,element,writer,units);
            return;
        }
        if (object instanceof Expression)
        {
            Map<String,Value> map = getExpressionValues((Expression)object);
            Value v = new TupleValue((CompositeUnit)idata.unit,map);
            ValueUtil.value2xmlStream(v,element,writer,units);
            return;
        }
        CompositeUnit unit = (CompositeUnit)idata.unit;
        Signature signature = idata.signature;
        Record record = toRecord(object);
        // Empty parts are purged before the head text is taken, so the head reflects the
        // attributes set by objectToStream.
        XmlSupport.purgeEmpties(element);
        String head = XmlSupport.outElementHead(element,"");
        writer.write(head);
        UnitSignature unitSignature = unit.getUnitSignature();
        int count = unitSignature.getComponentCount();
        // These three remember a list component seen during the scan; it is written after every
        // other component, so list items always come last in the element.
        String itTag = "";
        Unit itUnit = null;
        AbstractList list = null;
        for (int index = 0; index < count; index++)
        {
            String tag = unitSignature.getComponentTag(index);
            SignatureComponent component = signature.getComponent(tag);
            Unit subUnit = unitSignature.getComponentUnit(index);
            Object obj = record.getValue(tag);
            if (obj == null)
            {
                if (component != null)
                {
                    DataTypes.SignatureModifier modifier = component.getModifier();
                    // A null field with the LIST modifier marks the object as an AbstractList to
                    // be streamed later; an empty list is dropped by resetting it to null, and the
                    // last qualifying tag names the component.
                    if (modifier.equals(DataTypes.SignatureModifier.LIST))
                    {
                        try
                        {
                            list = (AbstractList)object;
                        }
                        catch (Exception e)
                        {
                            continue;
                        }
                        if (list.size() > 0)
                        {
                            itTag = tag;
                            itUnit = subUnit;
                        }
                        else
                            list = null;
                    }
                }
            }
            else
            {
                // Each present field gets a scratch recordComponent child that is filled,
                // serialized with outNode, written, then removed, so the element holds no written
                // children when its tail is produced.
                Element recordComponentElement =
                    XmlSupport.createChildElement(element,"recordComponent");
                recordComponentElement.setAttribute("tag",tag);
                if (obj instanceof Value)
                {
                    Value v = (Value)obj;
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    // The unit attribute names VALUE_UNIT while unitKind follows the value's own
                    // unit; the value itself is written unchanged.
                    recordComponentElement.setAttribute("unit",
                            VALUE_UNIT.getName());
                    Unit u = v.getUnit();
                    String unitKind = u instanceof SimpleUnit ? "simple" :
                        (u instanceof CompositeUnit ? "composite" : "array");
                    recordComponentElement.setAttribute("unitKind",unitKind);
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (obj instanceof Metadatum)
                {
                    Value v = metadatumToValue((Metadatum)obj);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            METADATUM_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (obj instanceof Expression)
                {
                    // An expression with no string form is not written, but its scratch child is
                    // still removed.
                    Value v = expressionToValue((Expression)obj);
                    if (v != null)
                    {
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit" ,"expression");
                        recordComponentElement.setAttribute("unitKind" ,"composite");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(recordComponentElement,"");
                        writer.write(s);
                    }
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == UNIT_SIGNATURE_UNIT)
                {
                    unitSignatureToXml((UnitSignature)obj,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            UNIT_SIGNATURE_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind",
                            "composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == REFERENCE_UNIT)
                {
                    NamedDatum datum = (NamedDatum)obj;
                    Value v = objectToReference(datum);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            REFERENCE_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == PROC_SIGNATURE_UNIT)
                {
                    ProcedureSignature ps = procSignatureFromBinary((Binary)obj);
                    Value v = procSignatureToValue(ps);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                        PROC_SIGNATURE_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == LOGICAL_ELEMENTS_UNIT)
                {
                    ArrayList<LogicalElement> les = (ArrayList<LogicalElement>)obj;
                    Value v = leListToValue(les);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            LOGICAL_ELEMENTS_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","array");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == ORDERINGS_UNIT)
                {
                    // Orderings need the expressions stored in the record's "instances" field;
                    // each direction decoded from the bytes is paired with one of them in order.
                    ArrayList<Expression> expressions =
                        (ArrayList<Expression>)record.getValue("instances");
                    Value v = orderingsToValue(getOrderings((Binary)obj,
                        expressions));
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            ORDERINGS_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","array");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == PRIVILEGES_UNIT)
                {
                    ArrayList<Privilege> ps = getPrivileges((Binary)obj);
                    Value v = privListToValue(ps);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            PRIVILEGES_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","array");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == PERMISSIONS_UNIT)
                {
                    ArrayList<Permission> ps = (ArrayList<Permission>)obj;
                    Value v = permListToValue(ps);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            PERMISSIONS_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","array");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (tag.equals("staticProperties"))
                {
                    // The property branches mirror getValues: the bytes are decoded with the unit
                    // held in a sibling field, re-expressed through valueToValue, and written only
                    // when decoding gave a value; the scratch child is removed either way.
                    TupleValue value = propertiesToValue((Binary)obj,record,
                            "staticPropertiesUnit");
                    if (value != null)
                    {
                        Value v = valueToValue(value);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                                "staticProperties");
                        recordComponentElement.setAttribute("unitKind",
                                "composite");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                    }
                    element.removeChild(recordComponentElement);
                }
                else if (object instanceof Source &&
                        tag.equals("properties"))
                {
                    TupleValue value = propertiesToValue((Binary)obj,record,
                            "propertiesUnit");
                    if (value != null)
                    {
                        Value v = valueToValue(value);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                                "properties");
                        recordComponentElement.setAttribute("unitKind",
                                "composite");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                    }
                    element.removeChild(recordComponentElement);
                }
                else if (object instanceof BaseMember &&
                        tag.equals("properties"))
                {
                    // Base members decode their properties with the same "propertiesUnit" sibling
                    // field as sources.
                    TupleValue value = propertiesToValue((Binary)obj,record,
                            "propertiesUnit");
                    if (value != null)
                    {
                        Value v = valueToValue(value);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                                "properties");
                        recordComponentElement.setAttribute("unitKind",
                                "composite");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                    }
                    element.removeChild(recordComponentElement);
                }
                else if (object instanceof SourceComponent &&
                        tag.equals("properties"))
                {
                    TupleValue value = propertiesToValue((Binary)obj,record,
                            "propUnit");
                    if (value != null)
                    {
                        Value v = valueToValue(value);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                                "properties");
                        recordComponentElement.setAttribute("unitKind",
                                "composite");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                    }
                    element.removeChild(recordComponentElement);
                }
                else if (signature.getKind().equals(DatumKind.LOGICALELEMENT) &&
                        subUnit.equals(UNIT_SIGNATURE_COMPONENT_UNIT))
                {
                    UnitSignatureComponent unitComponent =
                        getUnitSignatureComponent((Binary)obj);
                    Value v = unitSignatureComponentToValue(unitComponent);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            UNIT_SIGNATURE_COMPONENT_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else
                {
                    // Scalars get no unit or unitKind attribute; composite datums and lists get
                    // the sub-unit's name and are written as head, content and tail.
                    XmlSupport.purgeEmpties(element);
                    if (subUnit instanceof SimpleUnit)
                    {
                        if (obj instanceof Byte)
                            obj = new Integer(((Byte)obj).intValue());
                        Value v = ScalarValue.createScalarValue(
                            (SimpleUnit)subUnit,obj);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                        element.removeChild(recordComponentElement);
                    }
                    else if (subUnit instanceof CompositeUnit)
                    {
                        if (obj instanceof Datum)
                        {
                            recordComponentElement.setAttribute("unit",subUnit.getName());
                            XmlSupport.purgeEmpties(recordComponentElement);
                            head = XmlSupport.outElementHead(recordComponentElement,"");
                            writer.write(head);
                            Datum datum = (Datum)obj;
                            // The nested datum is written with its own class's introspection data
                            // at level+1.
                            IntrospectionData isubdata = getIntrospectionData(obj.getClass());
                            writeValues(datum,isubdata,level+1,
                                    recordComponentElement,writer,units);
                            writer.write(XmlSupport.outElementTail(recordComponentElement,""));
                            element.removeChild(recordComponentElement);
                        }
                        else
                        {
                            assert false: "not implemented";
                        }
                    }
                    else if (obj instanceof java.util.ArrayList)
                    {
                        recordComponentElement.setAttribute("unit",subUnit.getName());
                        XmlSupport.purgeEmpties(recordComponentElement);
                        head = XmlSupport.outElementHead(recordComponentElement,"");
                        writer.write(head);
                        Element arrayElement = XmlSupport.createChildElement(recordComponentElement,"array");
                        ArrayList array = (ArrayList)obj;
                        ArrayUnit arrayUnit = (ArrayUnit)subUnit;
                        Unit itemUnit = arrayUnit.getItemUnit();
                        int n = array.size();
                        arrayElement.setAttribute("size",""+n);
                        arrayElement.setAttribute("itemUnit",itemUnit.getName());
                        head = XmlSupport.outElementHead(arrayElement,"");
                        writer.write(head);
                        // Array items get a 1-based index; reference items are written whole with
                        // outNode, others through writeValues at level+1, and each item element is
                        // removed after it is written.
                        for (int i=0; i<n; i++)
                        {
                            Datum datum = (Datum)array.get(i);
                            Element itemElement = XmlSupport.createChildElement(arrayElement,"item");
                            itemElement.setAttribute("index",""+(i+1));
                            if (itemUnit.equals(REFERENCE_UNIT))
                            {
                                Value v = objectToReference((NamedDatum)datum);
                                ValueUtil.value2xml(v,itemElement,units);
                                itemElement.setAttribute("unit",REFERENCE_UNIT.
                                        getName());
                                itemElement.setAttribute("unitKind","composite");
                                XmlSupport.purgeEmpties(itemElement);
                                String s = XmlSupport.outNode(itemElement,"");
                                writer.write(s);
                            }
                            else
                            {
                                IntrospectionData isubdata = getIntrospectionData(datum.getClass());
                                writeValues(datum,isubdata,level+1,itemElement,
                                        writer,units);
                            }
                            arrayElement.removeChild(itemElement);
                        }
                        writer.write(XmlSupport.outElementTail(arrayElement,""));
                        recordComponentElement.removeChild(arrayElement);
                        writer.write(XmlSupport.outElementTail(recordComponentElement,""));
                        element.removeChild(recordComponentElement);
                    }
                    else
                    {
                        assert false: "not implemented";
                    }
                }
            }
        }
        XmlSupport.purgeEmpties(element);
        // The remembered list is written last as an array component tagged with the list's tag and
        // sized by the list.
        if (list != null)
        {
            Element recordComponentElement =
                XmlSupport.createChildElement(element,"recordComponent");
            recordComponentElement.setAttribute("tag",itTag);
            recordComponentElement.setAttribute("unitKind","array");
            XmlSupport.purgeEmpties(recordComponentElement);
            head = XmlSupport.outElementHead(recordComponentElement,"");
            writer.write(head);
            ReadIterator iterator = list.iterator();
            int ind = 1;
            Element array = XmlSupport.createChildElement(
                recordComponentElement,"array");
            if (itUnit != null)
                array.setAttribute("itemUnit",itUnit.getName());
            else
                array.setAttribute("itemUnit",null);
            array.setAttribute("size",""+list.size());
            XmlSupport.purgeEmpties(array);
            String arrayHead = XmlSupport.outElementHead(array,"");
            writer.write(arrayHead);
            try
            {
                while (iterator.hasNext())
                {
                    Datum item = (Datum)iterator.next();
                    // Each list item is named after the list's tag, given a 1-based index and
                    // streamed at level 1 without a descriptor.
                    Element child = XmlSupport.createChildElement(array,itTag);
                    child.setAttribute("index",""+ind);
                    objectToStream(item,1,child,writer,units);
                    ind ++;
                    array.removeChild(child);
                }
            }
            finally
            {
                // The closing tags are written in finally, after the iterator is closed, so the
                // array and component close even when an item fails.
                iterator.close();
                writer.write(XmlSupport.outElementTail(array,""));
                recordComponentElement.removeChild(array);
                writer.write(XmlSupport.outElementTail(recordComponentElement,""));
                element.removeChild(recordComponentElement);
            }
        }
        // The element's tail closes everything written since its head.
        writer.write(XmlSupport.outElementTail(element,""));
    }

    /**
     * Write the components of a schema as XML into the given element.
     * @param schema the schema
     * @param idata the introspection data of the schema's class
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     */
    static void writeSchemaValues (Schema schema,
            IntrospectionData idata,Element element,Writer writer,
        HashMap<Unit,Integer> units) throws IOException
    {
        // Writes a schema like writeValues: record components go out in tag order, while rules are
        // only noted during the walk and written last as an array of "rule" elements through
        // writeRule.
        CompositeUnit unit = (CompositeUnit)idata.unit;
        Record record = toRecord(schema);
        XmlSupport.purgeEmpties(element);
        String head = XmlSupport.outElementHead(element,"");
        writer.write(head);
        UnitSignature unitSignature = unit.getUnitSignature();
        int count = unitSignature.getComponentCount();
        boolean hasRules = false;
        for (int index = 0; index < count; index++)
        {
            String tag = unitSignature.getComponentTag(index);
            Unit subUnit = unitSignature.getComponentUnit(index);
            Object obj = record.getValue(tag);
            if (tag.equals("rules"))
            {
                // The rules component appears only when the schema holds at least one rule, so an
                // empty schema writes none.
                if (schema.size() > 0)
                    hasRules = true;
            }
            else if (obj == null)
            {
                // do nothing
            }
            else
            {
                Element recordComponentElement =
                        XmlSupport.createChildElement(element,
                        "recordComponent");
                recordComponentElement.setAttribute("tag",tag);
                if (obj instanceof Value)
                {
                    // Value fields are re-expressed through valueToValue and marked composite,
                    // without a unit attribute.
                    Value v = valueToValue((Value)obj);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    XmlSupport.purgeEmpties(recordComponentElement);
                    recordComponentElement.setAttribute("unitKind",
                            "composite");
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == REFERENCE_UNIT)
                {
                    NamedDatum datum = (NamedDatum)obj;
                    Value v = objectToReference (datum);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            REFERENCE_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == PROC_SIGNATURE_UNIT)
                {
                    ProcedureSignature ps = procSignatureFromBinary(
                            (Binary)obj);
                    Value v = procSignatureToValue(ps);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            PROC_SIGNATURE_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind",
                            "composite");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == LOGICAL_ELEMENTS_UNIT)
                {
                    ArrayList<LogicalElement> les = (ArrayList<LogicalElement>)obj;
                    Value v = leListToValue(les);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    recordComponentElement.setAttribute("unit",
                            LOGICAL_ELEMENTS_UNIT.getName());
                    recordComponentElement.setAttribute("unitKind","array");
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit == TAGS_UNIT)
                {
                    Iterator<String> iter = schema.getTagIterator();
                    ArrayList<Value> vals = new ArrayList<Value>();
                    try
                    {
                        while (iter.hasNext())
                        {
                            Map<String,Value> subMap =
                                new HashMap<String,Value>();
                            String ttag = (String)iter.next();
                            // As in getSchemaValues, each tag is resolved to its rule and only the
                            // rule's id is written beside it.
                            Rule rule = (Rule)schema.find(ttag);
                            subMap.put("rule",new IdValue(rule.getId()));
                            subMap.put("tag",new StringValue(ttag));
                            TupleValue value = new TupleValue(
                                TAGGED_RULE_UNIT,subMap);
                            vals.add(value);
                        }
                    }
                    finally
                    {
                        // The tags set is written in finally, so the tuples gathered before any
                        // failure still appear in the output.
                        Value v = new SetValue(TAGS_UNIT,vals);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                                TAGS_UNIT.getName());
                        recordComponentElement.setAttribute("unitKind","array");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                        element.removeChild(recordComponentElement);
                    }
                }
                else if (subUnit == PRIORITIES_UNIT)
                {
                    ReadIterator<Rule> iter = schema.iterator();
                    ArrayList<Value> vals = new ArrayList<Value>();
                    try
                    {
                        while (iter.hasNext())
                        {
                            Map<String,Value> subMap =
                                new HashMap<String,Value>();
                            Rule rule = (Rule)iter.next();
                            Integer prior = (Integer)schema.lookupPriority(
                                rule);
                            // Rules without a priority are left out of the written set.
                            if (prior != null)
                            {
                                subMap.put("rule",new IdValue(rule.getId()));
                                subMap.put("priority",
                                    new IntegerValue(prior.intValue()));
                                TupleValue value = new TupleValue(
                                    PRIORITIZED_RULE_UNIT,subMap);
                                vals.add(value);
                            }
                        }
                    }
                    finally
                    {
                        Value v = new SetValue(PRIORITIES_UNIT,vals);
                        ValueUtil.value2xml(v,recordComponentElement,units);
                        recordComponentElement.setAttribute("unit",
                            PRIORITIES_UNIT.getName());
                        recordComponentElement.setAttribute("unitKind",
                            "array");
                        XmlSupport.purgeEmpties(recordComponentElement);
                        String s = XmlSupport.outNode(
                            recordComponentElement,"");
                        writer.write(s);
                        element.removeChild(recordComponentElement);
                        iter.close();
                    }
                }
                else if (subUnit instanceof SimpleUnit)
                {
                    if (obj instanceof Byte)
                        obj = new Integer(((Byte)obj).intValue());
                    Value v = ScalarValue.createScalarValue(
                        (SimpleUnit)subUnit,obj);
                    ValueUtil.value2xml(v,recordComponentElement,units);
                    XmlSupport.purgeEmpties(recordComponentElement);
                    String s = XmlSupport.outNode(recordComponentElement,"");
                    writer.write(s);
                    element.removeChild(recordComponentElement);
                }
                else if (subUnit instanceof CompositeUnit)
                {
                    if (obj instanceof Datum)
                    {
                        head = XmlSupport.outElementHead(
                            recordComponentElement,"");
                        writer.write(head);
                        Datum datum = (Datum)obj;
                        IntrospectionData isubdata = 
                            getIntrospectionData(obj.getClass());
                        // Nested datums are written at level 1 with their own class's
                        // introspection data.
                        writeValues(datum,isubdata,1,recordComponentElement,
                            writer,units);
                        writer.write(XmlSupport.outElementTail(
                            recordComponentElement,""));
                        element.removeChild(recordComponentElement);
                    }
                    else
                    {
                        assert false: "not implemented";
                    }
                }
                else if (obj instanceof java.util.ArrayList)
                {
                    head = XmlSupport.outElementHead(recordComponentElement,"");
                    writer.write(head);
                    Element arrayElement =
                        XmlSupport.createChildElement(recordComponentElement,
                            "array");
                    ArrayList array = (ArrayList)obj;
                    ArrayUnit arrayUnit = (ArrayUnit)subUnit;
                    Unit itemUnit = arrayUnit.getItemUnit();
                    int n = array.size();
                    arrayElement.setAttribute("size",""+n);
                    arrayElement.setAttribute("itemUnit",itemUnit.getName());
                    head = XmlSupport.outElementHead(arrayElement,"");
                    writer.write(head);
                    for (int i=0; i<n; i++)
                    {
                        Datum datum = (Datum)array.get(i);
                        Element itemElement =
                                XmlSupport.createChildElement(
                                arrayElement,"item");
                        itemElement.setAttribute("index",""+(i+1));
                        if (itemUnit.equals(REFERENCE_UNIT))
                        {
                            Value v = objectToReference((NamedDatum)datum);
                            ValueUtil.value2xml(v,itemElement,units);
                            itemElement.setAttribute("unit",REFERENCE_UNIT.getName());
                            itemElement.setAttribute("unitKind","composite");
                            XmlSupport.purgeEmpties(itemElement);
                            String s = XmlSupport.outNode(itemElement,"");
                            writer.write(s);
                        }
                        else
                        {
                            IntrospectionData isubdata = getIntrospectionData(datum.getClass());
                            writeValues(datum,isubdata,1,itemElement,writer,
                                    units);
                        }
                        arrayElement.removeChild(itemElement);
                    }
                    writer.write(XmlSupport.outElementTail(arrayElement,""));
                    recordComponentElement.removeChild(arrayElement);
                    writer.write(XmlSupport.outElementTail(
                        recordComponentElement,""));
                    element.removeChild(recordComponentElement);
                }
                else
                {
                    assert false: "not implemented";
                }
            }
        }
        if (hasRules)
        {
            Element recordComponentElement =
                XmlSupport.createChildElement(element,"recordComponent");
            recordComponentElement.setAttribute("tag","rules");
            recordComponentElement.setAttribute("unit",
                RULES_UNIT.getName());
            recordComponentElement.setAttribute("unitKind","array");
            head = XmlSupport.outElementHead(recordComponentElement,"");
            writer.write(head);
            Element array = XmlSupport.createChildElement(
                recordComponentElement,"array");
            // The size is the schema's rule count, taken before the rules are iterated.
            array.setAttribute("size",""+schema.size());
            array.setAttribute("itemUnit","rule");
            XmlSupport.purgeEmpties(array);
            String arrayHead = XmlSupport.outElementHead(array,"");
            writer.write(arrayHead);
            ReadIterator<Rule> iter = schema.iterator();
            int index = 1;
            try
            {
                while (iter.hasNext())
                {
                    Rule rule = (Rule)iter.next();
                    // Each rule gets a "rule" element with a 1-based index and is removed from the
                    // array after writing.
                    Element child = XmlSupport.createChildElement(array,"rule");
                    child.setAttribute("index",""+index);
                    writeRule(rule,child,writer,units);
                    index ++;
                    array.removeChild(child);
                }
            }
            finally
            {
                iter.close();
                writer.write(XmlSupport.outElementTail(array,""));
                recordComponentElement.removeChild(array);
                writer.write(XmlSupport.outElementTail(
                    recordComponentElement,""));
                element.removeChild(recordComponentElement);
            }
        }
        writer.write(XmlSupport.outElementTail(element,""));
    }

    /**
     * Write a rule as XML into the given element.
     * @param rule the rule
     * @param element the element
     * @param writer the output writer
     * @param units the units already written
     */
    static void writeRule (Rule rule,Element element,Writer writer,
        HashMap<Unit,Integer> units) throws IOException
    {
        // Writes the outer element head, then the rule inside an inner "rule" element that carries
        // its lower-cased kind, streamed at level 1, then the outer tail; a null rule writes
        // nothing.
        if (rule == null) return;
        XmlSupport.purgeEmpties(element);
        String head = XmlSupport.outElementHead(element,"");
        writer.write(head);
        String tag = rule.getRuleKind().name().toLowerCase();
        Element child = XmlSupport.createChildElement(element,"rule");
        child.setAttribute("ruleKind",tag);
        objectToStream(rule,1,child,writer,units);
        writer.write(XmlSupport.outElementTail(element,""));
    }

    /**
     * Gets a qualified name from a named datum object.
     *
     * @param datum the object
     */
    static String getQualifiedName (NamedDatum datum)
    {
        // Users, groups, privileges, permissions, roles, authorities, servers, machines and
        // services are named by their plain name; every other kind by its qualified name.
        switch (datum.getObjectKind())
        {
            case USER:
            case GROUP:
            case PRIVILEGE:
            case PERMISSION:
            case ROLE:
            case AUTHORITY:
            case SERVER:
            case MACHINE:
            case SERVICE:
                return datum.getName();
            default:
                return datum.getQualifiedName();
        }
    }

    /**
     * Checks if the object is first class (a system object or stored in a
     * folder).
     *
     * @param datum the object
     */
    static boolean isFirstClass (Datum datum)
    {
        // The same nine kinds count as first class outright; any other named datum only when it
        // has a folder, and a datum that is not named never does.
        if (datum instanceof NamedDatum)
        {
            switch (datum.getObjectKind())
            {
                case USER:
                case GROUP:
                case PRIVILEGE:
                case PERMISSION:
                case ROLE:
                case AUTHORITY:
                case SERVER:
                case MACHINE:
                case SERVICE:
                    return true;
                default:
                    return ((NamedDatum)datum).getFolder() != null;
            }
        }
        return false;
    }
}
