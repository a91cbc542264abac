package javax.comm;

import java.util.TooManyListenersException;

/**
 * An open RS-232 serial port: line settings, flow control, the modem signals and the
 * SerialPortEvents of the port.
 */
public abstract class SerialPort extends CommPort {
    /** No parity bit. */
    public static final int PARITY_NONE = 0;
    /** Odd parity. */
    public static final int PARITY_ODD = 1;
    /** Even parity. */
    public static final int PARITY_EVEN = 2;
    /** Parity bit always set. */
    public static final int PARITY_MARK = 3;
    /** Parity bit always clear. */
    public static final int PARITY_SPACE = 4;

    /** No flow control. */
    public static final int FLOWCONTROL_NONE = 0;
    /** RTS/CTS flow control on input. */
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    /** RTS/CTS flow control on output. */
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    /** XON/XOFF flow control on input. */
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    /** XON/XOFF flow control on output. */
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    /**
     * Sets the line parameters.
     * @param baudrate Bit rate such as 9600.
     * @param dataBits 5 to 8.
     * @param stopBits 1 or 2.
     * @param parity One of the PARITY_ values.
     * @throws UnsupportedCommOperationException if a value is not supported.
     */
    public abstract void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
	throws UnsupportedCommOperationException;

    /** @return Returns the bit rate. */
    public abstract int getBaudRate();

    /** @return Returns the number of data bits. */
    public abstract int getDataBits();

    /** @return Returns the number of stop bits. */
    public abstract int getStopBits();

    /** @return Returns the parity, one of the PARITY_ values. */
    public abstract int getParity();

    /**
     * @param flowcontrol FLOWCONTROL_ values or-ed together.
     * @throws UnsupportedCommOperationException if the mode is not supported.
     */
    public abstract void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException;

    /** @return Returns the flow control mode, FLOWCONTROL_ values or-ed together. */
    public abstract int getFlowControlMode();

    /**
     * Sends a break.
     * @param millis Duration of the break in milliseconds.
     */
    public abstract void sendBreak(int millis);

    /** @param dtr The new state of DTR. */
    public abstract void setDTR(boolean dtr);

    /** @return Returns the state of DTR. */
    public abstract boolean isDTR();

    /** @param rts The new state of RTS. */
    public abstract void setRTS(boolean rts);

    /** @return Returns the state of RTS. */
    public abstract boolean isRTS();

    /** @return Returns the state of CTS. */
    public abstract boolean isCTS();

    /** @return Returns the state of DSR. */
    public abstract boolean isDSR();

    /** @return Returns the state of RI. */
    public abstract boolean isRI();

    /** @return Returns the state of CD. */
    public abstract boolean isCD();

    /**
     * Registers the one listener of this port's events.
     * @param lsnr The listener.
     * @throws TooManyListenersException if a listener is already registered.
     */
    public abstract void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException;

    /** Removes the listener. */
    public abstract void removeEventListener();

    /** @param enable True to be told when data is available. */
    public abstract void notifyOnDataAvailable(boolean enable);

    /** @param enable True to be told when the output buffer is empty. */
    public abstract void notifyOnOutputEmpty(boolean enable);

    /** @param enable True to be told when CTS changes. */
    public abstract void notifyOnCTS(boolean enable);

    /** @param enable True to be told when DSR changes. */
    public abstract void notifyOnDSR(boolean enable);

    /** @param enable True to be told when RI changes. */
    public abstract void notifyOnRingIndicator(boolean enable);

    /** @param enable True to be told when CD changes. */
    public abstract void notifyOnCarrierDetect(boolean enable);

    /** @param enable True to be told of overrun errors. */
    public abstract void notifyOnOverrunError(boolean enable);

    /** @param enable True to be told of parity errors. */
    public abstract void notifyOnParityError(boolean enable);

    /** @param enable True to be told of framing errors. */
    public abstract void notifyOnFramingError(boolean enable);

    /** @param enable True to be told of break interrupts. */
    public abstract void notifyOnBreakInterrupt(boolean enable);
}
