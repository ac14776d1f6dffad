/* Stand-in for the CP server's object model: a named reference to another catalog object.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.enums.DatumKind;

public class Reference extends NamedDatum {
    private final NamedDatum referenced;

    public Reference(String name, Folder folder, NamedDatum referenced) {
        super(name, folder);
        this.referenced = referenced;
    }

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.REFERENCE;
    }

    public Id getReferencedId() {
        return referenced == null ? null : referenced.getId();
    }

    /** The object referred to, as the catalog now has it (or as given, if it is not saved). */
    public NamedDatum dereference() {
        if (referenced == null) {
            return null;
        }
        SecureDatum stored = Catalog.getInstance().getObject(referenced.getId());
        return stored instanceof NamedDatum ? (NamedDatum) stored : referenced;
    }
}
