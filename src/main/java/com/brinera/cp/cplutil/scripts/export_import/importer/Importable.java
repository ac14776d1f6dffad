package com.brinera.cp.cplutil.scripts.export_import.importer;

import org.w3c.dom.Node;

/**
 * Interface with methods on top level of classes which handle the import action of importing scripts.
 */
public interface Importable {

    /**
     * Imports all objects contained in the given xml.
     *
     * @param xml
     *         of all objects for import
     * @return result
     *         of import
     */
    public Result importObjects(String xml);

    /**
     * Imports a single object.
     *
     * @param object
     *         to import
     * @return result
     *         of single object import action
     */
    public Result importObject(Node object);
}
