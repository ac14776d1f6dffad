package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.CpldReturnStatus;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelChainId;
import com.brinera.cp.clients.admin.cpld.essmodel.id.CpldModelComponentId;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Description: Class used to represent the Hyperion Essbase Chain
 * </p>
 */
public class CpldEssbaseChain extends CpldEssbaseBase {

	// needed for Essbase API calls (chainId is used instead of name when
	// performing calls)
	CpldModelChainId chainId;
	ArrayList<CpldEssbaseLevel> levels;

	/**
	 * This method returns instance of CpldEssbaseChain. If the parent is an
	 * instance of a CpldEssbaseBpmaHierarchy then the instance will be of
	 * CpldEssbaseBpmaChain else it will be CpldEssbaseChain.
	 * 
	 * @param parent
	 * @return
	 */
	public static CpldEssbaseChain getNewInstance(CpldEssbaseBase parent) {
		boolean isBPMA = (parent instanceof CpldEssbaseBpmaHierarchy);
		if (isBPMA) {
			return new CpldEssbaseBpmaChain(parent);
		}
		return new CpldEssbaseChain(parent);
	}

	CpldEssbaseChain(CpldEssbaseBase parent) {
		setParent(parent);
		levels = new ArrayList<CpldEssbaseLevel>();
	}

	CpldEssbaseChain(String name) {
		setName(name);
		levels = new ArrayList<CpldEssbaseLevel>();
	}

