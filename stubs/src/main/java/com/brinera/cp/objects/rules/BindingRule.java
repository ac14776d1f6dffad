/* Stand-in for the CP server's object model: a binding rule (a logical element bound to source expressions).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.enums.DataTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BindingRule extends Rule {
    protected LogicalElement subject;
    protected final ArrayList<Expression> object = new ArrayList<Expression>();

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.BINDING;
    }

    @Override
    public LogicalElement getSubject() {
        return subject;
    }

    @Override
    public ArrayList<Expression> getObject() {
        return object;
    }

    protected Expression filter;
    protected final LinkedHashMap<DomainComponent, ArrayList<Instance>> instances =
            new LinkedHashMap<DomainComponent, ArrayList<Instance>>();

    public Expression getFilter() {
        return filter;
    }

    /** The instances bound, per domain component. */
    public Iterator<Map.Entry<DomainComponent, ArrayList<Instance>>> getInstances() {
        return instances.entrySet().iterator();
    }
}
