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

/**
 * A Server instance listens to client connection and handles output to all
 * clients as well as input from the currently active client.
 * 
 * After a client connects, Server.addClient is called.
 * 
 * @see pelroza.net.Protocol
 * 
 *
 */

public class Server {

	private final Timer timer;
	private final ListeningThread listeningThread = new ListeningThread();
	private final ServerSocket servSock;
	private final List<ClientThread> clients = new Vector<ClientThread>();
	private final Protocol protocol;
	protected final DataOutputStream splitOutput = new DataOutputStream(new SplitStream());
	final ServerEventHandler eventHandler;
	
	private int latency;
	private int nextClientNumber;
	private int lastReturnedTimeStamp;
	
	/**
	 * Registers this server with the protocol, opens the server socket
	 * on the given port and starts listening for clients.
	 * @param protocol
	 * @param timer
	 */
	public Server (Protocol protocol, Timer timer, ServerEventHandler eventHandler, int port, int latency) throws IOException{
		this.protocol = protocol;
		protocol.server = this;
		this.timer = timer;
		this.latency = latency;
		this.eventHandler = eventHandler;
		servSock = new ServerSocket (port);
		listeningThread.start();
	}
	
	private void reportClientException (ClientThread c, Exception ex){
		System.out.println("Server: Exception in Client Thread " + c
				+ " [id=" + c.clientNumber + "] ");
		synchronized (this) {
			removeClient(c);
		}
		System.out.println("Offending client has been kicked!");
		Util.out.println("Client [" + c + "] has left the game!");
	}
	
	public void stopListening (){
		listeningThread.isListening = false;
		try {
			servSock.close();
		} catch (IOException ex){
			ex.printStackTrace();
		}
	}
	
	private synchronized void removeClient (ClientThread c){
		try {
			clients.remove(c);
			// The kicked client's link is closed, so its thread reads no further.
			c.close();
			//Note: We let splitOutput because we want to write to all clients
			processInstruction(protocol.clientLeft, c.clientNumber, c.input, splitOutput);
			eventHandler.clientRemoved(c.clientNumber, c.input, c.output, splitOutput);
			splitOutput.flush();
		} catch (IOException ex){
			ex.printStackTrace();
		}
	}
	
	private synchronized void addClient (ClientThread client) throws IOException {
		//perform hand-shake negotiations with eventHandler
		//order is important here
		boolean isAccepted = false;
		try {
			isAccepted = eventHandler.handShake(client.clientNumber,
				client.input, client.output);
		} catch (IOException ex){
			//TODO quite ugly looking!! fix.
			System.out.println("Exception thrown during handshake");
		} finally {
			if (!isAccepted){
				System.out.println("Client disconnected");
				client.isListening = false;
				client.input.close();
				client.output.close();
				return;
			}
		}
		clients.add(client);
		System.out.println("Server: New client [id=" + client.clientNumber + "] connected");
		processInstruction(protocol.clientJoined, client.clientNumber, client.input, client.output);
		eventHandler.clientJoined(client.clientNumber, splitOutput);
		splitOutput.flush();
		client.start();
	}
	
	public void setLatency (int latency){
		this.latency = latency;
	}
	
	public int getLatency(){
		return latency;
	}
	
	public int getTimeStamp (){
		return lastReturnedTimeStamp = Math.max(timer.getTime() + latency, lastReturnedTimeStamp);
	}
	
	/**
	 * 
	 * Sending this message to all players will maintain the
	 * server-client connection alive.
	 */
	public synchronized void sendKeepAliveInstruction (){
		try{
			IOHandler<?> instr = protocol.getKeepAliveInstruction();
			splitOutput.writeByte(instr.uniqueId);
			splitOutput.writeInt(getTimeStamp());
			splitOutput.flush();
		} catch (NullPointerException ex){
			System.err.println("KeepAliveInstruction should not read data from InputStream in echo method!");
			ex.printStackTrace();
		} catch (IOException ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * runs an instruction object with output to all clients
	 */
	protected synchronized void processInstruction(IOHandler handler, int clientNumber, 
			DataInputStream input, DataOutputStream output) throws IOException {
		splitOutput.writeByte(handler.uniqueId);
		splitOutput.writeInt(getTimeStamp());
		handler.echo(clientNumber, input, splitOutput);
	}
	
	private class ListeningThread extends Thread {
		public boolean isListening = true;
		
		public ListeningThread(){
			super("Server Listening Thread");
		}
		
		@Override
		public void run (){
			System.out.println("Server: Now listening for clients, using port " + servSock.getLocalPort());
			while (isListening){
				Socket newSocket;
				try {
					newSocket = servSock.accept();
					System.out.println("Server: Client connection accepted to " + newSocket);
					//start new thread to listen to client (TODO fix Client-server initialization..)
					synchronized(this){
						addClient(new ClientThread(newSocket));
					}
				} catch (IOException ex) {
					if (!servSock.isClosed()){
						System.out.println("Server: Unexpected Exception in Listening Thread!");
						ex.printStackTrace();
					} else {
						//happens at normal disconnect (servSock.close)
					}
				}
			}
			System.out.println("Server: Listening Thread terminated.");
		}
	}
	
	
	class ClientThread extends Thread{ 
		private final DataInputStream input;
		private final DataOutputStream output;
		private final int clientNumber;
		private final Socket socket;
		private boolean isListening = true;
		
		public ClientThread (Socket socket) throws IOException {
			super ("Server Link Thread");
			this.clientNumber = nextClientNumber++;
			this.socket = socket;
			//create streams
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			//output client index to client
			output.writeInt(clientNumber);
			output.flush();
		}
		
		public void run() {
			try {
				while (isListening){
					byte type = input.readByte();
					IOHandler handler = protocol.getType(type);
					synchronized(Server.this){
						processInstruction(handler, clientNumber, input, splitOutput);
						splitOutput.flush();
					} 
				}
			} catch (IOException ex){
				reportClientException(this, ex);
			} catch (IndexOutOfBoundsException ex){
				reportClientException(this, ex);
			} finally {
				System.out.println("Server: Client listening thread terminated");
			}
		}
		
		/**
		 * Closes the link. A read blocked on it fails, and this thread then reports the client.
		 */
		void close(){
			try {
				socket.close();
			} catch (IOException ex){
				ex.printStackTrace();
			}
		}
		
		@Override
		public String toString(){
			return super.toString() + " " + clientNumber;
		}
	}
	
	private class SplitStream extends OutputStream {

		@Override
		public void write (int b){
			for (ClientThread c: clients){
				try {
					c.output.writeByte(b);
				} catch (IOException ex){
					// Only the link is closed here: the client's own thread removes it once the
					// instruction being written is whole, so no other instruction is nested in it.
					c.close();
				}
			}
		}
		
		@Override
		public void flush (){
			for (ClientThread c: clients){
				try {
					c.output.flush();
				} catch (IOException ex){
					//FIXME for some strange reason IOException never happens here, even if we shut
					//calling close shuts down all streams, as well as
					//killing the socket...
					ex.printStackTrace();
					c.close();
				}
			}
		}
	}
}
