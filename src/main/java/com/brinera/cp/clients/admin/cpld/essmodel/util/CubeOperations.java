/*
 * Builds CPL command strings that edit or query an Essbase model, and runs them. Lookups go
 * through LanguageInterface with the stored session and connection. The newer property update and
 * the chain conversions go through CplNativeInterface with the cpld instance, which only the first
 * constructor sets. Each conversion script binds the location, resolves the model, then the
 * dimension, hierarchy and chain, each step using the variable set by the one before, and ends
 * with a send. validateModel4Xolap checks a model in order and stops at the first failure.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.util;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseChain;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseDimension;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseHierarchy;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.SourceElementEntity;

import java.util.ArrayList;

/**
 * Wraps the session and connection used for direct CPL fetches.
 */
public class CubeOperations
{
  cpld cpldInst;
  Session session;
  Connection connection;

  /**
   * Takes the session and connection from the instance, so both execution paths share them.
   */
  public CubeOperations(cpld _cpldInst) throws CPException
  {
    this.cpldInst=_cpldInst;

    this.session=_cpldInst.getSession();
    this.connection=_cpldInst.getConnection();
  }
  
  /**
   * cpldInst stays null here, so the instance lookup in validateModel4Xolap(String, String) throws
   * NullPointerException.
   */
  public CubeOperations(Session _s, Connection _c) throws CPException
  {
    this.session=_s;
    this.connection=_c;
  }

  /***********
   * 
   * dimension properties
   ***********/
  @Deprecated
  public boolean updateDimGUIProperties(String _model, String _dim, int x, int y, int width, int height, boolean isMinimized) throws CPException
  {
    // Model and dimension names are wrapped by CpldUtil.STR, while coordinates and the flag are
    // written as Java's decimal and true/false text.
    String cplCmd="'essutil'::'SetDimensionProperties_deprecated'("+CpldUtil.STR(_model)+","+CpldUtil.STR(_dim)+","+x+","+y+","+width+","+height+","+isMinimized+ ")";
    return LanguageInterface.fetchBoolean(session, connection ,cplCmd);
  } 

  public boolean updateDimGUIProperties(CpldModelLocation _modelLoc, CpldEssbaseDimension _dim, int x, int y, int width, int height, boolean isMinimized) throws CPException
  {
    StringBuffer cmdBuff = new StringBuffer();

    // Binds the location to $modLoc in the same script, so the send statement below can refer to
    // it.
    cmdBuff.append("$modLoc = " + _modelLoc.toCplString() + ";");

    String dimId = _dim.getIdAsCplString();

    cmdBuff.append("send 'essutil'::'SetDimensionProperties'(");
    cmdBuff.append("$modLoc,");
    cmdBuff.append(dimId + ",");
    cmdBuff.append(x+",");
    cmdBuff.append(y+",");
    cmdBuff.append(width+",");
    cmdBuff.append(height+",");
    cmdBuff.append(isMinimized);

    cmdBuff.append(");");

    String cplCmd = cmdBuff.toString();
    // The result is cast to Boolean and unboxed when returned as boolean.
    Boolean b = (Boolean)CplNativeInterface.executeBooleanExpression(cpldInst, cplCmd);

    return b;
  }
  
  public boolean convertChainToAttrDim(CpldModelLocation modLoc, CpldEssbaseChain currChain, String _attrDim, int _attrType) throws CPException {
    
    // The chain's parent supplies the hierarchy id and its grandparent the dimension id.
    String dimId = currChain.getParent().getParent().getIdAsCplString();
    String hierId = currChain.getParent().getIdAsCplString();
    String chainId = currChain.getIdAsCplString();
    
    String cplCmd = "$modLoc = " + modLoc.toCplString() + ";";

    // The statements cannot be reordered, since each lookup uses the variable set by the one
    // before it.
    cplCmd += "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
    cplCmd += "$currDim = 'essmodel'::'GetDimension'($modelTop, "+ dimId + ");";
    cplCmd += "$currHier = 'essmodel'::'GetHierarchyFromDimStruct'($modelTop, $currDim, "+ hierId + ");";
    cplCmd += "$currChain = 'essmodel'::'GetChainFromHierStruct'($modelTop, $currHier, "+ chainId + ");";
      
    // The attribute dimension name is quoted through CpldUtil.STR, and the type is passed as a raw
    // integer.
    cplCmd += "send 'essmodel'::'ConvertChainToAttributeDimension'($modelTop, $currDim, $currHier, $currChain, " 
      + CpldUtil.STR(_attrDim) + "," + _attrType + ");";

    java.lang.Boolean retVal = (java.lang.Boolean)CplNativeInterface.executeBooleanExpression(cpldInst, cplCmd);
    return retVal.booleanValue();
  }
  
