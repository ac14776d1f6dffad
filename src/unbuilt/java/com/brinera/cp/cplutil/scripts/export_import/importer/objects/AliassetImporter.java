/*
 * Builds the CPL import script for an aliasset from its imported properties, split into a creation
 * flow and a modification flow. generateCPL reads name, path, info, statics and instances through
 * getPropertyResult and builds a bare create statement and a modify statement. It passes each
 * statement through the ImportingUtil existence-checking wrapper for the import type, then stores
 * them on the inherited result under CREATE_OBJECT and MODIFY_OBJECT. Both raw statements are
 * preceded by the folder activation for the object's path.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class AliassetImporter extends ImportTypeDependentImportedObject {

    public AliassetImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.ALIASSET, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);
        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "aliasset");
        // The folder activation is prefixed here, so the modify part carries its own folder
        // context separate from the one in createObject.
        String modifyStatement = activateFolderStatement + ImportingUtil.wrapModification(name, "aliasset");
        String schemaStatement = ImportingUtil.wrapSchema(this);

        String info = getPropertyResult(PropertyKind.INFO);
        String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        String instances = getPropertyResult(PropertyKind.INSTANCES);
        StringBuilder modifyRaw = new StringBuilder(1000);
        StringBuilder createObject = new StringBuilder(activateFolderStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        StringBuilder modifyObject = new StringBuilder(activateFolderStatement);

        //create with an empty schema; the real schema is set in the modification part
        if (schemaStatement != null) {
            createRaw.append(" with schema ").append("schema").append(": { ");
            createRaw.append(" } ");
        }
        createRaw.append("; ");

        //Modification part of the script for modify+creation combination
        if (staticProperties != null || instances != null || schemaStatement != null || info != null) {
            modifyRaw.append(modifyStatement);
            modifyRaw.append(" with ");
            if (schemaStatement != null) {
                modifyRaw.append(schemaStatement);
            }
            if (staticProperties != null) {
                modifyRaw.append(staticProperties);
            }
            if (instances != null) {
                modifyRaw.append(instances);
            }
            if (info != null) {
                modifyRaw.append(info);
            }
            modifyRaw.append("; ");
        }

        // The folder activation already in createObject stays outside the wrapper; only the raw
        // create statement is checked according to the import type.
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));

        // The stored modify flow is whatever modificationExistenceChecking builds around
        // modifyRaw, and the folder activation comes from modifyStatement inside it.
        modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);


        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
