/*
 * Implements VM system procedures that each read named variables from the calling task's
 * environment, look up catalog objects through the task's factory, and then return a VM value or
 * throw. Two procedures resolve an alias string. One starts from an object id and searches the
 * binding rules of an alias table's schema; the other starts from a member's attribute and asks
 * the alias table directly. GetChains flattens a hierarchy's rule chains into a three-level id
 * array. Several predicates classify a class or hierarchy by its properties, or by the sources and
 * connections its binding rules reference, using shared private helpers that collect a class's
 * binding rules and pull distinct sources or connections out of their expressions.
 */
package com.brinera.cp.cplutil.server.essmodel;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.Member;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.exceptions.ObjectInUseByModelException;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Contains only static nested procedures and static helpers; the outer class declares no fields,
 * so no state is shared between procedures.
 */
public class EssmodelExternalImpl
{
// Looks up the alias by object id instead of by member instance.
	public static class GetMemberAliasFromTableVirtual implements VmSystemProcedure
		{
		    /**
		     * Returns null when objId or its id is null, when the fetch yields null, when the
		     * alias table has no schema, or when no binding rule matches. The alias table is
		     * dereferenced only after an object has been fetched, so it must be set in that case.
		     * Rule subjects' base classes are compared with the object by reference, and because
		     * the loop never breaks, the last matching rule in the list decides the result.
		     */
		    public Object invoke(VmTask task)
		    {
		        IdValue objId = (IdValue)task.getTaskEnvironment().getVariableValue("objId");
	            AliasSet aliasTable = (AliasSet)task.getTaskEnvironment().getVariableValue("aliasTable");
		        
		        StringValue retVal = null;
	              
		        SecureDatum currObj = null;
		        
		        if (objId != null)
		        {
		            Id currId = objId.getValue();
		            
		            if (currId != null)
		            {
		                currObj = (SecureDatum)task.getFactory().fetchObject(currId);
		            }
		        }
		     
		        ArrayList<Expression> resAlias = null;
		        
		        if (currObj != null)
		        {
		            Schema alSchema = aliasTable.getSchema();
		             
		            if (alSchema != null)
		            {
		               // Iterate over all alias rules, find ones that match my base class.
		               ArrayList<Rule> bindings = new ArrayList (alSchema.getRule(DataTypes.RuleKind.BINDING));
		   
		               Iterator<Rule> bindIter = bindings.iterator();
		                
		                while (bindIter.hasNext())
		                {
		                    Rule currRule = bindIter.next();
		                    // Every rule returned for the binding kind is assumed to be a
		                    // BindingRule; any other rule type here would raise a
		                    // ClassCastException.
		                    BindingRule currBind = (BindingRule)currRule;
		                    LogicalElement currLE = currBind.getSubject();
		                    if (currLE.getBaseClass() == currObj)
		                    {
		                          resAlias = currBind.getObject();  
		                    }
		                }
		            }
		        }
		        
		       if (resAlias != null)
		       {
		           // Only the first expression of the matched rule's object list is used, so that
		           // list must hold at least one expression.
		           Expression currExpr = resAlias.get(0);
		           String currStr = currExpr.toString();
		           if (currStr.startsWith("connection"))
		           {
		               // For a string starting with "connection", everything up to and including
		               // the first backslash is dropped, so "connectionA\COL1" becomes "COL1".
		               // With no backslash, indexOf gives -1 and substring(0) keeps the whole
		               // string.
		               int slashIndex = currStr.indexOf('\\');
		               currStr = currStr.substring(slashIndex + 1);
		           }
		           retVal = new StringValue(currStr);
		       }
		       
		       return retVal;
		    }
		}

	
    public static class GetMemberAliasFromTable implements VmSystemProcedure
    {
        /**
         * Looks the alias up by the member's attribute instance through the alias table's own
         * find, and returns its alias text, or null when none is found. Member and aliasTable are
         * dereferenced without null checks, so both must be set.
         */
        public Object invoke(VmTask task)
        {
            Member currMember = (Member)task.getTaskEnvironment().getVariableValue("member");
            AliasSet aliasTable = (AliasSet)task.getTaskEnvironment().getVariableValue("aliasTable");
            
            StringValue retVal = null;
       
            Instance currInst = currMember.getAttribute();
            Alias resAlias = aliasTable.find(currInst);
            if (resAlias != null)
            {
                retVal = new StringValue(resAlias.getAlias());
            }
            
            return retVal;
        }
    }
	
