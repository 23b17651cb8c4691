package pelroza.control;

import pelroza.net.Client;
import pelroza.net.DefaultClientEventHandler;

/**
 * Encapsulates elements concerning the PelroZa community.
 * 
 */
public class Community {

	/**
	 * Events that relate to players.
	 */
	public static final DefaultClientEventHandler players = new DefaultClientEventHandler();

	/**
	 * Stays null until useClient is called; property changes before that are dropped.
	 */
	private static Client client;

	/**
	 * Should be invoked when a player property changes (for example the name of
	 * a player.).
	 */
	public static void playerPropertiesChanged() {
		if (client != null) {
			client.fireClientPropertyChange();
		}
	}

	/**
	 * Replaces any earlier client. Passing null stops property-change notifications.
	 */
	public static void useClient(Client client) {
		Community.client = client;
	}

}
