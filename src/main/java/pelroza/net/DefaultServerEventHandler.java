/*
 * Server-side player registry keyed by client number. It checks the joining client's version,
 * sends that client the list of current players, and then records the new player. It also copies
 * property changes to the common output. Every callback synchronizes on the handler, so calls
 * coming from different link threads run one at a time.
 */
package pelroza.net;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import pelroza.Util;
import pelroza.model.units.Teams;
import pelroza.test.Player;

public class DefaultServerEventHandler implements ServerEventHandler {
	private Map<Integer, Player> players = Collections.synchronizedMap (new Hashtable<Integer, Player>());
	
	@Override
	public synchronized void clientRemoved(int clientNumber, DataInputStream clientInput,
			DataOutputStream clientOutput, DataOutputStream commonOutput) throws IOException {
		Player removed = players.remove(clientNumber);
		if (removed == null){
			System.out.println("DefaultServerEventHandler: " +
					"Nonexistent client " + clientNumber + " specified for removal");
		} else {
			System.out.println("DefaultServerEventHandler: " +
					"Client " + removed + " [id=" + clientNumber  + "] has been removed");
		}
	}

	@Override
	public synchronized boolean handShake(int clientNumber, DataInputStream clientInput,
			DataOutputStream clientOutput) throws IOException {
		// The version is read before anything else, and on a mismatch nothing further is read or
		// written. Returning false makes Server close both streams.
		String version = clientInput.readUTF();
		if (!version.equals(Util.VERSION)){
			System.out.println("Joining client has conflicting version, " +
					"disconnecting");
			System.out.println("Server version: " + Util.VERSION);
			System.out.println("Client version: " + version);
			System.out.println("(Note: versions earlier than alpha 2 build 6 will send meaningless version data due " +
					"to protocol modifications)");
			return false;
		}
		String name = clientInput.readUTF();
		String team = clientInput.readUTF();
		
		//write other players back to client
		Collection<Integer> playerIndices = players.keySet();
		clientOutput.writeInt(playerIndices.size());
		for (Integer i: playerIndices){
			clientOutput.writeInt(i);
			Player p = players.get(i);
			clientOutput.writeUTF(p.getName());
			clientOutput.writeUTF(p.getTeam().NAME_SHORT);
		}
		clientOutput.flush();

		//create client
		players.put(clientNumber, new Player(name, Teams.getTeamByShortName(team)));
		return true;
	}

	@Override
	public synchronized void clientJoined(int clientNumber, DataOutputStream commonOutput)
			throws IOException {
		// Writes the payload that follows the join instruction's client number. The player must
		// have been registered by handShake.
		Player p = players.get(clientNumber);
		commonOutput.writeUTF(p.getName());
		commonOutput.writeUTF(p.getTeam().NAME_SHORT);
		commonOutput.flush();
	}

	@Override
	public synchronized void clientPropertyChanged(int clientNumber, DataInput clientInput,
			DataOutput commonOutput) throws IOException {
		Player p  = players.get(clientNumber);
		String name = clientInput.readUTF();
		String team = clientInput.readUTF();
		p.setName(name);
		p.setTeam(Teams.getTeamByShortName(team));
		
		// The number comes first because the client's property-change read takes an int before
		// handing over the name and team. The stream is not flushed here; the caller flushes it.
		commonOutput.writeInt(clientNumber);
		commonOutput.writeUTF(name);
		commonOutput.writeUTF(team);
	}
}
