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
 * This class is just a helper for VmProcedures to avoid code duplication
 * 
 * 
 */
public class ImporterHandler {
  /**
   * Storage of created objects for each of the active VmTasks.
   */
  private static class CreatedObjectsStorage {
    /**
     * This map is keyed weakly by task, so the entries of a task are dropped once the task is no
     * longer referenced.
     */
    private static Map<VmTask,Map<DatumKind,HashSet<String>>> createdObjectsStorage = new WeakHashMap<VmTask,Map<DatumKind,HashSet<String>>>();

    /**
     * Picks up VmTask list, and if action was called from one of the VmTasks - checks for the object there.
     * @param task VmTask that calls action from script
     * @param kind DatumKind of object to be stored
     * @param name name of object to be stored
     * @return true if object with a given kind and name was successfully stored under this VmTask
     */
    private static synchronized boolean containsObject(VmTask task, DatumKind kind,
        String name) {

      if (createdObjectsStorage.containsKey(task)) {
        Map<DatumKind,HashSet<String>> taskStorage = createdObjectsStorage.get(task);

        if (taskStorage.containsKey(kind)) {
          HashSet<String> namesStorage = taskStorage.get(kind);

          if (namesStorage.contains(name)) {
            return true;

          }
        }
      }

      return false;
    }

    /**
     * Picks up VmTask list, and if action was called from one of the VmTasks - binds the object there.
     * @param task VmTask that calls action from script
     * @param kind DatumKind of object to be stored
     * @param name name of object to be stored
     */
    private static synchronized void putObject(VmTask task, DatumKind kind, String name) {
      if (!createdObjectsStorage.containsKey(task)) {
        createdObjectsStorage.put(task, new HashMap<DatumKind,HashSet<String>>());
      }
      Map<DatumKind,HashSet<String>> taskStorage = createdObjectsStorage.get(task);

      if (!taskStorage.containsKey(kind)) {
        taskStorage.put(kind, new HashSet<String>());
      }
      HashSet<String> namesStorage = taskStorage.get(kind);

      // The set already ignores duplicates, so saving the same kind and name twice keeps a single
      // entry.
      if (!namesStorage.contains(name)) {
        namesStorage.add(name);

      }
    }
  }

  /**
   * Store for created objects.
   */
  static CreatedObjectsStorage createdObjects = new CreatedObjectsStorage();
  private static ODLLogger logger = Localization.getLogger(Importer.class);

  /**
   * It's a simple Importer class creation procedure
   * 
   * @param importType
   *          It's the type of import procedure. See ImportType for details
   * @return new Importer for the given ImportType
   */
  private static Importable getImporterInstance(ImportType importType) {
    return new Importer(importType);
  }

  /**
   * Imports the objects described by the given XML.
   * 
   * @param xml
   *          XML with the objects to import
   * @param importType
   *          Type of import to be used
   * @return result of the import
   */
  public static Result importObjects(String xml, ImportType importType) {
    return getImporterInstance(importType).importObjects(xml);
  }
  
  /**
   * An overloaded version of the previous method to import a single XML node.
   * 
   * @param node
   *          XML node of the object to import
   * @param importType
   *          Type of import to be used
   * @return result of the import
   */
  public static Result importObject(Node node, ImportType importType) {
    return getImporterInstance(importType).importObject(node);
  }

  /**
   * Imports the XML given in the "xml" argument with the type given in the "type"
   * argument and returns the resulting CPL scripts as a string set.
   */
  public static class ClientSideImporter implements VmSystemProcedure {

