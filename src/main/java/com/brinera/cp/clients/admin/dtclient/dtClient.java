/*
 * Turns drill report definitions into script text for a server session and decodes what comes
 * back. Most methods follow one path: build a script string, run it with session.runScript on the
 * shared connection, then read the first table or message result. Many scripts carry a drillreport
 * literal built from a dtReport's drill args, columns or olap components, orderings and options.
 * Relational reports go to the drillthrough package and olap-sourced ones to drillacross, picked
 * from the dtReport's source type or by asking the server through isOlapReport. The inherited
 * session and connection must be set, by the two-argument constructor or an svrConnect overload,
 * before any other call; svrClose logs out and then closes them.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.ApiInstance;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.dtclient.drillacross.dtOlapComponent;
import com.brinera.cp.clients.admin.dtclient.drillacross.dtOlapTarget;
import com.brinera.cp.clients.admin.dtclient.drillacross.dtReportOlap;
import com.brinera.cp.clients.util.ClientException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.MessageResult;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import com.brinera.cp.util.exceptions.CpIllegalArgumentException;

import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The class dtClient.
 * This is the main class for controlling all the drillthrough
 * CRUD and other related functions.
 */
public class dtClient extends CpEnv
{
    static boolean gDebug = false;


    /**
     * Instantiates a new dt client.
     */
    public dtClient()
    {
    }

    /**
     * Instantiates a new dt client.
     *
     * @param _session connection session
     * @param _connection  connection
     */
    public dtClient(Session _session, Connection _connection)
    {
        // Hands the pair to CpEnv; the inherited session and connection fields read by every
        // method here are then set, so no svrConnect call is needed afterwards.
        super(_session, _connection);
    }

	/**
	 * Opens a new connection to the server URL and logs in with the given token. The connection
	 * field is assigned before the login, so if createSession throws, connection already holds the
	 * new connection while session keeps its earlier value.
	 */
	public void svrConnect(String svrURL, String cssToken)
		throws CPException
	{
		try {
			connection = ApiInstance.createConnection(svrURL);
			session = connection.createSession(cssToken);
		} catch( CPException e)
		{
			throw( e);
		}
	}

    /**
     * Token login like the overload above, with the client locale also passed to createSession.
     */
    public void svrConnect(String svrURL, String cssToken, Locale clientLocale)
		throws CPException
    {
		try {
			connection = ApiInstance.createConnection(svrURL);
			session = connection.createSession(cssToken,clientLocale);
		} catch( CPException e)
		{
			throw( e);
		}
    }

	/**
	 * User and password login; as with the token overload, the connection field is replaced before
	 * the login is attempted.
	 */
	public void svrConnect(String svrURL, String user, String password)
		throws CPException
	{
		try {
			connection = ApiInstance.createConnection(svrURL);
			session = connection.createSession(user, password);
		} catch( CPException e)
		{
			throw( e);
		}
	}

	/**
	 * User and password login with the client locale also passed to createSession; the connection
	 * is replaced before the login.
	 */
	public void svrConnect(String svrURL, String user, String password, Locale clientLocale)
		throws CPException
	{
		try {
			connection = ApiInstance.createConnection(svrURL);
			session = connection.createSession(user, password,clientLocale);
		} catch( CPException e)
		{
			throw( e);
		}

	}

    /**
     *  Re-use an existing session and connection
     */
    public void svrConnect(Connection conn, Session sess)
    {
        // Adopts an existing pair without logging in. A later svrClose logs this session out and
        // closes this connection, which also ends them for any other holder of the same objects.
        connection = conn;
        session = sess;
    }

    /**
     * Close the connection session and connection.
     */
    public void svrClose()
    {
		// Logout takes the connection as an argument, so it has to run before the connection is
		// closed.
		session.logout(connection);
		connection.close();
    }


    /**
     * cur1 is the fixed cursor name that the relational run scripts in runReport and its variants
     * open, fetch and close.
     */
    public void closeReportCursor()
    throws CPException
    {
		String cpl = "close cursor 'cur1';";
		session.runScript(connection, cpl);
	}


	/**
	 * Creates a report from the passed DT Report.
	 * If a form with the report's name already exists in its folder,
	 * the existing report is edited instead.
	 * @param m_dtr
	 * @return true if the creation is ok
	 */


	public boolean createReport( dtReport m_dtr)
	throws CPException    {
	  // The first script activates the report's folder and asks whether a form with the report's
	  // name exists there. If it does, the report is saved through editReport in forced mode under
	  // its full name, so this method acts as create-or-update.
	  String isForm = "activate folder " + m_dtr.getPath() + "; "
						+ "send isForm (\"" + m_dtr.getName() + "\");";
	  try
	  {
		  boolean isReport = executeBooleanExpression(isForm);
		  if( isReport)
			  return this.editReport( m_dtr.getFullName(), m_dtr, true);

	  }
	  catch (CPException exp)
	  {
		  throw exp;
	  }

	  String args = "";

	  String cols = "";
	  String comps = "";
	  String olapConnId = "";
	  Integer olapMaxRows = null;
	  String sort = "";


		  //set the drillargs
		  ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();

		  // Drill args become a script array literal; each intersection supplies its own element
		  // text and commas go only between elements, e.g. two intersections A and B give {A,B},
		  // and none gives {}.
		  args = "\\'system'\\'dtr'\\'drillarg[]' : {";
		  for (int i = 0; i < xnArray.size(); i++) {
			args += xnArray.get(i).getArgString();
			if (i < xnArray.size() -1)
			  args += ",";
		  }
		  args += "}";

		  // Olap sources fill comps, olapConnId and olapMaxRows for createOlapSpecificString;
		  // relational sources fill cols instead, so only one of comps or cols is non-empty.
		  if( m_dtr.isOlapSourceType()) {
			// set the olap components
			dtReportOlap dtr_olap = m_dtr.getOlapSpecifics();
			ArrayList <dtOlapComponent> olapArray = dtr_olap.getOlapComponentArray();

			// The first flag puts ", " between components but not before the first one, e.g.
			// components X, Y, Z give X, Y, Z.
			boolean first = true;
			for (Iterator<dtOlapComponent> olapIter = olapArray.iterator(); olapIter.hasNext();)
			{
			  dtOlapComponent currComp = olapIter.next();
			  if (first)
				first = false;
			  else
				comps += ", ";
			  comps += currComp.convertToCPL();
			}
			olapConnId = dtr_olap.getConnectionId();
			olapMaxRows = dtr_olap.getMaxRows();
		 }
		 else {
			//set the columns
		    ArrayList <dtColumn> colArray = m_dtr.getColumnArray();

			for (int i = 0; i < colArray.size(); i++) {
			  dtColumn column = colArray.get(i);
			  // Each column becomes a drillreport column record; tag and aggregation are added
			  // only when non-null, and the aggregation text is lowercased, so an aggregation
			  // whose toString is SUM is written as sum.
			  String col = "\\'system'\\'dtr'\\'drillreport column' : << 'column' = $[[" + column.getColumn() + "]]$";
			  if (column.getTag() != null) {
				col += ", 'tag' = $[[" + column.getTag() + "]]$";
			  }

			  if (column.getAggregation() != null) {
				col += ", 'aggregation' = $[[" + column.getAggregation().toString().toLowerCase() + "]]$";
			  }

			  col += " >>";

			  cols += col;
			  if (i < colArray.size() -1)
				cols += ",";
			}
		 }

		  //set the orders
		  if( m_dtr.isOlapSourceType())
		  {
				// Olap orderings are grouped by axis in createOlapSortString and end up inside the
				// olap specifics record, not in the top-level orderings field.
				sort = createOlapSortString(m_dtr);
		  }
		  else {
			ArrayList <dtColumnOrder> colOrderArray = m_dtr.getColumnOrderArray();

			// With no column orders, sort stays empty and the orderings field is left out;
			// otherwise the text ends with a comma so the columns field can follow it directly.
			if (colOrderArray.size() > 0) {
			  sort = "'orderings' = \\'system'\\'dtr'\\'drillreport ordering[]' : {";
			  for (int i = 0; i < colOrderArray.size(); i++) {
				sort += colOrderArray.get(i).getOrderString();
				if (i < colOrderArray.size() -1)
				  sort += ",";
			  }
			  sort += "},";
			}
		  }

		  //set the max rows
		  String maxRowsString = "";
		  // Max rows is always written, while max time is left out when it is -1; e.g. max rows
		  // 500 with max time -1 yields only , 'max rows' = 500.
		  maxRowsString += ", 'max rows' = " + m_dtr.getMaxRows();

		  //set the max time
		  String maxTimeString = "";
		  if (m_dtr.getMaxTime() != -1)
			maxTimeString += ", 'max time' = " + m_dtr.getMaxTime();

		  //set the url
		  String urlString = "";
		  // Url, java class, java method and the two BI+ fields are each written only when
		  // non-empty; their getters are called without a null check, so they must return a
		  // string.
		  if (!m_dtr.getUrl().equalsIgnoreCase(""))
			urlString += ", 'url' = $[[" + m_dtr.getUrl() + "]]$";

		  //set the java class
		  String javaClassString = "";
		  if (!m_dtr.getJavaClass().equalsIgnoreCase(""))
			javaClassString += ", 'java class' = \"" + m_dtr.getJavaClass() + "\"";

		  //set the java method
		  String javaMethodString = "";
		  if (!m_dtr.getJavaMethod().equalsIgnoreCase(""))
			javaMethodString += ", 'java method' = \"" + m_dtr.getJavaMethod() + "\"";

		  //set the isPublic
		  String isPublicString = "";
		  // The public flag is written only when true; a false value is left out rather than
		  // written.
		  if(m_dtr.getIsPublic())
			isPublicString += ", 'public' = " + m_dtr.getIsPublic();

		  //set the BI+ document name
		  String biPlusDocumentNameString = "";
		  if (!m_dtr.getBIPlusDocumentName().equalsIgnoreCase(""))
			biPlusDocumentNameString += ", 'BI+ document name' = $[[" + m_dtr.getBIPlusDocumentName() + "]]$";

		  //set the BI+ description
		  String biPlusDescriptionString = "";
		  if (!m_dtr.getBIPlusDescription().equalsIgnoreCase(""))
			biPlusDescriptionString += ", 'BI+ description' = $[[" + m_dtr.getBIPlusDescription() + "]]$";

		  //set the duplicates
		  String duplicates = ", 'duplicates' = " + (m_dtr.hasDuplicates() ? "true" : "false");

		  //set the template if connection exists
		  String template = "";
		  // The template record is added only for a non-null, non-empty connection id and pairs
		  // that id with the native template text; the id is written without quotes.
		  if (m_dtr.getConnectionId() != null && !m_dtr.getConnectionId().equals("")) {
			template ="'template' = \\'system'\\'dtr'\\'drillreport template' : << " +
			  "'connection id' = " + m_dtr.getConnectionId() + ", " +
			  "'native template' = $[[" + m_dtr.getTemplate() + "]]$ " +
			  ">>, ";
		  }

		  //set the info
		  String infoString = "";
		  if (!m_dtr.getInfo().equalsIgnoreCase(""))
			infoString = "'info' = \"" + m_dtr.getInfo() + "\",";

		  //set the report type
		  String reportType = "'report type' = $[[";
		  // The first matching type predicate wins, checked in the order general, template, url,
		  // BI+, java method.
		  if (m_dtr.isGeneralReportType())
			reportType += "general]]$, ";
		  else if (m_dtr.isTemplateReportType())
			reportType += "template]]$, ";
		  else if (m_dtr.isUrlReportType())
			reportType += "url]]$, ";
		  else if (m_dtr.isBIPlusReportType())
			reportType += "BI+]]$, ";
		  else if (m_dtr.isJavaMethodReportType())
			reportType += "java method]]$, ";
		  //set the context_id
		  String contextId = "";
		  if (m_dtr.getContextId() != null && !m_dtr.getContextId().equals("")) {
			contextId = "'context id' = " + m_dtr.getContextId() + ", ";
		  }

		  //set the filterExpression
		  String filter = "";
		  // The filter field is always present: the expression when set, otherwise an empty string
		  // literal.
		  if (m_dtr.getfilterExpression() != null && !m_dtr.getfilterExpression().equals("")) {
		  filter =  " 'filter' = $[[" + m_dtr.getfilterExpression() + "]]$";
		  }
		  else {
		  filter = " 'filter' = \"\"";
		  }

		  String olapSpecific = "";
		  String relationalColumnSpecific = "";
		  String relationalSortSpecific = "";
		  //set spcific olap string
		  String packageName = "drillthrough";
		  // Olap reports go to the drillacross package with their olap specifics; relational
		  // reports go to drillthrough with their columns and top-level orderings.
		  if(m_dtr.isOlapSourceType())
		  {
			olapSpecific = createOlapSpecificString( comps, sort, olapConnId, olapMaxRows);
			packageName = "drillacross";
		  }
		  else
		  {
			relationalColumnSpecific = "'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
			relationalSortSpecific = sort;
		  }
		  // Field order in the literal: name, args, then orderings and columns or the olap
		  // specifics, then template, info, report type, context id, filter, BI+ fields,
		  // duplicates, max rows, max time, url, java class, java method and public.
		  String report = "$report = \\'system'\\'dtr'\\drillreport : << " +
			" 'name' = \"" + m_dtr.getName() + "\", " +
			"'args' = " + args + "," +
			relationalSortSpecific +
			relationalColumnSpecific +
			olapSpecific +
			", " + template +
			infoString +
			reportType +
			contextId +
			filter +
			biPlusDocumentNameString +
			biPlusDescriptionString +
			duplicates +
			maxRowsString +
			maxTimeString +
			urlString +
			javaClassString +
			javaMethodString +
			isPublicString +
			">>;";

		  // The literal is bound to $report and passed with the folder path to the chosen
		  // package's createReport; the result is the boolean in the first table result of the
		  // script.
		  String cpl = report + "send " + packageName + " :: 'createReport' (\"" + m_dtr.getPath() + "\", $report);";
		  try
		  {
			return executeBooleanExpression(cpl);
		  }
		  catch (CPException exp)
		  {
			  throw exp;
		  }
	  }

