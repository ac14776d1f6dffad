/*
 * Turns catalog objects into export text. The static export methods wrap each object in a
 * SecureDatumExporter built around a SecureDatumPropertyExporter, which carries the Essbase-models
 * flag. ClientSideExporter is a VM system procedure that reads the task variables "args",
 * "exportEssbaseModels" and "ids". It writes an XML header and an objects element, then one
 * element per args tuple, then the export of each distinct fetched id, and returns the whole text
 * as a StringValue.
 */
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

public class ExporterHandler {
    private static ODLLogger logger = Localization.getLogger(ExporterHandler.class);

    public static String export(SecureDatum object, boolean exportEssbaseModels) {

        PropertyExporter<SecureDatum> propertyExporter = new SecureDatumPropertyExporter(exportEssbaseModels);
        Exportable<SecureDatum> exporter = getExporterInstance(propertyExporter);
        return exporter.export(object);
    }

    /**
     * A fresh property exporter and exporter are built for each object and their outputs are
     * concatenated in argument order with no separator, so an empty array yields an empty string.
     */
    public static String export(boolean exportEssbaseModels, SecureDatum... objects) {

        StringBuilder result = new StringBuilder();
        for (SecureDatum object : objects) {
            PropertyExporter<SecureDatum> propertyExporter = new SecureDatumPropertyExporter(exportEssbaseModels);
            Exportable<SecureDatum> exporter = getExporterInstance(propertyExporter);
            result.append(exporter.export(object));
        }
        return result.toString();
    }

    /**
     * Both export overloads obtain their Exportable here, so this is the single point that picks
     * the implementation.
     */
    private static Exportable<SecureDatum> getExporterInstance(PropertyExporter<SecureDatum> exporter) {

        return new SecureDatumExporter(exporter);
    }


    public static class ClientSideExporter implements VmSystemProcedure {

        public ClientSideExporter() {
        }

        @Override
        public Object invoke(VmTask task) {
            StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
            result.append("<objects>\n\t");
            VmTaskEnvironment env = task.getTaskEnvironment();
            // If "args" cannot be read it stays null, which fails the instanceof Set test below,
            // so the tag section is skipped and only logged.
            Datum args = null;
            boolean exportEssbaseModels = false;

            // Records ids already written, so an id listed twice in ids is fetched and exported
            // only once.
            HashSet<Id> exportedObjects = new HashSet<Id>();
            ReadIterator<? extends Datum> iterator;
            try {
                args = (Datum) env.getVariableValue("args");
            } catch (VmException ve) {
                logger.log(Level.INFO, "ParameterWasNotSetCorrectly", "args");
            }
            if (args instanceof Set) {
                iterator = ((Set) args).iterator();
                try {
                    while (iterator.hasNext()) {
                        Tuple tuple = (Tuple) iterator.next();
                        HashMap<String, Datum> tagData = tuple.getComponents();
                        // Each tuple needs "tag" and "value" components; a missing one gives null
                        // here, and the resulting NullPointerException is reported below as
                        // InternalError with "null".
                        String tagName = tagData.get("tag").toString();
                        String tagValue = tagData.get("value").toString();
                        // For example, the tuple with tag "exportType" and value "catalog" becomes
                        // <exportType>catalog</exportType>; an empty tag or value aborts the
                        // export instead.
                        if ("".equals(tagName) || "".equals(tagValue)) {
                            throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "args", " set of tuples : \"tagName\"=\"tag value\"");
                        }
                        result.append("<");
                        result.append(tagName);
                        result.append(">");
                        result.append(tagValue);
                        result.append("</");
                        result.append(tagName);
                        result.append(">\n\t");
                    }
                } catch (ExportException ee) {
                    throw ee;
                }
                catch (NullPointerException npe) {
                    throw new ExportException("CPLUtil.ExportObject.InternalError", "null");
                }
                catch (RuntimeException rte) {
                    throw new ExportException("CPLUtil.ExportObject.InternalError", rte.getMessage());
                } finally {
                    // The iterator is closed whether the loop finishes or throws.
                    iterator.close();
                }
            } else {
                logger.log(Level.FINEST, "ParameterWasNotSetCorrectly", "args");

            }

            try {
                // If the variable cannot be read, the flag keeps its default of false.
                exportEssbaseModels = ((BooleanValue) env.getVariableValue("exportEssbaseModels")).getValue();
            } catch (VmException ve) {
                logger.log(Level.INFO, "ParameterWasNotSetCorrectly", "exportEssbaseModels");
            }

            Datum ids;
            try {
                // Unlike args, ids is required, so failing to read it aborts with
                // IncorrectExportArgument.
                ids = (Datum) env.getVariableValue("ids");
            } catch (VmException ve) {
                throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "ids", " array of id : 'id[]'");
            }

            // Both SetValue and Set are accepted; anything else, including null, is rejected.
            if (ids instanceof SetValue) {
                iterator = ((SetValue) ids).iterator();
            } else if (ids instanceof Set) {
                iterator = ((Set) ids).iterator();
            } else {
                throw new ExportException("CPLUtil.ExportObject.IncorrectExportArgument", "ids", " array of id : 'id[]'");
            }

            // Declared outside the loop so the error messages can name the object being processed
            // when a failure happened; it stays null if the failure came before the first id.
            Id id = null;
            try {
                Factory factory = task.getFactory();
                while (iterator.hasNext()) {
                    // Every element of ids must be an IdValue.
                    id = ((IdValue) iterator.next()).getValue();
                    if (!exportedObjects.contains(id)) {
                        exportedObjects.add(id);
                        SecureDatum object = factory.fetchObject(id);
                        CharSequence exportedObject = ExporterHandler.export(object, exportEssbaseModels);
                        result.append(exportedObject);
                    }
                }
                // The closing tag is added only after all ids succeed; on any failure no text is
                // returned and the exception propagates.
                result.append("</objects>\n");
            } catch (ExportException ee) {
                throw ee;
            }
            catch (NullPointerException npe) {
                throw new ExportException("CPLUtil.ExportObject.InternalError", id == null ? "null" : id.toDisplayString());
            }
            catch (RuntimeException rte) {
                throw new ExportException("CPLUtil.ExportObject.InternalError", rte.getMessage() + "    on object : " + (id == null ? "null" : id.toDisplayString()));
            } finally {
                iterator.close();
            }


            StringValue value = new StringValue(result.toString());
            return value;
        }
    }
}
