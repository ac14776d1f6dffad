/*
 * Collects the ids of catalog objects reachable from a given object, tags each with its kind, and
 * returns them as a tuple of id sets grouped by kind. ExportDescendantObjects walks one datum
 * recursively: it records the datum's id, records each enclosing folder below the root folder, and
 * follows schema rules, domains, expressions and reference-class instances.
 * ExportFormDescendantObjects builds and prepares a query from a form's expression, then runs
 * separate ExportDescendantObjects walks over the query components, the context, the schema and
 * the form's folder, merging each result into one map. Both procedures pass their final map to
 * getAsTuple. Within one walk, all recursive calls share a single id-to-kind map and one set of
 * ids whose schema has already been walked.
 */
package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Collection;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.ReferenceInstance;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.interfaces.DomainComponent;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.DerivedRule;
import com.brinera.cp.objects.rules.MappingRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.RestrictionRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.rules.SourcedRule;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.util.Localization;
import com.brinera.cp.vm.Query;
import com.brinera.cp.vm.QueryComponent;
import com.brinera.cp.vm.VmNode;
import com.brinera.cp.vm.VmOperatorSelect;
import com.brinera.cp.vm.VmParseTree;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;
import com.brinera.cp.vm.VmValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

/**
 * Classes supplied:
 * <dl><dt>{@link ExportDescendantObjects}</dt>
 * <dd>Argument: <i>id</i>, an {@link IdValue} of the object whose descendants are collected.</dd>
 * <dt>{@link ExportFormDescendantObjects}</dt>
 * <dd>Argument: <i>id</i>, an {@link IdValue} of the form whose descendants are collected.</dd>
 * </dl>
 */
public final class ExportMisc {

    // ===============================================================================================================
    // class variables

    private static ODLLogger logger = Localization.getLogger( ExportMisc.class );

    // ===============================================================================================================
    // classes and interfaces


    public static class ExportFormDescendantObjects implements VmSystemProcedure {

        /**
         * Holds the state of one invoke call, passed explicitly to the helpers; a new instance is
         * created per call, so nothing carries over from a previous invocation.
         */
        private class EfdEnvironmentVariables {
            private Query query = null;
            /**
             * The merged result of all walks; because each walk's map is added with putAll, a
             * later walk's kind replaces an earlier one for the same id.
             */
            private HashMap<Id, DatumKind> descendants = null;
            /**
             * Replaced by a new walker before every walk; each getDescendantObject call also makes
             * its own state, so walked schemas are not shared between walks.
             */
            private ExportDescendantObjects edo = null;
            private Form form = null;
        }

        @Override
        public Object invoke( VmTask task ) {
            EfdEnvironmentVariables vars = new EfdEnvironmentVariables();

            VmTaskEnvironment env = task.getTaskEnvironment();
            Factory factory = task.getFactory();

            // The "id" variable must hold an IdValue; any other value, null included, ends in the
            // UncheckedException at the bottom.
            Datum element = ( Datum ) env.getVariableValue( "id" );
            if ( element instanceof IdValue ) {
                Id id = (( IdValue ) element).getValue();
                // If the fetched object is not a Form, null included, the procedure returns the
                // void value instead of throwing.
                element = factory.fetchObject( id );

                VmNode vmNodeBase = null;

                if ( element instanceof Form ) {
                    vars.form = (Form) element;
                    // The top node of the form expression's parse tree is the base from which the
                    // query is built.
                    vmNodeBase = vars.form.getExpression().getParseTree().getTopParseTreeNode();
                } else {
                    return SystemWorkspace.VOID_VALUE();
                }

                // Temp mode and string mode are switched on inside the try, and the finally
                // switches both off on every path, including return and exception.
                try {
                    factory.startTempMode();
                    task.toStringModeOn();

                    // The query is prerun before getQueryElementsIDs reads its components, context
                    // node and schema.
                    vars.query = VmOperatorSelect.makeQuery( vmNodeBase );
                    vars.query.prerun();

                    vars.descendants = new HashMap<Id, DatumKind>();
                    return getQueryElementsIDs( vars );

                } catch ( RuntimeException e ) {
                    // Any runtime failure during query building or walking is wrapped with this
                    // message key; the finally block still restores both modes.
                    throw new ExportException( "CPLUtil.ExportObject.GetDescendantObjects.InternalError", e );
                } finally {
                    factory.stopTempMode();
                    task.toStringModeOff();
                }
            } else {
                throw new UncheckedException( "cputil.IncorrectArgument", "id" );
            }

        } // -- end of invoke

