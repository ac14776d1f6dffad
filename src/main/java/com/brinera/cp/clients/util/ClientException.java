package com.brinera.cp.clients.util;

import com.brinera.cp.api.CPException;

/**
 * The <code>ClientException</code> is a base for exceptions used by applications that work with <code>CP</code>.
 * For the complete interface to all CP exceptions see {@see CPException}. Localized versions of these exceptions can
 * be created with {@link #createLocalizedException(String)}.
 */

public class ClientException extends CPException {
    /**
     * Creates a new exception with the given message.
     *
     * @param sMessage
     *            exception message
     */
    public ClientException( String sMessage) { super(sMessage);  }

    /**
     * Creates a client exception whose message is the localized message of a temporary exception built from the
     * given message.
     * 
     * @param sMessage
     *            standard message prepared for localization
     * @return client exception instance with localized message
     */

    public static ClientException createLocalizedException(String sMessage) {
        // The temporary exception exists only to obtain its localized message; the returned
        // exception carries that text as its plain message.
        ClientException tempCliXcp = new ClientException(sMessage);
        String locMessage = tempCliXcp.getLocalizedMessage();
        ClientException newCliXcp = new ClientException(locMessage);
        // The returned exception has no cause attached and its stack trace starts here, not at the
        // caller's failure point.
        return newCliXcp;
    }
}
