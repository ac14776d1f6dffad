/*
 * Provides two VM system procedures for catalog migration. GetExportXMLFromDump resolves a file
 * name from its optional "file" argument, then the server.dumpoutput property, then a fixed
 * default, and returns the file's whole UTF-8 text as a StringValue. LoadCplPackages treats each
 * string in its "cplPackages" set as a classpath resource name. It reads that resource, compiles
 * it and runs it in the current task's user session, one resource after another. Read and compile
 * failures are both rethrown as UncheckedException with a message key.
 */
package com.brinera.cp.cplutil.scripts.migration;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.cpl.CompilerException;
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
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Migration
{
    /**
     * Load the contents of a Catalog Dump file as a string.
     *
     * The user can optionally provide a 'file' parameter, otherwise it
     * will rely on the server.dumpoutput property.
     */
    public static class GetExportXMLFromDump implements VmSystemProcedure
    {
        private static final String DUMP_FILE_PATH_PROPERTY =
            "server.dumpoutput";
        /**
         * Used when neither an argument nor the property is given; as a relative path,
         * FileInputStream resolves it against the process's working directory.
         */
        private static final String DUMP_FILE_NAME = "CatalogDump.xml";

        public Object invoke(VmTask task)
        {
            VmTaskEnvironment env = task.getTaskEnvironment();
            // A null value means the caller did not supply "file", which selects the property and
            // then the default below.
            StringValue file = (StringValue) env.getVariableValue("file");

            String fileName;
            if (file == null)
            {
                // use property
                fileName = PropertyManager.getProperty(DUMP_FILE_PATH_PROPERTY);

                // default to CatalogDump.xml if property is not set
                if (fileName == null)
                {
                    fileName = DUMP_FILE_NAME;
                }
            }
            else
            {
                // use user-specified value
                fileName = file.getValue();
            }

            StringBuilder result = new StringBuilder();
            BufferedReader in;
            try
            {
                // open the file for reading as UTF8
                in =
                    new BufferedReader(
                            new InputStreamReader(new FileInputStream(fileName), "UTF8"));
                // readLine strips each line ending and "\n" is appended after every line, so line
                // endings become "\n" and a trailing newline is always present; for example,
                // "a\r\nb" becomes "a\nb\n".
                for (String s = in.readLine(); s != null;)
                {
                    result.append(s + "\n");
                    s = in.readLine();
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // Encoding and I/O failures are reported under the same message key, with the
                // cause attached.
                throw new UncheckedException("CPLUtil.Migration.DumpFileError",
                                             e);
            }
            catch (IOException e)
            {
                throw new UncheckedException("CPLUtil.Migration.DumpFileError",
                                             e);
            }

            return new StringValue(result.toString());
        }
    }

    public static class LoadCplPackages implements VmSystemProcedure
    {
        static void executeScript(String fileName)
            throws CompilerException
        {
            // getClassLoader returns null when the class was loaded by the bootstrap loader, so
            // the system class loader is used in that case.
            ClassLoader cl = LoadCplPackages.class.getClassLoader();
            if (cl == null)
                cl = ClassLoader.getSystemClassLoader();

            // open the resource for reading
            BufferedReader reader =
                new BufferedReader(
                        new InputStreamReader(
                                cl.getResourceAsStream(fileName)));

            StringBuilder buffer = new StringBuilder();
            String currLine;
            // The session is taken from the task running on this thread, so this method must be
            // called from inside a VM task.
            UserSession session = VmTask.current().getUserSession();

            try
            {
                while (reader.ready())
                {
                    currLine = reader.readLine();
                    if (currLine == null)
                    {
                        currLine = "";
                    }

                    // Each line is trimmed before it is joined with "\n", so leading indentation
                    // and trailing spaces are lost before compilation.
                    buffer.append(currLine.trim());
                    buffer.append("\n");
                }
            }
            catch (IOException e)
            {
                // This error passes the resource name rather than the IOException.
                throw new UncheckedException(
                        "CPLUtil.Migration.LoadCplPackageError", fileName);
            }

            // compile and run the collected script
            CplCompilerVm
                .compileMeAndRun(
                        session,
                        "Single Workspace",
                        buffer.toString(),
                        new ResultWriter());
        }

        public Object invoke(VmTask task)
        {
            VmTaskEnvironment env = task.getTaskEnvironment();
            SetValue cplPackages =
                (SetValue) env.getVariableValue("cplPackages");

            ReadIterator<Value> iter = cplPackages.iterator();
            try
            {
                while (iter.hasNext())
                {
                    // Assumes every item in the set is a StringValue holding a resource name.
                    String cplPackage = ((StringValue) iter.next()).getValue();
                    // Scripts run in set iteration order; the first CompilerException stops the
                    // remaining ones and is wrapped below.
                    executeScript(cplPackage);
                }
            }
            catch (CompilerException e)
            {
                throw new UncheckedException(
                        "CPLUtil.Migration.CplPackagesError", e);
            }
            finally
            {
                // The finally closes the iterator on success, on a compile failure and on any
                // other exception.
                iter.close();
            }

            return SystemWorkspace.VOID_VALUE();
        }
    }
}
