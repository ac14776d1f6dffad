package com.brinera.cp.cplutil;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.datasources.export.essbase.util.QueryDriverUtils;
import com.brinera.cp.driver.DriverEngine;
import com.brinera.cp.driver.query.FetchQuery;
import com.brinera.cp.driver.query.QueryFactory;
import com.brinera.cp.driver.query.plan.QueryPlan;
import com.brinera.cp.driver.query.plan.QuerySingle;
import com.brinera.cp.driver.query.querynode.QueryFunctionNode;
import com.brinera.cp.driver.query.querynode.QueryGroupByNode;
import com.brinera.cp.driver.query.querynode.QueryNode;
import com.brinera.cp.driver.query.querynode.QueryNodeFactory;
import com.brinera.cp.driver.query.querynode.QueryOperationNode;
import com.brinera.cp.driver.query.querynode.QueryValueNode;
import com.brinera.cp.driver.query.querynode.impl.QueryMultiNode;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.graph.ContextObject;
import com.brinera.cp.objects.misc.Ordering;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.OrderingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Validator class to validate binding rules using Query driver.
 *
 */
public class BindingValidator {


    /**
     * Inner class that implements VmSystemProcedure interface.
     *
     */
    public static class ValidateBinding implements VmSystemProcedure {

        @Override
        public Object invoke(VmTask task) {
            // Every validation step appends its messages to this status, which is returned whether
            // validation passes or fails.
            Datum retStat = (Datum) VmUtil.runProcedure("util", "createReturnStatus", new String[0], new Datum[0]);

            //get class
            Clazz clazz = (Clazz) task.getTaskEnvironment().getVariableValue("class");

            Schema sch = (Schema) task.getTaskEnvironment().getVariableValue("schema");

            List<Expression> qExpressions = new ArrayList<Expression>();    //q for queries
            List<Expression> fExpressions = new ArrayList<Expression>();    //f for filters
            List<Expression> allExpressions = new ArrayList<Expression>();

            //get all rules from the schema
            for (Rule rule : sch.getAllRulesRecursive()) {
                if (rule instanceof BindingRule) {
                    BindingRule bRule = (BindingRule) rule;
                    // Only the first expression of each binding rule is used; the assert flags
                    // rules with more than one, and an empty list throws here.
                    ArrayList<Expression> ruleEspressions = bRule.getObject();
                    assert (ruleEspressions.size() < 2);
                    Expression expr = ruleEspressions.get(0);
                    qExpressions.add(expr);
                    
                    // Filters are kept apart so the class check can apply flat-file filter rules
                    // to them separately.
                    expr = bRule.getFilter();

                    if (expr != null) {
                        fExpressions.add(expr);
                    }
                } else if (rule instanceof OrderingRule) {
                    OrderingRule oRule = (OrderingRule) rule;
                    ArrayList<Ordering> orderings = oRule.getObject();
                    for (Ordering ordering : orderings) {
                        Expression expr = ordering.getExpression();
                        qExpressions.add(expr);
                    }
                }
            }
            // Query expressions come first, then filters, so field names f0, f1, ... follow that
            // order in every scope.
            allExpressions.addAll(qExpressions);
            allExpressions.addAll(fExpressions);

            //validation of expressions in class scope
            if (!validateExpressionsInClassContext(qExpressions, fExpressions, clazz, retStat)) {
                // Scopes are checked in order class, hierarchy, dataset, drill-through; the first
                // failing scope stops the rest.
                return retStat;
            }

            //validation of expressions in hierarchy scope
            Collection hierarchies = clazz.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
            for (Object hier : hierarchies) {
                if (!validateExpressionsInHierarchyContext(allExpressions, clazz, (Hierarchy) hier, retStat)) {
                    return retStat;
                }
            }

            //validation of expressions in dataset scope
            Collection datasets = clazz.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.DATASET);
            for (Object dataset : datasets) {
                if (!validateExpressionsInDataSetContext(allExpressions, clazz, (DataSet) dataset, retStat)) {
                    return retStat;
                }
            }
            
            // Id of the class being validated, compared against each report's argument ids.
            IdValue clazzId = new IdValue(clazz.getId());
            
            //validation of expressions in drill-through scope
            Set dtrs = (Set) VmUtil.runProcedure("drillthrough", "getAllDrillThroughReportsInCatalog", new String[0], new Datum[0]);

