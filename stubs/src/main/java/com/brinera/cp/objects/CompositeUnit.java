/* Stand-in for the CP server's object model: the unit of a tuple, a list of tagged component
 * units. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;

public class CompositeUnit extends Unit {
    private static final Signature SIGNATURE = new Signature(DatumKind.UNIT,
            new SignatureComponent("name", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING),
            new SignatureComponent("superUnit", DataTypes.SignatureModifier.NONE, DatumKind.UNIT),
            new SignatureComponent("unitSignature", DataTypes.SignatureModifier.NONE, DataTypes.ObjectKind.UNIT_SIGNATURE));

    /** The catalog layout of a composite unit: name, super unit and unit signature (read by introspection). */
    public static Signature getSignature() {
        return SIGNATURE;
    }

    private final UnitSignature unitSignature;
    private Unit superUnit;

    public CompositeUnit(String name, UnitSignature unitSignature) {
        super(name, null);
        this.unitSignature = unitSignature == null ? new UnitSignature() : unitSignature;
    }

    public CompositeUnit(String name, Folder folder, UnitSignature unitSignature, Unit superUnit) {
        super(name, folder);
        this.unitSignature = unitSignature == null ? new UnitSignature() : unitSignature;
        this.superUnit = superUnit;
    }

    public UnitSignature getUnitSignature() {
        return unitSignature;
    }

    public Unit getSuperUnit() {
        return superUnit;
    }
}
