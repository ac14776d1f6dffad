package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.cpl.CompilerException;
import com.brinera.cp.cpl.CplCompilerVm;
import com.brinera.cp.results.MessageResultImpl;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.vm.impl.ServerRoutines;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Runs CPL scripts in a user session to dump the catalog to a file.
 */
public class MigrationUtil {
    /**
     * Builds args as one tuple with tag exportType and value catalog, which the procedure above
     * writes as the header element, then calls exportCatalog.
     */
    public static String EXPORT_CATALOG_STATEMENT = "$args =  { <<  'tag' = \"exportType\",  'value' = \"catalog\" >>  }; say 'export-import'::'exportCatalog'($args);";
    public static String EXPORT_IMPORT_PACKAGE = "com/brinera/cp/cplutil/scripts/export_import/export_import.cpl";

    /**
     * Executes CPL script from specified file in given UserSession.
     */
    static void executeScript(UserSession session, String fileName) throws CompilerException {

        // Falls back to the system loader when the class was loaded by the bootstrap loader, which
        // reports null.
        ClassLoader cl = ServerRoutines.ReinitPackages.class.getClassLoader();
        if (cl == null)
            cl = ClassLoader.getSystemClassLoader();

        BufferedReader reader = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(fileName)));
        StringBuilder buffer = new StringBuilder();
        try {
            // Reading continues until readLine reports end of stream. Each line is trimmed before
            // being appended.
            String currLine;
            while ((currLine = reader.readLine()) != null) {
                buffer.append(currLine.trim());
                buffer.append("\n");
            }
        } catch (IOException ioEx) {
            // A read error is only printed; whatever was read so far is still compiled and run.
            ioEx.printStackTrace();
        }

        CplCompilerVm.compileMeAndRun(session, "Single Workspace", buffer.toString(), new ResultWriter());
    }

    /**
     * Exports the catalog into the given file, running the export_import script first.
     * @param session user session
     * @param dumpFilename file name where to store dump.
     * @throws IOException if the dump cannot be written
     * @throws CompilerException if the export statement cannot be compiled
     */
    public static void exportCatalog(UserSession session, String dumpFilename) throws IOException, CompilerException {
        Writer fileWriter = null;
        try {
            // The package script has to run first so the export procedure it defines exists in the
            // session.
            executeScript(session, EXPORT_IMPORT_PACKAGE);
            ResultWriter resultWriter = new ResultWriter();
            CplCompilerVm.compileMeAndRun(session, "Single Workspace", EXPORT_CATALOG_STATEMENT, resultWriter);
            ArrayList<Result> resultSet = resultWriter.getResults();
            // The dump is taken as the message of the first result, which must be a
            // MessageResultImpl.
            Result objects = resultSet.get(0);
            String dump = ((MessageResultImpl) objects).getMessage();
            File dumpFile = new File(dumpFilename);
            // createNewFile leaves an existing file alone; FileOutputStream then overwrites its
            // content, in UTF-8 as the dump's XML header declares.
            dumpFile.createNewFile();
            fileWriter = new OutputStreamWriter(new FileOutputStream(dumpFile), StandardCharsets.UTF_8);
            fileWriter.append(dump);

        } catch (IOException e) {
            // IO and compile failures are printed and passed on, so callers learn that the dump
            // was not written.
            e.printStackTrace();
            throw e;
        } catch (CompilerException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException ioe) {
                // closing writes the buffered dump, so a failure here also means no full dump
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

}
