/*
 * Builds the CPL import script for a form by creating it with a null body and then assigning its
 * real expression in a separate modify statement. The modify statement names the form, appends its
 * arguments when present and assigns the expression. A with clause for condition, statics and info
 * is added only if at least one of them exists. Both raw statements go through the ImportingUtil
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

public final class FormImporter extends ImportTypeDependentImportedObject {

    public FormImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.FORM, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);
        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "form");
        String modifyStatement = ImportingUtil.wrapModification(name, "form");

        String info = getPropertyResult(PropertyKind.INFO);
        String condition = getPropertyResult(PropertyKind.CONDITION);
        String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        String expression = getPropertyResult(PropertyKind.EXPRESSION);
        String parameters = getPropertyResult(PropertyKind.ARGS);

        StringBuilder createObject = new StringBuilder(activateFolderStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        // The form is created with a null body; its expression is assigned only in the modify
        // flow.
        createRaw.append(" =  null ");
        createRaw.append("; ");
        StringBuilder modifyObject = new StringBuilder(1000);
        // The modify part starts with its own folder activation, separate from the one in the
        // create part.
        StringBuilder modifyRaw = new StringBuilder(activateFolderStatement);
        modifyRaw.append(modifyStatement);
        // The arguments go directly after the form name and before the equals sign: the modify
        // statement, then the ARGS text, then " = " and the expression.
        if (parameters != null) {
            modifyRaw.append(parameters);
        }
        modifyRaw.append(" = ");
        modifyRaw.append(expression);
        // The with keyword is written only when one of the three clauses follows; otherwise the
        // statement ends right after the expression.
        if (condition != null || staticProperties != null || info != null) {
            modifyRaw.append(" with ");
            if (condition != null) {
                modifyRaw.append(condition);
            }
            if (staticProperties != null) {
                modifyRaw.append(staticProperties);
            }
            if (info != null) {
                modifyRaw.append(info);
            }
        }
        modifyRaw.append("; ");
        // Only the raw create statement is wrapped; the folder activation in createObject precedes
        // the wrapped text.
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        modifyObject = ImportingUtil.modificationExistenceChecking(
                datumKind, modifyRaw, path, name, importType);

        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
