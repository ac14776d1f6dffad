/* Stand-in for the CP server's object model: what a domain can hold. Not the real host. */
package com.brinera.cp.objects.interfaces;

import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.enums.DatumKind;

public interface DomainComponent {

    Id getId();
    DatumKind getObjectKind();
}
