/* Stand-in for the CP server's catalog: one tagged field of a catalog object's layout, with what
 * it stores and whether it is a list. Not the real host. */
package com.brinera.cp.catalog;

import com.brinera.cp.objects.enums.DataTypes;

public class SignatureComponent {
    private final String tag;
    private final DataTypes.SignatureModifier modifier;
    private final DataTypes.StorageKind kind;

    public SignatureComponent(String tag, DataTypes.SignatureModifier modifier, DataTypes.StorageKind kind) {
        this.tag = tag;
        this.modifier = modifier;
        this.kind = kind;
    }

    public String getTag() {
        return tag;
    }

    public DataTypes.SignatureModifier getModifier() {
        return modifier;
    }

    public DataTypes.StorageKind getKind() {
        return kind;
    }
}