    /**
     * Builds an id[][][] value with one id[][] per chain and one three-id row per rule step. Each
     * step list holds the rule, attribute and base ids at indices 0, 1 and 2. If the first step's
     * base is null, it yields one row (attr, null, rule). Otherwise it yields (attr, rule, null)
     * followed by (base, null, rule). Each later step yields (base, null, rule), and its attribute
     * is ignored. For example, chain [[r1,a1,b1],[r2,a2,b2]] becomes
     * [[a1,r1,null],[b1,null,r1],[b2,null,r2]].
     */
    private static SetValue createGetChainsOutput(VmTask task, ArrayList<LinkedList<ArrayList<IdValue>>> modelList)
        {
            // List of list
            // 1. List of a single rule 
            // 2. List of a chain
            // 3. List of model
            
            Folder currFolder = task.getFactory().getCurrentFolder();
            // The current folder is saved and switched so that both array units below are fetched
            // by name while the \system\essmodel folder is current. It is restored right after
            // both fetches, leaving the caller's folder unchanged on normal return.
            Folder ffFolder = (Folder)task.getFactory().fetchFolderFromPath("\\system\\essmodel");
            task.getFactory().setCurrentFolder(ffFolder);
            
            ArrayUnit idTripleArray = (ArrayUnit)(Object)task.getFactory().fetchObject(DatumKind.UNIT, "id[][][]");
            ArrayUnit idDoubleArray = (ArrayUnit)(Object)task.getFactory().fetchObject(DatumKind.UNIT, "id[][]");
            task.getFactory().setCurrentFolder(currFolder);
            
            // 1. Create output array.  This should be an array of ids
            ArrayList<Value> currTripleValues = new ArrayList<Value>();
                
            Iterator<LinkedList<ArrayList<IdValue>>> tripleIter = modelList.iterator();
            
            while (tripleIter.hasNext())
            {
                // 2. create output for array values here 
                LinkedList<ArrayList<IdValue>> currDouble = tripleIter.next();
                // Rows for this chain collect here and are wrapped in a single id[][] value once
                // the chain has been walked.
                ArrayList<Value> currDoubleValues = new ArrayList<Value>();
                
                Iterator<ArrayList<IdValue>> doubleIter = currDouble.iterator();
                
                // A chain with no steps skips both branches but still adds an empty id[][] entry,
                // so output chains stay aligned one-to-one with the input list.
                if (doubleIter.hasNext())
                {
                    // The first item in the chain holds the rule, attribute and base ids.
                    // Process it differently - We are creating the first
                    // array That will look like the following -
                    // ID Value(Attr), ID Value(Rule), Null
                    ArrayList<IdValue> firstSingle = doubleIter.next();

                
                  // 3. Create array of rules 
                  IdValue ruleId = firstSingle.get(0);
                  IdValue attrId = firstSingle.get(1);
                  IdValue baseId = firstSingle.get(2);
                  
                  IdValue nullId = null;
                  
                  // The null slot moves between cases. With no base, the rule id goes last. With a
                  // base, the rule id sits in the middle of the attribute row and last in the base
                  // row.
                  if (baseId == null)
                  {
                      // There is just the rule
                      ArrayList<Value> currSingleValues = new ArrayList<Value>();
                      currSingleValues.add(attrId);
                      currSingleValues.add(nullId);
                      currSingleValues.add(ruleId);
                      // Innermost rows use the ID primitive's array unit, while the chain and
                      // outer levels use the id[][] and id[][][] units fetched above.
                      SetValue singleArray = new SetValue((ArrayUnit)PrimitiveType.ID.getArrayUnit(), currSingleValues);
                      currDoubleValues.add(singleArray);
                  }
                  else
                  {
                      ArrayList<Value> firstSingleValues = new ArrayList<Value>();
                      firstSingleValues.add(attrId);
                      firstSingleValues.add(ruleId);
                      firstSingleValues.add(nullId);
                      SetValue firstSingleArray = new SetValue((ArrayUnit)PrimitiveType.ID.getArrayUnit(), firstSingleValues);
                      currDoubleValues.add(firstSingleArray);
                      
                      ArrayList<Value> secondSingleValues = new ArrayList<Value>();
                      
                      secondSingleValues.add(baseId);
                      secondSingleValues.add(nullId);
                      secondSingleValues.add(ruleId);
                      
                      SetValue secondSingleArray = new SetValue((ArrayUnit)PrimitiveType.ID.getArrayUnit(), secondSingleValues);
                     
                      currDoubleValues.add(secondSingleArray);
                  }
                  
                  // Now loop over all the rules in this chain
                  while (doubleIter.hasNext())
                  {
                      // Later steps read only the rule id at index 0 and the base id at index 2,
                      // so a null base here yields the row (null, null, rule).
                      ArrayList<IdValue> currSingle = doubleIter.next();
      
      
                      // Base id, null, rule id
                      IdValue iterRuleId = currSingle.get(0);
                      IdValue iterBaseId = currSingle.get(2);
                      IdValue iterNullId = null;
                      ArrayList<Value> currSingleValues = new ArrayList<Value>();
                      currSingleValues.add(iterBaseId);
                      currSingleValues.add(iterNullId);
                      currSingleValues.add(iterRuleId);
                      
                      SetValue currSingleArray = new SetValue((ArrayUnit)PrimitiveType.ID.getArrayUnit(), currSingleValues);
                      currDoubleValues.add(currSingleArray);
                      
                     
                  }
                }    
                
                // Create array for chains
                SetValue currDoubleArray = new SetValue((ArrayUnit)idDoubleArray, currDoubleValues);
                currTripleValues.add(currDoubleArray);              
            }
            
            // The outer array keeps chains in the iteration order of the input list.
            SetValue currTripleArray = new SetValue((ArrayUnit)idTripleArray, currTripleValues);
            return currTripleArray;          
        }

