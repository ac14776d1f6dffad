/*
 * Builds one comma-separated CPL fragment describing a source component: its properties, its
 * nullable and unique flags, then its name and unit as wrapped by ImportingUtil. The fragment goes
 * only to MODIFY_OBJECT, with no folder activation, create fragment or existence check.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class SourceComponentImporter extends ImportedBPMObject
{
	public SourceComponentImporter(ArrayList<ImportedBpmProperty> properties)
	{
		super(DatumKind.SOURCECOMPONENT, properties);
	}

	@Override
	public void generateCPL()
	{
		String name = getPropertyResult(PropertyKind.NAME);
		String componentPropertiesCPL = getPropertyResult(PropertyKind.COMPONENT_PROPERTIES);
		String isNullable = getPropertyResult(PropertyKind.IS_NULLABLE);
		String isUnique = getPropertyResult(PropertyKind.IS_UNIQUE);
		String unit = getPropertyResult(PropertyKind.UNIT);
		String componentName = ImportingUtil.wrapSourceComponentName(name);
		String componentUnit = ImportingUtil.wrapSourceComponentUnit(unit);

		// The component properties result must be present, since new StringBuilder(null) throws
		// NullPointerException. The later parts are added with append, which writes a missing part
		// as the text 'null'.
		StringBuilder modifyObject = new StringBuilder(componentPropertiesCPL);
		modifyObject.append(" , ");
		modifyObject.append(isNullable);
		modifyObject.append(" , ");
		modifyObject.append(isUnique);
		modifyObject.append(" , ");
		modifyObject.append(componentName);
		modifyObject.append(" , ");
		modifyObject.append(componentUnit);

		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
	}
}
