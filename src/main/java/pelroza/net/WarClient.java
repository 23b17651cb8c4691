/*
 * Connects to a game server over TCP and runs a background thread that reads framed messages from
 * it. Each message is a one-byte type id and an int timestamp, followed by a payload that the
 * handler registered under that id in the shared Protocol reads itself. Outgoing traffic goes
 * through the Protocol, which is handed the socket's output stream. The read loop stops on the
 * first failure, and the socket is then closed.
 */
package pelroza.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WarClient {
    private boolean isListening = false;
    public final Protocol protocol;

    public WarClient(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns true once the socket is open and its reading thread has started. Returns false when
     * the host cannot be resolved or the connection fails, printing the stack trace in both cases.
     */
    public boolean connect(String ip, int port) {
        try {
            InetAddress host = InetAddress.getByName(ip);
            System.out.println("<WarClient> Attempting to connect to " + host);
            Socket socket = new Socket(host, port);
            new ListeningThread(socket);
            System.out.println("<WarClient> Connection established to " + socket);
            return true;
        } catch(UnknownHostException ex) {
            ex.printStackTrace();
            return false;
        } catch(IOException ex) {
            ex.printStackTrace();
            return false;
        }

    }

    private class ListeningThread extends Thread {
        private final DataInputStream input;
        private final DataOutputStream output;
        private IOHandler currentSerializer;
        private IOHandler lastSerializer;
        private final Socket socket;

        public ListeningThread(Socket socket) throws IOException {
            super("Client Link Thread");
            this.socket = socket;

            input = new DataInputStream(new BufferedInputStream(
                socket.getInputStream()));

            output = new DataOutputStream(new BufferedOutputStream(
                socket.getOutputStream()));
            // Handlers send to the server through the Protocol, so the buffered socket output is
            // registered there before any message is read.
            protocol.setOut(output);

            isListening = true;
            start();
        }

        @Override
        public void run() {
            System.out.println("<WarClient> Now listening");
            try {
                while(isListening) {
                    byte id = input.readByte();
                    int timeStamp = input.readInt();
                    currentSerializer = protocol.getType(id);
                    // The handler must consume exactly its own payload, so that the next readByte
                    // lands on the next message's id.
                    currentSerializer.read(input,timeStamp);
                    lastSerializer = currentSerializer;
                }
            } catch(SocketException ex) {
                ex.printStackTrace();
            } catch(IOException ex) {
                printErrorMsg(currentSerializer,lastSerializer);
                ex.printStackTrace();
            } catch(IndexOutOfBoundsException ex) {
                printErrorMsg(currentSerializer,lastSerializer);
                ex.printStackTrace();
            } finally {
                // The link is over, so its socket is closed.
                try {
                    socket.close();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void printErrorMsg(IOHandler current, IOHandler last) {
            System.err.println("<WarClient> Exception thrown during I/O");
            System.err.println("<WarClient> Current handler: " + current);
            System.err.println("<WarClient> Last handler: " + last);
        }
    }

}
