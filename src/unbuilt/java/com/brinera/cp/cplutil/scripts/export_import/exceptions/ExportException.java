/*
 * Unchecked exception for export failures, carrying a message key, optional format arguments and
 * an optional cause up to UncheckedException.
 */
package com.brinera.cp.cplutil.scripts.export_import.exceptions;

import com.brinera.cp.server.UncheckedException;

public class ExportException extends UncheckedException {

    public ExportException(String messageKey) {
        super(messageKey);
    }

    public ExportException(String messageKey, Object... arguments) {
        super(messageKey, arguments);
    }

    public ExportException(String messageKey, Throwable cause, Object... arguments) {
        super(messageKey, cause, arguments);
    }

    /**
     * The cause's message becomes the message key.
     */
    public ExportException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
