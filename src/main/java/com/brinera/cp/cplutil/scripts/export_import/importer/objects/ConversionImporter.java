/*
 * Builds the CPL create flow for a conversion object. After activating the folder, one creation
 * statement names the source unit, the target unit and the expression, with info added only when
 * present. No modify flow is produced, and existence checking is called without an import type.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class ConversionImporter extends ImportedBPMObject {
    public ConversionImporter(final ArrayList<ImportedBpmProperty> properties) {
        super(DatumKind.RULE, properties);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        // The kind word here carries its own surrounding spaces, unlike the other importers in
        // this package.
        final String createStatement = ImportingUtil.wrapCreation(name, " conversion ");

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String targetUnit = this.getPropertyResult(PropertyKind.TARGET_UNIT);
        final String sourceUnit = this.getPropertyResult(PropertyKind.SOURCE_UNIT);
        final String expression = this.getPropertyResult(PropertyKind.EXPRESSION);

        StringBuilder createObject = new StringBuilder(activateStatement);
        StringBuilder createRaw = new StringBuilder(createStatement);


        createRaw.append(" for ");
        createRaw.append(sourceUnit);
        createRaw.append(" convertsTo ");
        createRaw.append(targetUnit);
        createRaw.append(" as ");
        createRaw.append(expression);
        // Info is the only optional part, and the " with " keyword is written only together with
        // it.
        if (info != null) {
            createRaw.append(" with ");
            createRaw.append(info);
        }
        createRaw.append("; ");

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name));

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
    }
}
