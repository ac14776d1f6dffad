/*
 * Exception type whose constructors pass a source string, an optional cause and one detail object
 * to the UncheckedException base.
 */
package com.brinera.cp.util.exceptions;

import com.brinera.cp.server.UncheckedException;

public class CpUnsupportedOperationException extends UncheckedException {
    public CpUnsupportedOperationException(String source, Throwable cause, Object obj) {
        // The single object goes into a one-element array.
        super(source,cause,new Object[] {obj});
    }
    public CpUnsupportedOperationException(String source, Object obj) {
        super(source,obj);
    }
    public CpUnsupportedOperationException(String source) {
        super(source);
    }

}
