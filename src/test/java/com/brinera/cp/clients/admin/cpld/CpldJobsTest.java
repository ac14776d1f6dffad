/*
 * Drives the cpld admin API against the server these tests talk to and checks, job by job, the
 * exact CPL statements each call sends, in order, against an asList of expected text. Each test
 * builds model objects such as folders, classes, hierarchies, datasets, time specs or custom
 * groups, runs one or more driver calls inside a lambda, and compares the list that sent,
 * sentFailing or decrypted gives back. Calls that end in an error from the server go through
 * sentFailing, so only their outgoing statements are compared. Two quoting rules recur throughout:
 * a single quote inside a name and a double quote inside a string are both doubled.
 */
package com.brinera.cp.clients.admin.cpld;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cal.CpldCalDayAttrDim;
import com.brinera.cp.clients.admin.cpld.cal.CpldCalHierarchy;
import com.brinera.cp.clients.admin.cpld.cal.CpldDate;
import com.brinera.cp.clients.admin.cpld.cal.CpldTime;
import com.brinera.cp.clients.admin.cpld.cg.CGMember;
import com.brinera.cp.clients.admin.cpld.cg.CGTest;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDeployOptions;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.cpld.essmodel.EssbaseExportModel;
import com.brinera.cp.clients.admin.cpld.metric.CpldTestMetric;
import com.brinera.cp.clients.admin.cpld.metric.MetricClass;
import com.brinera.cp.clients.admin.cpld.test.Explorer;
import com.brinera.cp.clients.admin.cpld.test.Performance;
import com.brinera.cp.clients.admin.cpld.text.TestTextDriver;
import com.brinera.cp.clients.admin.helper.PropertyHelper;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.EquivalenceRelationship;
import com.brinera.cp.results.client.HierarchyEntityReference;
import com.brinera.cp.results.client.QueryableEntity;
import com.brinera.cp.util.PropertyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The admin API's jobs through cpld against the stand-in: the CPL each job sends for its input, and
 * what the call gives back for the stand-in's answer.
 */
public class CpldJobsTest extends StandInCase {

    private static final String LOC = "\\'system'\\'essmodel'\\'modelLocation':<<'dataSetID'=@7, 'modelName'=\"m\">>";

    @Test
    public void connectsWithPasswordOrTokenAndCloses() throws Exception {
        // The driver is closed first, so the next command must fail with the connectionClosed key
        // rather than reach the server.
        driver.svrClose();
        try {
            driver.runCPLCommand("say \"x\";");
            fail();
        } catch (CPException e) {
            assertEquals("api.CPException.connectionClosed", e.getMessage());
        }
        // the tokens are set in the server.properties of the working directory
        File settings = new File("server.properties");
        // The file is written in ISO-8859-1 because that is the default encoding of Java
        // properties files; loadProperties must run afterwards or the new token is not seen.
        Files.write(settings.toPath(), "server.tokens=t1\n".getBytes("ISO-8859-1"));
        PropertyManager.instance.loadProperties();
        try {
            cpld d = new cpld();
            // Token t1 matches the only entry in server.tokens, so this connect succeeds and the
            // two transaction statements are sent.
            d.svrConnect(url(), "t1");
            assertEquals(asList("start transaction", "rollback transaction"), sent(() -> {
                d.startTransaction();
                d.rollbackTransaction();
            }));
            d.svrClose();
            try {
                // Token t2 is not in the list, so the server refuses it with the TokenRejected
                // key.
                new cpld().svrConnect(url(), "t2");
                fail();
            } catch (CPException e) {
                assertEquals("server.TokenRejected", e.getMessage());
            }
        } finally {
            // Deleting the file and reloading keeps the token list from leaking into later tests,
            // even when an assertion above fails.
            settings.delete();
            PropertyManager.instance.loadProperties();
        }
    }

