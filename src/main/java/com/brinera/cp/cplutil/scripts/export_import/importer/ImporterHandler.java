package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateKind;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.util.Localization;
import com.brinera.cp.vm.VmException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.core.ojdl.logging.ODLLogger;

import org.w3c.dom.Node;

/**
 * Static entry points for importing, plus CPL-callable procedures that run an import and that
 * record or check objects created within one VM task.
 */
public class ImporterHandler {


	/**
	 * The following import mechanism allows you to check for existence of objects
	 * created in the current task.
	 */
  
	private static class CreatedObjectsStorage {
		/**
		 * Keyed by task, then kind, then name. Tasks are held weakly, so an entry goes away once
		 * its task is no longer referenced.
		 */
		private static Map<VmTask, Map<DatumKind, HashSet<String>>> createdObjectsStorage = new WeakHashMap<VmTask, Map<DatumKind,HashSet<String>>>();
		private static synchronized boolean containsObject(VmTask task, DatumKind kind, String name)  {
			if(createdObjectsStorage.containsKey(task)){
				Map<DatumKind, HashSet<String>> taskStorage = createdObjectsStorage.get(task);
				if (taskStorage.containsKey(kind)){
					HashSet<String> namesStorage = taskStorage.get(kind);
					if(namesStorage.contains(name)) return true;
				}
			}
			return false;
		}
		private static synchronized void putObject(VmTask task, DatumKind kind, String name){
			if(!createdObjectsStorage.containsKey(task)) createdObjectsStorage.put(task, new HashMap<DatumKind, HashSet<String>>());
			Map<DatumKind, HashSet<String>> taskStorage = createdObjectsStorage.get(task);
			
			if(!taskStorage.containsKey(kind)) taskStorage.put(kind, new HashSet<String>());
			HashSet<String> namesStorage = taskStorage.get(kind);
			
			// The set already ignores duplicates; saving the same name twice has no further
			// effect.
			if(!namesStorage.contains(name)) namesStorage.add(name);
		}
	}
	
	static CreatedObjectsStorage createdObjects = new CreatedObjectsStorage(); 

	
	private static ODLLogger logger    = Localization.getLogger(Importer.class);
	
	private static Importable getImporterInstance(ImportType importType){
            return new Importer(importType);
	}
	
	/**
     * Interface for importing objects, described in XML form, to the repository.
     * 
     * @param xml XML-data to importer
     * @param importType {@link com.brinera.cp.cplutil.scripts.export_import.importer.ImportType}
     * @return {@link Result}
     */
	public static Result importObjects(final String xml, ImportType importType){
		
	    return getImporterInstance(importType).importObjects(xml);
	}
	
	/**
	 * Interface for importing object, described in XML form, to the repository.
	 * 
	 * @param objectNode XML node of the object
	 * @param importType {@link ImportType}
	 * @return {@link Result}
	 */
	
	public static Result importObject(final Node objectNode, ImportType importType){
		
	    return getImporterInstance(importType).importObject(objectNode);
	}
	
