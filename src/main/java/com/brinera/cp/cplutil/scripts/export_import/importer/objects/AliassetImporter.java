/*
 * Turns the imported properties of an alias-set object into two CPL script texts stored on the
 * result: a create flow and a modify flow. The create flow activates the object's folder and
 * creates the object, declaring an empty schema when a schema exists. The modify flow then
 * supplies schema, static properties, instances and info in a single " with " clause. Each raw
 * text is passed through ImportingUtil's existence-checking helpers, together with the import
 * type, before it is stored.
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
    public AliassetImporter(final ArrayList<ImportedBpmProperty> properties, final ImportType importType) {
        super(DatumKind.ALIASSET, properties, importType);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        final String createStatement = ImportingUtil.wrapCreation(name, "aliasset");
        // Prefixing the activate statement makes the modify text start by activating the same
        // folder as the create flow.
        final String modifyStatement = activateStatement + ImportingUtil.wrapModification(name, "aliasset");
        final String schema = ImportingUtil.wrapSchema(this);

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String instances = this.getPropertyResult(PropertyKind.INSTANCES);

        final StringBuilder modifyRaw = new StringBuilder(1000);

        StringBuilder createObject = new StringBuilder(activateStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);

        // Only an empty schema placeholder is declared at creation, and only when a schema exists;
        // the real schema text is appended by the modify statement below.
        if (schema != null) {
            createRaw.append(" with schema schema: {  } ");
        }
        createRaw.append("; ");

        // When none of the four parts is present, modifyRaw stays empty, and the modify flow is
        // built from an empty builder.
        if (staticProperties != null || instances != null || schema != null || info != null) {
            modifyRaw.append(modifyStatement);
            modifyRaw.append(" with ");
            if (schema != null) {
                modifyRaw.append(schema);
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

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        final StringBuilder modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
