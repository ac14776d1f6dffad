/*
 * Produces CPL for one schema in two steps: the create fragment makes the schema with an empty
 * body, and the modify fragment then assigns the real schema text and, when present, its info.
 * Both fragments start by activating the folder given by path and pass through ImportingUtil
 * existence checks that take importType. They are stored under CREATE_OBJECT and MODIFY_OBJECT.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class SchemaImporter extends ImportTypeDependentImportedObject
{
	public SchemaImporter(ArrayList<ImportedBpmProperty> properties, ImportType importType)
	{
		super(DatumKind.SCHEMA, properties, importType);
	}

	@Override
	public void generateCPL()
	{
		String name = getPropertyResult(PropertyKind.NAME);
		String path = getPropertyResult(PropertyKind.PATH);
		String activateStatement = ImportingUtil.wrapActivateFolder(path);
		String createStatement = ImportingUtil.wrapCreation(name, "schema");
		String modifyStatement = ImportingUtil.wrapModification(name, "schema");
		String schema = getPropertyResult(PropertyKind.SCHEMA);
		String info = getPropertyResult(PropertyKind.INFO);

		StringBuilder createObject = new StringBuilder(activateStatement);
		StringBuilder createRaw = new StringBuilder(createStatement);
		// The actual definition is given only in the modify fragment, which uses ' as <schema>' in
		// place of this empty body.
		createRaw.append(" as schema: {  } ; ");

		StringBuilder modifyRaw = new StringBuilder(activateStatement);
		modifyRaw.append(modifyStatement);
		modifyRaw.append(" as ");
		modifyRaw.append(schema);
		// ' with ' is emitted only together with info, so without info the fragment ends '... as
		// <schema>; '.
		if (info != null)
		{
			modifyRaw.append(" with ");
			modifyRaw.append(info);
		}
		modifyRaw.append("; ");

		createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
		StringBuilder modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);
		result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
	}
}