	/**
	 * Edits/saves an existing Report from the passed DT Report.
	 * @param repName full name of the report
	 * @param m_dtr dt report
	 * @param forcedly will control the valid model check
	 * @return true if the modification is ok
	 */
	public boolean editReport( String repName, dtReport m_dtr, boolean forcedly)
	throws CPException      {

	  // Builds the same drillreport literal as createReport, field for field, but leaves off the
	  // closing semicolon so the modify call can be appended with its own.
	  String args = "";

	  String cols = "";
	  String comps = "";
	  String olapConnId = "";
	  Integer olapMaxRows = null;

		  //set the drillargs
		  ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();

		  args = "\\'system'\\'dtr'\\'drillarg[]' : {";
		  for (int i = 0; i < xnArray.size(); i++) {
			args += xnArray.get(i).getArgString();
			if (i < xnArray.size() -1)
			  args += ",";
		  }
		  args += "}";

		  // Same split as in createReport: olap components and connection data, or relational
		  // columns, never both.
		  if( m_dtr.isOlapSourceType()) {
			// set the olap components
			dtReportOlap dtr_olap = m_dtr.getOlapSpecifics();
			ArrayList <dtOlapComponent> olapArray = dtr_olap.getOlapComponentArray();

			boolean first = true;
			for (Iterator<dtOlapComponent> olapIter = olapArray.iterator(); olapIter.hasNext();)
			{
			  dtOlapComponent currComp = olapIter.next();
			  if (first)
				first = false;
			  else
				comps += ", ";
			  comps += currComp.convertToCPL();
			}
			olapConnId = dtr_olap.getConnectionId();
			olapMaxRows = dtr_olap.getMaxRows();
		 }
		 else {

			//set the columns
			ArrayList <dtColumn> colArray = m_dtr.getColumnArray();

			for (int i = 0; i < colArray.size(); i++) {
			  dtColumn column = colArray.get(i);
			  String col = "\\'system'\\'dtr'\\'drillreport column' : << 'column' = $[[" + column.getColumn() + "]]$";
			  if (column.getTag() != null) {
				col += ", 'tag' = $[[" + column.getTag() + "]]$";
			  }

			  if (column.getAggregation() != null) {
				col += ", 'aggregation' = $[[" + column.getAggregation().toString().toLowerCase() + "]]$";
			  }

			  col += " >>";

			  cols += col;
			  if (i < colArray.size() -1)
				cols += ",";
			}
		 }

		  String sort = "";
		  if( m_dtr.isOlapSourceType())
		  {
				// For olap reports the axis orderings go into the olap specifics, so
				// relationalSortSpecific stays empty.
				sort = createOlapSortString(m_dtr);
		  }
		  else {
			//set the orders
			ArrayList <dtColumnOrder> colOrderArray = m_dtr.getColumnOrderArray();

			if (colOrderArray.size() > 0) {
			  sort = "'orderings' = \\'system'\\'dtr'\\'drillreport ordering[]' : {";
			  for (int i = 0; i < colOrderArray.size(); i++) {
				sort += colOrderArray.get(i).getOrderString();
				if (i < colOrderArray.size() -1)
				  sort += ",";
			  }
			  sort += "},";
			}
		  }

		  //set the max rows
		  String maxRowsString = "";
		  maxRowsString += ", 'max rows' = " + m_dtr.getMaxRows();

		  //set the max time
		  String maxTimeString = "";
		  if (m_dtr.getMaxTime() != -1)
			maxTimeString += ", 'max time' = " + m_dtr.getMaxTime();

		  //set the url
		  String urlString = "";
		  if (!m_dtr.getUrl().equalsIgnoreCase(""))
			urlString += ", 'url' = $[[" + m_dtr.getUrl() + "]]$";

		  //set the java class
		  String javaClassString = "";
		  if (!m_dtr.getJavaClass().equalsIgnoreCase(""))
			javaClassString += ", 'java class' = \"" + m_dtr.getJavaClass() + "\"";

		  //set the java method
		  String javaMethodString = "";
		  if (!m_dtr.getJavaMethod().equalsIgnoreCase(""))
			javaMethodString += ", 'java method' = \"" + m_dtr.getJavaMethod() + "\"";

		  //set the isPublic
		  String isPublicString = "";
		  if(m_dtr.getIsPublic())
			isPublicString += ", 'public' = " + m_dtr.getIsPublic();

		  //set the BI+ document name
		  String biPlusDocumentNameString = "";
		  if (!m_dtr.getBIPlusDocumentName().equalsIgnoreCase(""))
			biPlusDocumentNameString += ", 'BI+ document name' = $[[" + m_dtr.getBIPlusDocumentName() + "]]$";

		  //set the BI+ description
		  String biPlusDescriptionString = "";
		  if (!m_dtr.getBIPlusDescription().equalsIgnoreCase(""))
			biPlusDescriptionString += ", 'BI+ description' = $[[" + m_dtr.getBIPlusDescription() + "]]$";

		  //set the duplicates
		  String duplicates = ", 'duplicates' = " + (m_dtr.hasDuplicates() ? "true" : "false");

		  //set the template if connection exists
		  String template = "";
		  if (m_dtr.getConnectionId() != null && !m_dtr.getConnectionId().equals("")) {
			template ="'template' = \\'system'\\'dtr'\\'drillreport template' : << " +
			  "'connection id' = " + m_dtr.getConnectionId() + ", " +
			  "'native template' = $[[" + m_dtr.getTemplate() + "]]$ " +
			  ">>, ";
		  }

		  //set the info
		  String infoString = "";
		  if (!m_dtr.getInfo().equalsIgnoreCase(""))
			infoString = "'info' = \"" + m_dtr.getInfo() + "\",";

		  //set the report type
		  String reportType = "'report type' = $[[";
		  if (m_dtr.isGeneralReportType())
			reportType += "general]]$, ";
		  else if (m_dtr.isTemplateReportType())
			reportType += "template]]$, ";
		  else if (m_dtr.isUrlReportType())
			reportType += "url]]$, ";
		  else if (m_dtr.isBIPlusReportType())
			reportType += "BI+]]$, ";
		  else if (m_dtr.isJavaMethodReportType())
			reportType += "java method]]$, ";

		  //set the context_id
		  String contextId = "";
		  if (m_dtr.getContextId() != null && !m_dtr.getContextId().equals("")) {
			contextId = "'context id' = " + m_dtr.getContextId() + ", ";
		  }

		  //set the filterExpression
		  String filter;
		  if (m_dtr.getfilterExpression() != null && !m_dtr.getfilterExpression().equals("")) {
		  filter =  " 'filter' = $[[" + m_dtr.getfilterExpression() + "]]$";
		  }
		  else {
		  filter = " 'filter' = \"\"";
		  }

		  String olapSpecific = "";
		  String relationalColumnSpecific = "";
		  String relationalSortSpecific = "";

		  //set the spcific olap string
		  String packageName = "drillthrough";
		  if(m_dtr.isOlapSourceType())
		  {
			olapSpecific = createOlapSpecificString( comps, sort, olapConnId, olapMaxRows);
			packageName = "drillacross";
		  }
		  else
		  {
			relationalColumnSpecific = "'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
			relationalSortSpecific = sort;
		  }

		  String report = "$report = \\'system'\\'dtr'\\drillreport : << " +
			" 'name' = \"" + m_dtr.getName() + "\", " +
			"'args' = " + args + "," +
			relationalSortSpecific +
			relationalColumnSpecific +
			olapSpecific +
			", " + template +
			infoString +
			reportType +
			contextId +
			filter +
			biPlusDocumentNameString +
			biPlusDescriptionString +
			duplicates +
			maxRowsString +
			maxTimeString +
			urlString +
			javaClassString +
			javaMethodString +
			isPublicString +
			">>";

			{
				String cpl = "";

				// forcedly picks modifyReportForcedly over modifyReport; createReport passes true
				// when it finds the form already present.
				if( forcedly)
				  cpl = "send "  + packageName + " :: 'modifyReportForcedly'";
				else
				  cpl = "send "  + packageName + " :: 'modifyReport'";
				 // The assignment statement comes first and the call second, e.g. $report = ...
				 // >>;send drillthrough :: 'modifyReport' ( form: <repName>,  $report); with
				 // repName inserted as given after form:.
				 cpl = report + ";" + cpl;

				  cpl += " ( form: " + repName + ",  $report);" ;

				 try
				 {
					return this.executeBooleanExpression(cpl);
				 }
				 catch (CPException exp) {
					throw exp;
				 }
			}
	}

	/**
	 * Asks the server for the stored report's source type; only the exact lowercase string olap
	 * counts, so a null or differently cased answer means relational.
	 */
	protected boolean isOlapReport( String m_dtrName) throws CPException
	{
		String cpl = "send drillacross :: 'getSourceType'(\"" + m_dtrName + "\");";
		String sourceType = executeStringExpression(cpl);
		return ("olap".equals(sourceType));
	}

	/**
	*  move report from one folder to another
	* @param m_dtrName full forms path for the report
	* @param m_fldrName new folder full path name
	* @return true if no errors
	*/
	public boolean moveReport( String m_dtrName, String m_fldrName)
		throws CPException
	{
		try
		{
			String packageName = "drillthrough";
			// Costs an extra server round trip to pick drillthrough or drillacross before the move
			// itself runs.
			if( isOlapReport( m_dtrName))
				packageName = "drillacross";
			// The report name follows form: and the folder is inserted as written, both unquoted,
			// so both must already be in script syntax; copyReport, by contrast, quotes its new
			// name and folder.
			String cpl = "send "  + packageName + " :: 'moveReport'(form: " + m_dtrName + ", " + m_fldrName + ");";
			return executeBooleanExpression(cpl);
		}
		catch (CPException exp) {
		  throw exp;
		}

	}

