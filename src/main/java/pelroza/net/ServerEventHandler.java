/*
 * Callbacks through which Server hands connection events to game logic. Parameters named
 * commonOutput reach every connected client, while clientInput and clientOutput belong to the one
 * link.
 */
package pelroza.net;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public interface ServerEventHandler {
	public void clientRemoved (int clientNumber, DataInputStream clientInput, DataOutputStream clientOutput, DataOutputStream commonOutput) throws IOException;
	public void clientJoined (int clientNumber, DataOutputStream commonOutput) throws IOException;
	/**
	 * A false return makes Server close the link and leave the client unregistered.
	 */
	public boolean handShake (int clientNumber, DataInputStream clientInput, DataOutputStream clientOutput) throws IOException;
	public void clientPropertyChanged (int clientNumber, DataInput clientInput, DataOutput commonOutput) throws IOException;
}
