/*
 * Tests the serial port that COM1 opens on the loopback port library: line settings that are kept
 * or refused, modem lines wired back to RTS and DTR, the single event listener and DATA_AVAILABLE,
 * the pause and end of the event task reached through reflection, and the receive timeout. Each
 * test opens COM1 afresh and closes it afterwards, so the next test can open it again.
 */
package javax.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TooManyListenersException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SerialPortImplTest {

    private SerialPort port;

    @BeforeEach
    void open() throws Exception {
        port = (SerialPort) CommPortIdentifier.getPortIdentifier("COM1").open("test", 500);
    }

    @AfterEach
    void close() {
        port.close();
    }

    @Test
    void theLineSettingsAreKeptAndReadBack() throws Exception {
        port.setSerialPortParams(19200, 7, 2, SerialPort.PARITY_EVEN);
        assertEquals(19200, port.getBaudRate());
        assertEquals(7, port.getDataBits());
        assertEquals(2, port.getStopBits());
        assertEquals(SerialPort.PARITY_EVEN, port.getParity());
        // 12345 baud and 9 data bits are refused, while 19200 baud, 7 data bits, 2 stop bits and
        // even parity are kept and read back as set.
        assertThrows(UnsupportedCommOperationException.class,
                () -> port.setSerialPortParams(12345, 8, 1, SerialPort.PARITY_NONE));
        assertThrows(UnsupportedCommOperationException.class,
                () -> port.setSerialPortParams(9600, 9, 1, SerialPort.PARITY_NONE));

        // Flow-control values are bit flags, and the or-ed mode comes back unchanged.
        int flow = SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT;
        port.setFlowControlMode(flow);
        assertEquals(flow, port.getFlowControlMode());
    }

    @Test
    void theModemLinesFollowRtsAndDtrThroughTheLoopback() {
        // On the loopback, RTS drives CTS, and DTR drives both DSR and CD, so CD stays false after
        // RTS alone.
        assertFalse(port.isCTS());
        assertFalse(port.isDSR());
        port.setRTS(true);
        assertTrue(port.isCTS());
        assertFalse(port.isCD());
        port.setDTR(true);
        assertTrue(port.isDSR());
        assertTrue(port.isCD());
        assertTrue(port.isRTS() && port.isDTR());
    }

    @Test
    void bytesWrittenComeBackAndRaiseDataAvailable() throws Exception {
        LinkedBlockingQueue<SerialPortEvent> events = new LinkedBlockingQueue<>();
        port.addEventListener(events::add);
        // A port holds only one listener, so a second registration throws
        // TooManyListenersException even when it uses the same queue.
        assertThrows(TooManyListenersException.class, () -> port.addEventListener(events::add));
        port.notifyOnDataAvailable(true);

        port.getOutputStream().write("ping".getBytes());
        SerialPortEvent ev = events.poll(2, TimeUnit.SECONDS);
        assertNotNull(ev);
        assertEquals(SerialPortEvent.DATA_AVAILABLE, ev.getEventType());
        assertSame(port, ev.getSource());

        byte[] buf = new byte[16];
        int n = port.getInputStream().read(buf, 0, buf.length);
        assertEquals("ping", new String(buf, 0, n));
    }

    @Test
    void anEndPauseJustBeforeTheTaskWaitsLetsTheEventsGoOn() throws Exception {
        SerialPortEventTask task = eventTask();
        LinkedBlockingQueue<SerialPortEvent> events = new LinkedBlockingQueue<>();
        port.addEventListener(events::add);
        port.notifyOnDataAvailable(true);
        // Holding the task's monitor keeps it from pausing. Once its thread shows BLOCKED,
        // endPause is called before the lock is released, and the later write checks that events
        // still arrive instead of the task staying paused.
        synchronized (task) {
            task.begPause();
            // the task has seen the request and waits for this lock to pause
            long deadline = System.currentTimeMillis() + 10000;
            while (task.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
            task.endPause();
        }
        port.getOutputStream().write("ping".getBytes());
        assertNotNull(events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void waitDoneReturnsWhenTheTaskHasAlreadyEnded() throws Exception {
        SerialPortEventTask task = eventTask();
        task.abort();
        task.join(10000);
        assertFalse(task.isAlive());
        // waitDone on a thread that has already ended must return at once; the preemptive timeout
        // fails the test instead of letting it hang.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> task.waitDone(false));
    }

    private SerialPortEventTask eventTask() throws Exception {
        // seTask is a private field of SerialPortImpl, read by reflection to reach the port's
        // event task thread.
        Field seTask = SerialPortImpl.class.getDeclaredField("seTask");
        seTask.setAccessible(true);
        return (SerialPortEventTask) seTask.get(port);
    }

    @Test
    void aReadWithNothingQueuedEndsAtTheReceiveTimeout() throws Exception {
        port.enableReceiveTimeout(300);
        assertTrue(port.isReceiveTimeoutEnabled());
        InputStream in = port.getInputStream();
        long start = System.nanoTime();
        assertEquals(-1, in.read());
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // With no data queued, the read gives -1 after the 300 ms timeout; the window of 250 to
        // 2000 ms allows for coarse timers and a slow machine.
        assertTrue(ms >= 250 && ms < 2000, ms + " ms");
    }
}
