/*
 * Collects a restructure type, an update-all flag and a list of incremental dimension specs.
 * getCmd turns them into one record string, which CpldEssbaseDeployOptions nests under
 * 'incOptions'. Each dimension adds its own getCmd text, so list order is output order.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import java.util.ArrayList;

public class CpldEssbaseDeployIncremental {
	/**Restructure type*/
	int restructType;
  
	/**Dims to bring up-to-date*/
	ArrayList<CpldEssbaseDeployIncrementalDimension> incDims;

	/**Update All flag**/
	boolean updateAll = false;
  
	/**
	 * Starts with an empty list so addIncrementalDimension works before any
	 * setIncrementalDimensions call.
	 */
	public CpldEssbaseDeployIncremental(){
		incDims = new ArrayList<CpldEssbaseDeployIncrementalDimension>();
	}
  
	public void setRestructType(int _val){
		restructType = _val;
	}
	
	public int getRestructType(){
		return restructType;
	}
	
	/**
	 * @return the updateAll
	 */
	public boolean isUpdateAll() {
		return updateAll;
	}

	/**
	 * @param updateAll the updateAll to set
	 */
	public void setUpdateAll(boolean updateAll) {
		this.updateAll = updateAll;
	}

	/**
	 * Stores the given list itself, so later addIncrementalDimension calls append to the caller's
	 * list.
	 */
	public void setIncrementalDimensions(ArrayList<CpldEssbaseDeployIncrementalDimension> dims){
		incDims = dims;
	}
  
	public void addIncrementalDimension(CpldEssbaseDeployIncrementalDimension dim){
		incDims.add(dim);
	}
  
	public ArrayList<CpldEssbaseDeployIncrementalDimension> getIncrementalDimensions(){
		return incDims;
	}
  
	public String getCmd(){
		String cmd = "\\'system'\\'essmodel'\\'essCubeIncrementalUpdateSpecs': <<";

		cmd += "'restructType'=" + getRestructType();
		cmd += ", 'updateAll'=" + isUpdateAll();
		
		cmd += ", 'incDims' = \\'system'\\'essmodel'\\'essCubeIncrDim[]': {";
			// firstTime puts a comma only between entries: dims A and B give {A, B}, and an empty
			// list gives {}.
			boolean firstTime=true;
			for ( int i = 0; i < getIncrementalDimensions().size(); i++ ){
				if ( firstTime ){
					firstTime = false;
				} else {
					cmd += ", ";
				}
				cmd += (((CpldEssbaseDeployIncrementalDimension)getIncrementalDimensions().get(i))).getCmd();
			}
		cmd += "}";
		
		cmd += ">>";
		
		return cmd;
	}
}
