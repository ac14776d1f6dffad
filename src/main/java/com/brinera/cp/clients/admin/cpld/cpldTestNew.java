/*
 * Runs a cpld client through one end-to-end pass against a live server, printing results as it
 * goes. It connects, checks and creates a SQL connection, and reads that connection's metadata. It
 * then builds a folder, classes, hierarchies, categories and datasets in that order, because each
 * step looks up objects the earlier steps saved, by folder and name. It exports models from the
 * datasets and sets up an ess connection through property tags. Last, flag-gated dump helpers
 * print what the server holds, and the session is closed. Failures at connect, hierarchy save and
 * category save exit with status 2; most other failures only print to stderr and let the run
 * continue.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.datasource.CpldMiniSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RCatalog;
import com.brinera.cp.clients.admin.cpld.datasource.RColumn;
import com.brinera.cp.clients.admin.cpld.datasource.RJoin;
import com.brinera.cp.clients.admin.cpld.datasource.RSchema;
import com.brinera.cp.clients.admin.cpld.datasource.RTable;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbase;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseChain;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDimension;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseHierarchy;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseLevel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseMember;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseProperty;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.clients.admin.helper.propertyHelper;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.ClassEntityReference;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.FolderEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.HierarchyEntityReference;
import com.brinera.cp.results.client.ReferenceEntity;
import com.brinera.cp.results.client.TwinSetEntity;
import com.brinera.cp.results.client.UnitEntity;

import java.util.ArrayList;

/**
 * Holds only static state and static methods; main is the entry point, and every helper takes the
 * cpld instance that main created.
 */
public class cpldTestNew {

	private static boolean gCPLProblem = true;
	/**
	 * Each gDump flag is read at the top of the dump method of the same name, which returns at
	 * once when the flag is false; gDumpClasses is read by both class dumps. With these values the
	 * meta-schema, minischema, unit and UDA scrape dumps print nothing.
	 */
	private static boolean gDumpClasses = true;
	private static boolean gDumpMeasures = true;
	private static boolean gDumpHierarchies = true;
	private static boolean gDumpCategories = true;
	private static boolean gDumpDatasets = true;
	private static boolean gDumpConnections = true;
	private static boolean gDumpMetaSchema = false;
	private static boolean gDumpMinischema = false;
	private static boolean gDumpModelHier = true;
	private static boolean gDumpFolder = true;
	private static boolean gDumpUnit = false;
	private static boolean gDumpUDAScrape = false;
	/**
	 * Name of the folder created at the start of main; every class, hierarchy, category and
	 * dataset built later is placed in it and looked up in it by name.
	 */
	private static String unitTstFolder = "UnitTestFldr";
	