    @Test
    public void createsRenamesAndDestroysFolders() throws Exception {
        // Folder b carries parent p, so createFolder(b) first activates \'p'; folder a is created
        // with a null parent and no activate statement precedes it.
        CpldFolder b = new CpldFolder("b", null);
        b.setFolder("p");
        // The info an "info" is sent with each inner quote doubled; a folder given by id, as in
        // renameFolder("@1", ...), is activated as @1.object, while destroyFolder("@2") sends only
        // the destroy statement.
        assertEquals(asList("create folder 'a' with info \"an \"\"info\"\"\"", "activate folder \\'p'", "create folder 'b'",
                "activate folder @1.object", "rename folder 'b' to 'c'", "activate folder \\'p'\\'q'", "destroy folder 'c'",
                "destroy folder @2.object"), sent(() -> {
                    driver.createFolder(null, "a", "an \"info\"");
                    driver.createFolder(b);
                    driver.renameFolder("@1", "b", "c");
                    driver.destroyFolder("\\'p'\\'q'", "c");
                    driver.destroyFolder("@2");
                }));
        // The folder listing is a read the server cannot evaluate; the localized message carries
        // the statement it refused.
        try {
            driver.getFolderNames("p");
            fail();
        } catch (CPException e) {
            assertEquals("server.CannotEvaluate", e.getMessage());
            assertEquals("The stand-in server cannot evaluate this statement: send (folder: \\p).folders", e.getLocalizedMessage());
        }
    }

    @Test
    public void createsSqlAndOlapConnectionsWithEncryptedPasswords() throws Exception {
        // The SQL connection is created in the root folder and then checked by name; the check
        // fails, so the call is wrapped in sentFailing.
        assertEquals(asList("activate folder \\", "create connection 'c' with url \"mysql://h/db\" username \"u\" encrypted password \"pw\"",
                "send 'sql' :: 'checkSqlConnection'('c')"), decrypted(sentFailing(() -> driver.createSQLConnection("c", "mysql://h/db", "u", "pw"))));
        CpldEssbase ess = new CpldEssbase("ess");
        // Six Essbase attributes are set by tag through PropertyHelper; server, app and db form
        // the url, user and password form the credentials, and desc becomes the info clause.
        for (String[] p : new String[][] { { "server", "h" }, { "user", "u" }, { "password", "pw" }, { "app", "A" }, { "db", "B" }, { "desc", "d" } })
            new PropertyHelper().getPropertyByTag(ess.getAttributes(), p[0]).setValue(p[1]);
        assertEquals(asList("activate folder \\", "create connection 'ess' with url \"essbase://h:1423/A.B\" username \"u\" encrypted password \"pw\" info \"d\""),
                decrypted(sent(() -> driver.createEssbaseConnection(ess))));
    }

    @Test
    public void createsClassesAndSmartLists() throws Exception {
        // The name O'Neil is sent as 'O''Neil'; the unit number and info i come from the second
        // and third constructor arguments.
        cpldClass c = new cpldClass("O'Neil", "i", "number");
        c.setFolder("f");
        cpldClass based = new cpldClass("b", null, null);
        // Two referenced class ids make class b a based class, sent as based on class as
        // {@1.object, @2.object }.
        based.setRefClassIds(new ArrayList<String>(asList("@1", "@2")));
        assertEquals(asList("activate folder \\'f'",
                "create class 'O''Neil' with  unit number info \"i\" property ('varyingAttrFrom' as string, 'varyingAttrTo' as string)",
                "create class 'sl' with  unit string property ('textID' as integer) static property ('isSmartList' as boolean:true)",
                "activate folder \\'f'", "call 'essutil'::'ThrowExceptionIfModelDependencyForObject'( class:'c'.id)", "destroy class 'c'",
                "create class 'b' based on class  as {@1.object, @2.object }  with  unit string  property ('varyingAttrFrom' as string, 'varyingAttrTo' as string)"), sent(() -> {
                    driver.createClass(c);
                    driver.createSmartList(new cpldSmartList("sl", null));
                    driver.destroyClass("f", "c");
                    driver.createClass(based);
                }));
        // the class cannot be read: saveClass creates it
        assertEquals(asList("send class:\\f\\'O''Neil'", "activate folder \\'f'",
                "create class 'O''Neil' with  unit number info \"i\" property ('varyingAttrFrom' as string, 'varyingAttrTo' as string)"),
                sent(() -> driver.saveClass(c)));
    }

