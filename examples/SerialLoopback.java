/*
 * Opens COM1 as a 9600 baud serial port with 8 data bits, 1 stop bit, no parity and no flow
 * control, writes the argument text (or "hello") as UTF-8 and reads it back, printing the known
 * port names first and the first port event last. A queue hands events from the listener to the
 * main thread, which waits for one before it reads.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

/**
 * Lists the ports, opens COM1, writes the text given as its argument and reads it back.
 * On the loopback stand-in of stubs/ the text comes back on the same port.
 */
public class SerialLoopback {

    public static void main(String[] args) throws Exception {
        String text = args.length > 0 ? args[0] : "hello";
        for (Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
            System.out.println("port: " + ((CommPortIdentifier) e.nextElement()).getName());
        }
        SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier("COM1").open("SerialLoopback", 2000);
        try {
            port.setSerialPortParams(9600, 8, 1, SerialPort.PARITY_NONE);
            port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            BlockingQueue<SerialPortEvent> events = new ArrayBlockingQueue<>(16);
            // offer never blocks event delivery; once 16 events wait unread, later ones are
            // dropped.
            port.addEventListener(events::offer);
            port.notifyOnDataAvailable(true);
            port.enableReceiveTimeout(1000);

            port.getOutputStream().write(text.getBytes("UTF-8"));
            SerialPortEvent ev = events.poll(2, TimeUnit.SECONDS);
            InputStream in = port.getInputStream();
            // Four bytes per char is an upper bound on the UTF-8 length of the text, so one read
            // can take the whole echo.
            byte[] buf = new byte[text.length() * 4];
            int n = in.read(buf, 0, buf.length);
            // A read that times out with nothing returns -1, and Math.max turns that into an empty
            // string.
            System.out.println("read back: " + new String(buf, 0, Math.max(n, 0), "UTF-8"));
            System.out.println("event: " + (ev != null && ev.getEventType() == SerialPortEvent.DATA_AVAILABLE
                    ? "DATA_AVAILABLE" : String.valueOf(ev)));
        } finally {
            port.close();
        }
    }
}
