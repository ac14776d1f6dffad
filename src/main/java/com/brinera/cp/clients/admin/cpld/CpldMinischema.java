package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.JoinRelationship;
import com.brinera.cp.results.client.SourceEntity;

import java.util.ArrayList;

/**
 * A CPLD class representing minischemas.  This class presents
 * source tables and joins between these tables. 
 * 
 * A source table has all the elements of a data physical source.  A join
 * lists the minimum elements required to create a join around this source.
 * In relational databases, these are the primary and the foreign table.  We
 * do not assume that this needs to be a relational database.  The
 * logical elements, expression and operator take care of this. 
 *   
 * 
 * @see cpld
 * @see CpldSource
 * @see CpldJoin
 *
 */
public class CpldMinischema {

	Minischema minischema;
	cpld driverInst;

	public enum ModificationOption {
		/** Save to cube model only */
		DEFAULT,
		/** Save to minischema only */
		PERSIST,
		/** Save to minischema and if necessary, adjust cube model */
		PERSIST_AND_ADJUST
	}

	/**
	 * Create a CpldMinischema instance using <code>name</code>.
	 * 
	 * Note that if the <code>createFlag</code> is set to <code>true</code> but
	 * the minischema with specified <code>name</code> already exists, then this
	 * method does not throw an exception. If needed client should check if
	 * minischema with <code>name</code> exists by using the
	 * {@link #minischemaExists(cpld driverInst, String name) minischemaExists()}
	 * method.
	 *
	 * @param _driver
	 *            - the {@link cpld} instance.
	 * @param name
	 *            - name of the minischema.
	 * @param createFlag
	 *            - create, replace or load the minischema.
	 * @throws CPException
	 */
	public CpldMinischema(cpld _driver, String name, boolean createFlag)
			throws CPException {

		driverInst = _driver;
		minischema = new Minischema(driverInst, name, createFlag);
	}

	/**
	 * Creates a CpldMinischema using an existing Minischema.
	 * 
	 * This is a helper method.
	 * 
	 * @param _driver
	 * @param _minischema
	 */
	CpldMinischema(cpld _driver, Minischema _minischema) {
		driverInst = _driver;
		minischema = _minischema;
	}

	/**
	 * Create a CpldMinischema using a {@link ConnectionEntity}. Generate a
	 * Minischema based on data from the database.
	 *
	 *
	 * @param _driver
	 * @param sqlConnectionEntity
	 * @param createFlag
	 * @throws CPException
	 */
	@Deprecated
	public CpldMinischema(cpld _driver, ConnectionEntity sqlConnectionEntity,
			boolean createFlag) throws CPException {
		driverInst = _driver;
		minischema = Minischema.fromSqlConnection(driverInst,
				sqlConnectionEntity, createFlag);
	}

	/**
	 * Creates a CpldMinischema using a {@link ConnectionEntity} and a cube
	 * model name. A new CpldMinischema will be created using the cube and the
	 * cube model.
	 *
	 * @param _driver
	 * @param olapConnectionEntity
	 * @param cube
	 * @param createFlag
	 *            OR if saved already, will force an update
	 * @throws CPException
	 */
	public CpldMinischema(cpld _driver, ConnectionEntity olapConnectionEntity,
			String cube, boolean createFlag) throws CPException {
		this(_driver, olapConnectionEntity, cube, createFlag, false);
	}

	/**
	 * Creates a CpldMinischema using a {@link ConnectionEntity} and a cube
	 * model name. A new CpldMinischema will be created using the cube and the
	 * cube model.
	 *
	 * @param _driver
	 * @param olapConnectionEntity
	 * @param cube
	 * @param createFlag
	 *            OR if saved already, will force an update
	 * @param consolidateFlag
	 *            OR if saved already, will boolean to indicate CP will
	 *            determine if dimensions should be consolidated
	 * @throws CPException
	 * @deprecated You should use {@link #CpldMinischema(cpld, ConnectionEntity, String, boolean) }
	 */
	@Deprecated
	public CpldMinischema(cpld _driver, ConnectionEntity olapConnectionEntity,
			String cube, boolean createFlag, boolean consolidateFlag)
			throws CPException {
		driverInst = _driver;
		minischema = Minischema.fromCubeModel(driverInst,
				olapConnectionEntity, cube, createFlag, consolidateFlag);
	}

