package com.brinera.cp.transport;

import com.brinera.cp.util.Localization;

/**
 * Thrown when the transport cannot work at all, e.g. when the
 * security framework lacks a cipher. The message is a message key.
 *
 */
public class TransportException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public TransportException(String messageKey)
	{
		super(messageKey);
	}

	@Override
	public String getLocalizedMessage()
	{
		// Looks the key up in the server locale; an unknown key is returned as it stands.
		return Localization.getLocalizedExceptionMessage(getMessage(), null);
	}
}