    public Object invoke(VmTask task) {
      Result result = null;
      StringValue xml;
      ImportType type; 

      VmTaskEnvironment env = task.getTaskEnvironment();

      try {
        Datum xmlParameter = (Datum) env.getVariableValue("xml");
        xml = (StringValue) xmlParameter;
      } catch (VmException ve) {
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgument", "xml");

      } catch (ClassCastException cce) { 
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgument", "xml"); 
      }
      
      try {
        Datum typeParameter = (Datum) env.getVariableValue("type");
        // The type name is upper-cased before lookup, so "overwrite" matches OVERWRITE.
        type = ImportType.valueOf(((StringValue) typeParameter).getValue().toUpperCase());
      } catch (RuntimeException rte) {
        // Any failure to read or parse "type", including a missing value or an unknown name, falls
        // back to OVERWRITE rather than failing the import.
        type = ImportType.OVERWRITE;
        logger.warning("ImportTypeIsSetToDefault");

      }

      try {
        result = ImporterHandler.importObjects(xml.getValue(), type);

      } catch (ImportException ie) {
        // ImportException is rethrown as is so that it is not wrapped by the RuntimeException
        // handler below.
        throw ie;
      } catch (NullPointerException npe) {
        throw new ExportException(
            "CPLUtil.ImportObject.InternalError", "null");
      } catch (RuntimeException rte) {
        throw new ExportException("CPLUtil.ImportObject.InternalError", rte
            .getMessage());
      }
      
      Factory factory = VmTask.current().getFactory();
      Folder currentFolder = factory.getCurrentFolder();
      ArrayUnit unit;
      try {
        // The "string[]" unit is fetched from the root folder, and the caller's current folder is
        // restored afterwards even if the fetch fails.
        factory.setCurrentFolder(SystemWorkspace.ROOT_FOLDER);
        unit = (ArrayUnit) (Object) factory.fetchObject(
                DatumKind.UNIT,
                "string[]"
            );
      } finally {
        factory.setCurrentFolder(currentFolder);
      }
      SetValue setValue = new SetValue(unit);
      WriteAccessor<Value> iterator = setValue.write_accessor();
      try {

        // Scripts are gathered in ResultFlow declaration order.
        for (ResultFlow flow : ResultFlow.values()) {
          String script = result.getCplScriptFlow(flow);
          // Each flow's script is cut on the DELIM marker line, so one flow can add several set
          // entries; empty pieces are dropped.
          String[] subScripts = script.split("\\n\\^\\[-DELIM-\\]\\^\\n");
          for (String subScript : subScripts) {
            if (!"".equals(subScript)) {
              iterator.append(new StringValue(subScript));
            }
          }
        }
      } finally {
        iterator.close();
      }
      return setValue;
    }
  }

  public static class SaveObject implements VmSystemProcedure {

    public Object invoke(VmTask task) {
      VmTaskEnvironment env = task.getTaskEnvironment();
      Datum kindParameter = (Datum) env.getVariableValue("kind");
      Datum nameParameter = (Datum) env.getVariableValue("name");
      if (!(kindParameter instanceof StringValue)
          || !(nameParameter instanceof StringValue)) {
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgument", "kind and name");
      }

      String name = ((StringValue) nameParameter).getValue();
      String kindString = ((StringValue) kindParameter).getValue();
      DatumKind kind = TemplateKind.getDatumKind(kindString);
      if (kind == null) {
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgumentValue", "kind",
            kindString);
      }
      
      // The object is stored under the calling task, so CheckObject reports it only to the same
      // task.
      CreatedObjectsStorage.putObject(task, kind, name);

      return SystemWorkspace.VOID_VALUE(); 
    }
  }

  public static class CheckObject implements VmSystemProcedure {

    public Object invoke(VmTask task) { 
      VmTaskEnvironment env = task.getTaskEnvironment();
      Datum kindParameter = (Datum) env.getVariableValue("kind");
      Datum nameParameter = (Datum) env.getVariableValue("name");
      if (!(kindParameter instanceof StringValue)
          || !(nameParameter instanceof StringValue)) {
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgument", "kind and name");
      }

      String name = ((StringValue) nameParameter).getValue();
      String kindString = ((StringValue) kindParameter).getValue();
      DatumKind kind = TemplateKind.getDatumKind(kindString);
      if (kind == null) {
        throw new ImportException(
            "CPLUtil.ImportObject.IncorrectImportArgumentValue", "kind", kindString);
      }
      // True only if SaveObject stored this exact kind and name earlier under the same task.
      boolean wasExportedInTask = CreatedObjectsStorage.containsObject(task, kind,
          name);
      
      return new BooleanValue(wasExportedInTask); 
    }
  }
}
