/*
 * Holds one member's name, generation number, enable flag and alias list, and renders it for the
 * CPL layer in two ways. toPropertyValue fills a typed PropertyValue shaped by the static
 * DTS_MEMBER_DNA, converting each alias with the same driver and model location, and toCplString
 * serializes that value through CplUtil.value2cpl. toCplStringForUpdate skips the typed value and
 * writes the structure text by hand, passing the update model variable to each alias. The DNA
 * descriptors are built once, in the static block at the end of the class.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class encapsulates the Dynamic Time Series member information.
 * 
 */
public class CpldEssbaseDTSMember {

	/**
	 * The unit names below are built by appending quoted segments to this prefix; each doubled
	 * backslash is a Java escape, so the text holds a single backslash before each segment.
	 */
	protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
	protected static final String DTS_MEMBER = "DTSMember";
	protected static final String DTS_MEMBER_UNIT = UNIT_FOLDER + "\\'"
			+ DTS_MEMBER + "'";
	/**
	 * Same unit as DTS_MEMBER_UNIT with "[]" appended, naming the array form that DTS_MEMBERS_DNA
	 * describes.
	 */
	protected static final String DTS_MEMBERS_UNIT = UNIT_FOLDER + "\\'"
			+ DTS_MEMBER + "[]'";

	private static final CplDNA DTS_MEMBER_DNA;

	/**
	 * These keys name the DNA fields, the properties set in toPropertyValue and the fields written
	 * by toCplStringForUpdate, so changing one changes all three.
	 */
	public static final String NAME = "name";
	public static final String GENERATION = "generation";
	public static final String ENABLE = "enable";
	public static final String ALIASES = "aliases";

	private static final String DTS_MEMBERS = "dtsMembers";
	private static final CplDNA DTS_MEMBERS_DNA;

	private String name;
	private int generation;
	private boolean enable;
	/**
	 * Can be null after the no-argument or three-argument constructor; toPropertyValue needs it
	 * non-null, while toCplStringForUpdate writes the literal null for it.
	 */
	ArrayList<CpldEssbaseMemberAlias> aliases;

	public CpldEssbaseDTSMember(String name, int generation, boolean enable,
			ArrayList<CpldEssbaseMemberAlias> aliases) {
		super();
		this.name = name;
		this.generation = generation;
		this.enable = enable;
		this.aliases = aliases;
	}

	/**
	 * Leaves name and aliases null, generation 0 and enable false until the setters are called.
	 */
	public CpldEssbaseDTSMember() {
		super();
	}

	public CpldEssbaseDTSMember(String name, int generation, boolean enable) {
		super();
		this.name = name;
		this.generation = generation;
		this.enable = enable;
	}

	public ArrayList<CpldEssbaseMemberAlias> getAliases() {
		return this.aliases;
	}

	public void setAliases(ArrayList<CpldEssbaseMemberAlias> aliases) {
		this.aliases = aliases;
	}

	public boolean isEnable() {
		return this.enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getGeneration() {
		return this.generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyValue toPropertyValue(cpld _driver,
			CpldModelLocation _modLoc) {
		PropertyValue properties = CplUtil.createPropertyValue(DTS_MEMBER_DNA);
		properties.setPropertyValue(NAME, this.getName());
		properties.setPropertyValue(GENERATION, this.getGeneration());
		properties.setPropertyValue(ENABLE, this.isEnable());

		// The array is sized from the alias count, so two aliases fill slots 0 and 1 in list
		// order, and an empty list yields an empty array.
		PropertyValue[] values = new PropertyValue[aliases.size()];
		int i = 0;
		for (CpldEssbaseMemberAlias alias : this.aliases) {

			PropertyValue aliasValue = alias
					.toPropertyValue(_driver, _modLoc);
			values[i++] = aliasValue;
		}
		properties.setPropertyValue(ALIASES, values);
		return properties;
	}

	public String toCplString(cpld _driver, CpldModelLocation _modLoc) {
		PropertyValue value = toPropertyValue(_driver, _modLoc);
		return CplUtil.value2cpl(value);
	}

	/**
	 * For name "HTD", generation 2, enable true and null aliases, the result is DTS_MEMBER_UNIT
	 * followed by :<< 'aliases'= null, 'name'="HTD", 'generation'=2, 'enable'=true>>. The name
	 * goes between double quotes exactly as stored.
	 */
	public String toCplStringForUpdate(String updateModelVar) {
		StringBuffer cplString = new StringBuffer();
		cplString.append(DTS_MEMBER_UNIT);
		cplString.append(":<< ");

		// for Aliases
		cplString.append("'" + ALIASES + "'= ");

		// An empty list is written differently from null: the array type prefix followed by {}.
		if (this.aliases == null) {
			cplString.append("null");
		} else {

			cplString.append("\\'system'\\'essmodel'\\'essMemberAlias[]'");
			cplString.append(":{");
			Iterator<CpldEssbaseMemberAlias> aliasIter = aliases.iterator();
			boolean isFirstAlias = true;
			// The flag puts ", " before every alias except the first, so aliases A and B become
			// {A, B}.
			while (aliasIter.hasNext()) {
				// append comma to denote start of a new alias if this
				// isn't first
				if (isFirstAlias) {
					isFirstAlias = false;
				} else {
					cplString.append(", ");
				}
				CpldEssbaseMemberAlias currAlias = (CpldEssbaseMemberAlias) aliasIter
						.next();

				cplString.append(currAlias
						.toCplStringForUpdate(updateModelVar));
			}
			cplString.append("}");
		}

		cplString.append(", '" + NAME + "'=" + "\"" + this.name + "\"");
		cplString.append(", '" + GENERATION + "'=" + this.generation);
		cplString.append(", '" + ENABLE + "'=" + this.enable);

		cplString.append(">>");
		return cplString.toString();
	}

	static {
		// DTS_MEMBER_DNA must be built first, because DTS_MEMBERS_DNA takes it as its element
		// descriptor.
		DTS_MEMBER_DNA = new CplDNA(DTS_MEMBER, DTS_MEMBER_UNIT, new CplDNA[] {
				new CplDNA(NAME, "string"),
				new CplDNA(GENERATION, "integer"),
				new CplDNA(ENABLE, "boolean"),
				new CplDNA(ALIASES,
						"\\'system'\\'essmodel'\\'essMemberAlias[]'",
						CpldEssbaseMemberAlias.ESS_MEMBER_ALIASES_DNA) });

		DTS_MEMBERS_DNA = new CplDNA(DTS_MEMBERS, DTS_MEMBERS_UNIT,
				DTS_MEMBER_DNA);
	}

}
