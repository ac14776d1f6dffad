/* Stand-in for the CP server's object model: an authority, a list of permissions.
 * Not the real host. */
package com.brinera.cp.objects.security;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.enums.DatumKind;

public class Authority extends NamedDatum {
    protected final java.util.List<Permission> items = new java.util.ArrayList<Permission>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.AUTHORITY;
    }

    public ReadIterator<Permission> iterator() {
        return new ListReadIterator<Permission>(items);
    }
}
