package com.brinera.cp.cplutil.scripts.export_import.exporter;

/**
 * Turns one object into its XML element for the export document.
 */
public interface Exportable<T> {

	/**
	 * Returns the object's element, opened and closed with the tag of its template kind.
	 */
	public String export(T object);
}
