package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseUMC;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.MessageResult;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.client.LanguageInterface;
import java.util.ArrayList;

public class cpld extends CpEnv
{
	public void createMeasuresHierarchy( cpldHierarchy pHier ) throws CPException
	{
	    StringBuilder cpl = new StringBuilder(1000);
	    
	    // Generate a system folder to hold the info that needs to be hidden
	    
	    String bindCmd = "";
	    cpl.append( "start transaction;\n" );
	    
        String checkSysMEA = pHier.getSysMeaPath();
        String sysMEAStore = "\\'system'\\'sysMEAStore'";
        String sysMEAPath = null;
	    
        if ( ( checkSysMEA == null ) )
        {
            String sysMEAUnique = generateSystemFolderName(); 

            cpl.append( FLDR(sysMEAStore) );
            cpl.append( "create folder ");
            cpl.append( CAT(sysMEAUnique) );
            cpl.append( ";" );

            sysMEAPath = sysMEAStore + "\\" + CAT(sysMEAUnique);
            //And also set the path in Cpl Model
            pHier.setSysMEAPath( sysMEAPath );
        }
        else
        {
            sysMEAPath = checkSysMEA;
        }
	    
	    cpl.append( FLDR(pHier.getFolder()) );
	    cpl.append("\n");

	    String refClassPrefix = "sysMEA_" + pHier.getName().trim() + "_";
	    
	    StringBuilder cplCmd = new StringBuilder(1000);
	    String cplTimeCalBuf = "";
	    
	    String cplIsMsrHchy = " static property ('isMeasuresHchy' as \"Y\", 'sysMEAPath' as " + STR(sysMEAPath) + ") ";

	    if ( pHier.isTimeCalDefn()== true)
	        cplTimeCalBuf = "$timeSpec = " + pHier.getTimeCalDefn().getCplStatement() + ";";
	    
	    // Generate hierarchy CPL command
	        if (hierarchyExist(pHier))
	        {
	            cplCmd.append(cplTimeCalBuf);
	            cplCmd.append("modify hierarchy ");
	            cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
	            cplCmd.append(" ");
	        }
	        else
	        {
                cplCmd.append(cplTimeCalBuf);
                cplCmd.append("create hierarchy ");
                cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
                cplCmd.append(" ");
            }
	        
	        if ( pHier.isTimeCalDefn()== true )
	        {
	            cplCmd.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
	            cplCmd.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
	            cplCmd.append(".'Time Spec') ");
	        }
	        
	        cplCmd.append(" with ");
	        
	        if (pHier.getTreeRoot().hasChildren() == true)
	        {
	            cplCmd.append(" schema {");
	            String [] outputCmds =  pHier.getTreeRoot().walkTreeAndGenerateMeasuresCreationString(this, refClassPrefix, pHier);
	            
	            cpl.append( FLDR(sysMEAPath) );
	            cpl.append("\n");
	            cpl.append( outputCmds[0] );
	            cpl.append( FLDR(pHier.getFolder()) );
	            
	            cplCmd.append(outputCmds[1]);
	            bindCmd = pHier.getTreeRoot().walkTreeAndGenerateBindings(this, refClassPrefix); 
	            cplCmd.append(" } ");
	        }
	        else
	            cplCmd.append(" schema { } ");
	        
	        if (pHier.getInfo() != null)
	        {
	            cplCmd.append(" info ");
	            cplCmd.append(STR(pHier.getInfo()));
	        }
	        
	        for(int i = 0; i < pHier.getProperties().size();i++)
	        {
	            if(((cpldProperty)pHier.getProperties().get(i)).getName().equalsIgnoreCase("isMeasuresHchy"))
	            {
	            	pHier.getProperties().remove(i);
	                break;
	            }
	        }
	    
	        for(int i = 0; i < pHier.getProperties().size();i++)
	        {
	            if(((cpldProperty)pHier.getProperties().get(i)).getName().equalsIgnoreCase("sysMEAPath"))
	            {
	            	pHier.getProperties().remove(i);
	                break;
	            }
	        }
	        
	        // Specify the static properties of hierarchies
	        
	        if ( pHier.isTimeCalDefn()== true)
	        {
	            cplCmd.append(" static property ('Time Spec' as $timeSpec) ");
	            
	            cplCmd.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
	        }
	        else
	        {
	            if( pHier.getProperties().size() > 0 )
	                cplCmd.append(cplStaticProperty(pHier.getProperties()));
	        }
	        
	        
	        cplCmd.append(cplIsMsrHchy);

            cplCmd.append(";");

            cpl.append( cplCmd );
            
	        cpl.append("\ncommit transaction;");

	        runCPLCommand( cpl.toString() );
	}
	
