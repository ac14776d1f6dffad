package com.brinera.cp.cplutil.server;

import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.ScalarValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.TupleValue;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generic routines to stream XML representations of CPL Values
 * to a Writer
 *
 */
public class ValueUtil
{
    /**
     * Element and attribute names used in the XML output.
     */
    static final String UNIT_TAG = "unit";
    static final String VALUE_TAG = "value";
    static final String ITEM_TAG = "item";
    static final String KIND_TAG = "kind";
    static final String TAG_TAG = "tag";
    static final String VOID_TAG = "void";
    static final String TUPLE_TAG = "tuple";
    static final String SET_TAG = "set";
    static final String SIZE_TAG = "size";

    /**
     * Stream a value as XML to the given writer.
     *
     * @param tmpNode
     *            the node the value is serialized into before it is written
     */
    public static void value2xmlStream(Value value, Element tmpNode, Writer writer) throws IOException
    {
        // A fresh unit map means every non-built-in unit in this value is written in full on its
        // first occurrence in this stream.
        value2xml(value, tmpNode, new HashMap<Unit,Integer>());

        // empty elements are purged
        XmlSupport.purgeEmpties(tmpNode);

        // When outNode yields null, nothing is written to the writer.
        String xml = XmlSupport.outNode(tmpNode);
        if (xml != null)
        {
            writer.write(xml);
        }
    }

    /**
     * With needUnit false, no unit information is written for the top-level value.
     */
    public static void value2xmlStream(Value value,
                                       Element tmpNode,
                                       Writer writer,
                                       boolean needUnit) throws IOException
    {
        value2xml(value, tmpNode, new HashMap<Unit,Integer>(), needUnit);

        // empty elements are purged
        XmlSupport.purgeEmpties(tmpNode);

        String xml = XmlSupport.outNode(tmpNode);
        if (xml != null)
        {
            writer.write(xml);
        }
    }

    /**
     * The caller supplies the unit map. Units already recorded in it, for example by earlier calls
     * sharing the map, are written only as references, and new units are added to it.
     */
    public static void value2xmlStream(Value value, Element tmpNode, Writer writer, HashMap<Unit,Integer> units)
        throws IOException
    {
        value2xml(value, tmpNode, units);

        // empty elements are purged
        XmlSupport.purgeEmpties(tmpNode);

        String xml = XmlSupport.outNode(tmpNode);
        if (xml != null)
        {
            writer.write(xml);
        }
    }

    public static void value2xmlStream(Value value,
                                       Element tmpNode,
                                       Writer writer,
                                       HashMap<Unit,Integer> units,
                                       boolean needUnit) throws IOException
    {
        value2xml(value, tmpNode, units, needUnit);

        // empty elements are purged
        XmlSupport.purgeEmpties(tmpNode);

        String xml = XmlSupport.outNode(tmpNode);
        if (xml != null)
        {
            writer.write(xml);
        }
    }

    public static void value2xml(Value value, Document doc)
    {
        // The value is written into the document's root element.
        Element tmpNode = doc.getDocumentElement();
        value2xml(value, tmpNode, new HashMap<Unit,Integer>());
    }

    public static void value2xml(Value value, Document doc, boolean needUnit)
    {
        Element tmpNode = doc.getDocumentElement();
        value2xml(value, tmpNode, new HashMap<Unit,Integer>(), needUnit);
    }

    public static void value2xml(Value value, Element root, HashMap<Unit,Integer> units)
    {
        // Unit information is included by default.
        value2xml(value, root, units, true);
    }

