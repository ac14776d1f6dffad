/* Stand-in for the CP server's object model: the signature of a procedure (family): its name,
 * tagged parameters, return type and condition. Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.metadatum.Metadatum;

import java.util.ArrayList;

public class ProcedureSignature {
    private final String name;
    private final ArrayList<String> tags = new ArrayList<String>();
    private final ArrayList<Metadatum> metadata = new ArrayList<Metadatum>();
    private final Metadatum returnType;
    private final Expression condition;

    public ProcedureSignature(String name, Metadatum returnType, Expression condition) {
        this.name = name;
        this.returnType = returnType;
        this.condition = condition;
    }

    /** Adds a parameter. */
    public void appendComponent(String tag, Metadatum metadatum) {
        tags.add(tag);
        metadata.add(metadatum);
    }

    public String getName() {
        return name;
    }

    public int getComponentCount() {
        return tags.size();
    }

    public String getComponentTag(int index) {
        return tags.get(index);
    }

    public Metadatum getComponentMetadatum(int index) {
        return metadata.get(index);
    }

    public Metadatum getReturnType() {
        return returnType;
    }

    public Expression getCondition() {
        return condition;
    }
}
