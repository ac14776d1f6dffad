package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Factory;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.Set;
import com.brinera.cp.objects.Tuple;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.util.Localization;
import com.brinera.cp.vm.VmException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

/**
 * Class-Task dispatcher. Based on three main arguments(stored as variables) processes needed export tasks.
 */
public class ExporterHandler {

	private static ODLLogger logger = Localization.getLogger(ExporterHandler.class);

	/**
	 * This is a main exporting method. Creates XML representation of the given persisted object by the argument - "object".
	 * 
	 * exportEssbaseModels - if true specified models in BBR will be exported, otherwise not.
	 * 
	 */
	public static String export(SecureDatum object, boolean exportEssbaseModels) {

		// A new property exporter is built on every call, so no per-object state carries over from
		// an earlier export.
		PropertyExporter<SecureDatum> propertyExporter = new SecureDatumPropertyExporter(exportEssbaseModels);
		Exportable<SecureDatum> exporter = getExporterInstance(propertyExporter);
		return exporter.export(object);
	}

	/**
	 * This is a main exporting method. Receives collection of object, splits them into single smaller tasks and delegates them to the main task.
	 * 
	 * exportEssbaseModels - if true specified models in BBR will be exported, otherwise not.
	 * 
	 */
	public static String export(boolean exportEssbaseModels, SecureDatum... objects) {
		StringBuilder result = new StringBuilder();
		for (SecureDatum object : objects) {
			// Each object gets its own property exporter, as in the single-object overload; the
			// results are concatenated with no separator or root element.
			PropertyExporter<SecureDatum> propertyExporter = new SecureDatumPropertyExporter(exportEssbaseModels);
			Exportable<SecureDatum> exporter = getExporterInstance(propertyExporter);
			result.append(exporter.export(object));
		}
		return result.toString();
	}

	/**
	 * This is the main query with prescribed process of exporting object proved to the system. 
	 */
	public static class ClientSideExporter implements VmSystemProcedure {

		public Object invoke(VmTask task) {
			// The prolog and the opening <objects> tag are written first; the closing tag is
			// appended only after every id has exported without error.
			StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			result.append("<objects>\n\t");

			Datum cplArgumentValue = null;
			VmTaskEnvironment env = task.getTaskEnvironment();

			boolean exportEssbaseModels = false;

			// Used to prevent unnecessary exporting of the same objects
			HashSet<Id> exportedObjects = new HashSet<Id>();

			try {
				// A missing "args" variable is only logged, so the export goes on with no header
				// tags.
				cplArgumentValue = (Datum) env.getVariableValue("args");
			} catch (VmException ve) {
				logger.log(Level.INFO, "ParameterWasNotSetCorrectly", "args");
			}

			if (cplArgumentValue instanceof Set) {
				ReadIterator<? extends Datum> iterator = ((Set) cplArgumentValue).iterator();
				try {
					// Gets information in the tuple format.
					while (iterator.hasNext()) {
						// Each element must be a tuple with "tag" and "value" components; a
						// missing component shows up as a NullPointerException and becomes an
						// InternalError.
						Tuple tuple = (Tuple) iterator.next();
						HashMap<String, com.brinera.cp.objects.Datum> tagData = tuple.getComponents();
						String tagName = tagData.get("tag").toString();
						String tagValue = tagData.get("value").toString();
						// Both parts must be non-empty to form "<tag>value</tag>", for example tag
						// exportType and value catalog give <exportType>catalog</exportType>.
						if ("".equals(tagName) || "".equals(tagValue)) {
							throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "args", " set of tuples : \"tagName\"=\"tag value\"");
						} 
						// The value is written as given, with no escaping of XML characters.
						result.append("<");
						result.append(tagName);
						result.append(">");
						result.append(tagValue);
						result.append("</");
						result.append(tagName);
						result.append(">\n\t");
					}
				} catch (ExportException ee) {
					// This rethrow keeps ExportException from being rewrapped by the
					// RuntimeException handler below.
					throw ee;
				} catch (NullPointerException npe) {
					throw new ExportException("CPLUtil.ExportObject.InternalError", "null");
				} catch (RuntimeException rte) {
					throw new ExportException("CPLUtil.ExportObject.InternalError", rte.getMessage());
				} finally {
					// Cleaning iterator resources.
					iterator.close();
				}
			} else
				logger.log(Level.FINEST, "ParameterWasNotSetCorrectly", "args");

			try {
				// If the variable is missing, exportEssbaseModels stays false.
				exportEssbaseModels = (((BooleanValue) env.getVariableValue("exportEssbaseModels")).getValue());
			} catch (VmException ve) {
				logger.log(Level.INFO, "ParameterWasNotSetCorrectly", "exportEssbaseModels");
			}

			// Getting the ids set.
			Datum ids = null;
			ReadIterator<? extends Datum> iterator;

			try {
				// Unlike "args", a missing "ids" variable aborts the whole export.
				ids = (Datum) env.getVariableValue("ids");
			} catch (VmException ve) {
				throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "ids", " array of id : 'id[]'");
			}

			// Both SetValue and Set are accepted; anything else, including null, is rejected.
			if (ids instanceof SetValue) {
				iterator = ((SetValue) ids).iterator();
			} else if (ids instanceof  Set) {
				iterator = ((Set) ids).iterator();
			} else {
				throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "ids", " array of id : 'id[]'");				
			}

			// Iterating through the ids and fetching objects.
			Id id = null;
			try {
				Factory factory = task.getFactory();

				while (iterator.hasNext()) {
					// Each element must be an IdValue; any other element surfaces as a
					// RuntimeException and is reported with the last id read.
					id = ((IdValue) iterator.next()).getValue();
					// Check if this exporting object was already exported.
					if (!exportedObjects.contains(id)) {

						// Marking object as exported.
						exportedObjects.add(id);

						// The id is marked as exported before the fetch, so a repeated id is
						// skipped even if its first export failed.
						SecureDatum object = factory.fetchObject(id);
						CharSequence exportedObject = export(object, exportEssbaseModels);
						result.append(exportedObject);
					}
				}
				result.append("</objects>\n");
			} catch (ExportException ee) {
				throw ee;
			} catch (NullPointerException npe) {
				// id holds the last id read, so the message names the object being processed when
				// the failure happened.
				throw new ExportException("CPLUtil.ExportObject.InternalError", id == null ? "null" : id.toDisplayString());
			} catch (RuntimeException rte) {
				throw new ExportException("CPLUtil.ExportObject.InternalError", rte.getMessage() + "    on object : " + (id == null ? "null" : id.toDisplayString()));
			} finally {
				// Cleaning iterator resources.
				iterator.close();
			}

			// The whole document is returned to the VM as one string value.
			StringValue value = new StringValue(result.toString());
			return value;
		}
	}

	/**
	 * Returns exporter instance responsible for SecureDatum objects.
	 */
	private static Exportable<SecureDatum> getExporterInstance(PropertyExporter<SecureDatum> exporter) {
		return new SecureDatumExporter(exporter);
	}
}