    @Test
    public void createsHierarchies() throws Exception {
        // The two nodes chain root, L1 (@10), L2 (@11), which yields the single rule @10.object
        // attributeOf @11.object; the hierarchy is then updated with its class bindings.
        cpldHierarchy h = new cpldHierarchy("h");
        h.setFolder("f");
        new CpldHierarchyTreeNode("L2", "@11", new CpldHierarchyTreeNode("L1", "@10", h.getTreeRoot()));
        assertEquals(asList("activate folder \\'f'", "create hierarchy 'h'  with  schema { ruleset { @10.object attributeOf @11.object with priority 1 } with priority 1 }",
                "call util::updateHierarchySchemaWithSystemGeneratedClassBindings('h')"), sent(() -> driver.createHierarchy(h)));
        // saveHierarchy first tries to read the hierarchy, then, as with saveClass, creates it.
        assertEquals(asList("send hierarchy:\\f\\'h'", "activate folder \\'f'", "create hierarchy 'h'  with  schema { ruleset { @10.object attributeOf @11.object with priority 1 } with priority 1 }",
                "call util::updateHierarchySchemaWithSystemGeneratedClassBindings('h')"), sent(() -> driver.saveHierarchy(h)));
        CpldDateHierarchy dh = new CpldDateHierarchy();
        dh.setName("dh");
        dh.getBindingColumns().add("t.d");
        // Each member type is both class name and level type; Y, Q and M map to the functions
        // year, quarterAsString and monthShortName over the binding column t.d.
        for (String type : new String[] { "Y", "Q", "M" }) {
            CpldDateHierarchyMember m = new CpldDateHierarchyMember();
            m.setTargetClassName(type);
            m.setType(type);
            dh.getMembers().add(m);
        }
        // The date hierarchy is built in one transaction, with each level's rule set nested inside
        // the one above, so Y attributeOf Q encloses Q attributeOf M.
        assertEquals(asList("start transaction", "create class 'Y' with schema {'Y' bindsTo 'year'(\"t.d\")}",
                "create class 'Q' with schema {'Q' bindsTo 'quarterAsString'(\"t.d\")}", "create class 'M' with schema {'M' bindsTo 'monthShortName'(\"t.d\")}",
                "create hierarchy 'dh' with schema { ruleSet { 'Y' attributeOf 'Q' with priority 1, ruleSet { 'Q' attributeOf 'M' with priority 1 }"
                        + " with priority 1 } with priority 1}", "commit transaction"), sent(() -> driver.createDateHierarchy(dh)));
    }

