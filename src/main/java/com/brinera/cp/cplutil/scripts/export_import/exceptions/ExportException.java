/*
 * Unchecked exception for export failures; every constructor forwards a message key, optional
 * parameters and a cause to UncheckedException, and the cause-only form reuses the cause's
 * message.
 */
package com.brinera.cp.cplutil.scripts.export_import.exceptions;

import com.brinera.cp.server.UncheckedException;

public class ExportException extends UncheckedException {
	
	static final long serialVersionUID = 3671592513554374384L;

	public ExportException(String message) {
        super(message);
    }
    
    public ExportException(String message, Object ... params) {
        super(message, params);
    }
    
    public ExportException(String message, Throwable cause, Object ... params) {
        super(message, cause, params);
    }
    
    public ExportException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
