/*
 * Client-side game logic for connection events: keeps a table of players by client number and
 * tells each ConnectionListener when one joins, leaves or changes. The handshake sends version,
 * user name and team, then reads the players already connected. The local player is added to the
 * table only when the server's join instruction for this client is read. Until then,
 * getLocalPlayer returns null.
 */
package pelroza.net;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import pelroza.Util;
import pelroza.model.units.Teams;
import pelroza.test.ConnectionListener;
import pelroza.test.Player;

public class DefaultClientEventHandler implements ClientEventHandler {
	private final Hashtable<Integer, Player> players = new Hashtable<Integer, Player>();
	private int localClientNumber;
	private List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	@Override
	public void handShake(int clientNumber, DataInputStream input,
			DataOutputStream output) throws IOException {
		// Stored first so that clientRemoved and getLocalPlayer can recognise this client.
		localClientNumber = clientNumber;
		// Field order (version, name, team) must match the reads in the server's handShake.
		output.writeUTF(Util.VERSION);
		output.writeUTF(Util.getUserName());
		output.writeUTF(Teams.GERMANY.NAME_SHORT);
		output.flush();
		//read connected client information
		int otherClientCount = input.readInt();
		// Each entry is an index followed by name and team, which clientJoined reads from the same
		// stream.
		for (int i=0; i<otherClientCount; i++){
			int playerIndex = input.readInt();
			clientJoined(playerIndex, input);
		}
	}

	@Override
	public void clientRemoved(int clientNumber, DataInput input)
			throws IOException {
		// Looked up before removal so that listeners still receive the departing player.
		Player player = players.get(clientNumber);
		// Losing the local client ends the whole process, so listeners are not notified in that
		// case.
		if (clientNumber==localClientNumber){
			System.out.println("Disconnected!");
			System.exit(0);
		} else {
			Player p = players.remove(clientNumber);
			if (p == null){
				System.out.println("DefaultClientEventHandler: " +
						"Nonexistent Player " + clientNumber + " specified for removal");
			} else {
				System.out.println("DefaultClientEventHandler: " +
						"Player " + p + " removed");
			}
		}
		for (ConnectionListener listener: listeners){
			listener.playerLeft(player);
		}
	}

	@Override
	public void clientJoined(int clientNumber, DataInput input)
			throws IOException {
		String name = input.readUTF();
		String teamName = input.readUTF();
		Player player = new Player(name, Teams.getTeamByShortName(teamName));
		// Checked only when assertions are enabled; a duplicate number otherwise replaces the
		// earlier player.
		assert players.get(clientNumber)==null;
		players.put(clientNumber, player);
		
		//notify listeners
		for (ConnectionListener listener: listeners){
			listener.playerJoined(player);
		}
	}
	
	public int getPlayerCount (){
		return players.size();
	}
	
	public Player getPlayer(int id){
		return players.get(id);
	}
	
	public Player getLocalPlayer(){
		return players.get(localClientNumber);
	}
	
	public boolean isLocalPlayer(Player p){
		// Compares by identity, so only the exact instance stored for localClientNumber matches.
		return p == getLocalPlayer();
	}
	
	public void addConnectionListener (ConnectionListener listener){
		listeners.add(listener);
	}
	
	public void removeConnectionListener (ConnectionListener listener){
		listeners.remove(listener);
	}

	@Override
	public void clientPropertyChanged(int clientNumber, DataInput input)
			throws IOException {
		String name = input.readUTF();
		String team = input.readUTF();
		// The client number must already be in the table; the name and team are consumed before
		// the lookup.
		Player p  = players.get(clientNumber);
		p.setName(name);
		p.setTeam(Teams.getTeamByShortName(team));
		for (ConnectionListener listener: listeners){
			listener.playerPropertyChanged(p);
		}
	}

	@Override
	public void writeClientProperties(DataOutput output) throws IOException {
		Player local = getLocalPlayer();
		// Written in the same order (name, then team short name) that the server's
		// clientPropertyChanged reads.
		output.writeUTF(local.getName());
		output.writeUTF(local.getTeam().NAME_SHORT);
	}
}
