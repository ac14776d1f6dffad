/* Stand-in for the CP server's (the host's) UncheckedException: an unchecked exception that holds
 * a message key from com/brinera/cp/exceptions.properties and its parameters. getMessage() gives
 * the key; getLocalizedMessage() the text from Localization (the key if that cannot be had).
 * Not the real server class. */
package com.brinera.cp.server;

import com.brinera.cp.util.Localization;

public class UncheckedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String messageKey;
    private final Object[] parameters;

    public UncheckedException(String messageKey) {
        this(messageKey, null, (Object[]) null);
    }

    public UncheckedException(String messageKey, Object parameter) {
        this(messageKey, null, new Object[] { parameter });
    }

    public UncheckedException(String messageKey, Object[] parameters) {
        this(messageKey, null, parameters);
    }

    public UncheckedException(String messageKey, Throwable cause) {
        this(messageKey, cause, (Object[]) null);
    }

    public UncheckedException(String messageKey, Throwable cause, Object[] parameters) {
        super(messageKey, cause);
        this.messageKey = messageKey;
        this.parameters = parameters;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getParameters() {
        return parameters;
    }

    @Override
    public String getLocalizedMessage() {
        try {
            return Localization.getLocalizedExceptionMessage(messageKey, parameters);
        } catch (RuntimeException | LinkageError e) {
            // e.g. the exceptions bundle is missing, so Localization cannot load
            return messageKey;
        }
    }
}
