/*
 * Builds the CPL script texts that import a class object and stores them as three result flows:
 * create, class modify and instance modify. The create statement carries the optional based-on
 * value type, id, an empty schema placeholder, properties, unit and template. The class modify
 * text fills in schema, static properties and info. Instances are added in one of two ways: for a
 * class with a based-on value type they are generated inline into the modify statement. Otherwise
 * they are generated as separate statements, whose second part goes to the instance flow. In both
 * cases the instances property's result is overwritten with the generated text.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class ClassImporter extends ImportTypeDependentImportedObject {
    public ClassImporter(final ArrayList<ImportedBpmProperty> properties, final ImportType importType) {
        super(DatumKind.CLASS, properties, importType);
    }

    @Override
    public void generateCPL() {
        final String name = this.getPropertyResult(PropertyKind.NAME);
        final String path = this.getPropertyResult(PropertyKind.PATH);
        final String activateStatement = ImportingUtil.wrapActivateFolder(path);
        final String createStatement = ImportingUtil.wrapCreation(name, "class");
        final String modifyStatement = activateStatement + ImportingUtil.wrapModification(name, "class");
        final String schema = ImportingUtil.wrapSchema(this);
        final String unit = ImportingUtil.wrapUnit(this);

        final String info = this.getPropertyResult(PropertyKind.INFO);
        final String staticProperties = this.getPropertyResult(PropertyKind.STATIC_PROPERTIES);
        final String properties = this.getPropertyResult(PropertyKind.PROPERTIES);
        final String id = this.getPropertyResult(PropertyKind.ID);
        final String basedOn = this.getPropertyResult(PropertyKind.BASED_VALUE_TYPE);
        final String template = this.getPropertyResult(PropertyKind.TEMPLATE);

        final ImportedBpmProperty instances = this.getImportedProperty(PropertyKind.INSTANCES);

        final StringBuilder createObject = new StringBuilder(activateStatement);
        final StringBuilder createRaw = new StringBuilder(createStatement);

        final StringBuilder modifyClassRaw = new StringBuilder(1000);
        final StringBuilder modifyInstanceRaw = new StringBuilder(1000);

        // The based-on value type follows the creation statement directly, before " with ".
        if (basedOn != null) {
            createRaw.append(basedOn);
        }

        createRaw.append(" with ");
        // A missing id is left out, as in HierarchyImporter.
        if (id != null) {
            createRaw.append(id);
        }

        // Only an empty schema is declared at creation; its contents are written by the class
        // modify text.
        if (schema != null) {
            createRaw.append("schema schema: {  } ");
        }

         if (properties != null) {
            createRaw.append(properties);
        }

        if (unit != null) {
            createRaw.append(unit);
        }

        if (template != null) {
            createRaw.append(template);
        }

        createRaw.append("; ");
        // Instances count towards opening this modify statement only for a based-on class. Other
        // instances are handled by the block below, which writes its own activation.
        if ((schema != null) || (staticProperties != null) || ((instances != null) && (basedOn != null)) || info != null) {
            modifyClassRaw.append(modifyStatement);

            if (instances != null && basedOn != null ) {
                // The generated text replaces the property's result, so the instances property
                // holds the generated CPL rather than its raw value.
                final String instancesAdd = ImportingUtil.generateBasedOnInstances(instances.getNode(), instances.getPropertyKind().getTagName(), name, importType);
                instances.setResult(instancesAdd);
                modifyClassRaw.append(instancesAdd);
            }

            // The " with " keyword is only written when schema, static properties or info follow it.
            // Info is appended after this block, once " with " has been written.
            if ((schema != null) || (staticProperties != null) || (info != null)) {
                modifyClassRaw.append(" with ");
                if (schema != null) {
                    modifyClassRaw.append(schema);
                }

                if (staticProperties != null) {
                    modifyClassRaw.append(staticProperties);
                }
            }

            if (info != null) {
                modifyClassRaw.append(info);
            }
            modifyClassRaw.append("; ");
        }

        // For a class without a base, instance generation returns two texts. The first is appended
        // to the class modify flow after a fresh folder activation, and the second is kept for the
        // instance modify flow.
        if (instances != null && basedOn == null ) {

            modifyClassRaw.append(activateStatement);
            final String[] instancesFlows = ImportingUtil.generateClassInstances(instances.getNode(), instances.getPropertyKind().getTagName(), name, path, importType);
            modifyClassRaw.append(instancesFlows[0]);
            // An empty second text means there are no separate instance statements. Otherwise the
            // property's result joins both texts with the same delimiter line that
            // ConnectionImporter splits sources on.
            if (!"".equals(instancesFlows[1])) {
                instances.setResult(instancesFlows[0] + "\n^[-DELIM-]^\n" + instancesFlows[1]);
                modifyInstanceRaw.append(instancesFlows[1]);
            } else {
                instances.setResult(instancesFlows[0]);
            }
        }

        createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
        // Both modify texts go through existence checking even when empty, so a class with no
        // separate instances still stores an instance flow built from an empty builder.
        String modifyClass = ImportingUtil.modificationExistenceChecking(datumKind, modifyClassRaw, path, name, importType).toString();
        String modifyInstance = ImportingUtil.modificationExistenceChecking(datumKind, modifyInstanceRaw, path, name, importType).toString();


        this.result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyClass);
        this.result.setCplScriptFlows(ResultFlow.MODIFY_INSTANCE, modifyInstance);
    }
}
