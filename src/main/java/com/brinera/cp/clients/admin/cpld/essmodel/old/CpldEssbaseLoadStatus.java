/*
 * Carries the outcome of a load: a success flag, three separate error messages and a server error
 * file name. Each is filled by its setter and read back unchanged.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

public class CpldEssbaseLoadStatus 
{
	/**
	 * Package-private and false until setSuccess is called, so a freshly built status reads as
	 * failed.
	 */
	boolean success;
	private String mbrLoadErrMsg;
	private String dataLoadErrMsg;
	private String essbaseErrMsg;
	private String serverErrorFileName;
	
	public CpldEssbaseLoadStatus()
	{
		
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public String getMemberLoadErrorMessage()
	{
		return mbrLoadErrMsg;
	}
	
	public String getDataLoadErrorMessage()
	{
		return dataLoadErrMsg;
	}
	
	public String getEssbaseErrorMessage()
	{
		return essbaseErrMsg;
	}
	
	public void setSuccess(boolean v)
	{
		success = v;
	}
	
	
	public void setMemberLoadErrorMessage(String v)
	{
		mbrLoadErrMsg = v;
	}
	
	
	public void setDataLoadErrorMessage(String v)
	{
		dataLoadErrMsg = v;
	}
	
	public void setEssbaseErrorMessage(String v)
	{
		essbaseErrMsg = v;
	}

	public void setServerErrorFileName(String serverErrorFileName) {
		this.serverErrorFileName = serverErrorFileName;
	}

	public String getServerErrorFileName() {
		return serverErrorFileName;
	}

}
