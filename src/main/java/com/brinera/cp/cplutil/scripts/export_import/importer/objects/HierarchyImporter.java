/*
 * Turns the imported properties of one hierarchy into two CPL script fragments: one creates the
 * hierarchy and one fills it in. generateCPL runs once through the inherited lazy getResult and
 * reads each property result by kind; a null result means the property was absent. The create
 * fragment makes the hierarchy with an empty schema, the id and the properties. The modify
 * fragment then sets the real schema, the static properties, info, member sets and any expression.
 * Both fragments are wrapped by ImportingUtil existence checks that also take importType, and are
 * stored in result under CREATE_OBJECT and MODIFY_OBJECT.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class HierarchyImporter extends ImportTypeDependentImportedObject
{
	public HierarchyImporter(ArrayList<ImportedBpmProperty> properties, ImportType importType)
	{
		super(DatumKind.HIERARCHY, properties, importType);
	}

	@Override
	public void generateCPL()
	{
		String name = getPropertyResult(PropertyKind.NAME);
		String path = getPropertyResult(PropertyKind.PATH);
		// The activation of the target folder given by path is placed at the front of both the
		// create fragment and the modify fragment.
		String activateStatement = ImportingUtil.wrapActivateFolder(path);
		String createStatement = ImportingUtil.wrapCreation(name, "hierarchy");
		String modifyStatement = ImportingUtil.wrapModification(name, "hierarchy");

		String info = getPropertyResult(PropertyKind.INFO);
		String staticProperties = getPropertyResult(PropertyKind.STATIC_PROPERTIES);
		String membersets = getPropertyResult(PropertyKind.INSTANCES);
		String properties = getPropertyResult(PropertyKind.PROPERTIES);
		String id = getPropertyResult(PropertyKind.ID);
		String expression = getPropertyResult(PropertyKind.EXPRESSION);
		String schema = ImportingUtil.wrapSchema(this);

		StringBuilder createObject = new StringBuilder(activateStatement);
		StringBuilder createRaw = new StringBuilder(createStatement);
		StringBuilder modifyRaw = new StringBuilder(activateStatement);
		if(expression != null)
		{
			// When an expression is present, the hierarchy is first created as null; the
			// expression itself is assigned only near the end of the modify fragment.
			createRaw.append(" =  null ");
		}
		createRaw.append(" with ");
		if(id != null)
		{
			createRaw.append(id);
		}
		//set an empty dummy schema
		createRaw.append("schema schema: {  } ");
		if(properties != null)
		{
			createRaw.append(properties);
		}

		createRaw.append("; ");

		modifyRaw.append(modifyStatement);
		modifyRaw.append(" with ");
		modifyRaw.append(schema);

		if(staticProperties != null)
		{
			modifyRaw.append(staticProperties);
		}
		if(info != null)
		{
			modifyRaw.append(info);
		}
        modifyRaw.append("; ");

		if(membersets != null)
		{
			if("".equals(modifyRaw.toString()))
			{
				modifyRaw.append(activateStatement);
			}
			modifyRaw.append(modifyStatement);
			modifyRaw.append(membersets);
            modifyRaw.append("; ");
		}

		// This statement is appended last, after member sets, so a hierarchy created as null gets
		// its expression in a separate statement of the form '<modify> = <expr>; '.
		if(expression != null)
		{
            modifyRaw.append("\n\t");
			modifyRaw.append(modifyStatement);
			modifyRaw.append(" = ");
			modifyRaw.append(expression);
            modifyRaw.append("; ");
		}

		createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name, importType));
		// modifyRaw already starts with the folder activation, so the checked result is used as it
		// is; on the create side the activation is prepended to the checked text instead.
		StringBuilder modifyObject = ImportingUtil.modificationExistenceChecking(datumKind, modifyRaw, path, name, importType);
		result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
	}
}
