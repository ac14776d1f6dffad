/*
 * Combines a SourceEntity with a PropertyValue shaped by MinischemaDefs.SOURCE_DNA that holds how
 * the source is laid out in a minischema view: position, size, minimized and fact-table flags,
 * comments and colors. Identity, name, path and elements are read through to the SourceEntity,
 * while the layout getters and setters read and write the PropertyValue by tag name. An instance
 * is built from an existing layout and source, from a source with default layout, or by asking the
 * server for the id of a SQL source by catalog, schema and table and then fetching it. Element
 * lists are wrapped in SQL, flat-file, OLAP or plain element classes according to the source type.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.util.Util;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.Handle;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.ConnectionEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.SourceElementEntity;
import com.brinera.cp.results.client.SourceEntity;

import java.util.ArrayList;

public class SourceStructure {
	/**
	 * Layout record keyed by the SOURCE_DNA tag strings; the getters below must use the same
	 * strings as the setters.
	 */
	PropertyValue properties;
	SourceEntity source;

	/**
	 * Adopts the given layout record and source as they are, filling in no defaults.
	 */
	SourceStructure(PropertyValue _properties, SourceEntity _source) {
		this.properties = _properties;
		this.source = _source;
	}

	/**
	 * Builds a fresh layout record keyed by the source's id: at the origin with zero size, not
	 * minimized, the fact-table flag taken from the source, and empty comment and color strings.
	 */
	SourceStructure(SourceEntity _source) {
		this.properties = CplUtil
				.createPropertyValue(MinischemaDefs.SOURCE_DNA);
		this.properties.setPropertyValue("Id", _source.getId());
		this.setCoordX(0);
		this.setCoordY(0);
		this.setHeight(0);
		this.setWidth(0);
		this.setMinimized(false);
		this.setFactTable(_source.isFacts());
		this.setComments("");
		this.setColorHeaderBG("");
		this.setColorHeaderFG("");
		this.setColorBorder("");
		this.source = _source;
	}

	public SourceStructure(CpEnv env, ConnectionEntity connectionEntity,
			String catalog, String schema, String table) throws CPException {
		// The literal string "null" stands for an absent catalog, schema or table and is sent on
		// as a null STRING value.
		if (catalog.equals("null"))
			catalog = null;
		if (schema.equals("null"))
			schema = null;
		if (table.equals("null"))
			table = null;
		// The four %s placeholders are filled in order by the connection id (as an ID) and the
		// catalog, schema and table strings, and the command's result is the id of the matching
		// source.
		String cplCommand = "send 'mns'::'Get sql source id' (%s.object, %s, %s, %s);";
		String id = CplNativeInterface.executeIdExpression(env, cplCommand,
				new PropertyValue(PropertyDescriptor.ID, connectionEntity
						.getId()), new PropertyValue(PropertyDescriptor.STRING,
						catalog), new PropertyValue(PropertyDescriptor.STRING,
						schema), new PropertyValue(PropertyDescriptor.STRING,
						table));
		// When no id comes back, both source and properties stay null and the instance holds no
		// source.
		if (id != null) {
			// Fetches the full source through the session and connection of env, then gives it
			// default layout values at the origin with zero size, taking the fact-table flag from
			// the fetched source.
			this.source = LanguageInterface.fetchSourceById(env.getSession(),
					env.getConnection(), id);
			this.properties = CplUtil
					.createPropertyValue(MinischemaDefs.SOURCE_DNA);
			this.properties.setPropertyValue("Id", id);
			this.setCoordX(0);
			this.setCoordY(0);
			this.setHeight(0);
			this.setWidth(0);
			this.setMinimized(false);
			this.setFactTable(this.source.isFacts());
			this.setComments("");
			this.setColorHeaderBG("");
			this.setColorHeaderFG("");
		}
	}

	public String getId() {
		return source.getId();
	}

	public String getName() {
		return source.getName();
	}
	
	/**
	 * Names that Util.isTrivial rejects are ignored; otherwise a modify command renames the source
	 * on the server. The cached SourceEntity is not touched here, so getName reports whatever that
	 * object holds.
	 */
	public void setName(CpEnv env, String newName) throws CPException {
		if (!Util.isTrivial(newName)) {
			String cpl = "modify source " + this.getId() + ".object with name \"%s\";";
			CplNativeInterface.executeVoidExpression(env, cpl, new Object[] {newName});
		}
	}

	public String getConnectionId() {
		return source.getConnectionId();
	}

	public String getPath() {
		return source.getPath();
	}

	public String getCustom() {
		return source.getCustom();
	}

	public String getSourceKind() {
		return source.getSourceKind();
	}

	/**
	 * Wraps the elements already held by the cached source. TABLE, VIEW, SYSTEM_TABLE, CUSTOM and
	 * SYNONYM types, compared case-insensitively, give SQLElementEntity, FLATFILE gives
	 * FFElementEntity, and any other type, OLAP ones included, gives a plain ElementEntity.
	 */
	public ArrayList<ElementEntity> getElements() {
		ArrayList<SourceElementEntity> els = source.getElements();
		ArrayList<ElementEntity> elements = new ArrayList<ElementEntity>();
		int n = els.size();
		for (int i = 0; i < n; i++)
			if (source.getType().equalsIgnoreCase("TABLE")
					|| source.getType().equalsIgnoreCase("VIEW")
					|| source.getType().equalsIgnoreCase("SYSTEM_TABLE")
					|| source.getType().equalsIgnoreCase("CUSTOM")
					|| source.getType().equalsIgnoreCase("SYNONYM")
			)
				elements.add(new SQLElementEntity(els.get(i)));
			else if (source.getType().equalsIgnoreCase("FLATFILE"))
				elements.add(new FFElementEntity(els.get(i)));
			else
				elements.add(new ElementEntity(els.get(i)));
		return elements;
	}

	/**
	 * Builds id/name handles from the cached getElements() list, so no server call is made.
	 */
	@Deprecated
	public ArrayList<Handle> getElementHandles() {
		ArrayList<ElementEntity> elements = this.getElements();
		ArrayList<Handle> handles = new ArrayList<Handle>();
		for (ElementEntity element : elements) {
			handles.add(new Handle(element.getId(), element.getName()));
		}
		return handles;
	}

	/**
	 * Fetches the elements fresh from the server by source id instead of using the cached list,
	 * and unlike getElements() also wraps OLAP_DIMENSION and OLAP_FACTS sources as
	 * OLAPElementEntity.
	 */
	public ArrayList<ElementEntity> getElements(CpEnv env) throws CPException {
		ArrayList<SourceElementEntity> els = LanguageInterface
				.fetchSourceElements(env.getSession(), env.getConnection(),
						source.getId());
		ArrayList<ElementEntity> elements = new ArrayList<ElementEntity>();
		int n = els.size();
		for (int i = 0; i < n; i++)
			if (source.getType().equalsIgnoreCase("TABLE")
					|| source.getType().equalsIgnoreCase("VIEW")
					|| source.getType().equalsIgnoreCase("SYSTEM_TABLE")
					|| source.getType().equalsIgnoreCase("CUSTOM")
					|| source.getType().equalsIgnoreCase("SYNONYM")
			)
				elements.add(new SQLElementEntity(els.get(i)));
			else if (source.getType().equalsIgnoreCase("FLATFILE"))
				elements.add(new FFElementEntity(els.get(i)));
			else if (source.getType().equalsIgnoreCase("OLAP_DIMENSION")
					|| source.getType().equalsIgnoreCase("OLAP_FACTS")
			)
				elements.add(new OLAPElementEntity(els.get(i)));
			else
				elements.add(new ElementEntity(els.get(i)));
		return elements;
	}

	/**
	 * The int and boolean getters unbox the stored value, so these fields must have been set, as
	 * the constructors that build the record do.
	 */
	public int getCoordX() {
		return (Integer) properties.getPropertyValue("Coord X");
	}

	public void setCoordX(int coordX) {
		this.properties.setPropertyValue("Coord X", coordX);
	}

	public int getCoordY() {
		return (Integer) properties.getPropertyValue("Coord Y");
	}

	public void setCoordY(int coordY) {
		this.properties.setPropertyValue("Coord Y", coordY);
	}

	public int getHeight() {
		return (Integer) properties.getPropertyValue("Height");
	}

	public void setHeight(int height) {
		this.properties.setPropertyValue("Height", height);
	}

	public int getWidth() {
		return (Integer) properties.getPropertyValue("Width");
	}

	public void setWidth(int width) {
		this.properties.setPropertyValue("Width", width);
	}

	public boolean isMinimized() {
		return (Boolean) properties.getPropertyValue("isMinimized");
	}

	public void setMinimized(boolean minimized) {
		this.properties.setPropertyValue("isMinimized", minimized);
	}

	public boolean isFactTable() {
		return (Boolean) properties.getPropertyValue("Is Fact Table");
	}

	public void setFactTable(boolean factTable) {
		this.properties.setPropertyValue("Is Fact Table", factTable);
	}

	public String getComments() {
		return (String) properties.getPropertyValue("Comments");
	}

	public void setComments(String comments) {
		this.properties.setPropertyValue("Comments", comments);
	}

	public String getColorHeaderBG() {
		return (String) properties.getPropertyValue("colorHeaderBG");
	}

	public void setColorHeaderBG(String colorHeaderBG) {
		this.properties.setPropertyValue("colorHeaderBG", colorHeaderBG);
	}

	public String getColorHeaderFG() {
		return (String) properties.getPropertyValue("colorHeaderFG");
	}

	public void setColorHeaderFG(String colorHeaderFG) {
		this.properties.setPropertyValue("colorHeaderFG", colorHeaderFG);
	}

	public String getColorBorder() {
		return (String) properties.getPropertyValue("colorBorder");
	}

	public void setColorBorder(String colorBorder) {
		this.properties.setPropertyValue("colorBorder", colorBorder);
	}

}
