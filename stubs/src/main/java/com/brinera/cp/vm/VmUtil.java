/* Stand-in for the CP server's VM: calls a procedure by package and name, and converts tuples.
 * The procedures that can be called are those registered with registerProcedure (the real host
 * also runs CPL procedures; this stand-in has no CPL engine), and the two CPL procedures of the
 * host's package 'util' that the plug-ins call, 'createReturnStatus' and 'addSysMessageKey',
 * written here in Java. Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.cplutil.StringUtil;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.TupleSignature;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.server.UserSession;
import com.brinera.cp.util.Localization;

import java.util.HashMap;
import java.util.Map;

public class VmUtil {
    private static final Map<String, VmSystemProcedure> PROCEDURES = new HashMap<String, VmSystemProcedure>();

    /** A message of a return status: << 'messageKey', 'localizedMessage', 'messageParams', 'isError' >>. */
    private static final CompositeUnit SYS_MESSAGE = new CompositeUnit("sysMessage", new UnitSignature());
    /** A return status: << 'success', 'messageStack' >>, success until an error message is added. */
    private static final CompositeUnit RETURN_STATUS = new CompositeUnit("returnStatus", new UnitSignature());

    static {
        SYS_MESSAGE.getUnitSignature().appendComponent(new UnitSignatureComponent("messageKey", PrimitiveType.STRING.getUnit()));
        SYS_MESSAGE.getUnitSignature().appendComponent(new UnitSignatureComponent("localizedMessage", PrimitiveType.STRING.getUnit()));
        SYS_MESSAGE.getUnitSignature().appendComponent(new UnitSignatureComponent("messageParams", PrimitiveType.STRING.getArrayUnit()));
        SYS_MESSAGE.getUnitSignature().appendComponent(new UnitSignatureComponent("isError", PrimitiveType.BOOLEAN.getUnit()));
        RETURN_STATUS.getUnitSignature().appendComponent(new UnitSignatureComponent("success", PrimitiveType.BOOLEAN.getUnit()));
        RETURN_STATUS.getUnitSignature().appendComponent(new UnitSignatureComponent("messageStack", ArrayUnit.builtIn(SYS_MESSAGE)));

        registerProcedure("util", "createReturnStatus", new VmSystemProcedure() {
            public Object invoke(VmTask task) {
                TupleValue status = new TupleValue(RETURN_STATUS);
                status.setComponent("success", new BooleanValue(true));
                status.setComponent("messageStack",
                        new SetValue((ArrayUnit) RETURN_STATUS.getUnitSignature().getComponentUnit("messageStack")));
                return status;
            }
        });
        // Adds the message of messageKey (as 'util'::'GetLocalizedString' gives it: from the cplutil
        // strings bundle, the key itself if it has no message there) with its parameters to status;
        // an error message makes status unsuccessful.
        registerProcedure("util", "addSysMessageKey", new VmSystemProcedure() {
            public Object invoke(VmTask task) {
                VmTaskEnvironment env = task.getTaskEnvironment();
                String key = ((StringValue) env.getVariableValue("messageKey")).getValue();
                SetValue params = (SetValue) env.getVariableValue("messageParams");
                BooleanValue isError = (BooleanValue) env.getVariableValue("isError");
                TupleValue status = (TupleValue) env.getVariableValue("status");
                Object[] texts = new Object[params.size()];
                for (int i = 0; i < texts.length; i++) {
                    Value param = params.getItem(i);
                    texts[i] = param instanceof StringValue ? ((StringValue) param).getValue() : param;
                }
                String text;
                try {
                    text = Localization.getClientLocalizedMessage(StringUtil.class, key, texts);
                } catch (RuntimeException | LinkageError e) {
                    // e.g. no task is current, so there is no client locale
                    text = key;
                }
                TupleValue message = new TupleValue(SYS_MESSAGE);
                message.setComponent("messageKey", new StringValue(key));
                message.setComponent("localizedMessage", new StringValue(text));
                message.setComponent("messageParams", params);
                message.setComponent("isError", isError);
                ((SetValue) status.getComponent("messageStack")).appendItem(message);
                if (isError.getValue()) {
                    status.setComponent("success", new BooleanValue(false));
                }
                return SystemWorkspace.VOID_VALUE();
            }
        });
    }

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
