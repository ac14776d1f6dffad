/*
 * Exposes catalog queries as VM system procedures. Each nested procedure class reads its arguments
 * from the task environment by name and resolves a folder: the factory's current folder when no
 * path is given, or a null result when the path does not resolve. It then hands the folder to
 * shared static helpers. The helpers list objects of a kind under that folder and filter them by
 * creation date, dependent relationships, binding rules or connection URIs, or score them for
 * ranking. The procedure returns a new Set of objects, references or tuples. Every read iterator
 * and write accessor opened here is closed in a finally block, and Set outputs built through a
 * write accessor get the categorical unit's metadatum when their item spec is still null.
 */
package com.brinera.cp.cplutil.server.catalogexploration;

import com.brinera.cp.catalog.Catalog;
import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.Category;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Domain;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.FactSet;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.LogicalElement;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.Reference;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.TwinSet;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.interfaces.ExpressionComponent;
import com.brinera.cp.objects.interfaces.RelationshipHolder;
import com.brinera.cp.objects.interfaces.SchemaHolder;
import com.brinera.cp.objects.metadatum.UnitMetadatum;
import com.brinera.cp.objects.misc.RelationshipTracker;
import com.brinera.cp.objects.options.ReferenceOptions;
import com.brinera.cp.objects.rules.BindingRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.primitives.Term;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so the procedures share no data between calls apart from what the
 * catalog and the task factory hold.
 */
public class CatalogExplorationImpl 
{
	/**
	 * Returns the NamedDatum objects of the given kind under the folder whose creation date falls
	 * after a cutoff nDays before now. It reads the full kind listing, filters it into a second
	 * set through a write accessor, and returns that second set, so the caller gets a new set and
	 * not the listing. The procedures in this class pass a nonzero nDays; the value is negated as
	 * given, with no sign check.
	 */
	public static Set fetchObjectsCreatedWithinNDays(VmTask task, int nDays, DatumKind kind, Folder currentFolder) 
    {
		Set set = null;
        Date today = new Date();
        // Only the negated nDays field is nonzero, so adding this term to today yields the cutoff
        // date; for nDays 7 the cutoff is seven days back.
        Term term = new Term(0, 0, 0, 0, 0, 0, -nDays, 0L);
        Date earlierday = today.addTerm(term);

		// The third argument is a fresh empty set of the kind's metadatum, passed as the container
		// for the factory to fill; the returned set is what gets iterated.
		set = task.getFactory().getAllObjectsByKind(currentFolder, kind, task.getFactory().createSet(kind.getMetadatum()));        
        Set newset = task.getFactory().createSet(kind.getMetadatum());
        // Objects reach newset only through this accessor, which is closed in the outer finally
        // before newset's item spec is checked or the set is returned.
        WriteAccessor<Datum> setContainer = newset.write_accessor();    
        try {
        	ReadIterator<Datum> iter = set.iterator();
            try {
            	while (iter.hasNext())   
            	{
                    Datum object = iter.next();
                    if(object instanceof NamedDatum) 
                    {
                    	// Objects without stats are skipped rather than failing. The comparison is
                    	// strict, so an object created exactly at the cutoff is left out; with a
                    	// 7-day window, one created 8 days ago is excluded and one created 2 days
                    	// ago is kept.
                    	if(((NamedDatum)object).getStats() != null && ((NamedDatum)object).getStats().getCreationDate().getValue().compare(earlierday) > 0) 
                    		setContainer.append(object);
                    }
                } 		
            }
            finally {
            	// The reader is closed in its own finally, nested inside the writer's, so both are
            	// released even if an append throws, reader first.
            	iter.close();
            }
        }
        finally {
        	setContainer.close();
        }
        // An empty result can come back without an item spec; the categorical unit's metadatum is
        // substituted so the returned set is typed.
        if (newset.getItemSpec() == null) {
            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
        }
        return newset;
    }

