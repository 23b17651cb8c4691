/*
 * Hosts a game: it accepts TCP clients on a port and relays each message a client sends to all
 * connected clients, including the sender. A listening thread accepts sockets and adds one
 * ClientThread per connection to a shared list. Each ClientThread reads a type id and stamps the
 * message with the server time plus a fixed latency. The matching Protocol handler then copies the
 * payload into a stream that fans every byte out to all clients. Writes to that stream hold the
 * server's lock, so messages from different clients do not interleave, and a client whose socket
 * fails is removed and closed.
 */
package pelroza.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import pelroza.Util;
import pelroza.synch.Timer;

public class WarServer {
    private final Timer timer;
    private final ListeningThread listeningThread = new ListeningThread();
    private final ServerSocket servSock;
    /**
     * Read by the fan-out stream and by echo for the sender index. The accepting thread and
     * failing client threads change it, locking on the server when they do.
     */
    private final List<ClientThread> clients = new Vector<ClientThread>();
    private final Protocol protocol;
    /**
     * Callers hold the server lock from the id byte through flush, so each relayed message reaches
     * every client whole.
     */
    private final DataOutputStream splitOutput = new DataOutputStream(
        new SplitStream());

    private int latency;

    public WarServer(Protocol protocol, Timer timer, int port, int latency)
            throws IOException {
        this.protocol = protocol;
        this.timer = timer;
        this.latency = latency;

        servSock = new ServerSocket(port);
        listeningThread.start();
    }

    /**
     * This may run while the server lock is already held, as it does from SplitStream, because
     * Java monitors are reentrant. After the removal, later fan-out writes skip this client.
     */
    private void reportClientException(ClientThread c, Exception ex) {
        System.out.println("<WarServer> Exception in Client Thread " + c);
        synchronized(this) {
            clients.remove(c);
        }
        // The departed client's socket is closed too.
        try {
            c.socket.close();
        } catch(IOException closeEx) {
            closeEx.printStackTrace();
        }
        System.out.println("<WarServer> Offending client has been kicked!");
        Util.out.println("Client " + c + " has left the game!");
    }

    /**
     * Closing the server socket makes the blocked accept throw, which lets the loop see the
     * cleared flag and end. Clients that are already connected keep running.
     */
    public void stopListening() {
        listeningThread.isListening = false;
        try {
            servSock.close();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    private class ListeningThread extends Thread {
        public boolean isListening = true;

        public ListeningThread() {
            super("Server Listening Thread");
        }

        @Override
        public void run() {
            System.out.println("<WarServer> Now listening for clients, using port "
                + servSock.getLocalPort());
            while(isListening) {
                try {
                    Socket newSocket = servSock.accept();
                    System.out.println("<WarServer> Client connection accepted to " +
                        newSocket);
                    synchronized(WarServer.this) {
                        clients.add(new ClientThread(newSocket));
                    }
                } catch(IOException ex) {
                    // After stopListening the exception comes from the closed socket, so it is
                    // reported only in other cases.
                    if(!servSock.isClosed()) {
                        System.out.println("<WarServer> Unexpected Exception in Listening Thread!");
                        ex.printStackTrace();
                    }
                }
            }
            System.out.println("<WarServer> Listening Thread terminated.");
        }
    }

    /**
     * With a timer value of 1000 and a latency of 50, messages are stamped 1050.
     */
    public int getTimeStamp() {
        return timer.getTime() + latency;
    }

    //sends the keep alive instruction to all clients
    public void sendKeepAliveInstruction() {
        try {
            synchronized(this) {
                IOHandler instr = protocol.getKeepAliveInstruction();
                splitOutput.writeByte(instr.uniqueId);
                // The timestamp follows the id, where clients read it, as in client echoes.
                splitOutput.writeInt(getTimeStamp());
                // The keep-alive frame has the same layout as a relayed message. A sender index of
                // -1 and a null input mark the server as its origin, and an echo that reads input
                // is reported by the catch below.
                instr.echo(-1,null,splitOutput);
                splitOutput.flush();
            }
        } catch(NullPointerException ex) {
            System.err.println("KeepAliveInstruction should not read data " +
                "from InputStream in echo method!");
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    private class ClientThread extends Thread {
        private final DataInputStream input;
        private final DataOutputStream output;
        private final Socket socket;

        public ClientThread(Socket socket) throws IOException {
            super("Server Link Thread");
            this.socket = socket;
            input = new DataInputStream(new BufferedInputStream(
                socket.getInputStream()));
            output = new DataOutputStream(new BufferedOutputStream(
                    socket.getOutputStream()));
            start();
        }

        @Override
        public void run() {
            while(true) {
                try {
                    byte type = input.readByte();
                    IOHandler handler = protocol.getType(type);
                    synchronized(WarServer.this) {
                        splitOutput.writeByte(handler.uniqueId);
                        splitOutput.writeInt(getTimeStamp());
                        // The sender is identified by its current position in the client list.
                        // Echo reads the payload from this client's input and writes it after the
                        // id and timestamp.
                        handler.echo(clients.indexOf(this),input,splitOutput);
                        splitOutput.flush();
                    }
                } catch(IOException ex) {
                    reportClientException(this,ex);
                    System.out.println("<WarServer> Client listening thread " +
                        "terminated");
                    return;
                } catch(IndexOutOfBoundsException ex) {
                    reportClientException(this,ex);
                    System.out.println("<WarServer> Client listening thread " +
                        "terminated");
                    return;
                }
            }
        }
    }

    private class SplitStream extends OutputStream {
        @Override
        public void write(int b) {
            //iterate over a snapshot, failing clients are removed meanwhile
            for(ClientThread c:clients.toArray(new ClientThread[0])) {
                try {
                    // When one client fails, it is reported and removed, and the remaining clients
                    // still receive this byte.
                    c.output.writeByte(b);
                } catch(IOException ex) {
                    reportClientException(c, ex);
                }
            }
        }

        @Override
        public void flush() {
            for(ClientThread c:clients.toArray(new ClientThread[0])) {
                try {
                    // Each client's output is buffered, so relayed bytes reach the sockets only
                    // when they are flushed here.
                    c.output.flush();
                } catch(IOException ex) {
                    ex.printStackTrace();
                    reportClientException(c, ex);
                }
            }
        }
    }

}
