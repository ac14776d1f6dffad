/*
 * Extends the shared collection entity with a list of equivalence relationships, and reports
 * itself as a TWINSET collection and a FACTSET object. Every tag goes to CollectionBase first;
 * only "equivalences" is handled here. That tag is a nested TableableSet of
 * EquivalenceRelationship rows, which generate creates empty for reading and putField then stores.
 * getFirst and getSecond read the single relationship the code expects.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collection entity whose members are linked by equivalence relationships.
 */
public class TwinSetEntity extends CollectionBase implements ElementCollection {
    private static final long serialVersionUID = -7550157371738380089L;
    /**
     * Stored as passed. It stays null after the no-arg constructor until "equivalences" is put,
     * and getFirst or getSecond then throw NullPointerException.
     */
    ArrayList<EquivalenceRelationship> equivalenceRules;

    public TwinSetEntity(String id, String path, String xName, String info, ExpressionStructure expression, 
						 String template,
                         ArrayList<EntityProperty> elementProperties,
                         HashMap<String, PropertyValue> staticProperties,
                         ArrayList<RestrictionRelationship> restrictions, ArrayList<BindingRelationship> bindings,
                         ArrayList<EquivalenceRelationship> equivalenceRules, ArrayList<OrderingRelationship> orderings)
    {
		super(id, path, xName, info, expression, template, elementProperties, staticProperties, restrictions, bindings, orderings);
        this.equivalenceRules = equivalenceRules;
    }

    public ArrayList<EquivalenceRelationship> getEquivalenceRelationships() {
        return equivalenceRules;
    }

    public String getFirst() {
        // Expects exactly one relationship. The assert runs only when assertions are enabled;
        // otherwise an empty list throws IndexOutOfBoundsException, and any relationships after
        // the first are ignored.
        assert equivalenceRules.size() == 1;
        return equivalenceRules.get(0).getFirst();
    }

    public String getSecond() {
        // Follows the same one-relationship rule as getFirst, returning the first relationship's
        // getSecond.
        assert equivalenceRules.size() == 1;
        return equivalenceRules.get(0).getSecond();
    }

    @Override
    public CollectionKind getCollectionKind() {
        return CollectionKind.TWINSET;
    }

    @Override
    public ResultTypes.ObjectType getObjectType() {
        return ResultTypes.ObjectType.FACTSET;
    }

    /**
     * Built once at class initialization: a copy of CollectionBase's headers as they stand then,
     * followed by "equivalences".
     */
    private static ArrayList<Header> HEADERS = new ArrayList<>();
    static {
        HEADERS.addAll(CollectionBase.HEADERS);
        HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "equivalences", ""));
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return HEADERS;
    }

    @Override
    public Object getField(String tag) {
        // A non-null answer from CollectionBase wins; only null falls through to "equivalences".
        final Object obj = super.getField(tag);
        if (obj != null) return obj;
        if (Util.isTrivial(tag)) return null;
        if (tag.equals("equivalences")) return new TableableSet<EquivalenceRelationship>(equivalenceRules, EquivalenceRelationship.class);
        return null;
    }

    @Override
    public boolean putField(String tag, Object value) {
        if (super.putField(tag, value)) return true;
        if (tag.equals("equivalences")) {
            // The value must be a TableableSet; its list replaces the stored relationships.
            equivalenceRules = ((TableableSet<EquivalenceRelationship>)value).getList();
        }
        return false;
    }

    @Override
    public TableableObject generate(String tag) {
        final TableableObject obj = super.generate(tag);
        if (obj != null) return obj;
        // An empty set typed with EquivalenceRelationship.class, used for reading nested rows.
        if (tag.equals("equivalences")) return new TableableSet<>(new ArrayList<>(), EquivalenceRelationship.class);
        return null;
    }
        /**
         * Leaves equivalenceRules null until "equivalences" is put.
         */
        public TwinSetEntity() {
    }
}