            // Iterators are closed in finally blocks, so an early return from a nested level still
            // releases every outer iterator.
            ReadIterator<Datum> ri = dtrs.iterator();
            try {
                while (ri.hasNext()) {
                    Form dtrForm = (Form) ri.next();
                    TupleValue v = (TupleValue) dtrForm.getProperty("drillreport");
                    if (v != null) {
                        SetValue args = (SetValue) v.getComponent("args");
                        if (args != null) {
                            ReadIterator<Value> ri2 = args.iterator();
                            try {
                                while (ri2.hasNext()) {
                                    TupleValue arg = (TupleValue) ri2.next();
                                    SetValue ids = (SetValue) arg.getComponent("ids");
                                    if (ids != null) {
                                        ReadIterator<Value> ri3 = ids.iterator();
                                        try {
                                            while (ri3.hasNext()) {
                                                IdValue id = (IdValue) ri3.next();
                                                if (id != null) {
                                                    if (id.equals(clazzId)) {
                                                        // A report is validated once per matching id, so a
                                                        // class listed twice in one report's arguments is
                                                        // checked twice.
                                                        if (!validateExpressionsInDTR(allExpressions, clazz, dtrForm, args, retStat)) {
                                                            return retStat;
                                                        }
                                                    }
                                                }
                                            }
                                        } finally {
                                            ri3.close();
                                        }
                                    }
                                }
                            } finally {
                                ri2.close();
                            }
                        }
                    }
                }
            } finally {
                ri.close();
            }
            // All validations passed
            return retStat;
        }

        /**
         * Fields are the expressions followed by value and caption of every other class in the
         * report arguments; valid only if the driver resolves it to a single plan.
         */
        private boolean validateExpressionsInDTR(List<Expression> expressions, Clazz clazz, Form dtrForm, SetValue args, Datum retStat) {
            //create an empty query
            FetchQuery fQuery = QueryFactory.createFetchQuery();

            int i = 0;

            //add each expression to the query as a field
            for (Expression expr : expressions) {
                ContextObject[] empty = {};
                QueryNode qNode = QueryNodeFactory.constructExpression(expr, empty);
                fQuery.addField("f" + i, qNode);
                i++;
            }

            IdValue clazzId = new IdValue(clazz.getId());

            ReadIterator<Value> ri2 = args.iterator();
            try {
                while (ri2.hasNext()) {
                    TupleValue arg = (TupleValue) ri2.next();
                    SetValue ids = (SetValue) arg.getComponent("ids");
                    if (ids != null) {
                        ReadIterator<Value> ri3 = ids.iterator();
                        try {
                            while (ri3.hasNext()) {
                                IdValue id = (IdValue) ri3.next();
                                // Unlike invoke, there is no null check on id here, so a null
                                // entry throws NullPointerException.
                                if (!id.equals(clazzId)) {
                                    Clazz dtrClass = (Clazz) Catalog.getInstance().getObject(id.getValue());
                                    // add value as a field to the query
                                    fQuery.addField("f" + i, QueryNodeFactory.createField(dtrClass.getValueElement(), new ContextObject[]{dtrClass}));
                                    i++;

                                    //add caption as a field to the query
                                    fQuery.addField("f" + i, QueryNodeFactory.createField(dtrClass.getCaptionElement(), new ContextObject[]{dtrClass}));
                                    i++;
                                }
                            }
                        } finally {
                            ri3.close();
                        }
                    }
                }
            } finally {
                ri2.close();
            }


            try {
                //if the driver is able to process the query without any 
                //exceptions being thrown, then the expressions are valid
                //in the drill-through scope
                DriverEngine.getInstance().processQuery(fQuery);
                QueryPlan qp = fQuery.getQueryPlan();
                if (qp instanceof QuerySingle) {
                    return true;
                }
            } catch (Throwable e) {
                // If anything goes wrong, then validation message needs to be created
                addSysMessageKey(retStat, e.toString());
                return false;
            }
            // The query could not be resolved by a single plan,
            //so validation message needs to be created
            addSysMessageKey(retStat, "BindingValidationException", dtrForm.getQualifiedName());
            return false;
        }

        private boolean validateExpressionsInDataSetContext(List<Expression> expressions, Clazz clazz, DataSet dset, Datum retStat) {
            //TODO add validation checks for DataSets
            //ok as of now
            return true;
        }

