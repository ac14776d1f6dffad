/*
 * Exports catalog objects to XML and imports XML back into CPL text, checking both the XML and the
 * generated CPL. Each test runs with a fresh current VmTask. call stores name and value pairs as
 * task variables and invokes a system procedure as the server would; those variables stay set for
 * later calls in the same test. Objects saved through ids are removed from the catalog afterwards.
 * cpl joins importer output into its create, modify-object and modify-instance flows, and expected
 * failures are matched by message key.
 */
package com.brinera.cp.cplutil.scripts.export_import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.exporter.ExporterHandler;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportMisc;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImporterHandler;
import com.brinera.cp.cplutil.scripts.export_import.importer.Result;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ProcedureSignature;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.RegularClass;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.AssociationRule;
import com.brinera.cp.objects.rules.DerivedRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.RuleSet;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Export and import of catalog objects as XML: the procedures as the server calls them (their
 * arguments set as the task's variables), the template relevance rules and the CPL the importers
 * write.
 */
public class ExportImportTest {

    /**
     * Fresh for each test and made current in startTask; the procedures read their arguments from
     * its environment.
     */
    private VmTask task;
    /**
     * Objects saved by ids, to be removed from the catalog in endTask.
     */
    private final ArrayList<NamedDatum> saved = new ArrayList<NamedDatum>();

    @Before
    public void startTask() {
        task = new VmTask();
        VmTask.setCurrent(task);
    }

    @After
    public void endTask() {
        // The current task is cleared before the saved objects are removed.
        VmTask.setCurrent(null);
        for (NamedDatum object : saved)
            Catalog.getInstance().remove(object.getId());
    }

    /**
     * Arguments come in name, value pairs, so their count must be even; an odd count fails at
     * arguments[i + 1]. Variables are not cleared between calls, so a later call can pass only
     * what changes, as comparesXmls and checksObjectsSavedInTheTask do.
     */
    private Object call(VmSystemProcedure procedure, Object... arguments) {
        for (int i = 0; i < arguments.length; i += 2)
            task.getTaskEnvironment().setVariableValue((String) arguments[i], arguments[i + 1]);
        return procedure.invoke(task);
    }

    /**
     * Saves each object, records it for removal and collects its id into a set whose unit is the
     * ID array unit, in the order given.
     */
    private SetValue ids(NamedDatum... objects) {
        SetValue ids = new SetValue(PrimitiveType.ID.getArrayUnit());
        for (NamedDatum object : objects) {
            object.save();
            saved.add(object);
            ids.appendItem(new IdValue(object.getId()));
        }
        return ids;
    }

    /**
     * The three flows joined by |, for example create|modify| when no instance statements are
     * written.
     */
    private static String cpl(Result result) {
        return result.getCplScriptFlow(ResultFlow.CREATE_OBJECT) + "|" + result.getCplScriptFlow(ResultFlow.MODIFY_OBJECT) + "|"
                + result.getCplScriptFlow(ResultFlow.MODIFY_INSTANCE);
    }

    /**
     * Passes only if the action throws UncheckedException with exactly this key; other exceptions
     * propagate, and the AssertionError from fail is not caught here.
     */
    private static void assertKey(String key, Runnable action) {
        try {
            action.run();
            fail("no " + key);
        } catch (UncheckedException e) {
            assertEquals(key, e.getMessageKey());
        }
    }

    @Test
    public void exportedObjectsImportAsCpl() {
        Folder folder = new Folder("exp", SystemWorkspace.ROOT_FOLDER, DataTypes.FolderType.REGULAR);
        // The info appears in the XML after the folder's name and path, and comes back only in the
        // modify text.
        folder.setInfo("Sales");
        SimpleUnit money = new SimpleUnit("money", folder, PrimitiveType.NUMBER, PrimitiveType.NUMBER.getUnit(), "#,##0.00");
        UnitSignature signature = new UnitSignature();
        signature.appendComponent(new UnitSignatureComponent("amount", money));
        signature.appendComponent(new UnitSignatureComponent("note", PrimitiveType.STRING.getUnit()));
        // Four objects: the folder, a simple unit, an array of it, and a composite unit with a
        // money component and a string component.
        SetValue ids = ids(folder, money, new ArrayUnit("moneys", folder, money, null), new CompositeUnit("entry", folder, signature, null));
        Set args = new Set(null);
        Tuple header = new Tuple();
        header.addComponent("tag", new StringValue("exportType"));
        header.addComponent("value", new StringValue("catalog"));
        // The one tag and value tuple in args becomes the exportType element that opens the XML.
        args.write_accessor().append(header);

        // Model export is switched off for this call.
        String xml = ((StringValue) call(new ExporterHandler.ClientSideExporter(), "ids", ids, "args", args,
                "exportEssbaseModels", new BooleanValue(false))).getValue();
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<objects>\n\t<exportType>catalog</exportType>"));
        // Paths are written as CPL folder names: the root folder as a single backslash, money's
        // folder as \'exp'.
        assertTrue(xml, xml.contains("<folder>\n\t<name><![CDATA[exp]]></name>\n\t<path><![CDATA[\\]]></path>"));
        assertTrue(xml, xml.contains("<name><![CDATA[money]]></name>\n\t<path><![CDATA[\\'exp']]></path>"));
        // A composite's component refers to its unit by full path.
        assertTrue(xml, xml.contains("<tagName><![CDATA[amount]]></tagName>\n\t<unit><![CDATA[\\'exp'\\'money']]></unit>"));
        assertTrue(xml, xml.contains("<info><![CDATA[Sales]]></info>\n\t<folderType>regular</folderType>\n\t</folder>"));
        assertTrue(xml, xml.contains("<type>scalar</type>\n\t<template><![CDATA[#,##0.00]]></template>\n\t<baseUnit><![CDATA['number']]></baseUnit>"));

        // The XML goes back in as import type new; each element of the returned set is one CPL
        // text.
        SetValue statements = (SetValue) call(new ImporterHandler.ClientSideImporter(), "xml", new StringValue(xml), "type", new StringValue("new"));
        ArrayList<String> cpl = new ArrayList<String>();
        for (Value statement : statements.getValue())
            cpl.add(((StringValue) statement).getValue());
        assertEquals(2, cpl.size()); // the create flow, then the modify flow
        // The create text starts by activating the root folder, where exp itself is created.
        assertTrue(cpl.get(0), cpl.get(0).startsWith(" activate folder \\; "));
        assertTrue(cpl.get(0), cpl.get(0).contains("create folder 'exp'  with  type regular"));
        // Inside exp, the creation of a unit is guarded by an isUnit check.
        assertTrue(cpl.get(0), cpl.get(0).contains(" activate folder \\'exp'; \n\t if  not 'isUnit' ( \"money\" )"));
        assertTrue(cpl.get(0), cpl.get(0).contains("create unit 'entry'  defined as  ( amount as \\'exp'\\'money' , note as 'string' )"));
        // The base unit is written by its CPL name, 'number'.
        assertTrue(cpl.get(0), cpl.get(0).contains("create unit 'money'  with template \"#,##0.00\"\n\t extending 'number'"));
        assertTrue(cpl.get(0), cpl.get(0).contains("create unit 'moneys'  defined as \\'exp'\\'money'[]"));
        // The folder's info is set in the second, modify text.
        assertTrue(cpl.get(1), cpl.get(1).contains("modify folder 'exp'  with info \"Sales\""));
    }

    /** A reference class's kind and a form's argument types are written as CPL names the import reads back. */
    @Test
    public void metadataExportAsCplTypes() {
        final Folder home = new Folder("m", SystemWorkspace.ROOT_FOLDER, DataTypes.FolderType.REGULAR);
        final Clazz region = new RegularClass() {
            {
                name = "Region";
                folder = home;
                unit = PrimitiveType.STRING.getUnit();
            }
        };
        Clazz regions = new ReferenceClass() {
            {
                name = "Regions";
                folder = home;
                // A reference to classes is exported as basedValueType class and imported as based
                // on class.
                referenceKind = DatumKind.CLASS.getMetadatum();
                unit = PrimitiveType.ID.getUnit();
                schema = new Schema();
            }
        };
        // export returns the object's element alone, so it is wrapped in objects before being
        // imported.
        String xml = ExporterHandler.export(regions, false);
        assertTrue(xml, xml.contains("<basedValueType>class</basedValueType>"));
        String cpl = cpl(ImporterHandler.importObjects("<objects>" + xml + "</objects>", ImportType.NEW));
        // The id survives the round trip through a with id clause.
        assertTrue(cpl, cpl.contains("create class 'Regions'  based on class\n\t with id " + regions.getId().toDisplayString()));

        Form form = new Form() {
            {
                name = "Big";
                folder = home;
                expression = new Expression("$r");
                // Three argument kinds follow: a class, a unit and an object kind, each of which
                // is written differently below.
                familySignature = new ProcedureSignature("Big", null, null);
                familySignature.appendComponent("r", region.getMetadatum());
                familySignature.appendComponent("n", PrimitiveType.INTEGER.getUnit().getMetadatum());
                familySignature.appendComponent("h", DatumKind.HIERARCHY.getMetadatum());
            }
        };
        xml = ExporterHandler.export(form, false);
        // A class-typed argument is written by its folder path.
        assertTrue(xml, xml.contains("<valueType><![CDATA[\\'m'\\'Region']]></valueType>"));
        cpl = cpl(ImporterHandler.importObjects("<objects>" + xml + "</objects>", ImportType.NEW));
        // The class comes back as its path, the unit as a quoted name, and the hierarchy kind as a
        // bare keyword.
        assertTrue(cpl, cpl.contains("modify form 'Big'  (  $r as \\'m'\\'Region' ,  $n as 'integer' ,  $h as hierarchy ) \n\t = $r; "));
    }

    /** A schema's rules are exported as the import reads them: kind, tag, priority and parts. */
    @Test
    public void schemaRulesExportAsTheImportReadsThem() {
        final Folder home = new Folder("f", SystemWorkspace.ROOT_FOLDER, DataTypes.FolderType.REGULAR);
        final Clazz product = new RegularClass() {
            {
                name = "Product";
                folder = home;
            }
        };
        final Clazz brand = new RegularClass() {
            {
                name = "Brand";
                folder = home;
            }
        };
        final Rule derived = new DerivedRule() {
            {
                subject = product;
                // The derivation SUM is written back as sum in the CPL.
                object = new Expression("SUM");
            }
        };
        final Rule association = new AssociationRule() {
            {
                subject = product;
                // An association's object is a collection, which the CPL writes in braces.
                object.add(brand);
            }
        };
        final Rule ordering = new OrderingRule() {
            {
                // This ordering has no subject, so the CPL writes it as this orderedBy.
                object.add(new Ordering(new Expression("$x.'name'"), DataTypes.OrderingDirection.DESCENDING));
            }
        };
        final Schema inner = new Schema() {
            {
                // The rule set's own schema is written nested inside the outer schema.
                items.add(association);
            }
        };
        final Rule ruleSet = new RuleSet() {
            {
                schema = inner;
            }
        };
        Schema schema = new Schema() {
            {
                name = "s";
                folder = home;
                items.add(derived);
                // The tag and the priority are kept in maps keyed by the rule, not on the rule
                // itself; only the derived rule has them, so only it gets a name and a priority
                // clause.
                tags.put("total", derived);
                priorities.put(derived, 2);
                items.add(ordering);
                // Rules appear in the CPL in the order they are added here.
                items.add(ruleSet);
            }
        };
        String xml = ExporterHandler.export(schema, false);
        assertTrue(xml, xml.contains("<schema><rules><rule><ruleKind>DERIVED</ruleKind><tag><![CDATA[total]]></tag>"));
        // The schema is first created empty, then all its rules are set in the modify flow; no
        // instance flow is written, hence the trailing |.
        assertEquals(" activate folder \\'f'; \n\t create schema 's'  as schema: {  } ; | activate folder \\'f'; \n\t "
                + "modify schema 's'  as schema :  {  'total' as \\'f'\\'Product' derivedAs  sum  with priority 2\n\t , \n\t"
                + " this  orderedBy  $x.'name'  desc  , \n\t ruleset  schema :  { \\'f'\\'Product' associatedWith  { \\'f'\\'Brand' }  }  } \n\t; |",
                cpl(ImporterHandler.importObjects("<objects>" + xml + "</objects>", ImportType.NEW)));
    }

    @Test
    public void comparesXmls() {
        String old = "<objects><folder><name>a</name><path>\\</path><info>x</info></folder></objects>";
        // The same text on both sides compares equal.
        assertEquals("Both xml documents are equal", ((StringValue) call(new ImportMisc.CompareXmls(), "xmlOld", new StringValue(old),
                "xmlNew", new StringValue(old), "ignoreIds", new BooleanValue(true))).getValue());
        // Only xmlNew is passed; xmlOld and ignoreIds stay from the previous call. A modified node
        // is named by its key values, path and name.
        String changed = ((StringValue) call(new ImportMisc.CompareXmls(), "xmlNew",
                new StringValue(old.replace("<info>x", "<info>y")))).getValue();
        assertTrue(changed, changed.startsWith("Modified node:\n \t<objects>\n\t\t<folder> with \"path\" = \\ , \"name\" = a\n\t\t\t<info>"));
        // a unit and a nested node that only one side holds
        String more = old.replace("</info>", "</info><owner>o</owner>").replace("</objects>", "<unit><name>u</name></unit></objects>");
        // The element and the unit that only the new side holds are reported, with no deletion.
        String added = ((StringValue) call(new ImportMisc.CompareXmls(), "xmlNew", new StringValue(more))).getValue();
        assertTrue(added, added.contains("<owner>") && added.contains("<unit>") && !added.contains("Deleted"));
        // Swapping the sides reports the same two as deletions, with nothing new.
        String deleted = ((StringValue) call(new ImportMisc.CompareXmls(), "xmlOld", new StringValue(more), "xmlNew",
                new StringValue(old))).getValue();
        assertTrue(deleted, deleted.contains("<owner>") && deleted.contains("<unit>") && !deleted.contains("New"));
        // an empty key element reads as empty text
        String emptyKey = old.replace("<path>\\</path>", "<path></path>");
        String modified = ((StringValue) call(new ImportMisc.CompareXmls(), "xmlOld", new StringValue(emptyKey), "xmlNew",
                new StringValue(emptyKey.replace("<info>x", "<info>y")))).getValue();
        // The empty path shows as nothing between = and the comma.
        assertTrue(modified, modified.startsWith("Modified node:\n \t<objects>\n\t\t<folder> with \"path\" =  , \"name\" = a"));
    }

    @Test
    public void checksObjectsSavedInTheTask() {
        // Before SaveObject, a class by this name is not known to the task.
        assertFalse(((BooleanValue) call(new ImporterHandler.CheckObject(), "kind", new StringValue("class"),
                "name", new StringValue("\\'a'\\'c'"))).getValue());
        // SaveObject reads the kind and name left in the task variables and records them.
        call(new ImporterHandler.SaveObject());
        // The same kind and name are now found.
        assertTrue(((BooleanValue) call(new ImporterHandler.CheckObject())).getValue());
        // The name matches but the kind differs, so there is no match.
        assertFalse(((BooleanValue) call(new ImporterHandler.CheckObject(), "kind", new StringValue("dataset"))).getValue());
        assertKey("CPLUtil.ImportObject.IncorrectImportArgumentValue", new Runnable() {
            public void run() {
                // category is not a kind that CheckObject accepts, so the argument value is
                // rejected.
                call(new ImporterHandler.CheckObject(), "kind", new StringValue("category"));
            }
        });
    }

    @Test
    public void mandatoryPropertyWithoutValueStopsTheExport() {
        try {
            // A simple unit without a name cannot be exported, and the exception names the missing
            // property.
            ExporterHandler.export(new SimpleUnit(null, null, PrimitiveType.STRING, PrimitiveType.STRING.getUnit(), null), false);
            fail();
        } catch (ExportException e) {
            assertEquals("CPLUtil.ExportObject.PropertyHasNullValue", e.getMessageKey());
            assertEquals("name", e.getParameters()[0]);
        }
        // a property that is not mandatory is left out: no info, no template
        String xml = ExporterHandler.export(new SimpleUnit("code", null, PrimitiveType.STRING, PrimitiveType.STRING.getUnit(), null), false);
        assertFalse(xml, xml.contains("<info>") || xml.contains("<template>"));
    }

    @Test
    public void contradictoryPropertyIsRequiredOnlyOfTheClassesItConcerns() {
        // baseUnit is required of simple and array units, tags of composite units
        assertKey("CPLUtil.ExportObject.PropertyHasNullValue", new Runnable() {
            public void run() {
                // A simple unit whose base unit is null fails as a missing property.
                ExporterHandler.export(new SimpleUnit("root", null, PrimitiveType.STRING, null, null), false);
            }
        });
        assertKey("CPLUtil.ExportObject.PropertyHasNullValue", new Runnable() {
            public void run() {
                // A composite unit with no components fails the same way, because its tags are
                // required.
                ExporterHandler.export(new CompositeUnit("empty", null, new UnitSignature(), null), false);
            }
        });
        UnitSignature signature = new UnitSignature();
        signature.appendComponent(new UnitSignatureComponent("x", PrimitiveType.STRING.getUnit()));
        String composite = ExporterHandler.export(new CompositeUnit("pair", null, signature, null), false);
        // With one component, tags are written and no baseUnit.
        assertTrue(composite, composite.contains("<type>composite</type>\n\t<tags>") && !composite.contains("<baseUnit>"));
        String simple = ExporterHandler.export(new SimpleUnit("text", null, PrimitiveType.STRING, PrimitiveType.STRING.getUnit(), null), false);
        // A simple unit gets no tags element.
        assertFalse(simple, simple.contains("<tags>"));
    }

    @Test
    public void onlyKindsWithATemplateAreExported() {
        // A folder that claims the CATEGORY kind has no export template, so export refuses it.
        final Folder category = new Folder("c", null, DataTypes.FolderType.REGULAR) {
            @Override
            public DatumKind getObjectKind() {
                return DatumKind.CATEGORY;
            }
        };
        assertKey("CPLUtil.ExportObject.UnimplementedExportingMethod", new Runnable() {
            public void run() {
                ExporterHandler.export(category, false);
            }
        });
    }

    @Test
    public void importersWriteValuesAsCplLiterals() {
        // One class with an id, a unit, two static properties and one instance that has one
        // property.
        String xml = "<objects><serverVersion>11</serverVersion><class><id>@5#1#9#0@</id><name>Region</name><path>\\'s'</path>"
                + "<unit>'string'</unit><staticProperties><staticProperty><tag>models</tag>"
                + Constants.ESSBASE_EMPTY_MODEL + "</staticProperty><staticProperty><tag>pair</tag><value><unitType>tuple</unitType>"
                + "<components><component><tag>a</tag><value>1</value></component><component><tag>b</tag><value><unitType>set</unitType>"
                + "<values><value>2</value><value><![CDATA[\"3\"]]></value></values></value></component></components></value>"
                + "</staticProperty></staticProperties><instances><instance><value>\"N\"</value><properties><property><tag>m</tag>"
                + "<value>\"Bob\"</value></property></properties></instance></instances></class></objects>";
        // The class is created with its id and unit. Its static properties are set in the modify
        // flow, with the tuple written as << >> and the set as { }, and the CDATA value keeps its
        // quotes. The instance is added in that same flow, and its property is set in the instance
        // flow.
        assertEquals(" activate folder \\'s'; \n\t create class 'Region'  with id @5#1#9#0@\n\tunit 'string'\n\t; "
                + "| activate folder \\'s'; \n\t modify class 'Region'  with  static property  ( 'models' as "
                + "unit : \\'system'\\'essmodel'\\'essbaseModel[]' :   {   }   , 'pair' as  << 'a' = 1 , 'b' =  { 2 , \"3\" }  >>  ) \n\t; "
                + " activate folder \\'s'; \n\t modify class 'Region' add instance \"N\"; \n\t"
                + "| modify instance \\'s'\\'Region'::\"N\" with 'm' as \"Bob\"\n\t; \n\t",
                cpl(ImporterHandler.importObjects(xml, ImportType.NEW)));
        // a class with info alone is modified "with" it
        String info = cpl(ImporterHandler.importObjects("<objects><class><id>@5#1#9#0@</id><name>Region</name><path>\\'s'</path>"
                + "<unit>'string'</unit><info>Sales</info></class></objects>", ImportType.NEW));
        // When info is the class's only extra part, the class is modified with info.
        assertTrue(info, info.contains("modify class 'Region'  with info \"Sales\""));
    }

    @Test
    public void importTypeDecidesTheExistenceChecks() {
        String xml = "<objects><schema><name>s</name><path>\\'f'</path><schema><rules><rule><ruleKind>DERIVED</ruleKind>"
                + "<tag>t</tag><subject>$x</subject><derivation>SUM</derivation></rule></rules></schema></schema></objects>";
        // The modify text for the one derived rule, shared by the expectations below.
        String rule = "modify schema 's'  as schema :  {  't' as $x derivedAs  sum  } \n\t; ";
        String plain = cpl(ImporterHandler.importObjects(xml, ImportType.NEW));
        // New gives a plain creation, then the modify.
        assertEquals(" activate folder \\'f'; \n\t create schema 's'  as schema: {  } ; | activate folder \\'f'; \n\t " + rule + "|", plain);
        String overwrite = cpl(ImporterHandler.importObjects(xml, ImportType.OVERWRITE));
        // Overwrite creates the schema only when isSchema finds none.
        assertTrue(overwrite, overwrite.contains(" if  not 'isSchema' ( \"s\" )  then \n create schema 's'  as schema: {  } ;  endif ; \n|"));
        String skip = cpl(ImporterHandler.importObjects(xml, ImportType.SKIP));
        // Skip records the schema with saveObject when this import creates it.
        assertTrue(skip, skip.contains("call 'export-import'::'saveObject' ( \"schema\" , \"\\'f'\\'s'\" ) ; \n endif ;"));
        // The modify flow runs only when checkObject finds the schema recorded, so a schema that
        // already existed is left as it was.
        assertTrue(skip, skip.contains("| if 'export-import'::'checkObject' ( \"schema\" , \"\\'f'\\'s'\" )  then \n\t activate folder"));
        // a system object is only created when missing, whatever the import type
        assertTrue(cpl(ImporterHandler.importObjects(xml.replace("\\'f'", "\\'system'"), ImportType.SKIP)).endsWith(rule + "|"));
    }

    @Test
    public void importRejectsIncorrectXml() {
        assertKey("CPLUtil.ExportImportObject.XMLTagNotFound", new Runnable() {
            public void run() {
                // XML without the objects root element is rejected.
                ImporterHandler.importObjects("<folder><name>a</name></folder>", ImportType.NEW);
            }
        });
        assertKey("CPLUtil.ImportObject.IncorrectProperty", new Runnable() {
            public void run() {
                // An empty info element counts as an incorrect property.
                ImporterHandler.importObjects("<objects><folder><name>a</name><path>\\</path><info/></folder></objects>", ImportType.NEW);
            }
        });
        assertKey("export-import.parserXMLError", new Runnable() {
            public void run() {
                // XML that does not parse raises the parser error key.
                ImporterHandler.importObjects("<objects>", ImportType.NEW);
            }
        });
        try {
            // A boolean where the xml text belongs fails as an incorrect argument, raised as
            // ImportException.
            call(new ImporterHandler.ClientSideImporter(), "xml", new BooleanValue(true));
            fail();
        } catch (ImportException e) {
            assertEquals("CPLUtil.ImportObject.IncorrectImportArgument", e.getMessageKey());
        }
    }
}
