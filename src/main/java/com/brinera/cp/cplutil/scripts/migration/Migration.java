/*
 * Provides two VM system procedures for migration scripts. GetExportXMLFromDump reads a whole
 * UTF-8 text file and returns its contents as one string value. It picks the file from the "file"
 * task variable, then the server dump property, then a default name. LoadCplPackages takes a set
 * of classpath resource names, reads each one, and compiles and runs it as CPL in the current
 * user's session, one after another. Each procedure turns I/O or compiler failures into
 * UncheckedException with a CPLUtil.Migration message key.
 */
package com.brinera.cp.cplutil.scripts.migration;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.cpl.CplCompilerVm;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.util.PropertyManager;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Migration
{

    public static class GetExportXMLFromDump implements VmSystemProcedure {
        /**
         * Server property used for the dump path only when the caller passes no "file" argument.
         */
        private static final String DUMP_FILE_PATH_PROPERTY = "server.dumpoutput";
        private static final String DUMP_FILE_NAME = "CatalogDump.xml";

        @Override
        public Object invoke(VmTask task) {
            StringValue file = (StringValue) task.getTaskEnvironment().getVariableValue("file");
            String fileName;
            // The path is resolved in order: an explicit argument, then the property, then
            // CatalogDump.xml relative to the process working directory.
            if (file == null) {
                fileName = PropertyManager.getProperty(DUMP_FILE_PATH_PROPERTY);
                if (fileName == null) {
                    fileName = DUMP_FILE_NAME;
                }
            } else {
                fileName = file.getValue();
            }
            // read file
            InputStreamReader inputStream = null;
            StringBuilder result = new StringBuilder();
            FileInputStream fileInputStream = null;
            BufferedReader in = null;
            try
            {
                fileInputStream = new FileInputStream(fileName);
                inputStream = new InputStreamReader(fileInputStream,"UTF8");
                in = new BufferedReader(inputStream);
                // readLine strips line terminators, and the loop appends "\n" after every line, so
                // CRLF input comes back as LF and the result always ends with a newline unless the
                // file is empty, which yields "".
                String s = in.readLine();
                while (s != null) {
                    result.append(s + "\n");
                    s = in.readLine();
                }
            }
            catch (java.io.UnsupportedEncodingException e)
            {
                throw new UncheckedException("CPLUtil.Migration.DumpFileError", e);
            }
            catch (java.io.IOException e)
            {
                throw new UncheckedException("CPLUtil.Migration.DumpFileError", e);
            } finally {
                // Closing the BufferedReader also closes the readers and streams it wraps, so the
                // later close calls act on streams that are already closed.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    throw new UncheckedException("CPLUtil.Migration.DumpFileError", e);
                }
            }
            return new StringValue(result.toString());
        }

    }

    public static class LoadCplPackages implements VmSystemProcedure
    {
        /**
         * Reads a classpath resource into one string and compiles and runs it as a single CPL
         * unit.
         */
        static void executeScript(String fileName) throws com.brinera.cp.cpl.CompilerException
        {
            // getClassLoader returns null for classes loaded by the bootstrap loader, so the
            // system loader is used instead.
            ClassLoader cl = LoadCplPackages.class.getClassLoader();
            if (cl == null) {
                cl = ClassLoader.getSystemClassLoader();
            }
            StringBuilder buffer = new StringBuilder();
            // The session is taken from the task running on this thread, so this must be called
            // from within a VM task.
            UserSession session = VmTask.current().getUserSession();
            InputStreamReader inputStreamReader = null;
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = cl.getResourceAsStream(fileName);
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                while (reader.ready()) {
                    String currLine = reader.readLine();
                    if (currLine == null) {
                        currLine = "";
                    }
                    // Each line is trimmed, which drops indentation, but the newline is kept so
                    // statements stay on their own lines.
                    buffer.append(currLine.trim());
                    buffer.append("\n");
                }
            } catch (IOException e) {
                throw new UncheckedException("CPLUtil.Migration.LoadCplPackageError", fileName);
            } finally {
                try {
                    if (reader != null) { reader.close(); }
                    if (inputStreamReader != null) { inputStreamReader.close(); }
                    if (inputStream != null) { inputStream.close(); }
                } catch (IOException e) {
                    throw new UncheckedException("CPLUtil.Migration.DumpFileError", e);
                }
            }
            // Compilation happens only after the whole resource has been read, and each script
            // gets its own ResultWriter.
            CplCompilerVm.compileMeAndRun(session,
                    "Single Workspace",
                    buffer.toString(),
                    new ResultWriter());
        }

        public Object invoke(VmTask vmTask)
        {
            VmTaskEnvironment env = vmTask.getTaskEnvironment();
            // Expected to be a set of StringValue elements, each a resource path relative to the
            // class loader root.
            SetValue cplPackages = (SetValue) env.getVariableValue("cplPackages");
            ReadIterator<Value> iter = cplPackages.iterator();
            try
            {
                // Packages run in iteration order, and the first CompilerException stops the
                // remaining ones before it is rethrown unchecked.
                while (iter.hasNext()) {
                    String cplPackage = ((StringValue)iter.next()).getValue();
                    executeScript(cplPackage);
                }
            } catch (com.brinera.cp.cpl.CompilerException e)
            {
                throw new com.brinera.cp.server.UncheckedException("CPLUtil.Migration.CplPackagesError", e);
            } finally {
                // The catalog iterator is closed whether all scripts ran or one failed.
                iter.close();
            }
            return SystemWorkspace.VOID_VALUE();
        }

    }
}
