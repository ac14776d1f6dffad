/* Stand-in for the CP server's object model: finds how a value of one unit converts to another,
 * through the conversion rules of the catalog. Not the real host. */
package com.brinera.cp.objects.graph;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.rules.ConversionRule;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnitConverter {

    /** The chain of conversion rules that leads from one unit to the other (shortest first found),
     * or null if there is none. */
    public static java.util.Collection<ConversionRule> findVmConversion(Unit from, Unit to) {
        ArrayList<ConversionRule> rules = new ArrayList<ConversionRule>();
        for (SecureDatum object : Catalog.getInstance().getObjects()) {
            if (object instanceof ConversionRule) {
                rules.add((ConversionRule) object);
            }
        }
        Map<Unit, ConversionRule> reachedBy = new HashMap<Unit, ConversionRule>();
        ArrayDeque<Unit> queue = new ArrayDeque<Unit>();
        queue.add(from);
        reachedBy.put(from, null);
        while (!queue.isEmpty()) {
            Unit unit = queue.remove();
            if (unit == to && unit != from) {
                ArrayList<ConversionRule> path = new ArrayList<ConversionRule>();
                for (Unit u = to; reachedBy.get(u) != null; u = reachedBy.get(u).getSubject()) {
                    path.add(0, reachedBy.get(u));
                }
                return path;
            }
            for (ConversionRule rule : rules) {
                Unit next = rule.getObject();
                if (rule.getSubject() == unit && next != null && !reachedBy.containsKey(next)) {
                    reachedBy.put(next, rule);
                    queue.add(next);
                }
            }
        }
        return null;
    }
}