	/**
	* copy report to new folder with new name
	* @param m_dtrName full forms path for the report
	* @param m_dtrNewName new report name
	* @param m_fldrName new folder full path name
	* @return true if no errors
	*/
	public boolean copyReport( String m_dtrName, String m_dtrNewName, String m_fldrName)
		throws CPException
	{
		try
		{
			String packageName = "drillthrough";
			// As in moveReport, the package is looked up on the server before the copy call.
			if( isOlapReport( m_dtrName))
				packageName = "drillacross";

			// The source report is addressed with form:, while the new name and target folder are
			// passed as quoted strings.
			String cpl = "send "  + packageName
				+ " :: 'copyReport'(form: " + m_dtrName + ", " + "\"" + m_dtrNewName + "\"" + ", " + "\"" + m_fldrName + "\"" + ");";
			return executeBooleanExpression(cpl);
		}
		catch (CPException exp) {
		  throw exp;
		}

	}


	/**
	* rename a report
	* @param m_dtrName full forms path for the report
	* @param m_dtrNewName new report name
	* @return true if no errors
	*/
	public boolean renameReport( String m_dtrName, String m_dtrNewName)
		throws CPException
	 {
		try
		{
			String packageName = "drillthrough";
			// The package is looked up on the server before the rename call.
			if( isOlapReport( m_dtrName))
				packageName = "drillacross";

			// The new name is quoted; the report itself is addressed with form: and its full name
			// as given.
			String cpl = "send "  + packageName
				+ " :: 'renameReport'(form: " + m_dtrName + ", " + "\"" + m_dtrNewName + "\"" + ");";
				return executeBooleanExpression(cpl);
		}
		catch (CPException exp) {
		  throw exp;
		}
	  }

    /**
     * Get a valid model name for the specified report property
     * of the report.
     *
     * @param m_dtr the drillthrough report
     * @return set the models names
     */
    public ArrayList<DataSetAndModel> getValidModelsForReportProperty(dtReport m_dtr)
      throws CPException
    {
      // Builds a reduced drillreport literal carrying the name, drill args and source type with an
      // empty filter; cols and comps are never filled here, so the column or component array is
      // sent empty.
      String args = "";

      String cols = "";
      String comps = "";

      //set the drillargs
      ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();

      args = "\\'system'\\'dtr'\\'drillarg[]' : {";
      for (int i = 0; i < xnArray.size(); i++) {
        args += xnArray.get(i).getArgString();
        if (i < xnArray.size() -1)
          args += ",";
      }
      args += "}";

      String maxRowsString = "";

      String maxTimeString = "";

      String urlString = "";

      String isPublicString = "";

      String olapSpecific = "";
      String relationalColumnSpecific = "";

      //set the spcific olap string
      if(m_dtr.isOlapSourceType())
      {
        // For olap reports only the source type and the olap components record are written; no
        // ordering, connection id or max rows are included.
        olapSpecific = "'sourceType' = \"olap\", ";
        olapSpecific += "'olapSpecifics' = \\'system'\\'dtr'\\'dtOlapSpecifics' : << ";
        olapSpecific += "'olapComponents' = \\'system'\\'dtr'\\'drillreport olap component[]' : { " + comps + " } ";
        olapSpecific += " >>";
      }
      else
      {
        relationalColumnSpecific = "'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
      }

      String report = "$report = \\'system'\\'dtr'\\'drillreport' : << " +
        " 'name' = \"" + m_dtr.getName() + "\", " +
        "'args' = " + args + ", " +
        relationalColumnSpecific +
        olapSpecific +
        ", 'filter' = \"\"" +
        maxRowsString +
        maxTimeString +
        urlString +
        isPublicString +
        ">>;";

      // The server answers with data set and model rows, which executeDataSetModelExpression turns
      // into DataSetAndModel objects.
      String cpl = report +
          "send drillthrough :: 'getModelsQualifiedForDrillThroughReportProperty' ($report);";
      try
      {
        return executeDataSetModelExpression(cpl);
      }
      catch (CPException exp)
      {
        throw exp;
      }
    }

    /**
     * Get a valid dataset for the specified report property
     * of the report.
     *
     * @param m_dtr the drillthrough report
     * @return set of the datasets
     */
    public ArrayList<DataSetEntity> getValidDatasetsForReportProperty(dtReport m_dtr)
      throws CPException
    {
      // Same reduced literal as getValidModelsForReportProperty, but the answer is fetched as
      // DataSetEntity objects through LanguageInterface.fetchObjects.
      String args = "";

      String cols = "";
      String comps = "";

      //set the drillargs
      ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();

      args = "\\'system'\\'dtr'\\'drillarg[]' : {";
      for (int i = 0; i < xnArray.size(); i++) {
        args += xnArray.get(i).getArgString();
        if (i < xnArray.size() -1)
          args += ",";
      }
      args += "}";

      String maxRowsString = "";

      String maxTimeString = "";

      String urlString = "";

      String isPublicString = "";

      String olapSpecific = "";
      String relationalColumnSpecific = "";

      //set the spcific olap string
      if(m_dtr.isOlapSourceType())
      {
        olapSpecific = "'sourceType' = \"olap\", ";
        olapSpecific += "'olapSpecifics' = \\'system'\\'dtr'\\'dtOlapSpecifics' : << ";
        olapSpecific += "'olapComponents' = \\'system'\\'dtr'\\'drillreport olap component[]' : { " + comps + " } ";
        olapSpecific += " >>";
      }
      else
      {
        relationalColumnSpecific = "'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
      }

      String report = "$report = \\'system'\\'dtr'\\drillreport : << " +
        " 'name' = \"" + m_dtr.getName() + "\", " +
        "'args' = " + args + ", " +
        relationalColumnSpecific +
        olapSpecific +
        ", 'filter' = \"\"" +
        maxRowsString +
        maxTimeString +
        urlString +
        isPublicString +
        ">>;";

      String cpl = report +
          "send 'drillthrough' :: 'getDatasetsQualifiedForDrillThroughReportProperty' ($report);";
      try
      {
        return LanguageInterface.fetchObjects(session, connection, cpl,DataSetEntity.class);
      }
      catch (CPException exp)
      {
        throw exp;
      }
    }

	/**
	 * add report to the list of reports of this model/datasource
	 * @param m_dtrName report full name including path
	 * @param m_expModelName model/datasource name
	 * @return true if no errors
	 */
	@Deprecated
	public boolean addReportToExportModel( String m_dtrName, String m_expModelName)
		throws CPException
	{
		// Prints a notice; with assertions enabled the assert then throws AssertionError,
		// otherwise false is returned without any server call.
		System.out.println("Method 'addReportToExportModel' is deprecated");
		assert(false);
		return false;
	}

    /**
     * Add report to the list of reports of this model/datasource.
     *
     * @param m_dtrName report full name including path
     * @param m_expModelName model/datasource name
     * @return true if no errors
     */

    public boolean addReportToExportModel( String m_dtrName, String datasetId, String m_expModelName)
        throws CPException
    {
      // The dataset id is suffixed with .object to refer to the dataset itself, and the model name
      // is passed as a quoted string.
      String cpl = "send 'drillthrough' :: 'addReportToModel' " +
        "(form: " + m_dtrName + ", " + datasetId + ".object, \"" + m_expModelName+ "\");";
      try
      {
        return executeBooleanExpression(cpl);
      }
      catch (CPException exp)
      {
        throw exp;
      }
    }

	/**
	 * removes report from the list of reports of this model/datasource
	 * @param m_dtrName report full name including path
	 * @param m_expModelName model/datasource name
	 * @return true if no errors
	 */
	@Deprecated
	public boolean removeReportFromExportModel( String m_dtrName, String m_expModelName)
		throws CPException
	{
		// Prints a notice; with assertions enabled the assert throws AssertionError, otherwise
		// false is returned without any server call.
		System.out.println("Method 'removeReportFromExportModel' is deprecated");
		assert(false);
		return false;
	}

    /**
     * Remove report from the list of reports of this model/datasource.
     *
     * @param m_dtrName report full name including path
     * @param m_expModelName model/datasource name
     * @return true if no errors
     */
    public boolean removeReportFromExportModel( String m_dtrName, String datasetId, String m_expModelName)
        throws CPException
    {
      // Uses say rather than send; getCplExecStatus then accepts either a table holding a boolean
      // or a message reading true.
      String cpl = "say 'drillthrough' :: 'removeReportFromModel' " +
        "(form: " + m_dtrName + ", " + datasetId + ".object, \"" + m_expModelName + "\");";
      ArrayList<Result> results = null;
      try
      {
        results = session.runScript(connection, cpl);
      }
      catch(CPException exp)
      {
          throw exp;
      }

    return getCplExecStatus( results);
    }


	/**
	 * Lists the data set and model pairs the named report is attached to, decoded by
	 * executeDataSetModelExpression.
	 */
	public ArrayList<DataSetAndModel> getModelsByReport( String m_dtrName)
		throws CPException
	{
		  String cpl = "send 'drillthrough' :: 'getModelsByDrillThroughReport' " +
			"(form: " + m_dtrName + ");";
		  try
		  {
			return executeDataSetModelExpression(cpl);
		  }
		  catch (CPException exp)
		  {
			throw exp;
		  }
	}


	/**
	 * Lists the data set and model pairs the named report qualifies for, decoded by
	 * executeDataSetModelExpression.
	 */
	public ArrayList<DataSetAndModel> getValidModelsByReport( String m_dtrName)
		throws CPException
	{
		  String cpl = "send 'drillthrough' :: 'getModelsQualifiedForDrillThroughReport' " +
			"(form: " + m_dtrName + ");";
		  try
		  {
			return executeDataSetModelExpression(cpl);
		  }
		  catch (CPException exp)
		  {
			throw exp;
		  }
	}

    /**
     * Get all report names qualified under a model.
     *
     * @param m_modelName model/dataset name
     * @return a report names array
     */
    public String[] getReportsByModel( String datasetId, String m_modelName)
        throws CPException
    {
      // The dataset id is referenced with .object and the model name is quoted.
      String cpl = "send 'drillthrough' :: 'getDrillThroughReportsInModelExt' " +
        "(" + datasetId + ".object, \"" + m_modelName + "\");";

      ArrayList<Result> results = null;
      try
      {
          results = session.runScript(connection, cpl);
      }
      catch(CPException exp)
      {
          throw exp;
      }


      // Only the first result is read; if it is not a table the returned array is empty. The
      // iterator advances one column before reading each name, then moves to the next row.
      ArrayList <String> reportListArray = new ArrayList<String>();
      Result result = results.get(0);
      if (result instanceof TableResult) {
        TableResultIterator iterator = ((TableResult) result).getIterator();
        while (iterator.hasMoreRows()) {
          iterator.nextColumn();
          reportListArray.add(iterator.getString());
          iterator.nextRow();
        }
      }
      return reportListArray.toArray(new String[reportListArray.size()]);
    }

    /**
     * Get all reports (dtReport) qualified under a model.
     *
     * @param m_modelName model/dataset name
     * @return drillthrough report array.
     */
    public ArrayList<dtReport> getReportsInfoByModel( String datasetId, String m_modelName)
        throws CPException
    {
      // Same server call as getReportsByModel, but each full row is decoded into a dtReport by
      // getDTReportInfo.
      String cpl = "send 'drillthrough' :: 'getDrillThroughReportsInModelExt' " +
        "(" + datasetId + ".object, \"" + m_modelName + "\");";

      ArrayList<Result> results = null;
      ArrayList<dtReport> retVal = null;

      try
      {
          results = session.runScript(connection, cpl);
          retVal = getDTReportInfo(results);
          return retVal;
      }
      catch(CPException exp)
      {
          throw exp;
      }
    }

    /*
     * Get all reports (dtReport) qualified under a folder specified by folder name.
     *
     * @param m_folderName folder name
     * @return drillthrough report array.
     */
    public ArrayList<dtReport> getReportsInfoByFolder( String m_folderName)
        throws CPException
    {
      // The folder name is quoted; rows without a drillreport property produce no entry in the
      // returned list.
      String cpl = "send 'drillthrough' :: 'getDrillThroughReportsInFolder' " +
        "(\"" + m_folderName + "\");";

      ArrayList<Result> results = null;
      ArrayList<dtReport> retVal = null;

      try
      {
          results = session.runScript(connection, cpl);
          retVal = getDTReportInfo(results);
          return retVal;
      }
      catch(CPException exp)
      {
          throw exp;
      }
    }

