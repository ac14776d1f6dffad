/*
 * Unchecked exception type that passes a message, and optionally a cause, to its
 * UncheckedException parent.
 */
package com.brinera.cp.primitives;

import com.brinera.cp.server.UncheckedException;

public class InvalidTermScopeException extends UncheckedException {
    public InvalidTermScopeException(String message) {
        super(message);
    }
    
    public InvalidTermScopeException(String message, Throwable cause) {
        super(message, cause);
    }
}
