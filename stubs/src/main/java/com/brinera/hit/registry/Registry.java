/* Stand-in for the maker's component registry (com.brinera.hit.registry). There is no registry
 * here: getInstance() always throws RegistryException, which is the path RegistryManager handles
 * (it then reports "registry not available"). The lookups find nothing. Not the real library. */
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.util.ArrayList;
import java.util.List;

public class Registry {

    private Registry() {
    }

    public static Registry getInstance() throws RegistryException {
        throw new RegistryException("No component registry (stand-in without one)");
    }

    /** Raw List of Component, as the callers use it; always empty. */
    @SuppressWarnings("rawtypes")
    public List lookupComponents(ComponentType type) {
        return new ArrayList<Component>();
    }

    /** The component of this type, or null; always null. */
    public Component lookupComponent(ComponentType type) {
        return null;
    }
}