    /*
     * Get a drillthrough report specified by path and name.
     *
     * @param m_fldrName folder path name
     * @param m_dtrName name of the report
     * @return drillthrough report
     */
    public dtReport getReportInfo( String m_fldrName, String m_dtrName)
      throws CPException
    {
      String cpl = "";
      // The root folder is a single backslash, so no extra separator is added: folder \ and report
      // Q1 give form: \'Q1', while folder \Sales gives form: \Sales\'Q1'.
      if (m_fldrName.equalsIgnoreCase("\\")) {
        cpl = "send 'drillthrough' :: 'getReportProperties' " +
          "(form: " + m_fldrName + "'" + m_dtrName + "');";
      }
      else {
        cpl = "send 'drillthrough' :: 'getReportProperties' " +
          "(form: " + m_fldrName + "\\'" + m_dtrName + "');";
      }
      PropertyValue propVal = null;
      try
      {
        // The whole property value of the report comes back as one PropertyValue.
        propVal = executeValueExpression(cpl);
      }
      catch (CPException exp) {
        throw exp;
      }

      // The folder name passed in becomes the path of the built report.
      dtReport m_dtr = dtReport.createFromPropertyValue( m_fldrName, propVal);
      return m_dtr;
    }

    /*
     * Get all valid reports under a model.
     *
     * @param m_modelName model/dataset name
     * @return report name string array
     */
    public String[] getValidReportsByModel( String datasetId, String m_modelName)
        throws CPException
    {
        // Asks for the reports that qualify for the model, as opposed to those already in it
        // returned by getReportsByModel.
        String cpl = "send 'drillthrough' :: 'getDrillThroughReportsQualifiedForModel' "
          + "(" + datasetId + ".object, "
          + "\"" + m_modelName + "\");";

        ArrayList<Result> results = null;
        try
        {
          results = session.runScript(connection, cpl);
        }
        catch (CPException exp) {
          throw exp;
        }

      // Reads names the same way as getReportsByModel: first result only, an empty array when it
      // is not a table.
      ArrayList <String> reportListArray = new ArrayList<String>();
      Result result = results.get(0);
      if (result instanceof TableResult) {
        TableResultIterator iterator = ((TableResult) result).getIterator();
        while (iterator.hasMoreRows()) {
          iterator.nextColumn();
          reportListArray.add(iterator.getString());
          iterator.nextRow();
        }
      }
      return reportListArray.toArray(new String[reportListArray.size()]);
    }

    /**
     * Collects everything that describes one olap connection as a dtOlapTarget, using one fetch
     * and three script runs: name and URI from the connection entity, then application, database
     * and context id from the olap package.
     */
    private dtOlapTarget getOlapTargetForConnection( String connectionId)
        throws CPException
    {
      // Assume ESSBASE connection
      ConnectionEntity conn;
      try
      {
        conn = LanguageInterface.fetchConnectionById(session, connection, connectionId);
      }
      catch (CPException exp) {
        throw exp;
      }

      // The assert only fires with assertions enabled; otherwise any connection type continues.
      assert(conn.isEssbase());



      String connectionName = conn.getName();
      URI uri = null;
      try
      {
        // Host and port of the target are taken from the connection's URI string.
        uri = new URI(conn.getUri());
      }
      catch (URISyntaxException exp)
      {
      }

      String serverHost = uri.getHost();
      int serverPort = uri.getPort();

      String appName = null;
      String[] appNames;
      try
      {
        String cpl = "send 'olap'::'getEssApplications'(" + connectionId + ".object);";
        appNames = executeStringArrayExpression(cpl);
      }
      catch (CPException exp) {
        throw exp;
      }
      // The application list is expected to hold exactly one name; with assertions disabled the
      // first entry is used.
      assert(appNames.length == 1);
      appName = appNames[0];

      String dbName = null;
      String[] dbNames;
      try
      {
        String cpl = "send 'olap'::'getEssDatabases'(" + connectionId + ".object, \"" + appName + "\");";
        dbNames = executeStringArrayExpression(cpl);
      }
      catch (CPException exp) {
        throw exp;
      }

      // The database list for that application is likewise expected to hold one name, and the
      // first entry is used.
      assert(dbNames.length == 1);
      dbName = dbNames[0];

      String contextId = null;
      try
      {
        String cpl = "send 'olap'::'getEssContextId'(" + connectionId + ".object);";
        contextId = executeIdExpression(cpl);
      }
      catch (CPException exp) {
        throw exp;
      }

      dtOlapTarget olapTarget = new dtOlapTarget();
      olapTarget.setConnectionId(connectionId);
      olapTarget.setConnectionName(connectionName);
      // The server is stored as host:port, e.g. host olaphost with port 1423 gives olaphost:1423.
      olapTarget.setServer(serverHost + ":" + serverPort);
      olapTarget.setAppName(appName);
      olapTarget.setDbName(dbName);
      olapTarget.setContextId(contextId);

      return olapTarget;
    }

    /**
     * Fetches the ids of the olap connections compatible with the model and turns each into a
     * dtOlapTarget, keeping the id order.
     */
    private ArrayList<dtOlapTarget> getOlapTargetsByModelImpl( String m_modelName, boolean knownOnly)
        throws CPException
    {
      String[] connectionIds;
      try
      {
        String cpl = "";
        if(knownOnly)
        {
          // With knownOnly the lookup is wrapped in an if that answers an empty id array for
          // unknown models: if('dtr'::'isModelKnown'("M")) then send ... ; else $result =
          // 'id[]':{}; send $result; endif;
          cpl += "if('dtr'::'isModelKnown'(\"" + m_modelName + "\")) then ";
        }

        cpl += "send 'olap'::'getEssConnectionsForModel' (\"" + m_modelName + "\");";

        if(knownOnly)
        {
          cpl += " else $result = 'id[]':{}; send $result; endif;";
        }

        connectionIds = executeIdArrayExpression(cpl);
      }
      catch (CPException exp){
        throw exp;
      }

        ArrayList<dtOlapTarget> olapTargets = new ArrayList<dtOlapTarget>();

        // Each id costs several server round trips inside getOlapTargetForConnection.
        for (int i = 0; i < connectionIds.length; i++) {
          olapTargets.add(getOlapTargetForConnection( connectionIds[i]));
        }

        return olapTargets;
    }

    /**
     * Get the olap targets of the olap connections compatible with the specific model.
     *
     * @return The olap targets
     */
    public ArrayList<dtOlapTarget> getOlapTargetsByModel( String m_modelName)
        throws CPException
    {
      // All compatible connections, whether or not the model is known to the dtr package.
      return this.getOlapTargetsByModelImpl( m_modelName, false);
    }

    public ArrayList<dtOlapTarget> getOlapTargetsByKnownModel( String m_modelName)
        throws CPException
    {
      // Same as getOlapTargetsByModel, but an unknown model yields an empty list instead of a
      // lookup.
      return this.getOlapTargetsByModelImpl( m_modelName, true);
    }

    /**
     * Get the olap target of the olap connection used by the report.
     *
     * @return The olap target
     */
    public dtOlapTarget getOlapReportTargetInfo( dtReport dtr)
     throws CPException
    {
        // The assert only checks with assertions enabled; the target is built from the connection
        // id stored in the report's olap specifics.
        assert(dtr.isOlapSourceType());

        return getOlapTargetForConnection( dtr.getOlapSpecifics().getConnectionId());
    }

    public ArrayList<String> getClassMembers( dtOlapTarget olapTarget, String hierId, String classId)
        throws CPException
    {
        ArrayList<Result> results;

        try
        {
          // Asks the olap context for the level of the class within the hierarchy, rendered as a
          // one-column table report.
          String cpl = "select 'AnItem' = 'getLevel' (" + hierId + ".object, " + classId + ".object) from " + olapTarget.getContextId() + ".object represent as report with type 'TABLE' output { 'AnItem' on 'columns' };";

          results = getSession().runScript(getConnection(), cpl);
        }
        catch(CPException exp){
        throw exp;
        }

        // getOlapTestResults puts the header tags first, then one string array per data row.
        ArrayList<String[]> table = this.getOlapTestResults(results);

        //The interesting table data is at the end of the list
        //The second element is the arrow indicating the direction of the hierarchy
        //The remaining elements are the members of this level

        ArrayList<String> members = new ArrayList<String>();
        int nRows = table.size();

        // Scans rows from the last one back and uses the first whose second cell is an arrow; e.g.
        // row [x, ->, Jan, Feb] gives [Jan, Feb]. No such row gives an empty list.
        for( int i = nRows - 1; i >= 0; i--) {
          String[] row = table.get(i);
          if (row.length >= 2 &&"->".equals(row[1])) {
            //Ok, everything starting at index 2 up until the end of this row is a member.
            for( int j = 2; j < row.length; j++) {
              members.add( row[j]);
            }
            break;
          }
        }
        return members;
    }

    public ArrayList<String> getChildMembers( dtOlapTarget olapTarget, String hierId, String classId, String memberName)
        throws CPException
    {
        ArrayList<Result> results;

        try
        {
          // The member is addressed by name within the class and hierarchy; memberName is placed
          // between single quotes as given, and the children are rendered as a one-column table
          // report.
          String cpl = "select 'AnItem' = 'getChildren' ('getMemberSet'((" + hierId + ".object)::((" + classId + ".object)::'" + memberName + "'), " + classId + ".object)) from " + olapTarget.getContextId() + ".object represent as report with type 'TABLE' output { 'AnItem' on 'columns' };";

          results = getSession().runScript(getConnection(), cpl);
        }
        catch(CPException exp)
        {
            throw exp;
        }

        ArrayList<String[]> table = this.getOlapTestResults(results);

        //The interesting table data is at the end of the list
        //The second element is the arrow indicating the direction of the hierarchy
        //The remaining elements are the child members

        ArrayList<String> members = new ArrayList<String>();
        int nRows = table.size();

        // Same backward scan as getClassMembers: the last row with an arrow in its second cell
        // supplies the children from index 2 on.
        for( int i = nRows - 1; i >= 0; i--) {
            String[] row = table.get(i);
            if (row.length >= 2 && "->".equals(row[1])) {
            //Ok, everything starting at index 2 up until the end of this row is a member.
            for( int j = 2; j < row.length; j++) {
                members.add( row[j]);
            }
            break;
            }
        }

        return members;
    }

	/**
	 * Call drillthrough::destroyReport on a report.
	 * @param repName full name of the report
	 * @return true or false from destroyReport
	 */
	public boolean destroyReport( String repName)
		throws CPException
	{
		// Uses say, so the answer is expected as a message rather than a table.
		String cpl = "say 'drillthrough' :: 'destroyReport' (form: " + repName + ");";
		ArrayList<Result> results = null;
		try
		{
		  results = session.runScript(connection, cpl);
		}catch(CPException exp){
			throw exp;
		}

		// Only a message result reading true, in any case, counts as success; a table or any other
		// result gives false.
		Result result = results.get(0);
		if (result instanceof MessageResult)
		{
			if( ((MessageResult)result).getMessage().equalsIgnoreCase("true"))
				return true;
			else
			  return false;
		}
		else
		  return false;
	 }

    /**
     * Get valid reports for the runtime intersections of the report.
     *
     * @param modelName model name
     * @param m_dtr run report information object (intersection set)
     * @return report name array
     */
    public String[] getAvailableReports(String datasetId, String modelName, dtReport m_dtr)
        throws CPException
    {
        // Builds the runtime argument array that is then passed to getAvailableReportsExt.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          // Intersections whose dim and instance id are both empty are skipped; isFirst puts
          // commas only between kept elements, e.g. entries A, empty, C give {A,C}.
          if ( !xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("") ) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";

        ArrayList<Result> results = null;
        try
        {
          // cpl is reused to hold the full call, with the argument array as the last argument.
          cpl = "send 'drillthrough' :: 'getAvailableReportsExt' (" + datasetId + ".object, \"" + modelName + "\"," + cpl + ");";
          results = session.runScript(connection, cpl);
        }
        catch (CPException exp) {
          throw exp;
        }
        // Names are read like getReportsByModel: first result only, an empty array when it is not
        // a table.
        ArrayList <String> dtListArray = new ArrayList<String>();
        Result result = results.get(0);
        if (result instanceof TableResult) {
          TableResultIterator iterator = ((TableResult) result).getIterator();
          while (iterator.hasMoreRows()) {
            iterator.nextColumn();
            dtListArray.add(iterator.getString());
            iterator.nextRow();
          }
        }
      return dtListArray.toArray(new String[dtListArray.size()]);
    }

