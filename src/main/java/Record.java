/**
 * Holds an entry's bytes, nick, server id and action; loading the class creates one shared Store.
 */
public final class Record
{
	public byte[] data;
	public byte[] extra;
	public Config config = new Config((byte) 0);
	public String nick;
	public short serverId;
	public byte action;
	public static Store store;

	static
	{
		SharedValues.addValue(137);
		initStoreStatic();
	}

	public static void initStoreStatic()
	{
		store = new Store();
	}
}