    public static void value2xml(Value value, Element root, HashMap<Unit, Integer> units, boolean needUnit)
    {
        // A null value adds nothing to the node.
        if (value == null)
        {
            return;
        }
        Unit unit = value.getUnit();

        // If the unit is built-in, create an attribute.
        //
        // If it's not built in then we serialize the entire unit.
        // If we have not already serialized this unit before,
        // then assign a sequence number and add it to the list.
        if (needUnit)
        {
            // Both conditions are needed to count as built-in. This path sets only a unit
            // attribute and text and adds no kind attribute or value element.
            if (value instanceof ScalarValue && unit.getStats() != null && unit.isBuiltIn())
            {
                // this is a built-in unit, so create an attribute
                root.setAttribute(UNIT_TAG, unit.getName());
                // write the single value directly into the node
                root.appendChild(root.getOwnerDocument().createTextNode(value.toString()));

                // we're done, don't fall into unit handling below
                return;
            }
            else
            {
                Element unitNode = XmlSupport.createChildElement(root, UNIT_TAG);

                // Scalar maps to "simple", tuple to "composite", and anything else to "array".
                String unitKind = (value instanceof ScalarValue) ? "simple" : (value instanceof TupleValue) ? "composite"
                        : "array";
                unitNode.setAttribute("unitKind", unitKind);

                // try to get a sequence number
                Integer seq = units.get(unit);

                // If we returned a sequence number, then we've already
                // been sent this unit, so just create an attribute and a tag
                if (seq == null)
                {
                    // we haven't see this unit before, so we need to send it.
                    // get the next free number and associate it with the unit
                    unit2xml(unit, unitNode, units);
                }
                else
                {
                    // we have already seen this unit, just send a reference
                    unitNode.setAttribute("path", unit.getQualifiedName());
                    // This is a back-reference. Only path and seq are written, and seq is the
                    // number unit2xml gave the unit when it first sent it. Built-in simple units
                    // and void are never recorded, so they are written out again each time.
                    unitNode.setAttribute("seq", "" + seq);
                }
            }
        }

        if (value instanceof TupleValue)
        {
            // An existing kind attribute on this node is kept; only an absent one is set.
            if (!root.hasAttribute(KIND_TAG))
            {
                root.setAttribute(KIND_TAG, TUPLE_TAG);
            }

            TupleValue tuple = (TupleValue) value;
            // A void tuple is marked kind="tuple" with no components.
            if (tuple.equals(SystemWorkspace.VOID()))
                return;

            UnitSignature signature = tuple.getUnitSignature();
            int n = signature.getComponentCount();

            for (int i = 0; i < n; i++)
            {
                String ctag = signature.getComponentTag(i);
                Value cvalue = tuple.getComponent(ctag);

                // Null components and ids whose object id is 0 are dropped, so their tag does not
                // appear in the output at all.
                if (cvalue == null
                        || (cvalue instanceof IdValue && ((IdValue) cvalue).getValue().getObjectId() == 0))
                {
                    // skip empty values
                    continue;
                }

                if (cvalue instanceof ScalarValue)
                {
                    Unit u = cvalue.getUnit();

                    // A built-in scalar component is written inline with unit and tag attributes.
                    // Any other component recurses with needUnit true, even when the caller passed
                    // false.
                    if (u.getStats() != null && u.isBuiltIn())
                    {
                        // built-in scalar: write the value inline with its unit name
                        Element componentNode = XmlSupport.newElementWithText(root.getOwnerDocument(), "component",
                                cvalue.toString());

                        componentNode.setAttribute(UNIT_TAG, u.getName());
                        componentNode.setAttribute(TAG_TAG, ctag);
                        root.appendChild(componentNode);
                    }
                    else
                    {
                        Element componentNode = XmlSupport.createChildElement(root, "component");

                        componentNode.setAttribute(TAG_TAG, ctag);
                        value2xml(cvalue, componentNode, units);
                    }
                }
                else
                {
                    // TODO this case can be handled below in the
                    // followup else block for all other Value types
                    if (cvalue.equals(SystemWorkspace.VOID_VALUE()))
                    {
                        // A void component is marked unit="void" and has no content.
                        Element componentNode = XmlSupport.createChildElement(root, "component");
                        componentNode.setAttribute(TAG_TAG, ctag);
                        componentNode.setAttribute(UNIT_TAG, VOID_TAG);
                    }
                    else
                    {
                        Element componentNode = XmlSupport.createChildElement(root, "component");

                        componentNode.setAttribute(TAG_TAG, ctag);
                        value2xml(cvalue, componentNode, units);
                    }
                }
            }
        }
        else if (value instanceof ScalarValue)
        {
            // For a scalar whose unit is not built-in, this value element follows the unit element
            // written above.
            Element element = XmlSupport.newElementWithText(root.getOwnerDocument(), VALUE_TAG,
                    ((ScalarValue) value).toString());
            
            root.appendChild(element);

            // TODO can/should this be handled by default case below?
        }
        else
        {
            // The assert only runs with -ea; otherwise the cast below is the only check.
            assert (value instanceof SetValue);

            root.setAttribute(KIND_TAG, SET_TAG);

            SetValue set = (SetValue) value;

            int n = set.size();

            // Size counts every item, including those skipped below. With 3 items and one null id,
            // size="3" but only two item elements appear.
            root.setAttribute(SIZE_TAG, "" + n);

            for (int i = 0; i < n; i++)
            {
                Value cvalue = set.getItem(i);

                if (cvalue == null
                        || (cvalue instanceof IdValue && ((IdValue) cvalue).getValue().getObjectId() == 0))
                {
                    // skip null values and null ids
                    continue;
                }

                if (cvalue instanceof ScalarValue)
                {
                    if (unit.getStats() != null && unit.isBuiltIn())
                    {
                        // see comment above on the same conditional
                        // check
                        Element node = XmlSupport.newElementWithText(root.getOwnerDocument(), ITEM_TAG, cvalue.toString());
                        node.setAttribute(UNIT_TAG, unit.getName());

                        // account for 1-based indexing
                        node.setAttribute("index", "" + (i + 1));
                        root.appendChild(node);
                    }
                    else
                    {
                        Element itemNode = XmlSupport.createChildElement(root, ITEM_TAG);
                        // Indexes come from the position in the set, so position 0 gets index="1",
                        // and skipped items leave gaps such as 1, 3.
                        itemNode.setAttribute("index", "" + (i + 1));
                        value2xml(cvalue, itemNode, units);
                    }
                }
                else
                {
                    if (cvalue.equals(SystemWorkspace.VOID_VALUE()))
                    {
                        Element itemNode = XmlSupport.createChildElement(root, ITEM_TAG);
                        itemNode.setAttribute("index", "" + (i + 1));
                        itemNode.setAttribute(UNIT_TAG, VOID_TAG);
                    }
                    else
                    {
                        Element itemNode = XmlSupport.createChildElement(root, ITEM_TAG);
                        itemNode.setAttribute("index", "" + (i + 1));
                        value2xml(cvalue, itemNode, units);
                    }
                }
            }
        }
    }

