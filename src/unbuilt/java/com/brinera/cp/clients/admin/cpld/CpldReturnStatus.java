package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the return status of an operation that writes to a data layer.
 */
public class CpldReturnStatus
{
	private boolean success = false;
	private List<SysMessage> messages = new ArrayList<SysMessage>();

	/**
	 * Default constructor, creates a successful {@code CpldReturnStatus} with no
	 * messages.
	 */
	public CpldReturnStatus()
	{
		this.success = true;
	}

	/**
	 * Creates a {@code CpldReturnStatus} from a {@code PropertyValue}.
	 * 
	 * @param pv
	 *            The {@code PropertyValue} holding the "success" flag and the
	 *            "messageStack" of messages.
	 */
	public CpldReturnStatus(PropertyValue pv)
	{
		// Unboxing throws NullPointerException if "success" is absent; the cast fails if it is not
		// a Boolean.
		this.success = (Boolean) pv.getPropertyValue("success");
		// "messageStack" must be present; a null array makes the loop throw.
		PropertyValue[] messageStack = (PropertyValue[]) pv.getPropertyValue("messageStack");
		for (PropertyValue sysMsg : messageStack)
		{
			this.messages.add(new SysMessage(sysMsg));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.success ? "Operation succeeded." : "Operation failed.");
		for (SysMessage msg : getMessages())
		{
			sb.append("\n");
			// Each message is put on its own line, prefixed by its severity and a tab.
			sb.append(msg.isError() ? "ERROR\t" : "INFO\t");
			sb.append(msg.getLocalizedMessage());
		}
		return sb.toString();
	}

	/**
	 * Returns {@code true} if the operation succeeded, {@code false} otherwise.
	 * 
	 * @return {@code true} if the operation succeeded, {@code false} otherwise.
	 */
	public boolean getSuccess()
	{
		return this.success;
	}

	/**
	 * Returns the {@code List} of {@code SysMessage} messages.
	 * 
	 * @return the {@code List} of {@code SysMessage} messages.
	 */
	public List<SysMessage> getMessages()
	{
		return this.messages;
	}

	/**
	 * Returns the messages as one {@code String}, one line for each message.
	 * 
	 * @return the messages as one {@code String}, one line for each message.
	 */
	public String getMessagesAsOneString()
	{
		StringBuffer sb = new StringBuffer();
		for (SysMessage msg : getMessages())
		{
			// A message with no localized text still adds an empty line, so the line count always
			// equals the message count.
			if (msg.getLocalizedMessage() != null)
				sb.append(msg.getLocalizedMessage());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Represents an API generated message to display to the user about an
	 * operation in the API that wrote to the data layer.
	 */
	public class SysMessage
	{
		private PropertyValue pv;

		SysMessage(PropertyValue pv)
		{
			this.pv = pv;
		}

		/**
		 * Returns the message key for the message.
		 * 
		 * @return the message key for the message.
		 */
		public String getMessageKey()
		{
			return (String) pv.getPropertyValue("messageKey");
		}

		/**
		 * Returns the localized message for the message.
		 * 
		 * @return the localized message for the message.
		 */
		public String getLocalizedMessage()
		{
			return (String) pv.getPropertyValue("localizedMessage");
		}

		/**
		 * Returns the message parameters for the message.
		 * <p>
		 * Returns a {@code String} array of message parameters.
		 * 
		 * @return the message parameters for the message.
		 */
		public String[] getMessageParameters()
		{
			// Throws if "messageParams" is absent; each parameter is turned to text by
			// getPropertyValueString.
			PropertyValue[] pvar = (PropertyValue[]) pv.getPropertyValue("messageParams");
			String[] sar = new String[pvar.length];
			for (int i = 0; i < pvar.length; i++)
			{
				sar[i] = pvar[i].getPropertyValueString();
			}
			return sar;
		}

		/**
		 * Returns {@code true} if this message should be displayed as an error message,
		 * {@code false} otherwise.
		 * 
		 * @return {@code true} if this message should be displayed as an error message,
		 *         {@code false} otherwise.
		 */
		public boolean isError()
		{
			// Throws NullPointerException if "isError" is absent.
			return (Boolean) pv.getPropertyValue("isError");
		}
	}
}
