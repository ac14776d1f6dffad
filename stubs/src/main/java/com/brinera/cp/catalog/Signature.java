/* Stand-in for the CP server's catalog: the layout of a kind of catalog object, its tagged fields
 * in order. Not the real host. */
package com.brinera.cp.catalog;

import com.brinera.cp.driver.ISignature;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;
import java.util.Arrays;

public class Signature implements ISignature {
    private final DatumKind kind;
    private final ArrayList<SignatureComponent> components;

    public Signature(DatumKind kind, SignatureComponent... components) {
        this.kind = kind;
        this.components = new ArrayList<SignatureComponent>(Arrays.asList(components));
    }

    public DatumKind getKind() {
        return kind;
    }

    public String[] getTags() {
        String[] tags = new String[components.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = components.get(i).getTag();
        }
        return tags;
    }

    /** The component tagged tag, or null. */
    public SignatureComponent getComponent(String tag) {
        for (SignatureComponent component : components) {
            if (component.getTag().equals(tag)) {
                return component;
            }
        }
        return null;
    }
}
