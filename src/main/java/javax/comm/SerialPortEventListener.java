package javax.comm;

import java.util.EventListener;

/**
 * Receives the SerialPortEvents of a serial port. A port holds one listener, registered
 * with SerialPort.addEventListener.
 */
public interface SerialPortEventListener extends EventListener {
    /**
     * Called for each event whose notification is on.
     * @param ev The event.
     */
    void serialEvent(SerialPortEvent ev);
}
