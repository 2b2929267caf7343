/**
 * Settings of a record, given as one byte of flags.
 */
public final class Config
{
	private final byte flags;

	public Config(byte flags)
	{
		this.flags = flags;
	}
}
