/*
 * Holds the four string settings of a calendar attribute dimension definition, one of the entries
 * in CpldCalHierarchy's attribute dimension list. extractAttrDim reads them from a property map
 * keyed by the quoted labels. getCplStatement writes them back as a CPL 'Attr Dim Defn' record,
 * and print dumps them indented for debugging.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldCalAttrDim {
	String attributeDimensionName; // "Attr Dim Name"-String
	String levelName; // "Level Name"-String
	String ancestorLevelName; // "Ancestor Level Name"-String
	String memberAliasRule; // "Member Alias Rule"-String

	public String getAncestorLevelName() {
		return ancestorLevelName;
	}

	public void setAncestorLevelName(String ancestorLevelName) {
		this.ancestorLevelName = ancestorLevelName;
	}

	public String getAttributeDimensionName() {
		return attributeDimensionName;
	}

	public void setAttributeDimensionName(String attributeDimensionName) {
		this.attributeDimensionName = attributeDimensionName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getMemberAliasRule() {
		return memberAliasRule;
	}

	public void setMemberAliasRule(String memberAliasRule) {
		this.memberAliasRule = memberAliasRule;
	}

	String getCplStatement() {
		// Yields <<'Attr Dim Name' = ..., 'Level Name' = ..., 'Ancestor Level Name' = ..., 'Member
		// Alias Rule' = ...>> with each value passed through CpldUtil.STR, no comma after the last
		// field and a trailing space.
		String cpl = "\\'system'\\'cal'\\'Attr Dim Defn':<<";
		cpl += "'Attr Dim Name' = " + CpldUtil.STR(getAttributeDimensionName()) + ", ";
		cpl += "'Level Name' = " + CpldUtil.STR(getLevelName()) + ", ";
		cpl += "'Ancestor Level Name' = " + CpldUtil.STR(getAncestorLevelName()) + ", ";
		cpl += "'Member Alias Rule' = " + CpldUtil.STR(getMemberAliasRule());
		cpl += ">> ";
		return cpl;
	}

	void extractAttrDim(HashMap<String, PropertyValue> props) {
		// All four keys must be in the map; a missing key leaves p null and the next call throws
		// NullPointerException.
		PropertyValue p = props.get("Attr Dim Name");
		setAttributeDimensionName((String) p.getPropertyValueString());
		p = props.get("Level Name");
		setLevelName((String) p.getPropertyValueString());
		p = props.get("Ancestor Level Name");
		setAncestorLevelName((String) p.getPropertyValueString());
		p = props.get("Member Alias Rule");
		setMemberAliasRule((String) p.getPropertyValueString());
	}

	void print() {
		// Three tabs of indent place this output under its hierarchy's print output.
		System.out.println("\t\t\tCpldCalAttrDim->\n\t\t\t\tAttr Dim Name:" + getAttributeDimensionName()
				+ "\n\t\t\t\tLevel Name:" + getLevelName() + "\n\t\t\t\tAncestor Level Name:" + getAncestorLevelName()
				+ "\n\t\t\t\tMbrAliasRule:" + getMemberAliasRule());
	}
}
