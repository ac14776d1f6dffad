/* Stand-in for the CP server's object model: a role, a list of privileges. Not the real host. */
package com.brinera.cp.objects.security;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.security.privilege.Privilege;

public class Role extends NamedDatum {
    protected final java.util.List<Privilege> items = new java.util.ArrayList<Privilege>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.ROLE;
    }

    public ReadIterator<Privilege> iterator() {
        return new ListReadIterator<Privilege>(items);
    }
}