        /**
         * Builds one query of all query and filter expressions and requires the driver to resolve
         * it to at most one leaf plan.
         */
        private boolean validateExpressionsInClassContext(List<Expression> qExpressions, List<Expression> fExpressions, Clazz clazz, Datum retStat) {
            //create an empty query
            FetchQuery fQuery = QueryFactory.createFetchQuery();

            //List to keep all query nodes(q)
            ArrayList<QueryNode> qNodes = new ArrayList<QueryNode>();
            //List to keep all filter nodes(f)
            ArrayList<QueryNode> fNodes = new ArrayList<QueryNode>();

            int i = 0;

            //add each query expression to the query as a field
            for (Expression expr : qExpressions) {
                ContextObject[] empty = {};
                QueryNode qNode = QueryNodeFactory.constructExpression(expr, empty);
                qNodes.add(qNode);
                fQuery.addField("f" + i, qNode);
                i++;
            }
            //add each filter expression to the query as a field
            for (Expression expr : fExpressions) {
                ContextObject[] empty = {};
                QueryNode qNode = QueryNodeFactory.constructExpression(expr, empty);
                fNodes.add(qNode);
                fQuery.addField("f" + i, qNode);
                i++;
            }

            try {
                //if the driver is able to process the query without any 
                //exceptions being thrown, then the expressions are valid
                //in the class scope
                DriverEngine.getInstance().processQuery(fQuery);
                List<QuerySingle> leafPlans = new ArrayList<QuerySingle>();
                QueryDriverUtils.traverseQueryPlanTree(fQuery.getQueryPlan(), leafPlans);
                // Zero or one leaf plan means the whole query can run against a single source.
                if (leafPlans.size() <= 1) {
                // All field nodes are to be treated specially for flat files
                    String protocol = fQuery.getConnection().getProtocol();
                    boolean ffResult = true;
                    // For ftp and server123 connections each node is further restricted to
                    // supported flat-file constructs.
                    if (protocol.equalsIgnoreCase("ftp") || protocol.equalsIgnoreCase("server123")) {
                        for (QueryNode qNode : qNodes) {
                            // The && short-circuits, so after the first failure later nodes are
                            // not checked and add no further messages.
                            ffResult = ffResult && processFlatFileQueryNode(qNode, retStat);
                        }
                        for (QueryNode fNode : fNodes) {
                            ffResult = ffResult && processFlatFileFilterNode(fNode, retStat);
                        }
                    }
                    return ffResult;
                }
            } catch (Throwable e) {
                // If anything goes wrong, then validation message needs to be created
                addSysMessageKey(retStat, e.toString());
                return false;
            }
            // The query needs more than one leaf plan,
            //so validation message needs to be created
            addSysMessageKey(retStat, "BindingValidationException", clazz.getQualifiedName());
            return false;
        }

        private boolean validateExpressionsInHierarchyContext(List<Expression> expressions, Clazz clazz, Hierarchy hier, Datum retStat) {
            //create an empty query
            FetchQuery fQuery = QueryFactory.createFetchQuery();

            int i = 0;

            //add each expression to the query as a field
            for (Expression expr : expressions) {
                ContextObject[] empty = {};
                QueryNode qNode = QueryNodeFactory.constructExpression(expr, empty);
                fQuery.addField("f" + i, qNode);
                i++;
            }

            // Only the first chain containing the class is used; the assert covers a class missing
            // from every chain.
            Collection<LinkedList<Clazz>> chains = hier.getChains();
            LinkedList<Clazz> theChain = null;
            for (LinkedList<Clazz> chain : chains) {
                if (chain.contains(clazz)) {
                    theChain = chain;
                    break;
                }
            }

            assert (theChain != null);

            //add all other classes in this chain as fields to the query
            for (Clazz hClass : theChain) {
                if (!hClass.equals(clazz)) {
                    // add value as a field to the query
                    fQuery.addField("f" + i, QueryNodeFactory.createField(hClass.getValueElement(), new ContextObject[]{hier, hClass}));
                    i++;

                    // add caption as a field to the query
                    fQuery.addField("f" + i, QueryNodeFactory.createField(hClass.getCaptionElement(), new ContextObject[]{hier, hClass}));
                    i++;
                }
            }

            try {
                //if the driver is able to process the query without any 
                //exceptions being thrown, then the expressions are valid
                //in the hierarchy scope
                DriverEngine.getInstance().processQuery(fQuery);
                QueryPlan qp = fQuery.getQueryPlan();
                if (qp instanceof QuerySingle) {
                    return true;
                }
            } catch (Throwable e) {
                // If anything goes wrong, then validation message needs to be created
                addSysMessageKey(retStat, e.toString());
            }
            // The query failed or could not be resolved by a single plan,
            //so validation message needs to be created
            addSysMessageKey(retStat, "BindingValidationException", hier.getQualifiedName());
            return false;
        }

        /**
         * Each parameter becomes a string in a set value; the message is always flagged as an
         * error on the given status.
         */
        private void addSysMessageKey(Datum retStat, String key, String... params) {
            SetValue msgParams = new SetValue(PrimitiveType.STRING.getArrayUnit());
            WriteAccessor<Value> access = msgParams.write_accessor();
            try {
                for (String param : params) {
                    access.append(new StringValue(param));
                }
            } finally {
                access.close();
            }
            VmUtil.runProcedure("util", "addSysMessageKey",
                    new String[]{"messageKey", "messageParams", "isError", "status"},
                    new Datum[]{new StringValue(key), msgParams, new BooleanValue(true), retStat});
        }

