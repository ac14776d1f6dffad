package com.brinera.cp.cplutil.scripts.export_import.importer.objects.values;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportingUtil;
import com.brinera.cp.cplutil.scripts.export_import.importer.ResultFlow;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

/**
 * Produces the CPL literal of a value element, not a statement, in the create-object flow. A set
 * gives "unit : u : { v , ... }" and a tuple "unit : u : << 'tag' = v , ... >>" (without the unit
 * when none is given); any other value is the expression text written in the element.
 */
public final class ValueImporter extends ImportedBPMObject
{
	public ValueImporter(ArrayList<ImportedBpmProperty> properties)
	{
		super(DatumKind.VALUE, properties);
	}

	/**
	 * Throws ImportException when a value that is neither a set nor a tuple has no expression
	 * text.
	 */
	@Override
	public void generateCPL()
	{
		String unitType = getPropertyResult(PropertyKind.UNIT_TYPE);
		String unit = getPropertyResult(PropertyKind.UNIT);
		StringBuilder createValue = new StringBuilder(100);

		// A missing unit type matches neither literal, so such a value is read as an expression.
		if ("set".equals(unitType) || "tuple".equals(unitType))
		{
			// Without a unit, the literal starts directly with the set braces or the tuple
			// brackets.
			if (unit != null)
			{
				createValue.append(unit);
				createValue.append(" : ");
			}
			if ("set".equals(unitType))
			{
				createValue.append(ImportingUtil.wrapValues(this));
			}
			else
			{
				createValue.append(ImportingUtil.wrapComponents(this));
			}
		}
		else
		{
			String expression = getPropertyResult(PropertyKind.EXPRESSION_STRING_VALUE);
			if (expression == null)
			{
				throw new ImportException("CPLUtil.ImportObject.IncorrectProperty", PropertyKind.VALUE.getTagName());
			}
			createValue.append(expression);
		}

		// No "; " is appended, since the result is a literal used inside another statement.
		result.setCplScriptFlows(ResultFlow.CREATE_OBJECT, createValue);
	}
}
