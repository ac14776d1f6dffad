/* Stand-in for the CP server's object model: what Factory.createReference makes. Not the real
 * host. */
package com.brinera.cp.objects.options;

import com.brinera.cp.objects.NamedDatum;

public class ReferenceOptions {
    public String name;
    public NamedDatum referencedObject;
}
