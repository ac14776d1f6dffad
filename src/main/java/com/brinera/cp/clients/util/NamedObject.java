package com.brinera.cp.clients.util;

/**
 * The named object design pattern for handling objects that have got the method getName. 
 */


public interface NamedObject {
    /**
     * Gets the name of the object.
     * 
     * @return name of the object
     */

    abstract String getName();
    
}
