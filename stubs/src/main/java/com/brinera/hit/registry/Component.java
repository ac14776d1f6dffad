/* Stand-in for the maker's component registry (com.brinera.hit.registry): a registered component.
 * The stand-in Registry never returns one; the getters report nothing known. Not the real library. */
package com.brinera.hit.registry;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;

public class Component {

    public InetAddress getHost() {
        return null;
    }

    /** -1 when unknown. */
    public int getPort() {
        return -1;
    }

    /** Raw Map of String to String, as the callers use it. */
    @SuppressWarnings("rawtypes")
    public Map getProperties() {
        return Collections.emptyMap();
    }

    public String getPropertyValue(String name) {
        return null;
    }
}