	/**
	 * Saves this minischema.
	 *
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean save() throws CPException {
		return minischema.save(driverInst);
	}

	/**
	 *
	 * @param newName
	 * @return a copy of the minischema - <code>newName</code> must be unique.
	 * @throws CPException
	 */
	public CpldMinischema saveAsCopy(String newName) throws CPException {
		return new CpldMinischema(driverInst,
				minischema.saveAsCopy(driverInst, newName));
	}

	/**
	 * @return Name of this minischema.
	 */
	public String getName() {
		return minischema.getName();
	}

	/**
	 * @return Id of this minischema.
	 */
	public String getId() {
		return minischema.getId();
	}

	/**
	 *
	 * @return Comments
	 */
	public String getComments() {
		return minischema.getComments();
	}

	/**
	 * Set comments on this schema.
	 *
	 * @param m_comments
	 */
	public void setComments(String m_comments) {
		// The value is written straight into the property store under the "Comments" key, and
		// nothing is saved until save() is called.
		minischema.properties.setPropertyValue("Comments", m_comments);
	}

	/**
	 *
	 * @return sources in this minischema.
	 */
	public ArrayList<CpldSource> getSources() {
		ArrayList<SourceStructure> js;
		ArrayList<CpldSource> sources;
		js = minischema.getSources();
		sources = new ArrayList<CpldSource>();
		int n = js.size();
		for (int i = 0; i < n; i++) {
			sources.add(new CpldSource(driverInst, js.get(i)));
		}
		return sources;
	}

	/**
	 * Adds a source to the minischema.
	 *
	 * @param source
	 * @param option
	 * @throws CPException
	 */
	public void addSource(CpldSource source, ModificationOption option)
			throws CPException {
		// DEFAULT maps to (false, true), PERSIST to (true, false) and PERSIST_AND_ADJUST to (true,
		// true), so the second flag is false only for PERSIST.
		minischema.addSource(this.driverInst, source.source,
				!option.equals(ModificationOption.DEFAULT),
				!option.equals(ModificationOption.PERSIST));
	}

	/**
	 * Deletes a source from the minischema.
	 *
	 * @param source
	 * @param option
	 * @throws CPException
	 */
	public void deleteSource(CpldSource source, ModificationOption option)
			throws CPException {
		// The innermost SourceEntity is handed over, not the wrapping structure, and it uses the
		// same flag mapping as addSource.
		minischema.deleteSource(this.driverInst, source.source.source,
				!option.equals(ModificationOption.DEFAULT),
				!option.equals(ModificationOption.PERSIST));
	}

	/**
	 * This method adds a minischema to this minischema.
	 */
	public void addMinischema(CpldMinischema _minischema,
			ModificationOption option) throws CPException {
		// Only one flag is passed here, so PERSIST and PERSIST_AND_ADJUST behave the same for this
		// call.
		minischema.addMinischema(this.driverInst, _minischema.minischema,
				!option.equals(ModificationOption.DEFAULT));
	}

