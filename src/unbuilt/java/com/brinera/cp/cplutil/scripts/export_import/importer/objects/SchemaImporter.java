/*
 * Builds the CPL import script for a schema object by creating it as an empty schema and then
 * redefining it with its real definition. The create part uses an as clause with an empty schema
 * body. The modify part repeats the folder activation, assigns the SCHEMA property through as, and
 * adds a with clause only when info is present. Both parts go through the ImportingUtil
 * existence-checking wrappers for the import type and are stored under CREATE_OBJECT and
 * MODIFY_OBJECT on the inherited result.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class SchemaImporter extends ImportTypeDependentImportedObject {

    public SchemaImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.SCHEMA, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);
        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "schema");
        String modifyStatement = ImportingUtil.wrapModification(name, "schema");
        String schema = getPropertyResult(PropertyKind.SCHEMA);
        String info = getPropertyResult(PropertyKind.INFO);
        StringBuilder createObject = new StringBuilder(activateFolderStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        // A schema object takes its definition through as rather than with, so the empty body here
        // is its whole content until the modify flow replaces it.
        createRaw.append(" as ").append("schema").append(": { ");
        createRaw.append(" } ");
        createRaw.append("; ");

        StringBuilder modifyObject = new StringBuilder(1000);
        StringBuilder modifyRaw = new StringBuilder(activateFolderStatement);
        modifyRaw.append(modifyStatement);
        modifyRaw.append(" as ");
        modifyRaw.append(schema);
        // Info is the only optional clause; with no info, the statement ends right after the
        // schema definition.
        if (info != null) {
            modifyRaw.append(" with ");
            modifyRaw.append(info);
        }
        modifyRaw.append("; ");
        // The folder activation in createObject stays outside the existence-check wrapper, while
        // the one in modifyRaw is inside it.
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);
        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
