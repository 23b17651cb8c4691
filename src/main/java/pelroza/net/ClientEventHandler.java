package pelroza.net;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Instances of ClientEventHandler are called from the Protocol's IOHandler
 * classes when data is incoming from the server.
 * Since these events are initiated within IOHandler classes that have
 * no knowledge of data outside them, this interface allows us to handle game
 * logic separately from network logic (it's kind of a hack..)
 * 
 *
 */

public interface ClientEventHandler {
	/**
	 * Called directly when this class is associated with a client.
	 * Classes must communicate with server in this method
	 * - it's called when Client.connect is called.
	 * This method should NOT read or write data outside of it's scope
	 * when completed (the next server event is ensured to be
	 * a Protocol Event)
	 * @param clientNumber
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public void handShake (int clientNumber, DataInputStream input, DataOutputStream output) throws IOException;
	
	/**
	 * This is run when a client has been removed
	 * @param clientNumber
	 * @param input
	 * @throws IOException
	 */
	public void clientRemoved (int clientNumber, DataInput input) throws IOException;
	
	/**
	 * This is run when another client joins
	 * @param clientNumber
	 * @param input
	 * @throws IOException
	 */
	public void clientJoined (int clientNumber, DataInput input) throws IOException;
	
	/**
	 * called to update client properties when they have been changed
	 */
	public void clientPropertyChanged (int clientNumber, DataInput input) throws IOException;
	
	/**
	 * called to initiate writing client properties to the server
	 * @param output
	 */
	public void writeClientProperties (DataOutput output) throws IOException;
}
