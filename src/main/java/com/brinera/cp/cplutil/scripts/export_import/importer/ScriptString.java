/*
 * Accumulates CPL statements, inserting a delimiter line between consecutive ones, which
 * ClientSideImporter splits on to recover each statement.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer;

public class ScriptString {
	
	private StringBuilder script = new StringBuilder();
	
	public void append(CharSequence statement){
		if (!"".equals(script.toString()))
			script.append("\n^[-DELIM-]^\n");
		script.append(statement);
	}
	
	@Override
	public String toString(){
		return script.toString();
	}
	
}
