/* Stand-in for the CP server's object model: a form, a collection defined by a condition, with a procedure signature.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;

public class Form extends Collection<SecureDatum, Object> {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.FORM;
    }

    protected Expression condition;
    protected ProcedureSignature familySignature;

    public Expression getCondition() {
        return condition;
    }

    public ProcedureSignature getFamilySignature() {
        return familySignature;
    }
}
