/*
 * Carries a message key with optional parameters and optional ready-made localized text; the key
 * is resolved through Localization only when no text was supplied. createFromErrorInfo turns an
 * array of error entries into a cause chain, and printStackTrace prints the localized message
 * instead of stack frames.
 */
package com.brinera.cp.api;

import com.brinera.cp.transport.ErrorInfo;
import com.brinera.cp.util.Localization;

import java.io.IOException;
import java.io.PrintStream;

public class CPException extends Exception {
    private Object[] parameters;
    private String localizedMessage;
    /**
     * Uses a fixed key and keeps the IOException as cause, which callers test through getCause.
     */
    CPException(IOException e) {
        super("api.CPException.networkError", e);
    }

    protected CPException(String message) {
        super(message);
    }

    CPException(String message, Object[] parameters) {
        super(message);
        this.parameters = parameters;
    }

    CPException(String message, Throwable cause, Object[] parameters) {
        super(message, cause);
        this.parameters = parameters;
    }

    CPException(String message, Throwable cause, Object[] parameters, String localizedMessage) {
        super(message, cause);
        this.parameters = parameters;
        this.localizedMessage = localizedMessage;
    }

    static CPException createFromErrorInfo(ErrorInfo[] errorInfo) {
        CPException last = null;
        // Building from the last entry backwards makes each exception the cause of the one before
        // it: three entries give e0 caused by e1 caused by e2. An empty array returns null.
        for (int i = errorInfo.length - 1; i >= 0; i--) {
            CPException next = new CPException(
                    errorInfo[i].getMessageKey(), last, errorInfo[i].getParameters(), 
                    errorInfo[i].getLocalizedMessage());
            last = next;
        }
        return last;
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void refreshExceptionMessage(Object[] newParams) {
        parameters = newParams;
        localizedMessage = Localization.getLocalizedExceptionMessage(getMessage(), parameters);
    }

    @Override
    public String getLocalizedMessage() {
        // Supplied text wins; otherwise the key and parameters are resolved again on every call.
        if (localizedMessage != null) {
            return localizedMessage;
        }
        else {
            return Localization.getLocalizedExceptionMessage(getMessage(), parameters);
        }
    }

    @Override
    public void printStackTrace(PrintStream s) {
        s.println(getLocalizedMessage());

        // Also prints the sole parameter when there is exactly one and it is a String.
        if (parameters != null && parameters.length == 1 && 
            parameters[0] instanceof String) {
            s.println((String) parameters[0]);
        }
    }
}
