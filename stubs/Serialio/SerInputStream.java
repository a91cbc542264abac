/*
 * Stand-in for the vendor's native serial-port library (see SerialPortLocal), acting as a
 * serial port with a loopback plug: reads what the port received.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes received by a SerialPortLocal, honouring a receive threshold, timeout and
 * framing byte.
 */
public class SerInputStream extends InputStream {
    private final SerialPortLocal port;
    private int rcvThreshold = 1;
    private int rcvTimeout = 0;
    private int rcvFrameChar = -1;

    /**
     * @param port The open port to read from.
     */
    public SerInputStream(SerialPortLocal port) {
        this.port = port;
    }

    /** @return Returns the number of bytes a read waits for. */
    public int getRcvThreshold() {
        return rcvThreshold;
    }

    /** @param rcvThreshold The number of bytes a read waits for. */
    public void setRcvThreshold(int rcvThreshold) {
        this.rcvThreshold = rcvThreshold;
    }

    /** @return Returns the longest wait of a read in milliseconds, 0 for none. */
    public int getRcvTimeout() {
        return rcvTimeout;
    }

    /** @param rcvTimeout The longest wait of a read in milliseconds, 0 for none. */
    public void setRcvTimeout(int rcvTimeout) {
        this.rcvTimeout = rcvTimeout;
    }

    /** @return Returns the byte that ends a read, -1 for none. */
    public int getRcvFrameChar() {
        return rcvFrameChar;
    }

    /** @param rcvFrameChar The byte that ends a read, -1 for none. */
    public void setRcvFrameChar(int rcvFrameChar) {
        this.rcvFrameChar = rcvFrameChar;
    }

    /**
     * Waits for a byte up to the receive timeout.
     * @return Returns the byte, or -1 when the timeout passed with nothing received.
     */
    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }

    /**
     * Waits until the threshold count (or len, if smaller) is queued, the framing byte has
     * arrived, or the receive timeout passes.
     * @return Returns the number of bytes read, or -1 when the timeout passed with nothing received.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        return port.receive(b, off, len, Math.min(Math.max(rcvThreshold, 1), len), rcvFrameChar, rcvTimeout);
    }

    /** @return Returns the number of bytes waiting. */
    @Override
    public int available() {
        return port.rxReadyCount();
    }
}
