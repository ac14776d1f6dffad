/* Stand-in for the CP server's object model: the unit of a set of values of one item unit.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;

public class ArrayUnit extends Unit {
    private static final Signature SIGNATURE = new Signature(DatumKind.UNIT,
            new SignatureComponent("name", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING),
            new SignatureComponent("superUnit", DataTypes.SignatureModifier.NONE, DatumKind.UNIT),
            new SignatureComponent("itemUnit", DataTypes.SignatureModifier.NONE, DatumKind.UNIT));

    /** The catalog layout of an array unit: name, super unit and item unit (read by introspection). */
    public static Signature getSignature() {
        return SIGNATURE;
    }

    private final Unit itemUnit;
    private final Unit superUnit;

    public ArrayUnit(String name, Folder folder, Unit itemUnit, Unit superUnit) {
        super(name, folder);
        this.itemUnit = itemUnit;
        this.superUnit = superUnit;
    }

    /** The built-in array unit of a built-in unit: named as it with "[]", in no folder. */
    public static ArrayUnit builtIn(Unit itemUnit) {
        ArrayUnit unit = new ArrayUnit(itemUnit.getName() + "[]", null, itemUnit, null);
        unit.builtIn = true;
        return unit;
    }

    public Unit getItemUnit() {
        return itemUnit;
    }

    public Unit getSuperUnit() {
        return superUnit;
    }
}
