/*
 * Base for importers whose CPL depends on an ImportType; it keeps the type next to the kind and
 * properties held by ImportedBPMObject.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

/**
 * Imported object whose generated CPL depends on the import type.
 */
public abstract class ImportTypeDependentImportedObject extends ImportedBPMObject
{
	/**
	 * HierarchyImporter and SchemaImporter pass this value to the ImportingUtil existence checks.
	 */
	protected final ImportType importType;

	public ImportTypeDependentImportedObject(DatumKind type, ArrayList<ImportedBpmProperty> properties, ImportType importType)
	{
		super(type, properties);
		this.importType = importType;
	}
}