    public String[] getAllReports()
        throws CPException
    {
        // Lists every drill report in the catalog, read the same way as the other name lists.
        String cpl = "send 'drillthrough' :: 'getAllDrillThroughReportsInCatalog' ();";

        ArrayList<Result> results;

        try
        {
          results = session.runScript(connection, cpl);
        }
        catch (CPException exp) {
          throw exp;
        }

        ArrayList <String> dtListArray = new ArrayList<String>();
        Result result = results.get(0);
        if (result instanceof TableResult) {
          TableResultIterator iterator = ((TableResult) result).getIterator();
          while (iterator.hasMoreRows()) {
            iterator.nextColumn();
            dtListArray.add(iterator.getString());
            iterator.nextRow();
          }
        }
      return dtListArray.toArray(new String[dtListArray.size()]);
    }

    /**
     * Runs a report by name.
     *
     * @param rprtName report name
     * @param m_dtr run report information object (intersection set)
     * @return the results object: table rowset or other url,java etc
     */
	public ArrayList<Result> runReport( String rprtName, dtReport m_dtr)
        throws CPException
	 {
        // Runtime args are built as in getAvailableReports, skipping intersections with empty dim
        // and instance id.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";
            try{
				// The server is asked for the stored source type, which picks the drillacross call
				// with TABLE output or the relational cursor script.
				if( isOlapReport( rprtName))
				{
						cpl = "call drillacross::runReport (\"" + rprtName + "\", " + cpl +
							", " +
							"\"TABLE\");";
				}
				else
				{
						// Relational runs open cursor cur1, fetch it and close it in one script,
						// so the returned list holds the fetched rows along with any other outputs
						// of the script.
						cpl = "call 'drillthrough' :: 'runReport' (form: " + rprtName + ", \"cur1\" , " + cpl +
							");send fetch cursor 'cur1';close cursor cur1;";
				}
				ArrayList<Result> results = session.runScript(connection, cpl);
				return results;
            }catch(CPException exp){
			throw exp;
            }
    }


    /**
     * Runs a report by name within the context given by its name.
     *
     * @param rprtName report name
     * @param m_dtr run report information object (intersection set)
     * @return the results object: table rowset or other url,java etc
     */
	public ArrayList<Result> runReportWithContextName( String rprtName, dtReport m_dtr, String contextName)
        throws CPException
	 {
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";
            try{
		    // The context id is contextName up to and including the first '@' found from index 1,
		    // e.g. @ab@Sales gives @ab@; without such an '@' the index is -1 and the id is empty.
		    int index = contextName.indexOf("@", 1);
		    String contextId = contextName.subSequence(0, index+1).toString();
			if( isOlapReport( rprtName))
			{
				// The extracted id is passed unquoted as the context argument of the olap call.
				cpl = "call 'drillacross'::'runReportWithContext' (\"" + rprtName + "\", " + cpl + ", " + contextId +
						", " + "\"TABLE\");";
			}
			else	//relational drillthrough:
			{
				// The relational variant runs with the extracted context id and the same open,
				// fetch and close of cur1.
				cpl = "call 'drillthrough' :: 'runReportWithContextExt' (form: " + rprtName + ", \"cur1\" , " + cpl +
														", " + contextId + ");send fetch cursor 'cur1';close cursor cur1;";
			}
				ArrayList<Result> results = session.runScript(connection, cpl);
				return results;
            }catch(CPException exp){
			throw exp;
            }
    }

    /**
     * Runs a report by name within the given context.
     *
     * @param rprtName report name
     * @param m_dtr run report information object (intersection set)
     * @return the results object: table rowset or other url,java etc
     */
	public ArrayList<Result> runReportWithContext( String rprtName, dtReport m_dtr, String contextId)
        throws CPException
	 {
        // Runtime args are built as in runReport; the caller supplies the context id directly.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";
            try{
			// Same dispatch as runReportWithContextName, with contextId used as given.
			if( isOlapReport( rprtName))
			{
				cpl = "call 'drillacross'::'runReportWithContext' (\"" + rprtName + "\", " + cpl + ", " + contextId + ", " +
						"\"TABLE\");";
			}
			else	//relational drillthrough:
			{
				cpl = "call 'drillthrough' :: 'runReportWithContextExt' (form: " + rprtName + ", \"cur1\" , " + cpl
																								+ ", " + contextId + ");send fetch cursor 'cur1';close cursor cur1;";
			}
				ArrayList<Result> results = session.runScript(connection, cpl);
				return results;
            }catch(CPException exp){
			throw exp;
            }
    }

    /**
     * Runs a report by dtReport.
     *
     * @param m_dtr run report information object (intersection set)
     * @return the results object: table rowset or other url,java etc
     */
	public ArrayList<Result> runReportByProperties( dtReport m_dtr)
        throws CPException
	 {

        // Runtime args are built as in runReport, skipping empty intersections.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";

		// The report is sent inline as a literal from makeReportString, so it need not be stored
		// on the server, and the package is picked from the dtReport rather than by a server
		// lookup.
		String report = makeReportString(m_dtr);
            try{
			if( m_dtr.isOlapSourceType())
			{
				cpl = "call 'drillacross' :: 'runReportByProperties' (" + report + ", " + cpl
																				+ ", " +    "\"TABLE\");";
			}
			else
			{
    			// The relational run uses the same cur1 open, fetch and close sequence as
    			// runReport.
    			cpl = "call 'drillthrough' :: 'runReportByProperties' (" + report + ", \"cur1\" , " + cpl
					+ ");send fetch cursor 'cur1';close cursor cur1;";
			}
				ArrayList<Result> results = session.runScript(connection, cpl);
				return results;
            }catch(CPException exp){
			throw exp;
            }
    }
	
	public String getQueryForReport( String rprtName, dtReport m_dtr)
        throws CPException
	 {
        // Runtime args are built as in runReport, skipping empty intersections.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";
            try{
			// Only olap reports return generated query text; relational reports return null
			// without a query call.
			if( isOlapReport( rprtName))
			{
				cpl = "send 'drillacross'::'getMDXQueryForReport' (\"" + rprtName + "\", " + cpl + ");";
				String query = executeStringExpression(cpl);
				return query;
			}
			else
			{
				return null;
			}
            }catch(CPException exp){
			throw exp;
            }
    }
	
	public String getQueryForReportWithContext( String rprtName, dtReport m_dtr, String contextId)
        throws CPException
	 {
        // Runtime args are built as in runReport; the context id is passed on unquoted.
        String cpl = "\\'system'\\'dtr'\\'drillactualarg[]' : {";
        ArrayList <dtRuntimeIntersection> xnArray = m_dtr.getRuntimeIntersectionArray();
        boolean isFirst = true;
        for (int i = 0; i < xnArray.size(); i++) {
          if (!xnArray.get(i).getDim().equalsIgnoreCase("") || !xnArray.get(i).getInstanceId().equalsIgnoreCase("")) {
            if (!isFirst)
              cpl += ",";
            cpl += xnArray.get(i).getActualArgString();
            isFirst = false;
          }
        }
        cpl += "}";
            try{
			if( isOlapReport( rprtName))
			{
				// As getQueryForReport, with the context id added; relational reports return null.
				cpl = "send 'drillacross'::'getMDXQueryForReportWithContext' (\"" + rprtName + "\", " + cpl + ", " + contextId + ");";
				String query = executeStringExpression(cpl);
				return query;
			}
			else
			{
				return null;
			}
            }catch(CPException exp){
			throw exp;
            }
    }

	public boolean isUrlDTR( ArrayList<Result> results)
	{
	    // Casts the first result to TableResultImpl, so any other result type throws
	    // ClassCastException.
	    TableResultImpl item = (TableResultImpl)(results.get(0));
	    TableResultIterator iterator = item.getIterator();
	    // A url result is a single cell: one column, one row, with a string unit and the tag value
	    // in any case.
	    if( iterator.hasMoreColumns() &&
		iterator.getColumnCount() == 1 && iterator.hasMoreRows() && iterator.getRowCount()==1)
	    {
		Header header = iterator.getColumnHeader( 0);
		if(header.getUnit().equals("string") && header.getTag().equalsIgnoreCase( "value"))
		    return true;
	    }
	    return false;
	}
	public String getUrlString( ArrayList<Result> results)
	{
	    if(!isUrlDTR(results))
		return null;
		
	    // The iterator is fresh and still on the single cell, so getString reads the url directly.
	    return ((TableResultImpl)(results.get(0))).getIterator().getString();
	}

	private void runCPLCommand( String cplCmd) throws CPException
	{
		 // Prints and logs the command before running it; the results of the run are discarded.
		 print(cplCmd);
		 session.runScript(connection, cplCmd);
	}

	private boolean getCplExecStatus(ArrayList<Result> resultArray)
	{
	// Looks only at the first result: a table yields its current boolean cell, a message yields
	// true only when it reads true in any case, and anything else yields false.
	Result result = resultArray.get(0);
      if (result instanceof TableResult) {
        TableResultIterator iterator = ((TableResult) result).getIterator();

		return iterator.getBoolean();
      }
      else if( result instanceof MessageResult)
      {
		if( ((MessageResult)result).getMessage().equalsIgnoreCase("true"))
			return true;
		else
		  return false;
	  }
	  else
		  return false;
	}
	private ArrayList<String> getDTList( ArrayList<Result> resultArray)
	{
		// Collects names as the public list methods do, but returns the list rather than an array.
		ArrayList <String> dtListArray = new ArrayList<String>();

		Result result = resultArray.get(0);
      if (result instanceof TableResult) {
        TableResultIterator iterator = ((TableResult) result).getIterator();
        while (iterator.hasMoreRows()) {
          iterator.nextColumn();
          dtListArray.add(iterator.getString());
          iterator.nextRow();
        }
      }
	  return dtListArray;
	}
	public String[][] getRelationalResults( ArrayList<Result> resultArray)
	{
		// Builds a string grid: row 0 holds column types, row 1 column tags, and each later row
		// one data row, e.g. 2 columns and 3 rows give 5 rows.
		ArrayList<String[]> relArray = new ArrayList<String[]>();
		Result result = resultArray.get(0);
		if (result instanceof TableResult)
		{
			TableResultIterator iterator = ((TableResult) result).getIterator();
			int n = iterator.getColumnCount();
			ArrayList<String> headerRow = new ArrayList<String>();
			ArrayList<String> typeRow = new ArrayList<String>();
			for( int i = 0; i < n; i++)
			{
			  Header header = iterator.getColumnHeader( i);
			  typeRow.add( header.getType().toString());
			  String s = header.getTag();
			  headerRow.add( s);
			}
			if( typeRow.size() > 0)
				relArray.add(typeRow.toArray(new String[typeRow.size()]));
			if( headerRow.size() > 0)
				relArray.add(headerRow.toArray(new String[headerRow.size()]));
			typeRow = null;
			headerRow = null;
			while( iterator.hasMoreRows())
			{
				ArrayList<String> dataRow = new ArrayList<String>();
				// Each cell is read by itemToString before the iterator moves on, so null cells
				// stay null in the grid.
				while( iterator.hasMoreColumns())
				{
					String s = itemToString( iterator);
					dataRow.add( s);
					iterator.nextColumn();
				}
				relArray.add(dataRow.toArray(new String[dataRow.size()]));
				dataRow = null;
				iterator.nextRow();
			}
			// A table with no columns and no rows leaves relArray empty, which returns null like a
			// non-table first result.
			if( relArray.size() > 0)
				return relArray.toArray( new String[relArray.size()][n]);
		}
		return ((String[][])null);
    }



