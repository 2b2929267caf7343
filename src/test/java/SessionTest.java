/*
 * Connects a new Engine to a GameServer on a free loopback port and counts the calls that reach
 * Engine.errorHandler. One test checks that a server going away ends the session with exactly one
 * report and stops the poll thread. The other checks that a failure after disconnect is not
 * reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

/** The session: Engine and ConnectTask against the stand-in server, inside the emulator. */
public class SessionTest {
    private final AtomicInteger errors = new AtomicInteger();
    private final Engine engine = new Engine();
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        Emulator.start();
        // Port 0 lets the system pick a free port.
        server = new GameServer(0);
        new Thread(server).start();
        Engine.errorHandler = errors::incrementAndGet;
    }

    private void connect() throws Exception {
        int records = Record.store.size();
        engine.connect("localhost", server.getPort());
        // A connection counts as done once a new record arrives with type -27 and a positive
        // session id.
        assertTrue(Emulator.await(() -> Record.store.size() > records));
        Record echoed = (Record) Record.store.lastElement();
        assertEquals(-27, echoed.action);
        assertTrue(engine.sessionId > 0);
        assertFalse(engine.connecting);
    }

    @Test
    public void serverGoingAwayDisconnectsAndReportsOnce() throws Exception {
        connect();
        server.close();
        assertTrue(Emulator.await(() -> errors.get() > 0));
        // Waiting longer than the poller's one-second tick means any second failure report would
        // have shown up.
        Thread.sleep(1500);
        assertEquals(1, errors.get());
        assertTrue(Engine.closing);
        assertFalse(engine.pollThread.isAlive());
    }

    @Test
    public void failureWhileClosingIsNotReported() throws Exception {
        connect();
        // disconnect sets closing first, so the read failure that follows server.close makes fail
        // return without reporting.
        engine.disconnect();
        server.close();
        Thread.sleep(1500);
        assertEquals(0, errors.get());
    }
}
