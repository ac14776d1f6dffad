package com.brinera.cp.transport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.SocketChannel;

/**
 * The default protocol, used for plain host[:port] addresses.
 * 
 * Every object crosses the wire as one frame: its length as a 4-byte
 * integer followed by its Java serialization. A request is the frame of its
 * {@link RequestHeader} followed by the frame of its parameters; the answer is
 * the frame of a {@link Response}. Both the client and the server side are here.
 *
 */
public class SimpleInetProtocol implements IProtocol
{
	private static final int DEFAULT_PORT = 9090;
	private static final String PROTOCOL_NAME = "cp";

	/**
	 * The streams of one channel.
	 */
	private static class StateData
	{
		DataInputStream input;
		DataOutputStream output;

		StateData(SocketChannel channel) throws IOException
		{
			input = new DataInputStream(channel.socket().getInputStream());
			output = new DataOutputStream(new BufferedOutputStream(channel.socket().getOutputStream()));
		}
	}

	public Object openTransfer(SocketChannel ch) throws IOException
	{
		ch.configureBlocking(true);
		// a request is two frames: send each at once rather than wait for the other side's ack
		ch.socket().setTcpNoDelay(true);
		return new StateData(ch);
	}

	/**
	 * Nothing to do.
	 */
	public void closeTransfer(SocketChannel ch, Object protocolData)
	{
	}

	public void activateConnection(SocketChannel ch, Object protocolData) throws IOException
	{
		ch.configureBlocking(true);
	}

	public void deactivateConnection(SocketChannel ch, Object protocolData) throws IOException
	{
		ch.configureBlocking(false);
	}

	public RequestHeader readHeader(SocketChannel ch, Object protocolData) throws IOException
	{
		try
		{
			return (RequestHeader) readFrame((StateData) protocolData);
		}
		catch (ClassCastException e)
		{
			throw new IOException("Unexpected class on the wire");
		}
	}

	public void writeHeader(SocketChannel ch, Object protocolData, RequestHeader rh) throws IOException
	{
		writeFrame((StateData) protocolData, rh);
	}

	public Serializable readParameters(SocketChannel ch, Object protocolData) throws IOException
	{
		return readFrame((StateData) protocolData);
	}

	public void writeParameters(SocketChannel ch, Object protocolData, Serializable parameters) throws IOException
	{
		writeFrame((StateData) protocolData, parameters);
	}

	public Response readResponse(SocketChannel ch, Object protocolData) throws IOException
	{
		try
		{
			return (Response) readFrame((StateData) protocolData);
		}
		catch (ClassCastException e)
		{
			throw new IOException("Unexpected class on the wire");
		}
	}

	public void writeResponse(SocketChannel ch, Object protocolData, Response r) throws IOException
	{
		writeFrame((StateData) protocolData, r);
	}

	/**
	 * Read until the other side closes the connection.
	 */
	public void waitForRemoteClose(SocketChannel ch, Object protocolData)
	{
		try
		{
			while (((StateData) protocolData).input.read() != -1);
		}
		catch (IOException e)
		{
			// the connection is gone either way
		}
	}

	/**
	 * Reads one frame. A connection closed before the frame starts gives an
	 * EOFException.
	 */
	private static Serializable readFrame(StateData data) throws IOException
	{
		int length = data.input.readInt();
		if (length < 0)
			throw new IOException("Bad frame length " + length);
		byte[] frame = readBytes(data.input, length);
		ObjectInputStream ois = CPLRequestProcessor.createObjectInputStream(new ByteArrayInputStream(frame), length);
		try
		{
			return (Serializable) ois.readObject();
		}
		catch (ClassNotFoundException e)
		{
			throw new IOException("Unexpected class on the wire");
		}
		finally
		{
			ois.close();
		}
	}

	/**
	 * Reads exactly length bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	private static void writeFrame(StateData data, Serializable object) throws IOException
	{
		ByteArrayOutputStream backend = new ByteArrayOutputStream(512);
		ObjectOutputStream oos = new ObjectOutputStream(backend);
		try
		{
			oos.writeObject(object);
		}
		finally
		{
			oos.close();
		}
		data.output.writeInt(backend.size());
		backend.writeTo(data.output);
		data.output.flush();
	}

	public int getDefaultPort()
	{
		return DEFAULT_PORT;
	}

	public String getName()
	{
		return PROTOCOL_NAME;
	}
}
