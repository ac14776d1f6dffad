/* Stand-in for the CP server's object model: a tuple of tagged data (not only values).
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tuple extends Datum {
    private final LinkedHashMap<String, Datum> components = new LinkedHashMap<String, Datum>();

    public Tuple() {
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.TUPLE;
    }

    public void addComponent(String tag, Datum datum) {
        components.put(tag, datum);
    }

    /** The components, tag to datum (a copy). */
    public HashMap<String, Datum> getComponents() {
        return new LinkedHashMap<String, Datum>(components);
    }

    /** Each tag with the metadatum of its datum: a value's unit, else the datum's kind. */
    public TupleSignature getTupleSignature() {
        TupleSignature signature = new TupleSignature();
        for (Map.Entry<String, Datum> entry : components.entrySet()) {
            signature.put(entry.getKey(), metadatumOf(entry.getValue()));
        }
        return signature;
    }

    static com.brinera.cp.objects.metadatum.Metadatum metadatumOf(Datum datum) {
        if (datum instanceof Value && ((Value) datum).getUnit() != null) {
            return ((Value) datum).getUnit().getMetadatum();
        }
        return datum == null ? DatumKind.NONE.getMetadatum() : datum.getObjectKind().getMetadatum();
    }

    @Override
    public String toString() {
        return "Tuple" + components;
    }
}
