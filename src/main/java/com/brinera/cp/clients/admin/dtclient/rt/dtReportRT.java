package com.brinera.cp.clients.admin.dtclient.rt;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reference data type class for the Data Tool Client.</p> This class can either represent a Data Tool Report applied to an object in
 * the dtClient workspace, or a reference to a Data Tool Report in the catalog.</p> This class will also create a Data Tool Report from a PropertyValue object
 * that is obtained from the framework.
 */
public class dtReportRT implements Serializable {
    // property tags used when reading a report from a PropertyValue
    protected static final String NAME_TAG = "name";
    /**
     * Tag keys are matched exactly as written, spaces and case included, so "display name" and
     * "sourceType" must stay as they are to keep reading the same properties.
     */
    protected static final String DISPLAYNAME_TAG = "display name";
    protected static final String ARGS_TAG = "args";
    protected static final String COLUMNS_TAG = "columns";
    protected static final String ORDERINGS_TAG = "orderings";
    protected static final String FILTER_TAG = "filter";
    protected static final String CONTEXTID_TAG = "context id";
    protected static final String TEMPLATE_TAG = "template";
    protected static final String MAXROWS_TAG = "max rows";
    protected static final String MAXTIME_TAG = "max time";
    protected static final String URL_TAG = "url";
    protected static final String EXPRESSION_TAG = "expression";
    protected static final String JAVACLASS_TAG = "java class";
    protected static final String JAVAMETHOD_TAG = "java method";
    protected static final String SERVER_TAG = "server";
    protected static final String PUBLIC_TAG = "public";
    protected static final String INFO_TAG = "info";
    protected static final String DUPLICATES_TAG = "duplicates";
    protected static final String BIPLUSDOCUMENTNAME_TAG = "BI+ document name";
    protected static final String BIPLUSDESCRIPTION_TAG = "BI+ description";
    protected static final String REPORTTYPE_TAG = "report type";
    protected static final String SOURCETYPE_TAG = "sourceType";
    protected static final String OLAPSPECIFICS_TAG = "olapSpecifics";
    protected static final String NATIVETEMPLATE_TAG = "native template";
    protected static final String CONNECTIONID_TAG = "connection id";


    /**
     * The type codes are instance fields, not static constants, so every report carries its own
     * copy; only their distinctness matters to the is...ReportType and is...SourceType checks.
     */
    int GENERAL_TYPE = 10;
    int TEMPLATE_TYPE = 11;
    int URL_TYPE = 12;
    int BI_PLUS_TYPE = 13;
    int JAVA_METHOD_TYPE = 14;
    int RELATIONAL = 20;
    int OLAP = 21;
    String dtrName = "";
    /**
     * The default path is the single backslash root, which getFullName treats as the case that
     * needs no separator.
     */
    String dtrPath = "\\";
    String dispName = "";
    ArrayList intersectionArray;
    ArrayList runtimeIntersectionArray;
    ArrayList columnArray;
    ArrayList columnOrderArray;
    String filterExpr = "";
    String contextId;
    String template;
    String connectionId;
    /**
     * A new report is general and relational until a setter or setReportType changes it.
     */
    int reportType = GENERAL_TYPE;
    int sourceType = RELATIONAL;
    /**
     * A value of -1 for maxRows or maxTime means no value was set; createFromPropertyValue leaves
     * it in place when the property is missing.
     */
    int maxRows = -1;
    int maxTime = -1;
    String url = "";
    String expression = "";
    String javaClass = "";
    String javaMethod = "";
    String server = "";
    String info = "";
    /**
     * Duplicates are allowed by default, so a report read without a "duplicates" property keeps
     * them.
     */
    boolean duplicates = true;
    String biPlusDocumentName = "";
    String biPlusDescription = "";

    /*   Creates an empty Data Tool Report with the given reference data type name.
     *
     *   @param m_dtrName the name of the new Data Tool Report
     */
    public dtReportRT(String m_dtrName) {
        dtrName = m_dtrName;
        intersectionArray = new ArrayList();
        runtimeIntersectionArray = new ArrayList();
        columnArray = new ArrayList();
        columnOrderArray = new ArrayList();
    }