	private static String serverURL = "localhost";
	private static String user = "admin";
	private static String password = "password";
	/**
	 * Name under which the SQL connection is created; later steps find it by this name, and
	 * getConnectionId turns it into the id used in binding expressions.
	 */
	private static String connName = "TBC-conn1";
	private static String sqlUrl = "mysql://dbhost.example:3141/tbc";
	private static String sqlUserName = "tbc";
	private static String sqlPassword = "<sql-password>";

	
	public static void main(String[] args) throws Exception
	{

		System.out.println("cpld unit test program");
		
		// Base name for the dataset; main derives "TBCMotl_mapsTo", "Model_TBCMotl_mapsTo" and
		// "Model_TBCMotl" from it.
		String dsname = "TBCMotl";
		
		cpld cpldInst = new cpld();
		cpld.setDebug(true);	
		// One property list that is handed to all three hierarchies built below.
		ArrayList<cpldProperty> genPrpList = new ArrayList<cpldProperty>();
		cpldProperty genPrp = new cpldProperty("genPrp1", "genPrpVal1");
		genPrpList.add(genPrp);
		genPrp = new cpldProperty("genPrp2", "genPrpVal2");
		genPrpList.add(genPrp);
		genPrp = new cpldProperty("genPrp3", "genPrpVal3");
		genPrpList.add(genPrp);

		try {
			cpldInst.svrConnect(serverURL, user, password);
			System.out.println("svrConnect() - SUCCESS!!!");
		} catch(CPException e) {
			System.err.println("svrConnect() - " + e);
			// One of three places where main stops with status 2.
			System.exit(2);
		}

		try{
			String[] loadedDrivers = cpldInst.getLoadedDrivers();
			System.out.println("Loaded drivers are :");
			for(int i =0; i < loadedDrivers.length; ++i)
				System.out.println(loadedDrivers[i]);
	  		// The boolean result only chooses which message prints; the run goes on to create the
	  		// connection either way.
	  		boolean bb = cpldInst.checkSQLInfo(sqlUrl, sqlUserName, sqlPassword);
	  		if(bb)
        		System.out.println("checkSQLInfo() - SUCCESS!!!");
	  		else {
        		System.out.println("checkSQLInfo() - Failure");
	  			
	  		}
        } catch(CPException e) {
		    System.err.println("checkSQLInfo() - " + e);
		}

		try {
			// A CPException here is only reported. Later steps still use connName, so they need a
			// connection of that name to exist on the server.
			cpldInst.createSQLConnection(connName, sqlUrl, sqlUserName, sqlPassword, "desc4conn");
			System.out.println("createSQLConnection() - SUCCESS!!!");
		} catch(CPException e) {
		    System.err.println("createSQLConnection() - " + e);
		}

		try{
	  		boolean stat = cpldInst.checkSQLConnection(connName);
	  		if(!stat)
			    System.err.println("checkSQLConnection() - " + connName +	" - Invalid connection credentials.");
	  		else
		    	System.out.println("checkSQLConnection() - " + connName + " - Valid connection credentials.");
        } catch(CPException e) {
		    System.err.println("checkSQLConnection() - " + e);
		}

		try{
			// Called with null as the second argument; its failure is only printed.
			cpldInst.scrapeSqlConnection(connName, null);
		} catch(CPException e) 	{
		    System.err.println("scrapeMiniSchema() - " + e);
		}

		// This line and the few after it sit outside any try, so a CPException ends main through
		// its throws clause, skipping svrClose. So does an empty catalog array, at the x[0] index.
		String[] x = cpldInst.getSqlCatalogNames(connName);
		cpldInst.getSqlSchemaNames(connName,x[0]);
		// Builds the name-based column expression. With connName "TBC-conn1" the result is
		// \'TBC-conn1'::'tbc.product'.'introdate', since "\\" is one backslash. The class bindings
		// further down use the connection id plus ".object::" instead.
		String expr1 = "\\";
		expr1 += "'";
		expr1 += connName;
	    expr1 += "'::";
		expr1 +=  "'tbc.product'.";
		expr1 +=  "'introdate'";
		cpldInst.getSourceColumnUnit(expr1);
		cpldInst.getUnitByExpresssionString(expr1);
		
		
		try{
			CpldMiniSchema ms = cpldInst.getMiniSchema(connName);
			// Prints nothing with the current flag, because dumpMetaSchema returns at once when
			// gDumpMetaSchema is false.
			dumpMetaSchema(ms);
		} catch(CPException e)
		{
		    System.err.println("getMiniSchema() - " + e);
		}
		
		try{
			// Two instances share the name TestMiniSchema, built with true and then false. The
			// second is created only after save() and reads the comments back; deleteMinischema
			// runs last.
			CpldMinischema ms = new CpldMinischema(cpldInst, "TestMiniSchema", true);
			ms.setComments("TBD");
	    	ms.save();
	    	CpldMinischema ms1 = new CpldMinischema(cpldInst, "TestMiniSchema", false);
	    	ms1.getComments();
	    	ms.deleteMinischema("TestMiniSchema");
	    	ms = null;
	    	ms1 = null;
		} catch(CPException e)
		{
		    System.err.println("getMiniSchema() - " + e);
		}

		try{
			// A failure only prints, and the run continues.
			cpldInst.createFolder("", unitTstFolder, "Unit Test folder");
		} catch(CPException e) {
			System.err.println("createFolder() - " + e);
		}

		try{
			cpldInst.createFolder(unitTstFolder, "unitTstFolder1" , "Unit Test folder");
			// Deletes the child folder made on the line above by its path, which evaluates to
			// \'UnitTestFldr'\'unitTstFolder1'.
			cpldInst.deleteFolder("\\'" + unitTstFolder + "'\\'unitTstFolder1'", true);
		} catch(CPException e) {
			System.err.println("Error creating/deleting a folder - " + e);
		}
		
		dumpFolders(cpldInst);

		try{
			String fname = "aj";
			fname = "aj";
			// Region is saved first because the State class below asks the server for Region's id
			// when it builds its association.
			cpldClass pClass = new cpldClass("Region", "desc", null);
			pClass.setFolder(unitTstFolder);
			// Evaluates to the connection id followed by .object::'tbc.region'.'region'; the other
			// classes follow the same pattern with their own table and column.
			String expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.region'." + "'region'";
			CpldBinding bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
		    
		    cpldInst.saveClass(pClass);
		    cpldInst.validateBinding(pClass).getSuccess();
		    
		    pClass = new cpldClass();
			pClass.setName("State");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'state'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			pClass.setInfo("info4_" + pClass.getName());
			// Looks up Region's id in the test folder, so the save of Region above must have
			// succeeded.
			pClass.addAssociationClass(new ClassEntityReference(cpldInst.getClass(unitTstFolder, "Region").getId(),"Region", "[Region]"));
			cpldInst.saveClass(pClass);
			
			pClass = new cpldClass();
			pClass.setFolder(unitTstFolder);
			pClass.setName("udamktsize");
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'udamktsize'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			
			pClass.setInfo("info4_" + pClass.getName());
			// udamktsize gets one dynamic property, named dp1, and no value.
			ArrayList<cpldProperty> dynPrpList = new ArrayList<cpldProperty>();
			cpldProperty dp = new cpldProperty("dp1");
			dynPrpList.add(dp);
			pClass.setPropertiesDynamic(dynPrpList);
			cpldInst.saveClass(pClass);
			
			pClass = new cpldClass(); 
			pClass.setName("udamkttype");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'udamkttype'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			pClass.setInfo("info4_" + pClass.getName());
			cpldInst.saveClass(pClass);
			
		    pClass = new cpldClass();
			pClass.setName("Family");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.product'." + "'familyid'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
		    // Family takes the integer unit and a string-array property holding "a", "b" and "c".
		    pClass.setUnit(cpld.INTEGERUNIT);
		    
		    cpldProperty tstPrp = new cpldProperty("testProperty");
		    tstPrp.setType(CpldStatic.MetadataDataType.STRINGARRAY);
		    String list[] = {"a", "b", "c"};
		    tstPrp.setStringArray(list);
			pClass.addProperty(tstPrp);
			// A second binding on the same expression, this one without the caption property.
			bind = new CpldBinding(expr);
			pClass.addColExpressionBinding(bind);
		    pClass.setInfo("info4_" + pClass.getName());
		    
		    cpldInst.saveClass(pClass);

		    pClass = new cpldClass();
			pClass.setName("SKU");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.product'." + "'sku'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			
			bind = new CpldBinding(expr);
			pClass.addColExpressionBinding(bind);
		    pClass.setInfo("info4_" + pClass.getName());
			cpldInst.saveClass(pClass);
			
			
			// AMOUNT and COGS are both bound to the same column, tbc.sales.amount, and both use
			// the unit "number".
			pClass = new cpldClass();
			pClass.setName("AMOUNT");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.sales'." + "'amount'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			
			bind = new CpldBinding(expr);
			pClass.addColExpressionBinding(bind);
		    pClass.setInfo("info4_" + pClass.getName());
		    pClass.setUnit("number");
			cpldInst.saveClass(pClass);
			
			pClass = new cpldClass();
			pClass.setName("COGS");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.sales'." + "'amount'";
			bind = new CpldBinding(expr);
			bind.setProperty("caption");
			pClass.addColExpressionBinding(bind);
			
			bind = new CpldBinding(expr);
			pClass.addColExpressionBinding(bind);
		    pClass.setInfo("info4_" + pClass.getName());
		    pClass.setUnit("number");
			cpldInst.saveClass(pClass);
			
			pClass = new cpldClass();
			pClass.setName("AMOUNT1");
			pClass.setFolder(unitTstFolder);
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.sales'." + "'amount'";
			bind = new CpldBinding(expr);
			
		    // Four from/to/label items, given as strings. Together they cover 0 through 500 with
		    // no gap between whole numbers, though they are added out of ascending order.
		    ArrayList<CpldTxtRangeItem> TxtRangeList = new ArrayList<CpldTxtRangeItem>();
		    TxtRangeList.add(new CpldTxtRangeItem("51", "100", "Good"));
		    TxtRangeList.add(new CpldTxtRangeItem("11", "50", "MEDIUM"));
		    TxtRangeList.add(new CpldTxtRangeItem("0", "10", "LOW"));
		    TxtRangeList.add(new CpldTxtRangeItem("101", "500", "Excellent"));
		    bind.setTxtRangeItems(TxtRangeList);
			
			pClass.addColExpressionBinding(bind);
		    // AMOUNT1 is marked as a text measure with the string unit. Unlike the other classes,
		    // its binding carries range items and no caption property.
		    pClass.setClassAsTextMeasure();
		    pClass.setInfo("info4_" + pClass.getName());
		    pClass.setUnit(cpld.STRINGUNIT);
			cpldInst.saveClass(pClass);
		} catch(CPException e) {
		    // Any CPException above skips the class definitions still left in the block. The
		    // hierarchy block then calls getClass for those names.
		    System.err.println("saveClass() - " + e);
		}
		
	    
		try{
			String name = "MarketH";
			cpldHierarchy cpldH = new cpldHierarchy(name);
			cpldH.setFolder(unitTstFolder);
			cpldH.setInfo("info4hier-" + cpldH.getName());
			
			CpldHierarchyTreeNode regionNode = new CpldHierarchyTreeNode();
			regionNode.setLevel("Region");
			// The level id is the id of the saved class with the same name. The udamktsize and
			// udamkttype nodes below get only a level name.
			regionNode.setLevelId(cpldInst.getClass(unitTstFolder, "Region").getId());
			CpldHierarchyTreeNode stateNode = new CpldHierarchyTreeNode();
			stateNode.setLevel("State");
			stateNode.setLevelId(cpldInst.getClass(unitTstFolder, "State").getId());
			regionNode.addChild(stateNode);
			// MarketH gets two chains under its root: Region to State, and udamktsize to
			// udamkttype.
			cpldH.addAsChildOfRootNode(regionNode);
			
			CpldHierarchyTreeNode udamktsizeNode = new CpldHierarchyTreeNode();
			udamktsizeNode.setLevel("udamktsize");
			CpldHierarchyTreeNode udamkttypeNode = new CpldHierarchyTreeNode();
			udamkttypeNode .setLevel("udamkttype");
			udamktsizeNode.addChild(udamkttypeNode);
			cpldH.addAsChildOfRootNode(udamktsizeNode);
			
			cpldH.setProperties(genPrpList);
			
			String expr = "";
			// Each binding pairs a column expression with a reference to its class, built from the
			// id, name and getXName of the class that getClass returns.
			ArrayList<CpldBinding> bindlist = new ArrayList<CpldBinding>();
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.region'." + "'region'";
			CpldBinding bind = new CpldBinding(expr);
			ClassEntityReference cer = new ClassEntityReference(cpldInst.getClass(unitTstFolder, "Region").getId(), "Region", cpldInst.getClass(unitTstFolder, "Region").getXName());
			bind.setClassEntityReference(cer);
			bindlist.add(bind);
			
			expr = cpldInst.getConnectionId(connName) + ".object::" + "'tbc.market'." + "'state'";
			bind = new CpldBinding(expr);
			cer = new ClassEntityReference(cpldInst.getClass(unitTstFolder, "State").getId(), "State", cpldInst.getClass(unitTstFolder, "State").getXName());
			bind.setClassEntityReference(cer);
			bindlist.add(bind);
			
			cpldH.setColExpressionBindingList(bindlist);
			cpldInst.saveHierarchy(cpldH);
			
			name = "ProductH";
			cpldH = new cpldHierarchy(name);
			cpldH.setFolder(unitTstFolder);
			cpldH.setInfo("info4hier-" + cpldH.getName());
			
			CpldHierarchyTreeNode familyNode = new CpldHierarchyTreeNode();
			familyNode.setLevel("Family");
			CpldHierarchyTreeNode skuNode = new CpldHierarchyTreeNode();
			skuNode.setLevel("SKU");
			familyNode.addChild(skuNode);
			// ProductH has one chain, Family to SKU, with no level ids and no bindings.
			cpldH.addAsChildOfRootNode(familyNode);
			
			cpldH.setProperties(genPrpList);
			cpldInst.saveHierarchy(cpldH);
			
			name = "MeasureH";
			cpldH = new cpldHierarchy(name);
			cpldH.setFolder(unitTstFolder);
			cpldH.setInfo("info4hier-" + cpldH.getName());
			CpldHierarchyTreeNode amountNode = new CpldHierarchyTreeNode();
			amountNode.setLevel("AMOUNT");
			amountNode.setLevelId(cpldInst.getClass(unitTstFolder, "AMOUNT").getId());
			cpldH.addAsChildOfRootNode(amountNode);
			
			// MeasureH has a single AMOUNT level and is flagged as a measure hierarchy; the
			// dataset below uses it as its measure member.
			cpldH.setMeasureHierarchy(true);
		    
			cpldH.setProperties(genPrpList);
			cpldInst.saveHierarchy(cpldH);
			
		} catch(CPException e) {
			System.err.println("saveHierarchy() - " + e);
			System.exit(2);
		}
		// Reached only when the block above threw no CPException, because its catch exits.
		System.out.println("saveHierarchy() - SUCCESS!!!");
		
	    
		try{
			String name = "MarketC";
			String info = "info4cat_" + name;
		   
			ArrayList<HierarchyEntityReference> hier = new ArrayList<HierarchyEntityReference>();
			// Only the hierarchy id is set; the other two arguments are null.
			HierarchyEntityReference hr = new HierarchyEntityReference(cpldInst.getHierarchy(unitTstFolder, "MarketH").getId(), null, null);
			hier.add(hr);
			
			cpldCategory co = new cpldCategory();
			co.setFolder(unitTstFolder);
			co.setName(name);
			co.setInfo("info4cat_" + co.getName());
			co.setHierarchies(hier);			
			// The save is skipped when the category already exists, so repeat runs do not add the
			// same category twice.
			if(!(cpldInst.categoryExist(co)))
				cpldInst.saveCategory(co);
	
			
			name = "ProductC";
			hier = new ArrayList<HierarchyEntityReference>();
			hr = new HierarchyEntityReference(cpldInst.getHierarchy(unitTstFolder, "ProductH").getId(), null, null);
			hier.add(hr);
			
			co = new cpldCategory();
			co.setFolder(unitTstFolder);
			co.setName(name);
			co.setInfo("info4cat_" + co.getName());
			co.setHierarchies(hier);			
			if(!(cpldInst.categoryExist(co)))
				cpldInst.saveCategory(co);
	
		} catch(CPException e) {
			System.err.println("saveCategory() - " + e);
			System.exit(2);
		}
		System.out.println("saveCategory() - SUCCESS!!!");
	    
		try{
			String name = dsname;
			ArrayList<CpldDataSetMember> dsm_cl = new ArrayList<CpldDataSetMember>();
			CpldDataSetMember dsm = new CpldDataSetMember();
			dsm = new CpldDataSetMember();
			// Category members and measure members are both CpldDataSetMember objects that carry
			// only an id: here category ids, and below the MeasureH hierarchy id.
			dsm.setId(cpldInst.getCategory(unitTstFolder, "MarketC").getId());
			dsm_cl.add(dsm);
			dsm = new CpldDataSetMember();
			dsm.setId(cpldInst.getCategory(unitTstFolder, "ProductC").getId());
			dsm_cl.add(dsm);
			
		    ArrayList<CpldDataSetMember> dsm_mhl = new ArrayList<CpldDataSetMember>();
			dsm = new CpldDataSetMember();
			dsm.setId(cpldInst.getHierarchy(unitTstFolder, "MeasureH").getId());
			dsm_mhl.add(dsm);
			
			cpldDataSet ds = new cpldDataSet();
			ds.setFolder(unitTstFolder);
			ds.setName(name);
			ds.setInfo("info4ds_" + ds.getName());	
			ds.setCategoryMembers(dsm_cl);
			ds.setMeasureMembers(dsm_mhl);
			// The same object is saved, changed and modified, then saved again. Its info is then
			// reset to the first value under the unchanged name and saved a third time.
			cpldInst.saveDataset(ds);
			ds.setInfo("info4ds_modified_" + ds.getName());	
			cpldInst.modifyDataset(ds);
			cpldInst.saveDataset(ds);
			ds.setName(dsname);
			ds.setInfo("info4ds_" + ds.getName());	
			cpldInst.saveDataset(ds);
			
			// mapsTo dataset with a single measure member
			name = dsname + "_mapsTo";
			String mname = "Model_" + name;
			// Reusing ds keeps its folder, category members and info. Only the name, the measure
			// members and the mapTo flag change: the single measure member is now the AMOUNT class
			// id, not the MeasureH hierarchy.
			ds.setName(name);
			ArrayList<CpldDataSetMember> dsm_ml = new ArrayList<CpldDataSetMember>();
			dsm = new CpldDataSetMember();
			dsm.setId(cpldInst.getClass(unitTstFolder, "AMOUNT").getId());
			dsm_ml.add(dsm);
			ds.setMeasureMembers(dsm_ml);
			ds.setMapTo(true);
			cpldInst.saveDataset(ds);
			
			cpldInst.getDataSetCPLD(unitTstFolder, name);
			// Exports "Model_TBCMotl_mapsTo" from the dataset just saved, found again by folder
			// and name. The result of the call on the line above is not kept.
			cpldInst.exportModel4Essbase(mname, cpldInst.getDataSetCPLD(unitTstFolder, name).getId(), "mysql", "");
		} catch(CPException e) {
			System.err.println("saveDataset() - " + e);
		}
		System.out.println("saveDataset() - SUCCESS!!!");

		
		String modelName = "Model_" + dsname;
		// Outside any try, so a CPException here ends main. It removes any model named
		// Model_TBCMotl before the block below exports a model of that name from the dataset.
		cpldInst.deleteEssbaseModel(modelName);
		String essDestName = "ess-dest";
		
		try{
			// -----------------------------------
			// Setup - essbase connection
			// -----------------------------------
			CpldEssbase eb = new CpldEssbase(essDestName);
			// The deploy settings are filled in by tag: each value is set on the property that
			// getPropertyByTag returns from eb's attribute list, and createEssbaseConnection then
			// receives eb.
			ArrayList<cpldProperty> attrib = eb.getAttributes();
			propertyHelper ph = new propertyHelper();
			cpldProperty p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_SERVER);
			p.setValue("localhost");
			p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_USER);
			p.setValue("essexer");
			p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_PASSWORD);
			p.setValue("password");
			p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_APP);
			p.setValue("tbc");
			p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_DB);
			p.setValue("basic");
			p = ph.getPropertyByTag(attrib, CpldStatic.ESS_DEPLOY_DESC);
			p.setValue("desc4essConn");
			// --------------------------------
			// 'Model_' built on top of dataset
			// --------------------------------
			try {
				// Each of the two steps has its own catch, so a failed connection still lets the
				// export run. The outer catch covers only the setup above.
				cpldInst.createEssbaseConnection(eb);
			} catch(CPException cc){
				System.err.println("createEssbaseConnection - " + cc);
			}
			
			try {
				cpldInst.getDataSetCPLD(unitTstFolder, dsname);
				cpldInst.exportModel4Essbase(modelName, cpldInst.getDataSetCPLD(unitTstFolder, dsname).getId(), "mysql", "");
			} catch(CPException cc){
				System.err.println("exportModel4Essbase - " + cc);
			}
		} catch(CPException e) {
		    System.err.println("deployModel4Essbase() - " + e);
		}
		
		
		// About time to dump out some information
		try{
			// dumpList has no flag, so the model list always prints when the call succeeds.
			dumpList("getEssbaseModelList()", cpldInst.getEssbaseModelList());
		} catch(CPException ce) {
			System.err.println("getEssbaseModelList - " + ce);
		}
		
	    dumpClassesX(cpldInst);
		dumpClasses(cpldInst, unitTstFolder);
	    dumpMeasures(cpldInst);
	    dumpHierarchies(cpldInst, unitTstFolder);
	    dumpCategories(cpldInst, unitTstFolder);
	    dumpDatasets(cpldInst);
	    // Wraps the dataset entity together with the driver before printing. It is outside any
	    // try, so a CPException here ends main.
	    printDataSet ( cpldInst.getDataSet(unitTstFolder, dsname), cpldInst );
	    
	    dumpConnections(cpldInst);
	    
	 	try{
		    // Walks the Model_TBCMotl model built earlier in main.
		    dumpModelHier(cpldInst, modelName);
	 	} catch (CPException ce) {
			System.err.println("dumpModelHier - " + ce);
		}
	 	dumpFolders(cpldInst);
	 
	 	dumpUnits(cpldInst);
	 	
		// dumpUDAScrape declares CPException and main does not catch it here, so an exception from
		// it would skip svrClose.
		dumpUDAScrape(cpldInst);
		
		cpldInst.svrClose();
		System.out.println("svrClose() - SUCCESS!!!");
	}

	/**
	 * Prints all connections, then the SQL ones, then the ess ones, each looked up by name. Each
	 * section swallows any Exception silently, so a failure in one section ends that section but
	 * not the method.
	 */
	static void dumpConnections(cpld driver)
	{
		if(!gDumpConnections) return;
		
		System.out.println("....dumpConnectionsX()....");
		
		try{
			ArrayList<ConnectionEntity> dl = driver.getConnections();
			for(int i=0;dl!=null&&i<dl.size(); ++i) {
				ConnectionEntity c = dl.get(i);
				c.print();
			}
		}
		catch(Exception e){}
		
		
		System.out.println("....dump SQLConnections()....");
		
		try{
			ArrayList<String> dl = driver.getSQLConnectionNames();
			for(int i=0;dl!=null&&i<dl.size(); ++i) {
				ConnectionEntity c = driver.getConnection(dl.get(i));
				c.print();
			}
		}
		catch(Exception e){}
		
		System.out.println("....dump EssbaseConnections()....");
		
		try{
			ArrayList<String> dl = driver.getEssbaseConnectionNames();
			for(int i=0;dl!=null&&i<dl.size(); ++i) {
				ConnectionEntity c = driver.getConnection(dl.get(i));
				c.print();
			}
		}
		catch(Exception e){}		
	}
	
	
	/**
	 * Prints one tab-separated line per unit with name, folder, id, info and type; all exceptions
	 * are swallowed.
	 */
	static void dumpUnits(cpld driver)
	{
		if(!gDumpUnit) return;
		
		System.out.println("....dumpUnits()....");
		
		try{
			
			ArrayList<UnitEntity> dl = driver.getUnits();
			for(int i=0;dl!=null&&i<dl.size(); ++i) {
				UnitEntity u = dl.get(i);
				System.out.println("UnitEntity->\tName:" + u.getName() + "\tFolder:" + u.getFolder() + "\tId:" + u.getId() + "\tInfo:" + u.getInfo() + "\tType:" + u.getType());
			}
		}
		catch(Exception e){}
		
	}
	
	/**
	 * For each connection it lists apps and, within each app, databases. For each database it
	 * prints the export model name and loads that model, discarding it. Any CPException propagates
	 * to the caller.
	 */
	static void dumpUDAScrape(cpld driver) throws CPException
	{
		if(!gDumpUDAScrape) return;
		
		System.out.println("UDA Essbase Scrape Info...");
		String connId;
		
		ArrayList<ConnectionEntity> sl = driver.getConnections();
		for(int i=0;i<sl.size();++i){
			connId = sl.get(i).getId();
			System.out.println("conn:" + sl.get(i).getName());
			ArrayList<String> al = driver.getEssScrapeAppList(connId);
			for(int j=0;j<al.size(); ++j) {
				System.out.println("\tapp:" + al.get(j));
		
				ArrayList<String> dl = driver.getEssScrapeDbList(connId,al.get(j));
				for(int k=0;k<dl.size(); ++k) {
					// print rather than println, so the model name printed next ends up on the
					// same line as its db.
					System.out.print("\t\tdb:" + dl.get(k));	
		
					String mname = driver.getEssScrapeExportModelName(connId,al.get(j),dl.get(k));
					System.out.println("\tmodelName:" + mname);
					driver.getEssbaseModel(mname);
					
				}	
			}
		}
	}
	
	
	/**
	 * Descends model, dimensions, hierarchies, chains, levels and members, printing each one. It
	 * skips null lists and null dimensions, and throws on the first CPException.
	 */
	static void dumpModelHier(cpld driver, String modelName) throws CPException 
	{
		if(!gDumpModelHier) return;
		
		System.out.println("....dumpModelHier() begin...." + modelName);
		
		CpldEssbaseModel mdl = driver.getEssbaseModel(modelName);
		mdl.print();
		ArrayList<CpldEssbaseDimension> dl = mdl.getEssbaseDimensions();
		for(int i=0;dl!=null&&i<dl.size(); ++i) {
			CpldEssbaseDimension dim = (CpldEssbaseDimension) dl.get(i);
			if(dim != null)
			{
				dim.print();
				ArrayList<CpldEssbaseHierarchy> hl = dim.getHierarchies();
				for(int j=0;hl!=null&&j<hl.size(); ++j) {
					CpldEssbaseHierarchy hier = (CpldEssbaseHierarchy) hl.get(j);
					hier.print();
					ArrayList<CpldEssbaseChain> cl = hier.getChains();
					for(int k=0;cl!=null&&k<cl.size(); ++k) {
						CpldEssbaseChain c = (CpldEssbaseChain) cl.get(k);
						c.print();
	
						ArrayList<CpldEssbaseLevel> lvls = c.getLevels();
						for(int l=0;lvls!=null&&l<lvls.size(); ++l) {
							CpldEssbaseLevel lvl = (CpldEssbaseLevel) lvls.get(l);
							lvl.print();
							ArrayList<CpldEssbaseMember> ms = lvl.getMembers();
							for(int m=0;ms!=null&&m<ms.size(); ++m) {
								CpldEssbaseMember mbr = (CpldEssbaseMember) ms.get(m);
								mbr.print();
								// For each member, also prints its property named "classId".
								CpldEssbaseProperty p = mbr.getPropertyByName("classId");
								System.out.println("\t:getPropertyByName(classId):");
								p.print();
							}
						}
					}
				}
			}
		}
		System.out.println("....dumpModelHier() success....");
	}
	
	/**
	 * Prints the header, then each entry on its own tab-indented line.
	 */
	static void dumpList(String hdr, ArrayList<String> lst)
	{
		System.out.println(hdr);
		for(int i=0;i<lst.size();++i)
			System.out.println("\t" + lst.get(i));
		
	}

	/**
	 * Wraps the entity in a cpldClass so its print format is used.
	 */
	static void printClass(ClassEntity ce)
	{
		cpldClass c = new cpldClass(ce);
		c.print();
	}
	
	/**
	 * Passes an empty folder argument to getFolders and prints each entry through a CpldFolder
	 * wrapper.
	 */
	static void dumpFolders(cpld driver) throws Exception
	{
		if(!gDumpFolder) return;
		
		System.out.println("....getCpldFolders()");
		ArrayList<FolderEntity> fel = driver.getFolders("");
		for(int i=0;i<fel.size();++i)
		{
			CpldFolder f = new CpldFolder(fel.get(i));
			f.print();
		}
		
	}
	
	/**
	 * Gets cpldClass objects directly from getCpldClasses, with an empty folder argument.
	 * dumpClasses instead fetches names and then one entity per name.
	 */
	static void dumpClassesX(cpld driver) throws Exception
	{
		if(!gDumpClasses) return;
		
	    System.out.println("getCpldClasses()");
	    ArrayList<cpldClass> cel = driver.getCpldClasses("");
		for(int i=0;i<cel.size();++i)
		{
            cpldClass c = (cpldClass)cel.get(i);
            c.print();
		}
		
	}
	/**
	 * Same as the two-argument version with an empty folder argument.
	 */
	static void dumpClasses(cpld driver) throws Exception
	{
		dumpClasses(driver, "");
	}
	/**
	 * Lists names of type CLASS in the given folder and fetches each entity from that folder by
	 * name. A CPException ends the listing with one error line.
	 */
	static void dumpClasses(cpld driver, String fldrId) throws Exception
	{
		if(!gDumpClasses) return;
		
	    System.out.println("getClasses(CLASS)");
	    try{
			ArrayList<String> l = driver.getClassNames( fldrId, cpld.ClassType.CLASS);
			for(int i=0;i<l.size();++i)
			{
				com.brinera.cp.results.client.ClassEntity ce = driver.getClass(fldrId, l.get(i));
				printClass(ce);
			}
		} catch(CPException e) {
		    System.err.println("E R R O R !!! getClasses()");
		}
	}

	/**
	 * Same two-step lookup as dumpClasses, for MEASURE names. It always uses an empty folder
	 * argument, even though main builds its measures in the test folder.
	 */
	static void dumpMeasures(cpld driver) throws Exception
	{
		if(!gDumpMeasures) return;
		
	    System.out.println("getClasses(MEASURES)");
	    try{
			ArrayList<String> l = driver.getClassNames( "", cpld.ClassType.MEASURE);
			for(int i=0;i<l.size();++i)
			{
				com.brinera.cp.results.client.ClassEntity ce = driver.getClass("", l.get(i));
				printClass(ce);
			}
		} catch(CPException e) {
		    System.err.println("E R R O R !!! getClasses(MEASURES)");
		}
	}
	
	/**
	 * Prints each hierarchy that getCpldHierarchies returns for the folder.
	 */
	static void dumpHierarchies(cpld driver, String fldr) throws Exception
	{
		if(!gDumpHierarchies) return;
		
	    System.out.println("getHierarchiesX()");
	    ArrayList<cpldHierarchy> hel = driver.getCpldHierarchies(fldr);
		for(int i=0;i<hel.size();++i){
			cpldHierarchy h = (cpldHierarchy)hel.get(i);
			h.print();
		}
	}
	static void printHierarchy(HierarchyEntity he)
	{
	}
	
	/**
	 * Prints each category that getCpldCategories returns for the folder.
	 */
	static void dumpCategories(cpld driver, String fldr) throws Exception
	{
		if(!gDumpCategories) return;
		
	    System.out.println("getCategoriesX()");
	    ArrayList<cpldCategory> cel = driver.getCpldCategories(fldr);
		for(int i=0;i<cel.size();++i){
			cpldCategory h = (cpldCategory)cel.get(i);
			h.print();
		}
	}

	/**
	 * Prints the minischema, then each source with its elements in the order getElementsSorted
	 * gives, then each join.
	 */
	static void dumpMinischema(CpldMinischema ms) throws CPException
	{
		if(!gDumpMinischema) return;
		
		System.out.println("dumpMinischema()");
		
		ms.print();
		ArrayList<CpldSource> lst = ms.getSources();
		for(int i=0;i<lst.size();++i){
			CpldSource src = lst.get(i);
			src.print();
			
			ArrayList<CpldElement> elst = src.getElementsSorted();
			for(int j=0;j<elst.size();++j)
			{
				CpldElement ele = elst.get(j);
				ele.print();
			}
		}
		
		ArrayList<CpldJoin> jlst = ms.getJoins();
		for(int i=0;i<jlst.size();++i)
		{
			CpldJoin jn = jlst.get(i);
			jn.print();
		}
	}
	
	/**
	 * Walks catalogs, schemas, tables and columns through getChildren with casts, then the tables
	 * from getUDTables and their columns, then the joins.
	 */
	static void dumpMetaSchema(CpldMiniSchema ms)
	{
		if(!gDumpMetaSchema) return;
		
		System.out.println("dumpMiniSchema()");
		
		ms.print();
		for(int i=0;i<ms.getChildren().size();++i)
		{
			RCatalog cat = (RCatalog)ms.getChildren().get(i);
			cat.print();
		 	for(int j=0;j<cat.getChildren().size();++j)
		 	{
		 		RSchema sch = (RSchema)cat.getChildren().get(j);
		 		sch.print();
		 		for(int k=0;k<sch.getChildren().size();++k)
		 		{
		 			RTable tbl = (RTable)sch.getChildren().get(k);
		 			tbl.print();
		 			
		 			for(int l=0;l<tbl.getChildren().size();++l)
		 			{
		 				RColumn col = (RColumn)tbl.getChildren().get(l);
		 				col.print();
		 			}
		 		}
		 	}
		}
		
		for(int i=0;i<ms.getUDTables().size();++i)
		{
 			RTable tbl = (RTable)ms.getUDTables().get(i);
 			tbl.print();
 			
 			for(int l=0;l<tbl.getChildren().size();++l)
 			{
 				RColumn col = (RColumn)tbl.getChildren().get(l);
 				col.print();
 			}
		}
		
		for(int i=0;i<ms.getJoins().size();++i)
		{
 			RJoin join = (RJoin)ms.getJoins().get(i);
 			join.print();
		}
		
			
	}

	/**
	 * Wraps the entity in a cpldCategory for printing.
	 */
	static void printCategory(CategoryEntity ce)
	{
		cpldCategory c = new cpldCategory(ce);
		c.print();
	}

	/**
	 * Prints each dataset that getCpldDataSets returns for an empty folder argument.
	 */
	static void dumpDatasets(cpld driver) throws Exception
	{
		if(!gDumpDatasets) return;
		
	    System.out.println("getDataSetsX()");
	    ArrayList<cpldDataSet> dsl = driver.getCpldDataSets("");
		for(int i=0;i<dsl.size();++i)
		{
			cpldDataSet ds = (cpldDataSet)dsl.get(i);
			ds.print();
		}
	}
	
	/**
	 * The wrapper takes the driver as well as the entity.
	 */
	static void printDataSet ( DataSetEntity ds, cpld driver ) throws Exception
	{
		cpldDataSet d = new cpldDataSet(ds, driver);
		d.print();
	}
	
	
	/**
	 * Looks up the folder named "unitTstFolder", a literal that differs from the unitTstFolder
	 * field's value, "UnitTestFldr". Then it prints each twin set in that folder.
	 */
	static void twinSetTests(cpld driver) throws CPException
	{
	    String fname = "unitTstFolder";
	    driver.getFolderCPLD("", fname).getId();
	    
	    ArrayList<TwinSetEntity> tsl = driver.getTwinSets(fname);
	    for(int i=0;i<tsl.size();++i){
	    	CpldTwinSet ts = new CpldTwinSet(tsl.get(i));
	    	ts.print();
	    }
	}
	
	/**
	 * Creates references to the Region and State classes, then lists the folder's references and
	 * fetches ref_Region by name.
	 */
	static void refTests(cpld driver) throws CPException
	{
	    String fname = "unitTstFolder";
	    String fid = driver.getFolderCPLD("", fname).getId();
	    
	    try{
	    	String c1 = driver.getClass(fname, "Region").getId();
	    	String c2 = driver.getClass(fname, "State").getId();
	    	// One CpldReference object is reused for both creations; only its name and referenced
	    	// id change between the two createReference calls.
	    	CpldReference ref = new CpldReference();
	    	ref.setFolder(fid);
	    	ref.setName("ref_Region");
	    	ref.setReferencedId(c1);
	    	driver.createReference(ref);
	    	ref.setName("ref_State");
	    	ref.setReferencedId(c2);
	    	driver.createReference(ref);
	    }catch(CPException ce){System.err.println("createReference() - " + ce);}
	    
	    ArrayList<ReferenceEntity> lst = driver.getReferences(fname);
	    for(int i=0;i<lst.size();++i){
	    	CpldReference o = new CpldReference(lst.get(i));
	    	o.print();
	    }
	    
	    ReferenceEntity r = driver.getReference(fname, "ref_Region");
	    CpldReference o = new CpldReference(r);
	    o.print();
	}
	
}
