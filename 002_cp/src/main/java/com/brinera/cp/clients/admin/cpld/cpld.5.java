package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.ReferenceEntity;
import java.util.ArrayList;

public class cpld extends CpEnv {

    /**
     * To create or modify an alias set
     * 1. create a cpldAliasSet
     * 2. fill in all required info, e.g. cpldAliasSet.setInfo("Info")
     * 3. Call saveAliasSet to commit changes
     */        
    public AliasSetEntity getAliasSetById(String aliasSetId) throws CPException {
        AliasSetEntity ase = null;
		try {
	        ase = LanguageInterface.fetchAliasSetById(session, connection, aliasSetId);
            return ase;
		} catch (CPException e) {
			throw e;
		}
    }
    
    /**
     * Returns null when no alias set with that id is found.
     */
    public cpldAliasSet getAliasSetByIdCPLD(String aliasSetId) throws CPException {
        cpldAliasSet asc = null ;
        try{
            AliasSetEntity ase =  getAliasSetById(aliasSetId);           
            if (ase!=null) {
             asc  = new cpldAliasSet(ase);
            }
            return asc;
        } catch ( CPException e) {
            throw e;
        }
    }
       
	/**
	 * Decides between create and modify by looking up the alias set by folder and name. A failed
	 * lookup leads to a create attempt.
	 */
	public void saveAliasSet(cpldAliasSet pAliasSet) throws CPException {
		if (aliasSetExist(pAliasSet))
			modifyAliasSet(pAliasSet);
		else
			createAliasSet(pAliasSet);
	}
	
	/**
	 * Any CPException during the lookup counts as "does not exist", so saveAliasSet falls through
	 * to create. A match also requires the returned name to equal the requested name exactly, with
	 * case taken into account.
	 */
	public boolean aliasSetExist(cpldAliasSet pAliasSet) throws CPException {
		try {
			// check whether the alias set exists
			AliasSetEntity c = getAliasSet(pAliasSet.getFolder(),pAliasSet.getName());
			if (c == null) 
				return false;
			if (c.getName().compareTo(pAliasSet.getName()) == 0) 
				return true;
		} catch ( CPException e) {
			return false;
		}
		return false;
	}

