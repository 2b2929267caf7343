/*
 * STAND-IN for the game's server, which this project does not hold and does not rebuild. It speaks
 * the session protocol of Engine and ConnectTask on a loopback port so that the client can be tried
 * and tested: a request (type 1) gets a random challenge (type 2), its echo gets the next session id,
 * and from then on every packet read is written straight back. Plain Java SE.
 *
 * Run: java stubs/GameServer.java [port]   (port 8188 by default)
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer implements Runnable {
    private final ServerSocket server;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger sessions = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    public GameServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8188);
        System.out.println("Stand-in game server on port " + server.getPort());
        server.run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts clients until closed, each served on its own thread. */
    public void run() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                new Thread(() -> serve(client)).start();
            }
        } catch (IOException closed) {
        }
    }

    /** Goes away: stops listening and drops every client. */
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket client : clients) client.close();
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            if (read(in)[0] != 1) return;
            byte[] challenge = new byte[5];
            random.nextBytes(challenge);
            challenge[0] = 2;
            write(out, challenge);
            if (!Arrays.equals(challenge, read(in))) return;
            out.writeInt(sessions.incrementAndGet());
            out.flush();
            while (true) write(out, read(in));
        } catch (IOException ended) {
        } finally {
            clients.remove(client);
        }
    }

    /** Reads a packet: its type, then its data. */
    private static byte[] read(DataInputStream in) throws IOException {
        byte type = in.readByte();
        byte[] packet = new byte[1 + in.readUnsignedShort()];
        packet[0] = type;
        in.readFully(packet, 1, packet.length - 1);
        return packet;
    }

    private static void write(DataOutputStream out, byte[] packet) throws IOException {
        out.writeByte(packet[0]);
        out.writeShort(packet.length - 1);
        out.write(packet, 1, packet.length - 1);
        out.flush();
    }
}
