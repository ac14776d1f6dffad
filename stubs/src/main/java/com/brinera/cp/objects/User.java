/* Stand-in for the CP server's object model: a user of the server, with its role.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.security.Role;

public class User extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.USER;
    }

    protected Role role;

    public Role getRole() {
        return role;
    }
}