	public void createAliasSet(cpldAliasSet pAliasSet) throws CPException {
		StringBuilder cpl = new StringBuilder(500);
		
		cpl.append(FLDR(pAliasSet.getFolder()));
		
		
		cpl.append("create aliasset ");
		cpl.append(CAT(pAliasSet.getName()));
		boolean bWithOption = false;
		
		// collect bind expression collection
		if ( pAliasSet.getColExpressionBindingList().size() >0 ) {
			boolean firstItem = true;
			cpl.append(" with schema {");
			for (int ii=0; ii < pAliasSet.getColExpressionBindingList().size(); ii++) {
				if ( firstItem ) 
					firstItem = false;
				else
					cpl.append(", ");
				CpldBinding bind = (CpldBinding)pAliasSet.getColExpressionBindingList().get(ii);
				
				// A binding with a name is referenced by name only, and its filter, context, class
				// and expression are ignored. Otherwise the full form is written, e.g.
				// "<id>.object.<prop> bindsTo <expr> where <filter> for <<ctx>>".
				if ( bind.getName() != null && bind.getName().length() > 0 ) {
					cpl.append(CAT(bind.getName()));
				} else {
					String filter = bind.getFilter();
					if ( filter != null && filter.length() > 0 ) {
						filter = " where " +bind.getFilter();
					} else {
						filter = "";
					}
					
					String context = bind.getContext();
					if ( context != null && context.length() > 0 ) {
						context = " for <<" +bind.getContext()+">>";
					} else {
						context = "";
					}
					
					// The class entity reference must be non-null here, or this throws
					// NullPointerException. The property suffix is added only when the property is
					// non-empty.
					String fullName = bind.getClassEntityReference().getId()+".object";
					if ( bind.getProperty()!=null && bind.getProperty().length() > 0 ) {
						fullName += "." + CAT(bind.getProperty());
					}
					
					cpl.append(fullName);
					cpl.append(" bindsTo ");
					cpl.append(bind.getExpression());
					cpl.append(filter);
					cpl.append(context);
				}
			}
			
			cpl.append("} ");
			bWithOption = true;
		}
		
		// " with " is needed only when no schema block was written, because the schema block
		// already starts with " with ". Info and properties follow without a separator of their
		// own.
		if (!bWithOption && (pAliasSet.getInfo()!=null || pAliasSet.getProperties().size() >0 ) ) {
			cpl.append(" with ");
		}
		if (pAliasSet.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pAliasSet.getInfo()));
		}
		if (pAliasSet.getProperties().size()>0) {
			cpl.append(cplStaticProperty(pAliasSet.getProperties()));
		}
		
		cpl.append(";");
		runCPLCommand(cpl.toString());
	}


	public void modifyAliasSet(cpldAliasSet pAliasSet) throws CPException {
		StringBuilder cpl = new StringBuilder(500);
		
		cpl.append(FLDR(pAliasSet.getFolder()));
		
		cpl.append("modify aliasset ");
		cpl.append(CAT(pAliasSet.getName()));
		// Unlike createAliasSet, the schema block is always emitted, even when empty, so
		// bWithOption is already true. The bare " with " below is never added, because " with
		// schema {}" already opens the option list.
		boolean bWithOption = true;
		
		cpl.append(" with schema {");
		// collect bind expression collection
		if ( pAliasSet.getColExpressionBindingList().size() >0 ) {
			boolean firstItem = true;
			for (int ii=0; ii < pAliasSet.getColExpressionBindingList().size(); ii++) {
				if ( firstItem ) 
					firstItem = false;
				else
					cpl.append(", ");
				CpldBinding bind = (CpldBinding)pAliasSet.getColExpressionBindingList().get(ii);
				
				if ( bind.getName() != null && bind.getName().length() > 0 ) {
					cpl.append(CAT(bind.getName()));
				} else {
					String filter = bind.getFilter();
					if ( filter != null && filter.length() > 0 ) {
						filter = " where " +bind.getFilter();
					} else {
						filter = "";
					}
					
					String context = bind.getContext();
					if ( context != null && context.length() > 0 ) {
						context = " for <<" +bind.getContext()+">>";
					} else {
						context = "";
					}
					
					String fullName = bind.getClassEntityReference().getId()+".object";
					if ( bind.getProperty()!=null && bind.getProperty().length() > 0 ) {
						fullName += "." + CAT(bind.getProperty());
					}
					
					cpl.append(fullName);
					cpl.append(" bindsTo ");
					cpl.append(bind.getExpression());
					cpl.append(filter);
					cpl.append(context);
				}
			}
		
			bWithOption = true;
		}
		cpl.append("} ");
		
		if (!bWithOption && (pAliasSet.getInfo()!=null || pAliasSet.getProperties().size() >0 ) ) {
			cpl.append(" with ");
		}
		if (pAliasSet.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pAliasSet.getInfo()));
		}
		if (pAliasSet.getProperties().size()>0) {
			cpl.append(cplStaticProperty(pAliasSet.getProperties()));
		}
		
		cpl.append(";");
		// The model sync script is appended after the terminating semicolon of the modify
		// statement. Both run as one command string, so models using this alias table are synced
		// only after the modify.
		cpl.append(generateCplForModelAliasSync(pAliasSet.getName()));
		runCPLCommand(cpl.toString());
	}
	
    /**
     * Builds a script that looks up every model using the named alias table and runs an alias
     * table sync on each one. If the lookup returns no models, the loop does nothing.
     */
    private String generateCplForModelAliasSync(String aliasSetName) {
        StringBuilder cpl = new StringBuilder("");
        cpl.append("$modelList = 'essutil'::'getModelsByAliasTableName'(");
        cpl.append(STR(aliasSetName));
        cpl.append(");");
        cpl.append("for $currModLoc in $modelList do ");
        cpl.append("call 'essutil'::'AliasTableSyncFromLocation'($currModLoc);");
        cpl.append("enddo;");   
        return cpl.toString();
    }

	public void createReference(CpldReference pRef) throws CPException {
		StringBuilder cpl = new StringBuilder(100);
		cpl.append(FLDR(pRef.getFolder()));
		cpl.append("create reference ");
		cpl.append(CAT(pRef.getName()));
		cpl.append(" ");
		
		// Without a referenced id, the reference is created with no target.
		if (pRef.getReferencedId() != null) {
			cpl.append(" to ");
			cpl.append(pRef.getReferencedId());
			cpl.append(".object");
		}
		
		if (pRef.getInfo() != null) {
			cpl.append(" with info ");
			cpl.append(STR(pRef.getInfo()));
		}

		cpl.append(";");
		runCPLCommand(cpl.toString());
	}
	

	/**
	 * The reference is addressed by id, so no folder prefix is written. With neither a target nor
	 * info set, the command modifies nothing.
	 */
	public void modifyReference(CpldReference pRef) throws CPException {
		StringBuilder cpl = new StringBuilder(100);
		cpl.append("modify reference ");
		// the reference is addressed by its id
		cpl.append(pRef.getId());
		cpl.append(".object ");
		
		if ( pRef.getReferencedId()!=null || pRef.getInfo()!=null ) 
			cpl.append(" with ");
		if (pRef.getReferencedId() != null) {
			cpl.append(" object ");
			cpl.append(pRef.getReferencedId());
			cpl.append(".object");
		}
		
		if (pRef.getInfo() != null) {
			cpl.append(" info ");
			cpl.append(STR(pRef.getInfo()));
		}

		cpl.append(";");
		runCPLCommand(cpl.toString());
	}

	public void destroyReference(String _id) throws CPException {
		// the reference is addressed by its id
		String cplCmd = "destroy reference "+_id+".object;";
		runCPLCommand(cplCmd);
	}
		

	public void moveReference(String parentFolderName, String _name, String tgtFolder) throws CPException {
		String cplCmd = FLDR(parentFolderName)+ "move reference " + CAT(_name)+ " to " + tgtFolder + ";";
		runCPLCommand(cplCmd);
	}
	
	public void renameReference(String parentFolderName, String oldName, String newName) throws CPException {
		String cplCmd =  FLDR(parentFolderName)+"rename reference " + CAT(oldName)+ " to " + CAT(newName) + ";";
		runCPLCommand(cplCmd);
	}		
		
	public ArrayList<ReferenceEntity> getReferences(String parentFolderName) throws CPException {
		ArrayList<ReferenceEntity> lst = null;
		try {
			lst = LanguageInterface.fetchReferences(session, connection, parentFolderName);
			return lst;
		} catch ( CPException e) {
			throw e;
		}
	}		
	
	
	public ArrayList<CpldReference> getCpldReferences(String parentFolderName) throws CPException {
		ArrayList<CpldReference> cpldList = new ArrayList<CpldReference>();
		try {
			CpldReference obj;
			ArrayList<ReferenceEntity> lst = getReferences(parentFolderName);
			// A null list from the fetch gives an empty result list.
			for ( int i=0; lst!=null && i < lst.size(); i++) {
				obj = new CpldReference(lst.get(i));
				cpldList.add(obj);
			}
			return cpldList;
		} catch ( CPException e ) {
			throw e;
		}
	}	


	
	public ReferenceEntity getReference(String parentFolderName, String _Name) throws CPException {
		return (LanguageInterface.fetchReference(session, connection, parentFolderName, _Name));
	}
	
	
	/**
	 * A null lookup result is still passed to the CpldReference constructor, unlike
	 * getReferenceByIdCPLD, which returns null instead.
	 */
	public CpldReference  getReferenceCPLD(String parentFolderName, String _Name ) throws CPException {
		CpldReference obj = null;
		ReferenceEntity re   = getReference(parentFolderName, _Name);
		obj = new CpldReference(re);
		return obj;
	}
	

	
	public ReferenceEntity getReferenceById(String _Id) throws CPException {
		return (LanguageInterface.fetchReferenceById(session, connection, _Id));
	}
	
	
	public CpldReference  getReferenceByIdCPLD(String _Id ) throws CPException {
		CpldReference dsc = null ;
		ReferenceEntity dse = getReferenceById(_Id);
		if (dse!=null) {
			dsc = new CpldReference(dse);
		}
		return dsc;
	}
	
	public ArrayList<ConnectionEntity> getEssbaseConnectionEntities() throws CPException {
		ArrayList<ConnectionEntity> lList = new ArrayList<ConnectionEntity>();
		
		ArrayList<ConnectionEntity> entityList = getConnections();
		
		// getConnections must not return null, or this loop throws NullPointerException.
		for (ConnectionEntity entity : entityList) {
			if (!entity.isEssbase()) {
				continue;
			}
			lList.add(entity);
		}
		
		return lList;
	}
	
	//get only essbase connections
	public ArrayList<String> getEssbaseConnectionNames() throws CPException {
		ArrayList<String> lList = new ArrayList<String>();
		ArrayList<ConnectionEntity> hel = getConnections();
		for (int i=0; i < hel.size() ; i++ ) {
			ConnectionEntity he = hel.get(i);
			if (he.isEssbase() == true)
				lList.add(he.getName());
		}	
		return lList;
	}

    // get only sql connections
    public ArrayList<String> getSQLConnectionNames() throws CPException {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ConnectionEntity> hel = getConnections();
        for (int i=0; i < hel.size() ; i++ ) {
            ConnectionEntity he = hel.get(i);
            // Any connection that is neither Essbase nor flat file is treated as SQL.
            if (he.isEssbase() == false && he.isFlatfile() == false)
                lList.add(he.getName());
        }    
        return lList;
    }

    // get only flatfile connections
    public ArrayList<String> getFFConnectionNames() throws CPException {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ConnectionEntity> hel = getConnections();
        for (int i=0; i < hel.size() ; i++ ) {
            ConnectionEntity he = hel.get(i);
            if (he.isFlatfile() == true)
                lList.add(he.getName());
        }    
        return lList;
    }
       
	//get all connections.
	public ArrayList<ConnectionEntity> getConnections() throws CPException {
		ArrayList<ConnectionEntity> hel = null;		
		try {
			hel = LanguageInterface.fetchConnections(session, connection);
			return hel;
		} catch ( CPException e) {
			throw e;
		}
	}
	
	public ConnectionEntity getConnection(String connName) throws CPException {
		ConnectionEntity he = null;
		try {
			he = LanguageInterface.fetchConnection(session, connection, connName);
			return he;
		}catch (CPException e) {
			throw e;
		}
	}
	
    public ConnectionEntity getConnectionById(String connId) throws CPException {
        ConnectionEntity he = null;
        try {
            he = LanguageInterface.fetchConnectionById(session, connection, connId);
            return he;
        }catch (CPException e) {
            throw e;
        }
    }
    
	/**
	 * Returns null when no connection with that name exists.
	 */
	public String getConnectionId(String connName) throws CPException {
		try {
			ConnectionEntity ce = null;
			ce = LanguageInterface.fetchConnection(session, connection, connName);
			if (ce == null) 
				return null;		
			return ce.getId();
		}catch (CPException e) {
			throw e;
		}
	}
	

	/**
	 * A null types value omits the import clause, so exploration uses the defaults.
	 */
	public void scrapeSqlConnection(String connName, String types) throws CPException {
		String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName);
		if (types !=null) {
			cplCmd += " import $[[types="+types+"]]$";
		}
		cplCmd += ";";
		runCPLCommand(cplCmd);
	}
	
	public void scrapeSqlConnectionIncremental(String connName, String catName, String schemaName, String tableNames[]) throws CPException {
	    StringBuilder m_catName;
	    if ( catName == null || catName.equalsIgnoreCase("null") ) {
	        m_catName = new StringBuilder("null");
	    } else {
	        m_catName = new StringBuilder("\"");
	        m_catName.append(catName);
	        m_catName.append("\"");
	    }
	    
        StringBuilder m_schemaName;
	    if ( schemaName == null || schemaName.equalsIgnoreCase("null") ) {
	        m_schemaName = new StringBuilder("null");
	    } else {
	        m_schemaName = new StringBuilder("\"");
	        m_schemaName.append(schemaName);
	        m_schemaName.append("\"");
	    }
	    
	    // Table names become a typed string array literal, for example {"A" , "B"} for two names.
	    // An empty array yields {}, and a null array throws NullPointerException here.
	    StringBuilder m_tableNames = new StringBuilder("'string[]':{");
	    for ( int i= 0; i < tableNames.length; i++ ) {
	        m_tableNames.append("\"");
	        m_tableNames.append(tableNames[i]);
	        m_tableNames.append("\"");
	        if ( i < tableNames.length-1 ) {
	            m_tableNames.append(" , ");
	        }
	    }
	    m_tableNames.append("}");
	    
	    
	    StringBuilder cpl = new StringBuilder(200);
	    cpl.append(ROOT_FLDR());
	    cpl.append("send 'sql'::'performIncrementalExploration'(");
	    cpl.append(CAT(connName));
	    cpl.append(" , ");
	    cpl.append(m_catName);
	    cpl.append(" , ");
	    cpl.append(m_schemaName);
	    cpl.append(" , ");
	    cpl.append(m_tableNames);
	    cpl.append(");");
	    runCPLCommand(cpl.toString());
	}

	/**
	 * An empty tables array skips the import clause entirely, so the whole connection is explored.
	 * A null array throws NullPointerException. Table names and types are inserted verbatim,
	 * joined by commas.
	 */
	public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types) throws CPException {
		StringBuilder cpl = new StringBuilder(200);
		cpl.append(ROOT_FLDR());
		cpl.append("explore connection ");
		cpl.append(CAT(connName));
		if (tables.length > 0) {
			if (incremental) {
				cpl.append(" import $[[incremental=true");
			} else {
				cpl.append(" import $[[incremental=false");
			}
			if (tables.length > 0)
				cpl.append(";sources=");
			for (int i=0; i< tables.length; i++) {
				cpl.append(tables[i]);
				if (i <tables. length -1 ) {
					cpl.append(",");
				}
			}
			if(types!=null) {
				cpl.append(";types=");
				cpl.append(types);
			}

			cpl.append("]]$;");
		}
		runCPLCommand(cpl.toString());
	}
   
    public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types, boolean lockCatalog) throws CPException {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(ROOT_FLDR());
        cpl.append("explore connection ");
        cpl.append(CAT(connName));
        if (tables.length > 0) {
            if (incremental) {
                cpl.append(" import $[[incremental=true");
            } else {
                cpl.append(" import $[[incremental=false");
            }
            if (tables.length > 0 )  
                cpl.append(";sources=");
           
            for (int i=0; i< tables.length; i++) {
                cpl.append(tables[i]);
                if (i < tables.length -1) {
                    cpl.append(",");
                }
            }
            if(types!=null) {
                cpl.append(";types=");
                cpl.append(types);
            }
            cpl.append("]]$");
            
           // When lockCatalog is false, exploration returns XML instead of importing directly. The
           // import scripts built from it then run inside one transaction, skipping empty scripts,
           // so a failing script aborts the whole batch.
           if (lockCatalog) {
                cpl.append(";");
            } else {
                cpl.append(" with arguments 'xml' = true;");
                cpl.append("\n$scripts = 'export-import' :: 'importObjects' (task.'explorerXml');");
                cpl.append("\nstart transaction;");
    			cpl.append("\nfor $script in $scripts do");
                cpl.append("\n   if $script != $[[]]$ then interpret $script; endif;");
                cpl.append("\nenddo;");
    			cpl.append("\ncommit transaction;");
            }
        }
        runCPLCommand(cpl.toString());
    }


    public void incrementallyScrapeTables(String connName, String tables[], boolean incremental, String types, boolean uniqueColumns, boolean lockCatalog) throws CPException {
        StringBuilder cpl = new StringBuilder(200);
        cpl.append(ROOT_FLDR());
        cpl.append("explore connection ");
        cpl.append(CAT(connName));
        if (tables.length > 0) {
            if (incremental) {
                cpl.append(" import $[[incremental=true");
            } else {
                cpl.append(" import $[[incremental=false");
            }
            if (tables.length > 0 )  
                cpl.append(";sources=");
           
            for (int i=0; i< tables.length; i++) {
                cpl.append(tables[i]);
                if (i < tables.length -1) {
                    cpl.append(",");
                }
            }
            if(types!=null) {
                cpl.append(";types=");
                cpl.append(types);
            }
            if (uniqueColumns) {
        	    cpl.append(";uniqueColumns=TRUE");
            }
            cpl.append("]]$");
           if (lockCatalog) {
                cpl.append(";");
            } else {
                cpl.append(" with arguments 'xml' = true;");
                cpl.append("\n$scripts = 'export-import' :: 'importObjects' (task.'explorerXml');");
                cpl.append("\nstart transaction;");
    			cpl.append("\nfor $script in $scripts do");
                cpl.append("\n   if $script != $[[]]$ then interpret $script; endif;");
                cpl.append("\nenddo;");
    			cpl.append("\ncommit transaction;");
            }
        }
        runCPLCommand(cpl.toString());
    }

	
	/**
	 * srcName is inserted verbatim as the single source.
	 */
	public void scrapeSqlConnection(String connName, String srcName,String types) throws CPException {
		String cplCmd = ROOT_FLDR() + "explore connection " + CAT(connName) + " import $[[sources="+srcName;
		if (types != null) {
			cplCmd += ";types="+types;
		}
		cplCmd += "]]$;";
		runCPLCommand(cplCmd);
	}
    
    public String[] getSqlCatalogNames(String connName) throws CPException {
        // connName must be non-null, because it is trimmed before quoting.
        String cplCmd = "send sql::getSqlCatalogs(connection: \\"+ CAT(connName.trim())+ ");";            
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    }

    public String[] getSqlSchemaNames(String connName, String catName) throws CPException {
        String cplCmd = "send sql::getSqlSchemas(\\"+ CAT(connName.trim())+ ", " + CpldUtil.STR(catName) + ");";
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    }

    public String[] getSqlTableNames(String connName, String catName, String schemaName) throws CPException {
        String cplCmd = "send sql::getSqlTables(\\" + CAT(connName.trim()) + ", " + CpldUtil.STR(catName) + ", " + CpldUtil.STR(schemaName) +");";
        return CplNativeInterface.executeStringArrayExpression(this, cplCmd);
    } 
    
    /*
     * Retrieve a list of fully qualified raw table names from the connection.
     */
    public ArrayList<String> getRconnFullTableNamesByTypes(String connName, String catalog, String types) throws CPException {
        // Lists tables across every schema of the catalog, running one table query per schema.
        ArrayList<String> tableNames = new ArrayList<String>();
        String schema, fullTableName;
        ArrayList<String> schemas = getRConnSchemaNames(connName, catalog);
        for (int j=0; j < schemas.size(); j++) {
            schema = schemas.get(j);
            ArrayList<String> m_allTables = getRConnTableNamesByTypes(connName, catalog, schema, types);
            for (int k=0; k < m_allTables.size(); k++) {
                fullTableName = "";
                // Catalog and schema prefixes are skipped when null or the literal "null", e.g.
                // catalog null, schema "dbo" and table "T" give "dbo.T".
                if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
                    fullTableName = catalog + ".";
                }
                if ( schema != null && !schema.equalsIgnoreCase("null")) {
                    fullTableName += schema + ".";
                }
                fullTableName += m_allTables.get(k);
                tableNames.add(fullTableName);
            }
        }

        return tableNames;
    }   
 
   /*
    * Retrieve a list of fully qualified raw table names from the connection.
    */
   public ArrayList<String> getRconnFullTableNames(String connName, String catalog) throws CPException {
       ArrayList<String> tableNames = new ArrayList<String>();
       String schema, fullTableName;
       ArrayList<String> schemas = getRConnSchemaNames(connName, catalog);
       for (int j=0; j < schemas.size(); j++) {
           schema = schemas.get(j);
           ArrayList<String> m_allTables = getRConnTableNames(connName, catalog, schema);
           for (int k=0; k < m_allTables.size(); k++) {
               fullTableName = "";
               if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
                   fullTableName = catalog + ".";
               }
               if ( schema != null && !schema.equalsIgnoreCase("null")) {
                   fullTableName += schema + ".";
               }
               fullTableName += m_allTables.get(k);
               tableNames.add(fullTableName);
           }
       }
       
       return tableNames;
   }   

   /*
    * Retrieve a list of fully qualified raw table names from the connection.
    */
   public ArrayList<String> getRconnFullTableNamesByTypes(String connName, String catalog, String schema, String types) throws CPException {
       ArrayList<String> tableNames = new ArrayList<String>();
       String fullTableName;

       ArrayList<String> m_allTables = getRConnTableNamesByTypes(connName, catalog, schema, types);
       for (int k=0; k < m_allTables.size(); k++) {
           fullTableName = "";
           if ( catalog != null && !catalog.equalsIgnoreCase("null")) {
               fullTableName = catalog + ".";
           }
           if ( schema != null && !schema.equalsIgnoreCase("null")) {
               fullTableName += schema + ".";
           }
           fullTableName += m_allTables.get(k);
           tableNames.add(fullTableName);
       }
      
       return tableNames;
   }   

}
