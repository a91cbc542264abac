package javax.comm;

/**
 * A CommDriver gives CommPortIdentifier access to the ports of one kind of hardware.
 * The JSPDriver is the default driver; a user supplied driver can be passed to
 * CommPortIdentifier.addPortName.
 */
public interface CommDriver {

    /**
     * Called once when the driver is loaded; it adds the driver's ports with
     * CommPortIdentifier.addPortName.
     */
    void initialize();

    /**
     * Opens a port for CommPortIdentifier.open.
     * @param name Port name such as "COM2".
     * @param type Port type such as CommPortIdentifier.PORT_SERIAL.
     * @return the opened port, or null on failure; the reason is then given by getLastErrMsg.
     */
    CommPort getCommPort(String name, int type);

    /**
     * @return the message of the last failure of getCommPort.
     */
    String getLastErrMsg();
}
