/* Stand-in for the CP server's object model: a join rule (sources joined on an expression).
 * Not the real host. */
package com.brinera.cp.objects.rules;

import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.enums.DataTypes;

import java.util.ArrayList;

public class JoinRule extends Rule {
    protected final ArrayList<Source> subject = new ArrayList<Source>();
    protected final ArrayList<Source> object = new ArrayList<Source>();

    @Override
    public DataTypes.RuleKind getRuleKind() {
        return DataTypes.RuleKind.JOIN;
    }

    @Override
    public ArrayList<Source> getSubject() {
        return subject;
    }

    @Override
    public ArrayList<Source> getObject() {
        return object;
    }

    protected Expression expression;
    protected String typeString;

    public Expression getExpression() {
        return expression;
    }

    /** The join type as CPL writes it (e.g. "inner"). */
    public String getTypeString() {
        return typeString;
    }
}