	/**
     * Wrapper class for {@link ImporterHandler#importObjects(String, ImportType)}.
     * This class allows to call Java-classes, which imports object to the repository,
     * from CPL-scripts.<br><br>
     *
     * <b>Input:</b><br>
     * There must be at least one argument when call this class from CPL-script:<br>
     * <ol>
     * <li><b>'xml'</b> - <u>mandatory</u> - VALUE <b>STRING</b> XML-data to importer
     * <li><b>'type'</b> - <u>optional</u> - <b>STRING</b> name of an {@link ImportType}, "OVERWRITE" by default.
     * </ol>
     *
     * <br><b>Output:</b><br>
     * A set of STRING, which contains the non-empty CPL-scripts of all flows
     * in the order of {@link ResultFlow}, each flow split into its separate statements.
     * <br>
     *
     */
    public static class ClientSideImporter implements VmSystemProcedure
    {
        /**
         * {@inheritDoc}
         */
        public Object invoke(VmTask task)
        {
            Result result = null;
            VmTaskEnvironment env = task.getTaskEnvironment();

            StringValue xml;
            try {
                // A missing variable surfaces as VmException and a non-string value as
                // ClassCastException; both are reported as a bad "xml" argument.
                Datum xmlParameter = (Datum)env.getVariableValue("xml");
                xml = (StringValue)xmlParameter;
            }
            catch (VmException ve){
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgument", "xml");
            }
            catch (ClassCastException cce){
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgument", "xml");
            }

            ImportType type;
            try {
                Datum typeParameter = (Datum)env.getVariableValue("type");
                // Matching ignores case, so "overwrite" works. A missing, null, non-string or
                // unknown value throws a RuntimeException and falls back to OVERWRITE.
                type = ImportType.valueOf(((StringValue) typeParameter).getValue().toUpperCase());
            } catch (RuntimeException rte) { // missing or invalid type falls back to the default
                type = ImportType.OVERWRITE;
                logger.warning("ImportTypeIsSetToDefault");
            }
            try {
                result = importObjects(xml.getValue(), type);
            }
            catch(ImportException ie){
                // Import errors are rethrown unchanged so their message keys survive; any other
                // runtime failure is wrapped below.
                throw ie;
            }
            catch (NullPointerException npe){
                throw new ExportException("CPLUtil.ImportObject.InternalError", "null");
            }
            catch (RuntimeException rte){
                throw new ExportException("CPLUtil.ImportObject.InternalError", rte.getMessage());
            }

            Factory factory = VmTask.current().getFactory();
            Folder currentFolder = factory.getCurrentFolder();
            ArrayUnit unit;
            try {
                // The "string[]" unit is fetched from the root folder; the caller's current folder
                // is restored in finally even if the fetch fails.
                factory.setCurrentFolder(SystemWorkspace.getRootFolder());
                unit = (ArrayUnit)(Object)factory.fetchObject(DatumKind.UNIT, "string[]");
            }
            finally {
                factory.setCurrentFolder(currentFolder);
            }

            SetValue setValue = new SetValue(unit);
            WriteAccessor<Value> iterator = setValue.write_accessor();
            try {
            	for (ResultFlow flow: ResultFlow.values()){
	            	String script = result.getCplScriptFlow(flow);
	            	// Splits on the delimiter written by ScriptString, so each statement becomes
	            	// its own set element; empty pieces, such as an empty flow, are dropped.
	            	String[] subScripts = script.split("\\n\\^\\[-DELIM-\\]\\^\\n");
	            	for (String subScript: subScripts)
	            	if(!"".equals(subScript)){
	            		iterator.append(new StringValue(subScript));
	            	}
            	}
            } finally {
                // The accessor is closed even if an append fails.
                iterator.close();
            }

            return setValue;
        }
    }

    /** Method to register object in the context of current task */
    public static class SaveObject implements VmSystemProcedure
    {
        /**
         * {@inheritDoc}
         */
        public Object invoke(VmTask task)
        {
            VmTaskEnvironment env = task.getTaskEnvironment();

            Datum kindParameter = (Datum)env.getVariableValue("kind");
            Datum nameParameter = (Datum)env.getVariableValue("name");

            // A missing variable is rejected here only if getVariableValue returns null instead of
            // throwing.
            if (!(kindParameter instanceof StringValue) || !(nameParameter instanceof StringValue)) {
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgument", "kind and name");
            }

            String name = ((StringValue)nameParameter).getValue();
            String kindString = ((StringValue) kindParameter).getValue();
            DatumKind kind = TemplateKind.getDatumKind(kindString);

            if (kind == null){
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgumentValue", "kind", kindString);
            }
            
            // Names are kept per task, so CheckObject only sees objects saved by the same task.
            CreatedObjectsStorage.putObject(task, kind, name);
            return SystemWorkspace.VOID_VALUE();
        }
    }

    /** Method to check object registration in the context of current task */
    public static class CheckObject implements VmSystemProcedure
    {
        /**
         * {@inheritDoc}
         */
        public Object invoke(VmTask task)
        {
            VmTaskEnvironment env = task.getTaskEnvironment();

            Datum kindParameter = (Datum)env.getVariableValue("kind");
            Datum nameParameter = (Datum)env.getVariableValue("name");

            if (!(kindParameter instanceof StringValue) || !(nameParameter instanceof StringValue)) {
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgument", "kind and name");
            }

            String name = ((StringValue)nameParameter).getValue();
            String kindString = ((StringValue) kindParameter).getValue();
            DatumKind kind = TemplateKind.getDatumKind(kindString);

            if (kind == null){
                throw new ImportException("CPLUtil.ImportObject.IncorrectImportArgumentValue", "kind", kindString);
            }
            // False when the task, kind or name was never saved.
            boolean wasExportedInTask = CreatedObjectsStorage.containsObject(task, kind, name);
            
            return new BooleanValue(wasExportedInTask);
        }
    }
	
}
