/*
 * Builds a single 'source' statement for one source and stores it only under MODIFY_OBJECT, with
 * no create fragment or existence check.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public final class SourceImporter extends ImportedBPMObject
{

	public SourceImporter(ArrayList<ImportedBpmProperty> properties)
	{
		super(DatumKind.SOURCE, properties);
	}

	/**
	 * Generates the CPL of the source.
	 */
	@Override
	public void generateCPL()
	{
		String name = getPropertyResult(PropertyKind.NAME);
		String sourceType = getPropertyResult(PropertyKind.SOURCE_TYPE);
		String levels = getPropertyResult(PropertyKind.LEVELS);
		String userSql = getPropertyResult(PropertyKind.USER_SQL);
		String sourceComponents = getPropertyResult(PropertyKind.SOURCE_COMPONENTS);
		String codeId = getPropertyResult(PropertyKind.CODE_ID);
		String sourceProperties = getPropertyResult(PropertyKind.SOURCE_PROPERTIES);

		StringBuilder modifyObject = new StringBuilder("source\n\t'");
		modifyObject.append(name);
		modifyObject.append("' based on  << ");

		// Levels and user SQL are optional, and each is followed by ' , ' so that the source type
		// always comes last inside << >>. For example, levels 'L', no SQL and type 'T' give '<< L
		// , T >>'.
		if(levels != null)
		{
			modifyObject.append(levels);
			modifyObject.append(" , ");
		}
		if(userSql != null)
		{
			modifyObject.append(userSql);
			modifyObject.append(" , ");
		}

		modifyObject.append(sourceType);
		modifyObject.append(" >> ");

		if(sourceComponents != null)
		{
			modifyObject.append(sourceComponents);
		}
		else
		{
			// Without a components result, an empty ' with components { } ' block is written in
			// its place.
			modifyObject.append(" with  components \n\t {  } \n\t");
		}

		// Code id and source properties, when present, are appended after the components; no
		// separator is added between them here.
		if(codeId !=null)
		{
			modifyObject.append(codeId);
		}
		if(sourceProperties != null)
		{
			modifyObject.append(sourceProperties);
		}

		result.setCplScriptFlows(ResultFlow.MODIFY_OBJECT, modifyObject);
	}
	
}
