/* Stand-in for the CP server's object model: one ordering of an ordering rule, an expression and
 * a direction. Not the real host. */
package com.brinera.cp.objects.misc;

import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.enums.DataTypes;

public class Ordering {
    private final Expression expression;
    private final DataTypes.OrderingDirection direction;

    public Ordering(Expression expression, DataTypes.OrderingDirection direction) {
        this.expression = expression;
        this.direction = direction;
    }

    public Expression getExpression() {
        return expression;
    }

    public DataTypes.OrderingDirection getDirection() {
        return direction;
    }
}
