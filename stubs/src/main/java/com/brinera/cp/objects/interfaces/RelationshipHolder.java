/* Stand-in for the CP server's object model: an object that takes part in relationships.
 * Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.misc.RelationshipTracker;

public interface RelationshipHolder extends SchemaHolder {

    boolean isNamed();
    Id getId();
    DatumKind getObjectKind();
    RelationshipTracker getRelationships();
}
