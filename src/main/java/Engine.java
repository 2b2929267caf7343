import java.io.IOException;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;

/**
 * A session with the game server, opened by a ConnectTask.
 */
public final class Engine
{
	/** Set while a session is being closed; failures then are not reported. */
	public static volatile boolean closing;

	/** Told when a session fails. */
	public static ErrorHandler errorHandler;

	public volatile boolean connecting;
	public volatile boolean busy;
	public volatile int sessionId;
	public Thread pollThread;

	/** Time the last packet arrived. */
	public volatile long lastActivity;

	/** Repainted when the state or the records change. */
	public Canvas canvas;

	private PacketStream stream;

	/** Opens a session on a new thread. */
	public final void connect(String address, int port)
	{
		new Thread(new ConnectTask(this, address, port)).start();
	}

	/** Opens the connection to the request's server and writes the request. */
	static final void sendRequest(Engine engine, Request request) throws IOException
	{
		engine.stream = new PacketStream((StreamConnection) UrlRouter.openConnection(
				"socket://" + request.address + ":" + request.port));
		sendRequest(engine, (Packet) request);
	}

	static final void sendRequest(Engine engine, Packet packet) throws IOException
	{
		getStream(engine).write(packet);
	}

	static final PacketStream getStream(Engine engine)
	{
		return engine.stream;
	}

	/** Reads packets until the connection fails; each one other than a keep-alive is recorded. */
	static final Runnable createReader(final Engine engine)
	{
		final PacketStream stream = engine.stream;
		return new Runnable()
		{
			public final void run()
			{
				try
				{
					while (true)
					{
						Packet packet = stream.read();
						engine.lastActivity = System.currentTimeMillis();
						engine.busy = false;
						if (packet.type != 0)
						{
							Record record = new Record();
							record.action = packet.type;
							record.data = packet.data;
							Record.store.addElement(record);
							engine.repaint();
						}
					}
				}
				catch (IOException e)
				{
					engine.fail();
				}
			}
		};
	}

	/** Closes the session. */
	public final void disconnect()
	{
		closing = true;
		connecting = false;
		if (stream != null)
			stream.close();
		if (pollThread != null)
			pollThread.interrupt();
		repaint();
	}

	/** Closes the session and reports the failure, unless it is already closing. */
	final synchronized void fail()
	{
		if (closing)
			return;
		disconnect();
		if (errorHandler != null)
			errorHandler.handleError();
	}

	private void repaint()
	{
		if (canvas != null)
			canvas.repaint();
	}
}
