/* Stand-in for the CP server's object model: a group of users, with its role. Not the real host. */
package com.brinera.cp.objects.security;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.User;
import com.brinera.cp.objects.enums.DatumKind;

public class Group extends NamedDatum {
    protected final java.util.List<User> items = new java.util.ArrayList<User>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.GROUP;
    }

    protected Role role;

    public ReadIterator<User> iterator() {
        return new ListReadIterator<User>(items);
    }

    public Role getRole() {
        return role;
    }
}
