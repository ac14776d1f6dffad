/*
 * Generates the CPL import script for a connection. The connection statement, with its URL and
 * credentials, goes into the creation flow, while its sources, schema and descriptive properties
 * go into the modification flow. The modify part is not passed through
 * modificationExistenceChecking; instead each modify statement is bracketed by the incremental if
 * and end-if statements that ImportingUtil builds from the name and import type. The create part
 * starts with the incremental task-variable statement set to true and is wrapped by
 * creationExistenceChecking. Both parts are stored on the inherited result under CREATE_OBJECT and
 * MODIFY_OBJECT.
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

    public ConnectionImporter(ArrayList<ImportedBpmProperty> importedBpmProperties, ImportType importType) {
        super(DatumKind.CONNECTION, importedBpmProperties, importType);
    }

    @Override
    public void generateCPL() {
        String name = getPropertyResult(PropertyKind.NAME);
        String path = getPropertyResult(PropertyKind.PATH);
        String activateFolderStatement = ImportingUtil.wrapActivateFolder(path);
        String createStatement = ImportingUtil.wrapCreation(name, "connection");
        String modifyStatement = ImportingUtil.wrapModification(name, "connection");
        // Built from the same name and import type as the incremental if-check below, with the
        // value fixed to true.
        String incrementalIsIncremental = ImportingUtil.wrapIncrementalTaskVariable(name, Boolean.TRUE.toString(),
                importType);
        String incrementalIfStatement = ImportingUtil.wrapIncrementalIfCheck(name, importType);
        String incrementalEndIfStatement = ImportingUtil.wrapIncrementalEndIf(importType);
        String schemaStatement = ImportingUtil.wrapSchema(this);

        String url = getPropertyResult(PropertyKind.URL);
        String info = getPropertyResult(PropertyKind.INFO);
        String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        String sourceInfo = getPropertyResult(PropertyKind.SOURCE_INFO);
        String userName = getPropertyResult(PropertyKind.USER_NAME);
        String encryptedPassword = getPropertyResult(PropertyKind.ENCRYPTED_PASSWORD);
        String sources = getPropertyResult(PropertyKind.SOURCES);
        String incrementalCreatione = getPropertyResult(PropertyKind.INCREMENTAL_CREATION);

        StringBuilder modifyObject = new StringBuilder(100000);
        // The incremental creation property is the first thing in the create part; a null value
        // here leaves that part empty.
        StringBuilder createObject = new StringBuilder(incrementalCreatione == null ? "" : incrementalCreatione);
        // createRaw begins with the task-variable statement, so creationExistenceChecking wraps it
        // together with the create statement.
        StringBuilder createRaw = new StringBuilder(incrementalIsIncremental);
        createRaw.append(createStatement);
        createRaw.append(" with ");
        // The URL, the schema clause, the user name and the password are concatenated directly
        // after with, so spacing between them comes from the property results and the schema
        // literal.
        createRaw.append(url);
        if (schemaStatement != null) {
            createRaw.append("schema ").append("schema").append(": { ");
            createRaw.append(" } ");
        }
        if (userName != null) {
            createRaw.append(userName);
        }
        if (encryptedPassword != null) {
            createRaw.append(encryptedPassword);
        }
        createRaw.append("; ");

        //sources are added in batches of at most 30 per statement, each batch a separate script part
        if (sources != null) {
            // i counts the sources in the current batch and j walks all of them. For example, 65
            // sources give batches of 30, 30 and 5: when i reaches 30, the open statement is
            // closed with "; ", the end-if and the delimiter, and the next source opens a new if,
            // folder activation and add statement. The block after the loop closes the final batch
            // the same way, giving three delimited parts.
            int i = 0;
            // This splits on the same delimiter text that is written between batches. String.split
            // on an empty sources string still returns one empty element, so one add statement is
            // emitted.
            String[] st = sources.split("\\n\\^\\[-DELIM-\\]\\^\\n");
            for (int j = 0; j < st.length; j++) {
                if (i >= 30) {
                    modifyObject.append("; ");
                    modifyObject.append(incrementalEndIfStatement);
                    modifyObject.append("\n^[-DELIM-]^\n");
                    i = 0;
                }
                if (i == 0) {
                    modifyObject.append(incrementalIfStatement);
                    // Only the sources batches include the folder activation; the schema and with
                    // statements below do not add their own.
                    modifyObject.append(activateFolderStatement);
                    modifyObject.append(modifyStatement).append(" add ");
                } else {
                    modifyObject.append(" , ");
                }
                modifyObject.append(st[j]);
                i++;
            }
            modifyObject.append("; ");
            modifyObject.append(incrementalEndIfStatement);
            modifyObject.append("\n^[-DELIM-]^\n");
        }
        // The schema gets its own add statement inside its own incremental if, placed after all
        // source batches and without a trailing delimiter.
        if (schemaStatement != null) {
            modifyObject.append(incrementalIfStatement);
            modifyObject.append(modifyStatement).append(" add ").append(schemaStatement).append("; ");
            modifyObject.append(incrementalEndIfStatement);
        }
        // Source info, statics and info are joined into one with clause in that order; when all
        // three are null, no statement is written.
        if (staticProperties != null || sourceInfo != null || info != null) {
            modifyObject.append(incrementalIfStatement);
            modifyObject.append(modifyStatement).append(" with ");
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
            modifyObject.append(incrementalEndIfStatement);
        }
        // The folder activation is appended after the incremental creation text, so it sits
        // between that text and the checked create statement.
        createObject.append(activateFolderStatement);
        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));

        result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
    }
}
