/* Stand-in for the CP server's object model: a component of a source (a column), with its unit.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.ExpressionComponent;

public class SourceComponent extends NamedDatum implements ExpressionComponent {
    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SOURCECOMPONENT;
    }

    protected boolean nullable;
    protected boolean unique;
    protected Source source;
    protected Unit unit;

    public boolean isNullable() {
        return nullable;
    }

    public boolean isUnique() {
        return unique;
    }

    public Source getSource() {
        return source;
    }

    public Unit getUnit() {
        return unit;
    }
}
