/* Stand-in for the CP server's object model: the tags of a tuple with the metadatum of each.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.metadatum.Metadatum;

import java.util.LinkedHashMap;
import java.util.Map;

public class TupleSignature {
    private final LinkedHashMap<String, Metadatum> components = new LinkedHashMap<String, Metadatum>();

    public void put(String tag, Metadatum metadatum) {
        components.put(tag, metadatum);
    }

    /** Adds the tags of other that this one does not have yet. */
    public void addAll(TupleSignature other) {
        for (Map.Entry<String, Metadatum> entry : other.components.entrySet()) {
            if (!components.containsKey(entry.getKey())) {
                components.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public java.util.Set<String> getTupleTags() {
        return components.keySet();
    }

    public Metadatum getComponentMetadatum(String tag) {
        return components.get(tag);
    }
}