	/**
	 * Gets all the sources from an existing cube or a cube model.
	 *
	 * @param env
	 * @param connection
	 * @param model
	 * @return Array list of sources, or <tt>null</tt> if none were retrieved
	 * @throws CPException
	 */
	public static ArrayList<CpldSource> getSourcesFromCubeModel(cpld env,
			ConnectionEntity connection, String model) throws CPException {
		// A null from the lookup is passed on as null, not as an empty list, so callers must check
		// for both.
		ArrayList<SourceEntity> sources = Minischema.getSourcesFromCubeModel(env, connection,
				model);
		// if null ....
		if (sources == null) {
			return null;
		}

		ArrayList<CpldSource> srcs = new ArrayList<CpldSource>();
		for (SourceEntity source : sources) {
			// Convert to SourceStructure
			CpldSource src = new CpldSource(env, new SourceStructure(source));
			// Add it to CpldSource array.
			srcs.add(src);
		}
		return srcs;
	}

	/**
	 * Retrieves a list of {@link CpldSource} from the specified OLAP database.
	 *
	 * @param env
	 *            the {@link cpld} instance
	 * @param connection
	 *            a {@link ConnectionEntity} to the OLAP Provider
	 * @param appName
	 * @param dbName
	 * @return Array list of sources
	 * @throws CPException
	 */
	public static ArrayList<CpldSource> getSourcesFromOLAPDatabase(cpld env,
			ConnectionEntity connection, String appName, String dbName)
			throws CPException {
		// The list is allocated before the null check, and on a null lookup it is thrown away and
		// null is returned.
		ArrayList<CpldSource> srcs = new ArrayList<CpldSource>();
		ArrayList<SourceEntity> sources = Minischema.getSourcesFromOLAPDatabase(env,
				connection, appName, dbName);
		// if null ....
		if (sources == null) {
			return null;
		}

		// Source correctly initialized
		for (SourceEntity source : sources) {
			// Convert to SourceStructure
			CpldSource src = new CpldSource(env, new SourceStructure(source));
			// Add it to CpldSource array.
			srcs.add(src);
		}
		return srcs;
	}

	/**
	 * Retrieve all joins that are in this minischema.
	 *
	 * @return Array list of joins
	 */
	public ArrayList<CpldJoin> getJoins() {
		ArrayList<JoinRelationship> js;
		ArrayList<CpldJoin> joins;
		js = minischema.getJoins();
		joins = new ArrayList<CpldJoin>();
		int n = js.size();
		for (int i = 0; i < n; i++) {
			joins.add(new CpldJoin(driverInst, js.get(i)));
		}
		return joins;
	}

	/**
	 * Adds a join to the minischema.
	 *
	 * @param tag
	 *            - tag for the join, should be enclosed in single quotes.
	 * @param primarySource
	 *            - primary table
	 * @param primaryElement
	 *            - primary key, composite keys are comma separated, <tt>tab1.col1, tab1.col2<tt>
	 * @param foreignSource
	 *            - foreign table
	 * @param foreignElement
	 *            - foreign key, composite keys are comma separated, <tt>tab2.col1, tab2.col2<tt>
	 * @param type
	 *            - type, is this an inner, outer, etc.
	 * @return a CpldJoin instance.
	 * @throws CPException
	 */
	public CpldJoin addJoin(String tag, CpldSource primarySource,
			String primaryElement, CpldSource foreignSource,
			String foreignElement, String type) throws CPException {
		JoinRelationship join;

		// Make sure we use the existing source.
		join = minischema.addJoin(driverInst, tag, minischema
				.findSourceEntity(primarySource.source.getId()), primaryElement,
				minischema.findSourceEntity(foreignSource.source.getId()), foreignElement,
				type);

		return new CpldJoin(driverInst, join);
	}
	
