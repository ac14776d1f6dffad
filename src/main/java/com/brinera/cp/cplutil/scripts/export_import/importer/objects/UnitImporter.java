/*
 * Generates CPL that creates one unit and, when the unit has info, a separate fragment that
 * modifies it. The create statement gets an optional ' with <template>' followed by a clause
 * chosen by the TYPE result. The modify fragment carries its own folder activation. Only creation
 * passes through an existence check, using the overload without an import type.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class UnitImporter extends ImportedBPMObject
{
	public UnitImporter(ArrayList<ImportedBpmProperty> properties)
	{
		super(DatumKind.UNIT, properties);
	}

	@Override
	public void generateCPL()
	{
		String name = getPropertyResult(PropertyKind.NAME);
		String path = getPropertyResult(PropertyKind.PATH);
		String activateStatement = ImportingUtil.wrapActivateFolder(path);
		String createStatement = ImportingUtil.wrapCreation(name, "unit");
		String modifyStatement = ImportingUtil.wrapModification(name, "unit");

		String info = getPropertyResult(PropertyKind.INFO);
		String unitType = getPropertyResult(PropertyKind.TYPE);
		String template = getPropertyResult(PropertyKind.TEMPLATE);

		StringBuilder createObject = new StringBuilder(activateStatement);
		StringBuilder createRaw = new StringBuilder(createStatement);
		// Stays empty when info is absent, so MODIFY_OBJECT then receives an empty builder.
		StringBuilder modifyObject = new StringBuilder(50);

		if (template != null)
		{
			createRaw.append(" with ");
			createRaw.append(template);
		}

		// 'array' gives ' defined as <base>[]', 'composite' gives ' defined as <tags>' and
		// 'scalar' gives ' extending <base>'; any other type, or none, adds no clause. For
		// example, an array with base 'Amount' yields '... defined as Amount[]'.
		if("array".equals(unitType))
		{
			String baseUnitCPL = getPropertyResult(PropertyKind.BASE_UNIT);
			createRaw.append(" defined as ");
			createRaw.append(baseUnitCPL);
			createRaw.append("[]\n\t");
		}
		else if("composite".equals(unitType))
		{
			String tagsCPL = getPropertyResult(PropertyKind.TAGS);
			createRaw.append(" defined as ");
			createRaw.append(tagsCPL);
		}
		else if("scalar".equals(unitType))
		{
			String baseUnitCPL = getPropertyResult(PropertyKind.BASE_UNIT);
			createRaw.append(" extending ");
			createRaw.append(baseUnitCPL);
			createRaw.append("\n\t");
		}

		createRaw.append("; ");

		if(info != null)
		{
			modifyObject.append(activateStatement);
			modifyObject.append(modifyStatement);
			modifyObject.append(" with ");
			if(info != null)
			{
				modifyObject.append(info);
			}
			modifyObject.append("; ");
		}

		// The modify fragment is stored without an existence check, unlike the create fragment.
		createObject.append(ImportingUtil.creationExistenceChecking(datumKind, createRaw, path, name));

		result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createObject);
		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
	}
}
