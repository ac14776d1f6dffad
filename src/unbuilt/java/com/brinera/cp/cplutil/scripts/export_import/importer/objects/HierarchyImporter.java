/*
 * Builds the CPL import script for a hierarchy as a creation flow and a modification flow. The
 * create statement sets the id, an empty schema and the hierarchy properties, with a null body
 * when an expression exists. The modify part chains up to three statements in one builder: schema
 * with statics and info, then member sets, then the expression assignment. Both parts pass through
 * the ImportingUtil existence-checking wrappers for the import type and are stored on the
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

public final class HierarchyImporter extends ImportTypeDependentImportedObject {

    public HierarchyImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.HIERARCHY, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);
        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "hierarchy");
        String modifyStatement = ImportingUtil.wrapModification(name, "hierarchy");

        String info = getPropertyResult(PropertyKind.INFO);
        String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        // The member sets are read from the INSTANCES property kind.
        String membersets = getPropertyResult(PropertyKind.INSTANCES);
        String properties = getPropertyResult(PropertyKind.PROPERTIES);
        String id = getPropertyResult(PropertyKind.ID);
        String expression = getPropertyResult(PropertyKind.EXPRESSION);
        String schemaStatement = ImportingUtil.wrapSchema(this);
        StringBuilder createObject = new StringBuilder(activateFolderStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        StringBuilder modifyRaw = new StringBuilder(activateFolderStatement);
        StringBuilder modifyObject = new StringBuilder(1000);

        //additional expression
        if (expression != null) {
            createRaw.append(" =  null ");
        }
        //creation
        createRaw.append(" with ");
        // A missing id is replaced by empty text, as in DatasetImporter.
        createRaw.append(id != null ? id : "");
        createRaw.append("schema ").append("schema").append(": { ");
        createRaw.append(" } ");
        // The properties belong to the create statement, after the empty schema, not to the modify
        // part.
        if (properties != null) {
            createRaw.append(properties);
        }
        createRaw.append("; ");
        //modification
        modifyRaw.append(modifyStatement);
        modifyRaw.append(" with ");
        modifyRaw.append(schemaStatement);
        if (staticProperties != null) {
            modifyRaw.append(staticProperties);
        }
        if (info != null) {
            modifyRaw.append(info);
        }
        modifyRaw.append("; ");

        // The member sets get their own modify statement after the schema statement, with the
        // membersets text appended straight after the hierarchy name.
        if (membersets != null) {
            if ("".equals(modifyRaw.toString())) {
                modifyRaw.append(activateFolderStatement);
            }
            modifyRaw.append(modifyStatement);
            modifyRaw.append(membersets);
            modifyRaw.append("; ");
        }

        // The expression assignment comes last, on a new indented line. With member sets and an
        // expression both present, modifyRaw holds three statements, each ending in "; ", all
        // inside one wrapped modify part.
        if (expression != null) {
            modifyRaw.append("\n\t");
            modifyRaw.append(modifyStatement);
            modifyRaw.append(" = ");
            modifyRaw.append(expression);
            modifyRaw.append("; ");
        }

        // The folder activation in createObject stays outside the existence-check wrapper, while
        // the one in modifyRaw is inside it.
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);

        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
