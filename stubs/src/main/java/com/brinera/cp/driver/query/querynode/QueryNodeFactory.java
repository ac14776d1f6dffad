/* Stand-in for the CP server's query driver: makes query nodes. This stand-in does not parse
 * expressions: an expression becomes a value node holding its CPL text. Not the real host. */
package com.brinera.cp.driver.query.querynode;

import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.graph.ContextObject;

public class QueryNodeFactory {

    /** A node that reads a logical element in the given context. */
    public static QueryMappingNode createField(final LogicalElement element, final ContextObject[] context) {
        return new QueryMappingNode() {
            public LogicalElement getElement() {
                return element;
            }

            @Override
            public String toString() {
                return element == null ? "null" : element.getQualifiedName();
            }
        };
    }

    /** A node for the expression: here a value node whose value is the expression's text. */
    public static QueryNode constructExpression(final Expression expression, ContextObject[] context) {
        return new QueryValueNode() {
            public Object getValue() {
                return expression == null ? null : expression.toExpressionString();
            }

            @Override
            public String toString() {
                return String.valueOf(getValue());
            }
        };
    }
}