    @Test
    public void createsCategoriesDatasetsAliasSetsReferencesAndTwinSets() throws Exception {
        cpldCategory cat = new cpldCategory();
        cat.setName("cat");
        // The two hierarchy references become the category's member list {@1.object, @2.object }.
        cat.setHierarchies(new ArrayList<HierarchyEntityReference>(asList(new HierarchyEntityReference("@1", "x", null),
                new HierarchyEntityReference("@2", "y", null))));
        cpldDataSet ds = new cpldDataSet();
        ds.setName("ds");
        CpldDataSetMember m = new CpldDataSetMember();
        m.setId("@3");
        ds.setCategoryMembers(new ArrayList<CpldDataSetMember>(asList(m)));
        // The same member is given once as category and twice as measure, so @3.object appears in
        // both the category record and the mapsToRef record.
        ds.setMeasureMembers(new ArrayList<CpldDataSetMember>(asList(m, m)));
        cpldDataSet noMeasures = new cpldDataSet();
        noMeasures.setName("dn");
        // A dataset with no measure members gets no mapsToRef clause, both on create and on
        // modify.
        noMeasures.setCategoryMembers(new ArrayList<CpldDataSetMember>(asList(m)));
        cpldAliasSet as = new cpldAliasSet();
        as.setName("as");
        // The binding sends class @4's alias property bound to the column expression given to the
        // constructor.
        CpldBinding b = new CpldBinding("\\'c'::'t'.'col'");
        b.setClassEntityReference(new ClassEntityReference("@4", "k", null));
        b.setProperty("alias");
        as.setColExpressionBindingList(new ArrayList<CpldBinding>(asList(b)));
        CpldReference r = new CpldReference("r", "i");
        r.setReferencedId("@5");
        CpldTwinSet t = new CpldTwinSet();
        t.setName("t");
        // The twin set relates the two queryable entities @6 and @7 by equivalentTo.
        t.addEquivalenceRelationship(new EquivalenceRelationship(null, null, null, new QueryableEntity("@6", "a", null, null, null),
                new QueryableEntity("@7", "b", null, null, null), null));
        assertEquals(asList("create category 'cat'  as {@1.object, @2.object }",
                "create dataset 'ds'  with schema {  <<@3.object >>  mapsToRef <<@3.object, @3.object >> }  static property ('modelArray' as \\'system'\\'essmodel'\\'essbaseModel[]':{})",
                "create aliasset 'as' with schema {@4.object.'alias' bindsTo \\'c'::'t'.'col'}", "create reference 'r'  to @5.object with info \"i\"",
                "create twinset 't'  with  schema {@6.object equivalentTo @7.object}",
                "create dataset 'dn'  with schema {  <<@3.object >> }  static property ('modelArray' as \\'system'\\'essmodel'\\'essbaseModel[]':{})",
                "modify dataset 'dn'  with schema {  <<@3.object >>  }"), sent(() -> {
                    driver.createCategory(cat);
                    driver.createDataset(ds);
                    driver.createAliasSet(as);
                    driver.createReference(r);
                    driver.createTwinSet(t);
                    driver.createDataset(noMeasures);
                    driver.modifyDataset(noMeasures);
                }));
        // Listing datasets is a read whose answer fails, so only the statement is compared.
        assertEquals(asList("send (folder: \\f).datasets"), sentFailing(() -> driver.getDataSetNames("f")));
    }

    @Test
    public void readsMetricsAndMovesFilters() throws Exception {
        MetricClass mc = new MetricClass(driver);
        mc.setClassId("@3");
        // Metric targets are read through the met package by the class id set on the MetricClass.
        assertEquals(asList("send met::'Get metric targets'( @3.object)"), sentFailing(() -> driver.getMetricTargets(mc)));
        // Renaming a filter activates its folder and renames a schema of that name.
        assertEquals(asList("activate folder \\'f'", "rename schema 'a' to 'b'"), sent(() -> driver.renameFilter("f", "a", "b")));
        // Destroying a filter unmarks the object as a filter through the flt package instead of
        // destroying it.
        assertEquals(asList("send 'flt'::'Unmark as filter' (@4.object)"), sentFailing(() -> driver.destroyFilter("@4")));
    }

    @Test
    public void deploysCubeModels() throws Exception {
        CpldModelLocation loc = new CpldModelLocation("m", "@7");
        // Deploying wraps the export call in an if so the server only says the finished message
        // when the export succeeds.
        assertEquals(asList("if 'essmodel'::'EssbaseExport' (" + LOC + ", 'ess') then say \"essbase export finished\""),
                sentFailing(() -> driver.deployModel4Essbase(loc, "ess")));
        // Building an EssbaseExportModel loads the model for the location right away, storing the
        // location record in $loc first.
        assertEquals(asList("$loc = " + LOC, "send 'essmodel'::'GetModelFromLocation'($loc)"), sentFailing(() -> new EssbaseExportModel(driver, loc)));
        // Validation for Xolap builds the location on the server from name and id instead of
        // sending the record.
        assertEquals(asList("$loc = 'essmodel'::'CreateModelLocationFromId'(\"m\", @7)", "send 'essmodel'::'GetModelFromLocation'($loc)"),
                sentFailing(() -> driver.getCubeOperationsHandle().validateModel4Xolap("m", "@7")));
        // no option set: an empty record
        assertEquals(asList("send 'essutil'::'GenerateMaxLDeployStmtFromLocation' (" + LOC + ", connection: \\'ess', \"a\", \"d\", "
                + "\\'system'\\'essmodel'\\'essCubeDeploymentOptions': <<>>)"),
                sentFailing(() -> driver.essbaseLoadToMaxLScript(loc, "ess", "a", "d", new CpldEssbaseDeployOptions())));
    }

