package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the API return status objects in CPLD driver. 
 * 
 * The <code>success</code> return code can be checked to see if the last operation succeeded.
 * 
 * A list of messages can also be retrieved. Messages can be informative or
 * errors.
 * 
 * Example:
 * 
 * <pre>
 * CpldReturnStatus cstatus = cpld.deleteFolder(ctx,&quot;garbage&quot;, false, true);
 * if (!cstatus.getSuccess()) {
 * 	System.out.println(&quot;Failed to delete folder garbage.&quot;);
 * }
 * System.out.println(cstatus.getMessages());
 * </pre>
 * 
 * Once the cpld API call returns, the <code>CpldReturnStatus</code> cannot be
 * updated.
 * 
 */
public class CpldReturnStatus {
	private boolean success;
	private List<SysMessage> messages = new ArrayList<SysMessage>();

	/**
	 * A status made this way reports success with no messages.
	 */
	public CpldReturnStatus() {
		this.success = true;
	}

	public CpldReturnStatus(PropertyValue pv) {
		// A missing "success" property makes the unboxing throw a NullPointerException.
		this.success = (Boolean) pv.getPropertyValue("success");
		
		// A missing "messageStack" property makes the loop throw a NullPointerException, because
		// an empty stack must be an empty array, not null.
		PropertyValue[] messageStack = (PropertyValue[])((PropertyValue[])pv.getPropertyValue("messageStack"));
		for(PropertyValue sysMsg: messageStack) {
			messages.add(new SysMessage(sysMsg));
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(this.success ? "Operation succeeded." : "Operation failed.");
		for (SysMessage msg : this.getMessages()) {
			sb.append("\n");
			sb.append(msg.isError() ? "ERROR\t" : "INFO\t");
			sb.append(msg.getLocalizedMessage());
		}
		return sb.toString();
	}

	/**
	 * 
	 * @return <code>true</code> if the operation succeeded; <code>false</code>
	 *         if the operation failed. This does not imply that there are no
	 *         warning messages. Always check <code>messages<code> for advisory
	 *         messages.
	 */
	public boolean getSuccess() {
		return success;
	}

	/**
	 * 
	 * @return <code>List&lt;CpldReturnStatus.SysMessage&gt;</code> if there was
	 *         an error or warning.
	 */
	public List<SysMessage> getMessages() {
		// The live list is returned, so callers can change it despite the class note that the
		// status is final.
		return messages;
	}

	/**
	 * @return String Returns all the messages in a single string.
	 */
	public String getMessagesAsOneString() {
		StringBuffer sb = new StringBuffer();
		for (SysMessage msg : this.getMessages()) {
			// A null message text still adds a newline, so the line count always equals the
			// message count.
			if(msg.getLocalizedMessage()!=null)
				sb.append(msg.getLocalizedMessage());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * represents a system message associated with this return status
	 * 
	 * @see CpldReturnStatus
	 */
	public static class SysMessage {
		private PropertyValue pv;

		SysMessage(PropertyValue pv) {
			this.pv = pv;
		}

		/**
		 * 
		 * @return the message key identifying the message type
		 */
		public String getMessageKey() {
			return (String) pv.getPropertyValue("messageKey");
		}

		/**
		 * 
		 * @return the localized message text
		 */
		public String getLocalizedMessage() {
			return (String) pv.getPropertyValue("localizedMessage");
		}

		/**
		 * 
		 * @return array of message parameters
		 */
		public String[] getMessageParameters() {
			PropertyValue[] pvar = (PropertyValue[]) pv
					.getPropertyValue("messageParams");
			// A missing "messageParams" property throws a NullPointerException, and an empty array
			// gives an empty result.
			String[] sar = new String[pvar.length];
			for (int i = 0; i < pvar.length; i++) {
				sar[i] = pvar[i].getPropertyValueString();
			}
			return sar;
		}

		/**
		 * 
		 * @return <code>true</code> if this is an error message;
		 *         <code>false</code> otherwise
		 */
		public boolean isError() {
			// A missing "isError" property makes the unboxing throw a NullPointerException.
			return (Boolean) pv.getPropertyValue("isError");
		}
	}

}
