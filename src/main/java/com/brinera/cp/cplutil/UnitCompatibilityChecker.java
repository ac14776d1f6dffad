/*
 * Decides whether the two units in the task variables "unit1" and "unit2" are compatible. It
 * returns a status datum made by the util procedure "createReturnStatus". The pair counts as
 * compatible when both are the same object, when a VM conversion exists, or when one is the string
 * unit and the other the categorical unit, in either order. Otherwise an error message key naming
 * both units is added to the status.
 */
package com.brinera.cp.cplutil;

import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.graph.UnitConverter;
import com.brinera.cp.objects.rules.ConversionRule;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmUtil;

import java.util.Collection;

public class UnitCompatibilityChecker {
	
	public static class CheckUnits implements VmSystemProcedure {
		
		public Object invoke(VmTask task) {
			Datum result = (Datum) VmUtil.runProcedure("util", "createReturnStatus", new String[]{}, new Datum[]{});
			Unit unit1 = (Unit) task.getTaskEnvironment().getVariableValue("unit1");
			Unit unit2 = (Unit) task.getTaskEnvironment().getVariableValue("unit2");
			// This compares object identity, not equals().
			if (unit1 == unit2) {
				return result;
			}
			Collection<ConversionRule> rules = UnitConverter.findVmConversion(unit1, unit2);
			// Any non-null rule collection counts as compatible, even an empty one.
			if (rules != null) {
				return result;
			}
			if (unit1 == PrimitiveType.STRING.getUnit() && unit2 == PrimitiveType.CATEGORICAL.getUnit()) {
				return result;
			}
			if (unit2 == PrimitiveType.STRING.getUnit() && unit1 == PrimitiveType.CATEGORICAL.getUnit()) {
				return result;
			}
			addSysMessageKey(result, "UnitCompatibilityException", unit1.toExpressionString(), unit2.toExpressionString());
			return result;
		}
		
		/**
		 * Packs the parameters into a string set and calls the util procedure "addSysMessageKey"
		 * with isError true, passing the status datum as its status argument.
		 */
		private void addSysMessageKey(Datum result, String key, String... params) {
			SetValue msgParams = new SetValue(PrimitiveType.STRING.getArrayUnit());
			WriteAccessor<Value> access = msgParams.write_accessor();
			try {
				for (String param : params) {
					access.append(new StringValue(param));
				}
			} finally {
				// Closing in finally releases the writer even if an append fails.
				access.close();
			}
			VmUtil.runProcedure("util", "addSysMessageKey", 
					new String[]{"messageKey", "messageParams", "isError", "status"},
					new Datum[]{new StringValue(key), msgParams, new BooleanValue(true), result});
		}
	}
}
