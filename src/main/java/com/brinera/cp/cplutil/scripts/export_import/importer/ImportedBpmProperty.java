package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;

import org.w3c.dom.Node;

/**
 * This class stores information from import file for a specific property inside an BPM node.
 */

public class ImportedBpmProperty extends ImportedProperty {

    /** Kind of the property */
    private PropertyKind propertyKind;
    /** Node with the aid of which the import of this property is performed */
    private Node node;

    /**
     * Constructor used for generating import data for bpm properties.
     */
    public ImportedBpmProperty(PropertyKind propertyKind, Node propertyRoot) {
        // Built with a node, the result begins empty.
        this.propertyKind = propertyKind;
        this.node = propertyRoot;
        this.result = "";
    }

    /**
     * Constructor used for generating import data for bpm properties without a node.
     */
    public ImportedBpmProperty(PropertyKind propertyKind, String result) {
        // Without a node, the result is supplied by the caller and getNode returns null.
        this.propertyKind = propertyKind;
        this.result = result;
        this.node = null;
    }

    public PropertyKind getPropertyKind() {
        return propertyKind;
    }

    public Node getNode() {
        return node;
    }
}
