/* Stand-in for the CP server's VM: the host's built-in routines; only ReinitPackages, the
 * procedure that reloads the CPL packages, is named by the plug-ins (as a type). Not the real
 * host. */
package com.brinera.cp.vm.impl;

import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

public class ServerRoutines {

    /** Reloads the CPL packages; this stand-in has none to reload and returns the void value. */
    public static class ReinitPackages implements VmSystemProcedure {
        public Object invoke(VmTask task) {
            return SystemWorkspace.VOID_VALUE();
        }
    }
}
