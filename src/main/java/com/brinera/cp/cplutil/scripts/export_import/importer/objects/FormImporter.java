/*
 * Builds the CPL create and modify flows for a form object. The create flow activates the folder
 * and creates the form with a null value, so the form exists before the modify flow assigns its
 * real definition. That definition is the optional args, then " = " and the expression, then
 * condition, static properties and info after " with " when any of them exists. Both texts go
 * through existence checking, with the import type, before being stored on the result.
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
    public FormImporter(final ArrayList<ImportedBpmProperty> properties, final ImportType importType) {
        super(DatumKind.FORM, properties, importType);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        final String createStatement = ImportingUtil.wrapCreation(name, "form");
        // The modify statement has no activation of its own; modifyRaw is started with the
        // activate statement instead.
        final String modifyStatement = ImportingUtil.wrapModification(name, "form");

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String condition = this.getPropertyResult(PropertyKind.CONDITION);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String expression = this.getPropertyResult(PropertyKind.EXPRESSION);
        final String args = this.getPropertyResult(PropertyKind.ARGS);

        StringBuilder createObject = new StringBuilder(activateStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);
        createRaw.append(" =  null ; ");

        StringBuilder modifyRaw = new StringBuilder(activateStatement);
        modifyRaw.append(modifyStatement);
        // Args go between the modification statement and the " = ", and nothing is written in
        // their place when they are absent.
        if (args != null) {
            modifyRaw.append(args);
        }
        modifyRaw.append(" = ");
        modifyRaw.append(expression);

        // The " with " clause is opened only when one of its three parts follows it; otherwise the
        // statement ends at the expression.
        if ((condition != null) || (staticProperties != null) || (info != null)) {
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

        // The statement is terminated whether or not a " with " clause was written.
        modifyRaw.append("; ");

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, this.importType));
        final StringBuilder modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, this.importType);

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
