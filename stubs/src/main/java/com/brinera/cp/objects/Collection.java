/* Stand-in for the CP server's object model: a collection, a logical element holding items, with an expression, a schema and a template.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;

public abstract class Collection<T, C> extends LogicalElement {
    protected final java.util.List<T> items = new java.util.ArrayList<T>();
    protected Expression expression;
    protected Schema schema;
    protected String template;

    public ReadIterator<T> iterator() {
        return new ListReadIterator<T>(items);
    }

    public Expression getExpression() {
        return expression;
    }

    public Schema getSchema() {
        return schema;
    }

    public String getTemplate() {
        return template;
    }
}
