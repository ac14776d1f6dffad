/*
 * Lets VM code raise an error by reading the task's "msg" string variable and throwing an
 * UncheckedException that carries its text.
 */
package com.brinera.cp.cplutil;

import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;

public class ExceptionUtil {

	public static class ThrowException implements VmSystemProcedure {
		@Override
		public Object invoke(VmTask task) {
			StringValue msg = (StringValue) task.getTaskEnvironment().getVariableValue("msg");
			// The method never returns normally, so its Object result is never produced.
			throw new UncheckedException(msg.getValue());
		}
	}
}
