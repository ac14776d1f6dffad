/* Stand-in for the CP server's VM: a select query: the forms it reads, its context node and its
 * schema. Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.objects.Schema;

import java.util.ArrayList;

public class Query {
    private final ArrayList<QueryComponent> components = new ArrayList<QueryComponent>();
    private VmNode contextNode;
    private Schema schema;

    void addComponent(QueryComponent component) {
        components.add(component);
    }

    void setContextNode(VmNode contextNode) {
        this.contextNode = contextNode;
    }

    void setSchema(Schema schema) {
        this.schema = schema;
    }

    public java.util.List<QueryComponent> getComponents() {
        return components;
    }

    public VmNode getContextNode() {
        return contextNode;
    }

    public Schema getSchema() {
        return schema;
    }

    /** Checks the query before it runs: it must read at least one form. */
    public void prerun() {
        if (components.isEmpty()) {
            throw new VmException("a select query reads no form");
        }
    }
}
