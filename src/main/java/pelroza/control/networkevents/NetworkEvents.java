/*
 * Builds a single shared Protocol when the class loads. It is seeded with the session's default
 * synch instruction, then registers the launch, chat-string, and unit move, attack and stop
 * handlers, and is locked before getPelroZaProtocol hands that one instance out.
 */
package pelroza.control.networkevents;

import pelroza.WarSession;
import pelroza.control.InputManager;
import pelroza.model.Unit;
import pelroza.net.Protocol;

public class NetworkEvents {
	
	private static final NetworkEvents instance = new NetworkEvents();
	
	private final Protocol protocol;
	
	private NetworkEvents() {
		protocol = new Protocol(WarSession.getDefaultSynchInstruction());
		protocol.addType(WarSession.getLaunchInstruction());
		protocol.addType(InputManager.getStringIOHandler());
		protocol.addType(Unit.moveHandler);
		protocol.addType(Unit.attackHandler);
		protocol.addType(Unit.stopHandler);
		protocol.lock();
	}
	
	/**
	 * Use this to communicate with the PelroZa network protocol.
	 */
	public static Protocol getPelroZaProtocol() {
		return instance.protocol;
	}

}
