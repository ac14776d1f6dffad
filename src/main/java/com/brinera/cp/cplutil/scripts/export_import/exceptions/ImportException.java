package com.brinera.cp.cplutil.scripts.export_import.exceptions;

import com.brinera.cp.server.UncheckedException;

/**
 * Unchecked, so import failures propagate without throws clauses. The message is a resource key
 * whose arguments are passed in params.
 */
public class ImportException extends UncheckedException {

	/**
	 * Kept fixed so serialized instances stay readable while the serialized form of the class is
	 * unchanged.
	 */
	static final long serialVersionUID = -2817416339541925612L;

    public ImportException(String message, Object ... params) {
        super(message, params);
    }

}
