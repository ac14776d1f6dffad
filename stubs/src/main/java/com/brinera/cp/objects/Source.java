/* Stand-in for the CP server's object model: a source of a connection (a table or file) and its components.
 * Not the real host. */
package com.brinera.cp.objects;

import com.brinera.cp.catalog.ListReadIterator;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.ExpressionComponent;

public class Source extends NamedDatum implements ExpressionComponent {
    protected final java.util.List<SourceComponent> items = new java.util.ArrayList<SourceComponent>();

    @Override
    public DatumKind getObjectKind() {
        return DatumKind.SOURCE;
    }

    protected Connection connection;
    protected String displayName;
    protected String type;
    protected String userSQL;
    protected String[] levels;

    public ReadIterator<SourceComponent> iterator() {
        return new ListReadIterator<SourceComponent>(items);
    }

    public Connection getConnection() {
        return connection;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public String getUserSQL() {
        return userSQL;
    }

    public String[] getLevels() {
        return levels;
    }
}
