package pelroza.net;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The protocol class is used to handle data incoming from the wire.
 * For the sake of serializing, IOHandler in themselves are used as serialized
 * objects.
 * 
 * Each IOHandler given into the protocol will get an
 * unique ID, and at most 127 handlers can be registered, including
 * the special Client events Protocol.clientJoined(Left)(PropChng), and
 * the special KeepAlive instruction.
 * 
 * To complete the loop when instances of subclasses of IOHandler are read from the
 * wire, this handler gives its data to the Server or Client classes, depending
 * on the application currently running;
 * in the current version this role is played via the IOHandler.echo and IOHandler.read
 * methods.
 * 
 *  The Protocol.lock() method has to be called after the protocol is created and
 *  before it is used in the Server and Client classes in order to maintain constant
 *  synchronization information.
 * 
 * @see pelroza.net.IOHandler
 * 
 *
 */

public class Protocol {
	
	private static final int max_id = Byte.MAX_VALUE;
	private int currentId = Byte.MIN_VALUE;
	private ArrayList<IOHandler> types = new ArrayList<IOHandler>();
	private IOHandler keepAliveInstruction;
	
	private boolean isLocked = false;
	
	DataOutputStream output; //both Server and client will refer to this if it has been sent as arg in handshake
	Server server;
	Client client;
	
	/**
	 * Initializes the protocol.
	 * This constructor adds IOHandler subclasses for Client events
	 * (see clientJoined etc) and the keep alive instruction (Protocol.getKeepAliveInstruction)
	 * @param keepAliveInstruction
	 */
	public Protocol (IOHandler keepAliveInstruction){
		this.keepAliveInstruction = keepAliveInstruction;
		addType(this.keepAliveInstruction);
		addType(clientJoined);
		addType(clientLeft);
		addType(clientPropChng);
	}
	
	private void validate() {
		
		//sorts the handlers by class name so that the order
		//does not depend on registration order
		Comparator<IOHandler> comp = new Comparator<IOHandler>() {
			
			@Override
			public int compare(IOHandler ioh1, IOHandler ioh2) {
				return ioh1.getClass().getName().compareTo(ioh2.getClass().getName());
			}
		};
		Collections.sort(types, comp);
	}


	/**
	 * Give serializer an unique ID.
	 * @param serializer the serializer data
	 */
	public void addType(IOHandler serializer) {
		if (isLocked){
			throw new RuntimeException("Protocol locked, no more elements can be added");
		}
		if (currentId == max_id){
			throw new RuntimeException("Can register only " + Byte.MAX_VALUE + " elements");
		}
		byte uniqueId = (byte) currentId++;
		
		if (serializer.uniqueId != IOHandler.unAssigned){
			throw new IllegalArgumentException("Serializer already registered");
		}
		serializer.uniqueId = uniqueId;
		serializer.output = output;
		types.add(serializer);
	}
	
	public void setOut(DataOutputStream output){
		isLocked = true;
		this.output = output;
		for (IOHandler s:types){
			s.output = output;
		}
	}

	public void lock (){
		isLocked = true;
	}
	
	public IOHandler getType(byte id) {
		return types.get(id - Byte.MIN_VALUE);
	}
	
	public IOHandler getKeepAliveInstruction(){
		return keepAliveInstruction;
	}
	
	public void printContents (PrintStream out){
		out.println("Protocol contents");
		for (IOHandler ioh: types){
			out.println(ioh);
		}
	}
	
	//made as private as possible to disable all access
	//except by the Server and Client classes, to disable
	//invokation of its methods by accident.
	//this class is used to maintain connection state
	//even if no user-invoked command has been executed
	@SuppressWarnings("unused")
	private static class DefaultKeepAliveInstruction extends IOHandler {
		
		@Override
		protected void read(DataInput input, int timeStamp) throws IOException {}
		
		//we must never access the DataInput here, since the keepAliveInstruction is
		//normally running in the ServerThread, and not in the ClientThread
		@Override
		protected void echo(int clientIdentifier, DataInput input,
				DataOutput output) throws IOException {}

		@Override
		protected void write(Object t, DataOutput output) throws IOException {}
	}

// The stuff below maintain the parts of the network protocol that refer to
// server and client connection, i.e when they make handshakes with
// eachother. See Server.addClient and Client.connect for construction information.
	
	IOHandler clientJoined = new ClientJoinInstruction();
	
	private class ClientJoinInstruction extends IOHandler{
	
		@Override
		protected void read(DataInput input, int timeStamp) throws IOException {
			client.eventHandler.clientJoined(input.readInt(), input);
		}
		
		@Override
		protected void echo(int clientIdentifier, DataInput input,
				DataOutput output) throws IOException {
			output.writeInt(clientIdentifier);
		}
		
		@Override
		protected void write(Object t, DataOutput output) throws IOException {}
	}
	
	IOHandler clientLeft = new ClientLeftInstruction();
	private class ClientLeftInstruction extends IOHandler {

		@Override
		protected void read (DataInput input, int timeStamp) throws IOException{
			client.eventHandler.clientRemoved(input.readInt(), input);
		}

		@Override
		protected void echo(int clientIdentifier, DataInput input, DataOutput output) throws IOException {
			output.writeInt(clientIdentifier);
		}

		@Override
		protected void write(Object t, DataOutput output) throws IOException {

		}
	}
	
	IOHandler<?> clientPropChng = new ClientPropertyChangeInstruction();
	private class ClientPropertyChangeInstruction extends IOHandler{

		@Override
		protected void read(DataInput input, int timeStamp) throws IOException {
			client.eventHandler.clientPropertyChanged(input.readInt(), input);
		}

		@Override
		protected void echo(int clientIdentifier, DataInput input,
				DataOutput output) throws IOException {
			server.eventHandler.clientPropertyChanged(clientIdentifier, input, output);			
		}

		@Override
		protected void write(Object t, DataOutput output) throws IOException {
			client.eventHandler.writeClientProperties(output);
		}
	}
}