        public static class GetChains implements VmSystemProcedure
        {
            public Object invoke(VmTask task)
            {
                // currHier must be non-null, since it is dereferenced without a check.
                Hierarchy currHier = (Hierarchy)task.getTaskEnvironment().getVariableValue("currHier");
                
                ArrayList<LinkedList<ArrayList<IdValue>>> modelList = new ArrayList<LinkedList<ArrayList<IdValue>>>();
                
                // Chains are copied into a new list before conversion, so the output order follows
                // the collection the hierarchy returns.
                modelList.addAll(currHier.getChainsForModel());
                
                SetValue retVal = createGetChainsOutput(task, modelList); 

                return retVal;
            }
        }
    
    
    /**
     * Always throws an UncheckedException and never returns a value.
     */
    public static class TestJavaException implements VmSystemProcedure
        {
            public Object invoke(VmTask task)
            {
                throw new UncheckedException("Test Java Exception");
            }
        }
 
    /**
     * Always throws ObjectInUseByModelException. Every input is optional: the model name is null
     * when its variable is absent, and the dataset is passed on exactly as read.
     */
    public static class GenerateModelDependencyException implements VmSystemProcedure
    {
        public Object invoke(VmTask task)
        {
            IdValue objId = (IdValue)task.getTaskEnvironment().getVariableValue("objId");
            DataSet dataSet = (DataSet)task.getTaskEnvironment().getVariableValue("dataset");
            StringValue modelNameStr = (StringValue)task.getTaskEnvironment().getVariableValue("modelName");
            String modelName = null;
            if (modelNameStr != null)
            {
                modelName = modelNameStr.getValue();
            }
            SecureDatum currObj = null;
            
            if (objId != null)
            {
                Id currId = objId.getValue();
                
                if (currId != null)
                {
                    currObj = (SecureDatum)task.getFactory().fetchObject(currId);
                }
            }
            RelationshipHolder holder = null;
            
            // A missing object fails the instanceof test, so the exception then carries a null
            // holder, as it does for an object that is not a RelationshipHolder.
            if (currObj instanceof RelationshipHolder)
            {
                holder = (RelationshipHolder)currObj;
            }
            throw new ObjectInUseByModelException(holder, dataSet, modelName);
        }
    }
 
    
    /**
     * Returns true when any distinct connection reached through the class's binding expressions
     * has protocol "ftp" or "server123", compared ignoring case. A null class, or one with no
     * schema or no bindings, gives false.
     */
    public static class IsClassFromFlatFile implements VmSystemProcedure
    {
        public Object invoke(VmTask task)
        {
            Clazz currClass = (Clazz)task.getTaskEnvironment().getVariableValue("currClass");
            BooleanValue retVal = new BooleanValue(false);
        
            if (currClass == null)
            {
                return retVal;
            }
                
            ArrayList<BindingRule> bindings = getClassBindingRules(currClass);
            ArrayList<Connection> connections = parseConnectionsFromBindingExprs(bindings);
            boolean isFlatFile = false;
            Iterator<Connection> connIter = connections.iterator();
            
            while (connIter.hasNext())
            {
                Connection currConn = connIter.next();
                
                String currProt = currConn.getProtocol();
                
                // The first matching protocol ends the scan. The connections come from a HashSet,
                // so the order checked is unspecified, but the result does not depend on it.
                if ((currProt.equalsIgnoreCase("ftp")) ||
                        currProt.equalsIgnoreCase("server123"))
                {
                    isFlatFile = true;
                    break;
                }
            }
            return new BooleanValue(isFlatFile);
        }
    }
    