	/**
	 * Check the binding list of the class and return true if, does not have
	 * any user defined and is not a com package class. 
	 * 
	 * @param theClass
	 * @return
	 * @throws CPException
	 */
	public boolean isClassUserDefined( cpldClass theClass ) throws CPException
	{
		String cplCommand = 
			"send 'essutil'::'checkClassBindingsForSingleStringConstant' (%s.object);";
		Boolean result = 
			CplNativeInterface.executeBooleanExpression( this, 
				cplCommand, new Object[] { theClass.getId() } );
		boolean retVal = false;
		if ( result != null )
			retVal = result;
		return retVal;
	}

    /**
     * Validates the essbase model specified.
     * 
     * @param modelName
     * @return
     * @throws CPException
     */
    @Deprecated
    public CpldReturnStatus validateModel( String modelName
            ) throws CPException
    {
        String cplCmd = "$modLoc = 'essmodel'::'CreateModelLocationFromName_Deprecated' (" +
            STR(modelName) + ");";
        cplCmd += "send 'essmodel'::'ValidateModel' ($modLoc);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        return new CpldReturnStatus( result );
    }
    
    /**
     * Finds the models with dynamic properties or measure reference hierarchy for the given dataset or model.
     * idStr is in the formate : "DatasetID@ModelName"
     * @param idStr in the formate : "DatasetID@ModelName"
     * @return ArrayList<CpldModelLocation> models with dynamic properties or measure reference hierarchy.
     * @throws CPException
     */
    public ArrayList<CpldModelLocation> findModelsWithDynamicProperty( String idStr
            ) throws CPException
    {
        ArrayList<CpldModelLocation> retVal = null;
        String cplCmd = "send 'essutil'::'getModelsByDynamicEssPropertyId'(" +
             idStr + ");";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        retVal = convertResultToCpldModelLocationArray(result);
        return retVal;
    }
    
    /**
     * Validates the essbase model specified.
     * 
     * @param modelLoc
     * @return
     * @throws CPException
     */
    public CpldReturnStatus validateModel( CpldModelLocation modelLoc
            ) throws CPException
    {
        String cplCmd = "$modLoc = " + modelLoc.toCplString() + ";";
        cplCmd += "send 'essmodel'::'ValidateModel'($modLoc);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCmd );
        return new CpldReturnStatus( result );
    }
	
