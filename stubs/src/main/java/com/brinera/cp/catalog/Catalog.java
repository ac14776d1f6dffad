/* Stand-in for the CP server's catalog: an in-memory store of the saved objects by id. It starts
 * empty; NamedDatum.save() puts an object in. Not the real host. */
package com.brinera.cp.catalog;

import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Catalog {
    private static final Catalog INSTANCE = new Catalog();

    private final Map<Id, SecureDatum> objects = new LinkedHashMap<Id, SecureDatum>();
    private long nextObjectId = 1;

    public static Catalog getInstance() {
        return INSTANCE;
    }

    public Id getId(DatumKind kind, long objectId, int workspace) {
        return getId(kind, objectId, workspace, 0);
    }

    public Id getId(DatumKind kind, long objectId, int workspace, long auxId) {
        return new Id(kind, workspace, objectId, auxId);
    }

    /** The object stored under id, or null. */
    public synchronized SecureDatum getObject(Id id) {
        return id == null ? null : objects.get(id);
    }

    /** Saves object: gives it an id if it has none yet, and keeps it under that id. */
    public synchronized Id store(NamedDatum object) {
        Id id = object.getId();
        if (id.isNone()) {
            id = new Id(object.getObjectKind(), 1, nextObjectId++, 0);
            object.assignId(id);
        }
        objects.put(id, object);
        return id;
    }

    /** Takes an object out of the store. */
    public synchronized void remove(Id id) {
        objects.remove(id);
    }

    /** All objects stored, in the order they were first saved. */
    public synchronized ArrayList<SecureDatum> getObjects() {
        return new ArrayList<SecureDatum>(objects.values());
    }
}
