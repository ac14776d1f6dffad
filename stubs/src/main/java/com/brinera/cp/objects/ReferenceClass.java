/* Stand-in for the CP server's object model: a class whose instances refer to objects of a kind.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.metadatum.Metadatum;

public class ReferenceClass extends Clazz {
    protected Metadatum referenceKind;

    public Metadatum getReferenceKind() {
        return referenceKind;
    }
}