    @Test
    public void fetchesLineage() throws Exception {
        // The class center is asked for by object id, the model center by a location record held
        // in $currLoc.
        assertEquals(asList("send 'lin'::'GetLineageClassCenter' (@3.object)"), sentFailing(() -> driver.getLineageClassCenter("@3")));
        assertEquals(asList("$currLoc = " + LOC, "send 'lin'::'GetLineageModelCenter'($currLoc)"),
                sentFailing(() -> driver.getLineageModelCenter(new CpldModelLocation("m", "@7"))));
    }

    @Test
    public void importsExportsAndMigrates() throws Exception {
        // The XML is sent as a string with its quotes doubled, the import type NEW goes in
        // $((...))$, and orphaned folders are cleaned up after the import.
        assertEquals(asList("call 'export-import'::'importObjectsByXMLWithType'( \"<x a=\"\"1\"\"/>\", $((NEW))$ )",
                "call 'util'::'cleanUpOrphanedFolders'()", "call 'migration'::'migrateToTalleyrand'( $~~<x/>~~$ )"), sent(() -> {
                    // The migration passes its XML inside $~~...~~$ rather than as a quoted
                    // string, so its quotes are not doubled.
                    driver.importObjects("<x a=\"1\"/>", cpld.ImportType.NEW);
                    driver.migrateToTalleyrand("<x/>");
                }));
        // The catalog export sends one tag/value record, exportType set to catalog, with each text
        // in $[[...]]$.
        assertEquals(asList("send 'export-import'::'exportCatalog'({ << 'tag' = $[[exportType]]$, 'value' = $[[catalog]]$ >> })"),
                sentFailing(() -> driver.exportCatalogToXML(null)));
    }

    @Test
    public void createsAndExploresBpmaConnections() throws Exception {
        // The BPMA connection is replaced inside one transaction: an existing connection of that
        // name is destroyed, then the new one is created and explored through a categorical name
        // held in $connName.
        assertEquals(asList("start transaction", "if isConnection (\"b\") then destroy connection 'b'", "endif",
                "create connection 'b' with url \"http://h/bpma\" username \"u\" encrypted password \"pw\"", "$connNameStr = \"b\"",
                "$connName = $connNameStr.toCategorical", "explore connection connection:$connName", "commit transaction"),
                decrypted(sent(() -> driver.getBpmaHandle().createAndExploreBpmaConnection("b", "http://h/bpma", "u", "pw"))));
        // Child members are asked for by the source id, @8, as given.
        assertEquals(asList("send 'bpma'::'getChildMembersFromSourceExternal'(@8)"), sentFailing(() -> driver.getBpmaHandle().getChildMembers("@8")));
    }

    @Test
    public void maintainsCustomGroups() throws Exception {
        // The formula's double quote is doubled inside the member record.
        CGMember m = new CGMember();
        m.setName("m1");
        m.setFormula("[a]+\"b\"");
        // The same member added twice gives two identical records; the null fifth argument is sent
        // as an empty string, while the null second argument stays null.
        assertEquals(asList("send 'cg'::'createCustomGroup'(\"mod\", null, \"g\", true, \"\", \\'system'\\'cg'\\'cgMember[]':{"
                + "\\'system'\\'cg'\\'cgMember':<<'mname'=\"m1\", 'formula'=\"[a]+\"\"b\"\"\">>,\\'system'\\'cg'\\'cgMember':<<'mname'=\"m1\", 'formula'=\"[a]+\"\"b\"\"\">>})"),
                sentFailing(() -> driver.getCGHandle().createCG("mod", null, "g", true, null, new ArrayList<CGMember>(asList(m, m)))));
        // The custom group list is read by model name with the null second argument sent as null.
        assertEquals(asList("send 'cg'::'getCustomGroupList' (\"mod\", null)"), sentFailing(() -> driver.getCGHandle().getCGList("mod", null)));
    }