    /**
     * The property test does not depend on which binding matched. The result is therefore true
     * exactly when at least one binding subject has an empty tag and the class has a non-null
     * "__fromPrp" property. A null class gives false.
     */
    public static class IsClassTextMeasure implements VmSystemProcedure
    {
        public Object invoke(VmTask task)
        {
            Clazz currClass = (Clazz)task.getTaskEnvironment().getVariableValue("currClass");
            BooleanValue retVal = new BooleanValue(false);

            if (currClass == null)
            {
                return retVal;
            }

            ArrayList<BindingRule> bindings = getClassBindingRules(currClass);
            Iterator<BindingRule> bindIter = bindings.iterator();

            // This loop will check for a binding with an empty tag and a class property named '__fromPrp'
            while (bindIter.hasNext())
            {
                BindingRule currBind = bindIter.next();
                LogicalElement elem = currBind.getSubject();
                String currTag = elem.getTag();

                // Both conditions must hold together; a binding with a non-empty tag is skipped
                // even when the property exists.
                if (currTag.equals("") && currClass.hasProperty("__fromPrp"))
                {
                    Value fromPrp = currClass.getProperty("__fromPrp");

                    if (fromPrp != null)
                    {
                        return new BooleanValue(true);
                    }
                }
            }

            return retVal;
        }
    }
    
    /**
     * Returns true if the hierarchy has a property called Time Spec.
     */
    public static class IsHierCalendar implements VmSystemProcedure
    {
        /**
         * Only the presence of the property is checked and its value is never read; a null
         * hierarchy gives false.
         */
        public Object invoke(VmTask task)
        {
            Hierarchy currHier = (Hierarchy)task.getTaskEnvironment().getVariableValue("currHier");
        
            BooleanValue falseVal = new BooleanValue(false);
            
            if (currHier == null)
            {
                return falseVal;
            }
            if (currHier.hasProperty("Time Spec"))
            {
                return new BooleanValue(true);
            }    
                
            return falseVal;
        }
    }
    
   
    

