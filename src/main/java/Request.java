/**
 * The packet that opens a session, with the server it goes to.
 */
public final class Request extends Packet
{
	final String address;
	final int port;

	public Request(String address, int port)
	{
		super((byte) 1);
		this.address = address;
		this.port = port;
	}
}
