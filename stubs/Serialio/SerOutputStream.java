/*
 * Stand-in for the vendor's native serial-port library (see SerialPortLocal), acting as a
 * serial port with a loopback plug: what is written comes back on the same port.
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes out of a SerialPortLocal.
 */
public class SerOutputStream extends OutputStream {
    private final SerialPortLocal port;

    /**
     * @param port The open port to write to.
     */
    public SerOutputStream(SerialPortLocal port) {
        this.port = port;
    }

    /**
     * Sends one byte; through the loopback plug it arrives in the port's receive queue.
     * @throws IOException if the port is closed.
     */
    @Override
    public void write(int b) throws IOException {
        port.send(b);
    }
}
