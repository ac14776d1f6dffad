/* Stand-in for the CP server's CPL compiler and VM entry points. This stand-in has no CPL engine
 * of its own: compileMeAndRun hands the script to the ScriptRunner the stand-in server installs
 * (setScriptRunner), and loadPackage keeps a package's source without compiling it.
 * Not the real host. */
package com.brinera.cp.cpl;

import com.brinera.cp.objects.Workspace;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.vm.VmPackage;

import java.io.IOException;
import java.io.Reader;

public class CplCompilerVm {

    /** What runs a CPL script for compileMeAndRun. */
    public interface ScriptRunner {
        void run(UserSession session, String workspaceName, String script, ResultWriter writer);
    }

    private static volatile ScriptRunner scriptRunner;

    public static void setScriptRunner(ScriptRunner runner) {
        scriptRunner = runner;
    }

    /** Runs script in the named workspace for session; its results go to writer. */
    public static void compileMeAndRun(UserSession session, String workspaceName, String script,
            ResultWriter writer) {
        ScriptRunner runner = scriptRunner;
        if (runner == null) {
            throw new UncheckedException("no CPL engine in this stand-in host");
        }
        runner.run(session, workspaceName, script, writer);
    }

    /** Reads a package's source from reader; the package gets the given name. */
    public static VmPackage loadPackage(Workspace workspace, Reader reader, String packageName)
            throws CompilerException {
        StringBuilder source = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int n;
            while ((n = reader.read(buffer)) > 0) {
                source.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new CompilerException("cannot read package " + packageName + ": " + e.getMessage());
        }
        return new VmPackage(packageName, source.toString());
    }
}
