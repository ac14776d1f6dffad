package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.importer.Result;

public abstract class ImportedObject
{
	/**
	 * Replaced on the first getResult call, so generateCPL always writes into a fresh Result.
	 */
	protected Result result = new Result();
	//lazy approach - the result is generated only when it is needed
	private boolean resultWasObtained = false;

	/**
	 * Generates the result only when it is first requested
	 *
	 * @return the generated result
	 */
	public Result getResult()
	{
		// The flag is set only after generateCPL returns, so an exception leaves it false and the
		// next call retries.
		if (!resultWasObtained)
		{
			result = new Result();
			generateCPL();
			resultWasObtained = true;
		}
		return result;
	}

	public abstract void generateCPL();
}
