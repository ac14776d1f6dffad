package com.brinera.cp.datasources.export.essbase.util;

import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.TupleValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks an OLAP export model (the value 'essmodel'::'GetModelFromLocation'
 * gives). The model keeps the structures and the settings of each kind of
 * component in flat arrays ("dimensionStructureArray",
 * "dimensionSettingsArray", ... "levelSettingsArray"); a structure lists its
 * children ("dimensions", "hierarchies", "chains", "levels") as addresses
 * into those arrays, and has the address of its own settings ("settings").
 * An address is a tuple of "type" and "pos", pos counting from 1.
 */
public class EssbaseExportRoutines {

	/**
	 * The children of a structure, in their order.
	 * 
	 * @param model the export model
	 * @param parentStructure the structure whose children are wanted
	 * @param structureArray the model's array of the children's structures
	 * @param settingsArray the model's array of the children's settings
	 * @param children the tag of the parent's list of child addresses
	 * @return the children; empty if the parent lists none
	 */
	public static List<LevelSettings> getNextLevelSettings(TupleValue model, TupleValue parentStructure, String structureArray,
			String settingsArray, String children) {
		List<LevelSettings> result = new ArrayList<LevelSettings>();
		SetValue addresses = (SetValue) parentStructure.getComponent(children);
		if (addresses == null) {
			return result;
		}
		// Looked up once per call and shared by every child.
		SetValue structures = (SetValue) model.getComponent(structureArray);
		SetValue settings = (SetValue) model.getComponent(settingsArray);
		for (int i = 0; i < addresses.size(); i++) {
			// Positions count from 1, so pos 1 is item 0. The address's type is not read;
			// structureArray alone picks the array.
			TupleValue structure = (TupleValue) structures.getItem(getPos((TupleValue) addresses.getItem(i)) - 1);
			TupleValue settingsAddress = (TupleValue) structure.getComponent("settings");
			// A structure without a settings address gets null settings instead of a lookup;
			// settingsArray is indexed only when an address exists.
			TupleValue componentSettings = settingsAddress == null ? null : (TupleValue) settings.getItem(getPos(settingsAddress) - 1);
			result.add(new LevelSettings(structure, componentSettings));
		}
		return result;
	}

	/**
	 * Returns the 1-based position of an address; callers subtract 1 before indexing.
	 */
	private static int getPos(TupleValue address) {
		return ((IntegerValue) address.getComponent("pos")).getValue();
	}
}
