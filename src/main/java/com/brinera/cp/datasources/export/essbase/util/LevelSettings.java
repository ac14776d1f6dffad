package com.brinera.cp.datasources.export.essbase.util;

import com.brinera.cp.objects.values.TupleValue;

/**
 * One component (dimension, hierarchy, chain or level) of an OLAP export
 * model: its structure and its settings.
 */
public class LevelSettings {
	/**
	 * Set once in the constructor; settings may be null, and both are stored as given.
	 */
	private final TupleValue structure;
	private final TupleValue settings;

	public LevelSettings(TupleValue structure, TupleValue settings) {
		this.structure = structure;
		this.settings = settings;
	}

	public TupleValue getStructure() {
		return structure;
	}

	/** The component's settings, or null if its structure has no settings address. */
	public TupleValue getSettings() {
		return settings;
	}
}
