package javax.comm;

import java.util.EventListener;

/**
 * Notified by CommPortIdentifier when the ownership of a port changes.
 * Listeners are added with CommPortIdentifier.addPortOwnershipListener.
 */
public interface CommPortOwnershipListener extends EventListener {
    /** The port has been opened by an application. */
    public static final int PORT_OWNED = 1;
    /** The port has been closed by its owner. */
    public static final int PORT_UNOWNED = 2;
    /** Another application asks for the port; the owner may close it to hand it over. */
    public static final int PORT_OWNERSHIP_REQUESTED = 3;

    /**
     * Called on each change of ownership.
     * @param type PORT_OWNED, PORT_UNOWNED or PORT_OWNERSHIP_REQUESTED.
     */
    void ownershipChange(int type);
}
