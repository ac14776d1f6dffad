/*
 * Builds the CPL create and modify flows for a folder object. The create flow activates the parent
 * path and creates the folder, adding folder type and static properties after " with " when either
 * exists. Info alone goes into the modify flow. Existence checking, called without an import type,
 * applies only to the create text. The modify text is stored as built and stays empty when there
 * is no info.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class FolderImporter extends ImportedBPMObject {
    public FolderImporter(final ArrayList<ImportedBpmProperty> properties) {
        super(DatumKind.FOLDER, properties);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);

        final String createStatement = ImportingUtil.wrapCreation(name, "folder");
        final String modifyStatement = activateStatement + ImportingUtil.wrapModification(name, "folder");

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String folderType = this.getPropertyResult(PropertyKind.FOLDER_TYPE);

        StringBuilder createObject = new StringBuilder(activateStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        StringBuilder modifyObject = new StringBuilder(50);

        // The " with " keyword is written only when at least one of the two properties follows it;
        // a folder with neither gets a bare creation statement.
        if ((staticProperties != null) || (folderType != null)) {
            createRaw.append(" with ");
            if (folderType != null) {
                createRaw.append(folderType);
            }
            if (staticProperties != null) {
                createRaw.append(staticProperties);
            }
        }

        createRaw.append("; ");

        // Info is the only property written by modification, so without it the modify flow is
        // empty.
        if (info != null) {
            modifyObject.append(modifyStatement);
            modifyObject.append(" with ");
            modifyObject.append(info);
            modifyObject.append("; ");
        }

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name));

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
