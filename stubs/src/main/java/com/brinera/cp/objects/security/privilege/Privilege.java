/* Stand-in for the CP server's object model: a privilege a role holds. Not the real host. */
package com.brinera.cp.objects.security.privilege;

import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.enums.DatumKind;

public abstract class Privilege extends SecureDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.PRIVILEGE;
    }
}