        /**
         * Depth-first search over a parse tree that stops at two kinds of leaves: a source
         * component contributes its connection's descendants and a named datum its own. Any other
         * node descends into its first child and then into that child's right sibling.
         */
        private void parseExpressionNode( VmNode topNode, EfdEnvironmentVariables vars ) {
            if ( topNode.getObject() instanceof SourceComponent ) {
                SourceComponent sourceComponent = (SourceComponent) topNode.getObject();
                Connection connection = sourceComponent.getSource().getConnection();
                vars.descendants.putAll( vars.edo.getDescendantObject( connection ) );
            } else if ( topNode.getObject() instanceof NamedDatum ) {
                vars.descendants.putAll( vars.edo.getDescendantObject( ( SecureDatum ) topNode.getObject() ) );
            } else {
                VmNode leftNode = topNode.getFirstChild();
                if ( leftNode != null ) {
                    parseExpressionNode( leftNode, vars );
                }
                VmNode rightNode = ( leftNode != null ) ? leftNode.getRightSibling() : null;
                if ( rightNode != null ) {
                    parseExpressionNode( rightNode, vars );
                }
            }
        }

        /**
         * Merges walks in a fixed order: query component expressions, then the context object,
         * then the query schema, then the form's folder chain.
         */
        private Tuple getQueryElementsIDs( EfdEnvironmentVariables vars ) {
            for ( QueryComponent component : vars.query.getComponents() ) {
                vars.edo = new ExportDescendantObjects();

                VmNode topNode = component.getForm().getExpression().getParseTree().getTopParseTreeNode();

                parseExpressionNode( topNode, vars );
            }

            if ( vars.query.getContextNode() != null ) {
                // The context node is wrapped in its own parse tree, verified and run with no
                // expected value type, and its result is cast to ContextObject; it is only walked
                // when that result is a SecureDatum.
                VmParseTree vmParseTree = new VmParseTree( vars.query.getContextNode() );

                VmNode topNode = vmParseTree.getTopParseTreeNode();
                topNode.verify( VmValueType.VM_VALUE_TYPE_NONE );

                ContextObject context = ( ContextObject ) topNode.run( VmValueType.VM_VALUE_TYPE_NONE );

                if ( context instanceof SecureDatum ) {
                    vars.edo = new ExportDescendantObjects();
                    vars.descendants.putAll( vars.edo.getDescendantObject( ( SecureDatum ) context ) );
                }
            }

            // A null or empty query schema adds nothing.
            if ( ( vars.query.getSchema() != null ) && ( vars.query.getSchema().size() != 0 ) ) {
                vars.edo = new ExportDescendantObjects();
                vars.descendants.putAll( vars.edo.getDescendantObject( vars.query.getSchema() ) );
            }
            // Runs on every call; walking a folder records that folder and its ancestors up to the
            // root folder, while the form's own id is not added to the map here.
            vars.edo = new ExportDescendantObjects();
            vars.descendants.putAll( vars.edo.getDescendantObject( vars.form.getFolder() ) );

            return getAsTuple( vars.descendants );
        }
    }

    /**
     * Serves both as a VM procedure taking an "id" argument and as the walker used by
     * ExportFormDescendantObjects through the package-private getDescendantObject overloads; it
     * has no fields of its own.
     */
    public static class ExportDescendantObjects implements VmSystemProcedure {

        /**
         * Shared by every recursive call of one walk; a fresh instance per walk gives each walk an
         * empty map and an empty walked-schema set.
         */
        private class EdoEnvironmentVariables {
            private HashMap<Id, DatumKind> descendants = null;
            /**
             * Ids of objects whose schema has been walked; recoursiveGetId checks it so a schema
             * whose rules lead back to its owner cannot recurse endlessly.
             */
            private Set<Id> walkedSchemas = new HashSet<Id>();

            private EdoEnvironmentVariables( HashMap<Id, DatumKind> descendants ) {
                this.descendants = descendants;
            }
        }