    @Test
    public void createsTimeHierarchies() throws Exception {
        CpldTime time = new CpldTime();
        time.setDimensionName("Time");
        // GregorianCalendar months count from zero, so months 0 and 11 reach setDatePeriod as 1
        // and 12.
        time.setModelingFromDate(new CpldDate(new GregorianCalendar(2020, 0, 1).getTime()));
        time.setModelingTillDate(new CpldDate(new GregorianCalendar(2020, 11, 31).getTime()));
        ArrayList<CpldCalHierarchy> specs = new ArrayList<CpldCalHierarchy>();
        for (String name : new String[] { "H1", "H2" }) {
            CpldCalHierarchy spec = new CpldCalHierarchy();
            spec.setHierarchyName(name);
            specs.add(spec);
        }
        time.setHierarchySpecs(specs);
        cpldHierarchy h = new cpldHierarchy("th");
        h.setTimeCalDefn(time);
        // One record per hierarchy spec; %s takes the name, and its level and attribute dimension
        // lists are empty because none are set.
        String hier = "\\'system'\\'cal'\\'Hier Defn':<<'Hier Name' = \"%s\",'Level Specs' = \\'system'\\'cal'\\'Level Defn[]': {} , "
                + "'Attr Dim Specs' = \\'system'\\'cal'\\'Attr Dim Defn[]': {} >> ";
        // The time spec is sent first into $timeSpec, which the create statement then stores as
        // the Time Spec static property and passes to the member set generator.
        assertEquals(asList("$timeSpec = \\'system'\\'cal'\\'Time Defn':<<'Dim Name' = \"Time\",'Cal Type' = null,'Is DateEnabled' = false,"
                + "'Week Start Day' = null,'Modeling Period' = 'setDatePeriod'(2020, 1, 1, 2020, 12, 31),'Hierarchy Specs' = \\'system'\\'cal'\\'Hier Defn[]': {"
                + String.format(hier, "H1") + ", " + String.format(hier, "H2") + "} , 'Day Attr Dim Specs' = \\'system'\\'cal'\\'Day Attr Dim Defn[]': {} >>",
                "create hierarchy 'th'  = 'cal'::'Generate Time Hierarchy MemberSets'('th'.'Time Spec')  with  schema { } static property ('Time Spec' as $timeSpec) "
                        + " property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string)"),
                sent(() -> driver.createHierarchy(h)));
        // a day attribute dimension with weekdays and dates separates the two with a comma
        CpldCalDayAttrDim days = new CpldCalDayAttrDim();
        days.setAttributeDimensionName("Days");
        days.setWeekdays(new ArrayList<String>(asList("Monday")));
        days.setDates(new ArrayList<CpldDate>(asList(new CpldDate(new GregorianCalendar(2020, 0, 6).getTime()))));
        time.setDayAttrDimSpecs(new ArrayList<CpldCalDayAttrDim>(asList(days)));
        // Only the first statement, the time spec, is checked here, since that is where the day
        // attribute dimension appears.
        String spec = sent(() -> driver.createHierarchy(h)).get(0);
        // The date month 0 is sent as 1, so the day comes out as setDate(2020,1,6).
        assertTrue(spec, spec.contains("'Weekdays' = \\'string[]': {\"Monday\"} , 'Dates' = \\'date[]': {'setDate'(2020,1,6)} >>"));
        // Time classes are read from the classes of folder \cal.
        assertEquals(asList("send (folder: \\cal).classes"), sentFailing(() -> driver.getTimeActionHandle().getTimeClasses()));
    }

