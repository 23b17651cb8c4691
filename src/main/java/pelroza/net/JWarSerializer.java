package pelroza.net;

import pelroza.WarSession;

public abstract class JWarSerializer<T> extends IOHandler<T> {
    //uses the default synch instruction as keep alive instruction
    public static final Protocol PROTOCOL = new Protocol(
        WarSession.getDefaultSynchInstruction());

    /**
     * Every constructed instance registers itself with the shared PROTOCOL and takes the next id.
     */
    public JWarSerializer() {
        PROTOCOL.addType(this);
    }
}
