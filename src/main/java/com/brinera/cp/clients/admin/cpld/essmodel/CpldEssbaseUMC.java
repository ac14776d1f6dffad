/*
 * Holds the connection settings for one data source: connection, application, database, server
 * name, ports, user, model and data set id. The password is kept in encrypted form.
 * setDataSourcePassword is the only path that sets it, and it encrypts plain text through one
 * EssBlowfish instance shared by every object of the class.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.transport.util.EssBlowfish;

public class CpldEssbaseUMC {

	String connection;
	String app;
	String db;
	String bpmServerName;
	String tcpPort;
	String httpPort;
	String dataSoureUserName;
	String dataSourcePassword;
	/**
	 * False until the first setDataSourcePassword call, and true after it.
	 */
	boolean isEncrypted;
	String modelName;
	String dataSetID;
	/**
	 * Static, so every instance encrypts through this one object.
	 */
	private static EssBlowfish essBlowfish = new EssBlowfish();
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public String getBpmServerName() {
		return bpmServerName;
	}
	public void setBpmServerName(String bpmServerName) {
		this.bpmServerName = bpmServerName;
	}
	public String getConnection() {
		return connection;
	}
	public void setConnection(String connection) {
		this.connection = connection;
	}
	public String getDataSourcePassword() {
		return dataSourcePassword;
	}
	public boolean getIsEncrypted() {
		return isEncrypted;
	}
	/**
	 * With isEncr true the text is stored as given; otherwise it is encrypted first. Either way,
	 * getDataSourcePassword afterwards returns encrypted text.
	 */
	public void setDataSourcePassword(String dataSourcePassword, boolean isEncr) {
		if (isEncr)
		{
			this.dataSourcePassword = dataSourcePassword;
		}
		else
		{
			String encPassword=essBlowfish.essEncrypt(dataSourcePassword);
			this.dataSourcePassword = encPassword;
		}
		isEncrypted = true;
		
	}
	public String getDataSoureUserName() {
		return dataSoureUserName;
	}
	/**
	 * Only connection, app and db are set here; the other fields stay null and isEncrypted stays
	 * false.
	 */
	public CpldEssbaseUMC(String connection, String app, String db) {
		super();
		this.connection = connection;
		this.app = app;
		this.db = db;
	}
	public void setDataSoureUserName(String dataSoureUserName) {
		this.dataSoureUserName = dataSoureUserName;
	}
	public String getDb() {
		return db;
	}
	public void setDb(String db) {
		this.db = db;
	}
	public String getHttpPort() {
		return httpPort;
	}
	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getDataSetID() {
		return dataSetID;
	}
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}
	public String getTcpPort() {
		return tcpPort;
	}
	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}
	
	
}
