/* Stand-in for the CP server's object model: a data set, a collection with a schema.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.interfaces.RelationshipHolder;

public class DataSet extends Collection<SecureDatum, Object> implements ContextObject, RelationshipHolder {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.DATASET;
    }

}
