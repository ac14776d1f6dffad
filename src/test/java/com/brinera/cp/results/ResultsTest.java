package com.brinera.cp.results;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class ResultsTest {

    private static TableResultImpl table(Object[]... rows) {
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        for (Object[] row : rows)
            list.add(row);
        return new TableResultImpl(ResultTypes.ObjectType.VALUE,
                new Header[] { new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "x", "string") }, list);
    }

    @Test
    public void tableEqualityComparesRowByRow() {
        assertTrue(table(new Object[] { "a" }, null).equals(table(new Object[] { "a" }, null)));
        assertFalse(table(new Object[] { "a" }, null).equals(table(new Object[] { "a" }, new Object[] { "b" })));
        assertFalse(table(new Object[] { "a" }).equals(table(new Object[] { "b" })));
    }
}
