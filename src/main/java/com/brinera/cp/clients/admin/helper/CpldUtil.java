/*
 * Static string helpers that wrap a value in single or double quotes, optionally passing it
 * through CplUtil.cplInstrument first, double single quotes, and treat a schema name of null or
 * the text "null" as absent.
 */
package com.brinera.cp.clients.admin.helper;

import com.brinera.cp.cplutil.client.CplUtil;

public class CpldUtil
{
	
	
	static	 String	cpldInstrument(String  pStr)
	{
		String Res = null ;
		Res	=	CplUtil.cplInstrument(pStr);
		return	Res;
	}

	public	static	String CAT(String pStr)
	{
		String  Res = null ;
		if(pStr == null)
			return	null;
		
		Res	= "'" + pStr + "'";
		
		return Res;
	}

	//add "" 
	public	static	String STR(String pStr)
	{
		String  Res = null ;
		String Ins = null;

		Ins	=	cpldInstrument(pStr);
		if(Ins == null)
			return	null ;
				
		Res	= "\"" + Ins + "\"";
		
		return Res;
	}
	

	public	static	String STR(String pStr, boolean bInstrument)
	{
		String  Res = null ;
		String Ins = null;

		Ins	=	pStr;
		// The value is instrumented only when asked; with false, abc becomes "abc" unchanged.
		if(bInstrument == true)
			Ins	=	cpldInstrument(pStr);
			
		if(Ins == null)
			return	null ;
				
		Res	= "\"" + Ins + "\"";
		
		return Res;
	}
	
	public static	boolean 	isSchemaNull(String schName)
	{
		if(	schName == null ||
			schName.compareTo("null") == 0)
			return true;

		return false ;
	}

	public	static String	handleSplChars(String pStr)
	{
		String Res = null ;
		
		if(pStr == null)
			return null ;
		
		// Doubles each single quote, so it's becomes it''s; the pattern contains no regex
		// metacharacters.
		Res	= pStr.replaceAll("'", "''");
				
		return Res ;
	}

}
