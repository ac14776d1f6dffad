/*
 * Holds the connection details for a data source: connection, application, database, server name,
 * ports, user name and model name, plus the data source password. The password is always held in
 * encrypted form: setDataSourcePassword either stores a value that is already encrypted or
 * encrypts a plain one with the shared EssBlowfish instance. getDataSourcePassword returns that
 * stored form.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import com.brinera.cp.transport.util.EssBlowfish;

public class CpldEssbaseUMC
{
	String connection;
	String app;
	String db;
	String bpmServerName;
	String tcpPort;
	String httpPort;
	String dataSoureUserName;
	String dataSourcePassword;
	boolean isEncrypted;
	String modelName;
	/**
	 * One encryptor, created when the class loads and shared by every instance.
	 */
	private static EssBlowfish essBlowfish = new EssBlowfish();

	public String getApp()
	{
		return app;
	}
	public void setApp(String app)
	{
		this.app = app;
	}
	public String getBpmServerName()
	{
		return bpmServerName;
	}
	public void setBpmServerName(String bpmServerName)
	{
		this.bpmServerName = bpmServerName;
	}
	public String getConnection()
	{
		return connection;
	}
	public void setConnection(String connection)
	{
		this.connection = connection;
	}
	public String getDataSourcePassword()
	{
		return dataSourcePassword;
	}
	public boolean getIsEncrypted(){
		return isEncrypted;
	}
	/**
	 * isEncr says whether the argument is already encrypted; in both cases the flag ends up true,
	 * so getIsEncrypted is false only before the first call.
	 */
	public void setDataSourcePassword(String dataSourcePassword, boolean isEncr)
	{
		if(isEncr == true){
			this.dataSourcePassword = dataSourcePassword;
		}else{
			String encPassword = essBlowfish.essEncrypt(dataSourcePassword);
			this.dataSourcePassword = encPassword;
		}
		isEncrypted = true;
	}
	public String getDataSoureUserName()
	{
		return dataSoureUserName;
	}
	
	/**
	 * Server, ports, user, password and model name stay null until set, and isEncrypted stays
	 * false until a password is given.
	 */
	public CpldEssbaseUMC(String connection, String app, String db) {
		this.connection = connection;
		this.app = app;
		this.db = db;
	}
	
	public void setDataSoureUserName(String dataSoureUserName) {
		this.dataSoureUserName = dataSoureUserName;
	}
	public String getDb()
	{
		return db;
	}
	public void setDb(String db)
	{
		this.db = db;
	}
	public String getHttpPort()
	{
		return httpPort;
	}
	public void setHttpPort(String httpPort)
	{
		this.httpPort = httpPort;
	}
	public String getModelName()
	{
		return modelName;
	}
	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}
	public String getTcpPort()
	{
		return tcpPort;
	}
	public void setTcpPort(String tcpPort)
	{
		this.tcpPort = tcpPort;
	}
}