    /**
     * Returns true when any source referenced by the class's binding expressions has type
     * "CUSTOM". Unlike the protocol check in IsClassFromFlatFile, this comparison is
     * case-sensitive.
     */
    public static class IsClassFromUserTable implements VmSystemProcedure
    {
        public Object invoke(VmTask task)
        {
            Clazz currClass = (Clazz)task.getTaskEnvironment().getVariableValue("currClass");
            
            BooleanValue falseVal = new BooleanValue(false);
            
            if (currClass == null)
            {
                return falseVal;
            }
                
            ArrayList<BindingRule> bindings = getClassBindingRules(currClass);
            ArrayList<Source> sources = parseSourcesFromBindingExprs(bindings);
            
            Iterator<Source> sourceIter = sources.iterator();
            
            while (sourceIter.hasNext())
            {
                Source currSource = sourceIter.next();
                String srcType = currSource.getType();
                if (srcType.equals("CUSTOM"))
                {
                    return new BooleanValue(true);
                }
            }

            return falseVal;
        }
    }

    /**
     * Collects binding-kind rules in schema iteration order. A class without a schema yields an
     * empty list, so callers never receive null.
     */
    private static ArrayList<BindingRule> getClassBindingRules(Clazz currClass)
    {
        ArrayList<BindingRule> bindingList = new ArrayList<BindingRule>();
        
        Schema currSchema = currClass.getSchema();
            
        if (currSchema != null)
        {
            ReadIterator<Rule> iter = currSchema.iterator();
            try
            {
                while (iter.hasNext())
                {
                    Rule currRule = iter.next();
                    
                    if (currRule.getRuleKind() == DataTypes.RuleKind.BINDING)
                    {
                        BindingRule currBind = (BindingRule)currRule;
                        bindingList.add(currBind);
                    }
                }
            }
            finally
            {
                // Closing in finally releases the read iterator even when iteration or the cast
                // throws.
                iter.close();
            }

        }

        return bindingList;
    }
    
    /**
     * For every expression of every binding, takes the connection of the source behind each
     * SourceComponent and ignores components of other kinds. The HashSet removes duplicates by
     * equals and hashCode, so the returned list has no defined order.
     */
    private static ArrayList<Connection> parseConnectionsFromBindingExprs(ArrayList<BindingRule> bindings)
    {
        HashSet<Connection> outHash = new HashSet();

        for (BindingRule currBinding : bindings)
        {
            for (Expression expr : currBinding.getObject())
            {
               ArrayList<ExpressionComponent> expObjs = new ArrayList(expr.extractObjects());

               Iterator<ExpressionComponent> iter = expObjs.iterator();
                while (iter.hasNext())
                {
                    ExpressionComponent currRelHolder = iter.next();

                    if (currRelHolder instanceof SourceComponent)
                    {
                       SourceComponent currSC = (SourceComponent)currRelHolder;
                       Source currSource = currSC.getSource();
                       Connection currConn = currSource.getConnection();
                       outHash.add(currConn);
                    }
                }
            }
        }
        
        ArrayList<Connection> outList = new ArrayList(outHash);
        
        return outList;
    }
    
    /**
     * Makes the same walk as parseConnectionsFromBindingExprs but keeps the distinct sources
     * themselves, again in no defined order.
     */
    private static ArrayList<Source> parseSourcesFromBindingExprs(ArrayList<BindingRule> bindings)
    {
        HashSet<Source> outHash = new HashSet();
        
        for (BindingRule currBinding : bindings)
        {
            for (Expression expr : currBinding.getObject())
            {
               ArrayList<ExpressionComponent> expObjs = new ArrayList(expr.extractObjects());

               Iterator<ExpressionComponent> iter = expObjs.iterator();
                while (iter.hasNext())
                {
                    ExpressionComponent currRelHolder = iter.next();

                    if (currRelHolder instanceof SourceComponent)
                    {
                       SourceComponent currSC = (SourceComponent)currRelHolder;
                       Source currSource = currSC.getSource();
                       outHash.add(currSource);
                    }
                }
            }
        }
        
        ArrayList<Source> outList = new ArrayList(outHash);
        
        return outList;
    }
}
