/* Stand-in for the CP server's object model: a member, with the attribute instance it stands for.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class Member extends NamedDatum {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.MEMBER;
    }

    protected Instance attribute;

    public Instance getAttribute() {
        return attribute;
    }
}
