/*
 * Exercises the client helpers that write CPL: quoting of names and strings, and conversion of
 * typed values and XML into CPL text. It also covers the reverse path, from a table result back
 * into property values and folder entities. Every test works on literal inputs without a server
 * and compares the exact text produced.
 */
package com.brinera.cp.clients.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinera.cp.clients.admin.cpld.CpldFolder;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.cplutil.XmlDNA;
import com.brinera.cp.cplutil.XmlDNA.XmlConstruct;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The rules the admin jobs rest on: CPL quoting, value and XML conversions to CPL, and reading
 * table results into entities.
 */
public class AdminRulesTest {

    @Test
    public void quotesNamesAndStrings() {
        // Names take single quotes with an inner quote doubled, so O'Neil becomes 'O''Neil'.
        // Strings take double quotes with inner double quotes doubled, unless STR is told not to,
        // as in "a"b".
        assertEquals("'O''Neil'", CpldUtil.CAT(CpldUtil.handleSplChars("O'Neil")));
        assertNull(CpldUtil.CAT(CpldUtil.handleSplChars(null)));
        assertEquals("\"say \"\"hi\"\"\"", cpld.STR("say \"hi\""));
        assertEquals("\"a\"b\"", CpldUtil.STR("a\"b", false));
        assertNull(CpldUtil.STR(null));
        assertTrue(CpldUtil.isSchemaNull("null"));
    }

    @Test
    public void convertsValuesToCplAndTablesToValues() {
        // Each value is written as a CPL literal of its type. A long gains an L suffix, and "yes"
        // is not read as true. Text that is not a number gives null, while an empty string stays a
        // quoted empty string.
        assertEquals("5L", CplUtil.toCplString("5", "long"));
        assertEquals("false", CplUtil.toCplString("yes", "boolean"));
        assertNull(CplUtil.toCplString("x", "integer"));
        assertNull(CplUtil.toCplString("", "number"));
        assertEquals("\"\"", CplUtil.toCplString("", "string"));
        assertEquals("\"hello\"", CplUtil.value2cpl(new PropertyValue(new PropertyDescriptor("y", "string"), "hello"), "string", ""));
        HashMap<String, PropertyValue> m = new HashMap<String, PropertyValue>();
        m.put("n", new PropertyValue(new PropertyDescriptor("n", "long"), 5L));
        PropertyValue tuple = new PropertyValue(new PropertyDescriptor("t", "\\'s'\\'u'"), m);
        // formExpression fills each %s in turn. The tuple is written as its type name followed by
        // <<field=value>>. The instrumented text has its quote doubled and sits inside the
        // template's own quotes. null is written as the word null.
        assertEquals("send \\'s'\\'u':<<'n'=5L>>, \"a\"\"b\", null;",
                CplNativeInterface.formExpression("send %s, \"%s\", %s;", tuple, CplUtil.cplInstrument("a\"b"), null));
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { 5L, "x" });
        // tuple2Value keys each cell of the row by its header name, so the fields n and s hold 5L
        // and "x".
        PropertyValue back = CplUtil.tuple2Value(new TableResultImpl(ResultTypes.ObjectType.VALUE, new Header[] {
                new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.LONG, "n", "long"),
                new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "s", "string") }, rows));
        assertEquals(5L, back.getPropertyValue("n"));
        assertEquals("x", back.getPropertyValue("s"));
    }

    @Test
    public void convertsXmlToCplAndPropertiesToXml() throws Exception {
        XmlDNA[] dna = { new XmlDNA("a", "integer", XmlConstruct.ATTRIBUTE), new XmlDNA("t", "string", XmlConstruct.TEXT),
                new XmlDNA("l", "list", XmlConstruct.ARRAY, new XmlDNA[] { new XmlDNA("i", "long", XmlConstruct.TEXT) }) };
        // Fields follow the order of the descriptors, each written as 'tag' then the separator.
        // The integer attribute is bare and the text is quoted with its quote doubled. The array
        // is typed by the given prefix plus 'list', with each long item on its own line with an L
        // suffix.
        assertEquals("'a' as 1, 't' as \"x\"\"y\", 'l' as \\'f'\\'list':{\n5L, \n6L}\n",
                CplUtil.xml2cpl("<r a=\"1\"><t>x\"y</t><l><i>5</i><i>6</i></l></r>", dna, " as ", "\\'f'\\"));
        // an attribute that is missing and a list item that is empty leave no comma behind
        assertEquals("'t' as \"x\", 'l' as \\'f'\\'list':{\n5L}\n",
                CplUtil.xml2cpl("<r><t>x</t><l><i>5</i><i></i></l></r>", dna, " as ", "\\'f'\\"));
        HashMap<String, PropertyValue> m = new HashMap<String, PropertyValue>();
        m.put("t", new PropertyValue(new PropertyDescriptor("t", "string"), "v"));
        Element root = XmlSupport.newDocument("root").getDocumentElement();
        // properties2xml writes the t property as the text of a t element inside a new props child
        // of root.
        CplUtil.properties2xml(m, root, new XmlDNA[] { dna[1] }, "props");
        assertEquals("v", XmlSupport.getElementText(XmlSupport.getElement(root, "props"), "t"));
    }

    @Test
    public void readsTableResultsIntoEntities() {
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { "@1", "\\'p'\\'it''s'", null, "about" });
        // fetchObjects makes one FolderEntity per row and reads the cells in the order of the
        // entity's own headers.
        ArrayList<FolderEntity> folders = LanguageInterface.fetchObjects(new TableResultImpl(ResultTypes.ObjectType.SET,
                new FolderEntity().getHeaders().toArray(new Header[0]), rows), FolderEntity.class);
        CpldFolder f = new CpldFolder(folders.get(0));
        // CpldFolder splits the path cell into its last name and the enclosing folder \'p'. The
        // doubled quote in the name is undone, giving it's.
        assertEquals("@1 it's \\'p' about", f.getId() + " " + f.getName() + " " + f.getFolder() + " " + f.getInfo());
        assertEquals(1, folders.size());
        assertEquals(0, LanguageInterface.fetchObjects(TableResult.EMPTY_SET_RESULT, FolderEntity.class).size());
    }
}
