/* Stand-in for the CP server's object model: an association rule (a class associated with others).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.enums.DataTypes;

import java.util.ArrayList;

public class AssociationRule extends Rule {
    protected Clazz subject;
    protected final ArrayList<Clazz> object = new ArrayList<Clazz>();

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.ASSOCIATION;
    }

    @Override
    public Clazz getSubject() {
        return subject;
    }

    @Override
    public ArrayList<Clazz> getObject() {
        return object;
    }
}