	/**
	 * Adds a join to the minischema. The tag is generated
	 * from the ids of the two sources.
	 * 
	 * @param primarySource
	 *            - primary table
	 * @param primaryElement
	 *            - primary key, composite keys are comma separated, <tt>tab1.col1, tab1.col2<tt>
	 * @param foreignSource
	 *            - foreign table
	 * @param foreignElement
	 *            - foreign key, composite keys are comma separated, <tt>tab2.col1, tab2.col2<tt>
	 * @param type
	 *            - type, is this an inner, outer, etc.
	 * @return a CpldJoin instance.
	 * @throws CPException
	 */
	public CpldJoin addJoin(CpldSource primarySource, String primaryElement,
			CpldSource foreignSource, String foreignElement, String type)
					throws CPException {
		JoinRelationship join;
		// Make sure we use the existing source.

		join = minischema.addJoin(driverInst, CpldJoinData.makeTag(primarySource.getId(),
				foreignSource.getId()), minischema.findSourceEntity(primarySource.source
						.getId()), primaryElement, minischema.findSourceEntity(foreignSource.source
								.getId()), foreignElement, type);

		return new CpldJoin(driverInst, join);
	}

	/**
	 * This method adds a join.
	 *
	 * @param joinData
	 * @return CpldJoin instance.
	 * @throws CPException
	 */
	public CpldJoin addSimpleJoin(CpldJoinData joinData) throws CPException {
		JoinRelationship join;

		// Unlike addJoin(CpldJoinData), the sources and elements go through as they are, with no
		// lookup by id and no connection ids.
		join = minischema.addJoin(driverInst, joinData.tag, joinData.primarySource,
				joinData.primaryElement, joinData.foreignSource, joinData.foreignElement,
				joinData.type);
		return new CpldJoin(driverInst, join);
	}

	/**
	 * This method adds a join.
	 *
	 * @param joinData
	 * @return CpldJoin instance.
	 * @throws CPException
	 */
	public CpldJoin addJoin(CpldJoinData joinData) throws CPException {
		JoinRelationship join;

		// This form joins by source ids, expression and per-source connection ids, so both sources
		// in joinData must be non-null.
		join = minischema.addJoin(driverInst, joinData.tag, joinData.primarySource.getId(),
				joinData.foreignSource.getId(), joinData.type,
				joinData.expression, joinData.primarySource.getConnectionId(),
				joinData.foreignSource.getConnectionId());
		return new CpldJoin(driverInst, join);
	}

	/**
	 * This method adds a join.
	 *
	 * @param tag
	 * @param primarySource
	 * @param foreignSource
	 * @param type
	 * @param expression
	 * @return CpldJoin instance.
	 * @throws CPException
	 */
	public CpldJoin addJoin(String tag, CpldSource primarySource,
			CpldSource foreignSource, String type, String expression)
					throws CPException {
		JoinRelationship join;

		join = minischema.addJoin(driverInst, tag, primarySource.getId(),
				foreignSource.getId(), type, expression,
				primarySource.getConnectionId(), foreignSource.getConnectionId());
		return new CpldJoin(driverInst, join);
	}

	/**
	 * This method adds a join. The tag is generated from the ids of the
	 * two sources.
	 * <p>
	 *
	 * @param primarySource
	 * @param foreignSource
	 * @param type
	 * @param expression
	 * @throws CPException
	 * @return CpldJoin instance.
	 */
	public CpldJoin addJoin(CpldSource primarySource, CpldSource foreignSource,
			String type, String expression) throws CPException {
		JoinRelationship join;

		join = minischema.addJoin(driverInst, CpldJoinData.makeTag(primarySource.getId(),
				foreignSource.getId()), primarySource.getId(),
				foreignSource.getId(), type, expression, primarySource.getConnectionId(),
				foreignSource.getConnectionId());

		return new CpldJoin(driverInst, join);
	}

	/**
	 * Add multiple joins to this minischema.
	 *
	 * @param joins
	 *
	 * @return CP adds the joins and returns the join list.
	 * @throws CPException
	 */
	public ArrayList<CpldJoin> addJoins(ArrayList<CpldJoinData> joins) throws CPException {
		ArrayList<CpldJoin> js;
		ArrayList<JoinRelationship> jrs;

		js = new ArrayList<CpldJoin>();
		// The result is built from the list that minischema.addJoins returns, so its size and
		// order follow that list rather than the input.
		jrs = minischema.addJoins(driverInst, joins);
		for (JoinRelationship join : jrs) {
			js.add(new CpldJoin(driverInst, join));
		}
		return js;
	}

