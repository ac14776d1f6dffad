/*
 * Three import modes for an imported object: overwrite, new, skip.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer;

public enum ImportType {
    OVERWRITE,
    NEW,
    SKIP
}