        // Checks whether a flat file query node uses only supported functions and operations
        private boolean processFlatFileQueryNode(QueryNode qryNode, Datum retStat) {
            if (qryNode instanceof QueryFunctionNode) {
                // If the node is a function node, check if it is one of the supported functions
                if (((QueryFunctionNode) qryNode).getMethodName().equalsIgnoreCase("subString")
                        || ((QueryFunctionNode) qryNode).getMethodName().equalsIgnoreCase("substr")) {
                    // Arguments after the first must be integer value nodes; the values are
                    // collected but not otherwise used.
                    QueryNode[] params = ((QueryFunctionNode) qryNode).getParameters();
                    // all parameters after the first are expected to be integer values
                    int[] args = new int[params.length - 1];
                    for (int i = 1; i < params.length; i++) {
                        assert (params[i] instanceof QueryValueNode);
                        args[i - 1] = (Integer) ((QueryValueNode) params[i]).getValue();
                    }
                    // check the first parameter
                    processFlatFileQueryNode(params[0], retStat);
                } else if (((QueryFunctionNode) qryNode).getMethodName().equalsIgnoreCase("sum")) {
                    QueryNode[] params = ((QueryFunctionNode) qryNode).getParameters();
                    return processFlatFileQueryNode(params[0], retStat);
                } else if (((QueryFunctionNode) qryNode).getMethodName().equalsIgnoreCase("tostring")) {
                    QueryNode[] params = ((QueryFunctionNode) qryNode).getParameters();
                    return processFlatFileQueryNode(params[0], retStat);
                } else {
                    addSysMessageKey(retStat, "FFUnsupportedFunction", ((QueryFunctionNode) qryNode).getMethodName());
                    return false;
                }
            } else if (qryNode instanceof QueryOperationNode) {
                // If the node is an operator node, check if it is the CONCAT operator
                // If so then check its left and right children
                if (((QueryOperationNode) qryNode).getOperation().equalsIgnoreCase("CONCAT")) {
                    // Right side is checked only if the left passed, so at most one unsupported
                    // message per CONCAT.
                    return processFlatFileQueryNode(((QueryOperationNode) qryNode).getLeft(), retStat)
                           && processFlatFileQueryNode(((QueryOperationNode) qryNode).getRight(), retStat);
                } else {
                    addSysMessageKey(retStat, "FFUnsupportedOperation", ((QueryOperationNode) qryNode).getOperation());
                    return false;
                }
            } else if (qryNode instanceof QueryMultiNode) {
                // a QueryMultiNode is expected to hold exactly one node, which is checked instead
                assert (((QueryMultiNode) qryNode).getNodes().size() == 1);
                // The node is taken from the key set of the multi node's map.
                return processFlatFileQueryNode((QueryNode) ((QueryMultiNode) qryNode).getNodes().keySet().iterator().next(), retStat);
            } else if (qryNode instanceof QueryGroupByNode) {
                // If the node is a QueryGroupByNode, then check its wrapped node
                return processFlatFileQueryNode(((QueryGroupByNode) qryNode).getNode(), retStat);
            }
            // Nodes of any other kind, such as fields and values, need no flat-file check.
            return true;
        }

        // Checks whether a flat file filter node uses only supported operations
        private boolean processFlatFileFilterNode(QueryNode qryNode, Datum retStat) {
            boolean bResult = true;
            // Non-operation nodes are accepted without checks; AND and OR recurse into both sides,
            // while comparison operands are not inspected.
            if (qryNode instanceof QueryOperationNode) {
                String oper = ((QueryOperationNode) qryNode).getOperation();
                QueryNode leftChild = ((QueryOperationNode) qryNode).getLeft();
                QueryNode rightChild = ((QueryOperationNode) qryNode).getRight();
                if (oper.equalsIgnoreCase("CONCAT")) {
                    //That's fine
                } else if (oper.equalsIgnoreCase("AND")) {
                    bResult = bResult && processFlatFileFilterNode(leftChild, retStat);
                    bResult = bResult && processFlatFileFilterNode(rightChild, retStat);
                } else if (oper.equalsIgnoreCase("OR")) {
                    bResult = bResult && processFlatFileFilterNode(leftChild, retStat);
                    bResult = bResult && processFlatFileFilterNode(rightChild, retStat);
                } else if (oper.equalsIgnoreCase("GREATER")
                           || oper.equalsIgnoreCase("GREATEREQUALS")
                           || oper.equalsIgnoreCase("LESS")
                           || oper.equalsIgnoreCase("LESSEQUALS")
                           || oper.equalsIgnoreCase("EQUALS")
                           || oper.equalsIgnoreCase("NOTEQUALS")
                           || oper.equalsIgnoreCase("CONTAINS")
                           || oper.equalsIgnoreCase("NOTCONTAINS")) {
                    //Supported comparison
                } else {
                    addSysMessageKey(retStat, "FFUnsupportedOperation", oper);
                    bResult = false;
                }
            }
            return bResult;
        }
    }
}
