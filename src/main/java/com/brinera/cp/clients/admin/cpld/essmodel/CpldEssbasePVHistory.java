/*
 * A plain record of one history entry: user, timestamp, URL, application, database, type, a sync
 * flag and a load status. Besides the accessors, it only formats the timestamp for display.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CpldEssbasePVHistory
{
 String user;
 /**
  * Read as milliseconds since the epoch, because it is passed straight to Date.
  */
 long timeStamp;
 String url;
 String app;
 String db;
 String type;
  
 boolean isInSync;
 CpldEssbaseLoadStatus loadStatus;

 public CpldEssbasePVHistory()
{
}
  
 public String getUser()
{
  return this.user;
}
  
 public long getTimeStamp()
{
  return this.timeStamp;
}
  
 /**
  * The locale is built from the given language string and controls the month names and AM/PM text.
  * The pattern uses a 12-hour clock with the zone name, and the zone is the JVM default because
  * none is set on the formatter.
  */
 public String getTimeStampDisplay(String localeStr)
{
  String dateString = null;
 
  Locale locale  = new Locale(localeStr);       
  Date date       = new Date(this.timeStamp);
  dateString = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a z", locale).format( date );
  
  return dateString;   
}
 
 /**
  * Formats with the English locale.
  */
 public String getTimeStampDisplay()
{
  return getTimeStampDisplay("en");   
}
 
 public String getUrl()
{
  return this.url;
}
  
 public String getAppName()
{
  return this.app;
}
  
 public String getDbName()
{
  return this.db;
}
  
 public String getType()
{
  return this.type;
}
  
 public boolean getIsInSync()
{
  return this.isInSync;
}  
  
 public CpldEssbaseLoadStatus getLoadStatus()
{
  return this.loadStatus;
}
 
 public void setUser(String _val)
{
  this.user = _val;
}
  
 public void setTimeStamp(long _val)
{
  this.timeStamp = _val;
}
  
 public void setUrl(String _val)
{
  this.url = _val;
}
  
 public void setAppName(String _val)
{
  this.app = _val;
}
  
 public void setDbName(String _val)
{
  this.db = _val;
}
  
 public void setType(String _val)
{
  this.type = _val;
}
  
 public void setIsInSync(boolean _val)
{
  this.isInSync = _val;
}  
  
 public void setLoadStatus(CpldEssbaseLoadStatus _loadStatus)
{
  this.loadStatus = _loadStatus;
}
}
