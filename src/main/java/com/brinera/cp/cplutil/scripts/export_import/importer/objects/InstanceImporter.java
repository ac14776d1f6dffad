/*
 * Emits CPL that adds one instance, named by the VALUE result, to the class named by
 * CLASS_CONTAINER. For example, class 'C' and value 'v' give ' modify class C add instance v; '
 * under MODIFY_OBJECT. When properties exist, a second fragment ' modify instance C::v with
 * <props>; ' goes under MODIFY_INSTANCE. No create fragment or existence check is made.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public class InstanceImporter extends ImportTypeDependentImportedObject
{
	public InstanceImporter(ArrayList<ImportedBpmProperty> properties, ImportType importType)
	{
		super(DatumKind.INSTANCE, properties, importType);
	}

	@Override
	public void generateCPL()
	{
		String value = getPropertyResult(PropertyKind.VALUE);
		String properties = getPropertyResult(PropertyKind.PROPERTIES);
		String className = getPropertyResult(PropertyKind.CLASS_CONTAINER);
		StringBuilder modifyClass = new StringBuilder(" modify class\n\t");
		// Stays empty when there are no properties, so MODIFY_INSTANCE always receives a builder,
		// possibly an empty one.
		StringBuilder modifyInstance = new StringBuilder(100);
		modifyClass.append(className);
		modifyClass.append("\n\t add instance\n\t");
		modifyClass.append(value);
		modifyClass.append("; \n\t");
		if (properties != null)
		{
			modifyInstance.append(" modify instance ");
			modifyInstance.append(className);
			modifyInstance.append("::");
			modifyInstance.append(value);
			modifyInstance.append(" with ");
			modifyInstance.append(properties);
			modifyInstance.append("; \n\t");
		}
		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyClass);
		result.setCplScriptFlows(ResultFlow.MODIFY_INSTANCE, modifyInstance);
	}
}
