/**
 * One unit of the session protocol: a type and its data.
 */
public class Packet
{
	public final byte type;
	public byte[] data = new byte[0];

	public Packet(byte type)
	{
		this.type = type;
	}
}
