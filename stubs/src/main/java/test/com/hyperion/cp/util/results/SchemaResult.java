/* Stand-in for the maker's test code (test.com.hyperion.cp.util.results): what a test reads of a
 * schema: its id, qualified name and the names of its rules. Not the real class. */
package test.com.hyperion.cp.util.results;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.rules.Rule;

import java.io.Serializable;
import java.util.ArrayList;

public class SchemaResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String id;
    public final String qualifiedName;
    public final ArrayList<String> ruleNames = new ArrayList<String>();

    public SchemaResult(Schema schema) {
        id = schema.getId().toDisplayString();
        qualifiedName = schema.getQualifiedName();
        ReadIterator<Rule> iterator = schema.iterator();
        try {
            while (iterator.hasNext()) {
                ruleNames.add(iterator.next().getName());
            }
        } finally {
            iterator.close();
        }
    }
}
