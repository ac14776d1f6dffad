/*
 * Holds one calendar level definition: its name, a double-digit format flag, and rules for member
 * names and aliases. extractLevel reads these four values from a property map, and getCplStatement
 * writes them back under the same labels as one element of the level list built by
 * CpldCalHierarchy.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldCalLevel {

    String levelName;
    boolean doubleDigitFormat;
    String memberNameRule;
    String memberAliasRule;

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

    /**
     * All four entries are always written, separated by a comma and a space. The name and both
     * rules pass through CpldUtil.STR as they are, even when null, and the flag prints as true or
     * false.
     */
    String getCplStatement() {
        String cpl = "\\'system'\\'cal'\\'Level Defn':<<";
        cpl += "\'Level Name\' = " + CpldUtil.STR(this.getLevelName()) + ", ";
        cpl += "\'Is DoubleDigitFormat\' = " + this.isDoubleDigitFormat() + ", ";
        cpl += "\'Member Name Rule\' = " + CpldUtil.STR(this.getMemberNameRule()) + ", ";
        cpl += "\'Member Alias Rule\' = " + CpldUtil.STR(this.getMemberAliasRule());
        cpl += ">> ";
        return cpl;
    }

    /**
     * Each of the four keys must be present, or props.get returns null and the following call
     * throws NullPointerException.
     */
    void extractLevel(HashMap<String, PropertyValue> props) {
        PropertyValue p = props.get("Level Name");
        setLevelName(p.getPropertyValueString());
        p = props.get("Is DoubleDigitFormat");
        // Only the string "true" in any letter case sets the flag; any other text, or a null
        // string, leaves it false.
        setDoubleDigitFormat(new Boolean(p.getPropertyValueString()));
        p = props.get("Member Name Rule");
        setMemberNameRule(p.getPropertyValueString());
        p = props.get("Member Alias Rule");
        setMemberAliasRule(p.getPropertyValueString());
    }

    /**
     * DEBUG
     */
    void print() {
        System.out.println("\t\t\tCpldCalLevel->\n"
                + "\t\t\t\tLevel Name:" + this.getLevelName() + "\n"
                + "\t\t\t\tDoubleDigitFormat:" + this.isDoubleDigitFormat() + "\n"
                + "\t\t\t\tMbrNameRule:" + this.getMemberNameRule()+"\n"
                + "\t\t\t\tMbrAliasRule:" + this.getMemberAliasRule());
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
