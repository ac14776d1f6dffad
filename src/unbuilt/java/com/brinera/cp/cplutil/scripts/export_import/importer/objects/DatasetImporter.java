/*
 * Builds the CPL import script for a dataset as a creation flow and a modification flow. The
 * create statement always carries the id property and an empty schema. The modify statement always
 * sets the schema from wrapSchema, plus any statics and info. Each raw statement goes through the
 * ImportingUtil existence-checking wrapper for the import type before being stored on the
 * inherited result under CREATE_OBJECT and MODIFY_OBJECT.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class DatasetImporter extends ImportTypeDependentImportedObject {

    public DatasetImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.DATASET, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);

        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "dataset");
        // The folder activation is folded into modifyStatement, so the modify flow sets its own
        // folder context apart from createObject.
        String modifyStatement = activateFolderStatement + ImportingUtil.wrapModification(name, "dataset");

        String id = getPropertyResult(PropertyKind.ID);
        // A missing id becomes empty text, so the create statement runs straight from with to the
        // schema clause.
        if (id == null) {
            id = "";
        }
        String info = getPropertyResult(PropertyKind.INFO);
        String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        String schemaStatement = ImportingUtil.wrapSchema(this);
        StringBuilder modifyRaw = new StringBuilder(1000);
        StringBuilder modifyObject = new StringBuilder(1000);
        StringBuilder createObject = new StringBuilder(activateFolderStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        //creation
        createRaw.append(" with ");
        // The empty schema clause is written unconditionally, so every dataset is created with
        // one, unlike an aliasset, which gets it only when wrapSchema returns non-null.
        createRaw.append(id);
        createRaw.append("schema ").append("schema").append(": { ");
        createRaw.append(" } ");
        createRaw.append("; ");

        modifyRaw.append(modifyStatement);
        modifyRaw.append(" with ");
        // The schema clause always leads the with clause; statics and info follow only when their
        // results are non-null.
        modifyRaw.append(schemaStatement);
        if (staticProperties != null) {
            modifyRaw.append(staticProperties);
        }
        if (info != null) {
            modifyRaw.append(info);
        }
        modifyRaw.append("; ");

        // The folder activation already in createObject stays outside the wrapper; only the raw
        // create statement is checked according to the import type.
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);

        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
