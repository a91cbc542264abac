/*
 * Stand-in for the vendor's native serial-port library, which no registry serves. There is
 * no serial device here, so each port acts as a serial port with a loopback plug: what is
 * written comes back on the same port, CTS follows RTS, and DSR and CD follow DTR. Replace
 * stubs/ with the real library on a machine with serial ports.
 */
package Serialio;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Set;

/**
 * One serial port of the stand-in library. The names of the ports come from the system
 * property serialio.ports (comma-separated), "COM1,COM2" when it is unset.
 */
public class SerialPortLocal {
    private static final Set<String> SUPPORTED = Set.of("setDTR", "setRTS", "sigCD", "sigCTS", "sigDSR",
            "sigRing", "sigBreak", "sigFrameErr", "sigOverrun", "sigParityErr", "rxReadyCount", "txBufCount");

    private final SerialConfig cfg = new SerialConfig();
    private final ArrayDeque<Byte> rx = new ArrayDeque<>();
    private String portName;
    private volatile boolean open;
    private int bitRate = 7;
    private int dataBits = 3;
    private int stopBits = 0;
    private int parity = 0;
    private int handshake = 0;
    private boolean dtr;
    private boolean rts;
    private boolean breakSeen;
    private boolean readSinceRxBufCheck;
    private boolean sendSinceTxBufEmpty;

    /**
     * @return Returns the names of the ports.
     * @throws IOException never here; the native library throws when it cannot list them.
     */
    public static String[] getPortList() throws IOException {
        return System.getProperty("serialio.ports", "COM1,COM2").split(",");
    }

    /** @param portName The name of the port to open, such as "COM1". */
    public void setPortName(String portName) {
        this.portName = portName;
    }

    /** @return Returns the port name. */
    public String getPortName() {
        return portName;
    }

    /**
     * Opens the port.
     * @throws IOException if the name is not one of getPortList.
     */
    public synchronized void open() throws IOException {
        if (!Arrays.asList(getPortList()).contains(portName))
            throw new IOException(portName + ": no such port");
        open = true;
    }

    /** @return Returns true while the port is open. */
    public synchronized boolean isOpen() {
        return open;
    }

    /** Closes the port; a read waiting on it ends with an IOException. */
    public synchronized void close() {
        open = false;
        notifyAll();
    }

    /**
     * Re-applies the settings. A loopback has no line driver to program, so the settings kept
     * are in effect at once and only the port's state is checked.
     * @throws IOException if the port is not open.
     */
    public synchronized void reset() throws IOException {
        ensureOpen();
    }

    /** @return Returns the buffer sizes of this port. */
    public SerialConfig getConfig() {
        return cfg;
    }

    /** @return Returns the bit rate: a code below 15, or the rate itself. */
    public int getBitRate() {
        return bitRate;
    }

    /** @param bitRate A code below 15, or the rate itself. */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /** @return Returns the data bits code: 0 to 3 for 5 to 8 bits. */
    public int getDataBits() {
        return dataBits;
    }

    /** @param dataBits The data bits code: 0 to 3 for 5 to 8 bits. */
    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    /** @return Returns the stop bits code: 0 for 1 bit, 1 for 2. */
    public int getStopBits() {
        return stopBits;
    }

    /** @param stopBits The stop bits code: 0 for 1 bit, 1 for 2. */
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    /** @return Returns the parity code: 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public int getParity() {
        return parity;
    }

    /** @param parity The parity code: 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public void setParity(int parity) {
        this.parity = parity;
    }

    /** @return Returns the handshake bits. */
    public int getHandshake() {
        return handshake;
    }

    /** @param handshake The handshake bits. */
    public void setHandshake(int handshake) {
        this.handshake = handshake;
    }

    /** @return Returns the transmit timeout in milliseconds: the loopback never waits to send. */
    public int getTimeoutTx() {
        return 0;
    }

    /** @return Returns the receive timeout of the port in milliseconds: none here. */
    public int getTimeoutRx() {
        return 0;
    }

    /**
     * @param name A function name such as "sigCD".
     * @return Returns true if this library implements it.
     */
    public boolean isSupported(String name) {
        return SUPPORTED.contains(name);
    }

