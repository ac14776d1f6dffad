/* Stand-in for the maker's test code (test.com.hyperion.cp.util.results): what a test reads of a
 * source component: its id, name, source, unit and flags. Not the real class. */
package test.com.hyperion.cp.util.results;

import com.brinera.cp.objects.SourceComponent;

import java.io.Serializable;

public class SourceComponentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String id;
    public final String name;
    public final String source;
    public final String unit;
    public final boolean nullable;
    public final boolean unique;

    public SourceComponentResult(SourceComponent component) {
        id = component.getId().toDisplayString();
        name = component.getName();
        source = component.getSource() == null ? null : component.getSource().getQualifiedName();
        unit = component.getUnit() == null ? null : component.getUnit().getName();
        nullable = component.isNullable();
        unique = component.isUnique();
    }
}
