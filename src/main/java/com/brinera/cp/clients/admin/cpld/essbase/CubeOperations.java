/*
 * Holds a constructor that takes a session and connection and ignores both.
 */
package com.brinera.cp.clients.admin.cpld.essbase;

import com.brinera.cp.api.Connection;
import com.brinera.cp.api.Session;

public class CubeOperations {
    public CubeOperations(Session _s, Connection _c) {

    }

}
