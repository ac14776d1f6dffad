/* Stand-in for the CP server's VM: calls a procedure by package and name, and converts tuples.
 * The procedures that can be called are those registered with registerProcedure (the real host
 * also runs CPL procedures; this stand-in has no CPL engine). Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.TupleSignature;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.server.UserSession;

import java.util.HashMap;
import java.util.Map;

public class VmUtil {
    private static final Map<String, VmSystemProcedure> PROCEDURES = new HashMap<String, VmSystemProcedure>();

    private static String key(String packageName, String procedureName) {
        return packageName + "::" + procedureName;
    }

    /** Makes procedure callable as 'packageName'::'procedureName'. */
    public static synchronized void registerProcedure(String packageName, String procedureName,
            VmSystemProcedure procedure) {
        PROCEDURES.put(key(packageName, procedureName), procedure);
    }

    /** Calls 'packageName'::'procedureName' with the arguments bound to the names, in a task of
     * its own that shares the current task's session, writer and factory; returns its result.
     * Throws UncheckedException if no such procedure is registered. */
    public static Object runProcedure(String packageName, String procedureName, String[] argumentNames,
            Datum[] arguments) {
        VmSystemProcedure procedure;
        synchronized (VmUtil.class) {
            procedure = PROCEDURES.get(key(packageName, procedureName));
        }
        if (procedure == null) {
            throw new UncheckedException("procedure not found: '" + packageName + "'::'" + procedureName + "'");
        }
        VmTask caller = VmTask.current();
        UserSession session = caller == null ? null : caller.getUserSession();
        ResultWriter writer = caller == null ? new ResultWriter() : caller.getWriter();
        Factory factory = caller == null ? new Factory() : caller.getFactory();
        VmTask task = new VmTask(session, writer, factory);
        for (int i = 0; i < argumentNames.length; i++) {
            task.getTaskEnvironment().setVariableValue(argumentNames[i], arguments[i]);
        }
        VmTask.setCurrent(task);
        try {
            return procedure.invoke(task);
        } finally {
            VmTask.setCurrent(caller);
        }
    }

    /** A tuple with exactly the tags of signature, in its order: each the tuple's datum of that tag,
     * or null where the tuple has none. */
    public static Tuple convertTuple(Tuple tuple, TupleSignature signature) {
        Map<String, Datum> components = tuple.getComponents();
        Tuple result = new Tuple();
        for (String tag : signature.getTupleTags()) {
            result.addComponent(tag, components.get(tag));
        }
        return result;
    }
}
