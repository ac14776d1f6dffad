/*
 * Builds the CPL create and modify flows for a dataset object. The create flow activates the
 * folder and creates the dataset with its id and an empty schema placeholder. The modify flow
 * carries its own folder activation, then writes the schema followed by optional static properties
 * and info. Both texts pass through the existence-checking helpers, with the import type, before
 * being stored on the result.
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
    public DatasetImporter(final ArrayList<ImportedBpmProperty> properties, final ImportType importType) {
        super(DatumKind.DATASET, properties, importType);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        final String createStatement = ImportingUtil.wrapCreation(name, "dataset");
        final String modifyStatement = activateStatement + ImportingUtil.wrapModification(name, "dataset");
        String id = this.getPropertyResult(PropertyKind.ID);
        // A missing id becomes an empty string, so the create statement reads " with " followed
        // directly by the schema placeholder.
        if (id == null) {
            id = "";
        }

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String schema = ImportingUtil.wrapSchema(this);

        final StringBuilder modifyRaw = new StringBuilder(1000);
        StringBuilder createObject = new StringBuilder(activateStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);

        createRaw.append(" with ");
        createRaw.append(id);

        // Unlike the other importers, the empty schema is declared without checking whether a
        // schema exists, and the statement is terminated in the same append.
        createRaw.append("schema schema: {  } ; ");

        // The modify text is built whichever optional properties exist.
        modifyRaw.append(modifyStatement);
        modifyRaw.append(" with ");
        modifyRaw.append(schema);
        if (staticProperties != null) {
            modifyRaw.append(staticProperties);
        }
        if (info != null) {
            modifyRaw.append(info);
        }
        modifyRaw.append("; ");

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, this.importType));
        final StringBuilder modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, this.importType);

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);

    }
}
