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

/**
 * The Client class manages input from the server connection, as well as
 * sending output to other clients.
 * @see pelroza.net.Protocol
 *
 */

public class Client {

	private boolean isListening = false;
	private final Protocol protocol;
	final ClientEventHandler eventHandler;
	
	/**
	 * Creates a new client.
	 * @param protocol Protocol object handling the network Protocol
	 * @param eventHandler handler for client events
	 */
	public Client (Protocol protocol, ClientEventHandler eventHandler){
		this.protocol = protocol;
		if (protocol.client != null){
			throw new RuntimeException("Fixme: Protocol " +
					"cannot be used by more than one client class");
		}
		protocol.client = this;
		this.eventHandler = eventHandler;
	}
	
	/**
	 * Starts connecting sequence to server. When done,
	 * the client starts listening to the server. Call in
	 * own thread.
	 * @param server Server name or IP
	 * @param port Port
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void connect (String server, int port) throws UnknownHostException, IOException{
		InetAddress host = InetAddress.getByName(server);
		System.out.println("Client: Attempting to connect to " + host);
		Socket socket = new Socket(host, port);
		try {
			new ListeningThread(socket);
		} catch (IOException ex){
			// A refused or broken handshake leaves no socket open.
			socket.close();
			throw ex;
		}
		System.out.println("Client: Connection established to " + socket);
	}
	
	private class ListeningThread extends Thread{
		private final DataInputStream input;
		private final DataOutputStream output;
		private IOHandler currentHandler, lastHandler;
		private final int clientIndex;
		private final Socket socket;
		
		public ListeningThread(Socket socket) throws IOException{
			super("Client Link Thread");
			this.socket = socket;
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			clientIndex = input.readInt();

			//initializes output for the protocol
			protocol.setOut(output);
			
			//hand over to eventhandler
			eventHandler.handShake(clientIndex, input, output);
			
			//read first instruction
			processInstruction(input);
			
			isListening = true;
			start();
		}
		
		private synchronized void processInstruction(DataInputStream input) throws IOException{
			byte id = input.readByte();
			int timeStamp = input.readInt();
			currentHandler = protocol.getType(id);
			currentHandler.read(input, timeStamp);
			lastHandler = currentHandler;
		}
		
		public void run (){
			System.out.println("Client: Now listening");
			try {
				while (isListening){
					processInstruction(input);
				}
			} catch (SocketException ex){
				ex.printStackTrace(); //TODO remove
			} catch (IOException ex){
				printErrorMsg(currentHandler, lastHandler);
				ex.printStackTrace();
			} catch (IndexOutOfBoundsException ex){
				printErrorMsg(currentHandler, lastHandler);
				ex.printStackTrace();
			} finally {
				// The link is over: its socket is closed, and the handler hears that this client
				// was removed, as when the server removes it.
				try {
					socket.close();
					eventHandler.clientRemoved(clientIndex, null);
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
		}
		
		private void printErrorMsg(IOHandler current, IOHandler last){
			System.err.println("Client: Exception thrown during I/O");
			System.err.println("Current handler: " + current);
			System.err.println("Last handler: " + last);
		}
	}
	
	public void fireClientPropertyChange (){
		try {
			protocol.clientPropChng.send(null);
		} catch (IOException ex){
			//TODO handle this, it actually pertains to network issues
			ex.printStackTrace();
		}
	}
}