	/**
	 * True when the object has at least one DEPENDENT relationship of any kind; classes for which
	 * this is false are the ones reported by getClassesNotUsedInAnyHigherElements.
	 */
	public static boolean objectUsedInHigherObjects(NamedDatum object) 
	{
		return !object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT).isEmpty();
	}

	/**
	 * Counts the subclasses of a class. With recurse false it is the number of direct subclasses;
	 * with recurse true each subclass adds its own rank, so the whole subclass tree is counted
	 * once per path. Example: A has subclasses B and C, and B has D; the non-recursive rank of A
	 * is 2 and the recursive rank is 2 + (1 + 0) + 0 = 3. A null class ranks 0.
	 */
	public static int getClassDerivationRank(Clazz object, boolean recurse) 
	{
		int rank = 0;

		// The non-recursive case returns here, so the walk below runs only when descendants must
		// be summed.
		if(!recurse && object != null)
			return object.getRelationships().getSubClasses().size();

		// A null class reaches this check only in the recursive case, and returns the initial 0.
		if(object == null)
			return rank;

		Collection<Clazz> tempClasses = object.getRelationships().getSubClasses();
		rank = tempClasses.size();

		for(Iterator<Clazz> clazzIter = tempClasses.iterator(); clazzIter.hasNext();)
		{
			Clazz clazz = clazzIter.next();
			// recurse is passed on unchanged; it is always true here because the false case
			// returned above.
			rank = rank + getClassDerivationRank(clazz, recurse);
		}

		return rank;
	}
	
	/**
	 * Turns logical elements into a set of tuples, one per element, each holding the id of the
	 * element's base class under "classId" and its tag under "tag". The composite unit is built
	 * fresh on each call and used both for every tuple and for the set's UnitMetadatum. An empty
	 * input yields an empty set of the same unit, and tuple order follows HashSet iteration.
	 */
	private static Set createLogicalElementOutput(VmTask task, HashSet<LogicalElement> elemSet)
	{
		ArrayList<UnitSignatureComponent> sigArray = new ArrayList<UnitSignatureComponent>();
		sigArray.add(new UnitSignatureComponent("classId", PrimitiveType.ID.getUnit()));
		sigArray.add(new UnitSignatureComponent("tag", PrimitiveType.STRING.getUnit()));
		UnitSignature elemSig = new UnitSignature(sigArray); 
		// The name string only labels this locally built unit; nothing in this class looks it up
		// in the catalog.
		CompositeUnit elemUnit = new CompositeUnit("catexplore-internal-logicalElement", elemSig);

		// now, walk through the hashset building a tuple value per item.
		ArrayList<TupleValue> tupleArray = new ArrayList<TupleValue>();
		Iterator<LogicalElement> leIter = elemSet.iterator();
		while(leIter.hasNext())
		{
			LogicalElement currElem = leIter.next();
			HashMap<String, Value> currValues = new HashMap<String, Value>();
			// The keys put here are the same strings as the signature field names above, so both
			// must change together.
			currValues.put("classId", new IdValue(currElem.getBaseClass().getId()));
			currValues.put("tag", new StringValue(currElem.getTag()));
			tupleArray.add(new TupleValue(elemUnit, currValues));
		}
		
		// The set is created with its contents in one call, so no write accessor is needed here.
		Set retVal = task.getFactory().createSet(new UnitMetadatum(elemUnit), tupleArray);		
		return retVal;
	}

	/**
	 * Walks a folder and counts, per logical element, the binding rules that name it as subject
	 * across every schema found. The map is mutated in place and also returned. The first binding
	 * stores 0 and each further one adds 1, so the stored value is the number of bindings minus
	 * one; an element bound by three rules in two schemas ends at 2.
	 */
	private static HashMap<LogicalElement, Integer> getLogicalElementWithMultiplePhysicalLinksRecursionHelper(Folder currFolder, HashMap<LogicalElement, Integer> seenSet, boolean recurse)
	{
		ArrayList<Folder> nextGen = new ArrayList<Folder>();
        // Subfolders are only queued during this pass and walked after the iterator is closed, so
        // at most one folder iterator from this walk is open at a time.
        ReadIterator<NamedDatum> folderIter = currFolder.iterator();
        try {
        	while (folderIter.hasNext())   
        	{   
        	    NamedDatum currDatum = folderIter.next();
        	    if(currDatum instanceof SchemaHolder)
        	    {
        	    	SchemaHolder currHolder = (SchemaHolder)currDatum;
        	    	Schema currSchema = currHolder.getSchema();
        	    	if(currSchema != null)
        	    	{
        	    		// The rules are copied into a list before indexing. Their kind is tested
        	    		// again below, so a non-binding rule in the result is skipped rather than
        	    		// cast.
        	    		ArrayList<Rule> currRules = new ArrayList<Rule>(currSchema.getRule(DataTypes.RuleKind.BINDING));
        	    		int ii, ruleNum;
        	    		for(ii = 0, ruleNum = currRules.size(); ii < ruleNum; ++ii)
        	    		{
        	    			Rule currRule = currRules.get(ii);
        	    			DataTypes.RuleKind kind = currRule.getRuleKind();
        	    			if(kind == DataTypes.RuleKind.BINDING)
        	    			{
	       	    				BindingRule currBind = (BindingRule)currRule;
	       	    				LogicalElement currElem = currBind.getSubject();	   
	       	    				Integer count = seenSet.get(currElem);
	       	    				if(count != null)
	       	    				{
	       	    					int newCount = count.intValue() + 1;
	       	    					seenSet.put(currElem, newCount);
	       	    				}
	       	    				else 
	       	    				{
	       	    					// A first sighting stores 0, not 1, so the threshold applied
	       	    					// by the caller compares against extra bindings.
	       	    					int newCount = 0;
	       	    					seenSet.put(currElem, newCount);
	       	    				}
        	    			}
        	    		}
        	    	}
        	    }
        	    else
        	    {
        	    	// A datum that is both a SchemaHolder and a Folder takes the branch above and
        	    	// is not descended into; folders are queued only when recurse is true.
        	    	if(currDatum instanceof Folder && recurse)
        	    		nextGen.add((Folder)currDatum);
        	    }
        	}        	
        }
        finally {
        	folderIter.close();
        }
        
        Iterator<Folder> nextGenIter = nextGen.iterator();
        while(nextGenIter.hasNext())
        {
        	Folder currNGFolder = nextGenIter.next();
        	// Child calls pass true, since a child is queued only when recurse was already true,
        	// and the same map threads through every level.
        	seenSet = getLogicalElementWithMultiplePhysicalLinksRecursionHelper(currNGFolder, seenSet, true);
        }
		return seenSet;
	}
	
	/**
	 * Runs the count over the folder and keeps the elements whose stored count is at least
	 * multDef. Because counting starts at 0, multDef 1 selects elements bound two or more times,
	 * and multDef 0 or below selects every element bound at all.
	 */
	private static HashSet<LogicalElement> getLogicalElementWithMultiplePhysicalLinksSet(Folder currFolder, boolean recurse, int multDef)
	{
		HashMap<LogicalElement, Integer> seenSet = new HashMap<LogicalElement, Integer>();
		HashSet<LogicalElement> multiSet = new HashSet<LogicalElement>();
		seenSet = getLogicalElementWithMultiplePhysicalLinksRecursionHelper(currFolder, seenSet, recurse);
		
		Iterator<Map.Entry<LogicalElement, Integer>> entryIter = seenSet.entrySet().iterator();
		while (entryIter.hasNext()) 
		{
			Map.Entry<LogicalElement, Integer> currEntry = entryIter.next();
		    // Example: counts {e1: 0, e2: 2} with multDef 1 keep only e2.
		    if(currEntry.getValue().intValue() >= multDef)
		    {
		    	LogicalElement currLE = currEntry.getKey();
		    	multiSet.add(currLE);
		    }
		}
		return multiSet;
	}
	
    /**
     * Procedure returning the multiply bound logical elements as classId/tag tuples, reading
     * "folderPath", "recurse" and "multDef" from the task environment.
     */
    public static class getLogicalElementsWithMultiplePhysicalLinks implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("folderPath");
	        BooleanValue recurse = (BooleanValue) env.getVariableValue("recurse"); 
	        IntegerValue multDef = (IntegerValue) env.getVariableValue("multDef"); 
	        Folder currFolder = null;
	        
	        // A missing folderPath means the factory's current folder; a path that does not
	        // resolve ends the call with null rather than an empty set.
	        if (folderPath == null) {
	            currFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currFolder == null) {
	            return null;
	        }

	        // recurse and multDef are unwrapped with no null check, so the caller must set both
	        // variables.
	        HashSet<LogicalElement> multiSet = getLogicalElementWithMultiplePhysicalLinksSet(currFolder, recurse.getValue(), multDef.getValue());
	        Set retVal = createLogicalElementOutput(task, multiSet);
	        return retVal;	
        }
    }
    
	/**
	 * Maps logical elements to the objects whose schemas bind them, following element to dependent
	 * binding rules, each rule to the schemas containing it, and each schema to its dependents.
	 * The holders collect in a HashSet, so a holder reached from several elements or rules yields
	 * one reference. Each holder is cast to NamedDatum to build a Reference, and the result is a
	 * REFERENCE set.
	 */
	private static Set convertLogicalElementSetToReferenceSet(VmTask task, HashSet<LogicalElement> convSet)
	{
		HashSet<SchemaHolder> shSet = new HashSet<SchemaHolder>();
		Iterator<LogicalElement> convIter = convSet.iterator();
		while(convIter.hasNext())
		{
			LogicalElement currLE = convIter.next();
			// The query already asks for RULE kind; the getObjectKind test below repeats that
			// guard before the cast to Rule.
			Collection<RelationshipHolder> rules = currLE.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.RULE);
			for(RelationshipHolder rule : rules)
			{
				if(rule.getObjectKind() == DatumKind.RULE)
				{
					Rule currRule = (Rule)rule;
					if(currRule.getRuleKind() == DataTypes.RuleKind.BINDING)
					{
						// The rule's CONTAINER relationships of kind SCHEMA give the schemas
						// holding it, and each schema's DEPENDENT relationships give the holders
						// gathered below.
						Collection<RelationshipHolder> schemas = rule.getRelationships().getRelationships(DataTypes.RelationshipKind.CONTAINER, DatumKind.SCHEMA);
		    			for(RelationshipHolder schema : schemas)
		    			{
		    				Collection<RelationshipHolder> schemaHolders = schema.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT); 
		    				shSet.addAll(schemaHolders);
		    			}
					}
				}
			}
		}
		Set retVal = task.getFactory().createSet(DatumKind.REFERENCE.getMetadatum());
		WriteAccessor<Datum> rvWrite = retVal.write_accessor();
		try
		{
			// Holder order in the output follows HashSet iteration.
			for (SchemaHolder sh : shSet)
			{
				ReferenceOptions options = new ReferenceOptions();
				options.referencedObject = (NamedDatum)sh;
				Reference refObject = task.getFactory().createReference(options);
				rvWrite.append(refObject);
			}
		}
		finally
		{
			rvWrite.close();
		}

        // An empty conversion still returns a typed set through this fallback.
        if (retVal.getItemSpec() == null) {
        	retVal.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
        }
		return retVal;		
	}
	
    /**
     * Same inputs as getLogicalElementsWithMultiplePhysicalLinks, but the multiply bound elements
     * are turned into references to the objects whose schemas bind them.
     */
    public static class getEntitiesWithMultiplePhysicalLinks implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("folderPath");
	        BooleanValue recurse = (BooleanValue) env.getVariableValue("recurse"); 
	        IntegerValue multDef = (IntegerValue) env.getVariableValue("multDef"); 
	        Folder currFolder = null;
	        
	        if (folderPath == null) {
	            currFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currFolder == null) {
	            return null;
	        }

	        HashSet<LogicalElement> multiSet = getLogicalElementWithMultiplePhysicalLinksSet(currFolder, recurse.getValue(), multDef.getValue());
	        Set retVal = convertLogicalElementSetToReferenceSet(task, multiSet);
	        return retVal;	
        }
    }	
    
	/**
	 * Collects logical elements bound by a binding rule whose expressions mention a source
	 * component on a connection whose URI contains serverName. Traversal matches the counting
	 * helper: schema holders are inspected, other folders are queued when recurse is true, and
	 * children are walked after the iterator closes. The set is shared across levels and returned.
	 */
	private static HashSet<LogicalElement> getLogicalElementWithLinkOnServerRecursionHelper(Folder currFolder, HashSet<LogicalElement> retSet, boolean recurse, String serverName)
	{
		ArrayList<Folder> nextGen = new ArrayList<Folder>();
        ReadIterator<NamedDatum> folderIter = currFolder.iterator();
        try {
	        	while (folderIter.hasNext())   
	        	{   
	        	    NamedDatum currDatum = folderIter.next();
	        	    if(currDatum instanceof SchemaHolder)
	        	    {
	        	    	SchemaHolder currHolder = (SchemaHolder)currDatum;
	        	    	Schema currSchema = currHolder.getSchema();
	        	    	if(currSchema != null)
	        	    	{
	        	    		ArrayList<Rule> currRules = new ArrayList<Rule>(currSchema.getRule(DataTypes.RuleKind.BINDING));
	        	    		int ii, ruleNum;
	        	    		for(ii = 0, ruleNum = currRules.size(); ii < ruleNum; ++ii)
	        	    		{
	        	    			Rule currRule = currRules.get(ii);
	        	    			DataTypes.RuleKind kind = currRule.getRuleKind();
	        	    			if(kind == DataTypes.RuleKind.BINDING)
	        	    			{
		       	    				BindingRule currBind = (BindingRule)currRule;
		       	    				LogicalElement currElem = currBind.getSubject();	   
		       	    				// A rule's object side is a list of expressions; every
		       	    				// expression and every extracted component is checked, and
		       	    				// repeated matches for one element leave a single entry in the
		       	    				// set.
		       	    				ArrayList<Expression> currExp = currBind.getObject();
		       	    				Iterator<Expression> expIter = currExp.iterator();
		       	    				while(expIter.hasNext())
		       	    				{
		       	    					Expression expr = expIter.next();
		       	    					Collection<ExpressionComponent> expObjs = expr.extractObjects();
		       	    					Iterator<ExpressionComponent> expCompIter = expObjs.iterator();
		       	    					while(expCompIter.hasNext())
		       	    					{
		       	    						ExpressionComponent expComp = expCompIter.next();
		       	    						if(expComp instanceof SourceComponent)
		       	    						{
		       	    							Connection currConn = ((SourceComponent)expComp).getSource().getConnection();
		       	    							String currUri = currConn.getUri();
		       	    							
		       	    							// This is a substring test on the whole URI, so
		       	    							// serverName "db" matches any URI containing "db"
		       	    							// anywhere, including in the scheme or path.
		       	    							if(currUri.contains(serverName))
		       	    								retSet.add(currElem);
		       	    						}
		       	    					}
		       	    				}
	        	    			}
	        	    		}
	        	    	}
	        	    }
	        	    else
	        	    {
	        	    	if(currDatum instanceof Folder && recurse)
	        	    		nextGen.add((Folder)currDatum);
	        	    }
	        	}        	
        }
        finally {
        	folderIter.close();
        }
        
        Iterator<Folder> nextGenIter = nextGen.iterator();
        while(nextGenIter.hasNext())
        {
        	Folder currNGFolder = nextGenIter.next();
        	retSet = getLogicalElementWithLinkOnServerRecursionHelper(currNGFolder, retSet, true, serverName);
        }
		return retSet;
	}
    
    /**
     * Starts the shared set empty and returns whatever the walk adds.
     */
    private static HashSet<LogicalElement> getLogicalElementWithLinkOnServerSet(Folder currFolder, boolean recurse, String serverName)
    {
       HashSet<LogicalElement> retSet = new HashSet<LogicalElement>();
       retSet = getLogicalElementWithLinkOnServerRecursionHelper(currFolder, retSet, recurse, serverName);
       return retSet;
    }
    
    /**
     * Procedure returning, as classId/tag tuples, the logical elements bound to sources on the
     * named server; it reads "folderPath", "recurse" and "serverName".
     */
    public static class getLogicalElementsWithLinkOnServer implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("folderPath");
	        BooleanValue recurse = (BooleanValue) env.getVariableValue("recurse"); 
	        StringValue serverNameSV = (StringValue) env.getVariableValue("serverName"); 
	        // serverName is unwrapped before the folder is resolved, so it must be set even when
	        // the folder lookup would fail.
	        String serverName = serverNameSV.toString();
	        Folder currFolder = null;
	        
	        if (folderPath == null) {
	            currFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currFolder == null) {
	            return null;
	        }

	        HashSet<LogicalElement> leSet = getLogicalElementWithLinkOnServerSet(currFolder, recurse.getValue(), serverName);
	        Set retVal = createLogicalElementOutput(task, leSet);
	        return retVal;	
        }
    }
    
    /**
     * Same search as getLogicalElementsWithLinkOnServer, with the elements converted to references
     * to the schema holders that bind them.
     */
    public static class getEntitiesWithLinkOnServer implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("folderPath");
	        BooleanValue recurse = (BooleanValue) env.getVariableValue("recurse"); 
	        StringValue serverNameSV = (StringValue) env.getVariableValue("serverName"); 
	        String serverName = serverNameSV.toString();
	        Folder currFolder = null;
	        
	        if (folderPath == null) {
	            currFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currFolder == null) {
	            return null;
	        }

	        HashSet<LogicalElement> leSet = getLogicalElementWithLinkOnServerSet(currFolder, recurse.getValue(), serverName);
	        Set retVal = convertLogicalElementSetToReferenceSet(task, leSet);
	        return retVal;	
        }
    }
    
	/**
	 * Answers whether an object's schema binds anything to a source. It returns false at the first
	 * SourceComponent found in any binding rule's expressions and true otherwise. An object that
	 * is not a SchemaHolder, or has no schema, is reported true, as is one whose binding rules use
	 * only non-source components.
	 */
	public static class isPureLogical implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        IdValue id = (IdValue) env.getVariableValue("objectId"); 
	        Catalog catalog = Catalog.getInstance();
	        // The object comes from the Catalog singleton by id, not from the task factory used by
	        // the other procedures.
	        Datum obj = catalog.getObject(id.getValue());
    	    if(obj instanceof SchemaHolder)
    	    {
    	    	SchemaHolder currHolder = (SchemaHolder)obj;
    	    	Schema currSchema = currHolder.getSchema();
    	    	if(currSchema != null)
    	    	{
    	    		ArrayList<Rule> currRules = new ArrayList<Rule>(currSchema.getRule(DataTypes.RuleKind.BINDING));
    	    		int ii, ruleNum;
    	    		for(ii = 0, ruleNum = currRules.size(); ii < ruleNum; ++ii)
    	    		{
    	    			Rule currRule = currRules.get(ii);
    	    			DataTypes.RuleKind kind = currRule.getRuleKind();
    	    			if(kind == DataTypes.RuleKind.BINDING)
    	    			{
      	    				BindingRule currBind = (BindingRule)currRule;
      	    				ArrayList<Expression> currExp = currBind.getObject();
      	    				Iterator<Expression> expIter = currExp.iterator();
      	    				while(expIter.hasNext())
      	    				{
      	    					Expression expr = expIter.next();
      	    					Collection<ExpressionComponent> expObjs = expr.extractObjects();
      	    					Iterator<ExpressionComponent> expCompIter = expObjs.iterator();
      	    					while(expCompIter.hasNext())
      	    					{
      	    						ExpressionComponent expComp = expCompIter.next();
      	    						// The first source component ends the whole search; later
      	    						// expressions and rules are not examined.
      	    						if(expComp instanceof SourceComponent)
      	    							return new BooleanValue(false);
      	    					}
      	    				}
    	    			}
    	    		}
    	    	}
    	    }
	        return new BooleanValue(true);	
        }
    }

    /**
     * Procedure listing classes created within "nDays" days under the folder named by
     * "currentFolder". The folder is resolved before nDays is checked, and zero days returns null
     * rather than an empty set. Any other value goes to fetchObjectsCreatedWithinNDays unchanged.
     */
    public static class getClassesCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        // The variable is cast and unwrapped at once, so the caller must set it.
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        // This group names the folder variable "currentFolder", unlike the binding-rule
	        // procedures above, which read "folderPath".
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.CLASS, currentFolder);	
        }
    }
    
    /**
     * Alias-set variant of the date-window procedure; argument handling matches
     * getClassesCreatedWithinNDays.
     */
    public static class getAliasSetsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.ALIASSET, currentFolder);	
        }
    }
    
    /**
     * Category variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getCategoriesCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.CATEGORY, currentFolder);	
        }
    }  
    
    /**
     * Data-set variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getDataSetsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.DATASET, currentFolder);	
        }
    }
    
    /**
     * Lists every data set returned for SystemWorkspace.ROOT_FOLDER, with no filter and no
     * arguments.
     */
    public static class getAllDataSets implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        // The environment is fetched but nothing is read from it, so any variables set by the
	        // caller have no effect.
	        task.getTaskEnvironment();  
	        //Always return datasets within the root folder
	        Folder currentFolder = SystemWorkspace.ROOT_FOLDER;
	        Set set = null;
	        DatumKind kind = DatumKind.DATASET;

			// The factory's result is returned directly, without the item spec fallback used by
			// the filtering procedures.
			set = task.getFactory().getAllObjectsByKind(currentFolder, kind, task.getFactory().createSet(kind.getMetadatum()));        

			return set;
        }
    }
    
    /**
     * Domain variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getDomainsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.DOMAIN, currentFolder);	
        }
    }
    
    /**
     * Fact-set variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getFactSetsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.FACTSET, currentFolder);	
        }
    }
    
    /**
     * Folder variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getFoldersCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment(); 
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.FOLDER, currentFolder);	
        }
    }

    
    /**
     * Hierarchy variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getHierarchiesCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.HIERARCHY, currentFolder);	
        }
    }
    
    /**
     * Twin-set variant of the date-window procedure, with the same argument handling and null
     * results.
     */
    public static class getTwinSetsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.TWINSET, currentFolder);	
        }
    }
    
    /**
     * Unit variant of the date-window procedure, with the same argument handling and null results.
     */
    public static class getUnitsCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

	        return fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.UNIT, currentFolder);	
        }
    }
    
    /**
     * Combines the date-window results for ten kinds into one REFERENCE set, in the fixed order
     * class, alias set, category, data set, domain, fact set, folder, hierarchy, twin set, unit.
     * Each kind is filtered by its own call to fetchObjectsCreatedWithinNDays, so the catalog is
     * listed ten times and the current date is taken anew on each call.
     */
    public static class getEntitiesCreatedWithinNDays implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        int nDays = ((IntegerValue) env.getVariableValue("nDays")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        if(nDays == 0)
	        	return null;    

        	// One writer stays open across all ten loops and is closed once in the outer finally,
        	// after every per-kind iterator has been closed in its own finally.
        	Set newset = task.getFactory().createSet(DatumKind.REFERENCE.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();   
	        try {
		        Set classSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.CLASS, currentFolder);
		        ReadIterator<Datum> classIter = classSet.iterator();
		        try {
					while (classIter.hasNext()) 
					{
						// Each loop casts its items to the class matching the kind it just
						// requested, then wraps the object in a new Reference.
						Clazz object = (Clazz)classIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	classIter.close();
		        }
		        Set asSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.ALIASSET, currentFolder);	
		        ReadIterator<Datum> asIter = asSet.iterator();
		        try {
					while (asIter.hasNext()) 
					{
						AliasSet object = (AliasSet)asIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	asIter.close();
		        }
		        Set categorySet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.CATEGORY, currentFolder);	
		        ReadIterator<Datum> categoryIter = categorySet.iterator();
		        try {
					while (categoryIter.hasNext()) 
					{
						Category object = (Category)categoryIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	categoryIter.close();
		        }
		        Set dsSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.DATASET, currentFolder);
		        ReadIterator<Datum> dsIter = dsSet.iterator();
		        try {
					while (dsIter.hasNext()) 
					{
						DataSet object = (DataSet)dsIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	dsIter.close();
		        }
		        Set doSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.DOMAIN, currentFolder);
		        ReadIterator<Datum> doIter = doSet.iterator();
		        try {
					while (doIter.hasNext()) 
					{
						Domain object = (Domain)doIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	doIter.close();
		        }
		        Set fsSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.FACTSET, currentFolder);
		        ReadIterator<Datum> fsIter = fsSet.iterator();
		        try {
					while (fsIter.hasNext()) 
					{
						FactSet object = (FactSet)fsIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	fsIter.close();
		        }
		        Set folderSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.FOLDER, currentFolder);
		        ReadIterator<Datum> folderIter = folderSet.iterator();
		        try {
					while (folderIter.hasNext()) 
					{
						Folder object = (Folder)folderIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	folderIter.close();
		        }
		        Set hSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.HIERARCHY, currentFolder);
		        ReadIterator<Datum> hIter = hSet.iterator();
		        try {
					while (hIter.hasNext()) 
					{
						Hierarchy object = (Hierarchy)hIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	hIter.close();
		        }
		        Set tsSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.TWINSET, currentFolder);
		        ReadIterator<Datum> tsIter = tsSet.iterator();
		        try {
					while (tsIter.hasNext()) 
					{
						TwinSet object = (TwinSet)tsIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	tsIter.close();
		        }
		        Set unitSet = fetchObjectsCreatedWithinNDays(task, nDays, DatumKind.UNIT, currentFolder);
		        ReadIterator<Datum> unitIter = unitSet.iterator();
		        try {
					while (unitIter.hasNext()) 
					{
						Unit object = (Unit)unitIter.next();
		                ReferenceOptions options = new ReferenceOptions();
		                options.referencedObject = object;
		                Reference refObject = task.getFactory().createReference(options);
		                setContainer.append(refObject);
					}
		        }
		        finally {
		        	unitIter.close();
		        }
	        }
	        finally {
	        	setContainer.close();
	        }
			        
	        if (newset.getItemSpec() == null) {
	        	newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }
    }
    
    /**
     * Returns, as a CLASS set of the classes themselves, those under the folder that have at least
     * one hierarchy among their DEPENDENT relationships.
     */
    public static class getClassesUsedInAtleastOneHierarchy implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        // The folder listing is only read; qualifying classes are copied into newset, which is
	        // what the caller receives.
	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));

	        Set newset = task.getFactory().createSet(DatumKind.CLASS.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();    
	        try {
	        	ReadIterator<Datum> iter = set.iterator();
	            try {
	            	while(iter.hasNext())   
	            	{
	                    NamedDatum object = (NamedDatum) iter.next();
	                    Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
	                    if(!hList.isEmpty()) 
	            			setContainer.append(object);
	            	}
	            }
	            finally {
	            	iter.close();
	            }	            
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }
    }
    
    /**
     * Rules with at least one hierarchy among their DEPENDENT relationships. Items are handled as
     * RelationshipHolder for the lookup and cast back to Datum for the append.
     */
    public static class getRulesUsedInAtleastOneHierarchy implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.RULE, task.getFactory().createSet(DatumKind.RULE.getMetadatum()));

	        Set newset = task.getFactory().createSet(DatumKind.RULE.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();    
	        try {
	        	ReadIterator<Datum> iter = set.iterator();
	            try {
	            	while(iter.hasNext())   
	            	{
	                    RelationshipHolder object = (RelationshipHolder) iter.next();
	                    Collection<RelationshipHolder> sList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY); 
	                    if(!sList.isEmpty())
	                    	setContainer.append((Datum)object);
	            	}
	            }
	            finally {
	            	iter.close();
	            } 
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }
    }
    
    /**
     * Schemas with at least one hierarchy among their DEPENDENT relationships, returned in a
     * SCHEMA set.
     */
    public static class getSchemasUsedInAtleastOneHierarchy implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.SCHEMA, task.getFactory().createSet(DatumKind.SCHEMA.getMetadatum()));

	        Set newset = task.getFactory().createSet(DatumKind.SCHEMA.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();    
	        try {
	        	ReadIterator<Datum> iter = set.iterator();
	            try {
	            	while(iter.hasNext())   
	            	{
	                    NamedDatum object = (NamedDatum) iter.next();
	                    Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);  
	                    if(!hList.isEmpty()) 
	            			setContainer.append(object);
	            	}
	            }
	            finally {
	            	iter.close();
	            }	            
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }
    }
    
    /**
     * Lists units by way of classes: each class with a hierarchy dependent contributes its own
     * unit, and classes without a unit are skipped. Units are not scanned directly, and a unit
     * shared by several qualifying classes is appended once per class.
     */
    public static class getUnitsUsedInAtleastOneHierarchy implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));

	        // The output is typed as a UNIT set even though the scan is over classes.
	        Set newset = task.getFactory().createSet(DatumKind.UNIT.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();    
	        try {
	        	ReadIterator<Datum> iter = set.iterator();
	            try {
	            	while(iter.hasNext())   
	            	{
	                    NamedDatum object = (NamedDatum) iter.next();
	                    Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY); 
	                    if(!hList.isEmpty()) 
	            		{
	                    	Unit unit = ((Clazz)object).getUnit();
	                    	if(unit != null)
	                    		setContainer.append(unit);
	            		}
	            	}
	            }
	            finally {
	            	iter.close();
	            }	            
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }
    }
    
    /**
     * Gathers references for objects tied to hierarchies: each qualifying class followed by its
     * unit, then each qualifying schema, then each rule with a dependent schema that itself has a
     * hierarchy dependent.
     */
    public static class getEntitiesUsedInAtleastOneHierarchy implements VmSystemProcedure 
    {
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }
        	Set newset = task.getFactory().createSet(DatumKind.REFERENCE.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();   
	        try {
	        	Set classSet = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));
	        	ReadIterator<Datum> classIterator = classSet.iterator();
	        	try {
		        	while (classIterator.hasNext())
		        	{
		        		Clazz object = (Clazz)classIterator.next();
	                    Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
		        		if(!hList.isEmpty())
		        		{
		                    ReferenceOptions options = new ReferenceOptions();
		                    options.referencedObject = object;
		                    Reference refObject = task.getFactory().createReference(options);
		                    setContainer.append(refObject);
		                    
		                    // A unit is added right after its class and only when the class has
		                    // one; a unit shared by two qualifying classes gets two references.
		                    Unit unit = object.getUnit();
		                    if(unit != null)
		                    {
			                    ReferenceOptions options1 = new ReferenceOptions();
			                    options1.referencedObject = unit;
			                    Reference refObject1 = task.getFactory().createReference(options1);
			                    setContainer.append(refObject1);
		                    }
		        		}		
		        	}
	        	}
	        	finally {
	        		classIterator.close();
	        	}
	        	Set schemaSet = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.SCHEMA, task.getFactory().createSet(DatumKind.SCHEMA.getMetadatum()));
	        	ReadIterator<Datum> schemaIterator = schemaSet.iterator();
	        	try {
		        	while (schemaIterator.hasNext())
		        	{
		        		Schema object = (Schema)schemaIterator.next();
	                    Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
		        		if(!hList.isEmpty())
		        		{
		                    ReferenceOptions options = new ReferenceOptions();
		                    options.referencedObject = object;
		                    Reference refObject = task.getFactory().createReference(options);
		                    setContainer.append(refObject);
		        		}		
		        	}
	        	}
	        	finally {
	        		schemaIterator.close();
	        	}
	        	Set ruleSet = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.RULE, task.getFactory().createSet(DatumKind.RULE.getMetadatum()));
	        	ReadIterator<Datum> ruleIterator = ruleSet.iterator();
	        	try {
		        	while (ruleIterator.hasNext())
		        	{
		        		Rule object = (Rule)ruleIterator.next();
		        		
	                    // Rules qualify indirectly, through a dependent schema, and not through a
	                    // direct hierarchy link.
	                    Collection<RelationshipHolder> sList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.SCHEMA);
		        		if(!sList.isEmpty())
		        		{		 
		        			Iterator<RelationshipHolder> listiter = sList.iterator();
		        			while(listiter.hasNext())
		        			{
		        				RelationshipHolder schemaobject = listiter.next();
			                    Collection<RelationshipHolder> hList = schemaobject.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
			        			// A reference is appended for each qualifying schema, so a rule
			        			// depended on by two such schemas appears twice.
			        			if(!hList.isEmpty())
			        			{
				                    ReferenceOptions options = new ReferenceOptions();
				                    options.referencedObject = object;
				                    Reference refObject = task.getFactory().createReference(options);
				                    setContainer.append(refObject);
			        			}
		        			}
		        		}		
		        	}
	        	}
	        	finally {
	        		ruleIterator.close();
	        	}
	        }
	        finally {
	        	setContainer.close();
	        }	        
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;				
        }
    }
       
	/**
	 * Classes with no DEPENDENT relationships of any kind, as decided by
	 * objectUsedInHigherObjects.
	 */
	public static class getClassesNotUsedInAnyHigherElements implements VmSystemProcedure 
	{
		public Object invoke(VmTask task) 
		{			
			VmTaskEnvironment env = task.getTaskEnvironment();  
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));

	        Set newset = task.getFactory().createSet(DatumKind.CLASS.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();    
	        try {
	        	ReadIterator<Datum> iter = set.iterator();	        	
	            try {
	            	while(iter.hasNext())   
	            	{
	                    Clazz object = (Clazz)iter.next();
	                    if(!objectUsedInHigherObjects(object))
	                    	setContainer.append(object);
	            	} 
	            }
	            finally {
	            	iter.close();
	            }
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;			
        }				
    }
    
    /**
     * Ranks classes by subclass count, either direct or over the whole tree depending on
     * "recurse". It keeps the classes in the top "topN" rank levels, ties included. Every class in
     * the folder is ranked before sorting, so with recurse true the cost grows with the number of
     * classes times the size of their subtrees.
     */
    public static class getClassesMostDerivedFrom implements VmSystemProcedure 
    {
    	public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        int topN = ((IntegerValue) env.getVariableValue("topN")).getValue();
	        boolean recurse = ((BooleanValue) env.getVariableValue("recurse")).getValue();
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;

	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

	        Set set = task.getFactory().getAllObjectsByKind(currentFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));	//Clazzes


	        Set newset = task.getFactory().createSet(DatumKind.CLASS.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();  
	        // The array is sized from the set before iterating, and the loop fills one slot per
	        // class, so the iterator must yield exactly set.size() items.
	        ObjectRank[] objectsRankArray = new ObjectRank[set.size()];
	        try {
	        	ReadIterator<Datum> iter = set.iterator();
	            try {
		            int ii = 0;
	            	while(iter.hasNext())   
	            	{
	                    Clazz object = (Clazz)iter.next();
	                    // The rank passed to the constructor is overwritten on the next line.
	                    ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                    objRank.setRank(getClassDerivationRank(object, recurse));
	                    objectsRankArray[ii++] = objRank;
	            	} 
	        		Arrays.sort(objectsRankArray); //Sorts in decreasing order

	        		ii=0;
	    		    int jj=0;
	    		    // jj counts drops in rank, so topN limits distinct rank levels, not items.
	    		    // Example: ranks 5, 5, 3, 2 with topN 2 add the first two items at level 0.
	    		    // The third drops to level 1 and is added, and the fourth drops to level 2,
	    		    // which stops the loop with three classes returned. topN 0 returns an empty
	    		    // set, and a negative topN never equals jj, so every class is returned.
	    		    while (ii < objectsRankArray.length && topN != 0) 
	    		    {
	    			    if(ii>0)
	    			    {
	    			    	if(objectsRankArray[ii].getRank() < objectsRankArray[ii-1].getRank())
	    				        jj++;   	
	    			        if(jj == topN)
	    			    	    break;
	    			    }
	  			    	setContainer.append(objectsRankArray[ii].getObject());	    
	    			    ii++;
	    		    }
	            }
	            finally {
	            	// The selection runs inside the iterator's try block, so the iterator is
	            	// closed only after all appends.
	            	iter.close();
	            }
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;				            	
        }
	}
    
    
    /**
     * Ranks classes, hierarchies, twin sets, alias sets, units, fact sets, data sets and rules
     * together and returns references to those in the top "topN" rank levels. Tie handling matches
     * getClassesMostDerivedFrom. Each kind has its own scoring, and the scores are compared across
     * kinds as plain integers.
     */
    public static class getEntitiesMostUsed implements VmSystemProcedure 
    {
    	public Object invoke(VmTask task) 
		{

	        VmTaskEnvironment env = task.getTaskEnvironment(); 
	        int topN = ((IntegerValue) env.getVariableValue("topN")).getValue(); 
	        StringValue folderPath = (StringValue) env.getVariableValue("currentFolder");
	        Folder currentFolder = null;
	
	        if (folderPath == null) {
	            currentFolder = task.getFactory().getCurrentFolder();
	        }
	        else {
	            currentFolder = task.getFactory().fetchFolderFromPath(folderPath.toString());
	        }
	        if (currentFolder == null) {
	            return null;
	        }

        	Set newset = task.getFactory().createSet(DatumKind.REFERENCE.getMetadatum());
	        WriteAccessor<Datum> setContainer = newset.write_accessor();
	        // Ranks from all eight kinds accumulate in this one list, filled by each gather call
	        // in turn.
	        ArrayList<ObjectRank> objectsRank = new ArrayList<ObjectRank>(); 
	        // References are built into a list first and written to the set only after selection
	        // ends.
	        ArrayList<Reference> references = new ArrayList<Reference>();
	        try {
	        	//Get ranks for all objects
		        getClassRanks(task, objectsRank, currentFolder);
		        getHierarchyRanks(task, objectsRank, currentFolder);
		        getTwinSetRanks(task, objectsRank, currentFolder);
		        getAliasSetRanks(task, objectsRank, currentFolder);
		        getUnitRanks(task, objectsRank, currentFolder);
		        getFactSetRanks(task, objectsRank, currentFolder);
		        getDataSetRanks(task, objectsRank, currentFolder);
		        getRuleRanks(task, objectsRank, currentFolder);
		        
		        //Sort all objects
		        ObjectRank[] objectsRankArray = objectsRank.toArray(new ObjectRank[objectsRank.size()]);
        		// Arrays.sort on objects is stable, so equal ranks keep the gather order above: a
        		// class and a rule with the same rank stay class first.
        		Arrays.sort(objectsRankArray); //Sorts in decreasing order

        		//Take top N objects now
        		int jj=0;
    		    // Level counting is the same as in getClassesMostDerivedFrom; with topN 1, every
    		    // object tied for the highest rank is returned.
    		    for(int ii=0; ii < objectsRankArray.length && topN != 0; ii++) 
    		    {
    			    if(ii>0)
    			    {
    			    	if(objectsRankArray[ii].getRank() < objectsRankArray[ii-1].getRank())
    				        jj++;   	
    			        if(jj == topN)
    			    	    break;
    			    }
    			    ReferenceOptions options = new ReferenceOptions();
    			    // The ranked object is cast to NamedDatum to serve as the reference target.
    			    options.referencedObject = (NamedDatum)objectsRankArray[ii].getObject();
    			    Reference object = task.getFactory().createReference(options);
    			    references.add(object);
    		    }	        		
		        
        		//Construct reference set to be returned
		        for(int iii = 0; iii < references.size(); iii++)
		        {
		        	setContainer.append(references.get(iii));		        	
		        }
	        }
	        finally {
	        	setContainer.close();
	        }
	        if (newset.getItemSpec() == null) {
	            newset.setItemSpec(PrimitiveType.CATEGORICAL.getUnit().getMetadatum());
	        }
	        return newset;
        }
    }
    
    /**
     * Adds one ObjectRank per class, scored as the recursive subclass count plus getClassUseRank.
     * Example: a class with three descendants, used by one hierarchy and two data sets, scores 3 +
     * 3 = 6.
     */
    public static void getClassRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder)
    {
        Set set = task.getFactory().getAllObjectsByKind(currFolder, DatumKind.CLASS, task.getFactory().createSet(DatumKind.CLASS.getMetadatum()));	//Clazzes

    	ReadIterator<Datum> iter = set.iterator();
    	try {
	    	while(iter.hasNext())   
	    	{
	                Clazz object = (Clazz)iter.next();
	                ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                objRank.setRank(getClassDerivationRank(object, true) + getClassUseRank(object));
	                objectsRank.add(objRank);
	    	} 
    	}
    	finally {
    		iter.close();
    	}
     }



     /**
      * Sums the DEPENDENT relationships of six kinds: hierarchy, twin set, data set, fact set,
      * alias set and rule. Dependents of any other kind add nothing.
      */
     public static int getClassUseRank(NamedDatum object) 
     {
      	int rank = 0;

      	Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
      	Collection<RelationshipHolder> tsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.TWINSET);
      	Collection<RelationshipHolder> dsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.DATASET);
      	Collection<RelationshipHolder> fsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.FACTSET);
      	Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
      	Collection<RelationshipHolder> rList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.RULE);

      	return hList.size() + tsList.size() + dsList.size() + fsList.size() + asList.size() + rList.size();
      }

      /**
       * Adds one ObjectRank per rule, scored by getRuleUseRank.
       */
      public static void getRuleRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder, DatumKind.RULE, task.getFactory().createSet(DatumKind.RULE.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
	         while(iter.hasNext())   
	         {
	                 Rule object = (Rule)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getRuleUseRank(object));
	                 objectsRank.add(objRank);
	         } 
         }
         finally {
        	 iter.close();
         }
      }

      /**
       * A rule scores only its alias-set dependents.
       */
      private static int getRuleUseRank(Rule object) 
      {
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
         return asList.size();
      }

      /**
       * Adds one ObjectRank per data set, scored by getDataSetUseRank.
       */
      public static void getDataSetRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder,  DatumKind.DATASET, task.getFactory().createSet(DatumKind.DATASET.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
	         while(iter.hasNext())   
	         {
	                 DataSet object = (DataSet)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getDataSetUseRank(object));
	                 objectsRank.add(objRank);
	         } 
         }
         finally {
        	 iter.close();
         } 
      }

      /**
       * A data set scores its class, hierarchy and alias-set dependents; a data set used by two
       * classes and one hierarchy scores 3.
       */
      private static int getDataSetUseRank(DataSet object) 
      {
         Collection<RelationshipHolder> cList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.CLASS);
         Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
         return cList.size() + hList.size() + asList.size();
      }

      /**
       * Adds one ObjectRank per fact set, scored by getFactSetUseRank.
       */
      public static void getFactSetRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder,  DatumKind.FACTSET, task.getFactory().createSet(DatumKind.FACTSET.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
          while(iter.hasNext())   
          {
                  FactSet object = (FactSet)iter.next();
                  ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
                  objRank.setRank(getFactSetUseRank(object));
                  objectsRank.add(objRank);
          } 
         }
         finally {
        	 iter.close();
         } 
      }

      /**
       * A fact set scores its class and alias-set dependents.
       */
      private static int getFactSetUseRank(FactSet object) 
      {
         Collection<RelationshipHolder> cList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.CLASS);
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
         return cList.size() + asList.size();
      }

      /**
       * Adds one ObjectRank per unit, scored as its class and alias-set dependents plus its direct
       * subunit count.
       */
      public static void getUnitRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder,  DatumKind.UNIT, task.getFactory().createSet(DatumKind.UNIT.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
	         while(iter.hasNext())   
	         {
	                 Unit object = (Unit)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getUnitSetUseRank(object) + getUnitDerivationRank(object));
	                 objectsRank.add(objRank);
	         }
         }
         finally {
        	 iter.close();
         }
      } 

      /**
       * Counts the unit's class and alias-set dependents only.
       */
      private static int getUnitSetUseRank(Unit object) 
      {
         Collection<RelationshipHolder> cList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.CLASS);
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
         return cList.size() + asList.size();
      }

      /**
       * Counts direct subunits only, without recursion, and a null collection counts as 0.
       */
      public static int getUnitDerivationRank(Unit object) 
      {
         Collection<Unit> subUnits = object.getRelationships().getSubUnits(); 
         if(subUnits == null)
        	 return 0;
         return subUnits.size();
      }

      /**
       * Adds one ObjectRank per alias set, scored by getAliasSetUseRank.
       */
      public static void getAliasSetRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder, DatumKind.ALIASSET, task.getFactory().createSet(DatumKind.ALIASSET.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
	         while(iter.hasNext())   
	         {
	                 AliasSet object = (AliasSet)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getAliasSetUseRank(object));
	                 objectsRank.add(objRank);
	         } 
         }
         finally {
        	 iter.close();
         } 
      }

      /**
       * Every alias set scores 0, so alias sets share the bottom rank level with any other object
       * that scores 0.
       */
      private static int getAliasSetUseRank(AliasSet object) 
      {
         return 0;
      }

      /**
       * Adds one ObjectRank per twin set, scored by getTwinSetUseRank.
       */
      public static void getTwinSetRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder, DatumKind.TWINSET, task.getFactory().createSet(DatumKind.TWINSET.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try {
	         while(iter.hasNext())   
	         {
	                 TwinSet object = (TwinSet)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getTwinSetUseRank(object));
	                 objectsRank.add(objRank);
	         } 
         }
         finally {
        	 iter.close();
         }
      }

      /**
       * Counts the DEPENDENT relationships of nine kinds: class, unit, rule, schema, hierarchy,
       * twin set, fact set, data set and alias set. Example: a twin set used by two classes and
       * one rule scores 3.
       */
      private static int getTwinSetUseRank(TwinSet object) 
      {
         Collection<RelationshipHolder> cList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.CLASS);
         Collection<RelationshipHolder> uList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.UNIT);
         Collection<RelationshipHolder> rList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.RULE);
         Collection<RelationshipHolder> sList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.SCHEMA);
         Collection<RelationshipHolder> hList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.HIERARCHY);
         Collection<RelationshipHolder> tsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.TWINSET);
         Collection<RelationshipHolder> fsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.FACTSET);
         Collection<RelationshipHolder> dsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.DATASET);
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);

         return cList.size() + uList.size() + rList.size() + sList.size() + hList.size() + tsList.size() + fsList.size() + dsList.size() + asList.size();
      }

      /**
       * Adds one ObjectRank per hierarchy, scored by getHierarchyUseRank.
       */
      public static void getHierarchyRanks(VmTask task, ArrayList<ObjectRank> objectsRank, Folder currFolder) 
      {
         Set set = task.getFactory().getAllObjectsByKind(currFolder, DatumKind.HIERARCHY, task.getFactory().createSet(DatumKind.HIERARCHY.getMetadatum()));

         ReadIterator<Datum> iter = set.iterator();
         try { 
	         while(iter.hasNext())   
	         {
	                 Hierarchy object = (Hierarchy)iter.next();
	                 ObjectRank objRank = new ObjectRank(object.getId(), 0, object);
	                 objRank.setRank(getHierarchyUseRank(object));
	                 objectsRank.add(objRank);
	         }
         }
         finally {
        	 iter.close();
         }
      }

      /**
       * A hierarchy scores its data-set and alias-set dependents.
       */
      private static int getHierarchyUseRank(Hierarchy object) 
      {
         Collection<RelationshipHolder> dsList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.DATASET);
         Collection<RelationshipHolder> asList = object.getRelationships().getRelationships(DataTypes.RelationshipKind.DEPENDENT, DatumKind.ALIASSET);
         return dsList.size() + asList.size();
      }

      
      /**
       * Procedure listing ids of classes that own, directly or through unnamed intermediates, an
       * expression mentioning a given source component. It goes from the component to its source's
       * connection and scans that connection's associated expressions. For each expression
       * containing the component, it collects the named owners reachable through associations.
       */
      public static class getClassesUsingSourceComponentAsExpression implements VmSystemProcedure 
      {
    	  /**
    	   * Collects the named objects reachable through association links. A named association is
    	   * added once, and an unnamed one is searched further through getAllNamedOwnersRecr using
    	   * the same list.
    	   */
    	  private ArrayList<RelationshipHolder> getAllNamedOwners(RelationshipHolder object) 
    	  {
    		  
    		    Iterator<RelationshipHolder> iter = object.getRelationships().getAssociations().iterator();
    		    // The assert is checked only when assertions are enabled in the JVM.
    		    assert iter != null;
    		    
    		    ArrayList<RelationshipHolder> outArray = new ArrayList<RelationshipHolder>();
    			
    			while(iter.hasNext())
    			{
    				RelationshipHolder obj = iter.next();
    			
    				// The search stops at a named object, so the owners of a named owner are not
    				// included.
    				if(obj.isNamed())
    				{
    					if(!outArray.contains(obj))
    						outArray.add(obj);
    				}
    				else
    				{
    						outArray = getAllNamedOwnersRecr(obj, outArray);
    				}
    				
    			}
    			
    			return outArray;
    			
		}
    	    	    	  
    	  
    	  /**
    	   * Applies the same rule as getAllNamedOwners, appending into the list it is given and
    	   * returning that same list.
    	   */
    	  private ArrayList<RelationshipHolder> getAllNamedOwnersRecr(RelationshipHolder object, ArrayList<RelationshipHolder> inArray) 
    	  {
    		  
  		    Iterator<RelationshipHolder> iter = object.getRelationships().getAssociations().iterator();
  		    assert iter != null;
  		    
  		    // This aliases inArray, so additions made here are visible to every caller up the
  		    // chain.
  		    ArrayList<RelationshipHolder> outArray = inArray;
  		    
  		    while(iter.hasNext())
  		    {
  		    	RelationshipHolder obj = iter.next();
  		    		
  		    	if(obj.isNamed())
  		    	{
  			    	if(!outArray.contains(obj))
  			    		outArray.add(obj);
  		    	}
  		    	else
  		    	{
  							outArray = getAllNamedOwnersRecr(obj, outArray);
  		    	}
			
  		    }
  			
  			return outArray;
  			
		}
    	  
    	  
		/**
		 * Reads "srcCompId"; if the fetched object is not a SourceComponent, the result is an
		 * empty SetValue.
		 */
		public Object invoke(VmTask task) 
		{
	        VmTaskEnvironment env = task.getTaskEnvironment();  
	        IdValue srcCompIdVal = (IdValue) env.getVariableValue("srcCompId");
	        Id srcCompId = srcCompIdVal.getValue();
	        // The result holds IdValue entries under the ID array unit, not references.
	        SetValue result = new SetValue(PrimitiveType.ID.getArrayUnit());
        	Datum obj = task.getFactory().fetchObject(srcCompId);
        	HashSet<IdValue> idHash = new HashSet<IdValue>();
    		// The casts through Object let the instanceof test and the cast compile regardless of
    		// how Datum relates to SourceComponent.
    		if((Object)obj instanceof SourceComponent)
    		{
    			SourceComponent srcComp = (SourceComponent)(Object)obj;
    			Source src = srcComp.getSource();
    			Connection conn = src.getConnection();
    			RelationshipTracker connTracker = conn.getRelationships();
    			// A missing relationship tracker or association collection leaves the result
    			// empty.
    			if(connTracker != null)
    			{
    				Collection<RelationshipHolder> connAssoc = connTracker.getAssociations();
    				if(connAssoc != null)
    				{
	    				for(RelationshipHolder rh : connAssoc) 
	    				{
	    					// Only Expression associations are considered; other objects
	    					// associated with the connection are ignored.
	    					if(rh instanceof Expression)
	    					{
	    						Expression currExpr = (Expression)rh;
	    						ArrayList<ExpressionComponent> exprComps = new ArrayList<ExpressionComponent>(currExpr.extractObjects());
	    						Iterator<ExpressionComponent> ecIter = exprComps.iterator();
	    						while(ecIter.hasNext())
	    						{
	    							ExpressionComponent currEc = ecIter.next();
	    							Id currEcId = currEc.getId();
	    							// Matching is by component id, so any component in the
	    							// expression with the requested id selects that expression.
	    							if(((Object)currEcId).equals(srcCompId))
	    							{
	    								// Owners are recomputed for each matching component, and
	    								// the ids found are gathered in the hash set.
	    								ArrayList<RelationshipHolder> exprRelArray = getAllNamedOwners(currExpr);
	    								for(RelationshipHolder exprRelDep : exprRelArray)
	    								{
	    									// Only owners that are classes are kept; other named
	    									// owners are dropped.
	    									if(exprRelDep instanceof Clazz)	    								
	    										idHash.add(new IdValue(exprRelDep.getId()));
	    								}
	    							}
	    						}
	    					}					
	    				} 
    				}
    			}
    		}

    		// Ids are written in hash set iteration order, which is not defined.
    		WriteAccessor<Value> access = result.write_accessor();
    		try
    		{
    			Iterator<IdValue> idIter = idHash.iterator();
    			while(idIter.hasNext())
    			{
    				final IdValue currVal = idIter.next();
    				access.append(currVal);
    			}
    		}
    		finally
    		{
    			access.close();
    		}
    		return result;
    	}
    }
}