	public ArrayList<String[]> getRelationalTestResults( ArrayList<Result> resultArray)
	{
		// Like getRelationalResults but without the type row: row 0 holds column tags and data
		// follows, and a non-table first result gives an empty list rather than null.
		ArrayList<String[]> relArray = new ArrayList<String[]>();
		Result result = resultArray.get(0);
		if (result instanceof TableResult)
		{
			TableResultIterator iterator = ((TableResult) result).getIterator();
			int n = iterator.getColumnCount();
			ArrayList<String> headerRow = new ArrayList<String>();
			for( int i = 0; i < n; i++)
			{
			  Header header = iterator.getColumnHeader( i);
			  String s = header.getTag();
			  headerRow.add( s);
			}
			if( headerRow.size() > 0)
				relArray.add(headerRow.toArray(new String[headerRow.size()]));
			headerRow = null;
			while( iterator.hasMoreRows())
			{
				ArrayList<String> dataRow = new ArrayList<String>();
				while( iterator.hasMoreColumns())
				{
					String s = itemToString( iterator);
					dataRow.add( s);
					iterator.nextColumn();
				}
				relArray.add(dataRow.toArray(new String[dataRow.size()]));
				dataRow = null;
				iterator.nextRow();
			}
		}
		return relArray;
    }


	public String[][] getOlapResults( ArrayList<Result> resultArray)
	{
	    // Olap results are decoded with the same relational grid logic.
	    return this.getRelationalResults(resultArray);
	}

	public ArrayList<String[]> getOlapTestResults( ArrayList<Result> resultArray)
	{
	    // Olap results are decoded with the same relational list logic, which getClassMembers and
	    // getChildMembers rely on.
	    return this.getRelationalTestResults(resultArray);
	}


	/**
	 * Turns the iterator's current cell into display text by the column's type; a null cell
	 * returns null rather than text.
	 */
	static String itemToString( TableResultIterator iterator)
	{
		String s = "????????????";
		Header header = iterator.getColumnHeader();
		if (iterator.isAtNull())
		{
			return null;
		}
		else
		{
			switch (header.getType())
			{
				case INTEGER:
					s = Integer.toString(iterator.getInteger());
					break;

				case LONG:
					s = Long.toString(iterator.getLong());
					break;

				case DATE:
					// Dates use a new SimpleDateFormat each call with a month/day/year pattern in
					// the default locale, e.g. 03/07/2021.
					s = new SimpleDateFormat("MM/dd/yyyy").format(iterator.getDate());
					break;

				case PERIOD:
					s = iterator.getPeriod().toString();
					break;

				case NUMBER:
					s = Double.toString(iterator.getNumber());
					break;

				case BOOLEAN:
					s = Boolean.toString(iterator.getBoolean());
					break;

				case STRING:
					s = iterator.getString();
					break;

				case BINARY:
					s = iterator.getBinary().toString();
					break;

				// Composite and array cells are not expanded; fixed words stand in for their
				// contents.
				case COMPOSITE:
					s = "tuple";
					break;

				case ARRAY:
					s = "array";
					break;

				case EXPRESSION:
					s = iterator.getExpression().getExpressionString();
					break;

				// Nested tables show as table, or as empty set when they equal the empty-set
				// constant.
				case NESTED:
					s = "table";
					if(iterator.getTableResult().equals(TableResult.EMPTY_SET_RESULT))
						s = "empty set";
					break;

				// An unlisted type hits the assert; with assertions off the initial question-mark
				// placeholder is returned.
				default:
					assert(false);
					break;
			}
		}
		return s;
	}

    /**
     * Decodes each row of the first result into a dtReport, using the name column for the folder
     * path and the drillreport entry of the properties column for the report itself.
     */
    public static ArrayList<dtReport> getDTReportInfo( ArrayList<Result> repInfoList)
    throws CPException
	{
		Result result = repInfoList.get(0);
		ArrayList<dtReport> dtReportList = new ArrayList<dtReport>();
		if (result instanceof TableResult)
		{
			TableResultIterator iterator = ((TableResult) result).getIterator();
			//Iterate over each report in the result set
			while (iterator.hasMoreRows()) {
			dtReport newDtr = null;
			String pathStr = null;
			//Iterate thru the columns
			while (iterator.hasMoreColumns()) {

			  Header header = iterator.getColumnHeader();

			  // The path is everything before the last backslash, e.g. \Reports\Sales gives
			  // \Reports; a name without a backslash gives the root \.
			  if (header.getTag().equals("name")) {
				String path = iterator.getString();
				int pathLen = path.lastIndexOf("\\");
				if (pathLen == -1) {
				  pathStr = "\\";
				}else {
				  pathStr = path.substring(0, pathLen);
				}
			  }

			  // The name column has to come before the properties column in a row, since pathStr
			  // is read when the report is built; otherwise the report gets a null path.
			  if (header.getTag().equals("properties")) {

				//      "properties" : [[
				//         "drillthrough" : {
				//            "drillreport" : [['column']]
				//         }, ...
				HashMap<String, PropertyValue> x = iterator.getComposite();
				PropertiesHolder drillthruHolder = new PropertiesHolder(x);
				HashMap<String, PropertyValue> dtValues = (HashMap<String, PropertyValue>) drillthruHolder.getPropertyValue("drillreport");
				if (dtValues != null)
				{
				  PropertiesHolder dtHolder = new PropertiesHolder(dtValues);
				  newDtr = dtReport.createFromPropertyValue(pathStr, dtHolder);
				}
			  }
			  iterator.nextColumn();
			}
			//Next Row
			iterator.nextRow();
			// Rows whose properties hold no drillreport entry add nothing to the list.
			if (newDtr != null)
			  dtReportList.add(newDtr);
		 }
		}
		return dtReportList;
	}

	/**
	 * Holds the statement and message read by validateSqlTemplateReport; either may be null when
	 * its column is missing or null. As an inner class it needs a dtClient instance to be built.
	 */
	public class TemplateErrorMessage {
		String statement;
		String message;
		
		TemplateErrorMessage(String statement, String message) {
			this.statement = statement;
			this.message = message;
		}
		
		public String getStatement() {
			return statement;
		}
		
		public String getMessage() {
			return message;
		}
	}

	/**
	 * The template text and the report literal from makeReportString are passed together to
	 * validateSqlTemplateReport on the server.
	 */
	public TemplateErrorMessage validateSqlTemplateReport(dtReport m_dtr, String template) throws CPException {
		String cpl = "send drillthrough :: validateSqlTemplateReport ("
			+ "$[[" + template + "]]$, "
			+ makeReportString(m_dtr)
			+ ");";
		
		ArrayList<Result> results;
		try
		{
			results = session.runScript(connection, cpl);
		}
		catch(CPException exp){
			throw exp;
		}

		Result result = results.get(0);
		if (result instanceof TableResult)
		{
			String statement = null;
			String message = null;
			TableResultIterator iterator = ((TableResult) result).getIterator();
			// Only the current first row is read; each column is matched by tag ignoring case, and
			// null cells leave the field null.
			while (iterator.hasMoreColumns()) {
				  Header header = iterator.getColumnHeader();
		
				  String tag = header.getTag();
				  if (tag.equalsIgnoreCase("statement") && iterator.getObject() != null)
					statement = iterator.getString();
				  else if(tag.equalsIgnoreCase("message") && iterator.getObject() != null)
				    message = iterator.getString();
				  iterator.nextColumn();
				}
		
			// A table answer always yields an object, even when both fields stay null; a non-table
			// answer yields null.
			return new TemplateErrorMessage(statement, message);
		} else
			return null;
	}
		
	/**
	 * Builds a drillreport literal much like makeReportString but without a report type, then has
	 * the server evaluate makeTemplate on it and returns the resulting string.
	 */
	public String makeTemplateString(dtReport m_dtr) throws CPException {
		  String args = "";
		
		  String cols = "";
		  String comps = "";
		  String olapConnId = "";
		  Integer olapMaxRows = null;
		
		  //set the drillargs
		  ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();
		
		  args = "\\'system'\\'dtr'\\'drillarg[]' : {";
		  for (int i = 0; i < xnArray.size(); i++) {
			args += xnArray.get(i).getArgString();
			if (i < xnArray.size() -1)
			  args += ",";
		  }
		  args += "}";
		
		  if( m_dtr.isOlapSourceType()) {
			// set the olap components
			dtReportOlap dtr_olap = m_dtr.getOlapSpecifics();
			ArrayList <dtOlapComponent> olapArray = dtr_olap.getOlapComponentArray();
		
			boolean first = true;
			for (Iterator<dtOlapComponent> olapIter = olapArray.iterator(); olapIter.hasNext();)
			{
			  dtOlapComponent currComp = olapIter.next();
			  if (first)
				first = false;
			  else
				comps += ", ";
			  comps += currComp.convertToCPL();
			}
			olapConnId = dtr_olap.getConnectionId();
			olapMaxRows = dtr_olap.getMaxRows();
		 }
		 else {
			//set the columns
			ArrayList <dtColumn> colArray = m_dtr.getColumnArray();
		
			for (int i = 0; i < colArray.size(); i++) {
			  dtColumn column = colArray.get(i);
			  String col = "\\'system'\\'dtr'\\'drillreport column' : << 'column' = $[[" + column.getColumn() + "]]$";
			  if (column.getTag() != null) {
				col += ", 'tag' = $[[" + column.getTag() + "]]$";
			  }
		
			  if (column.getAggregation() != null) {
				col += ", 'aggregation' = $[[" + column.getAggregation().toString().toLowerCase() + "]]$";
			  }
		
			  col += " >>";
		
			  cols += col;
			  if (i < colArray.size() -1)
				cols += ",";
			}
		 }
		
		  String sort = "";
		  if( m_dtr.isOlapSourceType())
		  {
				sort = createOlapSortString(m_dtr);
		  }
		  else {
			//set the orders
			ArrayList <dtColumnOrder> colOrderArray = m_dtr.getColumnOrderArray();
		
			if (colOrderArray.size() > 0) {
			  sort = "'orderings' = \\'system'\\'dtr'\\'drillreport ordering[]' : {";
			  for (int i = 0; i < colOrderArray.size(); i++) {
				sort += colOrderArray.get(i).getOrderString();
				if (i < colOrderArray.size() -1)
				  sort += ",";
			  }
			  sort += "},";
			}
		  }
		  //set the max rows
		  String maxRowsString = "";
		  maxRowsString += ", 'max rows' = " + m_dtr.getMaxRows();
		
		  //set the max time
		  String maxTimeString = "";
		  if (m_dtr.getMaxTime() != -1)
			maxTimeString += ", 'max time' = " + m_dtr.getMaxTime();
		
		  //set the url
		  String urlString = "";
		  if (!m_dtr.getUrl().equalsIgnoreCase(""))
			urlString += ", 'url' = $[[" + m_dtr.getUrl() + "]]$";
		
		  //set the java class
		  String javaClassString = "";
		  if (!m_dtr.getJavaClass().equalsIgnoreCase(""))
			javaClassString += ", 'java class' = \"" + m_dtr.getJavaClass() + "\"";
		
		  //set the java method
		  String javaMethodString = "";
		  if (!m_dtr.getJavaMethod().equalsIgnoreCase(""))
			javaMethodString += ", 'java method' = \"" + m_dtr.getJavaMethod() + "\"";
		
		  //set the isPublic
		  String isPublicString = "";
		  if(m_dtr.getIsPublic())
			isPublicString += ", 'public' = " + m_dtr.getIsPublic();
		
		  //set the duplicates
		  String duplicates = ", 'duplicates' = " + (m_dtr.hasDuplicates() ? "true" : "false");
		
		  //set the template if connection exists
		  String template = "";
		  if (m_dtr.getConnectionId() != null && !m_dtr.getConnectionId().equals("")) {
			template ="'template' = \\'system'\\'dtr'\\'drillreport template' : << " +
			  "'connection id' = " + m_dtr.getConnectionId() + ", " +
			  "'native template' = $[[" + m_dtr.getTemplate() + "]]$ " +
			  ">>, ";
		  }
		
		  //set the context_id
		  String contextId = "";
		  if (m_dtr.getContextId() != null && !m_dtr.getContextId().equals("")) {
			contextId = "'context id' = " + m_dtr.getContextId() + ", ";
		  }
		
		  //set the filterExpression
		  String filter;
		  if (m_dtr.getfilterExpression() != null && !m_dtr.getfilterExpression().equals("")) {
		  filter =  " 'filter' = $[[" + m_dtr.getfilterExpression() + "]]$";
		  }
		  else {
		  filter = " 'filter' = \"\"";
		  }
		
		  String olapSpecific = "";
		  String relationalColumnSpecific = "";
		  String relationalSortSpecific = "";
		  //set spcific olap string
		  if(m_dtr.isOlapSourceType())
		  {
			olapSpecific = createOlapSpecificString( comps, sort, olapConnId, olapMaxRows);
		  }
		  else
		  {
			relationalColumnSpecific = " 'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
			relationalSortSpecific = sort;
		  }
		  String report = "\\'system'\\'dtr'\\'drillreport' : << " +
			" 'name' = \"" + m_dtr.getName() + "\", " +
			"'args' = " + args + "," +
			relationalSortSpecific +
			relationalColumnSpecific +
			olapSpecific +
			", " + template +
			contextId +
			filter +
			duplicates +
			maxRowsString +
			maxTimeString +
			urlString +
			javaClassString +
			javaMethodString +
			isPublicString +
			">>";
		
		  // The call is an expression without send or a semicolon, because fetchString evaluates
		  // it and returns its string value.
		  String cpl = "'drillthrough' :: 'makeTemplate'(" + report + ")";
		  try
		  {
			return LanguageInterface.fetchString(session, connection, cpl);
		  }
		  catch (CPException exp) {
			throw exp;
		  }
		}

