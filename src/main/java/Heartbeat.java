/**
 * Keeps a session alive: every 5 seconds writes a keep-alive packet once the task is connected.
 */
public final class Heartbeat implements Runnable
{
	private final ConnectTask task;

	Heartbeat(ConnectTask task)
	{
		this.task = task;
	}

	public final void run()
	{
		try
		{
			// Ends when the engine closes or a write fails.
			while (true)
			{
				Thread.sleep(5000L);
				if (Engine.closing)
					return;
				if (!task.owner.connecting)
					Engine.sendRequest(task.owner, new Packet((byte) 0));
			}
		}
		catch (Exception e)
		{
		}
	}
}
