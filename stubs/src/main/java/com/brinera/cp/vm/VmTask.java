/* Stand-in for the CP server's VM: the task that runs a script or a procedure, current per thread.
 * It has its session, its environment (the variables a procedure is called with), its factory
 * (current folder) and the ResultWriter its results go to. The stand-in server makes a task with
 * new VmTask(session, writer), sets its variables through getTaskEnvironment().setVariableValue
 * and makes it current with setCurrent. Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.objects.Factory;
import com.brinera.cp.results.server.ResultWriter;
import com.brinera.cp.server.UserSession;

public class VmTask {
    private static final ThreadLocal<VmTask> CURRENT = new ThreadLocal<VmTask>();

    private final UserSession session;
    private final ResultWriter writer;
    private final VmTaskEnvironment environment = new VmTaskEnvironment();
    private final Factory factory;
    private boolean toStringMode;

    /** A task with no session, writing to a writer of its own. */
    public VmTask() {
        this(null, new ResultWriter());
    }

    /** A task with no session, writing to writer. */
    public VmTask(ResultWriter writer) {
        this(null, writer);
    }

    public VmTask(UserSession session, ResultWriter writer) {
        this(session, writer, new Factory());
    }

    /** A task that shares another's factory (a procedure called from a running task). */
    VmTask(UserSession session, ResultWriter writer, Factory factory) {
        this.session = session;
        this.writer = writer;
        this.factory = factory;
    }

    /** The task running on this thread, or null. */
    public static VmTask current() {
        return CURRENT.get();
    }

    /** Makes task the current one of this thread; null clears it. */
    public static void setCurrent(VmTask task) {
        if (task == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(task);
        }
    }

    public VmTaskEnvironment getTaskEnvironment() {
        return environment;
    }

    public ResultWriter getWriter() {
        return writer;
    }

    public UserSession getUserSession() {
        return session;
    }

    public Factory getFactory() {
        return factory;
    }

    /** While on, values are shown as their CPL text. */
    public void toStringModeOn() {
        toStringMode = true;
    }

    public void toStringModeOff() {
        toStringMode = false;
    }
}
