/* Stand-in for the CP server's object model: a unit of a primitive type, built in or derived
 * from another (its super unit). Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;

public class SimpleUnit extends Unit {
    private static final Signature SIGNATURE = new Signature(DatumKind.UNIT,
            new SignatureComponent("name", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING),
            new SignatureComponent("superUnit", DataTypes.SignatureModifier.NONE, DatumKind.UNIT),
            new SignatureComponent("template", DataTypes.SignatureModifier.NONE, PrimitiveType.STRING));

    /** The catalog layout of a simple unit: name, super unit and template (read by introspection). */
    public static Signature getSignature() {
        return SIGNATURE;
    }

    private final PrimitiveType primitiveType;
    private final Unit superUnit;
    private final String template;

    public SimpleUnit(String name, Folder folder, PrimitiveType primitiveType, Unit superUnit, String template) {
        super(name, folder);
        this.primitiveType = primitiveType;
        this.superUnit = superUnit;
        this.template = template;
    }

    /** The built-in unit of a primitive type (see PrimitiveType.getUnit()); it is in no folder. */
    public static SimpleUnit builtIn(String name, PrimitiveType type) {
        SimpleUnit unit = new SimpleUnit(name, null, type, null, null);
        unit.builtIn = true;
        return unit;
    }

    public PrimitiveType getPrimitiveType() {
        return primitiveType;
    }

    public Unit getSuperUnit() {
        return superUnit;
    }

    public String getTemplate() {
        return template;
    }
}
