/*
 * Extends cpldHierarchy with a level count, the id of the backing source and a measure flag, all
 * set by the protected constructor after the base constructor has run. Members live in the
 * inherited hierMbrList, which is exposed directly for reading, adding and replacing, and
 * getMaxGenDepthHierMbr takes the deepest generation depth over the top-level members.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.HierarchyEntity;

import java.util.ArrayList;

/**
 * Hierarchy backed by a BPMA source, with its number of levels and measure flag.
 */

public class cpldBpmaHierarchy extends cpldHierarchy{

	private int numLevels;
	private String sourceId;
	private boolean isBpmaMeasure;
	
	public void setNumLevels(int _numLev) {
		numLevels = _numLev;
	}
	
	public int getNumLevels() {
		return numLevels;
	}
	
	
	public void setSourceId(String _srcId) {
		sourceId = _srcId;
	}
	
	public String getSourceId() {
		return sourceId;
	}
	
	
	public void setIsBpmaMeasure(boolean _isMsr) {
		isBpmaMeasure = _isMsr;
	}
	
	public boolean getIsBpmaMeasure() {
		return isBpmaMeasure;
	}
	
	
	protected cpldBpmaHierarchy(HierarchyEntity he, int _numLevs, String _srcId, boolean _isBpmaMsr, cpld cpldInst) throws CPException {
		super(he, cpldInst);
		setNumLevels(_numLevs);
		setSourceId(_srcId);
		setIsBpmaMeasure(_isBpmaMsr);
	}
	
	/**
	 * Returns the inherited list itself, so a caller's changes alter this hierarchy.
	 */
	public ArrayList<CpldHierarchyMember> getMembers() {
		return this.hierMbrList;
	}
	
	public void addMember(CpldHierarchyMember member) {
		this.hierMbrList.add(member);
	}
	
	public void setMembers(ArrayList<CpldHierarchyMember> members) {
		this.hierMbrList = members;
	}
	
	/**
	 * Takes the maximum of calMaxGenDepthHierMbr over the top-level members, e.g. depths 2 and 4
	 * give 4; with no members the result is 0.
	 */
	int getMaxGenDepthHierMbr() {
		int maxDepthGenHierMbr = 0;
		
		for ( int i = 0 ; i < this.getMembers().size() ; i++) {
			CpldHierarchyMember rootMbr = this.getMembers().get(i);
			int mbrDepth = rootMbr.calMaxGenDepthHierMbr();
			if (mbrDepth > maxDepthGenHierMbr ) {
				maxDepthGenHierMbr = mbrDepth;
			}
		}
		return maxDepthGenHierMbr;
	}

}
