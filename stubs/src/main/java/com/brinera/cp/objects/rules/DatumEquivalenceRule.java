/* Stand-in for the CP server's object model: an equivalence of two data of one metadatum.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.enums.DataTypes;

public class DatumEquivalenceRule extends EquivalenceRule {
    protected Datum subject;
    protected Datum object;

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.EQUIVALENCE;
    }

    @Override
    public Datum getSubject() {
        return subject;
    }

    @Override
    public Datum getObject() {
        return object;
    }

    protected Metadatum spec;

    public Metadatum getSpec() {
        return spec;
    }
}