	public ArrayList<CpldEssbaseLevel> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<CpldEssbaseLevel> levelList) {
		levels = levelList;
	}

	public void addLevel(CpldEssbaseLevel level) {
		levels.add(level);
	}

	public void saveProperties() throws CPException {
		// flags to denote whether some transformations need to be triggered for
		// the varying attribute dimension.
		Boolean scaUpdateTrigger = Boolean.FALSE;
		Boolean scaDeactivateTrigger = Boolean.FALSE;
		// The model is three parents up: chain, then its parent, then that one's parent, then the
		// model; a chain not attached at that depth fails this cast or dereference.
		CpldEssbaseModel mod = (CpldEssbaseModel) this.getParent().getParent()
				.getParent();

		// analyze property setting, and set appropriate flags.
		for (int i = 0; this.getProperties().size() > i; i++) {
			CpldEssbaseProperty aPrp = (CpldEssbaseProperty) this
					.getProperties().get(i);
			// look for properties needed for VA updates, look for changes.
			if (aPrp.isModified()) {
				if (aPrp.getName().equalsIgnoreCase("indepLevelArray")
						|| aPrp.getName().equalsIgnoreCase("isModeOverwrite")
						|| aPrp.getName().equalsIgnoreCase("attrBinding")
						|| aPrp.getName().equalsIgnoreCase("baseBinding")) {
					// Once an isVarying=false change has been seen, later binding changes no
					// longer request an update; a binding change seen before it is cancelled by
					// that branch.
					if (!scaDeactivateTrigger) {
						// if modifying these properties, and not deactivating
						// varying,
						// then are doing an update.
						scaUpdateTrigger = Boolean.TRUE;
					}
				} else if (aPrp.getName().equalsIgnoreCase("isVarying")) {

					CpldEssbasePropertyValue varProp = aPrp.getValue();

					boolean isVar = varProp.getBoolValue();
					if (isVar) {
						scaUpdateTrigger = Boolean.TRUE;
					} else // it's not, or it was desired to not be varying
					{
						// Deactivation wins over any update flagged earlier in the loop, so a
						// single save never both deactivates and updates.
						scaDeactivateTrigger = Boolean.TRUE;
						scaUpdateTrigger = Boolean.FALSE;
					}
				}
			}
		}
		String compType = "chain";
		String procStr = "'esschain'::'SetChainProperty_";
		// Command text that rebuilds the chain inside the CPL session from the grandparent, parent
		// and chain ids; each helper below assigns it to $currUpdatechain.
		String compCmd = "essmodel::'GetChain'($workModel, "
				+ this.getParent().getParent().getIdAsCplString() + ", "
				+ this.getParent().getIdAsCplString() + ", "
				+ this.getIdAsCplString() + ");";

		// if deactivating Varying Attributes then deactivate it
		if (scaDeactivateTrigger) {
			// Deactivation runs before the properties are saved, and the update runs after them,
			// so the update sees the newly saved bindings.
			deactivateVaryingAttributeDimension(mod, compType, compCmd);
		}
		// add and save properties for this chain.
		saveProperties(mod, compType, procStr, compCmd);
		// if enabling and/or updating Varying Attributes then do it in a
		// separate call.
		if (scaUpdateTrigger) {
			updateVaryingAttributeDimension(mod, compType, compCmd);
		}

	}

	/**
	 * This method will call updateVaryingAttributeDimension method in essUtil
	 * for the selected chain.
	 * 
	 * @param mod
	 * @param compType
	 * @param compCmd
	 * @return CpldReturnStatus
	 * @throws CPException
	 */
	private CpldReturnStatus updateVaryingAttributeDimension(
			CpldEssbaseModel mod, String compType, String compCmd)
			throws CPException {
		PropertyValue result = null;

		StringBuilder cplCmdBldr = new StringBuilder();
		CpldModelLocation modLoc = mod.getModelLocation();
		cpld driver = mod.getCpldInst();

		// The start and end boilerplate wrap the send so that it runs against $workModel for this
		// model location.
		StringBuffer startBoiler = generateUpdateStartingBolierplate(modLoc);
		cplCmdBldr.append(startBoiler);
		// compCmd already ends in a semicolon, so no separator is appended before the send
		// statement.
		cplCmdBldr.append("$currUpdate" + compType + "=" + compCmd);
		cplCmdBldr.append("send 'essutil'::'UpdateVaryingAttributeDimension'(");
		cplCmdBldr.append("$workModel, $currUpdate" + compType);
		cplCmdBldr.append(");");
		StringBuffer endBoiler = generateUpdateEndingBolierplate();
		cplCmdBldr.append(endBoiler);
		String cplCmd = cplCmdBldr.toString();

		result = CplNativeInterface.executeValueExpression(driver, cplCmd);
		return new CpldReturnStatus(result);
	}

	/**
	 * <p>
	 * Method Name: deactivateVaryingAttributeDimension
	 * </p>
	 * 
	 * @param mod
	 * @param compType
	 * @param compCmd
	 * @return CpldReturnStatus
	 * @throws CPException
	 *             <p>
	 *             Description: This method calls
	 *             DeactivateVaryingAttributeDimension in essUtil to deactivate
	 *             the Varying Attributes feature on the dimension represented
	 *             by this chain.
	 *             </p>
	 */

	private CpldReturnStatus deactivateVaryingAttributeDimension(
			CpldEssbaseModel mod, String compType, String compCmd)
			throws CPException {
		PropertyValue result = null;

		StringBuilder cplCmdBldr = new StringBuilder();
		CpldModelLocation modLoc = mod.getModelLocation();
		cpld driver = mod.getCpldInst();

		StringBuffer startBoiler = generateUpdateStartingBolierplate(modLoc);
		cplCmdBldr.append(startBoiler);

		cplCmdBldr.append("$currUpdate" + compType + "=" + compCmd);
		cplCmdBldr
				.append("send 'essutil'::'DeactivateVaryingAttributeDimension'(");
		cplCmdBldr.append("$workModel, $currUpdate" + compType);
		cplCmdBldr.append(");");
		StringBuffer endBoiler = generateUpdateEndingBolierplate();
		cplCmdBldr.append(endBoiler);
		String cplCmd = cplCmdBldr.toString();

		result = CplNativeInterface.executeValueExpression(driver, cplCmd);

		return new CpldReturnStatus(result);
	}

	/**
	 * <p>
	 * Method Name: getNameFromBacking
	 * </p>
	 * 
	 * @param modLoc
	 * @param structAddr
	 * @return String
	 * @throws CPException
	 *             <p>
	 *             Description: This method will return the name of the chain
	 *             as represented in Essbase.
	 *             </p>
	 */
	public String getNameFromBacking(CpldModelLocation modLoc,
			CpldStructureAddress structAddr) throws CPException {
		String retVal = null;
		String cplCmdFn = new StringBuilder()
				.append("$m = 'essmodel'::'GetModelFromLocation'(")
				.append(modLoc.toCplString()).append(");")
				.append("send 'esschain'::'GetNameFromAddr'(").append("$m, ")
				.append(structAddr.toCplString()).append(");").toString();

		// Uses the same three-parent walk as saveProperties to reach the model's driver.
		cpld driver = ((CpldEssbaseModel) this.getParent().getParent()
				.getParent()).getCpldInst();
		retVal = fetchString(driver, cplCmdFn);

		return retVal;
	}

	public String getIdAsCplString() throws CPException {
		// Throws NullPointerException if setId has not been called.
		return chainId.toCplString();
	}

	public CpldModelComponentId getId() throws CPException {
		return chainId;
	}

	public void setId(CpldModelChainId _chainId) {
		this.chainId = _chainId;
	}

	/**
	 * Returns the class id of the leaf level of the chain (if one exists,
	 * else null is returned).
	 * 
	 * @return String - the class id of the leaf level.
	 */
	public String getLeafLevelId() {
		// The leaf is the last entry in levels, so the list is expected in order from top to
		// deepest level; an empty list gives -1 and null is returned.
		int leafPos = levels.size() - 1;
		if (leafPos >= 0) {
			/**
			 * if there are levels in this chain, then get the lowest level
			 * (deepest generation) in the chain.
			 */
			CpldEssbaseLevel currLev = (CpldEssbaseLevel) levels.get(leafPos);
			CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			if (idProp != null) {
				CpldEssbasePropertyValue idVal = idProp.getValue();
				if (idVal != null) {
					return idVal.getStringValue();
				}
			}
		}
		return null;
	}

	/**
	 * Levels with no classId property or value are skipped, so the result can be shorter than
	 * levels and its indexes need not match.
	 */
	protected ArrayList<String> getLevelIds() {
		ArrayList<String> retVal = new ArrayList<String>();
		Iterator<CpldEssbaseLevel> levIter = levels.iterator();
		while (levIter.hasNext()) {
			CpldEssbaseLevel currLev = (CpldEssbaseLevel) levIter.next();
			CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			if (idProp != null) {
				CpldEssbasePropertyValue idVal = idProp.getValue();
				if (idVal != null) {
					retVal.add(idVal.getStringValue());
				}
			}
		}
		return retVal;
	}

	/**
	 * The first level in the list is taken as generation 2; returns null for an empty chain or a
	 * missing classId.
	 */
	public String getGen2Id() {
		int genPos = 0;
		if (genPos < levels.size()) {
			/**
			 * if there are levels in this chain, then get the first level
			 * in the chain.
			 */
			CpldEssbaseLevel currLev = (CpldEssbaseLevel) levels.get(genPos);
			CpldEssbaseProperty idProp = currLev.getPropertyByName("classId");
			if (idProp != null) {
				CpldEssbasePropertyValue idVal = idProp.getValue();
				if (idVal != null) {
					return idVal.getStringValue();
				}
			}
		}
		return null;
	}

	public void print() {
		System.out.println("\t\tcpldEssbaseChain->\tName:" + this.getName());
		printProperties();
	}
}
