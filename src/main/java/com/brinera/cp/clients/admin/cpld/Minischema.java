package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultUtil;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.JoinRelationship;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import com.brinera.cp.results.client.SourceElementEntity;
import com.brinera.cp.results.client.SourceEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A minischema is a server-side schema definition holding a set of
 * data sources and the joins between them.
 */
public class Minischema {
	
	static final PropertyDescriptor SOURCE_SPEC = new PropertyDescriptor("item", "\\'system'\\'bal'\\'source'");
	
	PropertyValue properties;
	
	ArrayList<SourceEntity> sources;
	ArrayList<JoinRelationship> joins;
	
	Minischema(PropertyValue _properties) {
		properties = _properties;		
		sources = new ArrayList<SourceEntity>();
		joins = new ArrayList<JoinRelationship>();
	}
	
	/**
	 * Create a minischema with the given name on the server, or load the
	 * existing one from the server if createFlag is <code>false</code>.
	 * @param env Connection to the server
	 * @param name Name of the minischema. Cannot be null or empty string.
	 * @param createFlag <code>true</code> to create the minischema on the server
	 * @throws CPException
	 */
	public Minischema(CpEnv env, String name, boolean createFlag) throws CPException {
		this.sources = new ArrayList<SourceEntity>();
		this.joins = new ArrayList<JoinRelationship>();
		if (createFlag) {
			String cplCommand = "send 'mns'::'Create minischema' (\"%s\");";
			if (!CplNativeInterface.executeBooleanExpression(env, cplCommand, new Object[]{name})) return;
			cplCommand = "send 'mns'::'Get minischema' (\"%s\");";
			this.properties = CplNativeInterface.executeValueExpression(env, cplCommand, new Object[]{name});
		} else {
			update(env, name);
		}
	}

	/**
	 * Get the name of this minischema.
	 * @return Minischema name
	 */
	public String getName() { return properties.getPropertyDisplayValue("Name"); }
	/**
	 * Get ID of the minishema.
	 * @return Minischema id
	 */
	public String getId() { return properties.getPropertyDisplayValue("Id"); }
	/**
	 * Get any comments associated with the minischema.
	 * @return Minischema comments
	 */
	public String getComments() { return properties.getPropertyDisplayValue("Comments"); }
	/**
	 * Get all source structures for the current minischema.
	 * 
	 * @return An ArrayList of SourceStructure objects
	 */
	public ArrayList<SourceStructure> getSources() {
		PropertyValue[] src = (PropertyValue[]) properties.getPropertyValue("Sources");
		int n = src.length;
		ArrayList<SourceStructure> srces = new ArrayList<SourceStructure>();
		for (int i = 0; i < n; i++) {
			srces.add(new SourceStructure(new PropertiesHolder((HashMap<String, PropertyValue>) src[i].
					getPropertyValue()), sources.get(i)));
		}
		return srces;
	}
	
