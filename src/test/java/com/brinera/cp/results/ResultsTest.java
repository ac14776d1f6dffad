/*
 * Checks result tables and their client objects: table equality over rows and cells including
 * nulls, and a set refusing to generate elements of a class it cannot make. It also checks that an
 * association rule passes from the server-side table factory to the client factory with its
 * subject intact.
 */
package com.brinera.cp.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.RegularClass;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.rules.AssociationRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.results.client.AssociationRelationship;
import com.brinera.cp.results.client.ClientFactory;
import com.brinera.cp.results.server.TableFactory;
import java.util.ArrayList;

import org.junit.Test;

public class ResultsTest {

    /**
     * Builds a one-column string table; each argument is one row, and a null argument adds a null
     * row.
     */
    private static TableResultImpl table(Object[]... rows) {
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        for (Object[] row : rows)
            list.add(row);
        return new TableResultImpl(ResultTypes.ObjectType.VALUE,
                new Header[] { new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "x", "string") }, list);
    }

    @Test
    public void tableEqualityComparesRowByRow() {
        // Null rows match null rows, while a null row against a real row, or a different cell,
        // makes the tables unequal.
        assertTrue(table(new Object[] { "a" }, null).equals(table(new Object[] { "a" }, null)));
        assertFalse(table(new Object[] { "a" }, null).equals(table(new Object[] { "a" }, new Object[] { "b" })));
        assertFalse(table(new Object[] { "a" }).equals(table(new Object[] { "b" })));
        // Null cells compare equal to null cells but not to a value.
        assertTrue(table(new Object[] { null }).equals(table(new Object[] { null })));
        assertFalse(table(new Object[] { null }).equals(table(new Object[] { "a" })));
    }

    /** A set whose element class cannot be made, such as a set of sets, says so and adds nothing. */
    @Test
    public void setGeneratesOnlyElementsItCanMake() {
        // The element class is the raw TableableSet, which generate cannot make.
        TableableSet<TableableSet<AssociationRelationship>> sets = new TableableSet<TableableSet<AssociationRelationship>>(
                new ArrayList<TableableSet<AssociationRelationship>>(), TableableSet.class);
        try {
            sets.generate(null);
            fail();
        } catch (IllegalStateException e) {
            // The list is checked inside the catch, so the failure must come before anything is
            // added.
            assertEquals(0, sets.getList().size());
        }
    }

    /** An association rule that the server sends reads back on the client with its subject. */
    @Test
    public void associationRuleReadsBackWithItsSubject() {
        final Folder home = new Folder("f", SystemWorkspace.ROOT_FOLDER, DataTypes.FolderType.REGULAR);
        // Anonymous subclasses with instance initializers set these fields directly.
        final Clazz product = new RegularClass() {
            {
                name = "Product";
                folder = home;
            }
        };
        Rule rule = new AssociationRule() {
            {
                subject = product;
            }
        };
        AssociationRelationship read = ClientFactory.createObject(TableFactory.createResult(rule), AssociationRelationship.class);
        // On the client side the subject's id is the display string of the server-side id.
        assertEquals(product.getId().toDisplayString(), read.getSubject().getId());
    }
}
