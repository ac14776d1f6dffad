/* Stand-in for the CP server's (the host's) user session, as far as QueueableTask's callers use
 * it: the session name and the client's locale. Not the real server class. */
package com.brinera.cp.server;

import java.util.Locale;

public class UserSession {

    private final String name;
    private final Locale clientLocale;

    public UserSession(String name, Locale clientLocale) {
        this.name = name;
        this.clientLocale = clientLocale == null ? Locale.getDefault() : clientLocale;
    }

    public String getName() {
        return name;
    }

    public Locale getClientLocale() {
        return clientLocale;
    }
}
