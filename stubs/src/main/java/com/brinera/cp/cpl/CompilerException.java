/* Stand-in for the CP server's CPL compiler: a script or package that does not compile.
 * Not the real host. */
package com.brinera.cp.cpl;

public class CompilerException extends Exception {
    private static final long serialVersionUID = 1L;

    public CompilerException(String message) {
        super(message);
    }
}