    /*   Creates an empty Data Tool Report with an empty name.
     */
    public dtReportRT() {
        // Both constructors create all four lists, so the add methods never meet a null list
        // unless a setter stored one.
        dtrName = "";
        intersectionArray = new ArrayList();
        runtimeIntersectionArray = new ArrayList();
        columnArray = new ArrayList();
        columnOrderArray = new ArrayList();
    }


    /*  Sets the Data Tool Report name.
     *
     *  @param m_name the name of the new Data Report
     */
    public void setName(String m_name) {
        dtrName = m_name;
    }


    /*  Gets the Data Tool Report name.
     *
     *  @return name the name of this Data Tool Report
     */
    public String getName() {
        return dtrName;
    }


    /*
     * Sets the path that is associated with this report.  The path
    * is a logical path to the report.
     *
     * @param m_path the path (not apphome) to where this report is located
     */
    public void setPath(String m_path) {
        dtrPath = m_path;
    }


    /*
     * Gets the path of this report, the path being logical and not
    * an apphome path.
     *
     * @return The path (not apphome) to where this report is located.
     */
    public String getPath() {
        return dtrPath;
    }


    /*  Gets the Data Tool Report full path and name.  Full path and
    * name has the following syntax: \\path\\'name'
     *
     *  @return full path and name of this Data Tool Report
     */
    public String getFullName() {
        // At the root no separator is added: path "\" and name "Sales" give "\'Sales'", while path
        // "\a" gives "\a\'Sales'".
        if (dtrPath.equalsIgnoreCase("\\")) {
            return dtrPath + "'" + dtrName + "'";
        } else {
            return dtrPath + "\\" + "'" + dtrName + "'";
        }
    }


    /*
     * Sets the Data Tool Report display name. */
    public void setDisplayName(String m_name) {
        dispName = m_name;
    }


    /*
     * Gets the Data Tool Report display name. */
    public String getDisplayName() {
        return dispName;
    }


    /**
     * Sets the intersections according to an ArrayList containing dtIntersectionRT objects. */
    public void setIntersectionArray(ArrayList m_intersectionArray) {
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // report.
        intersectionArray = m_intersectionArray;
    }


    /**
     * Gets the Data Tool Report intersections as an ArrayList containing dtIntersectionRT objects.
     *
     * @return intersectionArray an ArrayList of dtIntersectionRT objects
     */
    public ArrayList getIntersectionArray() {
        return intersectionArray;
    }


    /**
     * Sets the runtime intersections according to an ArrayList containing
    * dtRuntimeIntersectionRT objects.
     */
    public void setRuntimeIntersectionArray(ArrayList m_runtimeIntersectionArray) {
        runtimeIntersectionArray = m_runtimeIntersectionArray;
    }


    /**
     * Gets the Data Tool Report runtime intersections as an ArrayList
    * containing dtRuntimeIntersectionRT objects.
     *
     * @return runtimeIntersectionArray an ArrayList of dtRuntimeIntersectionRT
    * objects
     */
    public ArrayList getRuntimeIntersectionArray() {
        return runtimeIntersectionArray;
    }


    /*
     * Sets the order of the intersections of the Report according to
    * an ArrayList containing dtColumnRT objects.
     *
     */
    public void setColumnArray(ArrayList m_columnArray) {
        columnArray = m_columnArray;
    }


    /*  Gets the Order (columns) of the Report intersections as an
    *  ArrayList containing dtColumnRT objects. */
    public ArrayList getColumnArray() {
        return columnArray;
    }


    /*
     * Sets the ordering of the Report according to an ArrayList containing
    * dtColumnOrderRT objects. */
    public void setColumnOrderArray(ArrayList m_columnOrderArray) {
        columnOrderArray = m_columnOrderArray;
    }


    /*  Gets the Ordering of the Report as an ArrayList containing
    *  dtColumnOrderRT objects.
     *
     *  @return an ArrayList of dtColumnOrderRT objects
     */
    public ArrayList getColumnOrderArray() {
        return columnOrderArray;
    }