    @Test
    public void createsAndListsMinischemas() throws Exception {
        // With true the minischema is created by a send whose answer fails; with false it is
        // updated by a call, and the name's quote is doubled in both.
        assertEquals(asList("send 'mns'::'Create minischema' (\"m\"\"s\")"), sentFailing(() -> new CpldMinischema(driver, "m\"s", true)));
        assertEquals(asList("call 'mns'::'Update minischema' (\"m\"\"s\")"), sent(() -> new CpldMinischema(driver, "m\"s", false)));
        ConnectionEntity olap = new ConnectionEntity("@5", "ess", null, null);
        // The OLAP connection is sent by id as @5.object and both names have their quotes doubled,
        // so d" becomes "d""".
        assertEquals(asList("send 'mns'::'Get sources from OLAP database' (@5.object, \"a\"\"b\", \"d\"\"\")"),
                sentFailing(() -> CpldMinischema.getSourcesFromOLAPDatabase(driver, olap, "a\"b", "d\"")));
        // the mini schema reader prints the errors of its reads and goes on
        assertEquals(asList("send sql::getSqlCatalogs(connection:\\'conn')",
                "send {list of $table.name for $table in connection:\\'conn' such that $table.type == \"CUSTOM\"}"), sent(() -> driver.getMiniSchema("conn")));
    }

    /**
     * The example programs sign in to localhost (port 9090); where their code catches the stand-in's
     * error they print it and go on, elsewhere it ends them.
     */
    @Test
    public void runsTheExamplePrograms() throws Exception {
        // Restarts the server on 9090, the port the example programs connect to.
        restart(9090, 0);
        // The custom group example fails on its first send, so only one statement is expected.
        assertEquals(asList("send 'cg'::'destroyCGAll4CurrentUser'(\"ajCGModel\", null)"), sentFailing(() -> CGTest.main(null)));
        assertEquals(asList("send 'sql' :: 'checkSqlUrl'(\"mysql://localhost:3306/tbc\", \"TBC\", \"YOUR_PASSWORD\", true)", "activate folder \\",
                "create connection 'TBC' with url \"mysql://localhost:3306/tbc\" username \"TBC\" encrypted password \"YOUR_PASSWORD\"",
                "send 'sql' :: 'checkSqlConnection'('TBC')", "send connection:\\'TBC'", "send class:\\'c1'"),
                decrypted(sentFailing(() -> CpldTestMetric.main(null))));
        // these two end with System.exit(2): each runs in a JVM of its own
        assertEquals(asList("send 'sql' :: 'checkSqlConnection'('demoDbHost')", "send sql::getSqlCatalogs(connection:\\'demoDbHost')",
                "send {list of $table.name for $table in connection:\\'demoDbHost' such that $table.type == \"CUSTOM\"}"), sent(() -> exits(Performance.class)));
        assertEquals(asList("send connection:\\'demoTextConn'", "activate folder \\", "create connection 'demoTextConn' with url "
                + "\"text:///c:/hxtt/Text_JDBC20demo/sample/Product.csv?_CSV_Header=true\" username \"\" encrypted password \"\"",
                "send 'sql' :: 'checkSqlConnection'('demoTextConn')", "send 'sql' :: 'checkSqlConnection'('demoTextConn')"), sent(() -> exits(TestTextDriver.class)));
        // The driver-listing example names a host and password as written in its own code;
        // decrypted gives the password clause back in plain form.
        assertEquals(asList("send dsrc::getLoadedDrivers()", "activate folder \\", "create connection 'TBC-conn1' with url \"mysql://dbhost.example:3141/tbc\" "
                + "username \"tbc\" encrypted password \"<sql-password>\" info \"desc4conn\"", "send 'sql' :: 'checkSqlConnection'('TBC-conn1')",
                "send 'sql' :: 'checkSqlConnection'('TBC-conn1')", "activate folder \\", "explore connection 'TBC-conn1'",
                "send sql::getSqlCatalogs(connection: \\'TBC-conn1')"), decrypted(sentFailing(() -> cpldTestNew.main(null))));
        cpld d = new cpld();
        // Explorer needs a driver already signed in, so one is connected here with the example
        // credentials.
        d.svrConnect("localhost", "admin", "password");
        assertEquals(asList("send catexplore::'CatalogGetNumericClasses'(\"\\ajf\")"), sentFailing(() -> new Explorer(d).allTests()));
    }

    /**
     * Runs the given main class in a new JVM with the same Java home and class path, sharing this
     * process's console, and requires exit code 2.
     */
    private static void exits(Class<?> main) throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), main.getName()).inheritIO().start();
        assertEquals(2, p.waitFor());
    }
}
