/* Stand-in for the CP server's object model: what Factory.createCompositeUnit makes. Not the real
 * host. */
package com.brinera.cp.objects.options;

import com.brinera.cp.objects.UnitSignature;

public class CompositeUnitOptions {
    public String name;
    public UnitSignature signature;
}
