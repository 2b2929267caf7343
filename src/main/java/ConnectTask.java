/**
 * Opens a session through the owning Engine on its own thread after starting a heartbeat thread.
 * It sends a request for the address and port, sends the packet read back, and reads the session
 * id. It then starts reader and poller threads and sends a one-byte packet. On failure it waits,
 * then disconnects and notifies the error handler unless closing was set.
 */
public final class ConnectTask implements Runnable
{
	final Engine owner;

	private final String address;
	private final int port;

	ConnectTask(Engine owner, String address, int port)
	{
		this.owner = owner;
		this.address = address;
		this.port = port;
	}

	public final void run()
	{
		// Clearing this first lets the catch block tell a shutdown, set during its 500 ms pause,
		// from a real failure.
		Engine.closing = false;
		new Thread(new Heartbeat(this)).start();
		owner.connecting = true;
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		owner.busy = true;
		try
		{
			// запрос
			Engine.sendRequest(this.owner, new Request(this.address, this.port));

			// получаем ответ
			Packet pkt = Engine.getStream(owner).read();
			Engine.sendRequest(this.owner, pkt);

			// сессия
			this.owner.sessionId = Engine.getStream(this.owner).readSession();
			new Thread(Engine.createReader(this.owner)).start();
			this.owner.pollThread = new Thread(new Poller(this.owner));
			this.owner.pollThread.start();

			this.owner.lastActivity = System.currentTimeMillis();

			Engine.sendRequest(this.owner, new Packet((byte) -27));

			// This is reached only when every step succeeds, so connecting stays true after a
			// failure.
			this.owner.connecting = false;
		}
		catch (Exception e)
		{
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException ie)
			{
			}

			if (Engine.closing)
				return;

			if (Engine.errorHandler != null)
			{
				this.owner.disconnect();
				Engine.errorHandler.handleError();
			}

		}
	}
}
