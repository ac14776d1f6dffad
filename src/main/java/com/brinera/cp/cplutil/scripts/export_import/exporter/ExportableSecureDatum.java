package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.objects.SecureDatum;

/**
 * Exporter of the persisted objects of the catalog.
 */
public interface ExportableSecureDatum extends Exportable<SecureDatum> {
}
