/*
 * Stand-in for the vendor's native serial-port library (see SerialPortLocal): its status
 * message callback.
 */
package Serialio.tool;

/**
 * Receives status messages from a port's event task.
 */
public interface StatusAcceptor {
    /**
     * @param msg The status message.
     */
    void statusMsg(String msg);
}
