/*
 * Exception type whose constructors hand a source string, an optional cause and one detail object
 * to the UncheckedException base.
 */
package com.brinera.cp.util.exceptions;

import com.brinera.cp.server.UncheckedException;

public class CpIllegalArgumentException extends UncheckedException {
    public CpIllegalArgumentException(String source, Throwable cause, Object obj) {
        // Wraps the single object in a one-element array.
        super(source,cause,new Object[] {obj});
    }
    public CpIllegalArgumentException(String source, Object obj) {
        super(source,obj);
    }
    public CpIllegalArgumentException(String source) {
        super(source);
    }

}