        /**
         * Starts a walk at a single datum and returns the map built by that walk alone.
         */
        HashMap<Id, DatumKind> getDescendantObject( SecureDatum sd ) {
            EdoEnvironmentVariables vars = new EdoEnvironmentVariables( new HashMap<Id, DatumKind>() );
            recoursiveGetId( sd, vars );

            return vars.descendants;
        }

        /**
         * Starts directly at the schema rules, so no owning object is recorded for this schema;
         * only the objects its rules lead to are recorded.
         */
        HashMap<Id, DatumKind> getDescendantObject( Schema schema ) {
            EdoEnvironmentVariables vars = new EdoEnvironmentVariables( new HashMap<Id, DatumKind>() );
            obtainSchemaIds( schema, vars );

            return vars.descendants;
        }

        @Override
        public Object invoke( VmTask task ) {
            VmTaskEnvironment env = task.getTaskEnvironment();

            Datum inputValue = ( Datum ) env.getVariableValue( "id" );
            if ( inputValue instanceof IdValue ) {
                Id id = (( IdValue ) inputValue).getValue();

                EdoEnvironmentVariables vars = new EdoEnvironmentVariables( new HashMap<Id, DatumKind>() );

                try {
                    Factory factory = task.getFactory();
                    // A fetched object that is not a SecureDatum fails the cast, and that
                    // ClassCastException is wrapped into an ExportException like any other runtime
                    // failure.
                    SecureDatum element = ( SecureDatum ) factory.fetchObject( id );
                    recoursiveGetId( element, vars );
                } catch ( RuntimeException rte ) {
                    throw new ExportException( "CPLUtil.ExportObject.GetDescendantObjects.InternalError", rte );
                }

                return getAsTuple( vars.descendants );
            } else {
                throw new UncheckedException( "cputil.IncorrectArgument", "id" );
            }

        }

        /**
         * Walks the objects extracted from an expression: a source component leads to its
         * connection, any other SecureDatum component is walked directly, and every other
         * component is ignored.
         */
        void parseExpression( Expression expression, EdoEnvironmentVariables vars ) {
            if ( expression == null )
                return;

            List<ExpressionComponent> components;

            components = new ArrayList<ExpressionComponent>( expression.extractObjects() );

            for ( ExpressionComponent component : components ) {
                if ( component instanceof SourceComponent ) {
                    SourceComponent sourceComponent = ( SourceComponent ) component;
                    Connection connection = sourceComponent.getSource().getConnection();
                    recoursiveGetId( connection, vars );
                } else if ( component instanceof SecureDatum ) {
                    recoursiveGetId( ( SecureDatum ) component, vars );
                }
            }
        }

        /**
         * Walks every instance in the collection; the finally closes the iterator even when a
         * nested walk throws.
         */
        void parseCollectionInstances( Collection<SecureDatum, ?> collection, EdoEnvironmentVariables vars ) {
            ReadIterator<SecureDatum> iterator = collection.iterator();

            try {
                while ( iterator.hasNext() ) {
                    SecureDatum instanceDatum = iterator.next();
                    recoursiveGetId( instanceDatum, vars );
                }
            } finally {
                iterator.close();
            }

        }

        /**
         * Only the domain components that are SecureDatum instances are walked; other components
         * add nothing.
         */
        void parseDomain( Domain domain, EdoEnvironmentVariables vars ) {
            for ( Domain.DomainComponentExtension componentExtension : domain.getComponents() ) {
                DomainComponent component = componentExtension.getComponent();
                if ( component instanceof SecureDatum ) {
                    recoursiveGetId( ( SecureDatum ) component, vars );
                }
            }
        }

        /**
         * Climbs the folder chain one parent at a time, recording each parent as FOLDER until
         * there is no folder or the folder is ROOT_FOLDER, compared by reference. For an object in
         * folder B inside folder A at the root, B is recorded, then A, then the climb stops. The
         * climb goes on even when a folder is already in the map.
         */
        void parseFolders( Id id, EdoEnvironmentVariables vars ) {

            if ( ( id.getFolder() != null ) && ( id.getFolder() != SystemWorkspace.ROOT_FOLDER ) ) {
                Id folderId = id.getFolder().getId();
                if ( !vars.descendants.containsKey( folderId ) )
                    vars.descendants.put( folderId, DatumKind.FOLDER );

                parseFolders( folderId, vars );
            }
        }