	/**
	 * Add the given source to this minischema. This API does not talk to the server.
	 * @param source SourceEntity to add to the minischema
	 * @return SourceStructure, or <code>null</code> if the source is already present
	 */
	public SourceStructure addSource(SourceEntity source) {
		if (source != null) {
			if (sources.contains(source)) return null;
			sources.add(source);
		}
		SourceStructure src = new SourceStructure(source);
		HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) src.properties.getPropertyValue();
		PropertyValue value = new PropertyValue(SOURCE_SPEC, props);
		properties.addItemToProperty("Sources", value, false);
		return src;
	}
	
	/**
	 * Add the given source structure to this minischema. This API does not talk to the server.
	 * @param source SourceStructure to add to the minischema
	 */
	public void addSource(SourceStructure source) {
		if (source == null) return;
		SourceEntity src = source.source;
		if (src == null) return;
		if (sources.contains(src)) return;
		sources.add(src);
		HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) source.properties.getPropertyValue();
		PropertyValue value = new PropertyValue(SOURCE_SPEC, props);
		properties.addItemToProperty("Sources", value, false);
	}
	
	/**
	 * Delete the given source from this minischema.
	 * This API does not talk to the server.
	 * @param source SourceEntity to delete from the minischema
	 */
	public void deleteSource(SourceEntity source) {
		if (source == null) return;
		if (!sources.contains(source)) return;
		int index = sources.indexOf(source);
		sources.remove(index);
		properties.removeItemFromProperty("Sources", index);
	}
	
	/**
	 * Add all sources from another minischema to this one. 
	 * This API does not talk to the server.
	 * @param minischema Minischema to add to this minischema
	 */
	public void addMinischema(Minischema minischema) {
		ArrayList<SourceEntity> sources = minischema.sources;
		int n = sources.size();
		for (int i = 0; i < n; i++) {
			addSource(sources.get(i));
		}
	}

	/**
	 * Alternative for merge minishemas - given minischema is added to
	 * this minischema. If the save flag is true, results are automatically
	 * saved on the server.
	 * @param env Connection to the server
	 * @param minischema Minischema to add for this one
	 * @param saveFlag <code>true</code> if results are to be saved automatically
	 * @return <code>true</code> if the action succeeeds
	 * @throws CPException
	 */
	public boolean addMinischema(CpEnv env, Minischema minischema, boolean saveFlag) throws CPException {
		addMinischema(minischema);
		if (saveFlag) { 
			return save(env);
		}
		return true;
	}
	
	/**
	 * Get joins for this minischema.
	 * 
	 * @return ArrayList of JoinRelationship objects for this minischema
	 */
	public ArrayList<JoinRelationship> getJoins() { return joins; }
	
	/**
	 * Does nothing; joins are unsupported.
	 * @deprecated Joins are unsupported.
	 * JoinRelationship replaced by CpldJoinData.
	 * @param join Join to add to the minischema
	 */
	@Deprecated
	public void addJoin(JoinRelationship join) {
		
	}
	
	/**
	 * Does nothing; joins are unsupported.
	 * @deprecated Joins are unsupported.
	 * JoinRelationship replaced by CpldJoinData.
	 * @param join Join to delete from the minischema
	 */
	@Deprecated
	public void deleteJoin(JoinRelationship join) {
	}

	/**
	 * Save the current instance of this minischema on the server as a new
	 * copy with the given name. This does not affect the original
	 * minischema that this object was built on.
	 * @param env Connection to the server
	 * @param newName Name of the new minishema
	 * @return Minischema object for the new minishema, or <code>null</code> if saving fails
	 * @throws CPException
	 */
	public Minischema saveAsCopy(CpEnv env, String newName) throws CPException {
		Minischema ms = new Minischema(env, newName, true);
		if (ms.properties == null) return null;
		Object newId = ms.properties.getPropertyValue("Id");
		ms.properties = properties.clone();
		ms.properties.setPropertyValue("Name", newName);
		ms.properties.setPropertyValue("Id", newId);
		ms.sources = new ArrayList<SourceEntity>(sources);

		if (ms.save(env)) {
			return ms;
		}
		else {
			return null;
		}
	}

	static boolean createMinischema(CpEnv env, String name) throws CPException {
		String cplCommand = "send 'mns'::'Create minischema' (\"%s\");";
		return CplNativeInterface.executeBooleanExpression(env, cplCommand, new Object[]{name});
	}
	
	static boolean deleteMinischema(CpEnv env, String name) throws CPException {
		String cplCommand = "send 'mns'::'Delete minischema' (\"%s\");";
		return CplNativeInterface.executeBooleanExpression(env, cplCommand, new Object[]{name});
	}

	static String[] listMinischemas(CpEnv env) throws CPException {
		String cpl = "send 'mns'::'List minischemas'();";
		return CplNativeInterface.executeStringArrayExpression(env, cpl);		
	}
	
	/**
	 * Save the state of the current minischema object on the server.
	 * @param env Connection to the server
	 * @return <code>true</code> if the save operation succeeds
	 * @throws CPException
	 */
	public boolean save(CpEnv env) throws CPException {
		return CplNativeInterface.executeBooleanExpression(env,
				"send 'mns'::'Save minischema' (%s);", properties);
	}
	
	/**
	 * Retrieve the minischema record associated with this object
	 * from the server.
	 * @param env Connection to the server
	 * @throws CPException
	 */
	public void update(CpEnv env) throws CPException {
		update(env, getName());
	}

	private void update(CpEnv env, String name) throws CPException {
		String cplCommand = "call 'mns'::'Update minischema' (\"" + CplUtil.cplInstrument(name) + "\");";
		ArrayList<TableResult> results = ResultUtil.extractTableResults(CplNativeInterface.executeResultArrayExpression(env, cplCommand));
		// Three results expected: properties, sources and joins
		if (results.size() != 3) return;
		TableResult result = results.get(0);
		if (result.equals(TableResult.NULL_RESULT)) {
			return; //record for minischema not found
		}
		this.properties = CplUtil.result2Value(result);
		this.sources = new ArrayList<SourceEntity>();
		this.joins = new ArrayList<JoinRelationship>();

		result = results.get(1);
		if (!result.equals(TableResult.EMPTY_SET_RESULT)) { //in case no sources found
			assert result.getObjectType() == ResultTypes.ObjectType.SOURCE;
			this.sources = LanguageInterface.fetchObjects(result, SourceEntity.class);
			// Get the joins; empty if they don't exist
			result = results.get(2);
			if (!result.equals(TableResult.EMPTY_SET_RESULT)) {
				this.joins = LanguageInterface.fetchObjects(result, JoinRelationship.class);
			}
		}
	}
	
	/**
	 * @deprecated Unsupported; always throws.
	 * @param env Connection to the server
	 * @param connectionEntity Connection
	 * @param createFlag CreateFlag
	 * @return Minischema
	 * @throws CPException
	 */
	@Deprecated
	static Minischema fromSqlConnection(CpEnv env, ConnectionEntity connectionEntity, boolean createFlag) throws CPException {
		throw new RuntimeException("unsupported method");
	}

	/**
	 * Get all sources for the cube model from a connection.
	 * 
	 * @param env Connection to the server
	 * @param connectionEntity Database connection
	 * @param model Cube model name 
	 * @return ArrayList of SourceEntity objects
	 * @throws CPException
	 */
	public static ArrayList<SourceEntity> getSourcesFromCubeModel(CpEnv env, ConnectionEntity connectionEntity, String model) throws CPException {
		String cplCommand = "send 'mns'::'Get sources from model' ("+ connectionEntity.getId() + ".object, \"" + CplUtil.cplInstrument(model) +"\");";
		ArrayList<SourceEntity> sources = LanguageInterface.fetchSources(env.getSession(), 
				env.getConnection(), cplCommand);
		return sources;
	}

	/**
	 * Get all sources for an OLAP database from a connection.
	 * 
	 * @param env Connection to the server
	 * @param connectionEntity Database connection
	 * @param appName Application name
	 * @param dbName Database name
	 * @return ArrayList of SourceEntity objects
	 * @throws CPException
	 */
	public static ArrayList<SourceEntity> getSourcesFromOLAPDatabase(CpEnv env, ConnectionEntity connectionEntity, 
			String appName, String dbName) throws CPException {
		String cplCommand = "send 'mns'::'Get sources from OLAP database' (" + connectionEntity.getId() + ".object, \""
				+ CplUtil.cplInstrument(appName) + "\", \"" + CplUtil.cplInstrument(dbName) + "\");";
		ArrayList<SourceEntity> sources = LanguageInterface.fetchSources(env.getSession(), 
					env.getConnection(), cplCommand);
		return sources;
	}

	/**
	 * @deprecated This should not be used in future.
	 * @param env Connection to the server
	 * @param connectionEntity Connection
	 * @param model Model
	 * @param createFlag create Flag
	 * @param consolidateFlag consolidate flag
	 * @return Minischema table
	 * @throws CPException
	 */
	@Deprecated
	public static Minischema fromCubeModel(CpEnv env, ConnectionEntity connectionEntity, 
			String model, boolean createFlag, boolean consolidateFlag) throws CPException {
		String insert = consolidateFlag ? "consolidated " : "";
		String cplCommand = "send 'mns'::'Essbase model to " + insert + "minischema' (%s.object, \"%s\", %s);";
		PropertyValue properties = CplNativeInterface.executeValueExpression(env, cplCommand, 
				new PropertyValue(PropertyDescriptor.ID, connectionEntity.getId())
				, model,
				new PropertyValue(PropertyDescriptor.BOOLEAN, createFlag));
		return new Minischema(properties);
	}

	/**
	 * Check if a minischema with the given name exists on the server.
	 * @param env Connection to the server
	 * @param name Name of the minischema to check
	 * @return <code>true</code> if the minischema exists, else <code>false</code>
	 * @throws CPException
	 */
	public static boolean minischemaExists(final CpEnv env, String name)  throws CPException {
		return CplNativeInterface.executeBooleanExpression(env, "send 'mns'::'Is minischema' (\"%s\");"
				, new Object[]{name});
	}
	
	/**
	 * Add the given source, optionally saving and refreshing from the server.
	 * @param env Connection to the server
	 * @param source SourceStructure
	 * @param saveFlag saveFlag
	 * @param fetchJoinsFlag fetchJoinsFlag
	 * @throws CPException
	 */
	void addSource(CpEnv env, SourceStructure source, boolean saveFlag, boolean fetchJoinsFlag) throws CPException {
		if (saveFlag) {
			if (fetchJoinsFlag) {
				if (save(env)) { //to be on safer side
					if (addSource(env, source.getId())) {
						update(env);
					}
				}
			} else {
				addSource(source);
				save(env);
			}
		} else {
			addSource(source);
		}
	}
	
	/**
	 * Delete the given source, optionally saving and refreshing from the server.
	 * @param env Connection to the server
	 * @param source SourceEntity
	 * @param saveFlag saveFlag
	 * @param dropJoinsFlag dropJoinsFlag
	 * @throws CPException
	 */
	void deleteSource(CpEnv env, SourceEntity source, boolean saveFlag, boolean dropJoinsFlag) throws CPException {
		if (saveFlag) {
			if (dropJoinsFlag) {
				if (save(env)) { //to be on safer side
					if (deleteSource(env, source.getId())) {
						update(env);
					}
				}
			} else {
				deleteSource(source);
				save(env);
			}
		} else {
			deleteSource(source);
		}
	}

	/**
	 * Add given source to this minischema on the server.
	 * @param env Connection to the server
	 * @param id ID of the source
	 * @return <code>true</code> if the add operation succeeds
	 * @throws CPException
	 */
	boolean addSource(CpEnv env, String id) throws CPException {
		return CplNativeInterface.executeBooleanExpression(env, "send 'mns'::'Add source to minischema' (\"%s\", %s);"
				, new Object[]{getName(), id});
	}
	
	/**
	 * Delete given source from this minischema on the server.
	 * @param env Connection to the server
	 * @param id ID of the source
	 * @return <code>true</code> if the delete operation succeeds
	 * @throws CPException
	 */
	boolean deleteSource(CpEnv env, String id) throws CPException {
		return CplNativeInterface.executeBooleanExpression(env, "send 'mns'::'Delete source from minischema' (\"%s\", %s);"
				, new Object[]{getName(), id});
	}
	
	/**
	 * Generate the source element expression for the given source
	 * and the element name.
	 * @param source Source holding the element
	 * @param element Element name
	 * @return Source element expression
	 */
	static String generateSourceElementExpression(SourceEntity source, String element) {
		String path = source.getConnectionPath();
		if (!path.startsWith("connection:\\")) path = "connection:\\"+path;
		String pathVar = source.getPath();
		if (source.getType().equals("CUSTOM")) pathVar = source.getName().trim();
		return path+"::'" + pathVar + "'.'" + element + "'";
	}

	/**
	 * Generate the simple join expression for the given columns.
	 * @param primarySource Primary source
	 * @param primaryElement Primary element
	 * @param foreignSource Foreign source
	 * @param foreignElement Foreign element
	 * @return Join expression
	 */
	static String generateSimpleJoinExpression(SourceEntity primarySource,
			SourceElementEntity primaryElement, SourceEntity foreignSource,
			SourceElementEntity foreignElement) {
		
		return generateSimpleJoinExpression(primarySource, primaryElement.getName()
				,foreignSource, foreignElement.getName());
	}
	
	/**
	 * Generate the simple join expression for the given column names.
	 * @param primarySource Primary source
	 * @param primaryElement Primary element name
	 * @param foreignSource Foreign source
	 * @param foreignElement Foreign element name
	 * @return Join expression
	 */
	static String generateSimpleJoinExpression(SourceEntity primarySource,
			String primaryElement, SourceEntity foreignSource,
			String foreignElement) {
		
		return generateSourceElementExpression(foreignSource, foreignElement) + "=="
		+ generateSourceElementExpression(primarySource, primaryElement);
	}
	
	/**
	 * Adds a new join for the given join attributes.
	 * @param env Connection to the server
	 * @param tag Identifying name for the join
	 * @param primarySource Primary or source table
	 * @param primaryElement Primary or source table element
	 * @param foreignSource Foreign or sink/destination table
	 * @param foreignElement Foreign or sink/destination column
	 * @param type Inner, left or outer
	 * @return JoinRelationship, or <code>null</code> if the join was not created
	 * @throws CPException
	 */
	public JoinRelationship addJoin(CpEnv env, String tag, SourceEntity primarySource, String primaryElement, 
			SourceEntity foreignSource, String foreignElement, String type) throws CPException {
		String expression = generateSimpleJoinExpression(primarySource, primaryElement, foreignSource, foreignElement);
		return addJoin(env, tag, primarySource.getId(), foreignSource.getId(), type, expression
				,primarySource.getConnectionId(), foreignSource.getConnectionId());
	}

	/**
	 * Adds multiple joins to this minischema with a single server request.
	 * Incomplete join data entries are skipped.
	 * @param env Connection to the server
	 * @param joinData ArrayList of CpldJoinData
	 * @return ArrayList of JoinRelationship objects just added to the
	 * minischema, or <code>null</code> if nothing was added.
	 * @throws CPException
	 */
	public ArrayList<JoinRelationship> addJoins(CpEnv env, ArrayList<CpldJoinData> joinData) throws CPException {
		if (joinData == null) return null;
		StringBuilder builder = new StringBuilder("$joins = {}; \n");
		boolean isEmpty = true;
		for (CpldJoinData jData: joinData) {
			String connection = "connection:'thegraph'";
			if ((jData == null) || (jData.primarySource == null) || (jData.primaryElement == null)
					|| (jData.foreignSource == null) || (jData.foreignElement == null) ||
					(jData.type == null) || (jData.expression == null)) {
				continue;
			} else {
				isEmpty = false;
			}
			
			String type = jData.type;
			String tag = jData.tag;
			String expression = jData.expression;
			String primarySourceId = jData.primarySource.getId();
			String foreignSourceId = jData.foreignSource.getId();
			if (jData.primarySource.getConnectionId().equals(jData.foreignSource.getConnectionId())) {
				connection = jData.primarySource.getConnectionId() +".object";
			}
			tag = (tag == null) ? "null" : ("\"" + tag + '"');
			String cpl = "$id = " + "'createJoinRule' (" + connection + ".schema, " + tag + ", " +
			primarySourceId + ".object, " + foreignSourceId +
			".object, \"" + type + "\", \"" + expression + '"' + "); if $id != null then " +
			"modify set $joins add item $id.object; endif; \n";
			builder.append(cpl);
		}
		if (isEmpty) return null;
		builder.append("send $joins;");
		String cplCommand = builder.toString();
		ArrayList<JoinRelationship> newJoins = LanguageInterface.fetchJoins(env.getSession(), env.getConnection(), cplCommand);
		if (newJoins != null) {
			for (JoinRelationship join: newJoins) {
				if (join == null) continue;
				joins.add(join);
			}
			return newJoins;
		}
		else return null;
	}
	
	/**
	 * Adds a join or index to this minischema.
	 * @param env Connection to the server
	 * @param tag Identifying name for the join
	 * @param primarySourceId SourceEntity ID
	 * @param foreignSourceId SourceEntity ID
	 * @param type Inner, left or outer
	 * @param expression Join expression
	 * @param primaryConnectionId Primary connection ID
	 * @param foreignConnectionId Foreign connection ID 
	 * @return JoinRelationship
	 * @throws CPException
	 */
	public JoinRelationship addJoin(CpEnv env, String tag, String primarySourceId, String foreignSourceId, 
			String type, String expression, String primaryConnectionId, String foreignConnectionId) throws CPException {
		String connection = "connection:'thegraph'";
		if (primaryConnectionId.equals(foreignConnectionId)) {
			connection = primaryConnectionId +".object";
		}
		String id = CplNativeInterface.executeIdExpression(env, "send 'createJoinRule' (%s.schema, \"%s\", %s.object, %s.object, \"%s\", \"%s\");"
				, new Object[]{connection, tag, primarySourceId, foreignSourceId, type, expression});
		if (id != null) {
			JoinRelationship join =  LanguageInterface.fetchJoinRuleById(env.getSession(), env.getConnection(), id);
			if (join != null) {
				joins.add(join);
			}
			return join;
		}
		else return null;
	}
	
	/**
	 * Delete given join from this minischema on the server.
	 * @param env Connection to the server
	 * @param join JoinRelationship
	 * @throws CPException
	 */
	public void deleteJoin(CpEnv env, JoinRelationship join) throws CPException {
		if ((join == null) || (!joins.contains(join))) return;
		boolean success = CplNativeInterface.executeBooleanExpression(env, "send 'mns'::'Delete join' (%s);", new Object[]{join.getId()});
		if (success) {
			joins.remove(join);
		}
	}
	
	/**
	 * Delete given multiple joins or relations from this minischema on
	 * the server.
	 * @param env Connection to the server
	 * @param joinList ArrayList of JoinRelationship objects
	 * @return <code>true</code> if the delete operation succeeds
	 * @throws CPException
	 */
	public boolean deleteJoins(CpEnv env, ArrayList<JoinRelationship> joinList) throws CPException {
		if (joins == null) {
			return false;
		}
		PropertyValue ids = getIdList();
		for (JoinRelationship join: joinList) {
			if (!joins.contains(join)) {
				return false;
			}
			assert (join.getId() != null);
			ids.addItem(new PropertyValue(PropertyDescriptor.ID, join.getId()));
		}
		boolean success = CplNativeInterface.executeBooleanExpression(env, "send 'mns'::'Delete joins' (%s);", ids);
		if (success) {
			joins.removeAll(joinList);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Find the source structure object for the given source entity on the
	 * minischema.
	 * @param id ID of the source entity
	 * @return SourceStructure
	 */
	public SourceStructure findSourceStructure(String id) {
		PropertyValue[] src = (PropertyValue[]) properties.getPropertyValue("Sources");
		int n = src.length;
		for (int i = 0; i < n; i++) {
			SourceEntity source = sources.get(i);
			if (source.getId().equals(id)) {
				return new SourceStructure(new PropertiesHolder((HashMap<String, PropertyValue>) src[i].
						getPropertyValue()), source);
			}
		}
		return null;
	}
	
	SourceEntity findSourceEntity(String id) {
		int n = sources.size();
		for (int i = 0; i < n; i++) {
			SourceEntity source = sources.get(i);
			if (source.getId().equals(id)) {
				return source;
			}
		}
		return null;
	}
	
	/**
	 * Get an ArrayList of SourceEntity objects associated with this
	 * minischema. The same object is returned when findSourceEntity is
	 * called.
	 * @return ArrayList of SourceEntity objects
	 */
	public ArrayList<SourceEntity> getSourceEntities() {
		return sources;
	}
	
	private static PropertyValue getIdList() {
		PropertyValue[] value = new PropertyValue[0];
		PropertyValue pV = new PropertyValue(PropertyDescriptor.ID_ARRAY, value);
		return pV;
	}

	/**
	 * Get all joins or relations for the given sources.
	 * @param env Connection to the server
	 * @param sources ArrayList of SourceEntity objects
	 * @return ArrayList of JoinRelationship objects
	 * @throws CPException
	 */
	public static ArrayList<JoinRelationship> getJoins(CpEnv env, ArrayList<SourceEntity> sources) throws CPException {
		if (sources == null) return null;
		PropertyValue ids = getIdList();
		for (SourceEntity source: sources) {
			assert (source.getId() != null);
			ids.addItem(new PropertyValue(PropertyDescriptor.ID, source.getId()));
		}
		String cplCommand = CplNativeInterface.formExpression("send 'mns'::'Find joins' (%s);"
				, ids);
		ArrayList<JoinRelationship> joins = LanguageInterface.fetchJoins(env.getSession(), env.getConnection(), cplCommand);
		return joins;
	}
	
	/**
	 * Get all joins or relations associated with the given source.
	 * @param env Connection to the server
	 * @param source SourceEntity
	 * @return ArrayList of JoinRelationship objects
	 * @throws CPException
	 */
	public static ArrayList<JoinRelationship> getRelatedJoins(CpEnv env, SourceEntity source) throws CPException {
		if (source == null) return null;
		assert  (source.getId() != null);
		String cplCommand = "send 'mns'::'Get related joins' (" + source.getId() + ".object);";
		ArrayList<JoinRelationship> joins = LanguageInterface.fetchJoins(env.getSession(), env.getConnection(), cplCommand);
		return joins;
	}

	/**
	 * Get all sources that are related to the given source.
	 * @param env Connection to the server
	 * @param source SourceEntity
	 * @return ArrayList of SourceEntity objects
	 * @throws CPException
	 */
	public static ArrayList<SourceEntity> getRelatedSources(CpEnv env, SourceEntity source) throws CPException {
		if (source == null) return null;
		assert (source.getId() != null);
		String cplCommand = "send 'mns'::'Get related sources' (" + source.getId() + ".object);";
		ArrayList<SourceEntity> sources = LanguageInterface.fetchSources(env.getSession(), env.getConnection(), cplCommand);
		return sources;
	}

}
