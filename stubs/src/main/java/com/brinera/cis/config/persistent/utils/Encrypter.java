/* Stand-in for the maker's configuration encrypter (com.brinera.cis.config.persistent.utils).
 * decryptString returns its input unchanged: a value such as catalog.password in
 * server.properties must therefore be written in plain text, and this class protects nothing.
 * No other code relies on it for security. Not the real library. */
package com.brinera.cis.config.persistent.utils;

public class Encrypter {

    private Encrypter() {
    }

    public static String decryptString(String value) {
        return value;
    }
}
