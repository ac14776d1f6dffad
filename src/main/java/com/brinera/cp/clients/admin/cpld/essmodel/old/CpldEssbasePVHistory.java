/*
 * Record of one history entry: user, timestamp, url, application, database, type, a sync flag and
 * a load status. Setters and getters pass values through unchanged, and the timestamp can also be
 * read as a formatted display string.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CpldEssbasePVHistory
{
	String user;
	/**
	 * Milliseconds since the epoch, as passed to java.util.Date in getTimeStampDisplay; it is 0
	 * until set.
	 */
	long timeStamp;
	String url;
	String app;
	String db;
	String type;
	boolean isInSync;	
	CpldEssbaseLoadStatus loadStatus;
	
	public String getUser()
	{
		return user;
	}
	 
	public long getTimeStamp()
	{
		return timeStamp;
	}
	
	/**
	 * localeStr is used as a language code for new Locale. The output has a month/day/year date,
	 * the word "at", a 12-hour time with AM/PM marker and the zone name, with the zone taken from
	 * the JVM default. A new formatter is made on each call.
	 */
	public String getTimeStampDisplay(String localeStr)
	{
		Locale locale = new Locale(localeStr);
	    Date date = new Date(timeStamp);
	    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a z", locale);
	    String dateString = dateFormat.format(date);
	    return dateString;
	}
	
	public String getTimeStampDisplay()
	{
		String localeStr = "en"; // default
		return getTimeStampDisplay(localeStr);
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getAppName()
	{
		return app;
	}
	
	public String getDbName()
	{
		return db;
	}
	
	public String getType()
	{
		return type;
	}
	
	public boolean getIsInSync()
	{
		return isInSync;
	}
	
	public CpldEssbaseLoadStatus getLoadStatus()
	{
		return loadStatus;
	}

	public void setUser(String _val)
	{
		user = _val;
	}
	public void setTimeStamp(long _val)
	{
		timeStamp = _val;
	}
	public void setUrl(String _val)
	{
		url = _val;
	}
	public void setAppName(String _val)
	{
		app = _val;
	}
	public void setDbName(String _val)
	{
		db = _val;
	}
	public void setType(String _val)
	{
		type = _val;
	}
	public void setIsInSync(boolean _val)
	{
		isInSync = _val;
	}
	public void setLoadStatus(CpldEssbaseLoadStatus _loadStatus)
	{
		loadStatus = _loadStatus;
	}
	
}
