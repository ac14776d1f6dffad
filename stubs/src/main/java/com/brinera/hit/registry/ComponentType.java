/* Stand-in for the maker's component registry (com.brinera.hit.registry): the component types the
 * code looks up. Not the real library. */
package com.brinera.hit.registry;

public enum ComponentType {
    ESSBASE_STUDIO_SERVER,
    PROVIDER_SERVICES_WEB_APP,
    WEB_SERVER
}
