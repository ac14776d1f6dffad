/* Stand-in for the CP server's (the host's) QueueableTask: the task a thread is running, kept in a
 * thread-local. current() is null on any thread that is not running a task (client code, tools);
 * the host (the stand-in server) marks a task as current with setCurrent. Not the real server
 * class. */
package com.brinera.cp.server;

public class QueueableTask {

    private static final ThreadLocal<QueueableTask> CURRENT = new ThreadLocal<QueueableTask>();

    private final UserSession session;

    public QueueableTask(UserSession session) {
        this.session = session;
    }

    /** The task running on this thread, or null. */
    public static QueueableTask current() {
        return CURRENT.get();
    }

    /** Makes task the current one of this thread; null clears it. */
    public static void setCurrent(QueueableTask task) {
        if (task == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(task);
        }
    }

    public UserSession getSession() {
        return session;
    }
}
