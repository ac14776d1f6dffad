/*
 * Holds one calendar level definition: a level name, a double-digit-format flag, and member name
 * and alias rules. extractLevel reads them from a property map keyed by the quoted labels,
 * getCplStatement writes them as a CPL 'Level Defn' record for CpldCalHierarchy's level array, and
 * print dumps them indented.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldCalLevel {
	String levelName; // "Level Name"-String
	boolean doubleDigitFormat; // "Is DoubleDigitFormat"-boolean
	String memberNameRule; // "Member Name Rule" -String
	String memberAliasRule; // "Member Alias Rule" -String

	public boolean isDoubleDigitFormat() {
		return doubleDigitFormat;
	}

	public void setDoubleDigitFormat(boolean doubleDigitFormat) {
		this.doubleDigitFormat = doubleDigitFormat;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	String getCplStatement() {
		String cpl = "\\'system'\\'cal'\\'Level Defn':<<";
		// Strings pass through CpldUtil.STR, while the flag is written as an unquoted true or
		// false; fields are separated by ", " and the record ends with ">> ".
		cpl += "'Level Name' = " + CpldUtil.STR(getLevelName()) + ", ";
		cpl += "'Is DoubleDigitFormat' = " + isDoubleDigitFormat() + ", ";
		cpl += "'Member Name Rule' = " + CpldUtil.STR(getMemberNameRule()) + ", ";
		cpl += "'Member Alias Rule' = " + CpldUtil.STR(getMemberAliasRule());
		cpl += ">> ";
		return cpl;
	}

	void extractLevel(HashMap<String, PropertyValue> props) {
		// All four keys must be present; a missing key leaves p null and the next call throws
		// NullPointerException.
		PropertyValue p = props.get("Level Name");
		setLevelName((String) p.getPropertyValueString());
		p = props.get("Is DoubleDigitFormat");
		// Boolean.valueOf gives true only for "true" in any case; other text or null gives false.
		setDoubleDigitFormat((Boolean) Boolean.valueOf(p.getPropertyValueString()));
		p = props.get("Member Name Rule");
		setMemberNameRule((String) p.getPropertyValueString());
		p = props.get("Member Alias Rule");
		setMemberAliasRule((String) p.getPropertyValueString());
	}

	void print() {
		// Four tabs of indent nest this output under its hierarchy's print output.
		System.out.println("\t\t\tCpldCalLevel->\n\t\t\t\tLevel Name:" + getLevelName()
				+ "\n\t\t\t\tDoubleDigitFormat:" + isDoubleDigitFormat() + "\n\t\t\t\tMbrNameRule:"
				+ getMemberNameRule() + "\n\t\t\t\tMbrAliasRule:" + getMemberAliasRule());
	}

	public String getMemberAliasRule() {
		return memberAliasRule;
	}

	public void setMemberAliasRule(String memberAliasRule) {
		this.memberAliasRule = memberAliasRule;
	}

	public String getMemberNameRule() {
		return memberNameRule;
	}

	public void setMemberNameRule(String memberNameRule) {
		this.memberNameRule = memberNameRule;
	}
}