        /**
         * Walks every rule of the schema, including nested ones, by rule kind; kinds not listed in
         * the switch add nothing. The base class of a binding subject, or the subject of a
         * restriction, is remembered in datum and walked once after the loop.
         */
        void obtainSchemaIds( Schema schema, EdoEnvironmentVariables vars ) {
            Datum datum = null;
            SecureDatum object = null;
            Domain objectDomain = null;
            Domain subjectDomain = null;
            LogicalElement logicalElement = null;

            java.util.Collection<Rule> rules = schema.getAllRulesRecursive();

            for ( Rule rule : rules ) {
                switch ( rule.getRuleKind() ) {

                // Both domains are walked, then the rule's own schema is walked by calling
                // obtainSchemaIds directly, which does not consult walkedSchemas.
                case MAPPING:
                case REFERENCE_MAPPING: {
                    MappingRule mappingRule = ( MappingRule ) rule;

                    objectDomain = mappingRule.getObject();
                    parseDomain( objectDomain, vars );

                    subjectDomain = mappingRule.getSubject();
                    parseDomain( subjectDomain, vars );

                    obtainSchemaIds( mappingRule.getSchema(), vars );

                    break;
                }

                // The subject's base class is remembered only when the subject is a SecureDatum;
                // each later binding or restriction rule replaces the remembered datum.
                case BINDING:
                    BindingRule bindingRule = ( BindingRule ) rule;

                    logicalElement = bindingRule.getSubject();
                    if ( logicalElement instanceof SecureDatum ) {
                        datum = logicalElement.getBaseClass();
                    }

                    ArrayList<Expression> expressions = bindingRule.getObject();

                    if ( expressions != null ) {
                        for ( Expression expression : expressions ) {
                            this.parseExpression( expression, vars );
                        }
                    }
                    // The filter may be null; parseExpression returns at once for null.
                    this.parseExpression( bindingRule.getFilter(), vars );
                    break;

                case DERIVED:
                    DerivedRule derivationRule = ( DerivedRule ) rule;

                    if ( derivationRule.getSubject() != null ) {
                        this.parseExpression( derivationRule.getSubject().getExpression(), vars );
                    }
                    break;

                // The restriction subject is cast to SecureDatum and remembered like a binding
                // subject; its object expression is then parsed.
                case RESTRICTION:
                    RestrictionRule restrictionRule = ( RestrictionRule ) rule;

                    if ( restrictionRule.getSubject() != null ) {
                        datum = ( SecureDatum ) restrictionRule.getSubject();
                    }
                    if ( restrictionRule.getObject() != null ) {
                        this.parseExpression( restrictionRule.getObject(), vars );
                    }
                    break;

                // The ordered collection's instances are walked, then the expression of every
                // ordering entry.
                case ORDERING:
                    OrderingRule orderingRule = ( OrderingRule ) rule;

                    if ( orderingRule.getSubject() != null ) {
                        this.parseCollectionInstances( orderingRule.getSubject(), vars );
                    }

                    ArrayList<Ordering> ordeings = orderingRule.getObject();
                    for ( Ordering ordering : ordeings ) {
                        this.parseExpression( ordering.getExpression(), vars );
                    }
                    break;

                // These three kinds share the SourcedRule shape: object and subject are walked
                // when they are SecureDatum, then the rule's own schema is walked.
                case ATTRIBUTE:
                case EQUIVALENCE:
                case RULESET:
                    SourcedRule sourceRule = ( SourcedRule ) rule;

                    if ( sourceRule.getObject() instanceof SecureDatum ) {
                        recoursiveGetId( ( SecureDatum ) sourceRule.getObject(), vars );
                    }

                    if ( sourceRule.getSubject() instanceof SecureDatum ) {
                        recoursiveGetId( ( SecureDatum ) sourceRule.getSubject(), vars );
                    }

                    obtainSchemaIds( sourceRule.getSchema(), vars );
                    break;

                } // switch
            } // for

            // Only the last remembered datum is walked, and only if its id is not already in the
            // map. If a binding rule remembers class X and a later restriction remembers Y, only Y
            // is walked here.
            if ( datum != null ) {
                if ( vars.descendants.containsKey( ( ( SecureDatum ) datum ).getId() ) == false ) {
                    this.recoursiveGetId( ( SecureDatum ) datum, vars );
                }
            }

            if ( object != null ) {
                if ( vars.descendants.containsKey( object.getId() ) == false ) {
                    this.recoursiveGetId( object, vars );
                }
            }
        }

