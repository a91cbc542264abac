/*
 * Tests the port registry and the ownership rules of CommPortIdentifier on the port library's COM1
 * and COM2. It covers lookup by name, opening, refusal while the port is owned, hand-over through
 * ownership listeners in the same thread and in another thread, and a name with no port behind it.
 * Each owner string checked is the application name, a colon and the opening thread's name.
 */
package javax.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class CommPortIdentifierTest {

    @Test
    void findsThePortsOfThePortLibraryByNameAndByDoubledName() throws Exception {
        List<String> names = new ArrayList<>();
        for (Object id : Collections.list(CommPortIdentifier.getPortIdentifiers())) {
            names.add(((CommPortIdentifier) id).getName());
        }
        assertTrue(names.containsAll(List.of("COM1", "COM2")), names.toString());
        CommPortIdentifier com2 = CommPortIdentifier.getPortIdentifier("COM2");
        assertEquals("COM2", com2.getName());
        assertEquals(CommPortIdentifier.PORT_SERIAL, com2.getPortType());

        // A lookup of "NPCOM5" must find the port registered as "NPCOM5NPCOM5" and report that
        // full name; registration accepts a null driver.
        CommPortIdentifier.addPortName("NPCOM5NPCOM5", CommPortIdentifier.PORT_SERIAL, null);
        assertEquals("NPCOM5NPCOM5", CommPortIdentifier.getPortIdentifier("NPCOM5").getName());
        assertThrows(NoSuchPortException.class, () -> CommPortIdentifier.getPortIdentifier("COM9"));
    }

    @Test
    void aPortHasOneOwnerUntilItIsClosedOrHandedOver() throws Exception {
        CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("COM2");
        String thread = Thread.currentThread().getName();
        CommPort first = id.open("first", 500);
        assertTrue(first instanceof SerialPort);
        assertEquals("first:" + thread, id.getCurrentOwner());

        // While first holds the port and no listener closes it, a second open fails, and the
        // exception carries the current owner both in a field and in its message.
        PortInUseException busy = assertThrows(PortInUseException.class, () -> id.open("second", 500));
        assertEquals("first:" + thread, busy.currentOwner);
        assertTrue(busy.getMessage().contains("COM2 is owned by first:" + thread));

        List<Integer> heard = new ArrayList<>();
        // Closing on PORT_OWNERSHIP_REQUESTED is the hand-over, so the same open call then
        // succeeds. heard records the request before the new PORT_OWNED, and after the later close
        // it holds PORT_UNOWNED as its third entry.
        CommPortOwnershipListener owner = type -> {
            heard.add(type);
            if (type == CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED) {
                first.close();
            }
        };
        id.addPortOwnershipListener(owner);
        try {
            CommPort second = id.open("second", 2000);
            assertEquals(List.of(CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED,
                    CommPortOwnershipListener.PORT_OWNED), heard);
            assertEquals("second:" + thread, id.getCurrentOwner());
            second.close();
            assertEquals(CommPortOwnershipListener.PORT_UNOWNED, heard.get(2));
            assertFalse(id.isCurrentlyOwned());
            assertNull(id.getCurrentOwner());
        } finally {
            // Removed in finally so that this listener, which closes a port, does not stay on the
            // identifier after the test.
            id.removePortOwnershipListener(owner);
        }
    }

    @Test
    void anOwnerInAnotherThreadCanReleaseThePortWhileOpenWaits() throws Exception {
        CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("COM2");
        CommPort first = id.open("first", 500);
        CommPortOwnershipListener owner = type -> {
            if (type == CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED) {
                // The release runs on another thread after ownershipChange has returned, so open
                // must keep waiting for the close, here for up to 10 s, rather than check
                // ownership only once.
                new Thread(first::close).start();
            }
        };
        id.addPortOwnershipListener(owner);
        try {
            id.open("second", 10000).close();
        } finally {
            id.removePortOwnershipListener(owner);
        }
        assertFalse(id.isCurrentlyOwned());
    }

    @Test
    void aNameThePortLibraryDoesNotHaveCannotBeOpened() throws Exception {
        // COM7 is only registered, with no driver; open must fail with PortInUseException and
        // leave the port unowned.
        CommPortIdentifier.addPortName("COM7", CommPortIdentifier.PORT_SERIAL, null);
        CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("COM7");
        PortInUseException e = assertThrows(PortInUseException.class, () -> id.open("app", 100));
        assertTrue(e.getMessage().startsWith("Could not open COM7"), e.getMessage());
        assertFalse(id.isCurrentlyOwned());
    }
}