    /*
     * Sets the Report filter expression
    * @param m_filter   String containing filter expression.
    */
    public void setFilterExpression(String m_filter) {
        filterExpr = m_filter;
    }


    /**
     * Returns Report filter expression */
    public String getfilterExpression() {
        return filterExpr;
    }


    /*  Sets the maximum rows to be returned. */
    public void setMaxRows(int m_maxRows) {
        maxRows = m_maxRows;
    }


    /*
     * Gets the maximum rows to be returned. */
    public int getMaxRows() {
        return maxRows;
    }


    /*
     * Sets the maximum time before canceling the report */
    public void setMaxTime(int m_maxTime) {
        maxTime = m_maxTime;
    }


    /*
     * Gets the maximum time before canceling the report. */
    public int getMaxTime() {
        return maxTime;
    }


    /*  Sets the url for this Report (if Report is of type URL). */
    public void setUrl(String m_url) {
        url = m_url;
    }


    /*  Gets the url for this Report (if Report is of type URL). Returns:
    *  String containing url. */
    public String getUrl() {
        return url;
    }


    /*
     * Sets the expression for this Report */
    public void setExpression(String _expression) {
        expression = _expression;
    }


    /**
     * Gets the expression for this Report */
    public String getExpression() {
        return expression;
    }


    /*  Sets the java class for this Report (if Report is of type java).
     *
     */
    public void setJavaClass(String m_javaCalss) {
        javaClass = m_javaCalss;
    }


    /*  Gets the java class for this Report (if Report is of type java). Returns:
    *String containing java class.
     *
     */
    public String getJavaClass() {
        return javaClass;
    }


    /*  Sets the java method for this Report (if Report is of type java). Parameters: java method.
     *
     */
    public void setJavaMethod(String m_javaMethod) {
        javaMethod = m_javaMethod;
    }


    /**
     * Gets the java method for this Report (if Report is of type java).
    * Returns: String containing java method.
     */
    public String getJavaMethod() {
        return javaMethod;
    }


    /**
     *  Sets the server for this Report (if Report is remote). Parameters: server.
     */
    public void setServer(String _server) {
        server = _server;
    }


    /**
     *  Gets the server for this Report (if Report is remote). Returns: String containing server.
     */
    public String getServer() {
        return server;
    }


    /**
     *  Sets the native template for this Report (if Report is of type template). Parameters: template
     *
     */
    public void setTemplate(String template) {
        this.template = template;
    }


    /**
     * Gets the native template for this Report (if Report is of type template). Returns: String containing template, or "" if none is set
     */
    public String getTemplate() {
        // A template that was never set is returned as an empty string rather than null.
        return template == null ? "" : template;
    }


    /*  Sets the information comment for this Report.
     */
    public void setInfo(String m_info) {
        info = m_info;
    }


    /*  Gets the information comment for this Report. Returns:
    *   String containing information.
     *
     */
    public String getInfo() {
        return info;
    }


    /*
     * Sets the report type to general.  */
    public void setGeneralReportType() {
        reportType = GENERAL_TYPE;
    }


    /*  Sets the report type to template. */
    public void setTemplateReportType() {
        reportType = TEMPLATE_TYPE;
    }


    /**
     * Sets the report type to Url.
     */
    public void setUrlReportType() {
        reportType = URL_TYPE;
    }


    /*
     * Sets the report type to BIPlus.  */
    public void setBIPlusReportType() {
        reportType = BI_PLUS_TYPE;
    }


    /*
     * Sets the report type to Java Method.  */
    public void setJavaMethodReportType() {
        reportType = JAVA_METHOD_TYPE;
    }


    /*  Sets the data source type to relational. */
    public void setRelationalSourceType() {
        sourceType = RELATIONAL;
    }


    /*
     * Sets the data source type to OLAP. */
    public void setOlapSourceType() {
        sourceType = OLAP;
    }


