package javax.comm;

import java.util.EventObject;

/**
 * An event of a serial port, passed to its SerialPortEventListener.
 * The source is the SerialPort; the old and new values are those of the signal
 * for the line events (CTS, DSR, RI, CD).
 */
public class SerialPortEvent extends EventObject {
    /** Data is waiting in the input buffer. */
    public static final int DATA_AVAILABLE = 1;
    /** The output buffer is empty. */
    public static final int OUTPUT_BUFFER_EMPTY = 2;
    /** Clear to send changed. */
    public static final int CTS = 3;
    /** Data set ready changed. */
    public static final int DSR = 4;
    /** Ring indicator changed. */
    public static final int RI = 5;
    /** Carrier detect changed. */
    public static final int CD = 6;
    /** Overrun error. */
    public static final int OE = 7;
    /** Parity error. */
    public static final int PE = 8;
    /** Framing error. */
    public static final int FE = 9;
    /** Break interrupt. */
    public static final int BI = 10;

    /**
     * Meant to be one of DATA_AVAILABLE to BI (1 to 10). The constructor does not check the range,
     * so any int is kept.
     */
    private final int eventType;
    /**
     * Old and new values describe the signal only for the line events CTS, DSR, RI and CD;
     * otherwise they hold whatever the sender passed.
     */
    private final boolean oldValue;
    private final boolean newValue;

    /**
     * Constructs a SerialPortEvent.
     * @param src The port that has the event.
     * @param eventType One of the event types above, such as DATA_AVAILABLE.
     * @param oldValue The previous value of the signal.
     * @param newValue The new value of the signal.
     */
    public SerialPortEvent(SerialPort src, int eventType, boolean oldValue, boolean newValue) {
	// EventObject rejects a null source with IllegalArgumentException, so every event needs its
	// port.
	super(src);
	this.eventType = eventType;
	this.oldValue = oldValue;
	this.newValue = newValue;
    }

    /**
     * @return Returns the event type, such as DATA_AVAILABLE.
     */
    public int getEventType() {
	return eventType;
    }

    /**
     * @return Returns the value of the signal before the event.
     */
    public boolean getOldValue() {
	return oldValue;
    }

    /**
     * @return Returns the value of the signal after the event.
     */
    public boolean getNewValue() {
	return newValue;
    }
}
