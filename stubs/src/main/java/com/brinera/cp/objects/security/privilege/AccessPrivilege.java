/* Stand-in for the CP server's object model: the privilege of an access level on a metadatum.
 * Not the real host. */
package com.brinera.cp.objects.security.privilege;

import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.metadatum.Metadatum;

public class AccessPrivilege extends Privilege {
    private static final Signature SIGNATURE = new Signature(DatumKind.PRIVILEGE,
            new SignatureComponent("accessLevel", DataTypes.SignatureModifier.NONE, PrimitiveType.KIND),
            new SignatureComponent("restrictedType", DataTypes.SignatureModifier.NONE, DataTypes.ObjectKind.METADATUM));

    private final DataTypes.AccessLevel accessLevel;
    private final Metadatum restrictedType;

    public AccessPrivilege(DataTypes.AccessLevel accessLevel, Metadatum restrictedType) {
        this.accessLevel = accessLevel;
        this.restrictedType = restrictedType;
    }

    /** The catalog layout of a privilege: its access level and the metadatum it is on. */
    public static Signature getSignature() {
        return SIGNATURE;
    }

    public DataTypes.AccessLevel getAccessLevel() {
        return accessLevel;
    }

    public Metadatum getRestrictedType() {
        return restrictedType;
    }
}
