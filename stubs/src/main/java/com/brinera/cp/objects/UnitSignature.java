/* Stand-in for the CP server's object model: the ordered tagged components of a composite unit.
 * Not the real host. */
package com.brinera.cp.objects;

import java.util.ArrayList;

public class UnitSignature {
    private final ArrayList<UnitSignatureComponent> components = new ArrayList<UnitSignatureComponent>();

    public UnitSignature() {
    }

    public UnitSignature(ArrayList<UnitSignatureComponent> components) {
        this.components.addAll(components);
    }

    public void appendComponent(UnitSignatureComponent component) {
        components.add(component);
    }

    public int getComponentCount() {
        return components.size();
    }

    public String getComponentTag(int index) {
        return components.get(index).getTag();
    }

    public Unit getComponentUnit(int index) {
        return components.get(index).getUnit();
    }

    /** The unit of the component tagged tag, or null if there is none. */
    public Unit getComponentUnit(String tag) {
        for (UnitSignatureComponent component : components) {
            if (component.getTag().equals(tag)) {
                return component.getUnit();
            }
        }
        return null;
    }

    public java.util.Collection<UnitSignatureComponent> getComponents() {
        return components;
    }
}
