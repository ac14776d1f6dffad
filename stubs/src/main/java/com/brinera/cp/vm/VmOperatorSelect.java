/* Stand-in for the CP server's VM: the select operator. makeQuery reads the children of a select
 * node: nodes standing for forms become the query's components, one for a schema its schema, and
 * the first other object node its context. Not the real host. */
package com.brinera.cp.vm;

import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Schema;

public class VmOperatorSelect {
    public static Query makeQuery(VmNode select) {
        Query query = new Query();
        for (VmNode child = select.getFirstChild(); child != null; child = child.getRightSibling()) {
            Object object = child.getObject();
            if (object instanceof Form) {
                query.addComponent(new QueryComponent((Form) object));
            } else if (object instanceof Schema) {
                query.setSchema((Schema) object);
            } else if (object != null && query.getContextNode() == null) {
                query.setContextNode(child);
            }
        }
        return query;
    }
}
