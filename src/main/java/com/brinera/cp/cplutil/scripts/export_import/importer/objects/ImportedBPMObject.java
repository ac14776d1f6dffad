/*
 * Holds the datum kind and the list of imported properties of one object, and finds a property, or
 * its result, by kind; subclasses build their CPL from these lookups.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;

public abstract class ImportedBPMObject extends ImportedObject
{
	protected DatumKind datumKind;
	protected ArrayList<ImportedBpmProperty> properties;


	public ImportedBPMObject(DatumKind datumKind, ArrayList<ImportedBpmProperty> properties)
	{
		this.datumKind = datumKind;
		this.properties = properties;
		//result is generated later on - lazy approach
	}

	/**
	 * Leaves datumKind null, so getType returns null for objects built this way.
	 */
	public ImportedBPMObject(ArrayList<ImportedBpmProperty> properties)
	{
		this.properties = properties;
		//result is generated later on - lazy approach
	}

	public ImportedBpmProperty getImportedProperty(PropertyKind propKind)
	{
		for (ImportedBpmProperty property : properties)
		{
			if (property.getPropertyKind() == propKind)
			{
				return property;
			}
		}
		return null;
	}

	/**
	 * Scans the list in order and returns the result of the first property of that kind, so any
	 * later duplicate is ignored; null means there is no such property.
	 */
	public String getPropertyResult(PropertyKind propKind)
	{
		for (ImportedBpmProperty property : properties)
		{
			if (property.getPropertyKind() == propKind)
			{
				return property.getResult();
			}
		}
		return null;
	}

	public DatumKind getType()
	{
		return datumKind;
	}

	public ArrayList<ImportedBpmProperty> getProperties()
	{
		return properties;
	}
}
