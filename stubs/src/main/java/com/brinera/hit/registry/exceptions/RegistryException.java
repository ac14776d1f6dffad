/* Stand-in for the maker's component registry (com.brinera.hit.registry.exceptions): the checked
 * registry failure. Not the real library. */
package com.brinera.hit.registry.exceptions;

public class RegistryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RegistryException(String message) {
        super(message);
    }
}
