/*
 * Two VM system procedures each read one variable from the task environment and build a value from
 * it. GenerateWalkAndFlipTuple turns a reference class into a tuple that holds the class id, the
 * id of the class held by its first instance, and that instance's name. It returns null when any
 * step fails to match. GenerateUniqueHierClasses gathers the distinct classes across a hierarchy's
 * chains and returns their ids as a set. That set is typed with the "id[]" unit, which is looked
 * up in the root folder.
 */
package com.brinera.cp.cplutil;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.ReferenceInstance;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class InfoUtil {

	/**
	 * Generate a tuple for a reference class.  It will have the following components
	 * id		id of the reference class.
	 * refId	id of the class referenced by the instance.
	 * refName	name of the referencing instance.
	 * 
	 * Only the first instance in the class's instance set is taken.
	 */
	public static class GenerateWalkAndFlipTuple implements VmSystemProcedure {

		public Object invoke(VmTask task) {
			Clazz currClass = (Clazz) task.getTaskEnvironment().getVariableValue("currClass");
			Tuple returnTuple = null;
			if (currClass instanceof ReferenceClass) {
				Id refClassId = currClass.getId();
				// The catalog iterator must be closed, so the finally block closes it even if
				// next() or a later step throws.
				ReadIterator<Instance> refIter = currClass.iterator();
				try {
					// Only the first instance is examined. A class with no instances leaves the
					// result null.
					if (refIter.hasNext()) {
						Instance currInst = refIter.next();
						if (currInst instanceof ReferenceInstance) {
							ReferenceInstance refInst = (ReferenceInstance)currInst;
							String name = refInst.getName();
							Datum val = refInst.getValue();
							// If the referenced value is not a class, no tuple is built and null
							// is returned.
							if (val instanceof Clazz) {
								Clazz instVal = (Clazz) val;
								Id valId = instVal.getId();
								IdValue idVal = new IdValue(refClassId);
								IdValue refIdVal = new IdValue(valId);
								StringValue refNameVal = new StringValue(name);
								returnTuple = new Tuple();
								returnTuple.addComponent("id", idVal);
								returnTuple.addComponent("refId", refIdVal);								
								returnTuple.addComponent("refName", refNameVal);
							}
						}
					}
				} finally {
					refIter.close();
				}
			}
			return returnTuple;
		}
	}

	/**
	 * Generate a set of the ids of the unique classes found in the chains of a hierarchy.
	 */
	public static class GenerateUniqueHierClasses implements VmSystemProcedure {

		public Object invoke(VmTask task) {
			Hierarchy currHier = (Hierarchy) task.getTaskEnvironment().getVariableValue("currHier");
			Collection<LinkedList<Clazz>> chains = currHier.getChains();
			// The set removes classes shared between chains. For example, chains [A, B] and [A, C]
			// give {A, B, C}. Its iteration order, and so the order of the returned ids, is not
			// defined.
			HashSet<Clazz> uniqueClasses = new HashSet<Clazz>();
			Iterator<LinkedList<Clazz>> chainIter = chains.iterator();
			while (chainIter.hasNext()) {
				LinkedList<Clazz> currChain = chainIter.next();
				Iterator<Clazz> classIter = currChain.iterator();
				while (classIter.hasNext()) {
					Clazz currClass = classIter.next();
					uniqueClasses.add(currClass);
				}
			}
			Factory factory = VmTask.current().getFactory();
			Folder currentFolder = factory.getCurrentFolder();
			ArrayUnit unit = null;
			try {
				// The lookup of "id[]" resolves against the factory's current folder, so it is
				// pointed at the root folder for this fetch only.
				factory.setCurrentFolder(SystemWorkspace.getRootFolder());
				unit = (ArrayUnit) factory.fetchObject(DatumKind.UNIT, "id[]");
			} finally {
				// Restoring in finally leaves the caller's current folder unchanged even when the
				// fetch throws.
				factory.setCurrentFolder(currentFolder);
			}
			Iterator<Clazz> uniqueIter = uniqueClasses.iterator();
			SetValue uniqueIds = new SetValue(unit);
			while (uniqueIter.hasNext()) {
				Clazz currClass = uniqueIter.next();
				Id classId = currClass.getId();
				IdValue idVal = new IdValue(classId);
				uniqueIds.appendItem(idVal);
			}
			return uniqueIds;
		}
	}
}
