/*
 * Tests the net layer on its own, with no game running. It covers how Protocol numbers its
 * instruction handlers, how WarServer relays an instruction to every WarClient, how Server treats
 * a client with another version or an unknown instruction byte, and how ServerSession behaves when
 * its port is taken. Two small IOHandler subclasses serve as instructions: Text carries one UTF
 * string and records what arrives, and KeepAlive carries nothing. Each test binds its own port and
 * stops its server at the end.
 */
package pelroza.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import pelroza.Game;
import pelroza.ServerSession;
import pelroza.Util;
import pelroza.synch.Timer;
import pelroza.synch.TimerListener;

/**
 * Job 24: the protocol's ids, the older WarServer/WarClient relay, and the version handshake; a
 * server session that cannot listen.
 */
class NetworkTest {

	/** An instruction carrying one string, as the chat line does. */
	static class Text extends IOHandler<String> {
		/**
		 * A thread-safe list, because the test thread polls it while it waits for the relay.
		 */
		final List<String> received = new CopyOnWriteArrayList<String>();

		protected void read(DataInput input, int timeStamp) throws IOException { received.add(input.readUTF()); }
		/**
		 * The relay copies the string from input to output unchanged, so each client receives
		 * exactly what the sender wrote.
		 */
		protected void echo(int client, DataInput input, DataOutput output) throws IOException { output.writeUTF(input.readUTF()); }
		protected void write(String text, DataOutput output) throws IOException { output.writeUTF(text); }
	}

	static class KeepAlive extends IOHandler<Object> {
		protected void read(DataInput input, int timeStamp) {}
		protected void echo(int client, DataInput input, DataOutput output) {}
		protected void write(Object t, DataOutput output) {}
	}

	/**
	 * Builds a fresh protocol into holder[0]. Every side registers the same types in the same
	 * order, so their ids match.
	 */
	static Text protocolWithText(Protocol[] holder) {
		Text text = new Text();
		holder[0] = new Protocol(new KeepAlive());
		holder[0].addType(text);
		return text;
	}

	@Test
	void protocolNumbersHandlersInOrderAndLocks() {
		KeepAlive keepAlive = new KeepAlive();
		Protocol protocol = new Protocol(keepAlive);
		Text text = new Text();
		protocol.addType(text);
		// Ids start at Byte.MIN_VALUE. The keep-alive given to the constructor takes the first id,
		// the built-in clientJoined, clientLeft and clientPropChng take the next three, and the
		// first added type gets MIN_VALUE + 4.
		assertSame(keepAlive, protocol.getType(Byte.MIN_VALUE));
		assertSame(protocol.clientJoined, protocol.getType((byte)(Byte.MIN_VALUE + 1)));
		assertSame(protocol.clientLeft, protocol.getType((byte)(Byte.MIN_VALUE + 2)));
		assertSame(protocol.clientPropChng, protocol.getType((byte)(Byte.MIN_VALUE + 3)));
		assertSame(text, protocol.getType((byte)(Byte.MIN_VALUE + 4)));
		// A handler already added to one protocol cannot be added to another.
		assertThrows(IllegalArgumentException.class, () -> new Protocol(new KeepAlive()).addType(text));
		protocol.lock();
		// After lock the protocol refuses any further type.
		assertThrows(RuntimeException.class, () -> protocol.addType(new Text()));
	}

	@Test
	void warServerRelaysAnInstructionFromOneClientToAll() throws Exception {
		Protocol[] server = new Protocol[1], a = new Protocol[1], b = new Protocol[1];
		protocolWithText(server);
		Text atA = protocolWithText(a), atB = protocolWithText(b);
		int port = Game.freePort();
		WarServer warServer = new WarServer(server[0], new Timer(20), port, 5);
		new WarClient(a[0]).connect("localhost", port);
		new WarClient(b[0]).connect("localhost", port);
		// A short pause so that both clients are connected before the line is sent.
		Thread.sleep(300);
		// The sender receives its own line too, since the relay goes to every client, the sender
		// included.
		atA.send("hello");
		long end = System.currentTimeMillis() + 5000;
		while((atA.received.isEmpty() || atB.received.isEmpty()) && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals(List.of("hello"), atA.received);
		assertEquals(List.of("hello"), atB.received);
		warServer.stopListening();
	}

	@Test
	void serverDisconnectsAClientOfAnotherVersionOrThatItKicks() throws Exception {
		int port = Game.freePort();
		Server server = new Server(new Protocol(new KeepAlive()), Util.TIMER, new DefaultServerEventHandler(), port, 2);
		try(Socket socket = new Socket("localhost", port)) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The server first sends an int, read here as 0, and then expects the client's
			// version. "alpha 2 build 6" is not its own, so it closes the link and read returns -1
			// at the end of the stream.
			assertEquals(0, in.readInt());
			out.writeUTF("alpha 2 build 6");
			out.flush();
			assertEquals(-1, in.read());
		}
		// A client kicked for an unknown instruction id has its link closed.
		try(Socket socket = new Socket("localhost", port)) {
			socket.setSoTimeout(5000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// With the matching version, a name and a team code the client is accepted. Byte 100
			// is no registered id, since only MIN_VALUE up to MIN_VALUE + 3 exist here, so the
			// client is kicked. readAllBytes returns only when the server closes, and the 5 s
			// timeout turns a missing close into an exception.
			out.writeUTF("alpha 3 build 3");
			out.writeUTF("Kim");
			out.writeUTF("GE");
			out.writeByte(100);
			out.flush();
			socket.getInputStream().readAllBytes();
		}
		server.stopListening();
	}

	@Test
	void aServerSessionWhosePortIsTakenLeavesTheTimerRunning() throws Exception {
		try(ServerSocket taken = new ServerSocket(0)) {
			// Points the client port property at a socket already bound, so the session cannot
			// listen on it.
			Util.CL_PROPS.setProperty("port", Integer.toString(taken.getLocalPort()));
			Timer timer = new Timer(5);
			ServerSession session = new ServerSession(timer);
			AtomicInteger frames = new AtomicInteger();
			timer.addTimerListener(new TimerListener() {
				// Counts timer updates; more than 5 within 5 s shows the timer keeps running after
				// the failed listen.
				public void update(int time, boolean isLate) { frames.incrementAndGet(); }
				public void reportStasis() {}
			});
			timer.start();
			Game.await(() -> frames.get() > 5, 5000);
			session.stopListening();
		}
	}
}
