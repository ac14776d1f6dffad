package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.cpl.CompilerException;
import com.brinera.cp.cpl.CplCompilerVm;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Workspace;
import com.brinera.cp.results.MessageResultImpl;
import com.brinera.cp.results.Result;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.vm.VmPackage;
import com.brinera.cp.vm.impl.ServerRoutines;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MigrationUtil {

    /**
     * Exports catalog by CPL query and saves result to the given filename.
     * @param session User session
     * @param dumpFilename Filename to save catalog XML dump.
     * @throws IOException if the dump cannot be written
     * @throws CompilerException if the export statement cannot be compiled
     */
    public static void exportCatalog(UserSession session, String dumpFilename) throws IOException, CompilerException {
        Writer fileWriter = null;
        try {
            // The export package must be loaded into the workspace before the statement that calls
            // into it can run.
            executeScript(session, EXPORT_IMPORT_PACKAGE);
            ResultWriter resultWriter = new ResultWriter();
            CplCompilerVm.compileMeAndRun(session, "Single Workspace", EXPORT_CATALOG_STATEMENT, resultWriter);
            ArrayList<Result> resultSet = resultWriter.getResults();
            // The first result is taken to be the message that holds the XML dump.
            Result objects = resultSet.get(0);
            String dump = ((MessageResultImpl)objects).getMessage();
            File dumpFile = new File(dumpFilename);
            if(dumpFile.createNewFile()){
            }
            // FileOutputStream truncates an existing file, so an earlier dump is overwritten.
            fileWriter = new OutputStreamWriter(new FileOutputStream(dumpFile), StandardCharsets.UTF_8);
            fileWriter.append(dump);
        } catch (IOException e) {
            // Failures are printed and passed on, so the caller learns that no dump was written.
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

    static void executeScript(UserSession session, String fileName) throws CompilerException {
        // A null class loader means the bootstrap loader, so the system loader is used in its
        // place.
        ClassLoader cl = ServerRoutines.ReinitPackages.class.getClassLoader();
        if (cl == null)
            cl = ClassLoader.getSystemClassLoader();
        BufferedReader reader = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(fileName)));
        StringBuilder buffer = new StringBuilder();
        try {
            // Each line is trimmed and ends in a newline.
            String currLine;
            while ((currLine = reader.readLine()) != null) {
                buffer.append(currLine.trim());
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Reader scriptReader = new StringReader(buffer.toString());
        Workspace workspace = SystemWorkspace.fetchWorkspace("Single Workspace");
        VmPackage vmPackage = CplCompilerVm.loadPackage(workspace, scriptReader, VmPackage.getLocalPackageName());
        // The package is registered under its own name, so loading it again replaces the earlier
        // one.
        workspace.addVmPackage(vmPackage.getPackageName(), vmPackage);
    }

    /**
     * This passes one args tuple, exportType equal to catalog, which ClientSideExporter turns into
     * an <exportType> tag.
     */
    public static final String EXPORT_CATALOG_STATEMENT = "$args =  { <<  'tag' = \"exportType\",  'value' = \"catalog\" >>  }; say 'export-import'::'exportCatalog'($args);";
    public static final String EXPORT_IMPORT_PACKAGE = "com/brinera/cp/cplutil/scripts/export_import/export_import.cpl";

}
