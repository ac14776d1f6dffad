/* Stand-in for the CP server's VM: a procedure that CPL calls by name. Not the real host. */
package com.brinera.cp.vm;

public interface VmSystemProcedure {
    Object invoke(VmTask task);
}
