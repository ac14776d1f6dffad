/* Stand-in for the CP server's object model: an ordering rule (a collection ordered by expressions).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Collection;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.enums.DataTypes;

import java.util.ArrayList;

public class OrderingRule extends Rule {
    protected Collection subject;
    protected final ArrayList<Ordering> object = new ArrayList<Ordering>();

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.ORDERING;
    }

    @Override
    public Collection getSubject() {
        return subject;
    }

    @Override
    public ArrayList<Ordering> getObject() {
        return object;
    }
}