        /**
         * Records the object by kind and, for dataset, alias set, hierarchy and class objects,
         * chooses a schema that is then walked once per id. Kinds not listed in the switch add
         * nothing to the map.
         */
        protected void recoursiveGetId( SecureDatum object, EdoEnvironmentVariables vars ) {

            Id id = object.getId();
            Schema element = null;

            switch ( object.getObjectKind() ) {
            case DATASET:
            case ALIASSET:
            case HIERARCHY:
                // The first kind recorded for an id wins; the object's schema is walked below
                // at most once per id.
                if ( vars.descendants.containsKey( id ) == false ) {
                    vars.descendants.put( id, object.getObjectKind() );
                    parseFolders( id, vars );
                }

                // The schema is taken even when the id was already recorded; the walkedSchemas
                // check below decides whether it is walked again.
                element = ( ( ContextObject ) object ).getSchema();
                break;

            // A logical element is recorded through its base class: the entry is keyed by the
            // class id with kind CLASS, while the presence test uses the element's own id. No
            // schema is chosen for this kind.
            case LOGICALELEMENT:
                // ELEMENT BOUND TO CLASS
                LogicalElement le = ( LogicalElement ) object;
                Id clazzId = le.getBaseClass().getId();

                if ( vars.descendants.containsKey( id ) == false ) {
                    vars.descendants.put( clazzId, DatumKind.CLASS );
                    parseFolders( clazzId, vars );
                }

                break;

            case CLASS:
                if ( vars.descendants.containsKey( id ) == false ) {
                    vars.descendants.put( id, DatumKind.CLASS );
                    parseFolders( id, vars );
                }

                // The class schema is walked after the switch; a reference class additionally has
                // each of its instances walked, plus each instance's reference value when that
                // value is a SecureDatum.
                element = ( ( Clazz ) object ).getSchema();

                if ( object instanceof ReferenceClass ) {
                    ReadIterator< ? extends SecureDatum> iterator = ( ( Collection ) object ).iterator();

                    try {
                        while ( iterator.hasNext() ) {
                            SecureDatum instanceDatum = iterator.next();
                            recoursiveGetId( instanceDatum, vars );
                            if ( instanceDatum instanceof ReferenceInstance ) {
                                Datum refValue = (( ReferenceInstance ) instanceDatum).getValue();
                                if ( refValue instanceof SecureDatum ) {
                                    recoursiveGetId( ( SecureDatum ) refValue, vars );
                                }
                            }
                        }
                    } finally {
                        // Closed in finally so the iterator is released even when a nested walk
                        // throws.
                        iterator.close();
                    }

                }
                break;

            // Connections and folders are recorded without a schema, so the walk ends with their
            // folder chain.
            case CONNECTION:
                if ( vars.descendants.containsKey( id ) == false ) {
                    vars.descendants.put( id, DatumKind.CONNECTION );
                    parseFolders( id, vars );
                }
                break;

            case FOLDER:
                if ( vars.descendants.containsKey( id ) == false ) {
                    vars.descendants.put( id, DatumKind.FOLDER );
                    parseFolders( id, vars );
                }
                break;

            }

            // Set.add returns false for an id already present, so each object's schema is walked
            // at most once per walk, even when its rules lead back to it.
            if ( ( element != null ) && vars.walkedSchemas.add( id ) ) {
                this.obtainSchemaIds( element, vars );
            }

        }

    } // end of Classes/Interfaces

