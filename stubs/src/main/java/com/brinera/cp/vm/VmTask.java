/* Stand-in for the CP server's VM: the task that runs a script, current per thread. Not the real host. */
package com.brinera.cp.vm;

public class VmTask {
    private static final ThreadLocal<VmTask> CURRENT = new ThreadLocal<VmTask>();

    private final VmTaskEnvironment environment = new VmTaskEnvironment();

    public static VmTask current() {
        return CURRENT.get();
    }

    public static void setCurrent(VmTask task) {
        CURRENT.set(task);
    }

    public VmTaskEnvironment getTaskEnvironment() {
        return environment;
    }
}
