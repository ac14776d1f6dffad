/* Stand-in for the CP server's object model: a logical element, a tagged element of a class.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.ExpressionComponent;

public abstract class LogicalElement extends NamedDatum implements ExpressionComponent {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.LOGICALELEMENT;
    }

    protected Clazz baseClass;
    protected String tag;

    public Clazz getBaseClass() {
        return baseClass;
    }

    public String getTag() {
        return tag;
    }
}
