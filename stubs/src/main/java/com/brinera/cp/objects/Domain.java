/* Stand-in for the CP server's object model: a domain, a list of domain components (classes,
 * hierarchies, categories) that mapping rules map. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.DomainComponent;

import java.util.ArrayList;

public class Domain extends NamedDatum {
    protected final ArrayList<DomainComponentExtension> components = new ArrayList<DomainComponentExtension>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.DOMAIN;
    }

    public java.util.Collection<DomainComponentExtension> getComponents() {
        return components;
    }

    /** One entry of a domain: a domain component. */
    public static class DomainComponentExtension {
        private final DomainComponent component;

        public DomainComponentExtension(DomainComponent component) {
            this.component = component;
        }

        public DomainComponent getComponent() {
            return component;
        }
    }
}