	/**
	 * Echoes the command to standard output and appends it to the log file.
	 */
	static void print( String cplCmd)
	{
		 System.out.println( "CPLDriver generated command :: " + cplCmd);
		 log( cplCmd);
	}

	/**
	 * Log stream shared by all instances, opened on first use by log and never closed here.
	 */
	static PrintStream ps = null;
	static void log( String cplCmd)
	{
		 try{
		 // The first call opens a fixed log file path and writes a timestamp line; later calls
		 // only append the command, and any exception while opening or writing is caught and
		 // ignored.
		 if( ps == null)
		 {
		    ps = new PrintStream( "c:/cpld.log");
			Date when = new Date();
			ps.println( when + "\n");
			ps.flush();
		 }
			ps.println( cplCmd);
			ps.flush();
		}
		catch(Exception e){}
	}
	/**
	 * Builds the drillreport literal used as an argument by runReportByProperties,
	 * validateSqlTemplateReport and getRecursiveHierarchies.
	 */
	public String makeReportString(dtReport m_dtr) throws CPException {
			  String args = "";

			  String cols = "";
			  String comps = "";
			  String olapConnId = "";
			  Integer olapMaxRows = null;

			  //set the drillargs
			  ArrayList <dtIntersection> xnArray = m_dtr.getIntersectionArray();

			  args = "\\'system'\\'dtr'\\'drillarg[]' : {";
			  for (int i = 0; i < xnArray.size(); i++) {
				args += xnArray.get(i).getArgString();
				if (i < xnArray.size() -1)
				  args += ",";
			  }
			  args += "}";

			  if( m_dtr.isOlapSourceType()) {
				// set the olap components
				dtReportOlap dtr_olap = m_dtr.getOlapSpecifics();
				ArrayList <dtOlapComponent> olapArray = dtr_olap.getOlapComponentArray();

				boolean first = true;
				for (Iterator<dtOlapComponent> olapIter = olapArray.iterator(); olapIter.hasNext();)
				{
				  dtOlapComponent currComp = olapIter.next();
				  if (first)
					first = false;
				  else
					comps += ", ";
				  comps += currComp.convertToCPL();
				}
				olapConnId = dtr_olap.getConnectionId();
				olapMaxRows = dtr_olap.getMaxRows();
			 }
			 else {
				//set the columns
				ArrayList <dtColumn> colArray = m_dtr.getColumnArray();

				for (int i = 0; i < colArray.size(); i++) {
				  dtColumn column = colArray.get(i);
				  String col = "\\'system'\\'dtr'\\'drillreport column' : << 'column' = $[[" + column.getColumn() + "]]$";
				  if (column.getTag() != null) {
					col += ", 'tag' = $[[" + column.getTag() + "]]$";
				  }

				  if (column.getAggregation() != null) {
					col += ", 'aggregation' = $[[" + column.getAggregation().toString().toLowerCase() + "]]$";
				  }

				  col += " >>";

				  cols += col;
				  if (i < colArray.size() -1)
					cols += ",";
				}
			 }

			  String sort = "";
			  if( m_dtr.isOlapSourceType())
			  {
					sort = createOlapSortString(m_dtr);
			  }
			  else {
				//set the orders
				ArrayList <dtColumnOrder> colOrderArray = m_dtr.getColumnOrderArray();

				if (colOrderArray.size() > 0) {
				  sort = "'orderings' = \\'system'\\'dtr'\\'drillreport ordering[]' : {";
				  for (int i = 0; i < colOrderArray.size(); i++) {
					sort += colOrderArray.get(i).getOrderString();
					if (i < colOrderArray.size() -1)
					  sort += ",";
				  }
				  sort += "},";
				}
			  }
			  //set the report type
			  String reportType = " 'report type' = $[[";
			  // The first matching type predicate wins, in the same order as createReport; note
			  // the field ends in a comma with no trailing space.
			  if (m_dtr.isGeneralReportType())
				reportType += "general]]$,";
			  else if (m_dtr.isTemplateReportType())
				reportType += "template]]$,";
			  else if (m_dtr.isUrlReportType())
				reportType += "url]]$,";
			  else if (m_dtr.isBIPlusReportType())
				reportType += "BI+]]$,";
			  else if (m_dtr.isJavaMethodReportType())
				reportType += "java method]]$,";

			  //set the max rows
			  String maxRowsString = "";
			  maxRowsString += ", 'max rows' = " + m_dtr.getMaxRows();

			  //set the max time
			  String maxTimeString = "";
			  if (m_dtr.getMaxTime() != -1)
				maxTimeString += ", 'max time' = " + m_dtr.getMaxTime();

			  //set the url
			  String urlString = "";
			  if (!m_dtr.getUrl().equalsIgnoreCase(""))
				urlString += ", 'url' = $[[" + m_dtr.getUrl() + "]]$";

			  //set the java class
			  String javaClassString = "";
			  if (!m_dtr.getJavaClass().equalsIgnoreCase(""))
				javaClassString += ", 'java class' = \"" + m_dtr.getJavaClass() + "\"";

			  //set the java method
			  String javaMethodString = "";
			  if (!m_dtr.getJavaMethod().equalsIgnoreCase(""))
				javaMethodString += ", 'java method' = \"" + m_dtr.getJavaMethod() + "\"";

			  //set the isPublic
			  String isPublicString = "";
			  if(m_dtr.getIsPublic())
				isPublicString += ", 'public' = " + m_dtr.getIsPublic();

			  //set the duplicates
			  String duplicates = ", 'duplicates' = " + (m_dtr.hasDuplicates() ? "true" : "false");

			  //set the template if connection exists
			  String template = "";
			  if (m_dtr.getConnectionId() != null && !m_dtr.getConnectionId().equals("")) {
				template ="'template' = \\'system'\\'dtr'\\'drillreport template' : << " +
				  "'connection id' = " + m_dtr.getConnectionId() + ", " +
				  "'native template' = $[[" + m_dtr.getTemplate() + "]]$ " +
				  ">>, ";
			  }

			  //set the context_id
			  String contextId = "";
			  if (m_dtr.getContextId() != null && !m_dtr.getContextId().equals("")) {
				contextId = "'context id' = " + m_dtr.getContextId() + ", ";
			  }

			  //set the filterExpression
			  String filter;
			  if (m_dtr.getfilterExpression() != null && !m_dtr.getfilterExpression().equals("")) {
			  filter =  " 'filter' = $[[" + m_dtr.getfilterExpression() + "]]$";
			  }
			  else {
			  filter = " 'filter' = \"\"";
			  }

			  String olapSpecific = "";
			  String relationalColumnSpecific = "";
			  String relationalSortSpecific = "";
			  //set spcific olap string
			  if(m_dtr.isOlapSourceType())
			  {
				olapSpecific = createOlapSpecificString( comps, sort, olapConnId, olapMaxRows);
			  }
			  else
			  {
				relationalColumnSpecific = " 'columns' = \\'system'\\'dtr'\\'drillreport column[]' : { " + cols + " }";
				relationalSortSpecific = sort;
			  }
			  // Report type follows args directly here; there are no info or BI+ fields, and the
			  // literal has no $report assignment or semicolon, so callers can embed it as an
			  // argument.
			  String report = "\\'system'\\'dtr'\\'drillreport' : << " +
				" 'name' = \"" + m_dtr.getName() + "\", " +
				"'args' = " + args + "," +
				reportType +
				relationalSortSpecific +
				relationalColumnSpecific +
				olapSpecific +
				", " + template +
				contextId +
				filter +
				duplicates +
				maxRowsString +
				maxTimeString +
				urlString +
				javaClassString +
				javaMethodString +
				isPublicString +
				">>";

			 return report;
	 }

	/**
	 * Joins one placeholder per dimension with plus signs onto a fixed search URL, e.g. [Year,
	 * Market] gives q=$$Year-VALUE$$+$$Market-VALUE$$; an empty list leaves q= empty.
	 */
	public static String getSampleTemplateUrl( ArrayList<String> dimensions)
	{
		String url = "http://www.google.com/search?hl=en&q=";
		Iterator<String> it = dimensions.iterator();
		boolean first = true;
		while( it.hasNext()) {
			String dim = it.next();
			String var = "$$" + dim + "-VALUE$$";
			if( first)
				first = false;
			else
				url = url + "+";
			url = url + var;
		}
		return url;
	}

	/**
	 * Appends one attribute per dimension in the form Dim.id.$$Dim-VALUE$$ to a URL whose
	 * angle-bracket parts are left for the user to fill, then ends with a fixed version parameter.
	 */
	public static String getFDMTemplateUrl( ArrayList<String> dimensions)
	{
		String url ="http://<server-name>/HyperionFDM/AuthorizedPages/IntersectionSummaryByLocation.aspx?" +
						"fdmAppName=<app-name>&fdmTargetAppName=<target-app-name>&" +
						"attribute=system.ds.essbase&attribute=server.ds.<server-ds>&" +
						"attribute=app.ds.<app-ds>&attribute=database.ds.<database.ds>&" +
						"attribute=alias.ds.<alias-ds>&sso_token=$$CSS-TOKEN$$";
		Iterator<String> it = dimensions.iterator();
		while( it.hasNext())
		{
			String dim = it.next();
			String arg = dim + ".id." + "$$" + dim + "-VALUE$$";
			url = url + "&attribute=" + arg;
		}
		return url + "&rcp_version=1.5.0";
	}

	public static String getOBITemplateUrl( ArrayList<String> dimensions)
	{
        //assume usage: ?PortalPage&PortalPath=...&Action=Navigate&Params
        String url = "obi:http://<server-name>:9704/analytics/saw.dll?PortalPages&" +
															"PortalPath=<portal-path>&Action=Navigate";
        // P0 holds the dimension count, and each dimension then takes three numbered parameters,
        // e.g. [Year, Market] give P0=2, P1=eq, P2=<Year-column>, P3=$$Year-VALUE$$, P4=eq,
        // P5=<Market-column>, P6=$$Market-VALUE$$.
        url = url + "&P0=" + dimensions.size();
        int index = 1;
		Iterator<String> it = dimensions.iterator();
		while( it.hasNext())
		{
			String dim = it.next();
			url = url + "&P" + index++ + "=eq";
            url = url + "&P" + index++ + "=<" + dim + "-column>";
            url = url + "&P" + index++ + "=" + "$$" + dim + "-VALUE$$";
		}

        return url;
	}