	/**
	 * Adds a join to the minischema.
	 *
	 * @param join
	 * @deprecated use <code>CpldMinischema#addJoin(String tag, CpldSource primarySource,
	 *             String primaryElement, CpldSource foreignSource,
	 *             String foreignElement, String type)</code>
	 */
	@Deprecated
	public void addJoin(CpldJoin join) {
		minischema.addJoin(join.join);
	}


	/**
	 * Deletes a join from a minischema.
	 *
	 * @param join
	 * @throws CPException
	 */
	public void deleteJoin(CpldJoin join) throws CPException {
		minischema.deleteJoin(driverInst, join.join);
	}

	/**
	 * Deletes the given joins from a minischema.
	 *
	 * @param joins
	 * @return <tt>true</tt> if successful, <tt>false</tt> otherwise.
	 * @throws CPException
	 */
	public boolean deleteJoins(ArrayList<CpldJoin> joins) throws CPException {
		// The wrappers are unwrapped in input order, and a null element in joins throws a
		// NullPointerException here.
		ArrayList<JoinRelationship> js = new ArrayList<JoinRelationship>();
		for (CpldJoin join : joins) {
			js.add(join.join);
		}
		return minischema.deleteJoins(driverInst, js);
	}

	/**
	 * Create a minischema.
	 *
	 * @param name
	 * @return <tt>true</tt> if successful, <tt>false</tt> otherwise.
	 * @throws CPException
	 */
	public boolean createMinischema(String name) throws CPException {

		// This ignores the current instance's minischema and creates a separate one by name
		// through the held driver.
		return Minischema.createMinischema(driverInst, name);

	}

	/**
	 * Create a minischema.
	 *
	 * @param driverInst
	 * @param name
	 * @return <tt>true</tt> if successful, <tt>false</tt> otherwise.
	 * @throws CPException
	 */
	public static boolean createMinischema(cpld driverInst, String name)
			throws CPException {

		return Minischema.createMinischema(driverInst, name);

	}

	/**
	 * 
	 * @param driverInst
	 * @param name - name of minischema to check
	 * @return true if minischema with given name exists, false otherwise
	 * @throws CPException 
	 */
	public static boolean minischemaExists(cpld driverInst, String name) throws CPException {
		return Minischema.minischemaExists(driverInst, name);
	}

	/**
	 * Delete a minischema.
	 *
	 * @param name
	 * @return <tt>true</tt> if successful, <tt>false</tt> otherwise.
	 */
	public boolean deleteMinischema(String name) throws CPException {
		// The deletion is by name through the held driver, so it can remove a minischema other
		// than the one this instance wraps.
		return Minischema.deleteMinischema(driverInst, name);
	}

	/**
	 * Delete a minischema.
	 *
	 * @param driverInst
	 * @param name
	 * @return <tt>true</tt> if successful, <tt>false</tt> otherwise.
	 * @throws CPException
	 */
	public static boolean deleteMinischema(cpld driverInst, String name)
			throws CPException {
		return Minischema.deleteMinischema(driverInst, name);
	}

	/**
	 * List all the minischemas in the folder.
	 *
	 * @return Array of schema names.
	 */
	public String[] listMinischemas() throws CPException {
		return Minischema.listMinischemas(driverInst);
	}

	/**
	 * List all the minischemas in the folder.
	 *
	 * @param driverInst
	 * @return Array of schema names.
	 */
	public static String[] listMinischemas(cpld driverInst) throws CPException {
		return Minischema.listMinischemas(driverInst);
	}

	/**
	 * Generate source element expression.
	 *
	 * @param source
	 * @param element
	 * @return source.element
	 */
	public static String generateSourceElementExpression(CpldSource source,
			String element) {
		return Minischema.generateSourceElementExpression(source.source.source, element);
	}