    /** @param dtr The new state of DTR, seen on DSR and CD. */
    public synchronized void setDTR(boolean dtr) throws IOException {
        ensureOpen();
        this.dtr = dtr;
    }

    /** @param rts The new state of RTS, seen on CTS. */
    public synchronized void setRTS(boolean rts) throws IOException {
        ensureOpen();
        this.rts = rts;
    }

    /**
     * Holds the line in break for millis, which the loopback then reports once on sigBreak.
     * @param millis Duration of the break.
     */
    public void sendBreak(int millis) throws IOException {
        ensureOpen();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new InterruptedIOException("sendBreak interrupted");
        }
        synchronized (this) {
            breakSeen = true;
        }
    }

    /** @return Returns CTS, which follows RTS. */
    public synchronized boolean sigCTS() throws IOException {
        ensureOpen();
        return rts;
    }

    /** @return Returns DSR, which follows DTR. */
    public synchronized boolean sigDSR() throws IOException {
        ensureOpen();
        return dtr;
    }

    /** @return Returns CD, which follows DTR. */
    public synchronized boolean sigCD() throws IOException {
        ensureOpen();
        return dtr;
    }

    /** @return Returns RI: nothing rings a loopback plug. */
    public synchronized boolean sigRing() throws IOException {
        ensureOpen();
        return false;
    }

    /** @return Returns true once after a break was received; reading clears it. */
    public synchronized boolean sigBreak() throws IOException {
        ensureOpen();
        boolean seen = breakSeen;
        breakSeen = false;
        return seen;
    }

    /** @return Returns false: the loopback makes no framing errors. */
    public boolean sigFrameErr() throws IOException {
        return false;
    }

    /** @return Returns false: the loopback makes no overruns. */
    public boolean sigOverrun() throws IOException {
        return false;
    }

    /** @return Returns false: the loopback makes no parity errors. */
    public boolean sigParityErr() throws IOException {
        return false;
    }

    /** @return Returns the number of bytes waiting to be read. */
    public synchronized int rxReadyCount() {
        return rx.size();
    }

    /** @return Returns true if data was read since the last clearReadSinceRxBufCheck. */
    public synchronized boolean readSinceRxBufCheck() {
        return readSinceRxBufCheck;
    }

    /** Clears the read-since-check flag. */
    public synchronized void clearReadSinceRxBufCheck() {
        readSinceRxBufCheck = false;
    }

    /** @return Returns the bytes waiting to be sent: 0, the loopback moves them at once. */
    public int txBufCount() {
        return 0;
    }

    /** @return Returns true if data was written since the last clearSendSinceTxBufEmpty. */
    public synchronized boolean sendSinceTxBufEmpty() {
        return sendSinceTxBufEmpty;
    }

    /** Clears the written-since-empty flag. */
    public synchronized void clearSendSinceTxBufEmpty() {
        sendSinceTxBufEmpty = false;
    }

    /** Sends a byte, which the loopback plug puts in this port's receive queue. */
    synchronized void send(int b) throws IOException {
        ensureOpen();
        rx.add((byte) b);
        sendSinceTxBufEmpty = true;
        notifyAll();
    }

    /**
     * Waits until want bytes are queued, the frame byte is queued, or timeout milliseconds
     * (0 for no limit) pass, then takes what is queued, up to len.
     * @return Returns the number of bytes taken, or -1 if none came in time.
     */
    synchronized int receive(byte[] b, int off, int len, int want, int frame, int timeout) throws IOException {
        long end = System.currentTimeMillis() + timeout;
        while (rx.size() < want && !(frame != -1 && rx.contains((byte) frame))) {
            ensureOpen();
            long left = end - System.currentTimeMillis();
            if (timeout > 0 && left <= 0)
                break;
            try {
                wait(timeout > 0 ? left : 0);
            } catch (InterruptedException e) {
                throw new InterruptedIOException("read interrupted");
            }
        }
        if (rx.isEmpty())
            return -1;
        int n = 0;
        while (n < len && !rx.isEmpty())
            b[off + n++] = rx.poll();
        readSinceRxBufCheck = true;
        return n;
    }

    private void ensureOpen() throws IOException {
        if (!open)
            throw new IOException(portName + ": port not open");
    }
}
