/* Stand-in for the CP server's procedure call: runs the project's own VmSystemProcedure classes,
 * found on the class path by their class name, in a task whose variables are the call's named
 * arguments. The host's CPL packages are not rebuilt; only the Java procedures are here. */
package com.brinera.cp.server;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class StandInProcedures {

    /** Procedure classes by their class name, lower case, blanks removed. */
    private static Map<String, List<Class<?>>> procedures;

    private static synchronized Map<String, List<Class<?>>> procedures() {
        if (procedures == null) {
            procedures = new HashMap<String, List<Class<?>>>();
            ClassLoader loader = StandInProcedures.class.getClassLoader();
            try {
                Enumeration<URL> roots = loader.getResources("com/brinera/cp");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    List<String> names = new ArrayList<String>();
                    if (root.getProtocol().equals("jar")) {
                        String path = root.getPath();
                        JarFile jar = new JarFile(new File(new URL(path.substring(0, path.indexOf("!/"))).toURI()));
                        try {
                            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
                                names.add(e.nextElement().getName());
                        } finally {
                            jar.close();
                        }
                    } else {
                        File dir = new File(root.toURI());
                        collect(dir, "com/brinera/cp/", names);
                    }
                    for (String name : names) {
                        if (name.startsWith("com/brinera/cp/") && name.endsWith(".class"))
                            add(loader, name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return procedures;
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                collect(f, prefix + f.getName() + "/", names);
            else
                names.add(prefix + f.getName());
        }
    }

    private static void add(ClassLoader loader, String className) {
        try {
            Class<?> c = Class.forName(className, false, loader);
            if (VmSystemProcedure.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())
                    && Modifier.isPublic(c.getModifiers())) {
                String key = c.getSimpleName().toLowerCase();
                if (!procedures.containsKey(key))
                    procedures.put(key, new ArrayList<Class<?>>());
                procedures.get(key).add(c);
            }
        } catch (ClassNotFoundException e) {
            // not loadable here: not a procedure the stand-in can run
        } catch (LinkageError e) {
            // not loadable here: not a procedure the stand-in can run
        }
    }

    /**
     * The procedure class named name (blanks removed, case ignored); of several, the one whose
     * full name mentions the package. Null when there is none.
     */
    static Class<?> find(String packageName, String name) {
        List<Class<?>> found = procedures().get(name.replace(" ", "").toLowerCase());
        if (found == null)
            return null;
        for (Class<?> c : found) {
            if (c.getName().toLowerCase().contains(packageName.toLowerCase()))
                return c;
        }
        return found.get(0);
    }

    /**
     * Runs a procedure in the task of the script that calls it, with the named arguments as
     * variables of the task for the length of the call, and answers what it returns.
     */
    static Object run(Class<?> procedure, Map<String, Datum> arguments) throws StandInServer.ErrorException {
        VmTask task = VmTask.current();
        Map<String, Object> hidden = new HashMap<String, Object>();
        for (Map.Entry<String, Datum> argument : arguments.entrySet()) {
            hidden.put(argument.getKey(), task.getTaskEnvironment().getVariableValue(argument.getKey()));
            task.getTaskEnvironment().setVariableValue(argument.getKey(), argument.getValue());
        }
        try {
            return ((VmSystemProcedure) procedure.newInstance()).invoke(task);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (UncheckedException e) {
            // the chain of the procedure's errors, outermost first
            List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof UncheckedException)
                    errors.add(new ErrorInfo(((UncheckedException) t).getMessageKey(), ((UncheckedException) t).getParameters()));
                else
                    errors.add(new ErrorInfo("server.InternalError", new Object[] { t.toString() }));
            }
            throw new StandInServer.ErrorException(errors.toArray(new ErrorInfo[errors.size()]));
        } finally {
            for (Map.Entry<String, Object> variable : hidden.entrySet())
                task.getTaskEnvironment().setVariableValue(variable.getKey(), variable.getValue());
        }
    }
}
