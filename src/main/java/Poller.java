/**
 * Ends a session that has heard nothing from the server for 15 seconds.
 */
public final class Poller implements Runnable
{
	private final Engine engine;

	Poller(Engine engine)
	{
		this.engine = engine;
	}

	public final void run()
	{
		try
		{
			while (!Engine.closing)
			{
				Thread.sleep(1000L);
				if (System.currentTimeMillis() - engine.lastActivity > 15000L)
				{
					engine.fail();
					return;
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}
}
