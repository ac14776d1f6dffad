package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultImpl;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.transport.util.NetworkAES;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class cpld extends CpEnv {

	private static NetworkAES networkAES = new NetworkAES();

    public String exportDescendentObjectsToXML(ArrayList<String> ids, String description) throws CPException
    {
        StringBuilder args = new StringBuilder(1000);
        if (description == null || description.equals(""))
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }");
        }
        else
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>, << 'tag' = $[[description]]$, 'value' = ");
            args.append(STR("<![CDATA[" + description + "]]>"));
            args.append(" >> }");
        }

        StringBuilder setIds = new StringBuilder(1000);
        setIds.append("{ ");
        boolean first = true;
        for (String id : ids)
        {
            if (first)
                first = false;
            else
                setIds.append(", ");
            setIds.append(id);
        }
        setIds.append(" }");

        String cpl = "send 'export-import'::'exportAllObjectsInLineageBySet'(" + setIds + ", " + args + ", true );";
        // description is passed as a CPL string literal built by STR
        return CplNativeInterface.executeStringExpression(this, cpl);
    }

    public String exportDescendentObjectsToXML(ArrayList<String> ids, String description, Boolean exportEssbaseModels) throws CPException
    {
        StringBuilder args = new StringBuilder(1000);
        if (description == null || description.equals(""))
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }");
        }
        else
        {
            args.append("{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>, << 'tag' = $[[description]]$, 'value' = ");
            args.append(STR("<![CDATA[" + description + "]]>"));
            args.append(" >> }");
        }

        StringBuilder setIds = new StringBuilder(1000);
        setIds.append("{ ");
        boolean first = true;
        for (String id : ids)
        {
            if (first)
                first = false;
            else
                setIds.append(", ");
            setIds.append(id);
        }
        setIds.append(" }");

        String exportModels = exportEssbaseModels.toString();

        String cpl = "send 'export-import'::'exportAllObjectsInLineageBySet'(" + setIds + ", " + args + ", " + exportModels + ");";
        return CplNativeInterface.executeStringExpression(this, cpl);
    }


    public void importObjects(String xml) throws CPException
    {
        String cpl = "call 'export-import'::'importObjectsByXML'( " + STR(xml) + " );";
        runCPLCommand(cpl);
    }

    public void importObjects(String xml, ImportType importType) throws CPException
    {
        String cpl =
            "call 'export-import'::'importObjectsByXMLWithType'( "
            + STR(xml)
            + ", $(("
            + importType.toString()
            + "))$ );"
            + "call 'util'::'cleanUpOrphanedFolders'();";
        runCPLCommand(cpl);
    }
    public enum ImportType {OVERWRITE, NEW, SKIP};

    public boolean isRecursive(String classId1, String classId2) throws CPException {
         String cplCmd = "send 'isRecursive' (" + classId1 + ".object, " + classId2 + ".object);";
        return CplNativeInterface.executeBooleanExpression(this, cplCmd);
    }

    public long getDimBuildStartTime(String connName, String appName, String dbName) throws CPException {
    	long startTime = 0;
		try {
        	String cplCmd = "'essutil'::'GetExportStatistics'(connection: \\" + CAT(connName) + "," + STR(appName) + "," + STR(dbName) + ").dimbuildStartTime";

			startTime  = LanguageInterface.fetchLong(session, connection, cplCmd);
		} catch (CPException e) {
			throw e;
		}
		return startTime;

	}


    public long getDataLoadStartTime(String connName, String appName, String dbName) throws CPException {
    	long startTime = 0;
    	try {
    		String cplCmd = "'essutil'::'GetExportStatistics'(connection: \\" + CAT(connName) + "," + STR(appName) + "," + STR(dbName) + ").dataloadStartTime";
    		startTime  = LanguageInterface.fetchLong(session, connection, cplCmd);
    	} catch (CPException e) {
    		throw e;
    	}
    	return startTime;

    }


   public ArrayList<String> getOBIModelCatalogNames(String url, String userName, String password) throws CPException {
		String encPassword = networkAES.netEncrypt(password);
		String cplCmd =
				"'sqlOBI' ::'getBusinessModelsNames'(" + STR(url) + ", " + STR(userName) +
						", " + STR(encPassword) + ", " + "true" + ")";


		String[] result  = LanguageInterface.fetchStringArray(session, connection, cplCmd);
		ArrayList<String> resultList = new ArrayList<String>();
		for (String name : result) {
			resultList.add(name);
		}
		return resultList;
	}

    public ArrayList<String> getOBILogicalTableNames(String connName, String catName) throws CPException {
    	String cplCmd =
    			"send 'sqlOBI'::'getLogicalTablesNames'(connection: \\"+ CAT(connName.trim()) + ", " + CpldUtil.STR(catName) + ");";

    	String[] result  = CplNativeInterface.executeStringArrayExpression(this, cplCmd);
		ArrayList<String> resultList = new ArrayList<String>();
		for (String name : result) {
			resultList.add(name);
		}
		return resultList;
	}

    public ArrayList<String> getDimensionsFromOBIModel(String catalog, String connName) throws CPException  {
    	String con="connection: \\" + CAT(connName);
    	String cplCmd =
				"'sqlOBI'::'getDimensions'( " + STR(catalog) + ", " + con + " )";

		String[] sa  = LanguageInterface.fetchStringArray(session, connection, cplCmd);
		ArrayList<String> mlist = new ArrayList<String>();
		for (int i=0; sa != null && i < sa.length; i++)
			mlist.add(sa[i]);
		return mlist;
	}

    public void importOBIDimensions(String folder, String connectionName,  String catalog, ArrayList<String> dimensions, String xml) throws CPException {
    	StringBuilder list = new StringBuilder(1000);
		if (dimensions == null){
			list.append("null");
		}
		else
		{
			list.append("unit: \\'string[]': { ");
			boolean first = true;
			for (String dimension : dimensions)
			{
				if (first)
					first = false;
				else
					list.append(", ");
				list.append(STR(dimension));
			}
			list.append("}");
		}

		String cplCmd =	"call 'sqlOBI'::'importOBIDimensions'( " + STR(folder) + ", "+
			   STR(catalog) + ", " +	list + ", " + STR(connectionName) + ", " +
				STR(xml) + " );";

		runCPLCommand(cplCmd);
    }

    public void importOBIDimensions(String folder, String connectionName, String catalog, ArrayList<String> dimensions) throws CPException {
    	StringBuilder list = new StringBuilder(1000);
		if (dimensions == null){
			list.append("null");
		}
		else
		{
			list.append("unit: \\'string[]': { ");
			boolean first = true;
			for (String dimension : dimensions)
			{
				if (first)
					first = false;
				else
					list.append(", ");
				list.append(STR(dimension));
			}
			list.append("}");
		}
		String cplCmd =	"call 'sqlOBI'::'importOBIDimensions'( " + STR(folder) + ", "+
			   STR(catalog) + ", " +	list + ", " + STR(connectionName) + " );";

		runCPLCommand(cplCmd);
	}

    public boolean isOBIBusinessModelConnection(String connectionName) throws CPException
    {
        String cplCmd = "send $[[logical layer]]$ itemOf connection: \\" + CAT(connectionName) + ".staticTags;";
        return CplNativeInterface.executeBooleanExpression(this, cplCmd);
    }

    public String getOBIBusinessModelCatalogName(String connectionName) throws CPException
    {
        String cplCmd = "for $item in connection: \\" + CAT(connectionName) + " do send $item.name; leave; enddo;";
        String sourceName = CplNativeInterface.executeStringExpression(this, cplCmd);
        String[] levels = sourceName.split("\\.");
        return levels[0];
    }

    public static class JoinRule {
        public String id;
        public String[] primarySources;
        public String[] foreignSources;
        public String expression;

        public JoinRule(String id, String[] primarySources, String[] foreignSources, String expression) {
            this.id = id;
            this.primarySources = primarySources;
            this.foreignSources = foreignSources;
            this.expression = expression;
        }
    }

    public ArrayList<JoinRule> getSourceJoinRules(String sourceId) throws CPException {
        String cplCmd = "send 'sql'::'getSourceJoinRules' (" + sourceId + ".object);";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        TableResultIterator iterator = results.get(0).getIterator();
        ArrayList<JoinRule> joinRules = new ArrayList<JoinRule>();

        while (iterator.hasMoreRows()) {
            String id = null;
            String[] primarySources = null;
            String[] foreignSources = null;
            String expression = null;
            while (iterator.hasMoreColumns()) {
                String tag = iterator.getColumnHeader().getTag();
                if (tag.equals("id"))
                    id = iterator.getString();
                if (tag.equals("expr"))
                    expression = iterator.getString();
                else if (tag.equals("primarySources")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    primarySources = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        primarySources[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                } else if (tag.equals("foreignSources")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    foreignSources = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        foreignSources[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                }
                iterator.nextColumn();
            }
            joinRules.add(new JoinRule(id, primarySources, foreignSources, expression));
            iterator.nextRow();
        }
        return joinRules;
    }

    public static class RelatedObjects {
        public String kind;
        public String[] names;

        public RelatedObjects(String kind, String[] names) {
            this.kind = kind;
            this.names = names;
        }
    }

    public ArrayList<RelatedObjects> getSourceRelatedObjects(String sourceId) throws CPException {
        String cplCmd = "send 'sql'::'getSourceRelatedObjectsDescription' (" + sourceId + ".object);";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression(this, cplCmd);
        ArrayList<TableResult> results = ResultUtil.extractTableResults(allResults);
        TableResultIterator iterator = results.get(0).getIterator();
        ArrayList<RelatedObjects> objects = new ArrayList<RelatedObjects>();
        while (iterator.hasMoreRows()) {
            String kind = null;
            String[] names = null;
            while (iterator.hasMoreColumns()) {
                String tag = iterator.getColumnHeader().getTag();
                if (tag.equals("kind"))
                    kind = iterator.getString();
                else if (tag.equals("names")) {
                    TableResultIterator iteratorArray = iterator.getTableResult().getIterator();
                    names = new String[iteratorArray.getRowCount()];
                    int index = 0;
                    do {
                        names[index] = iteratorArray.getString();
                        index++;
                        iteratorArray.nextRow();
                    }
                    while (iteratorArray.hasMoreRows());
                }
                iterator.nextColumn();
            }
            objects.add(new RelatedObjects(kind, names));
            iterator.nextRow();
        }
        return objects;
    }

    public void deleteSourceWithJoins(String sourceId) throws CPException{
    	String cplCmd = "call 'sql'::'deleteSourceWithJoins' (" + sourceId + ".object);";
    	CplNativeInterface.executeResultArrayExpression(this, cplCmd);
    }

	public void deleteSourcesWithJoins(String[] sourceIds) throws CPException {
		StringBuilder sources = new StringBuilder(200);
		for (String sourceId : sourceIds) {
			if (sources.length() != 0)
				sources.append(", ");
			sources.append(sourceId);
			sources.append(".object");
        }
		String cplCmd = "call 'sql'::'deleteSourcesWithJoins' ( { " + sources + " } );";
		CplNativeInterface.executeResultArrayExpression(this, cplCmd);
	}

    public static class JoinRuleData
    {
        private String primarySources;
        private String foreignSources;
        private String expr;

        JoinRuleData(String primarySources, String foreignSources, String expr) {
            this.primarySources = primarySources;
            this.foreignSources = foreignSources;
            this.expr = expr;
        }

        public String getPrimarySource(){
            return primarySources;
        }
        public String getForeignSource(){
            return foreignSources;
        }
        public String getExpression(){
            return expr;
        }
    }

    public static class SourceDifferences {

        public boolean isRemoved;
        public SourceComponent[] newComponents;
        public SourceComponent[] deletedComponents;
        public UpdatedSourceComponent[] updatedComponents;

        SourceDifferences(SourceComponent[] newComponents, SourceComponent[] deletedComponents,
                UpdatedSourceComponent[] updatedComponents, boolean isRemoved) {
            this.newComponents = newComponents;
            this.deletedComponents = deletedComponents;
            this.updatedComponents = updatedComponents;
            this.isRemoved = isRemoved;
        }
    }

    public static class SourceComponent {
        public SourceComponent (String name, String dataType) {
            this.name = name;
            this.dataType = dataType;
        }
        public String name;
        public String dataType;
    }

    public static class UpdatedSourceComponent {
        UpdatedSourceComponent (String name, String oldDataType, String newDataType, String[] differences) {
            this.name = name;
            this.oldDataType = oldDataType;
            this.newDataType = newDataType;
            this.differences = differences;
        }
        public String name;
        public String oldDataType;
        public String newDataType;
        public String[] differences;
    }

    public SourceDifferences getSourceDifferences(String sourceId) throws CPException{
    	StringBuilder script = new StringBuilder(" send 'sql'::'getSourceDifferences'  ( ");
    	script.append(sourceId);
    	script.append(".object )  ; ");

    	ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
    	SourceComponent[] components = null;
    	SourceComponent[] newComponents = null;
    	SourceComponent[] deletedComponents = null;
    	UpdatedSourceComponent[] updatedComponents = null;
    	boolean isRemoved = false;
    	assert resultSet.size() == 1;

    	Result objects = resultSet.get(0);
    	assert objects instanceof TableResultImpl;
        TableResultIterator kindIter = ((TableResultImpl)objects).getIterator();

    	//the first level of iterators includes "kind"s "new", "deleted", "is removed" and "updated" if exist
    	while (kindIter.hasMoreColumns()){
    		String kindTag = kindIter.getColumnHeader().getTag();
    		if ("is removed".equals(kindTag)) {
    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
    			isRemoved = columnIter.getBoolean();
    		}
    		else {
	    		if ("updated".equals(kindTag)) {
	    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
	    			int columnsNumber = columnIter.getRowCount();
	
	    			updatedComponents = new UpdatedSourceComponent[columnsNumber];
	    			int index = 0;
	    			while (index < columnsNumber) {
	    				String name = "";
	    				String oldDataType = "";
	    				String newDataType = "";
	    				String[] differences = null;
	    				//second level of iterators is for: column, logical, physical, differences properties
	    				int columnHeadersNumber = columnIter.getTableResult().getIterator().getColumnCount();
	    				for (int index2 = 0; index2 < columnHeadersNumber; index2++){
	    					String propertiesTag = columnIter.getColumnHeader().getTag();
	    					if("column".equals(propertiesTag)) {
	    						name = columnIter.getString();
	    					}
	    					else if ("physical".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						//third level of iteration is searched for the data type
	    						while (propertyIter.hasMoreColumns()) {
	    							if ("data type".equals(propertyIter.getColumnHeader().getTag())){
	    								newDataType = propertyIter.getString();
	    								break;
	    							}
	    							propertyIter.nextColumn();
	    						}
	        				}
	    					else if ("logical".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						//third level of iteration is searched for the data type
	    						while (propertyIter.hasMoreColumns()) {
	    							if ("data type".equals(propertyIter.getColumnHeader().getTag())){
	    								oldDataType = propertyIter.getString();
	    								break;
	    							}
	    							propertyIter.nextColumn();
	    						}
	        				}
	    					else if ("differences".equals(propertiesTag)) {
	    						TableResultIterator propertyIter =  columnIter.getTableResult().getIterator();
	    						int rows = propertyIter.getRowCount();
								differences = new String[rows];
								for (int index3 = 0; index3< rows; index3++ ){
									differences[index3]=propertyIter.getString();
									propertyIter.nextRow();
								}
	    					}
	    					columnIter.nextColumn();
	    				}
	
	    				updatedComponents[index] = new UpdatedSourceComponent(name, oldDataType, newDataType, differences);
	
	    				columnIter.nextRow();
	    				index++;
	    			}
	    		}
	    		else {
	    			TableResultIterator columnIter =  kindIter.getTableResult().getIterator();
	    			int columnsNumber = columnIter.getRowCount();
	    			components = new SourceComponent[columnsNumber];
	    			int index = 0;
	    			while(index < columnsNumber) {
	    				String name = "";
	    				String dataType = "";
	    				//second and last level of iterators includes "data type" and "column"
	    				int columnHeadersNumber = columnIter.getColumnCount();
	    				for (int index2 = 0; index2 < columnHeadersNumber; index2++) {
	    					if ("data type".equals(columnIter.getColumnHeader().getTag())) {
	    						dataType = columnIter.getString();
	    					}
	    					else if ("column".equals(columnIter.getColumnHeader().getTag())){
	    						name = columnIter.getString();
	    					}
	    					columnIter.nextColumn();
	    				}
	    				components[index] = new SourceComponent(name, dataType);
	    				columnIter.nextRow();
	    				index++;
	    			}
	    			if ("new".equals(kindTag)){
	    				newComponents = components;
	    			}
	    			else if ("deleted".equals(kindTag)) {
	    				deletedComponents = components;
	    			}
	    		}
    		}
    		kindIter.nextColumn();
    	}
    	SourceDifferences sourceDifferences =
    			new SourceDifferences(newComponents, deletedComponents, updatedComponents, isRemoved);
    	return sourceDifferences;

    }

    public Map<String, RelatedObjects> getSourceProperties(String sourceId) throws CPException{
    	StringBuilder script = new StringBuilder(" send 'sql'::'getSourceProperties'  ( ");
    	script.append(sourceId);
    	script.append(".object )  ; ");

    	ArrayList<Result> resultSet = CplNativeInterface.executeResultArrayExpression(this, script.toString());
    	assert resultSet.size() == 1;
    	Boolean isNullable = null;
    	Boolean isUnique= null;
    	String column = null;
    	Object value = null;
    	String name = null;
    	String[] names = null;
    	HashMap<String, RelatedObjects> objectsMap = new HashMap<String, RelatedObjects>();

    	Result objects = resultSet.get(0);
    	assert objects instanceof TableResultImpl;
        TableResultIterator kindsIter = ((TableResultImpl)objects).getIterator();

        while (kindsIter.hasMoreRows()){
	        while (kindsIter.hasMoreColumns()) {
	        	if ("is nullable".equals(kindsIter.getColumnHeader().getTag())) {
	        		isNullable= kindsIter.getBoolean();
	        		kindsIter.nextColumn();
	        	} else if ("data type".equals(kindsIter.getColumnHeader().getTag())) {
	        		TableResultIterator objectsIter = kindsIter.getTableResult().getIterator();
	    			while (objectsIter.hasMoreColumns()) {
	    				if ("name".equals(objectsIter.getColumnHeader().getTag())) {
	    					name = objectsIter.getString();
	    					break;
	    				}
	    				objectsIter.nextColumn();
	    			}
	    			assert name != null;
	        		kindsIter.nextColumn();
	        	} else if ("column".equals(kindsIter.getColumnHeader().getTag())){
	        		column = kindsIter.getString();
	        		kindsIter.nextColumn();
	        	} else if ("value".equals(kindsIter.getColumnHeader().getTag())) {
	        			HashMap<String, PropertyValue> values = kindsIter.getComposite();
	        			for (PropertyValue aValue: values.values()) {
	        			}
	        		kindsIter.nextColumn();
	        	} else if ("is unique".equals(kindsIter.getColumnHeader().getTag())){
	        		isUnique = kindsIter.getBoolean();
	        		kindsIter.nextColumn();
	        	}
	        }
	        RelatedObjects relatedObjects = new RelatedObjects(name, names);
	        objectsMap.put(name, relatedObjects);
	        kindsIter.nextRow();
        }

        return objectsMap;
    }

    static public String START_TRANSACTION = " start transaction; ";
    static public String COMMIT_TRANSACTION = " commit transaction; ";
    static public String ACTIVATE_FOLDER = " activate folder ";
    static public final String COMMA = " , ";
    static public final String DOUBLE_COLON = " :: ";
    static public final String SEMICOLON = " ; ";
    static public final String QUOTE = "'";
    static public final String EQUAL = " = ";
    static public final String DELIM = " ";
    static public final String REFRESH = " refresh ";
    static public final String _FOLDER = ".folder";
    static public final String _NAME  = ".name";
    static public final String _FULL_NAME  = ".fullname";
    static public final String _SCHEMA  = ".schema";
    static public final String _OBJECT = ".object";
    static public final String _CONNECTION = ".connection ";
    static public final String CURLY_BRACKET = " { ";
    static public final String CURLY_BRACKET_ = " } ";
    static public final String ROUND_BRACKET = " ( ";
    static public final String ROUND_BRACKET_ = " ) ";
    static public final String ANGLE_BRACKETS = " << ";
 }
