/*
 * Creates, loads and edits a filter by sending CPL script text through CplNativeInterface. After
 * each change the entity is fetched again with fetchFilterById and stored in the schema field.
 * Creation joins the restriction expressions and runs a script that creates the schema and marks
 * it as a filter. It then loads the filter by the id that script sends back.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.client.FilterEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.RestrictionRelationship;

import java.util.ArrayList;

/* Filter class. Wraps a FilterEntity and its restrictions */
public class Filter {
	/**
	 * The filter entity as last fetched; every getter reads it, and update replaces it.
	 */
	FilterEntity schema;


	/**
	 * Restriction expressions, name, folder and info are concatenated into the script as they are,
	 * so each must already be valid where it lands in the CPL text.
	 */
	public Filter(CpEnv env,
	              String folder, String name,
	              ArrayList<RestrictionStructure> restrictionStructures, String info)
	throws CPException {

		StringBuilder builder = new StringBuilder();
		for (RestrictionStructure restriction : restrictionStructures) {
			builder.append(restriction.getRestrictionExpression());
			builder.append(",");
		}
		// Joins with commas: expressions a and b give a,b, while an empty list leaves n at 0,
		// deletes nothing and produces {} in the script.
		int n = builder.length();

		if (n > 0)
			builder.deleteCharAt(n - 1); // remove trailing ,

		String restrictionsString = builder.toString();
		// A null or empty folder skips the activate step, and a null info leaves out the with info
		// clause.
		String cpl = "" + ((folder != null && folder.length() != 0) ? "activate folder " + folder + "; \n" : "")
		             + "create schema '" + name + "' as " + "{" + restrictionsString + "}"
		             + ((info == null) ? "; \n" : " with info \"" + info + "\"; \n")
		             + "$schema = schema : '" + name + "'; \n"
		             + "$success = 'flt'::'Mark as filter' ($schema);"
		             + "send $schema.id;";

		String id = CplNativeInterface.executeIdExpression(env, cpl);

		assert id != null;

		// Loads the entity by the returned id so the getters have data.
		this.update(env, id);
	}

	Filter(CpEnv env, String id) throws CPException {

		this.update(env, id);
	}

	/**
	 * Wraps an already fetched entity without calling the server.
	 */
	Filter(FilterEntity _se) throws CPException {
		this.schema = _se;
	}

	public String getName() {
		return this.schema.getName();
	}

	public String getFolder() {
		return this.schema.getFolder();
	}

	public String getPath() {
		return this.schema.getPath();
	}

	public String getId() {
		return this.schema.getId();
	}

	public ArrayList<RestrictionRelationship> getRestrictions() {
		return this.schema.getRestrictions();
	}

	/**
	 * Appends one restriction by modifying the schema, then fetches the filter again so
	 * getRestrictions includes it.
	 */
	public void addRestriction(CpEnv env, RestrictionStructure restriction)
	throws CPException {
		assert restriction != null;
		String restrictionString = restriction.getRestrictionExpression();
		String cpl = "modify schema " + getId() + ".object add {" + restrictionString + "};";
		CplNativeInterface.executeVoidExpression(env, cpl);
		this.update(env, this.getId());
	}

	public void update(CpEnv env, String id ) throws CPException {
		schema = LanguageInterface.fetchFilterById(env.getSession(),
		         env.getConnection(),
		         id);
	}


	/**
	 * Does nothing unless the current restrictions contain this one by equals; otherwise deletes
	 * it by id and fetches the filter again.
	 */
	public void deleteRestriction(CpEnv env, RestrictionRelationship restriction) throws CPException {
		if ( getRestrictions(). contains(restriction) ) {
			String cpl = "modify schema " + getId() + ".object delete {" + restriction.getId() + ".object};";
			CplNativeInterface.executeVoidExpression(env, cpl);
			this.update(env, this.getId());
		}
	}
}