    /**
     * Validates the drill through report specified.
     * 
     * @param dtrName
     * @return
     * @throws CPException
     */
    public CpldReturnStatus validateDtr( String dtrName
            ) throws CPException
    {
        String cplCommand = "send 'drillthrough'::'validateReport' ("
            + dtrName + ");";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
    
    /**
     * Deletes the folder specified.
     * 
     * @param folderName
     * @param forced
     * @return
     * @throws CPException
     */
    public CpldReturnStatus deleteFolder( String folderName, boolean forced
            ) throws CPException
    {
        String cplCommand = "send 'util'::'deleteFolder' ("
            + folderName + "," + forced
            + " );";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
        
    public String getDataSetIdforModel( String modelName) throws CPException
    {
        CpldEssbaseModel mdl = getEssbaseModel( modelName ); 
        return mdl.getPropertyByName("dataSetId").getValue().getValue();
    }
    
    /**
     * Validates a SCA binding expression.
     * 
     * @param bindingExpression
     * @return
     * @throws CPException
     */
    public CpldReturnStatus checkSCABindingType( String bindingExpression
            ) throws CPException
    {
        String cplCommand = 
            "send 'essutil'::'checkSCABindingType'( $[[" +
            bindingExpression
            + "]]$);";
        PropertyValue result = CplNativeInterface.executeValueExpression
            ( this, cplCommand );
        return new CpldReturnStatus( result );
    }
    
    public CpldReturnStatus validateBinding( cpldClass pClass ) throws CPException
    {
        if ( pClass.getColExpressionBindingList().size() > 0 )
        {
            String cplCommand = 
                FLDR(pClass.getFolder()) + 
                "send util::validateBinding("
                + getSchemaString(pClass) + ", " + pClass.getFullName() + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression
                ( this, cplCommand );
            return new CpldReturnStatus( result );
        }
        else
        {
            return new CpldReturnStatus();
        }
    }
    
    public void copyClass(String targetFolder, String sourceClassId,
            String destinationClassName) throws CPException
    {
        String cplCmd = FLDR( targetFolder ) + " copy class " + 
            sourceClassId + ".object to " + CAT(destinationClassName) + ";";
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public void copySmartList(String targetFolder, String sourceClassId,
            String destinationClassName) throws CPException
    {
        copyClass( targetFolder, sourceClassId, destinationClassName );
    }

 
    public void copyHierarchy(String targetFolder, String sourceHierarchyId, String destinationHierarchyName) throws CPException
    {
        cpldHierarchy hrchy = getHierarchyByIdCPLD( sourceHierarchyId );
        
        String cplCmd = FLDR(targetFolder);
        
        if(hrchy.isTimeCalDefn())
            cplCmd = cplCmd + "call 'cal'::'Copy Hierarchy'(" + sourceHierarchyId + ".object , " + STR(destinationHierarchyName) + ");";
        else if(hrchy.isMeasureHierarchy())
        {
        	cpldHierarchy copyHier = getHierarchyByIdCPLD( sourceHierarchyId );
        	copyHier.setSysMEAPath( null );
        	copyHier.setFolder( targetFolder );
        	copyHier.setName( destinationHierarchyName );
            createMeasuresHierarchy( copyHier );
        }
        else
        	cplCmd = cplCmd + " copy hierarchy " + sourceHierarchyId + ".object to " + CAT(destinationHierarchyName) + ";";
        
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public void copyDataset(String targetFolder,String sourceDatasetId, String destinationDatasetName) throws CPException
    {
        StringBuilder cmdBuff = new StringBuilder();
        cmdBuff.append("start transaction;");
        cmdBuff.append( FLDR(targetFolder) );
        cmdBuff.append(" copy dataset ");
        cmdBuff.append(sourceDatasetId);
        cmdBuff.append(".object to ");
        cmdBuff.append(CAT(destinationDatasetName));
        cmdBuff.append(";");
        cmdBuff.append("$newDS = dataset:");
        cmdBuff.append(CAT(destinationDatasetName));
        cmdBuff.append(";");
        cmdBuff.append("call 'essutil'::'ResetDataSetIdForAllModels'($newDS);");
        cmdBuff.append("call 'essutil'::'ResetDeploymentHistoryForAllModels'($newDS);");
        cmdBuff.append("commit transaction;");
        String cplCmd = cmdBuff.toString();
        print( cplCmd );
        CplNativeInterface.executeVoidExpression( this, cplCmd );
    }
    
    public ArrayList<String[]> getSrcTableCols( String conn, String catalog, String schema ) throws CPException
    {
        ArrayList<String[]>	tabCols = new ArrayList<String[]>();
        if (catalog.equalsIgnoreCase("") )
            catalog = "null";
        else
            catalog = STR(catalog);
        if (schema.equalsIgnoreCase(""))
            schema = "null";
        else
            schema = STR(schema);

        String cpl1 = "send {list of <<'NAME' = $item >>  for $item in sql::getSqlTables(" 
        	+ conn + ", " + catalog + " , " + schema + ") };";
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression( this, cpl1 );         
        
        // Extract all TableResults
        ArrayList<TableResult> results1 = ResultUtil.extractTableResults( allResults );
        
        int n1 = results1.size();
        for( int l = 0; l < n1; l++ )
        {
            // For each TableResult, walk its rows.
            TableResult result = results1.get( l );
            TableResultIterator iterator = result.getIterator();
            int knt = iterator.getColumnCount();
            while( iterator.hasMoreRows() )
            {
                // For each row, examine each cell.
                for( int k = 0; k < knt; k++ )
                {
                    // get the tag of the returned column
                    Header header = iterator.getColumnHeader( k );
                    String hdrTag = header.getTag();
                    // if the tag is NAME, extract the name of table
                    if( hdrTag.equalsIgnoreCase("NAME") && 
                        iterator.getObject() != null && 
                        iterator.getString() != null)
                    {
                        String colName = iterator.getString( );
                        // fire the query for fetching columns
                        String cpl2 = 
                            "send {list of <<'COLUMN' = $item >> for " +
                            " $item in sql::getSqlColumns(" + conn + " , " + catalog + ", " + 
                            schema + ", " + STR(colName) + ")};";
                            
                        ArrayList<Result> allResults1 = CplNativeInterface.executeResultArrayExpression( this, cpl2 );
                        
                        // fetch out column values from the resultArray
                        ArrayList<TableResult> results2 = ResultUtil.extractTableResults( allResults1 );                        
                        
                        int n2 = results2.size();
                        for( int m = 0; m < n2; m++ )
                        {
                            TableResult result2 = results2.get( m );
                            TableResultIterator iterator2 = result2.getIterator();
                            int knt2 = iterator2.getColumnCount();
                            while( iterator2.hasMoreRows() )
                            {
                                // For each row, examine each cell.
                                for( int k2 = 0; k2 < knt2; k2++ )
                                {
                                    // get the tag of the returned column
                                    Header header2 = iterator2.getColumnHeader( k2 );
                                    String hdrTag2 = header2.getTag();
                                    // if the tag is COLUMN, extract the name of the column
                                    if( hdrTag2.equalsIgnoreCase("COLUMN") && 
                                            iterator2.getObject() != null && 
                                            iterator2.getString() != null)
                                    {
                                        String colName2 = iterator2.getString( );
                                        String [] tc = new String[2];
                                        tc[0] =  colName.trim();
                                        tc[1] = colName2.trim();
                                        tabCols.add( tc );
                                    }
                                    // next column
                                    iterator2.nextColumn();
                                }
                                // next row
                                iterator2.nextRow();
                            }
                        }
                    }
                    // next column
                    iterator.nextColumn( );
                }
                // next row
                iterator.nextRow( );
            }
        }
        return tabCols;
    }
    
    public String getSourceColumnUnit( String column ) throws CPException
    {
        String cpl = "send connection:" + column + ".unit.name;";
        return 
            CplNativeInterface.executeStringExpression( this, cpl ); 
    }
    
    public String getUnitByExpresssionString( String exprString ) throws CPException
    {
        String cpl = "send getUnitByExprString($[[" + exprString + "]]$).name;";
        return 
            CplNativeInterface.executeStringExpression( this, cpl ); 
    }
    
    public boolean isStringConstant( String expression ) throws CPException
    {
        String cplCmd = "'isStringConstant' ($((" + expression + "))$)";
        return LanguageInterface.fetchBoolean( session, connection, cplCmd );
    }
    
    /**
     * Save UMC information such as hostname, port, etc. into the map hierarchy in the underline database.
     * 
     * @param umc Object that holds UMC information to be saved
     * @throws CPException unlikely error
     * @return True if UMC information is saved and false if the map hierarchy has different dataSetId
     */
    public boolean setUMCInfo( CpldEssbaseUMC umc ) throws CPException
    {
        // step 1: Create $umcInfo: \\'system'\\'essmodel'\\'essUmcInfo' in CPL
        String cplCmd = "$umcInfo = \\'system'\\'essmodel'\\'essUmcInfo': " +
        " << 'bpmServerName' = " + STR(umc.getBpmServerName()) + "," +
             "'bpmServerTcpPort' = " + STR(umc.getTcpPort()) + "," +
             "'bpmServerHttpPort' = " + STR(umc.getHttpPort()) + "," +
             "'dataSourceUserName' = " + STR(umc.getDataSoureUserName()) + "," +
             "'dataSourcePassword' = " + STR(umc.getDataSourcePassword()) + "," +
             "'isEncrypted' = " + umc.getIsEncrypted() + "," +
             "'modelName' = " + STR(umc.getDataSetID() + umc.getModelName()) +
             ">>;";
        
        // step 2: Call 'essutil'::'setUmcInfo'
        cplCmd += "send 'essutil'::'setUmcInfo'(connection: \\" + CAT(umc.getConnection()) + " , " + 
                                             STR(umc.getApp()) + " , " + 
                                             STR(umc.getDb()) + " , $umcInfo);" ;
        return CplNativeInterface.executeBooleanExpression( this, cplCmd );
    }
    
    /**
     * Retrieve UMC information from the map hierarchy in the underline database
     * 
     * @param umc Object that holds UMC information to be retrieved from database
     * @throws CPException unlikely error
     */
    public void getUMCInfo( CpldEssbaseUMC umc ) throws CPException
    {
        // step 1: Call 'essutil'::'getUmcInfo' and return a table
        String cplCmd = "send 'essutil'::'getUmcInfo'(connection: \\" + CAT(umc.getConnection()) + " , " + 
                                                       STR(umc.getApp()) + " , " + 
                                                       STR(umc.getDb()) + ");";

        // step 2: get the results coming back
        ArrayList<Result> allResults = CplNativeInterface.executeResultArrayExpression( this, cplCmd );         
        // Extract all TableResults
        ArrayList<TableResult> results = ResultUtil.extractTableResults( allResults );
        
        int n = results.size();
        // step 3: Iterate the table and store the UMC data into the umc object
        for( int i = 0; i < n; i++ )
        {
            TableResult result = results.get( i );
            TableResultIterator iterator = result.getIterator();
            int knt = iterator.getColumnCount();
            String tempPassword = null;
            Boolean tempEncr = null;
            for( int j = 0; j < knt; j++ )
            {
                Header header = iterator.getColumnHeader( j );
                assert ( header.getType() == ResultTypes.ContentType.NESTED ||
                         header.getType() == ResultTypes.ContentType.EXPRESSION ) == false;
                if( header.getTag().compareTo("bpmServerName") == 0 )
                    umc.setBpmServerName( iterator.getString());
                
                if( header.getTag().compareTo("bpmServerTcpPort") == 0 )
                    umc.setTcpPort( iterator.getString());

                if( header.getTag().compareTo("bpmServerHttpPort") == 0 )
                    umc.setHttpPort( iterator.getString());
                
                if( header.getTag().compareTo("dataSourceUserName") == 0 )
                    umc.setDataSoureUserName( iterator.getString());
                
                if( header.getTag().compareTo("dataSourcePassword") == 0 )
                    tempPassword =  iterator.getString();
                
                if( header.getTag().compareTo("isEncrypted") == 0 )
                    tempEncr = iterator.getBoolean();
                
                if( header.getTag().compareTo("modelName") == 0 )
                {
                    // step 3.1: Retrieve dataSetID and model name 
                    String modelName = iterator.getString();
                    String dataSetId = null;
                    if( modelName.length() > 9 )
                    {
                        int pos = modelName.indexOf( "@", 1 );
                        if( pos != 0 )
                        {
                            dataSetId = modelName.substring( 0, pos+1 );
                            modelName = modelName.substring( pos+1 );
                        }
                    }
                    umc.setDataSetID( dataSetId );                    
                    umc.setModelName( modelName );
                }
                
                iterator.nextColumn();
            }
            umc.setDataSourcePassword( tempPassword, tempEncr );
        }
    }

    
    public void isOperandsBelongToTheSameDataSource( String expression
            ) throws CPException
    {
        String cplCmd = "$test = (make select " + expression + ");"; 
        runCPLCommand( cplCmd );
    }

    public void isOperandsInDTReportBelongToTheSameDataSource( String expression, String context
            ) throws CPException
    {
        String cplCmd = "$test = (make select " + expression + " from " + context + ");"; 
        runCPLCommand( cplCmd );
    }
    
	public boolean isFlatFileDataSource( String expression) throws CPException
    {
	    String cplCmd = "send (make select " + expression + ");";    
	    String result = CplNativeInterface.executeStringExpression(this, cplCmd);            
	    return (result.substring( 0, 9 ).equals("FLATFILE:"));
    }
	
    public String [] getLoadedDrivers() throws CPException
    {
        String cplCmd = "send dsrc::getLoadedDrivers();";
        return CplNativeInterface.executeStringArrayExpression( this, cplCmd );
    }

    /**
     * Cancels tasks running in a session.
     *
     * @param sessionId id of the session
     * @return Return message of this operation
     * @throws CPException
     */
    public String cancelTasksInSession(int sessionId) throws  CPException
    {
        return ( (MessageResult) session.cancelTasks(connection, sessionId).
                                           get(0) ).getMessage();
    }

	
	public void removeUnusedRefIds(ArrayList<String> unusedRefIds)
    		throws CPException
    {
		StringBuilder cpl = new StringBuilder(1000);
		cpl.append("start transaction;\n");
		for(String id : unusedRefIds)
		{
			cpl.append("destroy class ");
			cpl.append(id);
			cpl.append(".object;\n");	
		}
		cpl.append("commit transaction;");
		runCPLCommand(cpl.toString());
    }
	
	public String exportCatalogToXML(String description)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[catalog]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[catalog]]$ >>, " +
        			"<< 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }
		 String cpl = "send 'export-import'::'exportCatalog'(" + args + ");";
		 return CplNativeInterface.executeStringExpression(this, cpl);
	}
	
	public String exportDescendentObjectsToXML(String id, String description)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>," +
        			" << 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }

        String cpl = "send 'export-import'::'exportAllObjectsInLineage'(" + id + ", " + args + ", true );";
		return CplNativeInterface.executeStringExpression(this, cpl);
	}
	
	public String exportDescendentObjectsToXML(String id, String description, Boolean exportEssbaseModels)throws CPException {
		String args;
        if(description == null || description.equals("")){
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >> }";
        } else {
        	args = "{ << 'tag' = $[[exportType]]$, 'value' = $[[individual]]$ >>," +
        			" << 'tag' = $[[description]]$, 'value' = " + STR("<![CDATA[" + description + "]]>") + " >> }";
        }
        
        String exportModels =  exportEssbaseModels.toString();

        String cpl = "send 'export-import'::'exportAllObjectsInLineage'(" + id + ", " + args + ", " + exportModels + ");";
		return CplNativeInterface.executeStringExpression(this, cpl);
	}
}
