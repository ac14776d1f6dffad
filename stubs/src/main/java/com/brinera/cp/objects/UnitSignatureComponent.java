/* Stand-in for the CP server's object model: one tagged component of a unit signature.
 * Not the real host. */
package com.brinera.cp.objects;

public class UnitSignatureComponent {
    private final String tag;
    private final Unit unit;

    public UnitSignatureComponent(String tag, Unit unit) {
        this.tag = tag;
        this.unit = unit;
    }

    public String getTag() {
        return tag;
    }

    public Unit getUnit() {
        return unit;
    }
}
