/*
 * Frames packets on one connection as a type byte, an unsigned 16-bit length and that many data
 * bytes. read and write are the two halves of this format, and readSession reads a bare int that
 * carries no framing.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

/**
 * Reads and writes packets over a connection: a type byte, a two-byte length and the data.
 */
public final class PacketStream
{
	private final StreamConnection connection;
	private final DataInputStream in;
	private final DataOutputStream out;

	PacketStream(StreamConnection connection) throws IOException
	{
		this.connection = connection;
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
	}

	public final Packet read() throws IOException
	{
		Packet packet = new Packet(in.readByte());
		// Blocks until all the data has arrived; if the stream ends early, an EOFException is
		// thrown.
		packet.data = new byte[in.readUnsignedShort()];
		in.readFully(packet.data);
		return packet;
	}

	/**
	 * Synchronized so that a heartbeat write cannot interleave its bytes with another packet's.
	 */
	public final synchronized void write(Packet packet) throws IOException
	{
		out.writeByte(packet.type);
		out.writeShort(packet.data.length);
		out.write(packet.data);
		out.flush();
	}

	public final int readSession() throws IOException
	{
		return in.readInt();
	}

	public final void close()
	{
		try
		{
			in.close();
			out.close();
			connection.close();
		}
		catch (IOException e)
		{
		}
	}
}