  public boolean convertAttrDimToChain(CpldModelLocation modLoc, CpldEssbaseChain currChain) throws CPException {
    
    String dimId = currChain.getParent().getParent().getIdAsCplString();
    String hierId = currChain.getParent().getIdAsCplString();
    String chainId = currChain.getIdAsCplString();
    
    String cplCmd = "$modLoc = " + modLoc.toCplString() + ";";

    cplCmd += "$modelTop = 'essmodel'::'GetModelFromLocation'($modLoc);";
    cplCmd += "$currDim = 'essmodel'::'GetDimension'($modelTop, "+ dimId + ");";
    cplCmd += "$currHier = 'essmodel'::'GetHierarchyFromDimStruct'($modelTop, $currDim, "+ hierId + ");";
    cplCmd += "$currChain = 'essmodel'::'GetChainFromHierStruct'($modelTop, $currHier, "+ chainId + ");";

    // Resolves the chain with the same steps as convertChainToAttrDim, then sends the reverse
    // conversion.
    cplCmd += "send 'essmodel'::'ConvertAttributeDimensionToChain'($modelTop, $currDim, $currHier, $currChain);";
    
    java.lang.Boolean retVal = (java.lang.Boolean)CplNativeInterface.executeBooleanExpression(cpldInst, cplCmd);
    return retVal.booleanValue();
  }
  
  public ArrayList<SourceElementEntity> fetchSiblingComponents(String _comp) throws CPException
  {
    // For a component expression X, this runs X.id here and then X.source.id, and keeps every
    // source element whose id differs from X's own id.
    String compId = LanguageInterface.fetchId(session, connection,_comp + ".id");
    String cplCmd = _comp + ".source.id";
    
    ArrayList<SourceElementEntity> sList = new ArrayList<SourceElementEntity>();
    ArrayList<SourceElementEntity> eList = LanguageInterface.fetchSourceElements(session, connection,cplCmd);
    for (SourceElementEntity e : eList)
    {
      if (e.getId().compareTo(compId) != 0)
      {
        sList.add(e);
      }
    }
    return sList;
  }
  
  public SourceElementEntity fetchComponent(String _fullComponentName) throws CPException
  {
    // Appends .id to the name, so the lookup is done by the component's id.
    String cplCmd = _fullComponentName + ".id";
    return LanguageInterface.fetchSourceElementById(session, connection,cplCmd) ;
  }

  public CpldEssbaseXolapValidationRecord validateModel4Xolap(String modelName, String dsId)throws CPException {
    CpldEssbaseModel mdl = cpldInst.getEssbaseModel(modelName, dsId);
    return validateModel4Xolap(mdl);
  }
  /*
  Returns a record that is valid if the model is Xolap-valid, else it carries an error message.
  */
  public static CpldEssbaseXolapValidationRecord validateModel4Xolap(CpldEssbaseModel model)throws CPException {
    CpldEssbaseXolapValidationRecord valRec = new CpldEssbaseXolapValidationRecord();
    if(model==null) { valRec.setError("Invalid Essbase model."); return valRec; }
    if(!model.isAso()) { valRec.setError("Model must be ASO-outline enabled."); return valRec; }
    if(model.isNonUnique()) { valRec.setError("Model must be Unique-outline enabled."); return valRec; }
    //check all multi chain dimensions (alt hier and att dim not allowed)
    ArrayList<CpldEssbaseDimension> dlist = model.getEssbaseDimensions();
    for(CpldEssbaseDimension d : dlist) {
      // Measure dimensions are skipped. Only the first hierarchy of every other dimension is
      // checked, and any chain in it fails the model, e.g. a dimension whose first hierarchy has
      // two chains.
      if(d.isMeasure()) { continue; }
      if(d.getHierarchies().size()>0) {
        if(((CpldEssbaseHierarchy) d.getHierarchies().get(0)).getChains().size()>0) {
          valRec.setError("Alternate hierarchies or attribute dimension not supported in the dimension:"+d.getName());
          return valRec;
        }
      }
    }
    valRec.setValid(true); return valRec;
  }
}
