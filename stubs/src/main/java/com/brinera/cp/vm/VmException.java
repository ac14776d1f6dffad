/* Stand-in for the CP server's VM: an error while running CPL. Not the real host. */
package com.brinera.cp.vm;

public class VmException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public VmException(String message) {
        super(message);
    }
}
