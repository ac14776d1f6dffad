/*
 * Builds command strings for the `ess` scripting language and sends them through LanguageInterface
 * over a stored Session and Connection, returning the boolean, id or element results. The instance
 * methods share only those two handles. They come either from a cpld instance or are passed in
 * directly. The static validateModel4Xolap overload takes an in-memory CpldEssbaseModel instead of
 * a name and builds no command string. It returns a record holding either an error message or the
 * valid flag.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.api.CPException;
import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.SourceElementEntity;

import java.util.ArrayList;

public class CubeOperations {
	/**
	 * Set only by the cpld constructor; the Session/Connection constructor leaves it null.
	 */
	cpld cpldInst;
	Session session;
	Connection connection;
	
	public CubeOperations(cpld _cpldInst) throws CPException {
		cpldInst = _cpldInst;
		session = cpldInst.getSession();
		connection = cpldInst.getConnection();
	}
	
	public CubeOperations(Session _s, Connection _c) throws CPException {
		session = _s;
		connection = _c;
	}

	/**
	 * Arguments are joined in this order. String values are quoted through CpldUtil.STR, while the
	 * ints and the boolean are appended as plain Java text, so isMinimized true appears as true in
	 * the command.
	 */
	public boolean updateDimGUIProperties(String _model, String _dim, int x, int y, int width, int height, boolean isMinimized) throws CPException {
		String cplCmd = "ess::'Set dimension properties'(" + CpldUtil.STR(_model) + "," + CpldUtil.STR(_dim) + "," +
				x + "," + y + "," + width + "," + height + "," + isMinimized + ")";
		boolean rc = LanguageInterface.fetchBoolean(session, connection, cplCmd);
		return rc;
	}
	
	public boolean convertChainToAttrDim(String _model, String _dim, String _chain, String _attrDim, int _attrType) throws CPException {
		String cplCmd = "ess::'Convert chain to attribute dimension'(" + CpldUtil.STR(_model) + "," + CpldUtil.STR(_dim) + "," +
				CpldUtil.STR(_chain) + "," + CpldUtil.STR(_attrDim) + "," + _attrType + ")";
		boolean rc = LanguageInterface.fetchBoolean(session, connection, cplCmd);
		return rc;
	}
	
	public boolean convertAttrDimToChain(String _model, String _dim, String _hier, String _chain) throws CPException {
		String cplCmd = "ess::'Convert attribute dimension to chain'(" + CpldUtil.STR(_model) + "," + CpldUtil.STR(_dim) + "," +
				CpldUtil.STR(_hier) + "," + CpldUtil.STR(_chain) + ")";
		boolean rc = LanguageInterface.fetchBoolean(session, connection, cplCmd);
		return rc;
	}
	
	/**
	 * Resolves the id of _comp, fetches every element of its source, and keeps those whose id
	 * differs. For example, source elements A, B and C with _comp resolving to B yield A and C.
	 * compareTo is an exact, case-sensitive match.
	 */
	public ArrayList<SourceElementEntity> fetchSiblingComponents(String _comp) throws CPException {
		String compId = LanguageInterface.fetchId(session,connection, _comp + ".id");
		String cplCmd = _comp + ".source.id";
		ArrayList<SourceElementEntity> sList = new ArrayList<SourceElementEntity>();
		ArrayList<SourceElementEntity> eList = LanguageInterface.fetchSourceElements(session,connection, cplCmd);
		for(SourceElementEntity e:eList) {
			if(e.getId().compareTo(compId) != 0) {
				sList.add(e);
			}
		}
		return sList;
	}

	/**
	 * Appends ".id" to the full name and lets LanguageInterface resolve that expression to a
	 * single entity.
	 */
	public SourceElementEntity fetchComponent(String _fullComponentName) throws CPException {
		String cplCmd = _fullComponentName + ".id";
		return LanguageInterface.fetchSourceElementById(session, connection, cplCmd);
	}
	
	
	public CpldEssbaseXolapValidationRecord validateModel4Xolap(String modelName) throws CPException {
		// TBD
		return null;
	}
	
	
	/**
	 * Checks run in order and stop at the first failure: null model, not ASO, non-unique outline,
	 * then each non-measure dimension. valid is set only when every check passes.
	 */
	public static CpldEssbaseXolapValidationRecord validateModel4Xolap(CpldEssbaseModel model) throws CPException {
		CpldEssbaseXolapValidationRecord valRec = new CpldEssbaseXolapValidationRecord();
		
		if(model == null) {
			valRec.setError("Invalid Essbase model.");
			return valRec;
		}
		
		if(model.isAso() == false) {
			valRec.setError("Model must be ASO-outline enabled.");
			return valRec;
		}
		
		if(model.isNonUnique()== true) {
			valRec.setError("Model must be Unique-outline enabled.");
			return valRec;
		}
		
		ArrayList<cpldEssbaseDimension> dlist = model.getEssbaseDimensions();
		for(cpldEssbaseDimension d:dlist) {
			if(d.isMeasure()) {
				continue;
			}
			// A dimension with no hierarchies passes. Only its first hierarchy is inspected, and
			// for a BPMA hierarchy getChains counts only chains flagged isAttribute.
			if(d.getHierarchies().size() > 0) {
				if(d.getHierarchies().get(0).getChains().size() > 0) {
					valRec.setError("Alternate hierarchies or attribute dimension not supported in the dimension:" + d.getName());
					return valRec;
				}
			}
		}
		
		valRec.setValid(true);
		return valRec;
	}
	
}