	/**
	 * Sorts each olap component's ordering text into the column, row or slicer list by its axis
	 * and wraps the three lists in one olap ordering record; every list is always present, even
	 * when empty.
	 */
	public String createOlapSortString(dtReport m_dtr)
	{
		String sort = "";
		String colOrders = "\\'system'\\'dtr'\\'olapOrderMapping[]' : {";
		String rowOrders = "\\'system'\\'dtr'\\'olapOrderMapping[]' : {";
		String sliceOrders = "\\'system'\\'dtr'\\'olapOrderMapping[]' : {";

		dtReportOlap dtr_olap = m_dtr.getOlapSpecifics();
		ArrayList <dtOlapComponent> olapArray = dtr_olap.getOlapComponentArray();

		boolean firstRow=true;
		boolean firstCol=true;
		boolean firstSlice=true;

		for (Iterator<dtOlapComponent> olapIter = olapArray.iterator(); olapIter.hasNext();)
		{
		  dtOlapComponent currComp = olapIter.next();
		  // Axis checks run in the order column, row, slicer; a component on none of them is left
		  // out of every list.
		  if (currComp.isColumnAxis())
		  {
			if (firstCol)
			  firstCol = false;
			else
			  colOrders += ", ";
			colOrders += currComp.convertToOrderingCPL();
		  }
		  else if (currComp.isRowAxis())
		  {
			if (firstRow)
			  firstRow = false;
			else
			  rowOrders += ", ";
			rowOrders += currComp.convertToOrderingCPL();
		  }
		  else if (currComp.isSlicerAxis())
		  {
			if (firstSlice)
			  firstSlice = false;
			else
			  sliceOrders += ", ";
			sliceOrders += currComp.convertToOrderingCPL();
		  }
		}
		colOrders += " }";
		rowOrders += " }";
		sliceOrders += " }";

		sort = "\\'system'\\'dtr'\\'drillreport olap ordering' : << ";
		sort += "'columns' = " + colOrders + ", ";
		sort += "'rows' = " + rowOrders + ", ";
		sort += "'slicer' = " + sliceOrders;
		sort += " >>";
		return sort;
	}
	/**
	 * Joins the serialized components, the ordering record from createOlapSortString and the
	 * connection id into the olap specifics fields; the connection id is written unquoted.
	 */
	public String createOlapSpecificString( String comps, String sort, String connId, Integer maxRows)
	{
		  String olapSpecific = "";
			olapSpecific = "'sourceType' = \"olap\", ";
			olapSpecific += "'olapSpecifics' = \\'system'\\'dtr'\\'dtOlapSpecifics' : << ";
			olapSpecific += "'olapComponents' = \\'system'\\'dtr'\\'drillreport olap component[]' : { " + comps + " }, ";
			olapSpecific += "'olapOrdering' = " + sort + ", ";
			olapSpecific += "'connectionId' = " + connId;
			// A null maxRows leaves out olapMaxRows, e.g. 100 adds , 'olapMaxRows' = 100.
			if( maxRows != null)
			olapSpecific += ", " + "'olapMaxRows' = " + maxRows.toString();
			olapSpecific += " >>";
		return olapSpecific;
	}     
	
	/**
	 * The helpers below share one pattern: run the script, keep only table results, expect exactly
	 * one, and map the NULL_RESULT constant to null; this one reads the first cell as a boolean.
	 */
	private Boolean executeBooleanExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			return iterator.getBoolean();
		}
	}

	/**
	 * Reads the first cell as a string, or null for NULL_RESULT.
	 */
	private String executeStringExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			return iterator.getString();
		}
	}

	/**
	 * Reads the current column of every row into an array; an empty table gives an empty array and
	 * NULL_RESULT gives null.
	 */
	public String[] executeStringArrayExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			
			ArrayList<String> array = new ArrayList<String>();
			while(iterator.hasMoreRows()) {
				array.add(iterator.getString());
				iterator.nextRow();
			}
			return array.toArray(new String[array.size()]);
		}
	}
	
	/**
	 * Unlike the other helpers, there is no NULL_RESULT check here; the table result is converted
	 * whole by CplUtil.result2Value.
	 */
	public PropertyValue executeValueExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		
		return CplUtil.result2Value(result);
	}

	/**
	 * Reads the first cell as a string holding an id, or null for NULL_RESULT.
	 */
	public String executeIdExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			return iterator.getString();
		}
	}

	/**
	 * Reads one id string per row; an empty table gives an empty array and NULL_RESULT gives null.
	 */
	public String[] executeIdArrayExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			
			ArrayList<String> array = new ArrayList<String>();
			while(iterator.hasMoreRows()) {
				array.add(iterator.getString());
				iterator.nextRow();
			}
			return array.toArray(new String[array.size()]);
		}
	}

	/**
	 * Turns each row into a DataSetAndModel; NULL_RESULT gives null and an empty table an empty
	 * list.
	 */
	public ArrayList<DataSetAndModel> executeDataSetModelExpression(String expression) throws CPException, IllegalArgumentException, CpIllegalArgumentException {
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, expression));
		assert(results.size() == 1);
		
		TableResult result = results.get(0); 
		if(result.equals(TableResult.NULL_RESULT))
			return null;
		else {
			TableResultIterator iterator = result.getIterator();
			
			ArrayList<DataSetAndModel> array = new ArrayList<DataSetAndModel>();
			while(iterator.hasMoreRows()) {
				String dataSetName = null;
				String dataSetId = null;
				String model = null;

				while( iterator.hasMoreColumns()) {
					String header = iterator.getColumnHeader().getTag();
					// Columns are matched by exact tag: model, dataSetId, and any other column is
					// taken as the data set name, so with several unmatched columns the last one
					// wins.
					if( header.equals("model"))
						model = iterator.getString();
					else if(header.equals("dataSetId"))
						dataSetId = iterator.getString();
					else
						dataSetName = iterator.getString();

					iterator.nextColumn();
				}
				DataSetAndModel dataSetAndModel = new DataSetAndModel( dataSetName, dataSetId, model);
				array.add( dataSetAndModel);
				
				iterator.nextRow();
			}
			return array;
		}
	}
    /**
     * Plain holder for one data set and model row; as an inner class it needs a dtClient instance
     * to be built.
     */
    public class DataSetAndModel {
        public String dataSetName;
        public String dataSetId;
        public String model;

        public DataSetAndModel( String dataSetName, String dataSetId, String model) {
            this.dataSetName = dataSetName;
            this.dataSetId = dataSetId;
            this.model = model;
        }
    }

    public String[] getAllReportsInModel( String datasetId, String m_modelName) throws CPException 
    {
      // Returns the report names in the model as a string array, or null when the server answers
      // NULL_RESULT.
      String cpl = "send 'drillthrough' :: 'getDrillThroughReportNamesInModel' "
            + "(" + datasetId + ".object"
            + ", \""
            + m_modelName
            + "\");";

      try
      {
        return executeStringArrayExpression(cpl);
      } 
      catch (CPException exp)
      {
        throw exp;
      }
    }

	public Date getReportCreationTime(String dtReportFullName) throws CPException
	{
		try
		{
			// Reads the birthdate property of the named report object; NULL_RESULT gives null.
			String cplCommand = "send " + dtReportFullName + ".birthdate;";
			ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cplCommand));
			assert(results.size() == 1);

			TableResult result = results.get(0);
			if(result.equals(TableResult.NULL_RESULT))
				return null;
			else {
				TableResultIterator iterator = result.getIterator();
				return iterator.getDate();
			}
		}
		catch(CPException exp){
			throw exp;
		}
	}

	/**
	 * The report is sent inline as a literal; strings from every table result are collected in
	 * order, one per row, and duplicates are kept.
	 */
	public ArrayList<String> getRecursiveHierarchies( dtReport m_dtr) 
	  throws CPException
	{
		String report = makeReportString( m_dtr);
		String cpl = "send 'drillthrough' :: 'getRecursiveHierarchies' (" + report + ");";
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));

		ArrayList<String> set = new ArrayList<String>();
		
		for (TableResult result : results)
		{
			TableResultIterator iterator = result.getIterator();
			while(iterator.hasMoreRows()) {
				String item = iterator.getString();
				set.add(item);
				iterator.nextRow();
			}
		}
		return set;
	}

	public ArrayList<String> getRecursiveHierarchies( String rprtName) 
	  throws CPException
	{
		// Works on a stored report by appending .'drillreport' to its name to read its drillreport
		// property.
		String cpl = "send 'drillthrough' :: 'getRecursiveHierarchies' (" 
					+ rprtName + ".'drillreport');";
		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));

		ArrayList<String> set = new ArrayList<String>();
		
		for (TableResult result : results)
		{
			TableResultIterator iterator = result.getIterator();
			while(iterator.hasMoreRows()) {
				String item = iterator.getString();
				set.add(item);
				iterator.nextRow();
			}
		}
		return set;
	}

	public ArrayList<String> getLeaves(String parentClassId, String chaildClassId, String value) throws CPException
	{
		// Converts the value according to the parent class unit, then collects all its leaves in the child class.
		String cpl = "case " + parentClassId + ".object.unit\n";
				// The conversion depends on the parent class unit: value Jan gives categorical:
				// 'Jan' for a categorical unit, a string literal for a string unit, and for any
				// other unit the text is interpreted as a script expression, so it must be valid
				// script then.
				cpl += "when unit : 'categorical' then $value = categorical: '" + value + "';\n";
				cpl += "when unit : 'string' then $value = $((" + value + "))$;\n";
				cpl += "otherwise interpret $(($value = " + value + ";))$;\n";
				cpl += "endcase;\n";
				cpl += "$set = {};\n";

				// getLeaves fills $set with the leaves of the converted parent member in the child
				// class, and the final send returns it.
				cpl += "call 'drillthrough' :: 'getLeaves' (" + chaildClassId + ".object, " + parentClassId + ".object :: $value, $set);\n";

				cpl += "send $set;";

		ArrayList<TableResult> results = ResultUtil.extractTableResults(session.runScript(connection, cpl));

		ArrayList<String> set = new ArrayList<String>();
		
		for (TableResult result : results)
		{
			TableResultIterator iterator = result.getIterator();
			while(iterator.hasMoreRows()) {
				// Each leaf is turned into text with toString on its object value, whatever its
				// type.
				String item = iterator.getObject().toString();
				set.add(item);
				iterator.nextRow();
			}
		}
		return set;
	}

    /**
     * Pairs a dataset id and a model name split out by parseUmcModel; the private constructor
     * means only dtClient code builds it.
     */
    public class StudioModel
    {
        private String datasetId;
        private String modelName;

        private StudioModel(String datasetId, String modelName)
        {
            this.datasetId = datasetId;
            this.modelName = modelName;
        }

        public String getDatasetId()
        {
            return this.datasetId;
        }

        public String getModelName()
        {
            return this.modelName;
        }

    }

    public StudioModel parseUmcModel( String umcModel)
        throws CPException
    {
        // The first character is skipped; the dataset id runs up to and including the next '@',
        // the rest is the model name.

        StringBuilder datasetId = new StringBuilder("@");
        StringBuilder modelName = new StringBuilder();

        boolean firstArg = true;
        for (int index = 1; index < umcModel.length(); index++)
        {
            char ch = umcModel.charAt(index);
            if (firstArg)
            {
                datasetId.append(ch);
                if (ch == '@')
                    firstArg = false;
            }
            else
            {
                modelName.append(ch);
            }
        }

        // No second '@' means the id never closed, so a localized ClientException is thrown
        // instead of returning a half-parsed model.
        if (firstArg)
        {
            // Did not get two args...
            ClientException newCliXcp = ClientException.createLocalizedException(
                    "client.ClientException.umcOldCubeLinkage");
            throw newCliXcp;
        }
        
        // The model name may be empty when the string ends right after the second '@'.
        return new StudioModel(new String(datasetId), new String(modelName));
    }
}
