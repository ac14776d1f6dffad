/*
 * Holds the definition of one report and builds it from a tree of PropertyValue entries. The
 * stored parts are its name, path and display name, argument intersections, runtime intersections,
 * columns, orderings, filter, limits and settings that depend on the report type.
 * createFromPropertyValue starts from a blank report, sets the path, then reads each tagged
 * property and applies it only when it is non-null, so missing entries keep the field defaults.
 * Nested arrays of args, columns and orderings go through the createFromPropertyValue factories of
 * dtIntersection, dtColumn and dtColumnOrder, each wrapped in a PropertiesHolder. Report and
 * source type arrive as strings and are mapped to enum values by setReportType and setSourceType.
 */
package com.brinera.cp.clients.admin.dtclient;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.dtclient.drillacross.dtReportOlap;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class dtReport 
{
	/**
	 * Keys read by createFromPropertyValue; NATIVETEMPLATE_TAG and CONNECTIONID_TAG are looked up
	 * inside the nested template map rather than at the top level.
	 */
	protected static final String NAME_TAG =						"name";
	protected static final String DISPLAYNAME_TAG =					"display name";
	protected static final String ARGS_TAG =						"args";
	protected static final String COLUMNS_TAG =						"columns";
	protected static final String ORDERINGS_TAG =					"orderings";
	protected static final String FILTER_TAG =						"filter";
	protected static final String CONTEXTID_TAG =					"context id";
	protected static final String TEMPLATE_TAG =					"template";
	protected static final String MAXROWS_TAG =						"max rows";
	protected static final String MAXTIME_TAG =						"max time";
	protected static final String URL_TAG =							"url";
	protected static final String EXPRESSION_TAG =					"expression";
	protected static final String JAVACLASS_TAG =					"java class";
	protected static final String JAVAMETHOD_TAG =					"java method";
	protected static final String SERVER_TAG =						"server";
	protected static final String PUBLIC_TAG =						"public";
	protected static final String INFO_TAG =						"info";
	protected static final String DUPLICATES_TAG =					"duplicates";
	protected static final String BIPLUSDOCUMENTNAME_TAG =			"BI+ document name";
	protected static final String BIPLUSDESCRIPTION_TAG =			"BI+ description";
	protected static final String REPORTTYPE_TAG =					"report type";
	protected static final String SOURCETYPE_TAG =					"sourceType";
	protected static final String OLAPSPECIFICS_TAG =				"olapSpecifics";
	protected static final String NATIVETEMPLATE_TAG =				"native template";
	protected static final String CONNECTIONID_TAG =				"connection id";
	
	/**
	 * Chosen by setReportType from the strings general, template, url, bi+ and java method,
	 * matched after lowercasing.
	 */
	protected enum ReportType
	{
		GENERAL_TYPE, 
		TEMPLATE_TYPE,
		URL_TYPE,
		BI_PLUS_TYPE,
		JAVA_METHOD_TYPE
	}
	/**
	 * Chosen by setSourceType from relational or olap, matched after lowercasing.
	 */
	protected enum SourceType
	{
		RELATIONAL,
		OLAP
	}


	
    String 								dtrName = "";
    /**
     * A single backslash is the root path, which getFullName handles without adding a separator.
     */
    String 								dtrPath = "\\";
	String								dispName = "";
	ArrayList<dtIntersection>			intersectionArray;
	ArrayList<dtRuntimeIntersection>	runtimeIntersectionArray;
	ArrayList<dtColumn>					columnArray;
	ArrayList<dtColumnOrder>			columnOrderArray;
	String 								filterExpr = "";
	/**
	 * These three start null; getTemplate and getConnectionId turn null into "", but getContextId
	 * returns it as is.
	 */
	String								contextId;
	String								template;
	String								connectionId;
	ReportType							reportType = ReportType.GENERAL_TYPE;
	SourceType							sourceType = SourceType.RELATIONAL;
	/**
	 * -1 is what remains when no max rows or max time property is supplied.
	 */
	int	 								maxRows = -1;
	int									maxTime = -1;
	String 								url = "";
	String 								expression = "";
	String								javaClass = "";
	String								javaMethod = "";
	String								server = "";
	String								info = "";
	boolean								duplicates = true;
	String								biPlusDocumentName = "";
	String								biPlusDescription = "";
	/**
	 * Boxed, so setIsPublic can store null and getIsPublic hands that null back.
	 */
	Boolean								isPublic = false;
	/**
	 * Stays null unless an olapSpecifics map is read.
	 */
	dtReportOlap						olapSpecifics = null;
	
	/**
	 * Both constructors create the four lists empty, so the add methods work right after
	 * construction.
	 */
	public dtReport(String m_dtrName)
	{
	   dtrName = m_dtrName;
	   intersectionArray = new ArrayList();
	   runtimeIntersectionArray = new ArrayList();
	   columnArray = new ArrayList();
	   columnOrderArray = new ArrayList();
	}
	public dtReport()
	{
	   dtrName = "";
	   intersectionArray = new ArrayList();
	   runtimeIntersectionArray = new ArrayList();
	   columnArray = new ArrayList();
	   columnOrderArray = new ArrayList();
	}
	public void					  setName(String	m_name)						{dtrName = m_name;}
	public String				  getName()										{return dtrName;}
	public void					  setPath(String	m_path)						{dtrPath = m_path;}
	public String				  getPath()										{return dtrPath;}
	/**
	 * Quotes the name and joins it to the path. For name sales at root path \ the result is
	 * \'sales'; at path \a it is \a\'sales', with an extra backslash as separator.
	 */
	public String				  getFullName()									{return dtrPath.equalsIgnoreCase("\\") ? dtrPath + '\''+dtrName+'\'' : (dtrPath + "\\'"+dtrName+'\'');}
	public void					  setDisplayName(String	m_name)					{dispName = m_name;}
	public String				  getDisplayName()								{return dispName;}
    /**
     * The list setters keep the caller's list itself, so later add calls change that same list.
     */
    public void                   setIntersectionArray(ArrayList<dtIntersection> m_intersectionArray) {intersectionArray = m_intersectionArray;} 
    public ArrayList<dtIntersection> getIntersectionArray() 					{return intersectionArray;}
	public void					  setRuntimeIntersectionArray(ArrayList<dtRuntimeIntersection> m_runtimeIntersectionArray) 
																				{runtimeIntersectionArray = m_runtimeIntersectionArray;} 
	public ArrayList<dtRuntimeIntersection> getRuntimeIntersectionArray(){return runtimeIntersectionArray;}
	public void					  setColumnArray(ArrayList<dtColumn> m_columnArray)	
																				{columnArray = m_columnArray;} 
	public ArrayList<dtColumn> 	  getColumnArray()								{return columnArray;}
	public void					  setColumnOrderArray(ArrayList<dtColumnOrder> m_columnOrderArray) {columnOrderArray = m_columnOrderArray;} 
	public ArrayList<dtColumnOrder> getColumnOrderArray()						{return columnOrderArray;}
	public void					  setFilterExpression(String m_filter)		{filterExpr = m_filter;}
	public String 				  getfilterExpression()						{return filterExpr;}	
	public void					  setMaxRows(int m_maxRows)					{maxRows = m_maxRows;}
	public int		 			  getMaxRows()								{return maxRows;}	
	public void					  setMaxTime(int m_maxTime)					{maxTime = m_maxTime;}
	public int					  getMaxTime()								{return maxTime;}	
	public void					  setUrl(String m_url)						{url = m_url;}
	public String					getUrl()							{return url;}
	public void						setExpression(String _expression)	{expression = _expression;}
	public String					getExpression()						{return expression;}
	public void					  setJavaClass(String m_javaCalss)			{javaClass = m_javaCalss;}
	public String				  	getJavaClass()								{return javaClass;}
	public void					  setJavaMethod(String m_javaMethod)		{javaMethod = m_javaMethod;}
	public String				  	getJavaMethod()								{return javaMethod;}
	public void					  setServer(String _server)					{server = _server;}
	public String				  	getServer()									{return server;}
	public void					  setTemplate(String template)				{this.template = template;}
	public String				  	getTemplate()								{return template == null ? "" : template;}
	public void					  setInfo(String m_info)					{info = m_info;}
	public String				  	getInfo()									{return info;}
	public void					  setGeneralReportType()					{reportType = ReportType.GENERAL_TYPE;}
	public void					  setTemplateReportType()					{reportType = ReportType.TEMPLATE_TYPE;}
	public void					  setUrlReportType()						{reportType = ReportType.URL_TYPE;}
	public void					  setBIPlusReportType()						{reportType = ReportType.BI_PLUS_TYPE;}
	public void					  setJavaMethodReportType()					{reportType = ReportType.JAVA_METHOD_TYPE;}
	public void					  setRelationalSourceType()					{sourceType = SourceType.RELATIONAL;}
	public void					  setOlapSourceType()						{sourceType = SourceType.OLAP;}
	public boolean					isGeneralReportType()					{return reportType == ReportType.GENERAL_TYPE;}
	public boolean					isTemplateReportType()					{return reportType == ReportType.TEMPLATE_TYPE;}
	public boolean					isUrlReportType()						{return reportType == ReportType.URL_TYPE;}
	public boolean					isBIPlusReportType()					{return reportType == ReportType.BI_PLUS_TYPE;}
	public boolean					isJavaMethodReportType()				{return reportType == ReportType.JAVA_METHOD_TYPE;}
	public boolean					isRelationalSourceType()				{return sourceType == SourceType.RELATIONAL;}
	public boolean					isOlapSourceType()						{return sourceType == SourceType.OLAP;}
	public void						setConnectionId(String connectionId)	{this.connectionId = connectionId;}
	public String					getConnectionId()						{return connectionId == null ? "" : connectionId;}
	public void						setContextId(String contextId)			{this.contextId = contextId;}
	public String					getContextId()							{return contextId;}
	public void						setBIPlusDocumentName(String biPlusDocumentName)
																			{this.biPlusDocumentName = biPlusDocumentName;}
	public String					getBIPlusDocumentName()					{return biPlusDocumentName;}
	public void						setBIPlusDescription(String biPlusDescription)
																			{this.biPlusDescription = biPlusDescription;}
	public String					getBIPlusDescription()					{return biPlusDescription;}
	public void						setIsPublic(Boolean m_isPublic)			{isPublic = m_isPublic;}
	public Boolean					getIsPublic()							{return isPublic;}
	public void						 addIntersection(dtIntersection m_intersection) {intersectionArray.add(m_intersection);}
	public void						 addRuntimeIntersection(dtRuntimeIntersection m_runtimeIntersection) {runtimeIntersectionArray.add(m_runtimeIntersection);}
	public void						 addColumn(dtColumn m_column) {columnArray.add(m_column);}
	/**
	 * Builds a fresh dtColumnOrder from the number and type instead of taking an existing one.
	 */
	public void						 addColumnOrder(int m_columnNumber, dtColumnOrder.columnOrderType m_colOrder) {columnOrderArray.add(new dtColumnOrder(m_columnNumber,m_colOrder));}
	public void						setWithDuplicates()						{duplicates = true;}
	public void						setNoDuplicates()						{duplicates = false;}
	public boolean					hasDuplicates()							{return duplicates;}
	
	public dtReportOlap				getOlapSpecifics()						{return olapSpecifics;}
	public void						setOlapSpecifics(dtReportOlap _inOlap)	{olapSpecifics = _inOlap;}

	/**
	 * Lowercases first, so URL or Url selects the url type. A null or unknown string fails the
	 * assert when assertions are enabled; otherwise the current type is left unchanged.
	 */
	public void						setReportType(String string) {
		if(string == null) {
			assert(false);
			return;
		}
		String checkString = string.toLowerCase();
		if(checkString.equals("general")) {
			setGeneralReportType();
			return;
		}
		if(checkString.equals("template")) {
			setTemplateReportType();
			return;
		}
		if(checkString.equals("url")) {
			setUrlReportType();
			return;
		}
		if(checkString.equals("bi+")) {
			setBIPlusReportType();
			return;
		}
		if(checkString.equals("java method")) {
			setJavaMethodReportType();
			return;
		}
		assert(false);
	}
	/**
	 * Same pattern as setReportType: null or an unknown string only fails the assert and keeps the
	 * current source type.
	 */
	public void						setSourceType(String string) {
		if(string == null) {
			assert(false);
			return;
		}
		String checkString = string.toLowerCase();
		if(checkString.equals("relational")) {
			setRelationalSourceType();
			return;
		}
		if(checkString.equals("olap")) {
			setOlapSourceType();
			return;
		}
		assert(false);
	}

	/**
	 * Each entry is cast to its expected type (String, Integer, Boolean, PropertyValue[] or
	 * HashMap), so a value of another type throws ClassCastException. A null entry leaves the
	 * default, e.g. maxRows stays -1. The path is set before any property is read.
	 */
	public static dtReport createFromPropertyValue( String _pathStr, PropertyValue _props ) throws CPException {
		dtReport dtr = new dtReport();
		dtr.setPath(_pathStr);

		String _name = (String)_props.getPropertyValue(NAME_TAG);
		if( _name != null )
			dtr.setName(_name);
		
		String _dispName = (String)_props.getPropertyValue(DISPLAYNAME_TAG);
		if( _dispName != null )
			dtr.setDisplayName(_dispName);
		
		// Each array element holds a map of its fields; elements whose map is null are skipped, so
		// the list can end up shorter than the array.
		PropertyValue 					arg[] 		= (PropertyValue[])_props.getPropertyValue(ARGS_TAG);
		if( arg != null )
		{
			int n = arg.length;
			for( int i = 0; i<n; i++ )
			{
				HashMap<String,PropertyValue> argValues = (HashMap<String, PropertyValue>) arg[i].getPropertyValue();
				if (argValues != null) {
					dtIntersection			 	currNewArg	= dtIntersection.createFromPropertyValue( new PropertiesHolder(argValues) );
					dtr.addIntersection( currNewArg );
				}
			}
		}			
		
		// Columns follow the same rule as args: null element maps are skipped and order is kept.
		PropertyValue 					col[] 		= (PropertyValue[])_props.getPropertyValue(COLUMNS_TAG);
		if( col != null )
		{
			int n = col.length;
			for( int i = 0; i<n; i++ ) {
				HashMap<String,PropertyValue> colValues = (HashMap<String,PropertyValue>) col[i].getPropertyValue();
				if (colValues != null) {
					dtColumn				 	currCol 	= dtColumn.createFromPropertyValue( new PropertiesHolder(colValues) );
					dtr.addColumn( currCol );
				}
			}
		}	
		
		// The parsed ordering is not stored itself; its column number and order type are copied
		// into a new dtColumnOrder by addColumnOrder.
		PropertyValue 					ord[] 		= (PropertyValue[])_props.getPropertyValue(ORDERINGS_TAG);
		if( ord != null )
		{
			int n = ord.length;
			for( int i = 0; i<n; i++ ) {
				HashMap<String,PropertyValue> ordValues = (HashMap<String,PropertyValue>) ord[i].getPropertyValue();
				if (ordValues != null) {
					dtColumnOrder				currOrd 	= dtColumnOrder.createFromPropertyValue( new PropertiesHolder(ordValues) );
					dtr.addColumnOrder( currOrd.getColumnNumber(), currOrd.getOrderType() );
				}
			}
		}	
		
		String _flt = (String)_props.getPropertyValue(FILTER_TAG);		
		if( _flt != null )
			dtr.setFilterExpression(_flt);

		String _ctx = (String)_props.getPropertyValue(CONTEXTID_TAG);		
		if( _ctx != null )
			dtr.setContextId(_ctx);

		// Template settings come as a nested map, and the native template and connection id are
		// read from it; without the map, both fields stay null.
		HashMap<String,PropertyValue> templateValues = (HashMap<String,PropertyValue>)_props.getPropertyValue(TEMPLATE_TAG);
		if (templateValues != null) {
			PropertiesHolder templateHolder = new PropertiesHolder(templateValues);
			
			String _template = (String)templateHolder.getPropertyValue(NATIVETEMPLATE_TAG);
			if( _template != null )
				dtr.setTemplate(_template);

			String _connId = (String)templateHolder.getPropertyValue(CONNECTIONID_TAG);
			if( _connId != null )
				dtr.setConnectionId(_connId);
		}

		// Unboxed by setMaxRows, which is safe here because null was checked first.
		Integer _maxRows = (Integer)_props.getPropertyValue(MAXROWS_TAG);
		if( _maxRows != null )
			dtr.setMaxRows(_maxRows);
		
		Integer _maxTime = (Integer)_props.getPropertyValue(MAXTIME_TAG);
		if( _maxTime != null )
			dtr.setMaxTime(_maxTime);
		
		String _url = (String)_props.getPropertyValue(URL_TAG);		
		if( _url != null )
			dtr.setUrl(_url);
		
		String _expr = (String)_props.getPropertyValue(EXPRESSION_TAG);		
		if( _expr != null )
			dtr.setExpression(_expr);
		
		String _jClass = (String)_props.getPropertyValue(JAVACLASS_TAG);		
		if( _jClass != null )
			dtr.setJavaClass(_jClass);
		
		String _jMethod = (String)_props.getPropertyValue(JAVAMETHOD_TAG);		
		if( _jMethod != null )
			dtr.setJavaMethod(_jMethod);
		
		String _server = (String)_props.getPropertyValue(SERVER_TAG);
		if( _server != null )
			dtr.setServer(_server);
		
		Boolean _public = (Boolean)_props.getPropertyValue(PUBLIC_TAG);
		if( _public != null )
			dtr.setIsPublic(_public);
		
		String _info = (String)_props.getPropertyValue(INFO_TAG);
		if( _info != null )
			dtr.setInfo(_info);
		
		// Only a present flag changes the default of allowing duplicates.
		Boolean _duplicates = (Boolean)_props.getPropertyValue(DUPLICATES_TAG);
		if( _duplicates != null )
			if (_duplicates)
				dtr.setWithDuplicates();
			else
				dtr.setNoDuplicates();

		String _biPlusDocName = (String)_props.getPropertyValue(BIPLUSDOCUMENTNAME_TAG);
		if( _biPlusDocName != null )
			dtr.setBIPlusDocumentName(_biPlusDocName);
		
		String _biPlusDesc = (String)_props.getPropertyValue(BIPLUSDESCRIPTION_TAG);
		if( _biPlusDesc != null )
			dtr.setBIPlusDescription(_biPlusDesc);
		
		// Applied through setReportType; with assertions off, an unrecognised string keeps
		// GENERAL_TYPE.
		String _rptType = (String)_props.getPropertyValue(REPORTTYPE_TAG);
		if( _rptType != null )
			dtr.setReportType(_rptType);
		
		String _srcType = (String)_props.getPropertyValue(SOURCETYPE_TAG);
		if( _srcType != null )
			dtr.setSourceType(_srcType);
		
		// OLAP specifics are built from their own map, independently of the source type string;
		// with no map the field stays null.
		HashMap<String,PropertyValue> olapValues = (HashMap<String,PropertyValue>)_props.getPropertyValue(OLAPSPECIFICS_TAG);
		if (olapValues != null) {
			dtReportOlap _olapSpecifics = dtReportOlap.createFromPropertyValue( new PropertiesHolder(olapValues) );
			dtr.setOlapSpecifics(_olapSpecifics);
		}
		
		return dtr;
	}

	/**
	 * Joins the color coding strings of the argument intersections, in list order and with no
	 * separator. An empty list gives "", and runtime intersections are not included.
	 */
	public String getRepInfo()
	{
	   String repInfo = "";
	   
	   for (int i = 0; i < this.getIntersectionArray().size();i++)
	   {
		   repInfo += ((dtIntersection) this.getIntersectionArray().get(i)).getColorCodingString();
		}
	   
	   return repInfo;
	}

}
