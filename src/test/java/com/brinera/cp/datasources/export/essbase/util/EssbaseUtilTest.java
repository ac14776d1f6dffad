package com.brinera.cp.datasources.export.essbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brinera.cp.driver.query.plan.QueryPlan;
import com.brinera.cp.driver.query.plan.QuerySingle;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.TupleValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EssbaseUtilTest {

    private static TupleValue address(int pos) {
        TupleValue address = new TupleValue(null);
        address.setComponent("type", new IntegerValue(1));
        address.setComponent("pos", new IntegerValue(pos));
        return address;
    }

    private static SetValue set(Value... items) {
        return new SetValue(null, Arrays.asList(items));
    }

    /** A model's children are addresses (pos from 1) into its flat structure and settings arrays. */
    @Test
    public void findsTheChildrenOfAStructureInTheModelsArrays() {
        TupleValue first = new TupleValue(null);
        first.setComponent("settings", address(2));
        TupleValue second = new TupleValue(null);
        TupleValue settings = new TupleValue(null);
        TupleValue model = new TupleValue(null);
        model.setComponent("dimensionStructureArray", set(first, second));
        model.setComponent("dimensionSettingsArray", set(new TupleValue(null), settings));
        TupleValue cube = new TupleValue(null);
        cube.setComponent("dimensions", set(address(2), address(1)));

        List<LevelSettings> dims = EssbaseExportRoutines.getNextLevelSettings(model, cube,
                "dimensionStructureArray", "dimensionSettingsArray", "dimensions");

        assertEquals(2, dims.size());
        assertSame(second, dims.get(0).getStructure());
        assertNull(dims.get(0).getSettings());
        assertSame(first, dims.get(1).getStructure());
        assertSame(settings, dims.get(1).getSettings());
        assertEquals(0, EssbaseExportRoutines.getNextLevelSettings(model, second,
                "hierarchyStructureArray", "hierarchySettingsArray", "hierarchies").size());
    }

    @Test
    public void collectsTheSingleSourcePlansOfAPlanTree() {
        final QuerySingle a = new QuerySingle(), b = new QuerySingle(), c = new QuerySingle();
        QueryPlan join = new QueryPlan() {
            public List<QueryPlan> getSubPlans() {
                return Arrays.<QueryPlan>asList(a, new QueryPlan() {
                    public List<QueryPlan> getSubPlans() {
                        return Arrays.<QueryPlan>asList(b, c);
                    }
                });
            }
        };
        List<QuerySingle> leaves = new ArrayList<QuerySingle>();
        QueryDriverUtils.traverseQueryPlanTree(join, leaves);
        assertEquals(Arrays.asList(a, b, c), leaves);
    }
}