    /**
     * Sorts the map into eight id sets, one per kind, and returns them under fixed names in one
     * tuple. The map's other kinds are dropped, and the sets come back empty when the map is
     * empty.
     */
    static Tuple getAsTuple( HashMap<Id, DatumKind> descendants ) {

        // The factory comes from the current VM task rather than from a parameter.
        Factory factory = VmTask.current().getFactory();

        Folder currentFolder = factory.getCurrentFolder();
        ArrayUnit unit = null;

        try {
            // The unit named "id[]" is looked up with the root folder as the current folder; the
            // finally restores the caller's folder even if the lookup throws.
            factory.setCurrentFolder( SystemWorkspace.ROOT_FOLDER );
            unit = ( ArrayUnit ) factory.fetchObject( DatumKind.UNIT, "id[]" );
        } finally {
            factory.setCurrentFolder( currentFolder );
        }

        // All eight sets share the same unit.
        SetValue dataSets = new SetValue( unit );
        SetValue categories = new SetValue( unit );
        SetValue hierarchies = new SetValue( unit );
        SetValue aliasSets = new SetValue( unit );
        SetValue classes = new SetValue( unit );
        SetValue connections = new SetValue( unit );
        SetValue folders = new SetValue( unit );
        SetValue forms = new SetValue( unit );

        WriteAccessor<Value> dataSetIterator = null;
        WriteAccessor<Value> categoryIterator = null;
        WriteAccessor<Value> hierarchyIterator = null;
        WriteAccessor<Value> aliasSetIterator = null;
        WriteAccessor<Value> classIterator = null;
        WriteAccessor<Value> connectionIterator = null;
        WriteAccessor<Value> foldersIterator = null;
        WriteAccessor<Value> formsIterator = null;
        try {

            dataSetIterator = dataSets.write_accessor();
            categoryIterator = categories.write_accessor();
            hierarchyIterator = hierarchies.write_accessor();
            aliasSetIterator = aliasSets.write_accessor();
            classIterator = classes.write_accessor();
            connectionIterator = connections.write_accessor();
            foldersIterator = folders.write_accessor();
            formsIterator = forms.write_accessor();

            // Ids are appended in the HashMap's iteration order, which is unspecified; each id
            // goes to exactly one set because the map holds one kind per id.
            for ( Map.Entry<Id, DatumKind> pair : descendants.entrySet() ) {
                IdValue idValue = new IdValue( pair.getKey() );
                switch ( pair.getValue() ) {
                case CATEGORY:
                    categoryIterator.append( idValue );
                    break;
                case DATASET:
                    dataSetIterator.append( idValue );
                    break;
                case ALIASSET:
                    aliasSetIterator.append( idValue );
                    break;
                case HIERARCHY:
                    hierarchyIterator.append( idValue );
                    break;
                case CLASS:
                    classIterator.append( idValue );
                    break;
                case CONNECTION:
                    connectionIterator.append( idValue );
                    break;
                case FOLDER:
                    foldersIterator.append( idValue );
                    break;
                case FORM:
                    formsIterator.append( idValue );
                    break;
                }
            }
        } catch ( UncheckedException ue ) {
            // An UncheckedException while opening accessors or appending is only logged; the sets
            // filled so far are still closed and returned.
            logger.log( Level.SEVERE, "ErrorInParsingDescendants" );
        } finally {
            // An accessor is null only if an earlier write_accessor call threw first, so only
            // opened accessors are closed.
            if ( dataSetIterator != null ) {
                dataSetIterator.close();
            }
            if ( aliasSetIterator != null ) {
                aliasSetIterator.close();
            }
            if ( categoryIterator != null ) {
                categoryIterator.close();
            }
            if ( hierarchyIterator != null ) {
                hierarchyIterator.close();
            }
            if ( classIterator != null ) {
                classIterator.close();
            }
            if ( connectionIterator != null ) {
                connectionIterator.close();
            }
            if ( foldersIterator != null ) {
                foldersIterator.close();
            }
            if ( formsIterator != null ) {
                formsIterator.close();
            }
        }
        // Each call returns the tuple with all eight components, including empty sets.
        Tuple tuple = new Tuple();
        tuple.addComponent( "datasets", dataSets );
        tuple.addComponent( "categories", categories );
        tuple.addComponent( "hierarchies", hierarchies );
        tuple.addComponent( "aliassets", aliasSets );
        tuple.addComponent( "classes", classes );
        tuple.addComponent( "connections", connections );
        tuple.addComponent( "folders", folders );
        tuple.addComponent( "forms", forms );

        return tuple;
    }
}
