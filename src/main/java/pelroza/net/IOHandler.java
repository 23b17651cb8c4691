package pelroza.net;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * IOHandler serializes, deserializes, and triggers certain events to
 * be executed on server or client.
 * Classes extending IOHandler can, at Protocol construction time,
 * be considered instructions especially for the server and client.
 * 
 * Note: The local instance of this class:
 * -read(DataInput, int) should read from the DataInput and instruct the client upon reception
 * of the instruction
 * -write(T t) should write data to the DataOutput, to be included in 
 * the other, and used by, echo (see below)
 * -the DataOutput argument in write is limited to the Protocol
 * -the DataInput argument in read is limited to the Protocol
 * The remote instances of this class:
 * -echo(int, DataInput, DataOutput) should read data from DataInput, execute instructions,
 * and write the data back into the network pipe
 * Note that it is up to the echo-call to execute data received via DataInput directly
 * to various objects or wrap this data with timed events rather than instructions.
 * 
 * @see pelroza.net.Protocol
 * @see pelroza.net.Protocol#getKeepAliveInstruction()
 * 
 */

public abstract class IOHandler <T> {

	static final int unAssigned = Byte.MIN_VALUE;
	
	byte uniqueId = unAssigned;
	
	//for efficiency reasons: limit number of linkages to Protocol
	DataOutputStream output;
	
	/**
	 * Read data from the stream and prepare network instructions. The data stream is to be written via the
	 * write method in another instance of this class.
	 * @param input stream to read the instruction data from
	 * @param timeStamp Synchronization time-stamp
	 * @throws IOException if data could not be read
	 */
	protected abstract void read (DataInput input, int timeStamp) throws IOException;

	
	/**
	 * This method is to read data from the DataInput within the server only
	 * and write data back to the clients.
	 * It isn't invoked for keepAlive instructions.
	 * Note that it is up to the echo-call to execute data received via DataInput directly
	 * to various objects or wrap this data with timed events rather than instructions.
	 * @param clientNumber number of the client that wrote the data
	 * @param clientInput Wrapped DataInput of the client that wrote it
	 * @param clientOutput Wrapped DataOutput that subclasses should write to
	 * @throws IOException
	 */
	//Subclasses must not invoke any networking stuff from here
	protected abstract void echo (int clientNumber, DataInput clientInput, DataOutput clientOutput) throws IOException;
	
	/**
	 * This method is to be used by local instance of this class (that invoked send)
	 * It must write it's variables to the network pipe.
	 * @param t Instance of variable data type
	 * @throws IOException
	 */
	protected abstract void write (T t, DataOutput output) throws IOException;
	
	public final void send (T t) throws IOException{
		output.writeByte(uniqueId);
		write(t, output);
		output.flush();
	}
	
	@Override
	public String toString() {
		return super.toString() + " ID = " + uniqueId;
	}
}