    /*  Checks if the report type is general. Returns:  boolean indicating if the Report type is general. */
    public boolean isGeneralReportType() {
        return reportType == GENERAL_TYPE;
    }


    /**
     *  Checks if the report type is template. * @return    boolean indicating if the Report type is template.
     *
     */
    public boolean isTemplateReportType() {
        return reportType == TEMPLATE_TYPE;
    }


    /**
     * Checks if the report type is Url.  */
    public boolean isUrlReportType() {
        return reportType == URL_TYPE;
    }


    /*
     * Checks if the report type is BIPlus.  */
    public boolean isBIPlusReportType() {
        return reportType == BI_PLUS_TYPE;
    }


    /*
     * Checks if the report type is Java Method.  */
    public boolean isJavaMethodReportType() {
        return reportType == JAVA_METHOD_TYPE;
    }


    /**
     * Checks if the source type is relational. */
    public boolean isRelationalSourceType() {
        return sourceType == RELATIONAL;
    }


    /*
     * Checks if the source type is OLAP. */
    public boolean isOlapSourceType() {
        return sourceType == OLAP;
    }


    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }


    public String getConnectionId() {
        // A connection id that was never set is returned as an empty string rather than null.
        return connectionId == null ? "" : connectionId;
    }


    /**
     *  Sets the context id for this Report.
     *  @param contextId   String containing the context id.
     */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }


    /**
     *  Gets the context id for this Report. Returns: String  containing the context id.
     */
    public String getContextId() {
        // Unlike the template and connection id, a context id that was never set is returned as
        // null.
        return contextId;
    }


    /*
     * Sets the name of the document for a BIPlus report. Parameters: BI Document name. */
    public void setBIPlusDocumentName(String biPlusDocumentName) {
        this.biPlusDocumentName = biPlusDocumentName;
    }


    /*
     * Gets the name of the document for a BIPlus report. Returns: String containing BI Document name.
     */
    public String getBIPlusDocumentName() {
        return biPlusDocumentName;
    }


    /*  Sets the description for a BIPlus report.
     *  @param biPlusDescription   String containing BI+ Description.
     */
    public void setBIPlusDescription(String biPlusDescription) {
        this.biPlusDescription = biPlusDescription;
    }


    /**
     * Gets the description for a BIPlus report.  Returns: String containing BI+ Description.
     */
    public String getBIPlusDescription() {
        return biPlusDescription;
    }


    /*
     * Adds the given intersection to the Data Tool Report.
     *
     * @param    m_intersection the intersection to be added
     */
    public void addIntersection(dtIntersectionRT m_intersection) {
        intersectionArray.add(m_intersection);
    }


    /*
     * Adds the given intersection to the runtime Data Tool Report.
     *
     * @param    m_runtimeIntersection the intersection to be added
     */
    public void addRuntimeIntersection(dtRuntimeIntersectionRT m_runtimeIntersection) {
        runtimeIntersectionArray.add(m_runtimeIntersection);
    }


    /*
     * Adds the given column to the ColumnArray List.
     *
     * @param    m_column the column to be added
     */
    public void addColumn(dtColumnRT m_column) {
        columnArray.add(m_column);
    }


    /*
     * Adds the given column number and order to the columnOrderArray List.
     *
     * @param    m_columnNumber the column to be used
     * @param    m_colOrder the order
     */
    public void addColumnOrder(int m_columnNumber, int m_colOrder) {
        columnOrderArray.add(new dtColumnOrderRT(m_columnNumber, m_colOrder));
    }


    /**
     * Sets duplicates flag to true. Returns: nothing
     */
    public void setWithDuplicates() {
        duplicates = true;
    }


    /**
     * Sets duplicates flag to false. */
    public void setNoDuplicates() {
        duplicates = false;
    }


    /*
     * Checks whether Duplicates are to be allowed or not.
    *
    * @return   boolean a flag indicating whether the Data Tool Report is to allow duplicates or to suppress them.
     */
    public boolean hasDuplicates() {
        return duplicates;
    }


    /*
     * Sets the report type from its case-insensitive name: general, template, url, BI+ or java method.
     */
    public void setReportType(String string) {

        // A null name trips the assertion when assertions are on; with them off the current report
        // type is kept.
        if (string == null) {
            assert false;
            return;
        }

        // Matching is case-insensitive, so "URL" and "Url" both select the url type; "bi+" needs
        // its plus sign.
        String checkString = string.toLowerCase();

        if (checkString.equals("general")) {
            this.setGeneralReportType();
        } else if (checkString.equals("template")) {
            this.setTemplateReportType();
        } else if (checkString.equals("url")) {
            this.setUrlReportType();
        } else if (checkString.equals("bi+")) {
            this.setBIPlusReportType();
        } else if (checkString.equals("java method")) {
            this.setJavaMethodReportType();
        } else {
            // An unknown name trips the assertion when assertions are on; otherwise the report
            // type does not change.
            assert false;
        }
    }


    /*
     * Sets the data source type from its case-insensitive name: relational or olap.
     */
    public void setSourceType(String string) {

        // A null or unknown source name leaves the source type unchanged when assertions are off.
        if (string == null) {
            assert false;
            return;
        }

        String checkString = string.toLowerCase();
        if (checkString.equals("relational")) {
            this.setRelationalSourceType();
        } else if (checkString.equals("olap")) {
            this.setOlapSourceType();
        } else {
            assert false;
        }
    }


    /*
     * Builds a Data Tool Report located at the given path from the properties
     * obtained from the framework; missing properties keep their defaults.
     */
    public static dtReportRT createFromPropertyValue(
        String _pathStr, PropertyValue _props
    ) throws CPException {
        // Starts from the no-argument constructor, so every property that is missing or null keeps
        // the field default.
        dtReportRT dtr = new dtReportRT();

        dtr.setPath(_pathStr);
        
        String _name = (String) _props.getPropertyValue(NAME_TAG);
        if (_name != null) {
            dtr.setName(_name);
        }
        
        String _dispName = (String) _props.getPropertyValue(DISPLAYNAME_TAG);
        if (_dispName != null) {
            dtr.setDisplayName(_dispName);
        }
        
        // Each array entry is cast to a map of nested properties; entries whose map is null are
        // skipped without leaving a gap.
        PropertyValue[] argProps = (PropertyValue[]) _props.getPropertyValue(ARGS_TAG);
        if (argProps != null) {
            int n = argProps.length;
            for (int i = 0; i < n; i++) {
                HashMap<String , PropertyValue> argValues =
                    (HashMap<String ,PropertyValue>) argProps[i].getPropertyValue();
                if (argValues != null) {
                    dtIntersectionRT currNewArg =
                        dtIntersectionRT.createFromPropertyValue(
                            new PropertiesHolder(argValues)
                        );
                    dtr.addIntersection(currNewArg);
                }
            }
        }
        
        PropertyValue[] colProps = (PropertyValue[]) _props.getPropertyValue(COLUMNS_TAG);
        if (colProps != null) {
            int n = colProps.length;
            for (int i = 0; i < n; i++) {
                HashMap<String , PropertyValue> colValues =
                    (HashMap<String ,PropertyValue>) colProps[i].getPropertyValue();
                if (colValues != null) {
                    dtColumnRT currCol =
                        dtColumnRT.createFromPropertyValue(
                            new PropertiesHolder(colValues)
                        );
                    dtr.addColumn(currCol);
                }
            }
        }
        
        // Each ordering is parsed into a dtColumnOrderRT and then copied into a fresh one by
        // addColumnOrder, so only its column number and order type are kept.
        PropertyValue[] ordProps = (PropertyValue[]) _props.getPropertyValue(ORDERINGS_TAG);
        if (ordProps != null) {
            int n = ordProps.length;
            for (int i = 0; i < n; i++) {
                HashMap<String , PropertyValue> ordValues =
                    (HashMap<String ,PropertyValue>) ordProps[i].getPropertyValue();
                if (ordValues != null) {
                    dtColumnOrderRT currOrd =
                        dtColumnOrderRT.createFromPropertyValue(
                            new PropertiesHolder(ordValues)
                        );
                    dtr.addColumnOrder(currOrd.getColumnNumber(), currOrd.getOrderType());
                }
            }
        }
        
        String _flt = (String) _props.getPropertyValue(FILTER_TAG);
        if (_flt != null) {
            dtr.setFilterExpression(_flt);
        }
        
        String _ctx = (String) _props.getPropertyValue(CONTEXTID_TAG);
        if (_ctx != null) {
            dtr.setContextId(_ctx);
        }
        
        // The template property is a nested map; the native template and connection id are read
        // only from inside it, not from the top level.
        HashMap<String , PropertyValue> templateValues =
            (HashMap<String , PropertyValue>) _props.getPropertyValue(TEMPLATE_TAG);
        if (templateValues != null) {
            PropertiesHolder templateHolder = new PropertiesHolder(templateValues);
            String _template = (String) templateHolder.getPropertyValue(NATIVETEMPLATE_TAG);
            if (_template != null) {
                dtr.setTemplate(_template);
            }
            String _connId = (String) templateHolder.getPropertyValue(CONNECTIONID_TAG);
            if (_connId != null) {
                dtr.setConnectionId(_connId);
            }
        }
        
        // The Integer is unboxed when passed, which is safe only because null was ruled out first.
        Integer _maxRows = (Integer) _props.getPropertyValue(MAXROWS_TAG);
        if (_maxRows != null) {
            dtr.setMaxRows(_maxRows);
        }
        
        Integer _maxTime = (Integer) _props.getPropertyValue(MAXTIME_TAG);
        if (_maxTime != null) {
            dtr.setMaxTime(_maxTime);
        }
        
        String _url = (String) _props.getPropertyValue(URL_TAG);
        if (_url != null) {
            dtr.setUrl(_url);
        }
        
        String _expr = (String) _props.getPropertyValue(EXPRESSION_TAG);
        if (_expr != null) {
            dtr.setExpression(_expr);
        }
        
        String _jClass = (String) _props.getPropertyValue(JAVACLASS_TAG);
        if (_jClass != null) {
            dtr.setJavaClass(_jClass);
        }
        
        String _jMethod = (String) _props.getPropertyValue(JAVAMETHOD_TAG);
        if (_jMethod != null) {
            dtr.setJavaMethod(_jMethod);
        }
        
        String _server = (String) _props.getPropertyValue(SERVER_TAG);
        if (_server != null) {
            dtr.setServer(_server);
        }
        
        // The public flag is read but not stored anywhere in the report.
        Boolean _public = (Boolean) _props.getPropertyValue(PUBLIC_TAG);
        String _info = (String) _props.getPropertyValue(INFO_TAG);
        if (_info != null) {
            dtr.setInfo(_info);
        }
        
        // Only a present flag changes the report; a missing one keeps the default of allowing
        // duplicates.
        Boolean _duplicates = (Boolean) _props.getPropertyValue(DUPLICATES_TAG);
        if (_duplicates != null) {
            if (_duplicates) {
                dtr.setWithDuplicates();
            } else {
                dtr.setNoDuplicates();
            }
        }
        
        String _biPlusDocName =
            (String) _props.getPropertyValue(BIPLUSDOCUMENTNAME_TAG);
        if (_biPlusDocName != null) {
            dtr.setBIPlusDocumentName(_biPlusDocName);
        }
        
        String _biPlusDesc =
            (String) _props.getPropertyValue(BIPLUSDESCRIPTION_TAG);
        if (_biPlusDesc != null) {
            dtr.setBIPlusDescription(_biPlusDesc);
        }
        
        String _srcType = (String) _props.getPropertyValue(SOURCETYPE_TAG);
        if (_srcType != null) {
            dtr.setSourceType(_srcType);
        }
        
        // The report type is applied last and through setReportType, so an unknown name leaves the
        // general type in place.
        String _rptType = (String) _props.getPropertyValue(REPORTTYPE_TAG);
        if (_rptType != null) {
            dtr.setReportType(_rptType);
        }

        return dtr;
    }

}