	/**
	 *
	 * @param env
	 * @param sources
	 * @return A list of joins associated with the source list
	 * @throws CPException
	 */
	public static ArrayList<CpldJoin> getJoins(cpld env, ArrayList<CpldSource> sources)
			throws CPException {
		ArrayList<SourceEntity> sourceList = new ArrayList<SourceEntity>();
		for (CpldSource source : sources) {
			// Null wrappers, or wrappers with no underlying entity, are skipped silently instead
			// of failing the whole lookup.
			if (source!= null && source.source != null &&  source.source.source != null) {
				sourceList.add(source.source.source);
			}
		}
		ArrayList<JoinRelationship> joins = Minischema.getJoins(env, sourceList);
		ArrayList<CpldJoin> js = new ArrayList<CpldJoin>();
		for (JoinRelationship join : joins) {
			js.add(new CpldJoin(env, join));
		}

		return js;
	}

	/**
	 * Retrieve a list of joins associated with a given source.
	 *
	 * @param env
	 *            - CP environment
	 * @param source
	 *            - CpldSource to search joins for.
	 * @return A list of joins associated with given source.
	 * @throws CPException
	 */
	public static ArrayList<CpldJoin> getRelatedJoins(cpld env, CpldSource source)
			throws CPException {
		ArrayList<JoinRelationship> joins;
		ArrayList<CpldJoin> js;

		// The assert only runs with assertions enabled; otherwise a null source fails with a
		// NullPointerException on the next line.
		assert source != null;
		joins = Minischema.getRelatedJoins(env, source.source.source);
		js = new ArrayList<CpldJoin>();
		for (JoinRelationship join : joins) {
			js.add(new CpldJoin(env, join));
		}

		return js;
	}

	/**
	 * Retrieve a list of sources associated with a given source.
	 *
	 * @param env
	 *            - CP environment
	 * @param source
	 *            - CpldSource to search sources for.
	 * @return A list of sources associated with given source.
	 * @throws CPException
	 */
	public static ArrayList<CpldSource> getRelatedSources(cpld env, CpldSource source)
			throws CPException {
		ArrayList<SourceEntity> sources;
		ArrayList<CpldSource> ss;

		// The assert only runs with assertions enabled; otherwise a null source fails with a
		// NullPointerException on the next line.
		assert source != null;
		sources = Minischema.getRelatedSources(env, source.source.source);
		ss = new ArrayList<CpldSource>();
		for (SourceEntity src : sources) {
			ss.add(new CpldSource(env, new SourceStructure(src)));
		}

		return ss;
	}

	/**
	 * Update the local instances with either the latest or the available
	 * instances.
	 *
	 * @param newDriver
	 */

	public void updateCpldInst(cpld newDriver) {
		// GC will handle the previous instances
		driverInst = null;
		// Later calls use the new driver, but the wrapped Minischema is not touched by this
		// change.
		driverInst = newDriver;
	}

	/**
	 * Print this minischema to STDOUT.
	 */
	public void print() {
		System.out.println("CpldMinischema->\n\tName:" + getName() + "\tId:"
				+ getId() + "\tComments:" + getComments());
	}

	/**
	 * Ids are compared ignoring case. If either id is null, only the same instance counts as
	 * equal, because of Object.equals. hashCode is overridden to match this.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (!(obj instanceof CpldMinischema))
			return false;

		CpldMinischema otherObj = (CpldMinischema) obj;
		// compare id values if not null
		if ((this.getId() != null) && (otherObj.getId() != null))
			return this.getId().equalsIgnoreCase(otherObj.getId());
		// id is null; compare super class members
		return super.equals(obj);
	}

	@Override
	public final int hashCode() {
		String id = getId();
		if (id == null)
			return System.identityHashCode(this);
		int h = 0;
		for (int i = 0; i < id.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
		}
		return h;
	}

}
