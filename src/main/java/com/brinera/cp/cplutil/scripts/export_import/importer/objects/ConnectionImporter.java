/*
 * Builds the CPL script texts that import a connection object, wrapping its statements in
 * incremental-creation guards that ImportingUtil produces for the import type. The create flow
 * starts with the incremental task variable, if one exists, then activates the folder. It then
 * runs an existence-checked creation that first sets the task variable to true; the url, an
 * optional empty schema, the user name and the encrypted password follow " with ". The modify flow
 * activates the folder once, then holds separate guarded statements for sources, for schema, and
 * for source info, static properties and info together.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class ConnectionImporter extends ImportTypeDependentImportedObject {
    public ConnectionImporter(final ArrayList<ImportedBpmProperty> properties, final ImportType importType) {
        super(DatumKind.CONNECTION, properties, importType);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        final String createStatement = ImportingUtil.wrapCreation(name, "connection");
        // Unlike most importers here, the modify statement has no folder activation of its own;
        // the activation is written once at the head of the modify flow.
        final String modifyStatement = ImportingUtil.wrapModification(name, "connection");
        final String incrementalTrue = ImportingUtil.wrapIncrementalTaskVariable(name, Boolean.TRUE.toString(), importType);
        final String incrementalIfCheck = ImportingUtil.wrapIncrementalIfCheck(name, importType);
        final String incrementalEndIf = ImportingUtil.wrapIncrementalEndIf(importType);
        final String schema = ImportingUtil.wrapSchema(this);

        final String url = this.getPropertyResult(PropertyKind.URL);
        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String sourceInfo = this.getPropertyResult(PropertyKind.SOURCE_INFO);
        final String userName = this.getPropertyResult(PropertyKind.USER_NAME);
        final String encryptedPassword = this.getPropertyResult(PropertyKind.ENCRYPTED_PASSWORD);
        final String sources = this.getPropertyResult(PropertyKind.SOURCES);
        final String incrementalTaskVariable = this.getPropertyResult(PropertyKind.INCREMENTAL_CREATION);


        final StringBuilder modifyObject = new StringBuilder(100000);
        // The create flow starts with the incremental task variable, if there is one, and the
        // activate-folder statement comes after it.
        final StringBuilder createObject = new StringBuilder(incrementalTaskVariable == null ? "" : incrementalTaskVariable);
        // The incremental-true assignment sits inside the raw create text ahead of the creation
        // statement, so existence checking wraps both together.
        final StringBuilder createRaw = new StringBuilder(incrementalTrue);

        createRaw.append(createStatement);

        createRaw.append(" with ");

        createRaw.append(url);

        if (schema != null) {
            createRaw.append("schema schema: {  } ");
        }

        if (userName != null) {
            createRaw.append(userName);
        }

        if (encryptedPassword != null) {
            createRaw.append(encryptedPassword);
        }

        createRaw.append("; ");

        // Folder activation is written only when at least one modify statement will follow, so a
        // connection with none leaves the modify flow empty.
        if (sources != null || schema != null || staticProperties != null || sourceInfo != null || info != null) {
            modifyObject.append(activateStatement);
        }

        if (sources != null) {

            // Sources arrive as one text, with items separated by a delimiter line; the regex
            // escapes its caret and brackets, and matches the newlines around it.
            String[] sourceList = sources.split("\\n\\^\\[-DELIM-\\]\\^\\n");
            int statementNo = 0;

            // Split sources into batches of at most 30 per modify statement
            for (int index = 0; index < sourceList.length; index++) {
                // Each batch holds at most 30 sources. On the thirty-first, the open statement is
                // closed, its guard ended and a delimiter line written before a new guarded " add
                // " statement begins. With 65 sources, batches of 30, 30 and 5 are written.
                if (statementNo >= 30) {
                    modifyObject.append("; ");
                    modifyObject.append(incrementalEndIf);
                    modifyObject.append("\n^[-DELIM-]^\n");
                    statementNo = 0;
                }

                // The first source of a batch opens the guarded modify statement, and later ones
                // are comma-separated.
                if (statementNo == 0) {
                    modifyObject.append(incrementalIfCheck);
                    modifyObject.append(modifyStatement);
                    modifyObject.append(" add ");
                } else {
                    modifyObject.append(" , ");
                }
                modifyObject.append(sourceList[index]);
                statementNo += 1;
            }
            // The final batch is closed here, whether or not it is full.
            modifyObject.append("; ");
            modifyObject.append(incrementalEndIf);
            modifyObject.append("\n^[-DELIM-]^\n");
        }

        if (schema != null) {
            modifyObject.append(incrementalIfCheck);
            modifyObject.append(modifyStatement);
            modifyObject.append(" add ");
            modifyObject.append(schema);
            modifyObject.append("; ");
            modifyObject.append(incrementalEndIf);
        }

        if ((staticProperties != null) || (sourceInfo != null) || info != null) {
            modifyObject.append(incrementalIfCheck);
            modifyObject.append(modifyStatement);
            modifyObject.append(" with ");
            if (sourceInfo != null) {
                modifyObject.append(sourceInfo);
            }
            if (staticProperties != null) {
                modifyObject.append(staticProperties);
            }

            if (info != null) {
                modifyObject.append(info);
            }
            modifyObject.append("; ");
            modifyObject.append(incrementalEndIf);
        }

        // Only the create text passes through existence checking; the modify flow is stored
        // exactly as built.
        createObject.append(activateStatement);
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));

        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
