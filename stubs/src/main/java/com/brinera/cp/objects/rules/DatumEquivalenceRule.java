/* Stand-in for the CP server's object model: an equivalence of two data of one metadatum.
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.metadatum.Metadatum;

public class DatumEquivalenceRule extends MemberEquivalenceRule {
    protected Metadatum spec;

    public Metadatum getSpec() {
        return spec;
    }
}