    /**
     * Recursively pull a Unit definition down to built-in simple types
     */
    private static void unit2xml(Unit unit, Element e, HashMap<Unit, Integer> units)
    {
        // Only return built-in simple types as built-ins. Don't
        // return arrays of built-ins as builtins.
        if (unit instanceof SimpleUnit)
        {
            // Only built-in simple units stop here, with kind set to the lower-cased primitive
            // type name. A simple unit that is not built-in is expanded like a composite one.
            if (unit.isBuiltIn())
            {
                // create simple attribute
                e.setAttribute(KIND_TAG, ((SimpleUnit) unit).getPrimitiveType().name().toLowerCase());
                return;
            }
            // else,  we have to pull the unit down below
        }
        else if (unit.equals(SystemWorkspace.VOID()))
        {
            // logical void
            e.setAttribute(KIND_TAG, VOID_TAG);

            return;
        } else if (unit.equals(CplIntrospectionBase.REFERENCE_UNIT))
        {
            // this has to be treated like a built in type.

            // assign to list
            if (units.get(unit) == null)
                units.put(unit, units.size());

            // The reference unit is numbered in the map like other units but is written only as
            // kind="reference", without its definition.
            e.setAttribute(KIND_TAG, "reference");
            return;
        }

        // we haven't returned before this, so we have to pull the unit down

        // but first, assign a sequence number to ourselves
        units.put(unit, units.size());

        // create a simple unit value from the unit
        Value value = CplIntrospection.unitToValue(unit, 1);

        // The sequence number is stored before recursing, so a unit that refers back to itself is
        // sent as a reference instead of being expanded endlessly. Numbers follow map size: the
        // first registered unit gets 0, the next 1.
        Element valElement = XmlSupport.createChildElement(e, "unitValue");

        // serialize the unit
        value2xml(value, valElement, units);
    }
}
