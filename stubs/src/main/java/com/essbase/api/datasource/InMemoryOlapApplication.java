/* Stand-in for the maker's OLAP server Java API (com.essbase.api.datasource: an application of
 * InMemoryOlapServer; its cubes are created on first lookup and kept by name). Not the real library. */
package com.essbase.api.datasource;

import java.util.HashMap;
import java.util.Map;

class InMemoryOlapApplication implements IEssOlapApplication {

    private final Map<String, InMemoryCube> cubes = new HashMap<String, InMemoryCube>();

    public synchronized IEssCube getCube(String name) {
        InMemoryCube cube = cubes.get(name);
        if (cube == null) {
            cube = new InMemoryCube();
            cubes.put(name, cube);
        }
        return cube;
    }

    /** Nothing runs here to stop: the cubes and what was set on them stay, as a stopped
     * application's databases stay on a server. */
    public void stop() {
    }
}
