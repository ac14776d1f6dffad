package com.brinera.cp.clients.admin.cpld.essmodel;

/** A data object containg information returned from the integrator load calls.
 *
 */
public class CpldEssbaseLoadStatus {

    /**
     * Package-private and false by default, so a status that is never set reports failure.
     */
    boolean success;
    private String mbrLoadErrMsg;
    private String dataLoadErrMsg;
    private String essbaseErrMsg;
    /**
     * No other member of this class reads or writes this field; it is only passed through the
     * setter and getter.
     */
    private String serverErrorFileName;

    /** @return Returns whether the load succeeded or not. Returns false if there was an error, else
     *          returns true. Use this in conjuction with the error messages to figure out why the
     *          load failed.
     */
    public boolean isSuccess()
    {
        return success;
    }
    /** @return returns a message indicating the reason why the member load failed. If no error
     *          occurs during the load, then this method will return null.
     */
    public String getMemberLoadErrorMessage()
    {
        return mbrLoadErrMsg;
    }
    
    /** @return returns an error message indicating the reason why data load failed. If no error
     *          occured during the load, then this method will return null.
     */
    public String getDataLoadErrorMessage()
    {
        return dataLoadErrMsg;
    }
    
    /**
     * Returns messages logged on the Essbase Server for this load. This will include Essbase error
     * messages and any other messages logged on the server.
     * If no messages were logged, returns null.
     */
    public String getEssbaseErrorMessage()
    {
        return essbaseErrMsg;
    }

    /**
     * Sets the success flag.
     */
    public void setSuccess(boolean v)
    {
        // Setting this does not clear the error messages, so they can stay set after success is
        // set to true.
        success = v;
    }
    
   /**
    * Sets the member load error message.
    */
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
