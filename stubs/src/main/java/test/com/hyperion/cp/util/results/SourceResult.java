/* Stand-in for the maker's test code (test.com.hyperion.cp.util.results): what a test reads of a
 * source: its id, qualified name, type, user SQL and the names of its components.
 * Not the real class. */
package test.com.hyperion.cp.util.results;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String id;
    public final String qualifiedName;
    public final String type;
    public final String userSQL;
    public final ArrayList<String> componentNames = new ArrayList<String>();

    public SourceResult(Source source) {
        id = source.getId().toDisplayString();
        qualifiedName = source.getQualifiedName();
        type = source.getType();
        userSQL = source.getUserSQL();
        ReadIterator<SourceComponent> iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                componentNames.add(iterator.next().getName());
            }
        } finally {
            iterator.close();
        }
    }
}
