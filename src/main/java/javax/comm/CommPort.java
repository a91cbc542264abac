package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * CommPort is an open communications port, as returned by
 * <code>CommPortIdentifier.open(String appName, int timeout);</code>
 * It gives the streams of the port and the receive settings of its input stream.
 */
public abstract class CommPort {

    /**
     * Port name such as "COM2"; set by CommPortIdentifier.open and cleared by close.
     */
    protected String name;

    /** The identifier that opened this port. */
    CommPortIdentifier id;

    /**
     * @return Returns the port name, or null once the port is closed.
     */
    public String getName() {
	// Null once close has run, so a null name marks a closed port.
	return name;
    }

    /**
     * Closes the port and releases its ownership, telling the identifier's ownership listeners.
     */
    public void close() {
	// The name is cleared before the identifier is told, so listeners hearing PORT_UNOWNED already
	// see getName return null.
	name = null;
	// Without an identifier only the name is cleared. With one, this notice ends the ownership. It
	// may come from inside an ownership listener, or from another thread, while a second open
	// waits for the port. That wait goes on until the notice arrives or its timeout passes.
	if (id != null)
	    id.closeNotifcation();
    }

    /**
     * @return Returns the stream that reads the data received by the port.
     * @throws IOException if the stream cannot be had.
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * @return Returns a stream that writes data out of the port.
     * @throws IOException if the stream cannot be had.
     */
    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Makes a read return once this many bytes are received.
     * @param thresh Number of bytes.
     */
    public abstract void enableReceiveThreshold(int thresh);

    /** Turns the receive threshold off. */
    public abstract void disableReceiveThreshold();

    /**
     * @return Returns true if the receive threshold is on.
     */
    public abstract boolean isReceiveThresholdEnabled();

    /**
     * @return Returns the receive threshold in bytes.
     */
    public abstract int getReceiveThreshold();

    /**
     * Makes a read return once this time has passed.
     * @param rcvTimeout Timeout in milliseconds.
     */
    public abstract void enableReceiveTimeout(int rcvTimeout);

    /** Turns the receive timeout off. */
    public abstract void disableReceiveTimeout();

    /**
     * @return Returns true if the receive timeout is on.
     */
    public abstract boolean isReceiveTimeoutEnabled();

    /**
     * @return Returns the receive timeout in milliseconds.
     */
    public abstract int getReceiveTimeout();

    /**
     * Makes a read return once this byte is received.
     * @param framingByte The byte that ends a frame.
     */
    public abstract void enableReceiveFraming(int framingByte);

    /** Turns receive framing off. */
    public abstract void disableReceiveFraming();

    /**
     * @return Returns true if receive framing is on.
     */
    public abstract boolean isReceiveFramingEnabled();

    /**
     * @return Returns the framing byte.
     */
    public abstract int getReceiveFramingByte();

    /**
     * @param size Input buffer size in bytes.
     */
    public abstract void setInputBufferSize(int size);

    /**
     * @return Returns the input buffer size in bytes.
     */
    public abstract int getInputBufferSize();

    /**
     * @param size Output buffer size in bytes.
     */
    public abstract void setOutputBufferSize(int size);

    /**
     * @return Returns the output buffer size in bytes.
     */
    public abstract int getOutputBufferSize();
}
